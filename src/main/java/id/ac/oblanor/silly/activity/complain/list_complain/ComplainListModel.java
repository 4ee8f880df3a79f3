/*
 * Fetches the complaint list over Retrofit and routes the outcome to the presenter. The call is
 * asynchronous, and the callback maps each HTTP status to exactly one presenter method: success
 * with a parsed list, token error, or failure with a message.
 */
package id.ac.oblanor.silly.activity.complain.list_complain;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.ac.oblanor.silly.activity.complain.list_complain.model.ComplainData;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplainListModel implements ComplainListMVP.Model {
    private ComplainListMVP.ModelPresenter mPresenter;
    private APIClient apiClient;

    private static final String TAG = "complainlistmodel";

    public ComplainListModel(ComplainListMVP.ModelPresenter mPresenter){
        this.mPresenter = mPresenter;
        apiClient = RetrofitClient.getInstance().create(APIClient.class);
    }

    @Override
    public void getComplainData(final String token) {
        Call<ApiResponse> complainListAPI = apiClient.getComplainData(token);

        complainListAPI.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if(response.code() == 200){
                    Gson gson = new Gson();

                    Log.d("mytoken", "onResponse: token used");
                    Log.d("complainresponse", "onResponse: "+gson.toJson(response.body().getData()));
                    // The data field is round-tripped through JSON to turn it into
                    // ArrayList<ComplainData>; a null data becomes the JSON null and parses to
                    // null, which the presenter turns into an empty list.
                    ArrayList<ComplainData> complainDatas = gson.fromJson(gson.toJson(response.body().getData()), new TypeToken<ArrayList<ComplainData>>(){}.getType());
                    mPresenter.onRequestSuccess(complainDatas);
                } else if(response.code() == 201){
                    mPresenter.onTokenError();
                } else {
                    Log.d("complainlistmodel", "onResponse: "+response.code()+" "+response.message());
                    // error responses usually carry no parsed body
                    mPresenter.onRequestFailed(response.body() != null ? response.body().getMessage() : response.message());
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Retrofit lands here on network errors and on responses it cannot convert, and
                // the presenter gets a fixed connection message instead of the throwable's text.
                mPresenter.onRequestFailed("masalah koneksi");
            }
        });
    }
}
