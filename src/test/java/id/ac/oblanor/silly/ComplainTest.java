/* Complaints and emergency reports: the list, the shared report form, the chat, and the server's answers. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import id.ac.oblanor.silly.activity.complain.chat.ChatActivity;
import id.ac.oblanor.silly.activity.complain.list_complain.ComplainListActivity;
import id.ac.oblanor.silly.activity.complain.list_complain.model.ComplainData;
import id.ac.oblanor.silly.activity.complain.write_complain.WriteComplainActivity;
import id.ac.oblanor.silly.activity.emergency.write_emergency.WriteEmergencyActivity;
import id.ac.oblanor.silly.activity.profile.ProfileActivity;
import id.ac.oblanor.silly.data.SessionManager;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Most tests log in first through login(), and the seeded server already holds one complaint and a
 * chat thread of two messages, which is why the waits start at one row and two messages.
 */
public class ComplainTest extends AppTestCase {

    /**
     * Registered as the gallery image's content and compared byte for byte with what the server
     * stores for a report.
     */
    private static final byte[] PHOTO = "foto kejadian".getBytes();

    @Test
    public void complaintSentWithPhotoShowsInList() throws Exception {
        String token = login().getToken();
        ComplainListActivity list = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.complain_list);
        // The single seeded complaint must be loaded before the add button is used.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);

