/*
 * Sends the login request and reports its outcome to the attached view. login marks the presenter
 * busy, shows loading, and builds parameters from the login URL plus phone, code and rec_code. It
 * then subscribes to a request whose callbacks run on the Android main thread. A result code of
 * "1" stores the LoginInfo in UserSession and then shows it; any other code, a null result or a
 * network error goes to showErrorView.
 */
package com.android.audiolive.start.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.start.contract.LoginContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class LoginPresenterImpl extends RxBasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter<LoginContract.LoginView> {
    @Override
    public void login(String phone, String code, String recode) {
        // requesting stays true until onError or handleResult clears it. onCompleted does not touch
        // it.
        requesting = true;
        if (view != null) {
            view.showLoadingView();
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getLoginUrl());
        params.put("phone", phone);
        params.put("code", code);
        params.put("rec_code", recode);
        // The anonymous TypeToken subclass keeps the full generic type ResultInfo<LoginInfo> at
        // runtime so the response can be parsed into it.
        Type jsonType = new TypeToken<ResultInfo<LoginInfo>>() {
        }.getType();
        // The subscription goes to the base presenter's addSubscription; observeOn moves every
        // callback to the main thread because they touch the view.
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getLoginUrl(), jsonType, params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<LoginInfo>>() {
                    @Override
                    public void onCompleted() {
                        if (view!=null){
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        requesting = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                    // Called from onNext. With no view attached the whole result is dropped,
                    // including the session save, and only requesting is cleared.
                    public void handleResult(ResultInfo<LoginInfo> result) {
                        requesting = false;
                        if (view != null) {
                            if (result != null) {
                                // Only the string "1" is success; a code such as "0" sends the
                                // server's own code and message to showErrorView.
                                if ("1".equals(result.getCode())) {
                                    UserSession.getInstance().saveLoginInfo(result.getData());
                                    if (view != null) {
                                        view.showLoginResult(result.getData());
                                    }
                                } else {
                                    if (view != null) {
                                        view.showErrorView(result.getCode(), result.getMsg());
                                    }
                                }
                            } else {
                                if (view != null) {
                                    view.showErrorView("-1", "服务器返回数据格式不正确");
                                }
                            }
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<LoginInfo> result) {
                        handleResult(result);
                    }

                }));
    }
}
