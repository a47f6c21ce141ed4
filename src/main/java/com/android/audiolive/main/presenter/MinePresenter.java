/*
 * Supplies an account page with two things: a fixed menu list from DataFactory and the signed-in
 * user's profile from the server. fetchMineItems shows a loading state and delivers the local menu
 * list after a fixed delay. refreshMineItems requests user info, stores it in UserSession and
 * passes it to the view. When the server returns no token, the previously saved token is written
 * into the response before it is stored. View calls are skipped whenever view is null.
 */
package com.android.audiolive.main.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.MineContract;
import com.android.audiolive.main.bean.MineItem;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.start.bean.LoginInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class MinePresenter extends RxBasePresenter<MineContract.MineView>
        implements MineContract.MinePresenter<MineContract.MineView> {
    @Override
    public void fetchMineItems() {
        if (view != null) {
            view.showLoadingView();
        }
        // Handler() with no argument binds to the calling thread's Looper, so this must run on a
        // thread that has one. The 800 ms delay only postpones showing a list that needs no
        // network.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<MineItem> list = DataFactory.getInstance()
                        .getMineItems();

                // view can become null during the delay, so it is checked again when the runnable
                // fires.
                if (view != null) {
                    view.showMineItems(list);
                }
            }
        }, 800);
    }

    @Override
    public void refreshMineItems() {
        // requesting is set without being checked first, so overlapping refreshes all run. It is
        // cleared in handleResult and onError.
        requesting = true;
        if (view != null) {
            view.showLoadingView();
        }
        String url = ApiUrls.getInstance().getUserInfoUrl();
        Map<String, String> params = super.buildParams(url);


        // The response is parsed as ResultInfo of LoginInfo, and the callbacks run on the main
        // thread because of observeOn.
        addSubscription(ApiRequest.<LoginInfo>create().requestObject(
                url,
                new TypeToken<ResultInfo<LoginInfo>>() {
                }.getType(),
                params, super.getHeaders(),
                debugMode, debugLog, isEncryptResponse
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<LoginInfo>>() {
                    @Override
                    public void onNext(ResultInfo<LoginInfo> info) {
                        handleResult(info);
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onCompleted does not follow onError, so the flag is cleared here as well
                        // as in handleResult.
                        requesting = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    public void handleResult(ResultInfo<LoginInfo> result) {
                        requesting = false;
                        // Everything below, including saving to UserSession, sits inside this
                        // check, so a response that arrives with view null is dropped and not
                        // stored.
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode())) {
                                    // Code "1" with null data is shown as an error carrying the
                                    // server's code and message.
                                    if (result.getData() != null) {
                                        // TextUtils.isEmpty treats both null and "" as a missing
                                        // token.
                                        if (TextUtils.isEmpty(result.getData().getUser_token())) {
                                            // 服务器未返回令牌时沿用本地保存的令牌
                                            String userToken = UserSession.getInstance().getUserToken();
                                            result.getData().setUser_token(userToken);
                                        }
                                        // The saved LoginInfo includes the back-filled token, so
                                        // the session and the view receive the same token value.
                                        UserSession.getInstance().saveLoginInfo(result.getData());
                                        if (view != null) {
                                            view.showLoginInfo(result.getData());
                                        }
                                    } else {
                                        if (view != null) {
                                            view.showErrorView(result.getCode(), result.getMsg());
                                        }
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

                })

        );
    }
}
