/*
 * The form that WriteComplainActivity and WriteEmergencyActivity share: a photo from the camera or
 * the gallery, the text, a category from the server and the device's location. Creating the
 * subclass's presenter drives setup: a logged-in user gets initView, the permission request and
 * the categories, anyone else the login request through ProfileActivity. The subclass builds its
 * own request from the checked form and hands it to its presenter.
 */
package id.ac.oblanor.silly.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import id.ac.oblanor.silly.Helper.CacheFile;
import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.profile.ProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class ReportFormActivity extends AppCompatActivity {

    /**
     * Distinct request codes so onActivityResult and onRequestPermissionsResult tell the answers
     * apart.
     */
    private static final int LOGIN_REQUEST = 150;
    private static final int CAMERA_REQUEST = 160;
    private static final int GALLERY_REQUEST = 161;
    private static final int LOCATION_SETTINGS_REQUEST = 162;
    private static final int PERMISSION_REQUEST = 163;

    private final String title, hint, noun, place, flag;

    private ImageView photoIv;
    private EditText contentEt;
    private Spinner categorySpinner;
    private TextView locationTv;
    private ProgressDialog progressDialog;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;

    /**
     * Null until a photo is taken or picked.
     */
    protected File imageFile;
    protected Double latitude, longitude;

    /**
     * @param noun  what is sent, in "Mengirim ..." and "Isi ... tidak boleh kosong"
     * @param place what the location marks, in the request to turn location on
     * @param flag  ProfileActivity answers RESULT_OK after a login only for "complain" or "request"
     */
    protected ReportFormActivity(String title, String hint, String noun, String place, String flag) {
        this.title = title;
        this.hint = hint;
        this.noun = noun;
        this.place = place;
        this.flag = flag;
    }

    /**
     * Runs at start and again after a login, when the new presenter finds the session logged in
     * and sets the form up.
     */
    protected abstract void createPresenter();

    protected abstract void send(String content, int categoryPosition);

    protected abstract void insertPhotoToGallery(String path);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_report);
        setTitle(title);
        ((EditText) findViewById(R.id.content_et)).setHint(hint);

        // Exists before the presenter, whose callbacks may hide it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mengirim " + noun);
        progressDialog.setMessage("Mohon menunggu");

        // After setContentView: the presenter's constructor calls initView at once.
        createPresenter();
        showActionBar();
    }

    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        actionbar.setElevation(0);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initView() {
        photoIv = findViewById(R.id.photo_iv);
        contentEt = findViewById(R.id.content_et);
        categorySpinner = findViewById(R.id.category_spinner);
        locationTv = findViewById(R.id.location_tv);

        findViewById(R.id.camera_btn).setOnClickListener(clickListener);
        findViewById(R.id.gallery_btn).setOnClickListener(clickListener);
        findViewById(R.id.submit_btn).setOnClickListener(clickListener);
    }

    public Context getContext() {
        return this;
    }

    public void requestPermission() {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            requestCurrentLocation();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCurrentLocation checks the location permission itself, so it may run whatever
        // the answer was.
        if (requestCode == PERMISSION_REQUEST) {
            requestCurrentLocation();
        }
    }

    public void requestCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationTv.setText("Izin lokasi tidak diberikan");
            return;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps && !network) {
            displayLocationSettingsRequest();
            return;
        }
        // A last known fix fills the form at once; the updates keep it current while the user
        // writes.
        Location last = locationManager.getLastKnownLocation(gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        if (last != null) {
            locationListener.onLocationChanged(last);
        }
        if (gps) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 10, locationListener);
        }
        if (network) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 10, locationListener);
        }
    }

    public void displayLocationSettingsRequest() {
        new AlertDialog.Builder(this)
                .setTitle("Lokasi tidak aktif")
                .setMessage("Aktifkan lokasi untuk menandai tempat " + place)
                .setPositiveButton("Pengaturan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTINGS_REQUEST);
                    }
                })
                .setNegativeButton("Batal", null)
                .show();
    }

    public void setCurrentAddress(String address) {
        locationTv.setText(address);
    }

    /**
     * What the form shows for a fix; WriteEmergencyActivity looks up its address.
     */
    protected String addressOf(Location location) {
        return location.getLatitude() + ", " + location.getLongitude();
    }

    protected void showCategories(ArrayList<String> names, int selected) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        if (!names.isEmpty()) categorySpinner.setSelection(selected);
    }

    public void showSubmitDialog() {
        progressDialog.show();
    }

    /**
     * RESULT_OK lets ComplainListActivity reload its list.
     */
    protected void onSent(String message) {
        dismissSubmitDialog();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    public void showToast(final String label) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every failure ends the submission, so the dialog goes with the message.
                dismissSubmitDialog();
                // The application context keeps the toast valid when the screen finishes right
                // after, as it does when no login is made.
                Toast.makeText(getApplicationContext(), label, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismissSubmitDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showLoginRequest() {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, LOGIN_REQUEST);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera_btn:
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                    break;
                case R.id.gallery_btn:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, GALLERY_REQUEST);
                    break;
                case R.id.submit_btn:
                    String content = contentEt.getText().toString();
                    int categoryPosition = categorySpinner.getSelectedItemPosition();
                    if (content.equals("")) {
                        contentEt.setError("Isi " + noun + " tidak boleh kosong");
                    } else if (categoryPosition == AdapterView.INVALID_POSITION) {
                        // The spinner is empty until the categories have loaded.
                        showToast("Kategori belum dimuat");
                    } else {
                        send(content, categoryPosition);
                    }
                    break;
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            setCurrentAddress(addressOf(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST) {
            if (resultCode == RESULT_OK) {
                createPresenter();
            } else {
                showToast("Anda belum login");
                finish();
            }
        } else if (requestCode == LOCATION_SETTINGS_REQUEST) {
            // The settings screen gives no result, so the providers are looked at again.
            requestCurrentLocation();
        } else if (resultCode == RESULT_OK && data != null) {
            try {
                if (requestCode == CAMERA_REQUEST && data.getExtras() != null) {
                    // Without an output address the camera answers with a small bitmap.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    if (bitmap == null) return;
                    imageFile = saveBitmap(bitmap);
                    insertPhotoToGallery(imageFile.getPath());
                    photoIv.setImageBitmap(bitmap);
                } else if (requestCode == GALLERY_REQUEST && data.getData() != null) {
                    imageFile = CacheFile.copy(this, data.getData());
                    photoIv.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
                }
            } catch (IOException e) {
                showToast("Gambar tidak dapat dibaca");
                e.printStackTrace();
            }
        }
    }

    /**
     * The multipart body is built from a file, so the camera's bitmap is written to the cache.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("foto", ".jpg", getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates, which would otherwise outlive the form.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
