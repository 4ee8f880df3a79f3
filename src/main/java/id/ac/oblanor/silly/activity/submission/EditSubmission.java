/*
 * Loads an existing submission by the "id" extra of the launching Intent, fills the form and the
 * map marker with it, and sends the edited values back through updateSubmission. Two
 * asynchronous chains start in onCreate. The map fragment calls onMapReady, which sets mMap and
 * then has getSubmission fetch the detail and hand it to showData. getDesa downloads every Desa and
 * then calls getKecamatan, which builds the kecamatan spinner. Selection listeners, showData and
 * the location picker result all write the shared fields posisi, kategori, id_kecamatan and
 * id_desa, which postSubmission reads; showData and onActivityResult draw on mMap, so they need
 * onMapReady to have run first.
 */
package id.ac.oblanor.silly.activity.submission;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.schibstedspain.leku.LocationPickerActivity;

import id.ac.oblanor.silly.Helper.RegexInput;
import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.information_history.model.Submission;
import id.ac.oblanor.silly.activity.submission.adapter.DesaAdapter;
import id.ac.oblanor.silly.activity.submission.adapter.KecamatanAdapter;
import id.ac.oblanor.silly.activity.submission.adapter.SubmissionCategoryAdapter;
import id.ac.oblanor.silly.activity.submission.model.SubmissionCategoryModel;
import id.ac.oblanor.silly.data.SessionManager;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.model.Desa;
import id.ac.oblanor.silly.model.DesaResponse;
import id.ac.oblanor.silly.model.Kecamatan;
import id.ac.oblanor.silly.model.KecamatanResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditSubmission extends AppCompatActivity implements OnMapReadyCallback {
    private final String TAG = "EditSubmission";

    /**
     * Built once in onCreate from the RetrofitClient instance; every request in this screen goes
     * through it.
     */
    APIClient apiClient;

    Spinner spinnerKategori, spinnerKecamatan, spinnerDesa;
    /**
     * Stay -1 until showData or a spinner selection assigns them, and are sent unchanged to
     * updateSubmission.
     */
    int id_kecamatan = -1, id_desa = -1;

    File uploadedImage;
    byte[] bytesArray = null;

    /**
     * Starts at the same coordinate onMapReady centers on; showData and the picker result replace
     * it, and its latitude and longitude are what postSubmission sends.
     */
    LatLng posisi = new LatLng(-7.122867, 112.376679);
    /**
     * Category id kept as text, e.g. "31"; written by the category spinner and by showData.
     */
    String kategori = "";
    /**
     * Each list gets a placeholder entry with id 0 at index 0 before the server items, so spinner
     * positions line up with list indexes.
     */
    ArrayList<Kecamatan> all_kecamatan = new ArrayList<>();
    ArrayList<Desa> all_desa = new ArrayList<>(), selected_desa = new ArrayList<>();


    /**
     * Null until onMapReady runs.
     */
    private GoogleMap mMap;

    private SessionManager sessionManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submission);
        sessionManager = new SessionManager(this);
        apiClient = RetrofitClient.getInstance().create(APIClient.class);

        spinnerKecamatan = findViewById(R.id.kecamatan);
        spinnerDesa = findViewById(R.id.desa);
        spinnerKategori = findViewById(R.id.kategori);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Starts the desa-then-kecamatan chain that fills both location spinners.
        getDesa();
        LinearLayout submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postSubmission();

            }
        });
        showActionBar();
        hideSoftKeyboard();
        kategoriAdapter();
    }

    /**
     * Reads the form, marks each invalid field and sends the update only when all checks pass.
     * Every check runs even after one fails, so all errors appear at once: empty nama plus email
     * "abc" shows two messages and sends nothing. nama, alamat and harga are required; email and
     * website may be empty but must match RegexInput when filled; telepon and keterangan are never
     * checked.
     */
    private void postSubmission() {
        EditText nama, alamat, email, website, telepon, harga, keterangan;
        TextInputLayout nama_error, alamat_error, email_error, website_error, telepon_error;
        nama = findViewById(R.id.editNama);
        alamat = findViewById(R.id.editAlamat);
        email = findViewById(R.id.editEmail);
        website = findViewById(R.id.editWebsite);
        telepon = findViewById(R.id.editTelepon);
        harga = findViewById(R.id.editHarga);
        keterangan = findViewById(R.id.keterangan);
        nama_error = findViewById(R.id.error_nama);
        alamat_error = findViewById(R.id.error_alamat);
        email_error = findViewById(R.id.error_email);
        website_error = findViewById(R.id.error_website);
        telepon_error = findViewById(R.id.error_telepon);
        TextInputLayout harga_error = findViewById(R.id.error_harga);
        boolean input_valid = true;
        RegexInput regex = new RegexInput();

        if (nama.getText().toString().equals("")) {
            input_valid = false;
            nama_error.setError("Nama wajib terisi");
        } else {
            // The empty message replaces any error left from an earlier attempt, so a corrected
            // field stops showing it.
            nama_error.setError("");
        }

        if (alamat.getText().toString().equals("")) {
            input_valid = false;
            alamat_error.setError("Alamat wajib terisi");
        } else {
            alamat_error.setError("");
        }


        // An empty email counts as valid; only text that is present goes through EmailValidator.
        if (email.getText().toString().equals("")) {
            email_error.setError("");
        } else if (!regex.EmailValidator(email.getText().toString())) {
            input_valid = false;
            email_error.setError("Email tidak valid");
        } else {
            email_error.setError("");
        }

        if (website.getText().toString().equals("")) {
            website_error.setError("");
        } else if (!regex.WebsiteValidator(website.getText().toString())) {
            input_valid = false;
            website_error.setError("Website tidak valid");
        } else {
            website_error.setError("");
        }


        if (harga.getText().toString().equals("")) {
            input_valid = false;
            harga_error.setError("Harga wajib terisi");
        } else {
            harga_error.setError("");
        }


        if (input_valid) {
            // The submission id is read from the same Intent extra getSubmission used, and the
            // token comes from the stored session user.
            Call<ApiResponse> editSubmission = apiClient.updateSubmission(
                    nama.getText().toString(),
                    alamat.getText().toString(),
                    keterangan.getText().toString(),
                    posisi.latitude,
                    posisi.longitude,
                    email.getText().toString(),
                    website.getText().toString(),
                    telepon.getText().toString(),
                    id_kecamatan,
                    id_desa,
                    harga.getText().toString(),
                    sessionManager.getUser().getToken(),
                    getIntent().getIntExtra("id", 0)
            );

            editSubmission.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, final Response<ApiResponse> response) {
                    Gson gson = new Gson();
                    Log.d(TAG, "onResponse1: " + response.toString());
                    // isSuccessful only means an HTTP 2xx; the status_code inside the body then
                    // picks "Sukses" or "Gagal". A non-2xx reply is only logged and shows no
                    // toast.
                    if (response.isSuccessful()) {

                        if (response.body().getStatus_code() == 200) {
                            Log.d(TAG, "onResponse2: " + gson.toJson(response.body()));

                            showToast("Sukses");

                        } else {
                            Log.d(TAG, "onResponse3: " + gson.toJson(response.body()));
                            showToast("Gagal");
                        }

                    } else {
                        Log.d(TAG, "onResponse: " + response.code() + " " + response.message());
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // Runs when no HTTP reply arrives at all, e.g. no network.
                    showToast("Masalah Koneksi");
                    t.printStackTrace();
                }
            });

        }
    }

    /**
     * Builds the fixed category list. Position 0 is a placeholder with id 0, so choosing position
     * 2 stores "31" in kategori, and leaving the placeholder stores "0".
     */
    private void kategoriAdapter() {
        final ArrayList<SubmissionCategoryModel> categories = new ArrayList<>();
        categories.add(new SubmissionCategoryModel(0, "Pilih Kategori..."));
        categories.add(new SubmissionCategoryModel(4, "Dokter"));
        categories.add(new SubmissionCategoryModel(31, "Cottage"));
        categories.add(new SubmissionCategoryModel(32, "Pemondokan / kosan"));
        categories.add(new SubmissionCategoryModel(36, "Warkop / cafe"));
        categories.add(new SubmissionCategoryModel(37, "Toko kue"));
        categories.add(new SubmissionCategoryModel(38, "Katering"));
        SubmissionCategoryAdapter categoryAdapter = new SubmissionCategoryAdapter(categories, this);
        spinnerKategori.setAdapter(categoryAdapter);
        spinnerKategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                kategori = String.valueOf(categories.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        // Zero elevation removes the shadow under the action bar.
        actionbar.setElevation(0.0f);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in showActionBar behaves like the back button; the superclass
            // result is still returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads every Desa once and keeps them in all_desa, so pilihDesa can filter locally without
     * another request.
     */
    public void getDesa() {

        Call<DesaResponse> getDesa = apiClient.getAllDesa();
        getDesa.enqueue(new Callback<DesaResponse>() {
            @Override
            public void onResponse(Call<DesaResponse> call, Response<DesaResponse> response) {
                ArrayList<Desa> desas = new ArrayList<>();
                // The placeholder is added before the status check, so it is present even when the
                // server reports an error.
                all_desa.add(new Desa(0, 0, "Pilih Desa..."));
                // A non-2xx answer carries no body to read, so it is told as a service problem.
                if (!response.isSuccessful()) {
                    showToast("Masalah layanan");
                } else if (response.body().getStatus_code() == 200) {
                    Type type = new TypeToken<ArrayList<Desa>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // getData is serialized back to JSON and parsed with the TypeToken, which
                    // turns whatever object Gson built for it into a typed ArrayList of Desa.
                    desas = gson.fromJson(gson.toJson(response.body().getData()), type);
                    Log.d("writecomplainmodel", "onResponse: " + desas.size() + " " + gson.toJson(response.body().getData()));
                    all_desa.addAll(desas);
                    // getKecamatan is started only here, so the kecamatan spinner and its listener
                    // exist only after all_desa is filled.
                    getKecamatan();

                } else if (response.body().getStatus_code() == 201) {
                    showToast("Token Error");

                } else {
                    showToast("Masalah Layanan");

                }
            }

            @Override
            public void onFailure(Call<DesaResponse> call, Throwable t) {
                showToast("Masalah koneksi");
                t.printStackTrace();
            }
        });
    }

    /**
     * Rebuilds the desa spinner with only the Desa whose getKecamatan_id equals id, e.g. id 5
     * keeps just the desas of kecamatan 5.
     */
    private void pilihDesa(int id) {
        // A new list is created instead of clearing the old one, and the listener below reads the
        // field, so it always indexes the list built by the latest call.
        selected_desa = new ArrayList<>();
        for (Desa d : all_desa) {
            if (d.getKecamatan_id() == id) {
                selected_desa.add(d);
            }
        }
        DesaAdapter desaAdapter = new DesaAdapter(selected_desa, this);
        spinnerDesa.setAdapter(desaAdapter);
        spinnerDesa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Likewise the desa placeholder, listed for the kecamatan placeholder.
                if (selected_desa.get(position).getId() > 0) {
                    id_desa = selected_desa.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Jumps without animation to zoom level 10 centered on the point.
     */
    private void changeMap(LatLng newLocation) {

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 10));
    }

    // Result of the location picker started from onMapReady (request code 1)
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in onMapReady. The picker is
        // built with shouldReturnOkOnBackPressed, so backing out of it also lands here as
        // RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Removes the previous marker so that only the picked point stays on the map.
            mMap.clear();
            // A missing extra falls back to 0.0, which would place the marker at 0,0.
            double latitude = data.getDoubleExtra("latitude", 0.0);
            Log.d("LATITUDE****", String.valueOf(latitude));
            double longitude = data.getDoubleExtra("longitude", 0.0);
            Log.d("LONGITUDE****", String.valueOf(longitude));
            String address = data.getStringExtra("location_address");
            Log.d("ADDRESS****", String.valueOf(address));
            String postalcode = data.getStringExtra("zipcode");
            Log.d("POSTALCODE****", String.valueOf(postalcode));
            Address fullAddress = data.getParcelableExtra("address");
            if (fullAddress != null) {
                Log.d("FULL ADDRESS****", fullAddress.toString());
            }

            mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
            changeMap(new LatLng(latitude, longitude));
            // Storing the point here is what makes the next postSubmission send the picked
            // location.
            posisi = new LatLng(latitude, longitude);
        }
    }

    /**
     * Keeps the map, centers it on the default coordinate and turns any tap into a launch of the
     * location picker. The tapped latLng is not used; the picker always opens at the same fixed
     * coordinate.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        changeMap(new LatLng(-7.122867, 112.376679));
        // showData puts the submission's marker on this map, so the submission is fetched only once
        // the map is ready; a local server can answer before it is. A missing extra sends id 0.
        getSubmission(getIntent().getIntExtra("id",0));
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new LocationPickerActivity.Builder()
                        .withLocation(-7.122867, 112.376679)
                        .withGeolocApiKey("YOUR_GEOLOC_API_KEY")
                        .withSearchZone("id_ID")
                        .shouldReturnOkOnBackPressed()
                        .withStreetHidden()
                        .withCityHidden()
                        .withZipCodeHidden()
                        .withSatelliteViewHidden()
                        .build(getApplicationContext());

                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Fetches one submission and passes it to showData when the body reports 200. Status 201 and
     * other codes only show a toast.
     */
    public void getSubmission(int id_submission) {

        Call<ApiResponse> getSubmissionDetail = apiClient.getSubmissionDetail(id_submission);

        getSubmissionDetail.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                if (!response.isSuccessful()) {
                    showToast("Masalah layanan");
                } else if (response.body().getStatus_code() == 200) {
                    Type type = new TypeToken<Submission>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Same JSON round trip as in getDesa, here giving a single Submission.
                    Submission submission = gson.fromJson(gson.toJson(response.body().getData()), type);
                    showData(submission);

                    Log.d("writecomplainmodel", "onResponse:  " + gson.toJson(response.body().getData()));

                } else if (response.body().getStatus_code() == 201) {
                    showToast("Token Error");

                } else {
                    showToast("Masalah Layanan");

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showToast("Masalah koneksi");
                t.printStackTrace();
            }
        });
    }

    /**
     * Copies the fetched values into the form, the map and the shared fields. The server sends
     * latitude, longitude, desa and kecamatan ids as text, so they are parsed here;
     * Double.parseDouble and Integer.parseInt throw on non-numeric text.
     */
    private void showData(Submission submission){
        EditText nama, alamat, email, website, telepon, harga, keterangan;
        nama = findViewById(R.id.editNama);
        alamat = findViewById(R.id.editAlamat);
        email = findViewById(R.id.editEmail);
        website = findViewById(R.id.editWebsite);
        telepon = findViewById(R.id.editTelepon);
        harga = findViewById(R.id.editHarga);
        keterangan = findViewById(R.id.keterangan);

        nama.setText(submission.getNama());
        alamat.setText(submission.getAlamat());
        email.setText(submission.getEmail());
        website.setText(submission.getWebsite());
        telepon.setText(submission.getTelp());
        // harga comes from the launching Intent's "harga" extra, not from the Submission.
        harga.setText(getIntent().getExtras().getString("harga"));
        keterangan.setText(submission.getData());
        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(submission.getLatitude()),Double.parseDouble(submission.getLongitude()))));

        changeMap(new LatLng(Double.parseDouble(submission.getLatitude()),Double.parseDouble(submission.getLongitude())));
        posisi = new LatLng(Double.parseDouble(submission.getLatitude()),Double.parseDouble(submission.getLongitude()));
        // The ids are stored directly; the spinners are not moved to show them.
        kategori = submission.getKategori_id();
        id_desa = Integer.parseInt(submission.getDesa_id());
        id_kecamatan = Integer.parseInt(submission.getKecamatan_id());

    }

    /**
     * Short toast on this activity; every status message on this screen goes through here.
     */
    public void showToast(String message) {
        Log.d("WriteEmergency", "showToast: ");
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads all Kecamatan after the desa list and then builds the spinner. As in getDesa, the
     * placeholder with id 0 is added before the status check.
     */
    public void getKecamatan() {

        Call<KecamatanResponse> getKecamatan = apiClient.getAllKecamatan();
        getKecamatan.enqueue(new Callback<KecamatanResponse>() {
            @Override
            public void onResponse(Call<KecamatanResponse> call, Response<KecamatanResponse> response) {
                ArrayList<Kecamatan> kecamatans = new ArrayList<>();
                all_kecamatan.add(new Kecamatan(0, "Pilih Kecamatan..."));
                if (!response.isSuccessful()) {
                    showToast("Masalah layanan");
                } else if (response.body().getStatus_code() == 200) {
                    Type type = new TypeToken<ArrayList<Kecamatan>>() {
                    }.getType();
                    Gson gson = new Gson();
                    kecamatans = gson.fromJson(gson.toJson(response.body().getData()), type);
                    Log.d("writecomplainmodel", "onResponse: " + kecamatans.size() + " " + gson.toJson(response.body().getData()));
                    all_kecamatan.addAll(kecamatans);
                    kecamatanAdapter();

                } else if (response.body().getStatus_code() == 201) {
                    showToast("Token Error");

                } else {
                    showToast("Masalah Layanan");

                }
            }

            @Override
            public void onFailure(Call<KecamatanResponse> call, Throwable t) {
                showToast("Masalah koneksi");
                t.printStackTrace();
            }
        });
    }

    /**
     * Attaches all_kecamatan to the spinner. Each selection refilters the desas through pilihDesa
     * and records the id, except the placeholder, which keeps the ids and lists the desas whose
     * kecamatan id is 0.
     */
    private void kecamatanAdapter() {
        KecamatanAdapter kecamatanAdapter = new KecamatanAdapter(all_kecamatan, this);
        spinnerKecamatan.setAdapter(kecamatanAdapter);
        spinnerKecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pilihDesa(all_kecamatan.get(position).getId());
                // The spinner picks the placeholder by itself once built, often after showData;
                // its id 0 must not replace the loaded one.
                if (position > 0) {
                    id_kecamatan = all_kecamatan.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
