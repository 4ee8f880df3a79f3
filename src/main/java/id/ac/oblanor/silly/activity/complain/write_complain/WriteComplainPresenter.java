/*
 * Connects the write-complaint view to its model. On construction it checks the stored session:
 * when logged in it sets up the screen, asks for permissions and requests the categories, and
 * otherwise it shows a login prompt. Submitting attaches the session token and the optional photo,
 * then hands off to the model. The model's asynchronous callbacks are forwarded to the view as a
 * success, a toast or a login prompt.
 */
package id.ac.oblanor.silly.activity.complain.write_complain;

import android.content.Context;
import android.util.Log;

import id.ac.oblanor.silly.activity.complain.write_complain.model.ComplainCategory;
import id.ac.oblanor.silly.activity.complain.write_complain.model.WriteComplainRequest;
import id.ac.oblanor.silly.data.SessionManager;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WriteComplainPresenter implements WriteComplainMVP.ViewPresenter, WriteComplainMVP.ModelPresenter {
    private final String TAG = "ComplainPresenter";
    private WriteComplainMVP.View mView;
    private WriteComplainMVP.Model mModel;
    private SessionManager sessionManager;

    public WriteComplainPresenter(WriteComplainMVP.View mView) {
        this.mView = mView;
        this.mModel = new WriteComplainModel(this);
        // getContext is called while this constructor runs, so the view must already be able to
        // supply a Context.
        this.sessionManager = new SessionManager(mView.getContext());

        if (sessionManager.isLoggedIn()) {
            mView.initView();
            mView.requestPermission();
            mModel.getComplainCategory(sessionManager.getUser().getToken());
        } else {
            mView.showLoginRequest();
        }
    }


    @Override
    public void registerComplain(File myFile, WriteComplainRequest request) {
        mView.showSubmitDialog();
        // The token comes from the session at submit time and overwrites whatever the caller put
        // in the request.
        request.setToken(sessionManager.getUser().getToken());
        MultipartBody.Part part = null;
        // With no photo the part stays null, and the model receives null.
        if (myFile != null) {
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), myFile);
            part = MultipartBody.Part.createFormData("image", myFile.getName(), reqFile);
        }

        mModel.insertNewComplain(part, request);
    }

    @Override
    public void insertPhotoToGallery(Context context, String path) {
    }


    @Override
    public void onTokenInvalid() {
        // Ends the stored session before showing the login prompt.
        sessionManager.logout();
        mView.showLoginRequest();
    }

    @Override
    public void onComplainInserted() {
        mView.onPostComplainSuccess();
    }

    @Override
    public void onInsertComplainFailed(String label) {
        Log.d(TAG, "onInsertComplainFailed: " + label);
        mView.showToast(label);
    }

    @Override
    public void onComplainCategoryReceived(ArrayList<ComplainCategory> complainCategories) {
        mView.setComplainCategories(complainCategories);
    }

    @Override
    public void onApiRequestFailed(String label) {
        mView.showToast(label);
    }
}
