/*
 * Declares the login screen's contract: a presenter whose login takes phone, code and recode
 * strings, and a view that shows loading and the LoginInfo result.
 */
package com.android.audiolive.start.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.start.bean.LoginInfo;

public interface LoginContract {

    interface LoginPresenter<T> extends BaseContract.PresenterContract<T> {
        void login(String phone, String code, String recode);
    }

    interface LoginView extends BaseContract.ViewCallback {
        void showLoadingView();

        void showLoginResult(LoginInfo data);
    }

}
