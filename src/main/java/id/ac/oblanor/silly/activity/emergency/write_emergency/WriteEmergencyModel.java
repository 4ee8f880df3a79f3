/*
 * Sends new emergency reports and category requests to the server through a Retrofit APIClient and
 * turns each reply into a call on the presenter. Both calls are enqueued, so their callbacks run
 * after the method has returned and results never come back as return values. Success depends on
 * the status_code field inside the ApiResponse body, not only on the HTTP status.
 */
package id.ac.oblanor.silly.activity.emergency.write_emergency;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.ac.oblanor.silly.activity.emergency.model.EmergencyCategory;
import id.ac.oblanor.silly.activity.emergency.model.WriteEmergencyRequest;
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

public class WriteEmergencyModel implements WriteEmergencyMVP.Model {

    APIClient apiClient;
    private  final String TAG = "WriteEmergencyModel";
    private WriteEmergencyMVP.ModelPresenter presenter;

    public WriteEmergencyModel(WriteEmergencyMVP.ModelPresenter presenter) {
        this.presenter = presenter;
        // One API client is created per model from the shared RetrofitClient instance.
        apiClient = RetrofitClient.getInstance().create(APIClient.class);
    }

    @Override
    public void insertNewEmergency(MultipartBody.Part image, WriteEmergencyRequest emergencyRequest) {

        // Each text field becomes its own text/plain multipart part; numbers are turned into
        // strings by concatenating with "", so a latitude of -6.2 is sent as "-6.2".
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), emergencyRequest.getToken());
        RequestBody idCategory = RequestBody.create(MediaType.parse("text/plain"), ""+emergencyRequest.getKategoridarurat_id());
        RequestBody content = RequestBody.create(MediaType.parse("text/plain"), emergencyRequest.getIsi());
        RequestBody latitude = RequestBody.create(MediaType.parse("text/plain"), ""+emergencyRequest.getLatitude());
        RequestBody longitude = RequestBody.create(MediaType.parse("text/plain"), ""+emergencyRequest.getLongitude());
        // The argument order, with content before idCategory, must match the parameter order of
        // APIClient.postEmergency, not the order the parts were built in.
        Call<ApiResponse> postEmergencyApi = apiClient.postEmergency(image, token, content, idCategory, latitude, longitude);
        postEmergencyApi.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                Gson gson = new Gson();
                Log.d(TAG, "onResponse1: " + gson.toJson(response.body()));
                // There are two failure paths: an HTTP error reports response.message(), while an
                // HTTP success whose status_code is not 200 reports the server's own message.
                if(response.isSuccessful()){

                    if (response.body().getStatus_code() == 200) {

                        Log.d(TAG, "onResponse2: " + gson.toJson(response.body()));

                        presenter.onEmergencyInserted();
                    }
                    else
                    {
                        Log.d(TAG, "onResponse3: " + gson.toJson(response.body()));

                        presenter.onInsertEmergencyFailed(response.body().getMessage());
                    }
                }
                else {
                    Log.d(TAG, "onResponse: "+ response.code() + " "+response.message());
                    presenter.onInsertEmergencyFailed(response.message());
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A network error or an exception during the call reaches the user only as this
                // fixed message.
                presenter.onInsertEmergencyFailed("Masalah koneksi");
                t.printStackTrace();

            }
        });

    }

    @Override
    public void getEmergencyCategory(String token) {

        Call<ApiResponse> getCategoryAPI = apiClient.getEmergencyCategory(token);
        getCategoryAPI.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Unsuccessful HTTP responses carry no body
                if (response.body() == null) {
                    presenter.onApiRequestFailed("Masalah layanan");
                    return;
                }
                // A 200 delivers the categories, a 201 means the token was rejected, and any other
                // code is reported as a service failure.
                if (response.body().getStatus_code() == 200) {
                    Gson gson = new Gson();
                    // getData is untyped, so it is serialised back to JSON and parsed again into a
                    // list of EmergencyCategory, with fields matched by the names id and nama.
                    ArrayList<EmergencyCategory> categories = gson.fromJson(gson.toJson(response.body().getData()),
                            new TypeToken<ArrayList<EmergencyCategory>>(){}.getType());

                    Log.d("writecomplainmodel", "onResponse: " + categories.size() + " " + gson.toJson(response.body().getData()));

                    presenter.onEmergencyCategoryReceived(categories);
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
