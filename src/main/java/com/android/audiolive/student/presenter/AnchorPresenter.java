/*
 * Requests a teacher's profile and a teacher's show data from the server and passes each outcome
 * to the bound view. Both methods build a parameter map for their URL, send it through ApiRequest,
 * move the results onto the Android main thread and sort them the same way. A code of "1" with
 * data goes to the success callback, and any other code goes to showErrorView with the server's
 * code and message. A null result or a transport error gets a network-failure message. Only
 * loadAnchor uses the requesting flag to refuse overlapping calls.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.student.bean.AnchorInfo;
import com.android.audiolive.student.bean.CourseAnchorData;
import com.android.audiolive.student.contract.AnchorContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class AnchorPresenter extends RxBasePresenter<AnchorContract.AnchorView>
        implements AnchorContract.AnchorPresenter<AnchorContract.AnchorView> {
    @Override
    public void loadAnchor(final String teacherId) {
        if (!isRequesting()) {
            if (view != null) {
                view.showLoadingView();
            }
            // The flag is set before the request is sent and cleared in onError or handleResult,
            // so a second call made while this one is pending does nothing.
            requesting = true;
            Map<String, String> map = buildParams(ApiUrls.getInstance().getTeacherInfoUrl());
            map.put("teacher_id", teacherId);
            // The anonymous TypeToken subclass keeps the full generic type ResultInfo<AnchorInfo>
            // at runtime so the response can be parsed into it. Observing on the main thread is
            // needed because every callback touches the view.
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getTeacherInfoUrl(),
                    new TypeToken<ResultInfo<AnchorInfo>>() {
                    }.getType(), map, getHeaders(), debugMode, debugLog, isEncryptResponse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultInfo<AnchorInfo>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            requesting = false;
                            if (view != null) {
                                // Here the first argument is the fixed network-failure text and
                                // the second is the exception message, whereas handleResult passes
                                // the server code first.
                                view.showErrorView("请求失败,请检查网络连接状态", e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(ResultInfo<AnchorInfo> anchorInfoResultInfo) {
                            handleResult(anchorInfoResultInfo);
                        }

                        public void handleResult(ResultInfo<AnchorInfo> anchorInfoResultInfo) {
                            requesting = false;
                            if (view != null) {
                                if (anchorInfoResultInfo != null) {
                                    // Both conditions are needed: a reply with code "1" but null
                                    // data falls through to the error branch and carries that
                                    // code.
                                    if ("1".equals(anchorInfoResultInfo.getCode()) && anchorInfoResultInfo.getData() != null) {
                                        view.showUserInfo(anchorInfoResultInfo.getData());
                                    } else {
                                        view.showErrorView(anchorInfoResultInfo.getCode(), anchorInfoResultInfo.getMsg());
                                    }
                                } else {
                                    view.showErrorView("请求失败,请检查网络连接状态", "服务器返回数据格式不正确");
                                }
                            }
                        }
                    }));
        }
    }

    @Override
    public void uploadAnchorInfo(String teacher_id,String orders, String instrument_id) {
        // Unlike loadAnchor, this method neither checks nor sets the requesting flag, so each call
        // shows the loading view and sends its own request.
        if (view != null) {
            view.showLoadingView();
        }
        Map<String, String> map = buildParams(ApiUrls.getInstance().getTeacherShowUrl());
        // The request keys here are "teacher", "type" (filled from the orders argument) and
        // "instrument_id", not the "teacher_id" key used by loadAnchor.
        map.put("teacher", teacher_id);
        map.put("type",orders);
        map.put("instrument_id", instrument_id);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getTeacherShowUrl(),
                new TypeToken<ResultInfo<CourseAnchorData>>() {
                }.getType(), map, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CourseAnchorData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView("请求失败,请检查网络连接状态", e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<CourseAnchorData> resultInfo) {
                        handleResult(resultInfo);
                    }

                    public void handleResult(ResultInfo<CourseAnchorData> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    view.showCourseAnchor(resultInfo.getData());
                                } else {
                                    view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                view.showErrorView("请求失败,请检查网络连接状态", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }
}
