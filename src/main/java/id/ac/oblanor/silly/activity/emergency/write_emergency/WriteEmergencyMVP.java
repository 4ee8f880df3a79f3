/*
 * Defines the contracts that connect the emergency-report screen, its presenter and its network
 * model. The presenter drives the View. The View calls the presenter through ViewPresenter, and
 * the presenter starts work on the Model. The Model reports its asynchronous outcomes back only
 * through ModelPresenter callbacks, so results never reach the View directly.
 */
package id.ac.oblanor.silly.activity.emergency.write_emergency;

import android.content.Context;

import id.ac.oblanor.silly.activity.emergency.model.EmergencyCategory;
import id.ac.oblanor.silly.activity.emergency.model.WriteEmergencyRequest;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;

public interface WriteEmergencyMVP {

    interface View {

        Context getContext();

        void setCurrentAddress(String address);

        void initView();

        void requestPermission();

        void requestCurrentLocation();

        void setEmergencyCategories(ArrayList<EmergencyCategory> emergencyCategories);

        void showToast(String message);

        void showLoginRequest();

        void showSubmitDialog();

        void onPostEmergencySuccess();

        void displayLocationSettingsRequest();

    }

    interface Model {
        /**
         * Returns nothing; the outcome arrives later as onEmergencyInserted or
         * onInsertEmergencyFailed.
         */
        void insertNewEmergency(MultipartBody.Part image, WriteEmergencyRequest emergencyRequest);

        /**
         * The outcome arrives later as onEmergencyCategoryReceived, onTokenInvalid or
         * onApiRequestFailed.
         */
        void getEmergencyCategory(String idToken);
    }

    interface ViewPresenter {

        void registerEmergency(File imageFile, WriteEmergencyRequest emergencyRequest);

        void insertPhotoToGallery(Context context, String path);

    }

    interface ModelPresenter {

        /**
         * Raised when the category request comes back with status code 201.
         */
        void onTokenInvalid();

        void onEmergencyInserted();

        void onApiRequestFailed(String message);

        void onInsertEmergencyFailed(String message);

        void onEmergencyCategoryReceived(ArrayList<EmergencyCategory> emergencyCategories);

    }

}
