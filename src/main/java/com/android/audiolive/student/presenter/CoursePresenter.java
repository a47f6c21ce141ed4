/*
 * Loads the two filter lists for course booking: instrument classes and class time slots. Both
 * methods take the same path: show loading, build params for the URL, and send the request with a
 * TypeToken so that the generic ResultInfo wrapper parses. The reply is then observed on the main
 * thread, and the subscription is registered with the base presenter. onNext passes the list on
 * only when the code is "1" and both data and list exist; every other reply becomes an error. Each
 * callback checks the view for null, because the view may detach while a request runs.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.start.bean.InstrumentClass;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.student.contract.CourseSelectContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 约课筛选:乐器分类、上课时间
 */
public class CoursePresenter extends RxBasePresenter<CourseSelectContract.SelectView> {

    public void loadClasses() {
        if (view != null) {
            view.showLoadingView();
        }
        // The same URL getter feeds both the param builder and the request, so the params match
        // the address they are sent to.
        Map<String, String> params = buildParams(ApiUrls.getInstance().getInstrumentClassUrl());
        // addSubscription hands the subscription to RxBasePresenter instead of dropping it.
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getInstrumentClassUrl(),
                new TypeToken<ResultInfo<ResultList<InstrumentClass>>>() {
                }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<InstrumentClass>>>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Any transport or parse failure reaches here and is shown with code
                            // "-1" and a fixed network message.
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<InstrumentClass>> result) {
                        if (view != null) {
                            // Success needs all four checks: a reply with code "1" but a null list
                            // falls to the next branch and shows showErrorView("1", msg).
                            if (result != null && "1".equals(result.getCode()) && result.getData() != null
                                    && result.getData().getList() != null) {
                                view.showClasses(result.getData().getList());
                            } else if (result != null) {
                                // Server-side failures keep the server's own code and message; for
                                // example, a code "0" reply shows its msg.
                                view.showErrorView(result.getCode(), result.getMsg());
                            } else {
                                // Only a null reply gets the fixed format message.
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * Same flow as loadClasses, for the time-slot list; the two calls use separate subscriptions,
     * and each ends in its own complete or error.
     */
    public void loadTimes() {
        if (view != null) {
            view.showLoadingView();
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getCourseTimeUrl());
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCourseTimeUrl(),
                new TypeToken<ResultInfo<ResultList<InstrumentInfo>>>() {
                }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<InstrumentInfo>>>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<InstrumentInfo>> result) {
                        if (view != null) {
                            if (result != null && "1".equals(result.getCode()) && result.getData() != null
                                    && result.getData().getList() != null) {
                                view.showTimes(result.getData().getList());
                            } else if (result != null) {
                                view.showErrorView(result.getCode(), result.getMsg());
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }
}
