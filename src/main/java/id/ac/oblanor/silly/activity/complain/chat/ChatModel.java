/*
 * Performs the two network calls behind the chat screen through a Retrofit APIClient and reports
 * each outcome to the presenter via ChatMVP.ModelPresenter. Both methods return right after
 * enqueue, and results arrive later in the callbacks. Loading turns the response's data field into
 * a list of ChatData. A successful post builds a ChatData locally from the sent text instead of
 * reading one back from the server.
 */
package id.ac.oblanor.silly.activity.complain.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.ac.oblanor.silly.activity.complain.chat.model.ChatData;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatModel implements ChatMVP.Model{

    private APIClient apiClient;
    private ChatMVP.ModelPresenter presenter;
    private Gson gson;

    public ChatModel(ChatMVP.ModelPresenter presenter){
        this.presenter = presenter;
        apiClient = RetrofitClient.getInstance().create(APIClient.class);
        gson = new Gson();
    }

    @Override
    public void getChatData(Integer idComplain, String token) {
        Call<ApiResponse> complainAPI = apiClient.getComplainChat(token, idComplain);

        complainAPI.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("chatmodel", "onResponse: "+gson.toJson(response.body()));
                    // The body's data field is serialised back to JSON and parsed as
                    // ArrayList<ChatData>, turning whatever Gson built for it into typed objects.
                    ArrayList<ChatData> data = gson.fromJson(gson.toJson(response.body().getData()),
                            new TypeToken<ArrayList<ChatData>>(){}.getType());
                    presenter.onChatDataReceived(data);
                }
                else {
                    // Non-2xx replies pass the HTTP reason phrase on as the toast message.
                    presenter.onRequestDataFailed(response.message());
                }
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Any transport failure, such as no connection, maps to one fixed message; the
                // throwable itself is not passed on.
                presenter.onRequestDataFailed("Masalah koneksi");
            }
        });

    }

    @Override
    public void insertComment(Integer complainId, final String comment, String token) {
        Log.d("chatmodel", "insertComment: complainId "+complainId);
        Call<ApiResponse> postCommentAPI = apiClient.postComplainChat(complainId, comment, token);
        postCommentAPI.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // A 2xx HTTP reply is still checked against the status_code in the body; only
                    // 200 counts as a stored comment, and any other value goes to
                    // onRequestDataFailed.
                    if (response.body().getStatus_code() == 200){
                        Log.d("chatmodel", "insert comment: " + response.body().getData());
                        ChatData chatData = new ChatData();
                        chatData.setComment(comment);
                        // Sender 0 is how ChatAdapter marks the logged-in user's own message, so
                        // the new entry is drawn with the user's name and icon.
                        chatData.setSender(0);
                        Date date = Calendar.getInstance().getTime();

                        // The timestamp is the device's current local time in yyyy-MM-dd HH:mm:ss,
                        // the text shown in the row's date field; it does not come from the
                        // server.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String strDate = dateFormat.format(date);

                        chatData.setCreated_at(strDate);

                        presenter.onSuccessInsertComment(chatData);
                    } else {
                        presenter.onRequestDataFailed(response.message());
                    }

                }
                else {
                    // A non-2xx reply to the post goes to onFailedInsertComment; in the presenter
                    // both failure callbacks show a toast and hide the progress bar.
                    presenter.onFailedInsertComment(response.message());
                }
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                presenter.onRequestDataFailed("Masalah koneksi");
            }
        });
    }
}
