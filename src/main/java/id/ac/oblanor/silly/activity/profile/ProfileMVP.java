/*
 * Contract between the profile screen, its presenter and its model: the activity implements View,
 * ProfilePresenter implements both presenter interfaces, and the model reports the outcome of
 * insertNewUser back through ModelPresenter.
 */
package id.ac.oblanor.silly.activity.profile;

import android.content.Context;

import id.ac.oblanor.silly.activity.login.User;
import id.ac.oblanor.silly.activity.profile.data.request_model.RegistrationRequest;

public interface ProfileMVP {
    interface View {
        void initView();
        void initUserData(User user);
        void showLoginActivity();
        void showDetailUser(User user);
        void showRegistrationDialog();
        void dismissRegistrationDialog();
        void showRequestLogin();
        void showInvalidRegistrationInput();
        Context getContext();
        Boolean isDataValid();
        void onRegisterSuccess();
        void onRegisterFailed(String message);
    }

    interface ViewPresenter{
        void registerNewUser(RegistrationRequest data);
    }

    interface Model{
        void insertNewUser(RegistrationRequest data);
    }

    interface ModelPresenter{
        /**
         * Called by the model once registration succeeds; ProfilePresenter answers by opening the
         * login screen.
         */
        void onNewUserInserted();
        void onInsertFailed(String message);
    }
}
