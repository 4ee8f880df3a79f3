/*
 * Checks credentials against the server with an asynchronous Retrofit call and turns the outcome
 * into one presenter callback. Each call to checkUser builds a new API client and request,
 * enqueues it, and never blocks the caller.
 */
package id.ac.oblanor.silly.activity.login;

import android.util.Log;

import com.google.gson.Gson;

import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginModel implements LoginMVP.ModelOps {
    private final String  TAG = "LoginModel";
    private LoginMVP.RequiredPresenterOps mPresenter;
    /**
     * Holds the most recent request; each checkUser overwrites it.
     */
    private Call<LoginApiResponse> loginApi;

    public LoginModel(LoginMVP.RequiredPresenterOps presenterOps) {
        mPresenter = presenterOps;
    }

    @Override
    public void checkUser(String username, String password) {
        APIClient apiClient = RetrofitClient.getInstance().create(APIClient.class);
        loginApi = apiClient.login(username, password);
        loginApi.enqueue(new Callback<LoginApiResponse>() {
            @Override
            public void onResponse(Call<LoginApiResponse> call, Response<LoginApiResponse> response) {
                Log.d(TAG, "onResponse: masuk");
                boolean isLogin;
                String message;
                User user = null;
                // A non-2xx HTTP reply is reported with a fixed wrong-credentials message,
                // whatever the server sent.
                if (response.isSuccessful()) {
                    // A 2xx reply can still be a failure: only a status_code of 200 in the body
                    // counts as logged in, and otherwise the body's message is passed on.
                    if (response.body().getStatus_code()==200) {
                        // Success login
                        isLogin = true;
                        Gson gson = new Gson();
                        // The data field is serialized back to JSON and parsed as User, so it must
                        // have User's field names to fill it.
                        user = gson.fromJson(gson.toJson(response.body().getData()), User.class);
                        message = response.body().getMessage();
                    } else {
                        isLogin = false;
                        message = response.body().getMessage();
                    }
                } else {
                    isLogin = false;
                    message = "Username atau password salah!";
                }
                mPresenter.onCheckedUserComplete(isLogin, user, message);
            }

            @Override
            public void onFailure(Call<LoginApiResponse> call, Throwable t) {
                // Network errors and failures to parse the reply both arrive here and are reported
                // as a connection problem.
                mPresenter.onCheckedUserComplete(false, null, "Masalah koneksi!");
            }
        });
    }
}
