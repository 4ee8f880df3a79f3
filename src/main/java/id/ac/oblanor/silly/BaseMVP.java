/*
 * Declares the MVP contracts: presenters that start, views that show messages and build
 * themselves, and model callbacks reporting token errors.
 */
package id.ac.oblanor.silly;

import android.content.Context;

public interface BaseMVP {

    interface BasePresenter {

        void start();
    }

    interface BaseView {

        void showToast(String msg);

        Context getContext();

        void initView();

        void initContent();

        void showLoginRequest();
    }

    interface BaseModelPresenter {

        void onTokenError();
    }
}
