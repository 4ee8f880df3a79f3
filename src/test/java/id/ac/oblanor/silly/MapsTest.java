/* Places map with its radius rule, nearest hospitals and street view. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import id.ac.oblanor.silly.activity.DetailActivity;
import id.ac.oblanor.silly.activity.ListPlaceActivity;
import id.ac.oblanor.silly.activity.MapsActivity;
import id.ac.oblanor.silly.activity.NearestPlaceActivity;
import id.ac.oblanor.silly.activity.StreetViewPanoramaBasicDemoActivity;
import id.ac.oblanor.silly.model.PlaceInformation;

/**
 * The places map, the nearest-hospital screen and street view are all checked through the labels
 * of the map view's children.
 */
public class MapsTest extends AppTestCase {

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException at the caller's assignment,
     * not inside this method.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T mapView(FragmentActivity activity, int id) {
        return (T) activity.getSupportFragmentManager().findFragmentById(id).getView();
    }

    /** The stand-in map's marker labels. */
    static List<String> markers(FragmentActivity activity) {
        // Each child of the map view is read as a TextView label, in child order. A child of
        // another type would throw.
        ViewGroup map = mapView(activity, R.id.map);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            names.add(((TextView) map.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static MapsActivity openMap(Intent intent) throws Exception {
        final MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // Loading ends either with markers or with a toast, so this wait covers both a success and
        // a refusal.
        waitUntil(() -> !markers(activity).isEmpty() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    private static Intent radiusMap(String radius) {
        // The radius goes in as a string and the category as an int, so parsing the radius falls
        // to the map.
        return new Intent(context(), MapsActivity.class).putExtra("radius", radius)
                .putExtra("category", 38).putExtra("type", "radius");
    }

    @Test
    public void categoryMarkersOpenDetailAndMenuOpensList() throws Exception {
        // The sub_category extra becomes the map's title.
        MapsActivity activity = openMap(new Intent(context(), MapsActivity.class)
                .putExtra("id", 38).putExtra("sub_category", "Warung Kopi"));
        assertEquals("Warung Kopi", activity.getTitle().toString());
        assertEquals(Arrays.asList("Warkop Alun-Alun", "Warkop Pelabuhan"), markers(activity));

        ((ViewGroup) mapView(activity, R.id.map)).getChildAt(1).performClick();
        // Tapping the second marker sends that place's PlaceInformation and the category id 38 to
        // the detail.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Warkop Pelabuhan", ((PlaceInformation) detail.getSerializableExtra("place")).getNama());
        assertEquals(38, detail.getIntExtra("categoryId", 0));

        shadowOf(activity).clickMenuItem(R.id.place_list_menu);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListPlaceActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(38, list.getIntExtra("id", 0));
    }

    @Test
    public void radiusMapShowsOnlyPlacesNearTheDeviceAndRefusesANonNumber() throws Exception {
        // The location permission and the last known GPS fix are set before the map opens, so the
        // radius filter measures from this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-7.1150);
        here.setLongitude(112.4140);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The leading space in " 5" is accepted. Only Warkop Alun-Alun lies within that radius of
        // the fix.
        assertEquals(Arrays.asList("Warkop Alun-Alun"), markers(openMap(radiusMap(" 5"))));

        // "lima" is not a number, so openMap returns on the refusal toast. The pause before the
        // checks gives pending work time to finish, so late markers cannot slip past the empty
        // check.
        MapsActivity refused = openMap(radiusMap("lima"));
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals("Radius harus berupa angka", ShadowToast.getTextOfLatestToast());
        assertTrue(markers(refused).isEmpty());
    }

    /**
     * The method returns only the markers added after the four hospitals, that is, those caused by
     * the two simulated fixes.
     */
    private static List<String> nearestHospitalsAfterTwoFixes() throws Exception {
        final NearestPlaceActivity activity = Robolectric.buildActivity(NearestPlaceActivity.class).setup().get();
        waitUntil(() -> !markers(activity).isEmpty());
        // The hospitals are expected in exactly this order.
        assertEquals(Arrays.asList("RS Muhammadiyah", "RS Dr Soegiri", "RS Fatimah", "RS Bedah Mitra Sehar"),
                markers(activity));
        activity.findViewById(R.id.vr_button).performClick();
        Intent street = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreetViewPanoramaBasicDemoActivity.class.getName(), street.getComponent().getClassName());

        ShadowLocationManager shadow = shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Two fixes at different latitudes are sent, one after the other.
        for (double latitude : new double[] {-7.1050, -7.1100}) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(112.3600);
            shadow.simulateLocation(fix);
            waitUntil(() -> true);
        }
        List<String> names = markers(activity);
        // The subList view starts at index 4, so it is empty when no location marker was added.
        return names.subList(4, names.size());
    }

    @Test
    public void nearestHospitalsShowFourMarkersVrOpensStreetViewAndOnlyTheFirstFixIsMarked() throws Exception {
        // The first run has no location permission, so the fixes add no marker.
        assertTrue(nearestHospitalsAfterTwoFixes().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted, the two fixes still yield exactly one "your location"
        // marker.
        assertEquals(Arrays.asList("your location"), nearestHospitalsAfterTwoFixes());
    }

    @Test
    public void streetViewShowsThePanorama() throws Exception {
        final StreetViewPanoramaBasicDemoActivity activity =
                Robolectric.buildActivity(StreetViewPanoramaBasicDemoActivity.class).setup().get();
        final TextView panorama = mapView(activity, R.id.street_view_panorama);
        // The wait holds until the coordinate pair's comma appears, then the full text is
        // compared.
        waitUntil(() -> panorama.getText().toString().contains(","));
        assertEquals("Street View\n-7.094836, 112.373328", panorama.getText().toString());
    }
}
