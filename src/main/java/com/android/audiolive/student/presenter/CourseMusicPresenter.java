/*
 * Loads the score images attached to a course id and passes the list to the view. A reply with
 * code "1" and a non-empty list goes to showCourseMusic. An empty or missing list becomes error
 * "-2", other server codes are passed through, and network failures or a null reply become "-1".
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.contract.MusicCourseContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class CourseMusicPresenter extends RxBasePresenter<MusicCourseContract.MusicCourseView> implements MusicCourseContract.MusicCoursePresenter<MusicCourseContract.MusicCourseView> {
    @Override
    public void loadCourseMusic(String courseId) {

        // There is no requesting guard here, so every call shows the loading view and sends a new
        // request.
        if (view != null) {
            view.showLoadingView();
        }
        Map<String, String> map = buildParams(ApiUrls.getInstance().getCoursePaperUrl());
        map.put("course_id", courseId);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCoursePaperUrl(),
                new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
                }.getType(), map, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
                    @Override
                    public void onCompleted() {
                        // This runs only after a normal finish. onError does not reach it, so the
                        // view gets complete only when the stream ends without an error.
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
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> resultInfo) {
                        handleResult(resultInfo);
                    }

                    public void handleResult(ResultInfo<ResultList<MusicCourseInfo>> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // For example, a code "1" reply whose list is empty gives
                                    // showErrorView("-2", ...) rather than showing an empty score
                                    // list.
                                    if (resultInfo.getData().getList() != null && resultInfo.getData().getList().size() > 0) {
                                        view.showCourseMusic(resultInfo.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "暂无乐谱");
                                    }
                                } else {
                                    view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                // A null result is reported with the same "-1" code as a network
                                // failure, but with a format-error message.
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }
}
