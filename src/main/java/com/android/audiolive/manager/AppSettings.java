/*
 * Wraps the course-share request behind a lazily created singleton. getCourseShare builds the
 * common params plus the course id and lets ApiRequest run the call. It then observes on the main
 * thread and turns the ResultInfo answer, or a failure, into a call on the given callback. A null
 * callback makes the request run with its answer dropped.
 */
package com.android.audiolive.manager;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.index.contract.DataRequestApi;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.teacher.bean.CourseShare;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Requests that screens make without a presenter of their own; answers come back on the main
 * thread.
 */
public class AppSettings {

    /**
     * volatile so a thread that sees the reference published by the double-checked lock in
     * getInstance also sees a fully constructed object.
     */
    private static volatile AppSettings instance;

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * The share title, text, picture and link of one of the teacher's courses (a CourseShare).
     */
    public void getCourseShare(String courseId, final DataRequestApi.RequestCallback callback) {
        String url = ApiUrls.getInstance().getCourseShareUrl();
        // buildParams receives the url and returns the params map that the course id is added to.
        // Headers and the debug and encryption flags come from the same static RxBasePresenter
        // settings.
        Map<String, String> params = RxBasePresenter.buildParams(url);
        params.put("course_id", courseId);
        ApiRequest.create().requestObject(url, new TypeToken<ResultInfo<CourseShare>>() {
                }.getType(), params, RxBasePresenter.getHeaders(), RxBasePresenter.debugMode, RxBasePresenter.debugLog,
                RxBasePresenter.isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    // Every transport or parsing failure ends up here and is reported as code "-1"
                    // with a fixed network-failure message, whatever the actual cause.
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        ResultInfo<CourseShare> resultInfo = (ResultInfo<CourseShare>) response;
                        if (callback == null) {
                            return;
                        }
                        // Success needs code "1" and non-null data. Code "1" with null data, or
                        // any other code, goes to onError with the server's own code and message.
                        // For example, code "0" with msg "x" gives onError("0", "x").
                        if (resultInfo != null && "1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                            callback.onSuccess(resultInfo.getData());
                        } else if (resultInfo != null) {
                            callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                        } else {
                            callback.onError("-1", "服务器返回数据格式不正确");
                        }
                    }
                });
    }
}
