/*
 * Shows the user's account screen: a signed-in user's ID and name, or a prompt to log in or
 * register, plus links to logout and submission history. onCreate builds a ProfilePresenter, whose
 * constructor calls back into initView and then shows either the user details or the login
 * request, so views are wired before any state is shown. Registration runs through a dialog whose
 * fields are checked as they change and again by isDataValid before the presenter is asked to
 * register. Logging in opens LoginActivity for a result; a successful login closes this screen,
 * passing RESULT_OK to the caller when the "flag" extra was "complain" or "request".
 */
package id.ac.oblanor.silly.activity.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.information_history.NewSubmission.SubmissionHistoryActivity;
import id.ac.oblanor.silly.activity.login.LoginActivity;
import id.ac.oblanor.silly.activity.login.User;
import id.ac.oblanor.silly.activity.profile.data.request_model.RegistrationRequest;
import id.ac.oblanor.silly.data.SessionManager;

import java.util.ArrayList;

public class ProfileActivity extends AppCompatActivity implements ProfileMVP.View {

    /**
     * Request code that onActivityResult uses to recognise a reply from LoginActivity.
     */
    private final int LOGIN_REQUEST_CODE = 170;

    private ProfileMVP.ViewPresenter presenter;
    private LinearLayout loginTv, userDetailLayout;
    private TextView registrationTv, profileLabelTv, userIdTv, usernameTv, telpTv, identityTv;
    private RelativeLayout requestLoginLayout;
    private Dialog dialog;
    private EditText userIdEt, nameEt, telpEt, identityEt, passwordEt, rePasswordEt;
    private Button regisBtn;
    private Handler mHandler;
    /**
     * Caller's "flag" extra; onCreate replaces it with whatever the intent holds, so it is null
     * when the extra is missing, and onActivityResult checks for that.
     */
    private String flag = "";
    private final String TAG = "profileactivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        flag = getIntent().getStringExtra("flag");
        // Handler bound to the main looper so the registration callbacks can show toasts even when
        // called from another thread.
        mHandler = new Handler(Looper.getMainLooper());
        // Must follow setContentView: the presenter's constructor immediately calls initView and
        // then showDetailUser or showRequestLogin, which look up views in this layout.
        presenter = new ProfilePresenter(this);

