/*
 * The complaint form: an optional photo from the camera or the gallery, the text, a category from
 * the server and the device's location, sent through WriteComplainPresenter. Creating the
 * presenter drives setup: a logged-in user gets initView, the permission request and the
 * categories, anyone else the login request through ProfileActivity. A stored complaint closes the
 * form with RESULT_OK, so ComplainListActivity reloads its list.
 */
package id.ac.oblanor.silly.activity.complain.write_complain;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.complain.write_complain.model.ComplainCategory;
import id.ac.oblanor.silly.activity.complain.write_complain.model.WriteComplainRequest;
import id.ac.oblanor.silly.activity.profile.ProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class WriteComplainActivity extends AppCompatActivity implements WriteComplainMVP.View {

    /**
     * Distinct request codes so onActivityResult and onRequestPermissionsResult tell the answers
     * apart.
     */
    private final int LOGIN_REQUEST = 150;
    private final int CAMERA_REQUEST = 160;
    private final int GALLERY_REQUEST = 161;
    private final int LOCATION_SETTINGS_REQUEST = 162;
    private final int PERMISSION_REQUEST = 163;

    private WriteComplainMVP.ViewPresenter presenter;

    private ImageView photoIv;
    private EditText contentEt;
    private Spinner categorySpinner;
    private TextView locationTv;
    private ProgressDialog progressDialog;
    private Handler mHandler;

    private LocationManager locationManager;
    private ArrayList<ComplainCategory> categories = new ArrayList<>();
    /**
     * The photo is optional for a complaint: null sends the complaint without an image.
     */
    private File imageFile;
    private Double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_complain);
        setTitle("Tulis Komplain");

        // Both exist before the presenter, whose callbacks may post a toast or hide the dialog.
        mHandler = new Handler(Looper.getMainLooper());
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mengirim komplain");
        progressDialog.setMessage("Mohon menunggu");

        // After setContentView: the presenter's constructor calls initView at once.
        presenter = new WriteComplainPresenter(this);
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

    @Override
    public void initView() {
        photoIv = findViewById(R.id.photo_iv);
        contentEt = findViewById(R.id.content_et);
        categorySpinner = findViewById(R.id.category_spinner);
        locationTv = findViewById(R.id.location_tv);
        Button cameraBtn = findViewById(R.id.camera_btn);
        Button galleryBtn = findViewById(R.id.gallery_btn);
        Button submitBtn = findViewById(R.id.submit_btn);

        cameraBtn.setOnClickListener(clickListener);
        galleryBtn.setOnClickListener(clickListener);
        submitBtn.setOnClickListener(clickListener);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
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

    @Override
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

    @Override
    public void displayLocationSettingsRequest() {
        new AlertDialog.Builder(this)
                .setTitle("Lokasi tidak aktif")
                .setMessage("Aktifkan lokasi untuk menandai tempat komplain")
                .setPositiveButton("Pengaturan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTINGS_REQUEST);
                    }
                })
                .setNegativeButton("Batal", null)
                .show();
    }

    @Override
    public void setComplainCategories(ArrayList<ComplainCategory> complainCategories) {
        categories = complainCategories;
        ArrayList<String> names = new ArrayList<>();
        for (ComplainCategory category : complainCategories) {
            names.add(category.getNama());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
    }

    @Override
    public void showSubmitDialog() {
        progressDialog.show();
    }

    @Override
    public void onPostComplainSuccess() {
        dismissSubmitDialog();
        Toast.makeText(getApplicationContext(), "Komplain terkirim", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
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

    @Override
    public void showLoginRequest() {
        Intent intent = new Intent(this, ProfileActivity.class);
        // ProfileActivity answers RESULT_OK after a login only for this flag (or "request").
        intent.putExtra("flag", "complain");
        startActivityForResult(intent, LOGIN_REQUEST);
    }

    private void submitComplain() {
        if (contentEt.getText().toString().equals("")) {
            contentEt.setError("Isi komplain tidak boleh kosong");
            return;
        }
        int position = categorySpinner.getSelectedItemPosition();
        // The categories come from the server; until they arrive there is nothing to choose.
        if (position < 0 || position >= categories.size()) {
            showToast("Kategori belum tersedia");
            return;
        }
        // The presenter puts the session's token in place of this empty one.
        WriteComplainRequest request = new WriteComplainRequest("", contentEt.getText().toString(),
                categories.get(position).getId(), latitude, longitude);
        presenter.registerComplain(imageFile, request);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera_btn:
                    try {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                    } catch (ActivityNotFoundException e) {
                        showToast("Kamera tidak tersedia");
                    }
                    break;
                case R.id.gallery_btn:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, GALLERY_REQUEST);
                    break;
                case R.id.submit_btn:
                    submitComplain();
                    break;
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locationTv.setText(latitude + ", " + longitude);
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
                // A new presenter finds the session logged in and sets the form up.
                presenter = new WriteComplainPresenter(this);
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
                    presenter.insertPhotoToGalery(this, imageFile.getPath());
                    photoIv.setImageBitmap(bitmap);
                } else if (requestCode == GALLERY_REQUEST && data.getData() != null) {
                    imageFile = copyToCache(data.getData());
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
        File file = File.createTempFile("komplain", ".jpg", getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * A picked image is a content address, not a file, so its bytes are copied into the cache.
     */
    private File copyToCache(Uri uri) throws IOException {
        File file = File.createTempFile("komplain", ".jpg", getCacheDir());
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("no stream for " + uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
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
