/*
 * Sits between the complaint-list screen and its model, and holds the session so it can supply the
 * token and clear it. Construction runs the view setup, then fetches at once if the user is logged
 * in or asks for login otherwise. A token error logs the user out and asks for login again.
 */
package id.ac.oblanor.silly.activity.complain.list_complain;

import id.ac.oblanor.silly.activity.complain.list_complain.model.ComplainData;
import id.ac.oblanor.silly.data.SessionManager;

import java.util.ArrayList;

public class ComplainListPresenter implements ComplainListMVP.ViewPresenter, ComplainListMVP.ModelPresenter {

    private ComplainListMVP.View mView;
    private ComplainListMVP.Model mModel;
    private SessionManager sessionManager;

    public ComplainListPresenter(ComplainListMVP.View mView){
        this.mView = mView;
        mModel = new ComplainListModel(this);
        sessionManager = new SessionManager(mView.getContext());

        mView.initView();
        mView.initContent();

        if(sessionManager.isLoggedIn()){
            requestComplainList();
        } else {
            mView.showRequestLogin();
        }
    }

    @Override
    public void requestComplainList() {
        mView.showProgressDialog();
        // Assumes a logged-in session, since getUser() supplies the token sent with the request.
        mModel.getComplainData(sessionManager.getUser().getToken());
    }

    @Override
    public void onRequestSuccess(ArrayList<ComplainData> list) {
        mView.dismissProgressDialog();
        // A null from the model becomes an empty list, so the view never receives null.
        mView.onComplainDataReceived(list == null ?  new ArrayList<ComplainData>() : list);
    }

    @Override
    public void onRequestFailed(String message) {
        mView.dismissProgressDialog();
        mView.showToast(message);
    }

    @Override
    public void onTokenError() {
        // The fetch has ended, so its dialog goes before the login screen opens.
        mView.dismissProgressDialog();
        sessionManager.logout();
        mView.showRequestLogin();
    }
}