        list.findViewById(R.id.add_button).performClick();
        // The form's intent is kept so that the list later gets its result through the same
        // intent.
        Intent formIntent = shadowOf(list).getNextStartedActivity();
        WriteComplainActivity form = Robolectric.buildActivity(WriteComplainActivity.class, formIntent).setup().get();
        Spinner categories = form.findViewById(R.id.category_spinner);
        // Categories come from the server, so the selection is made only once all five entries are
        // in.
        waitUntil(() -> categories.getCount() == 5);
        // Position 2 is the third entry; the new row's location text is checked below to begin
        // with "( 3 )".
        categories.setSelection(2);
        pickPhoto(form);
        submit(form, "Sampah menumpuk");
        waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The OK result makes the list reload; the new complaint appears at position 0, ahead of
        // the seeded one.
        shadowOf(list).receiveResult(formIntent, Activity.RESULT_OK, null);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertEquals("Sampah menumpuk", text(row, R.id.content_tv));
        assertTrue(text(row, R.id.location_tv).startsWith("( 3 )"));
        Gson gson = new Gson();
        // Reads the stored complaints straight through the app's API client, turning data into a
        // list as the app's screens do, to get the server-side path of the photo.
        ArrayList<ComplainData> stored = gson.fromJson(gson.toJson(RetrofitClient.getInstance().create(APIClient.class)
                .getComplainData(token).execute().body().getData()), new TypeToken<ArrayList<ComplainData>>() {}.getType());
        assertArrayEquals(PHOTO, fetch(stored.get(0).getPath()));
    }

    /**
     * An empty text is caught on the field itself, while a single space passes that check and is
     * refused only with a toast; the form stays open either way.
     */
    @Test
    public void complaintTextRefusedWhenEmptyOrBlank() throws Exception {
        login();
        WriteComplainActivity form = Robolectric.buildActivity(WriteComplainActivity.class).setup().get();
        waitUntil(() -> ((Spinner) form.findViewById(R.id.category_spinner)).getCount() == 5);
        submit(form, "");
        assertEquals("Isi komplain tidak boleh kosong", ((EditText) form.findViewById(R.id.content_et)).getError().toString());
        assertEquals("Isi pengaduan wajib diisi", toastAfter(() -> submit(form, " ")));
        assertFalse(form.isFinishing());
    }

    @Test
    public void chatRefusesEmptyCommentAndAddsSentOneAtEnd() throws Exception {
        login();
        ComplainListActivity list = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.complain_list);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chatIntent = shadowOf(list).getNextStartedActivity();
        // The seeded thread of the tapped complaint holds two messages.
        ChatActivity chat = openChat(chatIntent, 2);
        EditText comment = chat.findViewById(R.id.comment_et);

        chat.findViewById(R.id.send_btn).performClick();
        assertEquals("komentar tidak boleh kosong", comment.getError().toString());
        comment.setText("Sudah dua minggu belum ditambal");
        chat.findViewById(R.id.send_btn).performClick();
        RecyclerView thread = chat.findViewById(R.id.chat_list);
        // The sent comment becomes the third row and the input is cleared.
        waitUntil(() -> thread.getAdapter().getItemCount() == 3);
        assertEquals("", comment.getText().toString());

        // Opening the chat again loads the thread from the server, showing the comment stored at
        // the end, position 2.
        RecyclerView stored = openChat(chatIntent, 3).findViewById(R.id.chat_list);
        assertEquals("Sudah dua minggu belum ditambal", text(stored.findViewHolderForAdapterPosition(2), R.id.message_tv));
    }

    @Test
    public void fireReportArrivesWithItsCategoryAndPhoto() throws Exception {
        login();
        // Permissions and a last known GPS fix let the form fill in its location without waiting
        // for a new fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-7.12);
        fix.setLongitude(112.41);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        WriteEmergencyActivity form = openEmergencyForm();
        assertEquals("Kebakaran", ((Spinner) form.findViewById(R.id.category_spinner)).getSelectedItem());
        // The fix is shown as latitude and longitude joined by a comma and a space.
        assertEquals("-7.12, 112.41", ((TextView) form.findViewById(R.id.location_tv)).getText().toString());
        pickPhoto(form);
        assertEquals("Laporan terkirim", toastAfter(() -> submit(form, "Gudang terbakar")));
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // This is the first report stored, so its photo lies under darurat/1.jpg.
        assertArrayEquals(PHOTO, fetch("darurat/1.jpg"));
    }

    @Test
    public void emergencyReportNeedsPhotoAndShowsServerRefusal() throws Exception {
        login();
        WriteEmergencyActivity form = openEmergencyForm();
        // A report without a photo is refused on the device before any call is made.
        assertEquals("Foto kejadian harus diisi", toastAfter(() -> submit(form, "Gudang terbakar")));
        pickPhoto(form);
        // Resetting the server forgets the token that login() got, so the next send is refused by
        // the server and the form stays open.
        server.reset();
        assertEquals("Token tidak valid", toastAfter(() -> submit(form, "Gudang terbakar")));
        assertFalse(form.isFinishing());
    }

    @Test
    public void screensAskForLoginAndCloseWhenRefused() throws Exception {
        // Without a session each screen opens the profile with its own flag and closes once the
        // login is cancelled.
        assertLoginAskedAndRefused(Robolectric.buildActivity(ComplainListActivity.class).setup().get(), "complain");
        assertLoginAskedAndRefused(Robolectric.buildActivity(WriteComplainActivity.class).setup().get(), "complain");
        assertLoginAskedAndRefused(Robolectric.buildActivity(WriteEmergencyActivity.class).setup().get(), "request");
    }

    @Test
    public void tokenRefusedByServerLogsOut() throws Exception {
        Class<?>[] screens = {ComplainListActivity.class, WriteComplainActivity.class, WriteEmergencyActivity.class};
        for (Class<?> screen : screens) {
            login();
            // The reset makes the stored token unknown to the server, so each screen's first call
            // is refused, the session is cleared and the profile opens.
            server.reset();
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            waitUntil(() -> !new SessionManager(context()).isLoggedIn());
            assertEquals(ProfileActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unreachableServerShowsConnectionProblem() throws Exception {
        login();
        // The screens are built and loaded while the server is up, so that each call below is the
        // one that meets the server down.
        WriteComplainActivity complaint = Robolectric.buildActivity(WriteComplainActivity.class).setup().get();
        WriteEmergencyActivity emergency = openEmergencyForm();
        pickPhoto(emergency);
        ChatActivity chat = openChat(new Intent().putExtra("id", 1), 2);
        waitUntil(() -> ((Spinner) complaint.findViewById(R.id.category_spinner)).getCount() == 5);
        withServerDown(() -> {
            // The list's failure toast uses a lowercase text, unlike the others.
            assertEquals("masalah koneksi", toastAfter(() -> Robolectric.buildActivity(ComplainListActivity.class).setup()));
            assertEquals("Masalah koneksi", toastAfter(() -> submit(complaint, "Lampu jalan mati")));
            assertEquals("Masalah koneksi", toastAfter(() -> submit(emergency, "Gudang terbakar")));
            ((EditText) chat.findViewById(R.id.comment_et)).setText("Halo");
            assertEquals("Masalah koneksi", toastAfter(() -> chat.findViewById(R.id.send_btn).performClick()));
            // With the server down the chat loads no messages, so zero rows are expected.
            assertEquals("Masalah koneksi", toastAfter(() -> openChat(new Intent().putExtra("id", 1), 0)));

            // Forms opened now get no categories, each says so, and "Kirim" sends nothing.
            int shown = ShadowToast.shownToastCount();
            WriteComplainActivity unloaded = Robolectric.buildActivity(WriteComplainActivity.class).setup().get();
            WriteEmergencyActivity unloadedEmergency = Robolectric.buildActivity(WriteEmergencyActivity.class).setup().get();
            // Each of the two new forms shows its toast for the failed category load, so the count
            // must rise by two before submitting.
            waitUntil(() -> ShadowToast.shownToastCount() > shown + 1);
            assertEquals("Kategori belum dimuat", toastAfter(() -> submit(unloaded, "Lampu jalan mati")));
            pickPhoto(unloadedEmergency);
            assertEquals("Kategori belum dimuat", toastAfter(() -> submit(unloadedEmergency, "Gudang terbakar")));
            assertFalse(unloaded.isFinishing() || unloadedEmergency.isFinishing());
        });
    }

    /**
     * Checks that the screen asked for login with the given flag, then hands back a cancel and
     * expects the toast and the screen closing.
     */
    private static void assertLoginAskedAndRefused(Activity activity, String flag) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(flag, intent.getStringExtra("flag"));
        assertEquals("Anda belum login", toastAfter(() -> shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null)));
        assertTrue(activity.isFinishing());
    }

    private static WriteEmergencyActivity openEmergencyForm() throws Exception {
        // The id extra 2 decides which category the form preselects, and the pin is the drawable
        // resource passed on to the map.
        Intent intent = new Intent(context(), WriteEmergencyActivity.class)
                .putExtra("category", "darurat").putExtra("id", 2).putExtra("pin", R.drawable.ic_fire);
        WriteEmergencyActivity form = Robolectric.buildActivity(WriteEmergencyActivity.class, intent).setup().get();
        waitUntil(() -> ((Spinner) form.findViewById(R.id.category_spinner)).getCount() == 5);
        return form;
    }

    /**
     * Waits until the thread holds exactly the given number of rows; any other count fails once
     * waitUntil's ten seconds run out.
     */
    private static ChatActivity openChat(Intent intent, int rows) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView thread = chat.findViewById(R.id.chat_list);
        waitUntil(() -> thread.getAdapter().getItemCount() == rows);
        return chat;
    }

    /**
     * Sets the text and presses the button without waiting for any answer.
     */
    private static void submit(Activity form, String content) {
        ((EditText) form.findViewById(R.id.content_et)).setText(content);
        form.findViewById(R.id.submit_btn).performClick();
    }

    private static void pickPhoto(Activity form) {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // A fresh stream is registered on each call, since a stream is used up once the form reads
        // it.
        shadowOf(context().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PHOTO));
        form.findViewById(R.id.gallery_btn).performClick();
        // The picker's intent is taken from the form and answered with RESULT_OK and the photo's
        // URI, as the gallery would answer.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    private interface Action {
        void run() throws Exception;
    }

    private static String toastAfter(Action action) throws Exception {
        // The count is taken before the action so that a toast shown earlier is not mistaken for
        // the one the action causes.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static byte[] fetch(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the stored file from the server's image address one byte at a time until the end
        // of the stream.
        try (InputStream in = new URL(server.imageUrl() + path).openStream()) {
            for (int b; (b = in.read()) != -1; ) out.write(b);
        }
        return out.toByteArray();
    }
}
