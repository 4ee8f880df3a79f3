/*
 * Connects the login screen to the login model and stores the session on success. loginUser shows
 * progress and starts the check, and the model's completion callback hides progress and routes to
 * success or failure.
 */
package id.ac.oblanor.silly.activity.login;

import id.ac.oblanor.silly.data.SessionManager;

public class LoginPresenter implements LoginMVP.RequiredPresenterOps, LoginMVP.PresenterOps {
    // MVP
    private LoginMVP.RequiredViewOps mView;
    private LoginMVP.ModelOps mModel;

    private SessionManager sessionManager;

    public LoginPresenter(LoginMVP.RequiredViewOps view) {
        mView = view;
        mModel = new LoginModel(this);
        // The session manager gets its Context from the view, so the view must be able to supply a
        // Context during construction.
        sessionManager = new SessionManager(mView.getContext());

        // Called last, so the view binds its widgets only after the model and session are ready.
        mView.initView();
    }

    @Override
    public void loginUser(String username, String password) {
        mView.showProgressDialog();
        mModel.checkUser(username, password);
    }

    @Override
    public void onCheckedUserComplete(boolean isLogin, User user, String message) {
        mView.dismissProgressDialog();
        if (isLogin) {
            // finish() in the view does not stop this method, so the session below is still saved
            // after the screen closes.
            mView.onLoginSuccess(user);
            createLoginSession(user);
        } else {
            mView.onLoginFailed(message);
        }
    }

    private void createLoginSession(User user) {
        sessionManager.createLoginSession(user);
    }
}
