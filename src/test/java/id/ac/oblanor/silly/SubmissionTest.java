/* The new submission form, the edit form and the submission photos, with their checks. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.schibstedspain.leku.LocationPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import id.ac.oblanor.silly.activity.information_history.NewSubmission.SubmissionHistoryActivity;
import id.ac.oblanor.silly.activity.information_history.model.Submission;
import id.ac.oblanor.silly.activity.submission.AddPhotoSubmission;
import id.ac.oblanor.silly.activity.submission.EditSubmission;
import id.ac.oblanor.silly.activity.submission.SubmissionActivity;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

public class SubmissionTest extends AppTestCase {

    private static APIClient api() {
        // Each call makes a new APIClient proxy over the shared Retrofit instance.
        return RetrofitClient.getInstance().create(APIClient.class);
    }

    /**
     * Fetches a submission synchronously on the test thread. getData() comes back untyped, so it
     * is written back to JSON and parsed as a Submission. A missing body fails here with a
     * NullPointerException.
     */
    private static Submission stored(int id) throws Exception {
        ApiResponse body = api().getSubmissionDetail(id).execute().body();
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(body.getData()), Submission.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Answers the TextInputLayout's error text, or null while that field has no error.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    /**
     * Spinner choices arrive from the server, so the helper first waits for an adapter. It then
     * selects the position and waits until the spinner reports it. Selecting before the adapter
     * exists would be lost.
     */
    private static void select(final Activity activity, final int id, int position) throws Exception {
        final Spinner spinner = activity.findViewById(id);
        waitUntil(() -> spinner.getAdapter() != null);
        spinner.setSelection(position);
        waitUntil(() -> spinner.getSelectedItemPosition() == position);
    }

    private static String dialogMessage() {
        // Reads the message of the most recent dialog, which for these forms is an alert with the
        // standard message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Logs in and opens a blank form. Selecting kecamatan 0 doubles as a wait until that list has
     * loaded, so each test starts from a form whose spinner is filled.
     */
    private static SubmissionActivity startForm() throws Exception {
        login();
        SubmissionActivity form = Robolectric.buildActivity(SubmissionActivity.class).setup().get();
        select(form, R.id.kecamatan, 0);
        return form;
    }

    /** Taps the map, confirms the guidance dialog and types the location into the picker. */
    private static void pickLocation(final AppCompatActivity form, String latitude, String longitude) throws Exception {
        // Tapping the map opens a guidance dialog; confirming it makes the form start the location
        // picker for a result.
        form.getSupportFragmentManager().findFragmentById(R.id.map).getView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        // Takes the picker request off the queue, then builds the picker activity from that same
        // intent.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, request).setup().get();
        // The picker's fields are read by position in its first content child: children 1 and 2
        // take latitude and longitude, and child 3 confirms. The test therefore depends on that
        // order.
        ViewGroup fields = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(1)).setText(latitude);
        ((EditText) fields.getChildAt(2)).setText(longitude);
        fields.getChildAt(3).performClick();
        // Hands the picker's result code and intent back to the form, as if the picker had
        // finished.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void newSubmissionFromTheHistoryIsPostedAndWaits() throws Exception {
        login();
        // Starts from the history screen, so the waiting list begins at 1 row and can be seen
        // growing to 2.
        ActivityController<SubmissionHistoryActivity> controller = SubmissionHistoryTest.start();
        final RecyclerView waiting = controller.get().findViewById(R.id.submission_list);
        controller.get().findViewById(R.id.add_submission_button).performClick();
        // The form is built from the intent the history button started, while the history screen
        // sits paused and stopped.
        Intent request = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop();

        final SubmissionActivity form = Robolectric.buildActivity(SubmissionActivity.class, request).setup().get();
        type(form, R.id.editNama, "Warkop Kali");
        type(form, R.id.editAlamat, "Jl. Sungai 1");
        type(form, R.id.editTelepon, "0812");
        type(form, R.id.editHarga, "7000");
        // Kategori position 4 and kecamatan position 5 are checked below as the ids the server
        // stored: "36" and "5".
        select(form, R.id.kategori, 4);
        select(form, R.id.kecamatan, 5);
        pickLocation(form, "-7.2", "112.3");
        form.findViewById(R.id.submit).performClick();
        // Waits for the form to finish itself, which happens once the post has succeeded.
        waitUntil(form::isFinishing);
        assertEquals("Sukses", ShadowToast.getTextOfLatestToast());

        controller.restart().resume();
        waitUntil(() -> waiting.getAdapter().getItemCount() == 2);
        // The new submission, priced 7000, appears as the first row of the waiting list.
        View row = SubmissionHistoryTest.row(controller.get(), R.id.submission_list, 0);
        assertEquals("Rp 7000", ((TextView) row.findViewById(R.id.price_tv)).getText().toString());
        // The posted submission is read back as id 12, the id the checks test below expects to
        // stay empty.
        Submission sent = stored(12);
        assertEquals("Warkop Kali", sent.getNama());
        assertEquals("36", sent.getKategori_id());
        assertEquals("5", sent.getKecamatan_id());
        // Latitude is stored as a string, so it is parsed and compared with a tolerance.
        assertEquals(-7.2, Double.parseDouble(sent.getLatitude()), 1e-9);
    }

    @Test
    public void newSubmissionChecksFieldsThenChoices() throws Exception {
        SubmissionActivity form = startForm();
        // An empty form marks all three required text fields at once. The dialog shows the
        // telephone message.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Nama wajib terisi", error(form, R.id.error_nama));
        assertEquals("Alamat wajib terisi", error(form, R.id.error_alamat));
        assertEquals("Telepon wajib terisi", error(form, R.id.error_telepon));
        assertEquals("Telepon wajib terisi", dialogMessage());

        type(form, R.id.editNama, "Warkop Kali");
        type(form, R.id.editAlamat, "Jl. Sungai 1");
        type(form, R.id.editTelepon, "0812");
        type(form, R.id.editWebsite, "bukan situs");
        // Clearing the recorded dialogs lets the null check below prove that a bad website raises
        // only its field error, with no dialog.
        ShadowDialog.reset();
        form.findViewById(R.id.submit).performClick();
        assertEquals("Website tidak valid", error(form, R.id.error_website));
        assertNull(ShadowDialog.getLatestDialog());

        type(form, R.id.editWebsite, "warkop.example");
        // Kategori position 0 counts as no choice. Position 1 passes, and the next missing choice
        // is named. The checks go kategori, then kecamatan, then coordinates.
        select(form, R.id.kategori, 0);
        form.findViewById(R.id.submit).performClick();
        assertEquals("Kategori wajib terisi", dialogMessage());
        select(form, R.id.kategori, 1);
        form.findViewById(R.id.submit).performClick();
        assertEquals("Kecamatan wajib terisi", dialogMessage());
        select(form, R.id.kecamatan, 1);
        form.findViewById(R.id.submit).performClick();
        assertEquals("Koordinat lokasi wajib terisi", dialogMessage());
        // No check passed all the way, so nothing was posted and id 12 still has no data on the
        // server.
        assertNull(api().getSubmissionDetail(12).execute().body().getData());
    }

    @Test
    public void desaListFollowsTheChosenKecamatan() throws Exception {
        SubmissionActivity form = startForm();
        Spinner desa = form.findViewById(R.id.desa);
        // Choosing kecamatan 5 gives a two-entry desa list starting at Glagah.
        select(form, R.id.kecamatan, 5);
        assertEquals(2, desa.getAdapter().getCount());
        assertEquals("Glagah", ((TextView) desa.getSelectedView()).getText().toString());
        select(form, R.id.kecamatan, 17);
        // The desa list is reloaded after each kecamatan change, so the new first entry is awaited
        // rather than asserted at once.
        waitUntil(() -> "Paciran".equals(((TextView) desa.getSelectedView()).getText().toString()));
        assertEquals(2, desa.getAdapter().getCount());
    }

    @Test
    public void formsTellAFailingServerAsAServiceProblem() throws Exception {
        // Toast counts add up across both screens. Each wait makes sure the step before has shown
        // its failure before the next begins. No login is needed to reach these failures.
        withServerFailing(() -> {
            SubmissionActivity form = Robolectric.buildActivity(SubmissionActivity.class).setup().get();
            waitUntil(() -> ShadowToast.shownToastCount() == 1);
            // Calls the kecamatan load again directly, so the retry path is also seen to show a
            // failure.
            form.getKecamatan();
            Intent intent = new Intent(context(), EditSubmission.class).putExtra("id", 7).putExtra("harga", "500000");
            EditSubmission edit = Robolectric.buildActivity(EditSubmission.class, intent).setup().get();
            waitUntil(() -> ShadowToast.shownToastCount() == 4);
            edit.getKecamatan();
            waitUntil(() -> ShadowToast.shownToastCount() == 5);
        });
        // Once the failing server is restored, the latest toast still names the server-side
        // failure rather than a connection one.
        assertEquals("Masalah layanan", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the edit form for submission 7 with its price passed as an extra, and waits until the
     * loaded name shows.
     */
    private static EditSubmission startEdit() throws Exception {
        login();
        Intent intent = new Intent(context(), EditSubmission.class).putExtra("id", 7).putExtra("harga", "500000");
        final EditSubmission edit = Robolectric.buildActivity(EditSubmission.class, intent).setup().get();
        waitUntil(() -> "Kos Putri Melati".equals(text(edit, R.id.editNama)));
        return edit;
    }

    @Test
    public void editLoadsTheSubmissionAndSendsTheUpdate() throws Exception {
        EditSubmission edit = startEdit();
        // The price comes from the intent extra. The address comes from the loaded submission.
        assertEquals("500000", text(edit, R.id.editHarga));
        assertEquals("Jl. Veteran No. 3, Lamongan", text(edit, R.id.editAlamat));
        type(edit, R.id.editNama, "Kos Melati Baru");
        type(edit, R.id.editEmail, "kos@melati.example");
        type(edit, R.id.editWebsite, "melati.example");
        // Waits for both lists, whose placeholders must not replace the loaded kecamatan and desa.
        Spinner desa = edit.findViewById(R.id.desa);
        waitUntil(() -> desa.getSelectedView() != null);
        edit.findViewById(R.id.submit).performClick();
        waitUntil(() -> "Sukses".equals(ShadowToast.getTextOfLatestToast()));
        Submission sent = stored(7);
        assertEquals("Kos Melati Baru", sent.getNama());
        assertEquals("kos@melati.example", sent.getEmail());
        // The stored kecamatan 11 and desa 22 are the loaded ones; the test never changes them.
        assertEquals("11", sent.getKecamatan_id());
        assertEquals("22", sent.getDesa_id());
    }

    @Test
    public void editRefusesEmptyAndMalformedFields() throws Exception {
        EditSubmission edit = startEdit();
        // Empties and malformed values on four fields. All four errors must appear after one
        // submit.
        type(edit, R.id.editNama, "");
        type(edit, R.id.editEmail, "kos@");
        type(edit, R.id.editWebsite, "bukan situs");
        type(edit, R.id.editHarga, "");
        edit.findViewById(R.id.submit).performClick();
        assertEquals("Nama wajib terisi", error(edit, R.id.error_nama));
        assertEquals("Email tidak valid", error(edit, R.id.error_email));
        assertEquals("Website tidak valid", error(edit, R.id.error_website));
        assertEquals("Harga wajib terisi", error(edit, R.id.error_harga));
        // Gives a stray request time to answer before checking that no toast appeared and the
        // stored name is unchanged.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Kos Putri Melati", stored(7).getNama());
    }

    @Test
    public void photosAreListedAddedAndDeleted() throws Exception {
        login();
        // Submission 8 starts with two photos on the server.
        Intent intent = new Intent(context(), AddPhotoSubmission.class).putExtra("id", 8);
        AddPhotoSubmission screen = Robolectric.buildActivity(AddPhotoSubmission.class, intent).setup().get();
        final RecyclerView photos = screen.findViewById(R.id.photo_list);
        waitUntil(() -> photos.getAdapter().getItemCount() == 2);

        screen.findViewById(R.id.add_photo_button).performClick();
        // The add button asks for content with ACTION_GET_CONTENT, started for a result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/5");
        // Registers three bytes under the image URI, so the activity can read the picked image
        // through the content resolver.
        shadowOf(context().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The list grows to 3 with a success toast, and the server's photo list for submission 8
        // matches.
        waitUntil(() -> photos.getAdapter().getItemCount() == 3);
        assertEquals("Foto berhasil ditambahkan", ShadowToast.getTextOfLatestToast());
        assertEquals(3, api().getImageSubmission(8).execute().body().getData().size());

        // Same forced layout as the history rows; without it the first row has no view holder to
        // click.
        photos.measure(0, 0);
        photos.layout(0, 0, 1000, 2000);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_photo_btn).performClick();
        // Deleting the first photo brings both the list and the server back to 2.
        waitUntil(() -> photos.getAdapter().getItemCount() == 2);
        assertEquals(2, api().getImageSubmission(8).execute().body().getData().size());
    }
}
