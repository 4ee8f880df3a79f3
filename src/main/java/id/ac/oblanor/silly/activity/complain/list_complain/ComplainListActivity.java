/*
 * Screen that lists the user's complaints and leaves all loading to a presenter, which it talks to
 * through the View interface. Creating the presenter drives setup: it calls initView and
 * initContent, then either starts a fetch, which shows the progress dialog, or opens the login
 * screen. Results come back through onComplainDataReceived or showToast. Returning from the login
 * or write screen triggers a refetch via onActivityResult.
 */
package id.ac.oblanor.silly.activity.complain.list_complain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.complain.list_complain.adapter.ComplainListAdapter;
import id.ac.oblanor.silly.activity.complain.list_complain.model.ComplainData;
import id.ac.oblanor.silly.activity.complain.write_complain.WriteComplainActivity;
import id.ac.oblanor.silly.activity.profile.ProfileActivity;

import java.util.ArrayList;

public class ComplainListActivity extends AppCompatActivity implements ComplainListMVP.View{

    private ComplainListMVP.ViewPresenter presenter;

    /**
     * These request codes tell the two results apart in onActivityResult, so they must stay
     * distinct.
     */
    private final int LOGIN_REQUEST = 150;
    private final int CREATE_COMPLAIN_REQUEST = 151;

    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private ComplainListAdapter complainListAdapter;

    private String TAG = "complainlist";
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_list);

        setTitle("Daftar Komplain");

        // Toasts are posted to this main-thread handler, so showToast may be called from any
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
        // The dialog must exist before the presenter is built, because the presenter constructor
        // calls showProgressDialog straight away when a session is already logged in.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mengambil data");
        progressDialog.setMessage("Mohon menunggu");

        // Must come after setContentView, since the presenter constructor calls initView, which
        // looks up views in the inflated layout.
        presenter = new ComplainListPresenter(this);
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
        switch (item.getItemId()) {
            // The up arrow behaves like the back button, and execution still falls through to the
            // superclass call.
            case android.R.id.home: onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showRequestLogin() {
        Intent intent = new Intent(this, ProfileActivity.class);
        // Sends the profile screen a flag extra with the value complain, and its result comes back
        // under LOGIN_REQUEST.
        intent.putExtra("flag", "complain");
        startActivityForResult(intent, LOGIN_REQUEST);
    }

    @Override
    public void initView() {
        addButton = findViewById(R.id.add_button);
        recyclerView = findViewById(R.id.complain_list);
    }

    @Override
    public void initContent() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivityForResult(new Intent(ComplainListActivity.this, WriteComplainActivity.class), CREATE_COMPLAIN_REQUEST);
            }
        });

        // Reverse layout puts item 0 at the bottom and stacks later items above it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        // Starts with an empty list so the view has an adapter before any data arrives;
        // setComplainDatas later swaps in the fetched list.
        complainListAdapter = new ComplainListAdapter(this, new ArrayList<ComplainData>());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(complainListAdapter);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onComplainDataReceived(ArrayList<ComplainData> complainDatas) {
        complainListAdapter.setComplainDatas(complainDatas);
        // Scrolls to the last index, for example index 4 for five complaints, which the reversed
        // layout draws at the top.
        recyclerView.scrollToPosition(complainDatas.size()-1);
    }

    @Override
    public void showToast(final String message){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast valid even when the activity finishes
                // right after, as it does on the failed-login path.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == LOGIN_REQUEST){
            if(resultCode == RESULT_OK){
                Log.d(TAG, "onActivityResult: login ok");
                presenter.requestComplainList();
            } else {
                Log.d(TAG, "onActivityResult: no login");
                showToast("Anda belum login");
                finish();
            }
        } else if(requestCode == CREATE_COMPLAIN_REQUEST){

            // A cancelled write needs no refresh, so only RESULT_OK refetches the list.
            if(resultCode == RESULT_OK){
                Log.d("complainlist", "new complain created: ");
                presenter.requestComplainList();
            }

        }
    }
}
