/*
 * Mediates between ChatActivity and ChatModel: view requests go to the model with the session
 * user's token, and model callbacks become view updates. The user is read once, at construction,
 * from SessionManager using the view's context, so every request carries that token. The
 * constructor also triggers the view's setup through start(), so the view is ready before any
 * request the caller makes next.
 */
package id.ac.oblanor.silly.activity.complain.chat;

import id.ac.oblanor.silly.activity.complain.chat.model.ChatData;
import id.ac.oblanor.silly.activity.login.User;
import id.ac.oblanor.silly.data.SessionManager;

import java.util.ArrayList;

public class ChatPresenter implements ChatMVP.ViewPresenter, ChatMVP.ModelPresenter {

    private ChatMVP.View mView;
    private ChatMVP.Model mModel;
    private User currentUser;

    public ChatPresenter(ChatMVP.View view){
        this.mView = view;
        // ChatModel keeps this presenter as its ModelPresenter, so the same object receives the
        // network callbacks.
        this.mModel = new ChatModel(this);
        currentUser = new SessionManager(mView.getContext()).getUser();
        start();
    }

    @Override
    public void start() {
        mView.initView();
        mView.initContent();
    }

    @Override
    public void requestChatData(Integer idComplain) {
        // Every request shows the progress bar, and every model callback hides it, so each path
        // must end in dismissProgressBar.
        mView.showProgressBar();
        mModel.getChatData(idComplain, currentUser.getToken());
    }

    @Override
    public void sendComment(Integer complainId, String comment) {
        mView.showProgressBar();
        mModel.insertComment(complainId, comment, currentUser.getToken());
    }

    @Override
    public void onChatDataReceived(ArrayList<ChatData> chatDatas) {
        mView.updateChatData(chatDatas);
        mView.dismissProgressBar();
    }

    @Override
    public void onRequestDataFailed(String message) {
        mView.showToast(message);
        mView.dismissProgressBar();
    }

    @Override
    public void onSuccessInsertComment(ChatData comment) {
        // Clears the input before appending the locally built entry, which the activity then
        // scrolls to.
        mView.clearCommentField();
        mView.addCommentData(comment);
        mView.dismissProgressBar();

    }

    @Override
    public void onFailedInsertComment(String message) {
        mView.showToast(message);
        mView.dismissProgressBar();

    }
}
