/*
 * Coordinates the emergency-report screen. On construction it checks the stored session: a
 * logged-in user gets the view set up, a permission request and a category load with their token,
 * and anyone else gets a login request. Submissions have the session token attached and the image
 * wrapped as a multipart part before they reach the model. Model callbacks are then forwarded to
 * the view.
 */
package id.ac.oblanor.silly.activity.emergency.write_emergency;

import android.content.Context;
import android.util.Log;

import id.ac.oblanor.silly.activity.emergency.model.EmergencyCategory;
import id.ac.oblanor.silly.activity.emergency.model.WriteEmergencyRequest;
import id.ac.oblanor.silly.data.SessionManager;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WriteEmergencyPresenter  implements WriteEmergencyMVP.ModelPresenter,
        WriteEmergencyMVP.ViewPresenter {

    private final String TAG = "EmergencyPresenter";
    private WriteEmergencyMVP.Model mModel;
    private WriteEmergencyMVP.View mView;
    private SessionManager sessionManager;

    /**
     * The view must already be able to supply a Context, because the constructor uses it at once
     * and immediately calls back into the view.
     */
    public WriteEmergencyPresenter(WriteEmergencyMVP.View mView) {
        this.mView = mView;
        mModel = new WriteEmergencyModel(this);
        sessionManager = new SessionManager(mView.getContext());

        if (sessionManager.isLoggedIn()) {

            mView.initView();
            mView.requestPermission();
            mModel.getEmergencyCategory(sessionManager.getUser().getToken());

        } else {
            mView.showLoginRequest();
        }
    }

    @Override
    public void registerEmergency(File imageFile, WriteEmergencyRequest emergencyRequest) {

        mView.showSubmitDialog();
        // Any token already in the request is replaced by the session's token, so this depends on
        // a stored user being present.
        emergencyRequest.setToken(sessionManager.getUser().getToken());
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        // The image is sent under the form field "image", using the file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), reqFile);
        mModel.insertNewEmergency(body, emergencyRequest);

    }

    @Override
    public void insertPhotoToGallery(Context context, String imagePath) {

    }

    @Override
    public void onTokenInvalid() {
        // A rejected token clears the stored session before the user is asked to log in again.
        sessionManager.logout();
        mView.showLoginRequest();
    }

    @Override
    public void onEmergencyInserted() {
        mView.onPostEmergencySuccess();
    }

    @Override
    public void onApiRequestFailed(String message) {
        mView.showToast(message);
    }

    @Override
    public void onInsertEmergencyFailed(String message) {
        Log.d(TAG, "onInsertComplainFailed: ");
        mView.showToast(message);
    }

    @Override
    public void onEmergencyCategoryReceived(ArrayList<EmergencyCategory> emergencyCategories) {
        mView.setEmergencyCategories(emergencyCategories);
    }

}
