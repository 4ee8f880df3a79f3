/*
 * Lists the logged-in user's submissions in two SubmissionAdapters: the waiting ones from
 * getSubmission (type 1, no status label) and the decided ones from getSubmissionHistory (type 2,
 * labelled accepted or refused). Flipping a row's switch sends the new status through
 * updateSubmissionStatus; on success both lists are fetched again, on failure the row's switch is
 * put back. The add button opens SubmissionActivity, and a row's dialog EditSubmission or
 * AddPhotoSubmission; the lists reload each time the screen comes back to the front. With no
 * session, or a token the server refuses, the user is sent to ProfileActivity to log in.
 */
package id.ac.oblanor.silly.activity.information_history.NewSubmission;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.information_history.adapter.SubmissionAdapter;
import id.ac.oblanor.silly.activity.information_history.model.Submission;
import id.ac.oblanor.silly.activity.profile.ProfileActivity;
import id.ac.oblanor.silly.activity.submission.SubmissionActivity;
import id.ac.oblanor.silly.data.SessionManager;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmissionHistoryActivity extends AppCompatActivity {
    private final int LOGIN_REQUEST = 160;

    private APIClient apiClient;
    private SessionManager sessionManager;
    /**
     * The adapters hold these lists by reference, so a reload refills them in place and
     * notifies the adapter.
     */
    private ArrayList<Submission> submissions = new ArrayList<>(), histories = new ArrayList<>();
    private SubmissionAdapter submissionAdapter, historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission_history);
        setTitle("Pengajuan Saya");
        sessionManager = new SessionManager(this);
        apiClient = RetrofitClient.getInstance().create(APIClient.class);

        submissionAdapter = initList(findViewById(R.id.submission_list), submissions, 1);
        historyAdapter = initList(findViewById(R.id.history_list), histories, 2);

        FloatingActionButton addButton = findViewById(R.id.add_submission_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SubmissionHistoryActivity.this, SubmissionActivity.class));
            }
        });

        showActionBar();

        if (!sessionManager.isLoggedIn()) {
            showRequestLogin();
        }
    }

    /**
     * Runs at start and on every return: from a login, a new submission, an edit or the photos,
     * none of which gives a result that says what changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sessionManager.isLoggedIn()) {
            loadData();
        }
    }

    private SubmissionAdapter initList(RecyclerView recyclerView, List<Submission> list, int type) {
        SubmissionAdapter adapter = new SubmissionAdapter(this, list, type);
        adapter.setSwitchButtonListener(new SubmissionAdapter.SwitchButtonListener() {
            @Override
            public void onClick(boolean isChecked, int id) {
                // Binding a row sets its switch too, and the switch reports that at the end of
                // its animation; only a state that differs from the stored status is the user's.
                if (isChecked == isStoredOn(id)) return;
                updateStatus(id, isChecked ? 1 : 0);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both lists scroll with the page around them.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    /**
     * Reads the status as the adapter shows it: 0 is off, anything else on.
     */
    private boolean isStoredOn(int id) {
        for (List<Submission> list : Arrays.asList(submissions, histories)) {
            for (Submission submission : list) {
                if (submission.getId() == id) return submission.getStatus() != 0;
            }
        }
        return false;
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
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        String token = sessionManager.getUser().getToken();
        apiClient.getSubmission(token).enqueue(new ListCallback(submissions, submissionAdapter));
        apiClient.getSubmissionHistory(token).enqueue(new ListCallback(histories, historyAdapter));
    }

    /**
     * Refills one list from the server's answer.
     */
    private class ListCallback implements Callback<ApiResponse> {
        private List<Submission> list;
        private SubmissionAdapter adapter;

        ListCallback(List<Submission> list, SubmissionAdapter adapter) {
            this.list = list;
            this.adapter = adapter;
        }

        @Override
        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
            if (response.body() == null) {
                showToast("Masalah Layanan");
            } else if (response.body().getStatus_code() == 200) {
                Gson gson = new Gson();
                ArrayList<Submission> data = gson.fromJson(gson.toJson(response.body().getData()),
                        new TypeToken<ArrayList<Submission>>() {
                        }.getType());
                list.clear();
                // An empty list comes as null data.
                if (data != null) list.addAll(data);
                adapter.notifyDataSetChanged();
            } else if (response.body().getStatus_code() == 201) {
                onTokenError();
            } else {
                showToast(response.body().getMessage());
            }
        }

        @Override
        public void onFailure(Call<ApiResponse> call, Throwable t) {
            showToast("Masalah koneksi");
            t.printStackTrace();
        }
    }

    private void updateStatus(final int id, int status) {
        apiClient.updateSubmissionStatus(id, status, sessionManager.getUser().getToken()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.body() != null && response.body().getStatus_code() == 200) {
                    showToast("Status berhasil diubah");
                    // The lists follow the server, so a row bound again shows the stored status.
                    loadData();
                } else if (response.body() != null && response.body().getStatus_code() == 201) {
                    onTokenError();
                } else {
                    showToast("Gagal mengubah status");
                    restoreStatus(id);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showToast("Masalah koneksi");
                restoreStatus(id);
                t.printStackTrace();
            }
        });
    }

    private void restoreStatus(int id) {
        submissionAdapter.restoreStatusData(id);
        historyAdapter.restoreStatusData(id);
    }

    private void onTokenError() {
        // Both lists are fetched at once and may both be refused; the first logs out and asks.
        if (!sessionManager.isLoggedIn()) return;
        sessionManager.logout();
        showRequestLogin();
    }

    private void showRequestLogin() {
        Intent intent = new Intent(this, ProfileActivity.class);
        // With this flag ProfileActivity answers RESULT_OK after a login.
        intent.putExtra("flag", "request");
        startActivityForResult(intent, LOGIN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login onResume loads the lists.
        if (requestCode == LOGIN_REQUEST && resultCode != RESULT_OK) {
            showToast("Anda belum login");
            finish();
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
