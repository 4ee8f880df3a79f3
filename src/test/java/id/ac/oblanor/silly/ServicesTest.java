/* Push message services, the VR video player run by its view, and the helpers for callers. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import id.ac.oblanor.silly.Helper.ObjectConverter;
import id.ac.oblanor.silly.activity.VrActivity;
import id.ac.oblanor.silly.activity.login.User;
import id.ac.oblanor.silly.data.MapStaticData;
import id.ac.oblanor.silly.data.SessionManager;
import id.ac.oblanor.silly.model.FilterOptionHolder;
import id.ac.oblanor.silly.services.MessagingService;
import id.ac.oblanor.silly.services.TokenService;

/**
 * The push services are started, a VR video is loaded, and the static data, converter, filter
 * holder and session helpers are called directly.
 */
public class ServicesTest extends AppTestCase {

    @Test
    public void pushServicesAreRegisteredAndTakeAMessageAndATokenRefresh() {
        // Each service is resolved from its action and started with a message extra.
        deliver(MessagingService.class, "com.google.firebase.MESSAGING_EVENT");
        deliver(TokenService.class, "com.google.firebase.INSTANCE_ID_EVENT");
    }

    @Test
    public void vrVideoViewOpensAVideoReportsLoadSuccessAndShutsDown() throws Exception {
        Activity screen = Robolectric.buildActivity(VrActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The view is added to the screen's content so that it is attached. Removing it later
        // detaches it, and the idle afterwards lets that finish.
        VrVideoView video = new VrVideoView(screen, null);
        content.addView(video);
        // A one-element array serves as a counter the anonymous listener can change.
        final int[] loaded = {0};
        video.setEventListener(new VrVideoEventListener() {
            @Override
            public void onLoadSuccess() {
                loaded[0]++;
            }
        });
        File file = File.createTempFile("tour", ".mp4");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file's bytes include spherical-video metadata that sets a top-bottom stereo
            // mode.
            out.write("ftyp<rdf:SphericalVideo><GSpherical:StereoMode>top-bottom</GSpherical:StereoMode></rdf:SphericalVideo>".getBytes("UTF-8"));
        }
        video.loadVideo(Uri.fromFile(file), null);
        // Idling the main looper delivers the load callback, which must arrive exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded[0]);
        content.removeView(video);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helpersGiveKecamatanListStringCastAndFilterRowName() {
        List<Pair<String, LatLng>> kecamatan = MapStaticData.getKecamatanList();
        // There are 27 kecamatan entries; the first is Babat at latitude -7.106520.
        assertEquals(27, kecamatan.size());
        assertEquals("Babat", kecamatan.get(0).first);
        assertEquals(-7.106520, kecamatan.get(0).second.latitude, 1e-6);
        // Repeated calls return the same list instance.
        assertSame(kecamatan, MapStaticData.getKecamatanList());

        ObjectConverter converter = new ObjectConverter();
        assertEquals("Lamongan", converter.<String>getValue("Lamongan"));
        // A value that is not a String gives null instead of throwing.
        assertNull(converter.getValue(42));

        TextView nama = new TextView(context());
        nama.setId(R.id.nama);
        FrameLayout row = new FrameLayout(context());
        row.addView(nama);
        // FilterOptionHolder takes its name view from the row's R.id.nama child.
        assertSame(nama, new FilterOptionHolder(row).name);
    }

    @Test
    public void sessionSurvivesANewInstanceAndLogoutClearsIt() throws Exception {
        User user = login();
        // A new SessionManager reads the stored session written by login().
        SessionManager session = new SessionManager(context());
        assertTrue(session.isLoggedIn());
        assertEquals(USERNAME, session.getUser().getUsername());
        assertEquals(user.getToken(), session.getUser().getToken());

        session.logout();
        assertEquals("Keluar dari akun", ShadowToast.getTextOfLatestToast());
        // A fresh instance after logout shows that the stored session itself was cleared, not only
        // this object's state.
        SessionManager after = new SessionManager(context());
        assertFalse(after.isLoggedIn());
        assertNull(after.getUser());
    }

    /** Finds the service through the manifest's action, as the push client does, and starts it. */
    private static void deliver(Class<? extends Service> type, String action) {
        // setPackage limits resolution to this app, and "pesan" carries the message text.
        Intent intent = new Intent(action).setPackage(context().getPackageName()).putExtra("pesan", "Halo");
        assertEquals(type.getName(),
                context().getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // startCommand passes flags 0 and start id 1.
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // The service stops itself once it has handled the command.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
