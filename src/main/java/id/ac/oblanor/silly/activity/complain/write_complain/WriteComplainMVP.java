/*
 * Contract for the write-complaint screen in a model–view–presenter split. The presenter takes
 * user actions through ViewPresenter and model results through ModelPresenter, and the model makes
 * the network calls. Results flow back asynchronously from the model to ModelPresenter and then to
 * View, so View methods can run after a network round-trip.
 */
package id.ac.oblanor.silly.activity.complain.write_complain;

import android.content.Context;

import id.ac.oblanor.silly.activity.complain.write_complain.model.ComplainCategory;
import id.ac.oblanor.silly.activity.complain.write_complain.model.WriteComplainRequest;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;

public interface WriteComplainMVP {
    interface View{
        void initView();
        Context getContext();
        void requestPermission();
        void requestCurrentLocation();

        void displayLocationSettingsRequest();
        void showSubmitDialog();
        void showLoginRequest();
        void onPostComplainSuccess();
        void showToast(String label);

        void setComplainCategories(ArrayList<ComplainCategory> complainCategories);
    }

    interface ViewPresenter{
        void registerComplain(File myFile, WriteComplainRequest request);
        void insertPhotoToGallery(Context context, String path);
    }

    interface ModelPresenter{

        void onTokenInvalid();
        void onComplainInserted();
        void onInsertComplainFailed(String label);
        void onComplainCategoryReceived(ArrayList<ComplainCategory> complainCategories);
        void onApiRequestFailed(String label);
    }

    interface Model{

        /**
         * part is null when the user attached no photo, because the presenter only builds it for a
         * non-null file.
         */
        void insertNewComplain(MultipartBody.Part part, WriteComplainRequest request);
        void getComplainCategory(String token);
    }

}
