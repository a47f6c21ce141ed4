/*
 * Declares the splash contract: the presenter's onStart picks a route, and the view navigates to
 * home or to login.
 */
package com.android.audiolive.start.contract;

import com.android.audiolive.base.BaseContract;

public interface SplashContract {

    interface SplashPresenter<V> extends BaseContract.PresenterContract<V> {
        void onStart();
    }

    interface SplashView extends BaseContract.ViewCallback {
        void navToHome();

        void navToLogin();
    }
}
