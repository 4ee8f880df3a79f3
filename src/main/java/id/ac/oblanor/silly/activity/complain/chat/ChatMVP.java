/*
 * Contracts that wire the chat screen into a model-view-presenter split. The presenter implements
 * both ViewPresenter, called by the activity, and ModelPresenter, called back by the model when a
 * network call finishes, while the view only receives display commands. Model methods take the
 * session token as a parameter, so the presenter is the one that supplies it.
 */
package id.ac.oblanor.silly.activity.complain.chat;

import id.ac.oblanor.silly.BaseMVP;
import id.ac.oblanor.silly.activity.complain.chat.model.ChatData;

import java.util.ArrayList;

public interface ChatMVP {

    interface View extends BaseMVP.BaseView{
        void updateChatData(ArrayList<ChatData> chatDatas);
        void clearCommentField();
        void addCommentData(ChatData comment);
        void showProgressBar();
        void dismissProgressBar();
    }

    interface Model{
        void getChatData(Integer idComplain, String token);
        void insertComment(Integer complainId,String comment, String token);
    }

    interface ViewPresenter extends BaseMVP.BasePresenter{
        void requestChatData(Integer idComplain);
        void sendComment(Integer complainId,String comment);
    }

    interface ModelPresenter{
        void onChatDataReceived(ArrayList<ChatData> chatDatas);
        void onSuccessInsertComment(ChatData comment);
        void onFailedInsertComment(String message);
        void onRequestDataFailed(String message);
    }
}
