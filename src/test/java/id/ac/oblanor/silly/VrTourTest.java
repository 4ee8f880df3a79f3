/* Panorama gallery with its arrows, and the virtual tour with its 30-degree rule. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import id.ac.oblanor.silly.activity.NavigationVrActivity;
import id.ac.oblanor.silly.activity.tour_navigation.ToursActivity;
import id.ac.oblanor.silly.model.PhotoInformation;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

/**
 * Tests the panorama gallery and the tour screen. The tour is fed drag gestures and accelerometer
 * ticks through Robolectric's sensor shadow.
 */
public class VrTourTest extends AppTestCase {

    private static ActivityController<NavigationVrActivity> gallery(int place) throws Exception {
        // Fetches the place's photo list synchronously and passes it on. The cast assumes the
        // returned list is Serializable.
        return gallery((Serializable) RetrofitClient.getInstance().create(APIClient.class)
                .getPhotoList(place).execute().body().getData());
    }

    private static ActivityController<NavigationVrActivity> gallery(Serializable photos) {
        // Opens the gallery with a ready-made photo list under the "photos" extra, fully set up.
        return Robolectric.buildActivity(NavigationVrActivity.class,
                new Intent(context(), NavigationVrActivity.class).putExtra("photos", photos)).setup();
    }

    /** The tour, not yet created. */
    private static ActivityController<ToursActivity> tour(int firstPhotoId, int informationId) {
        // Left unset so each test picks setup() or a partial create().start().
        return Robolectric.buildActivity(ToursActivity.class, new Intent(context(), ToursActivity.class)
                .putExtra("firstPhotoId", firstPhotoId).putExtra("informationId", informationId));
    }

    private static SensorManager sensors() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    private static String arrows(Activity activity) {
        // Answers the shown name followed by "<" and ">" for each visible arrow. For example,
        // "Lobi >" is the first panorama of several.
        return ((TextView) activity.findViewById(R.id.image_name)).getText() + " "
                + (activity.findViewById(R.id.prev_btn).getVisibility() == View.VISIBLE ? "<" : "")
                + (activity.findViewById(R.id.next_btn).getVisibility() == View.VISIBLE ? ">" : "");
    }

    @Test
    public void galleryStepsThroughPanoramasWithArrowsHiddenAtTheEnds() throws Exception {
        ActivityController<NavigationVrActivity> gallery = gallery(1);
        final NavigationVrActivity activity = gallery.get();
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.vr_view)).getDrawable() != null);
        assertEquals("Lobi >", arrows(activity));
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals("IGD <", arrows(activity));
        activity.findViewById(R.id.prev_btn).performClick();
        assertEquals("Lobi >", arrows(activity));

        // Place 2 has a single panorama, so neither arrow shows and only the trailing space
        // remains.
        assertEquals("Gedung utama ", arrows(gallery(2).get()));
        gallery.destroy();
        // Destroying the gallery must unregister its sensor listener.
        assertFalse(shadowOf(sensors()).hasListener(activity));
    }

    /** Drags the panorama sideways so that the view turns right by degrees. */
    private static void turn(View pano, float degrees) {
        // Drags leftwards by 2 pixels per degree scaled by density. At density 1, 58 degrees moves
        // from 1000 to 884. All three events share one timestamp.
        float from = 1000, to = from - degrees * 2 * pano.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        pano.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 100, 0));
        pano.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 100, 0));
        pano.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 100, 0));
    }

    /** One accelerometer tick, on which the tour samples the head rotation; answers the move button. */
    private static int look(Activity activity, Sensor accelerometer) {
        // The values are gravity along z alone. The tour reads its heading on this tick, and the
        // move button's visibility is returned right after.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        return activity.findViewById(R.id.move_btn).getVisibility();
    }

    @Test
    public void tourMoveButtonShowsWithin30DegreesOfALinkAndMovesToIt() throws Exception {
        // The accelerometer is added before setup, so the tour can register for it when it starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).addSensor(accelerometer);
        ActivityController<ToursActivity> tour = tour(8, 6).setup();
        final ToursActivity activity = tour.get();
        final ImageView pano = activity.findViewById(R.id.vr_view);
        waitUntil(() -> pano.getDrawable() != null);
        // Kept so the wait after moving can tell that a different panorama has loaded.
        final Drawable first = pano.getDrawable();

        // 58 degrees is 32 away from photo 8's link at 90, so the button stays hidden. Another 4
        // degrees makes 62, within 30, and the button shows.
        turn(pano, 58);
        assertEquals(View.GONE, look(activity, accelerometer));
        turn(pano, 4);
        assertEquals(View.VISIBLE, look(activity, accelerometer));

        activity.findViewById(R.id.move_btn).performClick();
        // The button hides as soon as the move starts, before the next panorama arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.move_btn).getVisibility());
        waitUntil(() -> pano.getDrawable() != first);
        // Photo 9 links at -90 and 45 degrees: 77 lies just past 45 + 30, though near photo 8's 90.
        turn(pano, 15);
        assertEquals(View.GONE, look(activity, accelerometer));
        // As with the gallery, destroying the tour must remove its sensor listener.
        tour.destroy();
        assertFalse(shadowOf(sensors()).hasListener(activity));
    }

    /** Opens a screen that fails; answers the toast shown once its dialog is taken down. */
    private static String failure(Callable<?> open) throws Exception {
        // Clears earlier toasts, opens the screen and takes its latest dialog as the progress
        // dialog. Once that dialog is hidden it answers the latest toast, or null if none was
        // shown.
        ShadowToast.reset();
        open.call();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedLoadsTakeTheDialogDownAndSayWhy() throws Exception {
        // A one-photo list built by hand, whose path points at foto/0.png on the server's image
        // URL. The gallery reports it as unavailable.
        ArrayList<PhotoInformation> missing = new Gson().fromJson("[{\"nama\":\"Hilang\",\"path\":\"<img src="
                + server.imageUrl() + "foto/0.png >\"}]", new TypeToken<ArrayList<PhotoInformation>>() {}.getType());
        assertEquals("Tidak tersedia gambar", failure(() -> gallery(missing)));
        // Photo 1 is not a panorama of the tour of place 6.
        assertEquals("Gambar tidak ditemukan", failure(() -> tour(1, 6).setup()));
        // Each server state gives its own wording: a failing server reads as a service problem, an
        // unreachable one as a connection problem.
        withServerFailing(() -> assertEquals("Masalah layanan", failure(() -> tour(8, 6).setup())));
        withServerDown(() -> assertEquals("Masalah koneksi", failure(() -> tour(8, 6).setup())));

        // The tour's step answers, then the connection is lost before its panorama (photo 10, which
        // no other test loads) is fetched: the answer waits on the main looper until it idles.
        tour(10, 6).create().start();
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getInstance().callFactory()).dispatcher();
        // Polls until the step call has ended. Its answer is then queued on the main looper, not
        // yet handled.
        while (calls.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        // Opens nothing new: the latest dialog is the tour's own. It is awaited while the server
        // is down, so the panorama fetch fails.
        withServerDown(() -> assertEquals("Tidak tersedia gambar", failure(() -> null)));
    }
}
