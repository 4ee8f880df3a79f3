/*
 * Shows a street view panorama, opened by NearestPlaceActivity's VR button. The panorama is set to
 * a fixed position, the hospital NearestPlaceActivity's map opens on, once the fragment hands it
 * over.
 */
package id.ac.oblanor.silly.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

import id.ac.oblanor.silly.R;

public class StreetViewPanoramaBasicDemoActivity extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback {

    /** The hospital NearestPlaceActivity adds last, where its camera ends. */
    private static final LatLng POSITION = new LatLng(-7.0948359, 112.3733279);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view_panorama);
        SupportStreetViewPanoramaFragment panoramaFragment = (SupportStreetViewPanoramaFragment)
                getSupportFragmentManager().findFragmentById(R.id.street_view_panorama);
        panoramaFragment.getStreetViewPanoramaAsync(this);
        showActionBar();
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
        panorama.setPosition(POSITION);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
