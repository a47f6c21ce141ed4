/*
 * Chooses the screen that follows the splash. onStart acts only when a view is attached, posting a
 * task 2000 ms later on a Handler bound to the calling thread's looper. The task checks the view
 * again, then sends it to home when UserSession reports a login and to login otherwise.
 */
package com.android.audiolive.start.presenter;

import android.os.Handler;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.start.contract.SplashContract;

public class SplashPresenterImpl extends RxBasePresenter<SplashContract.SplashView> implements SplashContract.SplashPresenter<SplashContract.SplashView> {

    @Override
    public void onStart() {
        if (view != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UserSession.getInstance().isLoggedIn()) {
                        goHome();
                    } else {
                        if (view != null) {
                            view.navToLogin();

                        }
                    }
                }
            }, 2000);
        }

    }

    private void goHome() {
        if (view != null) {
            view.navToHome();
        }
    }

}
