/* Job 19: the submission history's two lists and labels, the status switch, the row dialog, the login gate. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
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

public class SubmissionHistoryTest extends AppTestCase {

    private static SubmissionHistoryActivity start() throws Exception {
        final SubmissionHistoryActivity activity = Robolectric.buildActivity(SubmissionHistoryActivity.class).setup().get();
        waitUntil(() -> count(activity, R.id.history_list) == 3);
        return activity;
    }

    private static int count(SubmissionHistoryActivity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    private static View row(SubmissionHistoryActivity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 3000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String status(SubmissionHistoryActivity activity, int position) {
        return ((TextView) row(activity, R.id.history_list, position).findViewById(R.id.status_tv)).getText().toString();
    }

    /** The switch of the history's second row, submission 9, accepted and switched off. */
    private static SwitchButton switchOfNine(SubmissionHistoryActivity activity) {
        return row(activity, R.id.history_list, 1).findViewById(R.id.switch_btn);
    }

    @Test
    public void listsWaitingAndDecidedSubmissions() throws Exception {
        login();
        SubmissionHistoryActivity activity = start();
        assertEquals(1, count(activity, R.id.submission_list));
        View waiting = row(activity, R.id.submission_list, 0);
        assertEquals("Kos Putri Melati", ((TextView) waiting.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.GONE, waiting.findViewById(R.id.status_tv).getVisibility());
        assertEquals("Pengajuan ditolak", status(activity, 0));
        assertEquals("Permintaan diterima", status(activity, 2));
    }

    @Test
    public void switchSendsTheNewStatus() throws Exception {
        login();
        SubmissionHistoryActivity activity = start();
        switchOfNine(activity).toggle();
        waitUntil(() -> "Status berhasil diubah".equals(ShadowToast.getTextOfLatestToast()));
        ApiResponse body = RetrofitClient.getInstance().create(APIClient.class).getSubmissionDetail(9).execute().body();
        Gson gson = new Gson();
        assertEquals(1, gson.fromJson(gson.toJson(body.getData()), Submission.class).getStatus());
    }

    @Test
    public void failedSwitchIsPutBack() throws Exception {
        login();
        final SubmissionHistoryActivity activity = start();
        withServerDown(() -> {
            switchOfNine(activity).toggle();
            waitUntil(() -> "Masalah koneksi".equals(ShadowToast.getTextOfLatestToast()));
            waitUntil(() -> !switchOfNine(activity).isChecked());
        });
    }

    @Test
    public void refusedTokenLogsOutAndAsksForLogin() throws Exception {
        login();
        server.reset();
        final SubmissionHistoryActivity activity = Robolectric.buildActivity(SubmissionHistoryActivity.class).setup().get();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("request", request.getStringExtra("flag"));
        assertFalse(new SessionManager(context()).isLoggedIn());

        login();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        waitUntil(() -> count(activity, R.id.history_list) == 3);
    }

    @Test
    public void rowDialogOpensEditOrAddPhoto() throws Exception {
        login();
        SubmissionHistoryActivity activity = start();
        row(activity, R.id.submission_list, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ubah_pengajuan).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditSubmission.class.getName(), edit.getComponent().getClassName());
        assertEquals(7, edit.getIntExtra("id", 0));
        assertEquals("500000", edit.getStringExtra("harga"));
        dialog.findViewById(R.id.tambah_foto).performClick();
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddPhotoSubmission.class.getName(), photos.getComponent().getClassName());
        assertEquals(7, photos.getIntExtra("id", 0));
    }
}
