/*
 * Fetches the teacher's organisation course list, one request at a time, and turns the reply into
 * one view call: either the list or an error code with a message. loadCourses sets requesting
 * before the call, and each of handleResult, onError and onCompleted clears it, so isLoading tells
 * a screen whether a load is still out. The request runs through ApiRequest, and its answer is
 * observed on the main thread before any view method is touched.
 */
package com.android.audiolive.teacher.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.teacher.bean.CourseOriItem;
import com.android.audiolive.teacher.contract.CourseOrgContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * Loads the organisation courses of the teacher. requesting is set while a request runs.
 */
public class CourseOrgPresenter extends RxBasePresenter<CourseOrgContract.CourseOrgView> {

    public boolean isLoading() {
        return requesting;
    }

    public void loadCourses() {
        // A second call while one is out returns at once with no view change, so the screen keeps
        // waiting for the first answer.
        if (requesting) {
            return;
        }
        requesting = true;
        if (view != null) {
            view.showLoadingView();
        }
        String url = ApiUrls.getInstance().getOrgCourseListUrl();
        Map<String, String> params = buildParams(url);
        // The anonymous TypeToken keeps the full generic type at run time, so the reply parses
        // into ResultInfo of ResultList of CourseOriItem; onNext casts back to that same type.
        addSubscription(ApiRequest.create().requestObject(url, new TypeToken<ResultInfo<ResultList<CourseOriItem>>>() {
                }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        requesting = false;
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In RxJava an error ends the stream without onCompleted, so this path
                        // must clear the flag itself; "-1" covers a failed network call and an
                        // unreadable body alike.
                        requesting = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<ResultList<CourseOriItem>>) response);
                    }

                    public void handleResult(ResultInfo<ResultList<CourseOriItem>> resultInfo) {
                        requesting = false;
                        if (view != null) {
                            if (resultInfo != null) {
                                // Only code "1" with data counts as success. An empty or null list
                                // then shows "-2", so the view can draw an empty state apart from
                                // real errors; after showCourseValues the stream's onCompleted
                                // still calls complete().
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    if (resultInfo.getData().getList() != null && resultInfo.getData().getList().size() > 0) {
                                        view.showCourseValues(resultInfo.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "暂无课程");
                                    }
                                } else {
                                    view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }
}
