/*
 * Shows a hybrid map with markers for a fixed set of hospitals, plus a button that opens
 * StreetViewPanoramaBasicDemoActivity. onCreate asks for location permission and requests the map
 * asynchronously. When the map arrives, onMapReady stores it, gets the LocationManager and adds
 * each marker through changeMap. changeMap also moves the camera, so the last call decides the
 * starting view. The location listener, once registered by getCurrentLocation, drops a "your
 * location" marker at the first fix and then unregisters itself.
 */
package id.ac.oblanor.silly.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import id.ac.oblanor.silly.R;

/**
 * An activity that displays a Google map with markers (pins) to indicate particular locations.
 */
public class NearestPlaceActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private ImageButton vrButton;
    private LocationManager locationManager;
    private Location currentLocation;
    /**
     * A one-shot listener: it handles a single fix and removes itself.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            currentLocation = location;
            changeMap(location.getLatitude(), location.getLongitude(), 15, "your location");
            // Unregistering inside the callback stops later fixes from adding more markers.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_place);
        // The permission prompt is asynchronous; map setup goes ahead without waiting for the
        // answer.
        verifyLocationPermissions(this);

        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap stays null until onMapReady runs, so changeMap must not be called before then.
        mapFragment.getMapAsync(this);

        vrButton = findViewById(R.id.vr_button);

        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NearestPlaceActivity.this, StreetViewPanoramaBasicDemoActivity.class));
            }
        });
    }


    /**
     * Manipulates the map when it's available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        LatLng mitraRs = new LatLng(-7.0948359, 112.3733279);
        LatLng muhRs = new LatLng(-7.1089237, 112.3342164);
        LatLng soegiri = new LatLng(-7.1147463, 112.3403173);
        LatLng fatimah = new LatLng(-7.1206695, 112.3320509);

        // locationManager is only assigned here, so getCurrentLocation and the listener depend on
        // onMapReady having run.
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        changeMap(muhRs.latitude, muhRs.longitude, 15, "RS Muhammadiyah");
        changeMap(soegiri.latitude, soegiri.longitude, 15, "RS Dr Soegiri");
        changeMap(fatimah.latitude, fatimah.longitude, 15, "RS Fatimah");
        // Called last, so the camera ends on this marker at zoom 13.
        changeMap(mitraRs.latitude, mitraRs.longitude, 13, "RS Bedah Mitra Sehar");
        getCurrentLocation();

    }

    private void getCurrentLocation() {
        // Returns only when neither fine nor coarse location is granted; either one is enough to
        // go on.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("cek", "getCurrentLocation: ");
            return;
        } else {
            // GPS updates with no minimum time and a 10-metre minimum distance between fixes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    0, 10, locationListener);
        }
    }

    private void changeMap(Double lat, Double lng, float zoom, String name) {
        LatLng newLocation = new LatLng(lat, lng);
        BitmapDescriptorFactory.fromResource(R.drawable.ic_health);
        Drawable d = getResources().getDrawable(R.drawable.ic_hospital);
        ((BitmapDrawable) d).getBitmap();
        mMap.addMarker(new MarkerOptions().position(newLocation).title(name));

        // moveCamera jumps straight to the position with no animation, and each call replaces the
        // previous view.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, zoom));
    }


    /**
     * Checks only fine location, but when that is missing it requests both coarse and fine under
     * request code 1.
     */
    private static void verifyLocationPermissions(Activity activity) {
        // Location permissions
        final int REQUEST_CODE = 1;
        String[] PERMISSIONS_LOCATION = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // Check if we have fine location permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_LOCATION,
                    REQUEST_CODE
            );
        }
    }


}
