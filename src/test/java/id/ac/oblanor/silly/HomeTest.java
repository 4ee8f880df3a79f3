/* The home screen, the category submenu, the panorama and emergency menus and the two plain screens. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import id.ac.oblanor.silly.activity.ComplainDiscussActivity;
import id.ac.oblanor.silly.activity.DetailActivity;
import id.ac.oblanor.silly.activity.EmergencyActivity;
import id.ac.oblanor.silly.activity.MapsActivity;
import id.ac.oblanor.silly.activity.PanoramaActivity;
import id.ac.oblanor.silly.activity.SubmenuActivity;
import id.ac.oblanor.silly.activity.VrActivity;
import id.ac.oblanor.silly.activity.emergency.list_emergency.EmergencyListActivity;
import id.ac.oblanor.silly.activity.emergency.write_emergency.WriteEmergencyActivity;

/**
 * The tests build each screen with Robolectric's setup() and read started intents and toasts from
 * shadows. Delayed navigation is driven by advancing the main looper's clock rather than by
 * sleeping.
 */
public class HomeTest extends AppTestCase {

    /**
     * This is the exact toast text shown by the disabled home cards and the account menu item.
     */
    private static final String DISABLED = "Menu ini dalam tahap pengembangan";
    /**
     * The order matters: assertArrayEquals compares it with the permissions the home screen
     * requests, and home() grants this same array.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** Records the grant that MainActivity itself leaves unused. */
    public static class GrantProbe extends MainActivity {
        /**
         * The value -1 means onPermissionsGranted has not been called yet.
         */
        int granted = -1;

        @Override
        public void onPermissionsGranted(int requestCode) {
            granted = requestCode;
        }
    }

