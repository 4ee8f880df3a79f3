/*
 * Shows the photos of the submission named by the "id" extra and lets its owner add and delete
 * them. The photos come from getImageSubmission; the add button picks an image from the phone,
 * copies it into the cache and sends it with createPhotoSubmission, after which the list is
 * fetched again; a delete answers with the photos left, which replace the list.
 */
package id.ac.oblanor.silly.activity.submission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.ac.oblanor.silly.Helper.CacheFile;
import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.submission.adapter.ImageSubmissionAdapter;
import id.ac.oblanor.silly.activity.submission.model.PhotoInformation;
import id.ac.oblanor.silly.activity.submission.model.PhotoSubmissionResponse;
import id.ac.oblanor.silly.data.SessionManager;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps one ImageSubmissionAdapter in step with the server for the submission id read once in
 * onCreate. Listing goes through getPhotos and sends no token, while a delete or an add sends the
 * session's token with that id. A delete's answer goes straight into photoCallback and replaces
 * the grid. An add answers only with a status, so a successful add calls getPhotos for a fresh
 * list. The add path runs from the picker's result through onActivityResult into uploadPhoto,
 * which builds a multipart request from a cached copy of the image.
 */
public class AddPhotoSubmission extends AppCompatActivity {
    private final String TAG = "AddPhotoSubmission";
    private final int PICK_IMAGE_REQUEST = 180;

    private APIClient apiClient;
    private SessionManager sessionManager;
    private ImageSubmissionAdapter adapter;
    /**
     * The submission whose photos are shown; a missing extra reads as 0.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo_submission);
        setTitle("Foto Pengajuan");
        sessionManager = new SessionManager(this);
        apiClient = RetrofitClient.getInstance().create(APIClient.class);
        id = getIntent().getIntExtra("id", 0);

        // The adapter starts empty and is filled by the first answer of getPhotos; its delete
        // listener hands the tapped photo to deletePhoto.
        adapter = new ImageSubmissionAdapter(this, new ArrayList<PhotoInformation>(), new ImageSubmissionAdapter.DeleteListener() {
            @Override
            public void onDelete(PhotoInformation photo) {
                deletePhoto(photo);
            }
        });
        RecyclerView photoList = findViewById(R.id.photo_list);
        photoList.setLayoutManager(new GridLayoutManager(this, 2));
        photoList.setAdapter(adapter);

        FloatingActionButton addButton = findViewById(R.id.add_photo_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image type lets any app that offers images answer,
                // and the chosen image comes back as a Uri in onActivityResult under
                // PICK_IMAGE_REQUEST.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });

        showActionBar();
        // Called after the adapter is attached, since the callback writes its answer into that
        // adapter.
        getPhotos();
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

    private void getPhotos() {
        apiClient.getImageSubmission(id).enqueue(photoCallback);
    }

    /**
     * Both the photo list and a delete answer with the submission's photos, so one callback
     * shows either.
     */
    private Callback<PhotoSubmissionResponse> photoCallback = new Callback<PhotoSubmissionResponse>() {
        @Override
        public void onResponse(Call<PhotoSubmissionResponse> call, Response<PhotoSubmissionResponse> response) {
            if (response.body() == null) {
                showToast("Masalah Layanan");
            } else if (response.body().getStatus_code() == 200) {
                Gson gson = new Gson();
                // A submission without photos has null data, which parses to null and is shown
                // as an empty list.
                ArrayList<PhotoInformation> photos = gson.fromJson(gson.toJson(response.body().getData()),
                        new TypeToken<ArrayList<PhotoInformation>>() {
                        }.getType());
                adapter.setPhotos(photos);
            } else if (response.body().getStatus_code() == 201) {
                showToast("Token Error");
            } else {
                showToast(response.body().getMessage());
            }
        }

        @Override
        public void onFailure(Call<PhotoSubmissionResponse> call, Throwable t) {
            showToast("Masalah koneksi");
            t.printStackTrace();
        }
    };

    private void deletePhoto(PhotoInformation photo) {
        // The photo's id is sent as text, and the answer goes to the same callback as the listing,
        // so any answer other than 200 leaves the grid as it was.
        apiClient.deleteImageSubmission(id, String.valueOf(photo.getId()), sessionManager.getUser().getToken())
                .enqueue(photoCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives another result code, and a result can come without data or
        // without a Uri; each of these cases does nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadPhoto(data.getData());
        }
    }

    private void uploadPhoto(Uri uri) {
        File image;
        try {
            // RequestBody.create here takes a File, and the picker gives only a Uri, so the image
            // is first copied into a file; a failed copy stops the upload with a toast and sends
            // nothing.
            image = CacheFile.copy(this, uri);
        } catch (IOException e) {
            showToast("Gambar tidak dapat dibaca");
            e.printStackTrace();
            return;
        }
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), image);
        // The file goes in the multipart field "image" under its cache file name, and the same
        // name is sent again as the plain-text nama part.
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", image.getName(), reqFile);
        RequestBody nama = RequestBody.create(MediaType.parse("text/plain"), image.getName());

        // The submission id is sent as text together with the session's token.
        apiClient.createPhotoSubmission(part, nama, String.valueOf(id), sessionManager.getUser().getToken())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        Log.d(TAG, "onResponse: " + response.code());
                        if (response.body() == null) {
                            showToast("Masalah Layanan");
                        } else if (response.body().getStatus_code() == 200) {
                            showToast("Foto berhasil ditambahkan");
                            // The add's answer carries no photo list, so the grid is fetched again
                            // to show the new photo.
                            getPhotos();
                        } else if (response.body().getStatus_code() == 201) {
                            showToast("Token Error");
                        } else {
                            showToast(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        showToast("Masalah koneksi");
                        t.printStackTrace();
                    }
                });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
