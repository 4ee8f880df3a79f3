/*
 * Shows a form for submitting a new place listing, with name, address and phone, optional email,
 * website and notes, a category, a kecamatan and desa from server lists, and a map location chosen
 * in the LocationPickerActivity screen. On create, the activity loads all desa first, and only
 * after that succeeds does it load the kecamatan list, so the kecamatan spinner appears once both
 * lists are in memory. Picking a kecamatan filters the already loaded desa into the desa spinner.
 * Spinner listeners and the picker result write into shared fields (kategori, id_kecamatan,
 * id_desa, posisi), which postSubmission reads when submit is tapped. A submission that passes its
 * checks is posted with the session token, and the activity finishes on a status code of 200.
 */
package id.ac.oblanor.silly.activity.submission;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmissionActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Log tag used by the submission callbacks; other methods log under their own literal tags.
     */
    private final String TAG = "WriteSubmission";
    APIClient apiClient;
    /**
     * Null until onMapReady runs, yet changeMap and onActivityResult dereference it, so both rely
     * on the map having become ready first.
     */
    private GoogleMap mMap;
    File uploadedImage;
    Spinner spinnerKecamatan, spinnerDesa, spinnerKategori;
    /**
     * Once loaded, index 0 holds the "Pilih Kecamatan..." placeholder with id 0, so kecamatan
     * spinner positions map straight onto this list.
     */
    ArrayList<Kecamatan> all_kecamatan = new ArrayList<>();
    ArrayList<Desa> all_desa = new ArrayList<>();
    /**
     * Replaced each time a kecamatan is chosen; desa spinner positions index this list, not
     * all_desa.
     */
    ArrayList<Desa> selected_desa = new ArrayList<>();
    /**
     * Both stay -1 until a spinner reports a selection; 0 means a placeholder row is selected.
     * postSubmission rejects either for kecamatan.
     */
    int id_kecamatan = -1, id_desa = -1;
    /**
     * Default position that the map opens on; postSubmission treats a latitude still equal to this
     * value as no location picked, and only a picker result changes it.
     */
    LatLng posisi = new LatLng(-7.122867, 112.376679);
    /**
     * Holds the chosen category id as a string, where "0" is the placeholder row; it stays ""
     * until the category spinner reports a selection.
     */
    String kategori = "";
    byte[] bytesArray = null;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        // Must be created before getDesa, since every request and callback in this class goes
        // through apiClient.
        apiClient = RetrofitClient.getInstance().create(APIClient.class);
        setContentView(R.layout.submission);
        spinnerKecamatan = findViewById(R.id.kecamatan);
        spinnerDesa = findViewById(R.id.desa);
        spinnerKategori = findViewById(R.id.kategori);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously, and onMapReady fills mMap later, possibly after the user
        // has started typing.
        mapFragment.getMapAsync(this);

        // Starts the chained load: getDesa calls getKecamatan on success, and getKecamatan then
        // builds the kecamatan spinner.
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

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        // Relies on the theme providing an action bar; with assertions disabled, a missing bar
        // would fail on the next line instead.
        assert actionbar != null;
        actionbar.setElevation(0);
        actionbar.setDisplayUseLogoEnabled(true);
        // The up arrow arrives as android.R.id.home and is handled as a back press in
        // onOptionsItemSelected.
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen like the back key; super is still called afterwards, and its
                // return value is passed on.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void postSubmission() {
        EditText nama = findViewById(R.id.editNama);
        EditText alamat = findViewById(R.id.editAlamat);
        EditText email = findViewById(R.id.editEmail);
        EditText website = findViewById(R.id.editWebsite);
        EditText telepon = findViewById(R.id.editTelepon);
        EditText harga = findViewById(R.id.editHarga);
        EditText keterangan = findViewById(R.id.keterangan);

        TextInputLayout nama_error = findViewById(R.id.error_nama);
        TextInputLayout alamat_error = findViewById(R.id.error_alamat);
        TextInputLayout email_error = findViewById(R.id.error_email);
        TextInputLayout website_error = findViewById(R.id.error_website);
        TextInputLayout telepon_error = findViewById(R.id.error_telepon);
        TextInputLayout harga_error = findViewById(R.id.error_harga);
        // Every required-field check runs without returning early, so each empty field sets its
        // inline error and opens its own dialog; three empty fields give three stacked dialogs.
        boolean input_valid = true;
        RegexInput regex = new RegexInput();
        if (nama.getText().toString().equals("")) {
            input_valid = false;
            nama_error.setError("Nama wajib terisi");
            showDialogError("Nama wajib terisi");
        } else {
            nama_error.setError("");
        }
        if (alamat.getText().toString().equals("")) {
            input_valid = false;
            alamat_error.setError("Alamat wajib terisi");
            showDialogError("Alamat wajib terisi");
        } else {
            alamat_error.setError("");
        }

        if (telepon.getText().toString().equals("")) {
            input_valid = false;
            telepon_error.setError("Telepon wajib terisi");
            showDialogError("Telepon wajib terisi");
        } else {
            telepon_error.setError("");
        }

        // Website is optional: an empty value clears the error, a non-empty one must pass
        // RegexInput.WebsiteValidator, and a failure sets only the inline error with no dialog.
        if (website.getText().toString().equals("")) {
            website_error.setError("");
        } else if (!regex.WebsiteValidator(website.getText().toString())) {
            input_valid = false;
            website_error.setError("Website tidak valid");

        } else {
            website_error.setError("");
        }

        // Selections are checked only after the fields pass, and only the first missing one is
        // reported; for example, kategori "0" together with id_kecamatan 0 shows just the category
        // message.
        if (input_valid) {
            if (kategori.equals("0")) {
                showDialogError("Kategori wajib terisi");
            } else if (id_kecamatan <= 0) {
                showDialogError("Kecamatan wajib terisi");
            } else if (posisi.latitude == -7.122867) {
                showDialogError("Koordinat lokasi wajib terisi");

            } else {
                Log.d("mantan", "" + email.getText().toString());
                // Optional texts go through resetNull, so an empty email is sent as "-"; id_desa
                // is sent as it stands and may still be -1 if the desa spinner never reported a
                // selection.
                Call<ApiResponse> postSubmission = apiClient.postSubmission(nama.getText().toString(), alamat.getText().toString(), resetNull(keterangan.getText().toString()), posisi.latitude, posisi.longitude, resetNull(email.getText().toString()), resetNull(website.getText().toString()), resetNull(telepon.getText().toString()), id_kecamatan, id_desa, harga.getText().toString(), sessionManager.getUser().getToken(), kategori);
                postSubmission.enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        Gson gson = new Gson();
                        Log.d(TAG, "onResponse1: " + response.toString());
                        // Success has two levels, an HTTP 2xx and then status_code 200 in the
                        // body; a 2xx with another code shows "Gagal" and keeps the form, while a
                        // non-2xx response is only logged and the user sees nothing.
                        if (response.isSuccessful()) {
                            if (response.body().getStatus_code() == 200) {
                                Log.d(TAG, "onResponse2: " + gson.toJson(response.body()));
                                showToast("Sukses");
                                finish();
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
                        // Reached on a network or parsing failure; the form stays open, so the
                        // user can tap submit again.
                        showToast("Masalah Koneksi");
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    private String resetNull(String value) {
        if (value.isEmpty()) return "-";
        return value;
    }

    public void showToast(String message) {
        Log.d("WriteEmergency", "showToast: ");
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void kecamatanAdapter() {
        // The adapter is built from all_kecamatan itself, so the listener's position is a direct
        // index into it.
        KecamatanAdapter kecamatanAdapter = new KecamatanAdapter(all_kecamatan, this);
        spinnerKecamatan.setAdapter(kecamatanAdapter);
        spinnerKecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Filters desa before recording the id; the placeholder at position 0 gives id 0,
                // which matches only the placeholder desa whose kecamatan_id is 0.
                pilihDesa(all_kecamatan.get(position).getId());
                id_kecamatan = all_kecamatan.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void kategoriAdapter() {
        // Position 0 is the placeholder with id 0, so kategori is "0" until the user picks a real
        // category; the other ids are sent to the server as given.
        ArrayList<SubmissionCategoryModel> categories = new ArrayList<>();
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
                // Stored as a string because postSubmission compares it with "0" and passes it on
                // as a string.
                kategori = String.valueOf(categories.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void getKecamatan() {
        // Called only from getDesa's success path; all_kecamatan is appended to rather than
        // cleared, so a second call would duplicate its entries.
        Call<KecamatanResponse> getKecamatan = apiClient.getAllKecamatan();
        getKecamatan.enqueue(new Callback<KecamatanResponse>() {
            @Override
            public void onResponse(Call<KecamatanResponse> call, Response<KecamatanResponse> response) {
                // The placeholder is added before the status code is checked, so it is present
                // even when the server reports an error, but the spinner is built only on 200.
                all_kecamatan.add(new Kecamatan(0, "Pilih Kecamatan..."));
                // A non-2xx answer carries no body to read, so it is told as a service problem.
                if (!response.isSuccessful()) {
                    showToast("Masalah layanan");
                } else if (response.body().getStatus_code() == 200) {
                    Gson gson = new Gson();
                    // Round-trips getData through JSON to turn the generic payload into typed
                    // Kecamatan objects.
                    ArrayList<Kecamatan> kecamatans = gson.fromJson(gson.toJson(response.body().getData()),
                            new TypeToken<ArrayList<Kecamatan>>() {
                            }.getType());

                    Log.d("writecomplainmodel", "onResponse: " + kecamatans.size() + " " + gson.toJson(response.body().getData()));
                    all_kecamatan.addAll(kecamatans);
                    kecamatanAdapter();
                } else if (response.body().getStatus_code() == 201) {
                    // 201 is treated as a token error and any other code as a service problem;
                    // neither builds the spinner, so no kecamatan can be selected.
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

    public void getDesa() {
        // All desa are loaded in one request and filtered locally in pilihDesa, so choosing a
        // kecamatan needs no further request.
        Call<DesaResponse> getDesa = apiClient.getAllDesa();
        getDesa.enqueue(new Callback<DesaResponse>() {
            @Override
            public void onResponse(Call<DesaResponse> call, Response<DesaResponse> response) {
                // The placeholder carries kecamatan_id 0, so it appears only in the list built for
                // the kecamatan placeholder.
                all_desa.add(new Desa(0, 0, "Pilih Desa..."));
                if (!response.isSuccessful()) {
                    showToast("Masalah layanan");
                } else if (response.body().getStatus_code() == 200) {
                    Gson gson = new Gson();
                    ArrayList<Desa> desas = gson.fromJson(gson.toJson(response.body().getData()),
                            new TypeToken<ArrayList<Desa>>() {
                            }.getType());

                    Log.d("writecomplainmodel", "onResponse: " + desas.size() + " " + gson.toJson(response.body().getData()));
                    all_desa.addAll(desas);
                    // Kecamatan loading starts only after the desa data is in all_desa, so
                    // pilihDesa never filters an incomplete list.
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
     * Scans all_desa and keeps entries whose kecamatan_id equals id; for id 5, only desa with
     * kecamatan_id 5 remain, with no placeholder row, so the first real desa becomes the initial
     * selection.
     */
    private void pilihDesa(int id) {
        selected_desa = new ArrayList<>();
        for (Desa d : all_desa) {
            if (d.getKecamatan_id() == id) {
                selected_desa.add(d);
            }
        }
        DesaAdapter desaAdapter = new DesaAdapter(selected_desa, this);
        spinnerDesa.setAdapter(desaAdapter);
        // If the filtered list is empty, the spinner has nothing to select, and id_desa keeps its
        // previous value.
        spinnerDesa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                id_desa = selected_desa.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void changeMap(LatLng newLocation) {
        // Jumps straight to the position at zoom 10, without animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 10.0f));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the picker launched in showDialog; other codes, including 200
        // from openFilePicker, fall through untouched.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Removes earlier markers so that only the latest pick is shown.
                mMap.clear();

                // The user picked a location.
                double latitudeResult = data.getDoubleExtra("latitude", 0.0);
                Log.d("LATITUDE****", String.valueOf(latitudeResult));
                // A missing extra reads as 0.0, which then becomes the marker and the stored
                // position.
                double longitudeResult = data.getDoubleExtra("longitude", 0.0);
                Log.d("LONGITUDE****", String.valueOf(longitudeResult));
                Log.d("ADDRESS****", String.valueOf(data.getStringExtra("location_address")));
                Log.d("POSTALCODE****", String.valueOf(data.getStringExtra("zipcode")));

                Address fullAddress = data.getParcelableExtra("address");
                if (fullAddress != null) {
                    Log.d("FULL ADDRESS****", fullAddress.toString());
                }

                mMap.addMarker(new MarkerOptions().position(new LatLng(latitudeResult, longitudeResult)));
                changeMap(new LatLng(latitudeResult, longitudeResult));
                // posisi is what postSubmission sends, so this assignment is what clears the
                // "Koordinat lokasi wajib terisi" check.
                posisi = new LatLng(latitudeResult, longitudeResult);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Opens on the same default coordinates that posisi starts with.
        changeMap(new LatLng(-7.122867, 112.376679));

        // The tapped coordinate is not used; a tap only opens the guidance dialog, and the stored
        // position comes from the picker result.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                showDialog();
            }
        });

    }

    private void showDialog() {
        AlertDialog.Builder builder;
        // Uses the Material alert theme on API 21 and above, and the builder's default theme on
        // older versions.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Panduan")
                .setMessage("Aktifkan GPS Android, kemudian keluar gedung agar memperoleh koordinat akurat")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker opens at the default position, with street, city, zip code
                        // and satellite view hidden; shouldReturnOkOnBackPressed means leaving
                        // with back still reaches the RESULT_OK branch of onActivityResult, with
                        // that position unchanged, which postSubmission still reads as no pick.
                        Intent intent = new LocationPickerActivity.Builder()
                                .withLocation(-7.122867, 112.376679)
                                .withGeolocApiKey("YOUR_GEOLOCATION_API_KEY")
                                .withSearchZone("id_ID")
                                .shouldReturnOkOnBackPressed()
                                .withStreetHidden()
                                .withCityHidden()
                                .withZipCodeHidden()
                                .withSatelliteViewHidden()
                                .build(getApplicationContext());

                        // Request code 1 is the value that onActivityResult checks before reading
                        // the picked coordinates.
                        startActivityForResult(intent, 1);
                    }
                }).show();
    }

    /**
     * Only informs the user; the OK button does nothing beyond closing the dialog.
     */
    private void showDialogError(String kesalahan) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Kesalahan")
                .setMessage(kesalahan)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Offers files of any MIME type through a chooser under request code 200, which
     * onActivityResult does not handle.
     */
    private void openFilePicker() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "pilih file"), 200);
    }

}
