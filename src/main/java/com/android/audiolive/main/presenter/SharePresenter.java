/*
 * Loads two invite-related payloads for a share screen: a general invite summary, and invite
 * details selected by a type value. Both methods show a loading state, build parameters through
 * the base class's buildParams, send the request through ApiRequest and observe the answer on the
 * main thread. A response with code "1" is handed to the view as it is. Any other code, a null
 * response or an error from the request goes to showErrorView. Neither method checks for a pending
 * request, so each call issues its own.
 */
package com.android.audiolive.main.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ShareDetails;
import com.android.audiolive.bean.ShareResult;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.main.api.ShareContract;
import com.android.audiolive.net.ApiRequest;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class SharePresenter extends RxBasePresenter<ShareContract.ShareView>
        implements ShareContract.SharePresenter<ShareContract.ShareView> {

    @Override
    public void requestShare() {
        if (view != null) {
            view.showLoadingView();
        }
        // Only the base parameters from buildParams are sent; requestShare adds none of its own.
        String url = ApiUrls.getInstance().getInviteIndexUrl();
        Map<String, String> params = super.buildParams(url);

        addSubscription(ApiRequest.<ShareResult>create().requestObject(
                url,
                new TypeToken<ResultInfo<ShareResult>>() {
                }.getType(),
                params, super.getHeaders(),
                debugMode, debugLog, isEncryptResponse
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ShareResult>>() {
                    @Override
                    public void onNext(ResultInfo<ShareResult> info) {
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
                        // Any error from the request observable reports the fixed code "-1".
                        // onCompleted does not follow onError, so complete() is skipped on this
                        // path.
                        requesting = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    // The outer view check already covers the inner ones; when view is null the
                    // result is dropped without any view call.
                    public void handleResult(ResultInfo<ShareResult> result) {
                        requesting = false;
                        if (view != null) {
                            if (result != null) {
                                // Only the code is tested here, not getData(), so showShareResult
                                // can receive null with code "1".
                                if ("1".equals(result.getCode())) {
                                    if(view != null){
                                        view.showShareResult(result.getData());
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

    @Override
    public void fetchShare(String day) {
        if (view != null) {
            view.showLoadingView();
        }
        String url = ApiUrls.getInstance().getUserInviteInfoUrl();
        Map<String, String> params = super.buildParams(url);
        // The day argument is sent under the "type" key and is not used anywhere else in this
        // method.
        params.put("type",day);

        addSubscription(ApiRequest.<ShareDetails>create().requestObject(
                url,
                new TypeToken<ResultInfo<ShareDetails>>() {
                }.getType(),
                params, super.getHeaders(),
                debugMode, debugLog, isEncryptResponse
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ShareDetails>>() {
                    @Override
                    public void onNext(ResultInfo<ShareDetails> info) {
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
                        requesting = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    public void handleResult(ResultInfo<ShareDetails> result) {
                        requesting = false;
                        if (view != null) {
                            if (result != null) {
                                // As in requestShare, code "1" alone is enough, and
                                // showShareDetails can receive null data.
                                if ("1".equals(result.getCode())) {
                                    if(view != null){
                                        view.showShareDetails(result.getData());
                                    }
                                } else {
                                    if (view != null) {
                                        view.showErrorView(result.getCode(), result.getMsg());
                                    }
                                }
                            } else {
                                // A null result is treated as a malformed response and reported
                                // with code "-1".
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
