/* The submission history's two lists and labels, the status switch, the row dialog and the reload on return, the login gate. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.ac.oblanor.silly.activity.information_history.NewSubmission.SubmissionHistoryActivity;
import id.ac.oblanor.silly.activity.information_history.model.Submission;
import id.ac.oblanor.silly.activity.profile.ProfileActivity;
import id.ac.oblanor.silly.activity.submission.AddPhotoSubmission;
import id.ac.oblanor.silly.activity.submission.EditSubmission;
import id.ac.oblanor.silly.data.SessionManager;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class SubmissionHistoryTest extends AppTestCase {

    static ActivityController<SubmissionHistoryActivity> start() throws Exception {
        ActivityController<SubmissionHistoryActivity> controller = Robolectric.buildActivity(SubmissionHistoryActivity.class).setup();
        final SubmissionHistoryActivity activity = controller.get();
        // Both counts are required, so both list fetches have landed before any test reads a row.
        // Reading earlier would find no view holder for the position.
        waitUntil(() -> count(activity, R.id.submission_list) == 1 && count(activity, R.id.history_list) == 3);
        return controller;
    }

    private static int count(SubmissionHistoryActivity activity, int list) {
        // Assumes the list already has an adapter; a list without one fails here with a
        // NullPointerException.
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Returns the item view of one row, after forcing a layout pass on the list.
     */
    static View row(SubmissionHistoryActivity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        // RecyclerView only creates and binds view holders while it lays out. Without this measure
        // and layout, findViewHolderForAdapterPosition answers null and itemView throws. Measuring
        // with 0 means an unspecified size. The 3000-pixel height leaves room for every row in
        // these short lists; a row below the bottom would get no holder.
        view.measure(0, 0);
        view.layout(0, 0, 1000, 3000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String status(SubmissionHistoryActivity activity, int position) {
        // Reads the status label of one history row, for example "Pengajuan ditolak" at position
        // 0.
        return ((TextView) row(activity, R.id.history_list, position).findViewById(R.id.status_tv)).getText().toString();
    }

    /** The switch of the history's second row, submission 9, accepted and switched off. */
    private static SwitchButton switchOfNine(SubmissionHistoryActivity activity) {
        return row(activity, R.id.history_list, 1).findViewById(R.id.switch_btn);
    }

    /**
     * Checks the two lists against the seeded data: one waiting submission, plus decided ones with
     * their labels.
     */
    @Test
    public void listsWaitingAndDecidedSubmissions() throws Exception {
        login();
        SubmissionHistoryActivity activity = start().get();
        assertEquals(1, count(activity, R.id.submission_list));
        View waiting = row(activity, R.id.submission_list, 0);
        assertEquals("Kos Putri Melati", ((TextView) waiting.findViewById(R.id.name_tv)).getText().toString());
        // Waiting rows hide their status label; only decided rows in the history list show it.
        assertEquals(View.GONE, waiting.findViewById(R.id.status_tv).getVisibility());
        assertEquals("Pengajuan ditolak", status(activity, 0));
        assertEquals("Permintaan diterima", status(activity, 2));
    }

    @Test
    public void switchSendsTheNewStatus() throws Exception {
        login();
        SubmissionHistoryActivity activity = start().get();
        // Toggling the switch is what makes the activity send the new status. The test then waits
        // for the success toast before asking the server.
        switchOfNine(activity).toggle();
        waitUntil(() -> "Status berhasil diubah".equals(ShadowToast.getTextOfLatestToast()));
        // Reads submission 9 back over a fresh synchronous call, so the check is on what the
        // server stored, not on what the screen shows.
        ApiResponse body = RetrofitClient.getInstance().create(APIClient.class).getSubmissionDetail(9).execute().body();
        Gson gson = new Gson();
        // getData() is untyped here, so it is turned back into JSON and parsed as a Submission.
        // Status 1 is the switched-on value this test expects.
        assertEquals(1, gson.fromJson(gson.toJson(body.getData()), Submission.class).getStatus());
    }

    @Test
    public void failedSwitchIsPutBack() throws Exception {
        login();
        final SubmissionHistoryActivity activity = start().get();
        // With the server unreachable, the same toggle must end in the connection toast and the
        // switch turning off again. The two waits run in that order.
        withServerDown(() -> {
            switchOfNine(activity).toggle();
            waitUntil(() -> "Masalah koneksi".equals(ShadowToast.getTextOfLatestToast()));
            waitUntil(() -> !switchOfNine(activity).isChecked());
        });
    }

    @Test
    public void refusedTokenLogsOutAndAsksForLogin() throws Exception {
        login();
        // Resetting the server after login is what gets the token refused in this test. The screen
        // is built directly rather than through start(), because waiting for filled lists would
        // never end here.
        server.reset();
        ActivityController<SubmissionHistoryActivity> controller = Robolectric.buildActivity(SubmissionHistoryActivity.class).setup();
        final SubmissionHistoryActivity activity = controller.get();
        // The refusal shows as a login screen started for a result. The test waits for that
        // request to appear.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Both lists are refused. Both answers are handled before the new login: an answer is
        // posted to the main looper just before its call ends, so the looper runs once more.
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getInstance().callFactory()).dispatcher();
        // runningCallsCount counts calls still executing on OkHttp's dispatcher threads; zero
        // means both list calls have ended.
        waitUntil(() -> calls.runningCallsCount() == 0);
        waitUntil(() -> true);
        // getNext takes the request off the queue. The null peek at the end therefore only passes
        // if the reload asks for no second login.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("request", request.getStringExtra("flag"));
        assertFalse(new SessionManager(context()).isLoggedIn());

        // Logs in again before handing back the result, so that the reload which follows is made
        // with a valid session.
        login();
        // Pausing and stopping first mirrors the screen sitting under the login screen. The result
        // is then delivered, and restart and resume bring the screen back the way the phone would.
        controller.pause().stop();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        controller.restart().resume();
        waitUntil(() -> count(activity, R.id.history_list) == 3);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    /** Taps the waiting row and picks an action in its dialog; the dialog stays open. */
    private static Intent rowAction(SubmissionHistoryActivity activity, int action) {
        // Each call taps the row again and opens a new dialog. The one it clicks is the latest, so
        // older open dialogs do not get in the way.
        row(activity, R.id.submission_list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        // Takes the started intent off the queue, so consecutive calls each return their own
        // intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowDialogOpensEditOrAddPhotoAndTheEditShowsOnReturn() throws Exception {
        login();
        ActivityController<SubmissionHistoryActivity> controller = start();
        SubmissionHistoryActivity activity = controller.get();
        // Both actions carry the waiting submission's id 7. The edit action also carries its price
        // as the string "500000".
        Intent photos = rowAction(activity, R.id.tambah_foto);
        assertEquals(AddPhotoSubmission.class.getName(), photos.getComponent().getClassName());
        assertEquals(7, photos.getIntExtra("id", 0));
        Intent edit = rowAction(activity, R.id.ubah_pengajuan);
        assertEquals(EditSubmission.class.getName(), edit.getComponent().getClassName());
        assertEquals(7, edit.getIntExtra("id", 0));
        assertEquals("500000", edit.getStringExtra("harga"));

        // The list is paused and stopped while the edit form, built from the list's own intent, is
        // in front.
        controller.pause().stop();
        final EditSubmission form = Robolectric.buildActivity(EditSubmission.class, edit).setup().get();
        final EditText price = form.findViewById(R.id.editHarga);
        // Waits until the form has its loaded price and name, so the new values are typed into a
        // form that is already filled.
        waitUntil(() -> "500000".equals(price.getText().toString()) && ((EditText) form.findViewById(R.id.editNama)).length() > 0);
        price.setText("650000");
        ((EditText) form.findViewById(R.id.editEmail)).setText("kos@melati.example");
        ((EditText) form.findViewById(R.id.editWebsite)).setText("melati.example");
        form.findViewById(R.id.submit).performClick();
        waitUntil(() -> "Sukses".equals(ShadowToast.getTextOfLatestToast()));
        // Bringing the list back must reload it. The row then shows the new price with its "Rp "
        // prefix.
        controller.restart().resume();
        waitUntil(() -> "Rp 650000".equals(((TextView) row(activity, R.id.submission_list, 0).findViewById(R.id.price_tv)).getText().toString()));
        // The dialog's edit intent also carries 650000, so the row's data was replaced, not just
        // its label.
        assertEquals("650000", rowAction(activity, R.id.ubah_pengajuan).getStringExtra("harga"));
    }
}
