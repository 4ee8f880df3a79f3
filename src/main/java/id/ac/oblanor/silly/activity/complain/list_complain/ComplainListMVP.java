/*
 * Contract that ties the complaint-list screen, its presenter and its network model together: the
 * view asks the presenter for data, the presenter calls the model with the session token, and the
 * model reports back through ModelPresenter.
 */
package id.ac.oblanor.silly.activity.complain.list_complain;

import android.content.Context;

import id.ac.oblanor.silly.BaseMVP;
import id.ac.oblanor.silly.activity.complain.list_complain.model.ComplainData;

import java.util.ArrayList;

public interface ComplainListMVP {
    interface View{
        void showRequestLogin();
        void initView();
        void initContent();
        Context getContext();
        void showProgressDialog();
        void dismissProgressDialog();
        void onComplainDataReceived(ArrayList<ComplainData> complainDatas);
        void showToast(String message);
    }

    interface ViewPresenter{
        void requestComplainList();
    }

    interface Model{
        void getComplainData(String token);

    }

    /**
     * Also inherits onTokenError from the base, which the model calls on a 201 response.
     */
    interface ModelPresenter extends BaseMVP.BaseModelPresenter{
        void onRequestSuccess(ArrayList<ComplainData> complainDatas);
        void onRequestFailed(String message);
    }

}
