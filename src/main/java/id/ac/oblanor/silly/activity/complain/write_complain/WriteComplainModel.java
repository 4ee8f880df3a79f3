/*
 * Makes the write-complaint network calls through a Retrofit service built in the constructor, and
 * reports each outcome to the presenter passed in. insertNewComplain wraps the request fields as
 * text/plain parts and posts them together with the optional image part. getComplainCategory
 * fetches the category list and turns its untyped data into ComplainCategory objects. Both calls
 * are enqueued, so their results arrive later through ModelPresenter callbacks.
 */
package id.ac.oblanor.silly.activity.complain.write_complain;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.ac.oblanor.silly.activity.complain.write_complain.model.ComplainCategory;
import id.ac.oblanor.silly.activity.complain.write_complain.model.WriteComplainRequest;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WriteComplainModel implements WriteComplainMVP.Model {
    private final String TAG = "WriteComplainModel";
    private WriteComplainMVP.ModelPresenter presenter;
    APIClient apiClient;

    public WriteComplainModel(WriteComplainMVP.ModelPresenter presenter) {
        this.presenter = presenter;
        // The service proxy is created once for each model and reused for both requests.
        apiClient = RetrofitClient.getInstance().create(APIClient.class);
    }

    @Override
    public void insertNewComplain(MultipartBody.Part part, WriteComplainRequest request) {

        // Each field becomes its own text/plain part, so it can travel beside the image in one
        // multipart request.
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), request.getToken());
        // Concatenating with "" turns the boxed values into text. A null id, latitude or longitude
        // becomes the text "null" instead of throwing.
        RequestBody idCategory = RequestBody.create(MediaType.parse("text/plain"), request.getKategoripengaduan_id() + "");
        RequestBody content = RequestBody.create(MediaType.parse("text/plain"), request.getIsi());
        RequestBody latitude = RequestBody.create(MediaType.parse("text/plain"), request.getLatitude() + "");
        RequestBody longitude = RequestBody.create(MediaType.parse("text/plain"), request.getLongitude() + "");


        Gson gson = new Gson();
        // Only logs the serialized image part; it has no effect on the request.
        Log.d(TAG, "insertNewComplain: " + gson.toJson(part));
        Call<ApiResponse> postComplainApi = apiClient.postComplain(part, token, content, idCategory, latitude, longitude);
        postComplainApi.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                Gson gson = new Gson();
                Log.d(TAG, "onResponse1: " + gson.toJson(response.body()));
                // Failure is checked at two levels: first the HTTP status, then the status_code
                // inside the body. A body code of 200 means the complaint was stored, and any
                // other code passes the server's message to the presenter.
                if (response.isSuccessful()) {


                    if (response.body().getStatus_code() == 200) {
                        Log.d(TAG, "onResponse2: " + gson.toJson(response.body()));
                        presenter.onComplainInserted();
                    } else {
                        Log.d(TAG, "onResponse3: " + gson.toJson(response.body()));
                        presenter.onInsertComplainFailed(response.body().getMessage());
                    }
                } else {
                    Log.d(TAG, "onResponse4: " + response.code() + " " + response.message());
                    // For an HTTP error, the response's reason phrase is shown instead of a
                    // message from the body.
                    presenter.onInsertComplainFailed(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Transport failures such as no network or a timeout are reported with a fixed
                // connection-problem label.
                presenter.onInsertComplainFailed("Masalah koneksi");
                t.printStackTrace();
            }
        });
    }

    @Override
    public void getComplainCategory(String token) {
        Call<ApiResponse> getCategoryAPI = apiClient.getComplainCategory(token);
        getCategoryAPI.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A non-2xx status and an empty body both end here with the same service-failure
                // label, so the code below can read the body without a null check.
                if (!response.isSuccessful() || response.body() == null) {
                    presenter.onApiRequestFailed("Masalah layanan");
                    return;
                }
                if (response.body().getStatus_code() == 200) {
                    Gson gson = new Gson();
                    // data is untyped, so it is serialized back to JSON and parsed again with a
                    // TypeToken to get a typed list. For example, [{"id":1,"nama":"Jalan"}]
                    // becomes one ComplainCategory with id 1 and nama "Jalan".
                    ArrayList<ComplainCategory> categories = gson.fromJson(gson.toJson(response.body().getData()), new TypeToken<ArrayList<ComplainCategory>>() {
                    }.getType());
                    Log.d("writecomplainmodel", "onResponse: " + categories.size() + " " + gson.toJson(response.body().getData()));
                    presenter.onComplainCategoryReceived(categories);
                } else if (response.body().getStatus_code() == 201) {
                    presenter.onTokenInvalid();
                } else {
                    presenter.onApiRequestFailed("Masalah layanan");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                presenter.onApiRequestFailed("Masalah koneksi");
                t.printStackTrace();
            }
        });
    }
}
