/*
 * Fetches the student's scheduled courses and reports them to the view, with error codes the view
 * can tell apart. "-1" means a network or format failure, "-2" means a successful reply with no
 * courses, and any other code is the server's own refusal. The view first gets
 * showLoadingView("0"), then either showBeginCourses or showErrorView, and complete after a normal
 * finish.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.student.bean.BeginCourseInfo;
import com.android.audiolive.student.contract.BeginCourseContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class BeginCoursePresenter extends RxBasePresenter<BeginCourseContract.BeginCourseView> implements BeginCourseContract.BeginCoursePresenter<BeginCourseContract.BeginCourseView> {
    @Override
    public void loadBeginCourses() {
        // Guarded by the requesting flag, so only one schedule request runs at a time.
        if (!isRequesting()) {
            // The flag is raised before the view callback, so a repeat call made from within
            // showLoadingView is also refused. It is lowered in onError, handleResult and
            // onCompleted.
            requesting = true;
            if (view != null) {
                view.showLoadingView("0");
            }
            // The schedule request sends only what buildParams returns for this URL, with no extra
            // keys.
            Map<String, String> map = buildParams(ApiUrls.getInstance().getStudentScheduleUrl());
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getStudentScheduleUrl(),
                    new TypeToken<ResultInfo<ResultList<BeginCourseInfo>>>() {
                    }.getType(), map, getHeaders(), debugMode, debugLog, isEncryptResponse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultInfo<ResultList<BeginCourseInfo>>>() {
                        @Override
                        public void onCompleted() {
                            // The flag is cleared here as well, which matters if the stream
                            // completes without delivering a result. view.complete never follows
                            // onError, because RxJava delivers only one terminal event.
                            requesting = false;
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

                        @Override
                        public void onNext(ResultInfo<ResultList<BeginCourseInfo>> liveCourseInfoResultInfo) {
                            handleResult(liveCourseInfoResultInfo);
                        }

                        public void handleResult(ResultInfo<ResultList<BeginCourseInfo>> resultInfo) {
                            requesting = false;
                            if (view != null) {
                                if (resultInfo != null) {
                                    if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                        List<BeginCourseInfo> courselist = resultInfo.getData().getList();
                                        // An empty list counts as an error: a code "1" reply with
                                        // zero courses yields showErrorView("-2", ...), not an
                                        // empty showBeginCourses call.
                                        if (courselist != null && courselist.size() > 0) {
                                            view.showBeginCourses(courselist);
                                        } else {
                                            view.showErrorView("-2", "您当前没有预约课程，请赶快约课吧");
                                        }
                                    } else {
                                        // Server refusals keep the server's own code and message,
                                        // so they overlap the local "-1" and "-2" only if the
                                        // server sends those values.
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

}
