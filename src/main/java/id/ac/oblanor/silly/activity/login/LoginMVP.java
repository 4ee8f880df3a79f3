package id.ac.oblanor.silly.activity.login;

import android.content.Context;

/**
 * The login MVP contracts: the Activity implements RequiredViewOps, the presenter implements
 * PresenterOps and RequiredPresenterOps, and the model implements ModelOps and reports back
 * through RequiredPresenterOps.
 */
public interface LoginMVP {
    interface RequiredViewOps {
        void initView();

        void showProgressDialog();

        void dismissProgressDialog();

        void onLoginSuccess(User user);

        void onLoginFailed(String message);

        Context getContext();
    }

    interface PresenterOps {
        void loginUser(String username, String password);
    }

    interface RequiredPresenterOps {
        /**
         * isLogin tells which outcome happened; user is non-null only on success, and message is
         * always set.
         */
        void onCheckedUserComplete(boolean isLogin, User user, String message);
    }

    interface ModelOps {
        void checkUser(String username, String password);
    }
}