        LinearLayout logout = findViewById(R.id.logout);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored session, then closes the screen without setting a result.
                SessionManager sessionManager = new SessionManager(ProfileActivity.this);
                sessionManager.logout();
                finish();
            }
        });

        setTitle("Akun Saya");
        showActionBar();

    }

    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        actionbar.setElevation(0);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button; the method still returns the superclass result
        // for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initView() {
        userDetailLayout = findViewById(R.id.user_detail_layout);
        requestLoginLayout = findViewById(R.id.request_login_layout);

        profileLabelTv = findViewById(R.id.profile_label);
        userIdTv = findViewById(R.id.user_id_tv);
        usernameTv = findViewById(R.id.user_name_tv);

        registrationTv = findViewById(R.id.registration_tv);
        loginTv = findViewById(R.id.login_tv);

        loginTv.setOnClickListener(clickListener);
        registrationTv.setOnClickListener(clickListener);

        // The dialog is sized from the window's visible frame: width times 0.9, so a 1080 px frame
        // gives a 972 px wide dialog, and its height wraps its content.
        Rect displayRectangle = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog = new Dialog(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.registration_dialog, null);
        dialog.setContentView(view, new RelativeLayout.LayoutParams((int) (displayRectangle.width() * 0.9f), RelativeLayout.LayoutParams.WRAP_CONTENT));

        userIdEt = dialog.findViewById(R.id.user_id_et);
        nameEt = dialog.findViewById(R.id.username_et);
        telpEt = dialog.findViewById(R.id.telp_et);
        identityEt = dialog.findViewById(R.id.identity_et);
        passwordEt = dialog.findViewById(R.id.password_et);
        rePasswordEt = dialog.findViewById(R.id.repassword_et);
        regisBtn = dialog.findViewById(R.id.registration_btn);

        // User ID, name and password must be at least 6 characters; phone and identity number get
        // no watcher and are only checked for being empty in isDataValid.
        userIdEt.addTextChangedListener(new NameTextWatcher(userIdEt));
        nameEt.addTextChangedListener(new NameTextWatcher(nameEt));
        passwordEt.addTextChangedListener(new NameTextWatcher(passwordEt));
        // The match is re-evaluated when either field changes, so a password edited after its
        // confirmation is caught too; an empty confirmation is left for the emptiness check.
        passwordEt.addTextChangedListener(new RepasswordWatcher(passwordEt, rePasswordEt) {
            @Override
            public void afterTextChanged(Editable s) {
                if (rePasswordEt.length() > 0) {
                    super.afterTextChanged(s);
                }
            }
        });
        rePasswordEt.addTextChangedListener(new RepasswordWatcher(passwordEt, rePasswordEt));

        LinearLayout submissionBtn = findViewById(R.id.submission);
        submissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, SubmissionHistoryActivity.class));
            }
        });

        // Shares clickListener, which tells the login link, the registration link and this button
        // apart by view ID.
        regisBtn.setOnClickListener(clickListener);
    }

    @Override
    public void initUserData(User user) {
        // Same text fill as showDetailUser, but leaves the layout visibility as it is.
        userIdTv.setText(user.getUsername());
        usernameTv.setText(user.getNama());
    }

    @Override
    public void showLoginActivity() {
        // The reply arrives in onActivityResult under LOGIN_REQUEST_CODE.
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
    }

    @Override
    public void showDetailUser(User user) {
        profileLabelTv.setText("Data Pengguna");
        userDetailLayout.setVisibility(View.VISIBLE);
        requestLoginLayout.setVisibility(View.GONE);

        userIdTv.setText(user.getUsername());
        usernameTv.setText(user.getNama());
    }

    @Override
    public void showRegistrationDialog() {
        dialog.setTitle("Pendaftaran");
        dialog.show();
    }

    @Override
    public void dismissRegistrationDialog() {
        dialog.dismiss();
    }

    @Override
    public void showRequestLogin() {
        profileLabelTv.setText("Mohon login terlebih dahulu");

        requestLoginLayout.setVisibility(View.VISIBLE);
        // rel_akun is looked up on every call rather than kept in a field, and is hidden along
        // with the details.
        RelativeLayout rel_akun = findViewById(R.id.rel_akun);
        rel_akun.setVisibility(View.GONE);
        userDetailLayout.setVisibility(View.GONE);
    }

    @Override
    public void showInvalidRegistrationInput() {

    }

    @Override
    public Boolean isDataValid() {
        // Fields are checked in this fixed order and the method stops at the first bad one, so
        // only one toast and one new error appear per call.
        ArrayList<EditText> registrationFields = new ArrayList<>();
        registrationFields.add(userIdEt);
        registrationFields.add(nameEt);
        registrationFields.add(telpEt);
        registrationFields.add(identityEt);
        registrationFields.add(passwordEt);
        registrationFields.add(rePasswordEt);

        for (EditText editText : registrationFields) {

            // An error left by a text watcher (too short, or passwords differ) or by an earlier
            // empty-field check fails validation before the emptiness test.
            if (editText.getError() != null) {
                Toast.makeText(this, "Data tidak valid", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (editText.getText().toString().equals("")) {
                    Toast.makeText(this, "Lengkapi data", Toast.LENGTH_SHORT).show();
                    // Marking the empty field means the next call fails at the error check unless
                    // the user has edited it and the watcher cleared it.
                    editText.setError("harus diisi");
                    return false;
                }
            }

        }

        return true;
    }

    @Override
    public void onRegisterSuccess() {
        Log.d(TAG, "onRegisterSuccess: ");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ProfileActivity.this, "Berhasil registrasi,\nSilahkan Login", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRegisterFailed(final String message) {
        Log.d(TAG, "onRegisterFailed: ");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ProfileActivity.this, "Gagal Registrasi,\n" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled login, leaves this screen open and unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == LOGIN_REQUEST_CODE) {
                // LoginActivity is expected to return the logged-in User as the serializable
                // "user" extra.
                User user = (User) data.getSerializableExtra("user");
                showDetailUser(user);
                Toast.makeText(this, "Login Sukses", Toast.LENGTH_SHORT).show();

                // cek flag
                if (flag != null) {
                    // Only these two flag values send RESULT_OK back; for any other flag the
                    // screen still finishes, with no result set here.
                    if (flag.equals("complain") || flag.equals("request")) {
                        Log.d(TAG, "onActivityResult: complain");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                    }
                }

                // Finishes after any successful login, so the details shown just above are visible
                // only until the screen closes.
                finish();
            }

        }
    }

    /**
     * Instance field initialised when the activity object is constructed, so it is already set
     * when onCreate reaches initView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.registration_tv:
                    showRegistrationDialog();
                    break;

                case R.id.login_tv:
                    showLoginActivity();
                    break;

                case R.id.registration_btn:
                    if (isDataValid()) {
                        // Arguments are passed as user ID, password, name, phone, identity number,
                        // which is not the order the fields appear in the dialog.
                        RegistrationRequest data = new RegistrationRequest(
                                userIdEt.getText().toString(),
                                passwordEt.getText().toString(),
                                nameEt.getText().toString(),
                                telpEt.getText().toString(),
                                identityEt.getText().toString());

                        presenter.registerNewUser(data);

                        // Shown right after the request is handed to the presenter, before any
                        // success or failure is reported; the dialog stays open.
                        Toast.makeText(ProfileActivity.this, "data valid", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Keeps an error on the second field whenever its text differs from the first; two empty
     * fields count as equal and clear the error.
     */
    private class RepasswordWatcher implements TextWatcher {
        EditText passwordField, confirmationField;

        public RepasswordWatcher(EditText passwordField, EditText confirmationField) {
            this.passwordField = passwordField;
            this.confirmationField = confirmationField;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (passwordField.getText().toString().equals(confirmationField.getText().toString()))
                confirmationField.setError(null);
            else
                confirmationField.setError("tulis kembali password");
        }
    }

    /**
     * Flags any field shorter than 6 characters after each edit: "abcde" (5) gets the error,
     * "abcdef" (6) clears it.
     */
    private class NameTextWatcher implements TextWatcher {
        EditText editText;

        public NameTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText.getText().length() < 6)
                editText.setError("minimal 6 karakter");
            else
                editText.setError(null);
        }
    }
}
