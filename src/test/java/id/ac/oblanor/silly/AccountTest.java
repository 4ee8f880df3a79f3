/* Login and the account screen: the session, the login prompt and its return to the caller, registration, logout. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.ac.oblanor.silly.activity.complain.write_complain.WriteComplainActivity;
import id.ac.oblanor.silly.activity.information_history.NewSubmission.SubmissionHistoryActivity;
import id.ac.oblanor.silly.activity.login.LoginActivity;
import id.ac.oblanor.silly.activity.login.User;
import id.ac.oblanor.silly.activity.profile.ProfileActivity;
import id.ac.oblanor.silly.data.SessionManager;

/**
 * Every test starts with the server back in its seeded state, so an account registered or a
 * session stored by one test is not on the server in the next. Activities built separately do not
 * pass results to each other, so each result is handed back by hand with receiveResult.
 */
public class AccountTest extends AppTestCase {

    /**
     * Only the right pair of username and password may finish the screen; a wrong password must
     * leave it open with no session stored.
     */
    @Test
    public void loginStoresSessionOnlyForGoodCredentials() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView warning = login.findViewById(R.id.warning_et);
        logIn(login, USERNAME, "salah");
        // The login answer arrives through the main looper, so waitUntil keeps idling it until the
        // warning turns visible.
        waitUntil(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("Username atau password salah!", warning.getText().toString());
        // Both parts must be false: the screen stays open and SessionManager holds no user.
        assertFalse(login.isFinishing() || new SessionManager(context()).isLoggedIn());

        logIn(login, USERNAME, PASSWORD);
        // The screen finishing is the sign that the success path ran, so the result intent is read
        // only after it.
        waitUntil(login::isFinishing);
        User user = (User) shadowOf(login).getResultIntent().getSerializableExtra("user");
        assertEquals("Warga Lamongan", user.getNama());
        // Matching tokens tie the user returned to the caller to the session that was stored.
        assertEquals(user.getToken(), new SessionManager(context()).getUser().getToken());
    }

    /**
     * login() stores the session directly, so the profile opens in its logged-in state without any
     * login screen.
     */
    @Test
    public void profileShowsUserOpensSubmissionsAndLogsOut() throws Exception {
        login();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(USERNAME, ((TextView) profile.findViewById(R.id.user_id_tv)).getText().toString());
        assertEquals("Warga Lamongan", ((TextView) profile.findViewById(R.id.user_name_tv)).getText().toString());
        profile.findViewById(R.id.submission).performClick();
        // getNextStartedActivity takes the intent off the queue, so the check after logout does
        // not see this one again.
        assertEquals(SubmissionHistoryActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.logout).performClick();
        assertTrue(profile.isFinishing());
        // Logout both closes the screen and clears the stored session.
        assertFalse(new SessionManager(context()).isLoggedIn());
    }

    @Test
    public void loginFromPromptReturnsToTheForm() throws Exception {
        WriteComplainActivity form = Robolectric.buildActivity(WriteComplainActivity.class).setup().get();
        // No session exists here, so the form's first started activity is the profile screen
        // opened as a login prompt; its intent is kept to return the result with.
        Intent profileIntent = shadowOf(form).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        assertEquals("Mohon login terlebih dahulu", ((TextView) profile.findViewById(R.id.profile_label)).getText().toString());
        // In prompt mode the user details are hidden and only the label asks for login.
        assertEquals(View.GONE, profile.findViewById(R.id.user_detail_layout).getVisibility());

        profile.findViewById(R.id.login_tv).performClick();
        Intent loginIntent = shadowOf(profile).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        logIn(login, USERNAME, PASSWORD);
        waitUntil(login::isFinishing);
        // Gives the profile the login screen's own result code and intent, as onActivityResult
        // would receive them.
        shadowOf(profile).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(profile.isFinishing());
        // After a successful login from the prompt, the profile closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

        shadowOf(form).receiveResult(profileIntent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        // Five categories reaching the spinner shows that the form went on to load them with the
        // session now stored.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.category_spinner)).getCount() == 5);
    }

    @Test
    public void registrationChecksFieldsThenServerThenLogin() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.registration_tv).performClick();
        // The registration form is a dialog, so it is reached through the latest dialog rather
        // than a started activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View register = dialog.findViewById(R.id.registration_btn);

        // Pressing with every field empty gives the toast and marks the user id field.
        register.performClick();
        assertEquals("Lengkapi data", ShadowToast.getTextOfLatestToast());
        assertEquals("harus diisi", field(dialog, R.id.user_id_et).getError().toString());
        fill(dialog, "abc", "Warga Baru", "rahasia1", "rahasia1");
        // Errors appear as text is set, before the button is pressed; "abc" has three characters,
        // under the six the field needs.
        assertEquals("minimal 6 karakter", field(dialog, R.id.user_id_et).getError().toString());
        fill(dialog, "wargabaru", "Warga Baru", "rahasia1", "rahasia2");
        assertEquals("tulis kembali password", field(dialog, R.id.repassword_et).getError().toString());
        // While a field is still invalid the button only shows a toast and nothing is sent.
        register.performClick();
        assertEquals("Data tidak valid", ShadowToast.getTextOfLatestToast());
        field(dialog, R.id.repassword_et).setText("rahasia1");
        // The repeat is fixed first and the password changed after, so the match must also be
        // checked when the password field changes.
        field(dialog, R.id.password_et).setText("rahasia2");
        assertEquals("tulis kembali password", field(dialog, R.id.repassword_et).getError().toString());

        fill(dialog, "wargabaru", "Warga Baru", "rahasia1", "rahasia1");
        register.performClick();
        // peekNextStartedActivity leaves the intent in place for the next line; the login screen
        // starts only after the server's answer arrives.
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent loginIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        // The same user id sent again now exists on the server, which refuses it; the dialog stays
        // usable for the retry.
        register.performClick();
        waitUntil(() -> "Gagal Registrasi,\nUsername sudah digunakan".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        logIn(login, "wargabaru", "rahasia1");
        waitUntil(login::isFinishing);
        shadowOf(profile).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The new account's login result, handed back, makes the profile show the name given at
        // registration.
        assertEquals("Warga Baru", ((TextView) profile.findViewById(R.id.user_name_tv)).getText().toString());
    }

    @Test
    public void unreachableServerShowsConnectionProblem() throws Exception {
        // Both screens and the filled dialog are prepared while the server is up, so only the
        // login call and the registration call meet it down.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.registration_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, "wargabaru", "Warga Baru", "rahasia1", "rahasia1");
        withServerDown(() -> {
            logIn(login, USERNAME, PASSWORD);
            TextView warning = login.findViewById(R.id.warning_et);
            waitUntil(() -> warning.getVisibility() == View.VISIBLE);
            assertEquals("Masalah koneksi!", warning.getText().toString());
            dialog.findViewById(R.id.registration_btn).performClick();
            waitUntil(() -> "Gagal Registrasi,\nMasalah koneksi".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /**
     * Only fills the two fields and presses the button; callers wait for the answer themselves.
     */
    private static void logIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username_et)).setText(username);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Sets all six fields in order; phone and identity are always the same values, and each
     * setText runs the field checks at once.
     */
    private static void fill(Dialog dialog, String userId, String name, String password, String repeated) {
        field(dialog, R.id.user_id_et).setText(userId);
        field(dialog, R.id.username_et).setText(name);
        field(dialog, R.id.telp_et).setText("081234567891");
        field(dialog, R.id.identity_et).setText("3524010101900002");
        field(dialog, R.id.password_et).setText(password);
        field(dialog, R.id.repassword_et).setText(repeated);
    }

    private static EditText field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }
}
