/*
 * Connects the profile screen to the registration model and the stored session. The constructor
 * wires the view and model, then makes the view set up its widgets and choose between showing the
 * logged-in user and asking for login. Registration requests go to the model, whose callbacks
 * become view actions.
 */
package id.ac.oblanor.silly.activity.profile;

import id.ac.oblanor.silly.activity.login.User;
import id.ac.oblanor.silly.activity.profile.data.request_model.ProfileModel;
import id.ac.oblanor.silly.activity.profile.data.request_model.RegistrationRequest;
import id.ac.oblanor.silly.data.SessionManager;

public class ProfilePresenter implements ProfileMVP.ModelPresenter, ProfileMVP.ViewPresenter {

    private ProfileMVP.View mView;
    private ProfileMVP.Model mModel;
    private SessionManager sessionManager;
    private User currentUser;

    public ProfilePresenter(ProfileMVP.View view){
        this.mView = view;
        // The model receives this presenter as its ModelPresenter, so registration results come
        // back to onNewUserInserted or onInsertFailed.
        this.mModel = new ProfileModel(this);
        this.sessionManager = new SessionManager(mView.getContext());

        // initView has to run before checkCurrentUser, because both view outcomes write to widgets
        // that initView looks up.
        mView.initView();
        checkCurrentUser();
    }

    @Override
    public void registerNewUser(RegistrationRequest data) {
        mModel.insertNewUser(data);
    }

    @Override
    public void onNewUserInserted() {
        // Success opens the login screen instead of calling onRegisterSuccess on the view.
        mView.showLoginActivity();
    }

    @Override
    public void onInsertFailed(String message) {
        mView.onRegisterFailed(message);
    }

    private void checkCurrentUser(){
        if (sessionManager.isLoggedIn()){
            mView.showDetailUser(sessionManager.getUser());
        }else {
            mView.showRequestLogin();
        }
    }
}
