/* Place detail: details and hidden empty rows, panorama or slider, gallery or tour, no photos or no tour. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import id.ac.oblanor.silly.activity.DetailActivity;
import id.ac.oblanor.silly.activity.MapsActivity;
import id.ac.oblanor.silly.activity.NavigationVrActivity;
import id.ac.oblanor.silly.activity.login.User;
import id.ac.oblanor.silly.activity.tour_navigation.ToursActivity;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

/**
 * Each test reaches DetailActivity the way a user does, by tapping a marker on the map. It then
 * waits until the progress view is gone, so the checks run against a place whose data has finished
 * loading.
 */
public class DetailTest extends AppTestCase {

    /** The detail's intent the way the map makes it: a tap on the category's marker at index. */
    private static Intent fromMap(int category, int index) throws Exception {
        // MapsTest.openMap returns once markers or a toast have appeared. The map view's children
        // are its markers in order, so index picks which place the detail receives.
        MapsActivity map = MapsTest.openMap(new Intent(context(), MapsActivity.class).putExtra("id", category));
        ((ViewGroup) MapsTest.mapView(map, R.id.map)).getChildAt(index).performClick();
        // Robolectric's getNextStartedActivity consumes the recorded intent, so a second call on
        // the same map would return null.
        return shadowOf(map).getNextStartedActivity();
    }

    private static ActivityController<DetailActivity> open(Intent intent) throws Exception {
        // setup() drives create, start and resume, but the place's data arrives later. open()
        // therefore holds until the progress view reports GONE, which happens on success and also
        // on the failure paths tested below.
        final ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        waitUntil(() -> detail.get().findViewById(R.id.progress).getVisibility() == View.GONE);
        return detail;
    }

    private static DetailActivity openFromMap(int category, int index) throws Exception {
        return open(fromMap(category, index)).get();
    }

    private static int shown(DetailActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The VR target is not started at the moment of the click. The method peeks, without
     * consuming, until an intent is recorded, and only then takes it.
     */
    private static Intent clickVr(final DetailActivity activity) throws Exception {
        activity.findViewById(R.id.tampilkan_vr).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void vrPlaceShowsDetailsAndPanoramaAndVrOpensGallery() throws Exception {
        // Category 1's first marker is a place with a panorama. The image view gets a drawable,
        // the website row stays visible and the slider is hidden.
        DetailActivity activity = openFromMap(1, 0);
        assertEquals("RSUD Lamongan", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("0322-321718", ((TextView) activity.findViewById(R.id.telephone)).getText().toString());
        assertEquals(View.VISIBLE, shown(activity, R.id.lin_website));
        assertNotNull(((ImageView) activity.findViewById(R.id.pano_view)).getDrawable());
        assertEquals(View.GONE, shown(activity, R.id.slider_layout));

        Intent gallery = clickVr(activity);
        assertEquals(NavigationVrActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives the place's photos as one serializable list extra, with two entries
        // for this place.
        assertEquals(2, ((List<?>) gallery.getSerializableExtra("photos")).size());
    }

    @Test
    public void nonVrPlaceHidesEmptyRowsAndShowsSlider() throws Exception {
        // Category 38's first marker has no email and no website, so both rows collapse while the
        // telephone row stays. Without a panorama, the slider replaces the pano view and the VR
        // button is hidden.
        DetailActivity activity = openFromMap(38, 0);
        assertEquals(View.GONE, shown(activity, R.id.lin_email));
        assertEquals(View.GONE, shown(activity, R.id.lin_website));
        assertEquals(View.VISIBLE, shown(activity, R.id.lin_telephone));
        assertEquals(View.VISIBLE, shown(activity, R.id.slider_layout));
        assertEquals(View.GONE, shown(activity, R.id.pano_view));
        assertEquals(View.GONE, shown(activity, R.id.tampilkan_vr));
    }

    @Test
    public void tourPlaceVrOpensTheTourAtItsFirstPanorama() throws Exception {
        // Category 25's place is a tour, so VR opens ToursActivity instead of the gallery.
        DetailActivity activity = openFromMap(25, 0);
        assertEquals(View.GONE, shown(activity, R.id.lin_email));
        Intent tour = clickVr(activity);
        assertEquals(ToursActivity.class.getName(), tour.getComponent().getClassName());
        // The default of 0 makes a missing extra fail these checks. The intent carries the first
        // panorama photo id (8) and the place information id (6).
        assertEquals(8, tour.getIntExtra("firstPhotoId", 0));
        assertEquals(6, tour.getIntExtra("informationId", 0));
    }

    @Test
    public void placesWithoutPhotosSayNoImageAndOpenNothing() throws Exception {
        // The deletions below need a logged-in user's token.
        User user = login();
        APIClient api = RetrofitClient.getInstance().create(APIClient.class);
        // Both image submissions of place 8 are removed synchronously through execute(). This
        // leaves category 36's place with no photos before the detail opens.
        api.deleteImageSubmission(8, "12", user.getToken()).execute();
        api.deleteImageSubmission(8, "13", user.getToken()).execute();

        DetailActivity activity = openFromMap(36, 0);
        // The toast already appears on open, because the photo request came back with nothing.
        assertEquals("Tidak tersedia gambar", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tampilkan_vr).performClick();
        // The count of 2 is one toast from opening and a second from the VR tap, which starts no
        // activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Tidak tersedia gambar", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Category 27's place is a tour. Its VR tap shows a progress dialog, and once that closes
        // nothing has started and the detail is still open.
        DetailActivity tour = openFromMap(27, 0);
        tour.findViewById(R.id.tampilkan_vr).performClick();
        // The dialog is captured right after the tap so that the wait can watch that dialog close.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertNull(shadowOf(tour).getNextStartedActivity());
        assertFalse(tour.isFinishing());
    }

    @Test
    public void failedPhotoRequestsHideTheSpinnerAndSayWhy() throws Exception {
        // The intent is built once, so both opens show the same place and only the server's
        // behaviour differs.
        Intent intent = fromMap(1, 0);
        // open() returning at all shows that the spinner was hidden on failure. Each failure kind
        // leaves its own toast text.
        withServerFailing(() -> open(intent));
        assertEquals("Masalah layanan", ShadowToast.getTextOfLatestToast());
        withServerDown(() -> open(intent));
        assertEquals("Masalah koneksi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewIntentIsTakenAndDestroyReleasesTheSensor() throws Exception {
        ActivityController<DetailActivity> detail = open(fromMap(1, 0));
        // A copy is used so that assertSame proves the activity replaced its intent with the new
        // one rather than keeping the old one.
        Intent again = new Intent(detail.get().getIntent());
        detail.newIntent(again);
        assertSame(again, detail.get().getIntent());

        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        // The running activity is registered as a sensor listener, and destroy must unregister it.
        assertTrue(shadowOf(sensors).hasListener(detail.get()));
        detail.pause().stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(detail.get()));
    }
}
