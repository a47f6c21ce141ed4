package com.android.audiolive.teacher.presenter;

import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.recharge.bean.OrgOlder;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.audiolive.teacher.contract.PublishOrgCourseContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * Publish screen of an organisation teacher. Weeks, the slot list and cancelling are those of
 * PublishCoursePresenter; publishing one slot creates an order, handed to showOrgOlderInfo.
 */
public class PublishOrgCoursePresenter extends PublishCoursePresenter {

    public void loadData() {
        hideLoading();
    }

    public void loadWeeks(List<WeekInfo> weeks) {
        showWeekList(weeks);
    }

    public void cancelPublish(String courseId) {
        showErrorMessage(courseId);
    }

    /**
     * courseTime is the start of the slot, as formatted by the screen.
     */
    public void publish(String courseTime) {
        if (view != null) {
            view.showLoadingView("1");
        }
        String url = ApiUrls.getInstance().getPublishOrgCourseUrl();
        Map<String, String> params = buildParams(url);
        params.put("course_time", courseTime);
        addSubscription(ApiRequest.create().requestObject(url, new TypeToken<ResultInfo<OrgOlder>>() {
                }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showPublisError("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<OrgOlder>) response);
                    }

                    public void handleResult(ResultInfo<OrgOlder> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    ((PublishOrgCourseContract.PublishCourseView) view).showOrgOlderInfo(resultInfo.getData());
                                } else {
                                    view.showPublisError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                view.showPublisError("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }
}
