/*
 * Shows the login form and acts as the View of the login MVP trio. Creating the presenter in
 * onCreate triggers initView, which binds the fields and wires the login button. The button sends
 * the username and password to the presenter. The presenter later calls back to show or hide
 * progress, or to report success or failure. On success the screen returns the User to its caller
 * as an activity result and closes.
 */
package id.ac.oblanor.silly.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.ac.oblanor.silly.R;

public class LoginActivity extends AppCompatActivity implements LoginMVP.RequiredViewOps {

    // MVP
    private LoginMVP.PresenterOps mPresenter;
    private EditText usernameEt;
    private EditText passwordEt;
    private TextView warningTv;

    private Handler mHandler;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the presenter is created, because the presenter
        // constructor calls initView, which looks up views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Created before the presenter so it is ready when onLoginFailed posts its toast.
        mHandler = new Handler(Looper.getMainLooper());
        mPresenter = new LoginPresenter(this);

        setTitle("Login Akun");
        showActionBar();
    }

    @Override
    public void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loggin in");
        progressDialog.setMessage("Mohon menunggu...");
        usernameEt = findViewById(R.id.username_et);
        passwordEt = findViewById(R.id.password_et);
        warningTv = findViewById(R.id.warning_et);

        // Tapping the warning text hides it until the next failed login.
        warningTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warningTv.setVisibility(View.GONE);
            }
        });

        LinearLayout loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id, so the same listener could serve more buttons; only the login
            // button is handled now.
            switch (v.getId()) {
                case R.id.login_btn:
                    mPresenter.loginUser(usernameEt.getText().toString(), passwordEt.getText().toString());
                    break;

            }
        }
    };

    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        // Relies on the theme providing an action bar; without one, setElevation throws once
        // assertions are off.
        assert actionbar != null;
        actionbar.setElevation(0f);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoginSuccess(User user) {
        Intent intent = new Intent();
        // Putting User in an extra requires it to be Parcelable or Serializable; the caller reads
        // it under the key "user".
        intent.putExtra("user", user);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoginFailed(String message) {
        Log.d("loginactitivty", "onLoginFailed: " + message);
        // The toast goes through the main-looper handler, while the warning text below is set
        // directly on the calling thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "Login gagal", Toast.LENGTH_SHORT).show();
            }
        });
        warningTv.setText(message);
        warningTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