    @Test
    public void categoryCardsOpenTheSubmenuWithTheirNameAfterTheShake() {
        // home() grants the permissions before building, so no permission request takes part in
        // this test.
        MainActivity home = home();
        assertEquals("Lamongan dalam genggaman", home.getSupportActionBar().getSubtitle());
        int[] cards = {R.id.school_layout, R.id.restaurant_layout, R.id.tours_layout,
                R.id.public_place_layout, R.id.home_stay_layout, R.id.health_layout,
                R.id.government_layout, R.id.layanan_umum};
        String[] names = {"Sekolah", "Restoran", "Wisata", "Umum", "Penginapan", "Kesehatan",
                "Pemerintahan", "Layanan Umum"};
        // cards and names pair up by index, so the two arrays must stay the same length and in the
        // same order.
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            // The tap alone starts nothing, because the submenu is launched after a delay.
            assertNull(shadowOf(home).getNextStartedActivity());
            // After 500 ms of looper time the delayed start has run, so the next intent is the
            // submenu.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(SubmenuActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(names[i], started.getStringExtra("nama_menu"));
        }
    }

    @Test
    public void disabledCardsRowAndAccountItemOnlyToast() {
        MainActivity home = home();
        int[] disabled = {R.id.emergency_layout, R.id.services_layout, R.id.external_layout,
                R.id.elapak_layout, R.id.pengajuan};
        // The toasts are reset before each tap so that the latest toast belongs to that card and
        // not to an earlier one.
        for (int id : disabled) {
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals(DISABLED, ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        shadowOf(home).clickMenuItem(R.id.action_account);
        assertEquals(DISABLED, ShadowToast.getTextOfLatestToast());
        // A full second of looper time passes to show that no delayed start follows these toasts
        // either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void permissionRequestReachesTheGrantOnlyOnceAllAreGranted() {
        // No permissions are granted yet, so setup() requests all three with request code 20.
        GrantProbe home = Robolectric.buildActivity(GrantProbe.class).setup().get();
        assertEquals(20, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(ASKED, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        int g = PackageManager.PERMISSION_GRANTED;
        // A single denial among the results keeps the callback from running, so granted stays -1.
        home.onRequestPermissionsResult(20, ASKED, new int[]{g, PackageManager.PERMISSION_DENIED, g});
        assertEquals(-1, home.granted);
        // Only when all three results are granted does the callback receive request code 20.
        home.onRequestPermissionsResult(20, ASKED, new int[]{g, g, g});
        assertEquals(20, home.granted);

        // With the permissions already held, a new screen calls the callback straight from setup()
        // and makes no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        GrantProbe again = Robolectric.buildActivity(GrantProbe.class).setup().get();
        assertEquals(20, again.granted);
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void submenuEntryOpensTheMapOfItsCategoryAndIdMinusOneToasts() {
        // Only nama_menu is passed in; the title and the five rows both follow from it.
        Intent intent = new Intent(context(), SubmenuActivity.class).putExtra("nama_menu", "Wisata");
        SubmenuActivity submenu = Robolectric.buildActivity(SubmenuActivity.class, intent).setup().get();
        RecyclerView list = submenu.findViewById(R.id.list_menu);
        assertEquals("Wisata", submenu.getTitle().toString());
        assertEquals(5, list.getAdapter().getItemCount());

        // Row 0 of this submenu opens the map with category id 25, sub-category "Alam" and the
        // panorama pin.
        tapRow(list, 0);
        Intent map = shadowOf(submenu).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("hospital", map.getStringExtra("category"));
        assertEquals("Alam", map.getStringExtra("sub_category"));
        assertEquals(25, map.getIntExtra("id", 0));
        assertEquals(R.drawable.ic_panorama, map.getIntExtra("pin", 0));

        // The last row starts nothing and only shows a toast.
        tapRow(list, 4);
        assertEquals("Menu dalam tahap pengembangan", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(submenu).getNextStartedActivity());
    }

    @Test
    public void panoramaMenuOpensTheMapAndTheDetail() {
        PanoramaActivity menu = Robolectric.buildActivity(PanoramaActivity.class).setup().get();
        menu.findViewById(R.id.maps_layout).performClick();
        assertStarted(menu, MapsActivity.class);
        menu.findViewById(R.id.detail_layout).performClick();
        // The detail is started with no extras at all, so getExtras() is null.
        assertNull(assertStarted(menu, DetailActivity.class).getExtras());
    }

    @Test
    public void emergencyRowOpensTheReportWithItsCategory() {
        EmergencyListActivity emergency = Robolectric.buildActivity(EmergencyListActivity.class).setup().get();
        RecyclerView list = emergency.findViewById(R.id.list_menu);
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 1 carries category id 2 and the fire pin to the report screen.
        tapRow(list, 1);
        Intent report = assertStarted(emergency, WriteEmergencyActivity.class);
        assertEquals("darurat", report.getStringExtra("category"));
        assertEquals(2, report.getIntExtra("id", 0));
        assertEquals(R.drawable.ic_fire, report.getIntExtra("pin", 0));
    }

    @Test
    public void fireLayoutOpensTheReportAfterTheZoomOnBothEmergencyScreens() {
        // Both emergency screens must behave the same way: a delayed start, then a report started
        // with no extras.
        Activity[] screens = {Robolectric.buildActivity(EmergencyListActivity.class).setup().get(),
                Robolectric.buildActivity(EmergencyActivity.class).setup().get()};
        for (Activity screen : screens) {
            screen.findViewById(R.id.fire_layout).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNull(assertStarted(screen, WriteEmergencyActivity.class).getExtras());
        }
    }

    @Test
    public void plainScreensShowTheirLayout() {
        Activity discuss = Robolectric.buildActivity(ComplainDiscussActivity.class).setup().get();
        // shows() searches the whole content tree for a visible TextView with exactly this text.
        assertTrue(shows(discuss.findViewById(android.R.id.content), "Diskusi Pengaduan"));
        Activity vr = Robolectric.buildActivity(VrActivity.class).setup().get();
        assertTrue(shows(vr.findViewById(android.R.id.content), "Tampilan VR"));
    }

    /** The home screen as it opens once its permissions have been granted. */
    private static MainActivity home() {
        // The grant has to come before the build; otherwise setup() would request the permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent assertStarted(Activity from, Class<?> target) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Taps the row as a finger would: RecyclerItemClickListener reads the list's touches. */
    private static void tapRow(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out its rows. findViewByPosition returns null for
        // a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's left and top are relative to the list, which is the coordinate space
        // dispatchTouchEvent uses here. Adding half the size aims the touch at the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, make the short single tap that a
        // gesture detector reads as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean shows(View view, String text) {
        // contentEquals matches any CharSequence, including styled text. A match counts only if
        // isShown() holds, meaning the view and all its ancestors are visible.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        // The search is depth-first. A hidden match does not end it, so a visible copy found later
        // can still return true.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
