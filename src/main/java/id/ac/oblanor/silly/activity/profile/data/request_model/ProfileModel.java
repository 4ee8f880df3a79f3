/*
 * Sends a new account to the server's register call through Retrofit and turns the outcome into
 * one ModelPresenter callback: onNewUserInserted, or onInsertFailed with the message to show.
 */
package id.ac.oblanor.silly.activity.profile.data.request_model;

import id.ac.oblanor.silly.activity.profile.ProfileMVP;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileModel implements ProfileMVP.Model {
    private ProfileMVP.ModelPresenter presenter;
    private APIClient apiClient;

    public ProfileModel(ProfileMVP.ModelPresenter presenter) {
        this.presenter = presenter;
        apiClient = RetrofitClient.getInstance().create(APIClient.class);
    }

    @Override
    public void insertNewUser(RegistrationRequest data) {
        Call<ApiResponse> registerApi = apiClient.register(data);
        registerApi.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // Only a body status_code of 200 counts as registered; any other code, such as
                    // a username already taken, carries the server's message for the user.
                    if (response.body().getStatus_code() == 200) {
                        presenter.onNewUserInserted();
                    } else {
                        presenter.onInsertFailed(response.body().getMessage());
                    }
                } else {
                    presenter.onInsertFailed(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                presenter.onInsertFailed("Masalah koneksi");
                t.printStackTrace();
            }
        });
    }
}
