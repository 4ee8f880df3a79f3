/*
 * Shows places as markers on a map. The "type" extra decides which places: "single" shows the
 * places given in the "place" extra; "radius" asks the API for the places of the "category"
 * extra within the "radius" extra (kilometres, as typed) of the device's last known location;
 * anything else, or none, asks for all places of the category in the "id" extra. The answer and
 * the map arrive in either order, so the places are kept and drawn once both are in. A tap on a
 * marker's info window opens the place's detail, and the menu item opens the list of the
 * category's places.
 */
package id.ac.oblanor.silly.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.model.InformationResponse;
import id.ac.oblanor.silly.model.PlaceInformation;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * The first panorama of a virtual tour, as DetailActivity parses the tour's first-photo answer
     * with Gson.
     */
    public static class TourFirstPhoto {
        int id;
    }

    private static final int LOCATION_REQUEST = 1;

    /**
     * Null until onMapReady runs.
     */
    private GoogleMap mMap;
    /**
     * The places to show; null until they are given or have arrived.
     */
    private ArrayList<PlaceInformation> places;
    /**
     * The category the menu item opens the list of.
     */
    private int categoryId;
    /**
     * Drawable resource of the markers' icon, passed by the submenu; 0 leaves the markers plain.
     */
    private int pin;
    /**
     * Kilometres around the device, for the "radius" type.
     */
    private int radius;
    private APIClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        showActionBar();
        apiClient = RetrofitClient.getInstance().create(APIClient.class);

        String subCategory = getIntent().getStringExtra("sub_category");
        if (subCategory != null) {
            setTitle(subCategory);
        }
        pin = getIntent().getIntExtra("pin", 0);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        String type = getIntent().getStringExtra("type");
        if ("single".equals(type)) {
            places = (ArrayList<PlaceInformation>) getIntent().getSerializableExtra("place");
            categoryId = places.get(0).getKategori_id();
        } else if ("radius".equals(type)) {
            categoryId = getIntent().getIntExtra("category", 0);
            // The radius comes as the list screen's field text, so it is checked here before
            // anything is asked of the server.
            try {
                radius = Integer.parseInt(getIntent().getStringExtra("radius").trim());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Radius harus berupa angka", Toast.LENGTH_SHORT).show();
                return;
            }
            getNearestPlaces();
        } else {
            categoryId = getIntent().getIntExtra("id", 0);
            getPlaces(apiClient.getPlaceByCategory(categoryId));
        }
    }

    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        actionbar.setElevation(0);
        actionbar.setDisplayUseLogoEnabled(true);
        // The up arrow arrives as android.R.id.home and is handled as a back press.
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.maps_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.place_list_menu:
                Intent intent = new Intent(this, ListPlaceActivity.class);
                intent.putExtra("id", categoryId);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for the places near the device's last known location, once location may be read; the
     * permission answer comes back to onRequestPermissionsResult.
     */
    private void getNearestPlaces() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, LOCATION_REQUEST);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is the more accurate fix; the network one serves when GPS has none.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(this, "Lokasi tidak ditemukan", Toast.LENGTH_SHORT).show();
            return;
        }
        getPlaces(apiClient.getNearestPlace(categoryId, location.getLatitude(), location.getLongitude(), radius));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getNearestPlaces();
            } else {
                Toast.makeText(this, "Izin lokasi tidak diberikan", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a places call; a list with something in it is shown, anything else is "Data Kosong".
     */
    private void getPlaces(Call<InformationResponse> call) {
        call.enqueue(new Callback<InformationResponse>() {
            @Override
            public void onResponse(Call<InformationResponse> call, Response<InformationResponse> response) {
                if (response.isSuccessful() && response.body().getData() != null
                        && !response.body().getData().isEmpty()) {
                    places = new ArrayList<>(response.body().getData());
                    if (mMap != null) {
                        showPlaces();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Data Kosong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InformationResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Masalah koneksi", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                PlaceInformation place = (PlaceInformation) marker.getTag();
                Intent intent = new Intent(MapsActivity.this, DetailActivity.class);
                intent.putExtra("place", place);
                intent.putExtra("categoryId", place.getKategori_id());
                startActivity(intent);
            }
        });
        if (places != null) {
            showPlaces();
        }
    }

    /**
     * One marker per place, carrying its place as the tag, and the camera on the middle of them.
     */
    private void showPlaces() {
        mMap.clear();
        double latitude = 0, longitude = 0;
        for (PlaceInformation place : places) {
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(place.getLatitude(), place.getLongitude()))
                    .title(place.getNama());
            if (pin != 0) {
                options.icon(BitmapDescriptorFactory.fromResource(pin));
            }
            Marker marker = mMap.addMarker(options);
            marker.setTag(place);
            latitude += place.getLatitude();
            longitude += place.getLongitude();
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude / places.size(), longitude / places.size()), 13));
    }
}
