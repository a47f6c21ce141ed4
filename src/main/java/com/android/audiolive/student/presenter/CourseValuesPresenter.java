/*
 * Loads the full list of course vouchers (education values) in one unpaged request and hands it to
 * the bound view. A call is ignored while the inherited requesting flag is set. The reply is
 * observed on the Android main thread. onNext or onError clears the flag and then maps the reply
 * to the list, an empty-list error "-2", the server's code and message, or a "-1" error.
 * onCompleted only calls the view's complete.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.audiolive.student.contract.CourseValuesContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 教育价值(课程券)
 */
public class CourseValuesPresenter extends RxBasePresenter<CourseValuesContract.View> {

    /**
     * Repeated calls while a request is pending are dropped silently, with no loading view shown.
     */
    public void getCourseValues() {
        if (!isRequesting()) {
            requesting = true;
            if (view != null) {
                view.showLoadingView();
            }
            // Only the base parameters built for the URL are sent; there is no page field, so the
            // whole list arrives in one reply.
            Map<String, String> params = buildParams(ApiUrls.getInstance().getCourseValuesUrl());
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCourseValuesUrl(),
                    new TypeToken<ResultInfo<ResultList<CourseValuesItem>>>() {
                    }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultInfo<ResultList<CourseValuesItem>>>() {
                        @Override
                        public void onCompleted() {
                            if (view != null) {
                                view.complete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Clearing the flag before touching the view lets the next call
                            // proceed even if the view has detached.
                            requesting = false;
                            if (view != null) {
                                view.showErrorView("-1", "请求失败,请检查网络连接状态");
                            }
                        }

                        @Override
                        public void onNext(ResultInfo<ResultList<CourseValuesItem>> result) {
                            requesting = false;
                            if (view != null) {
                                if (result != null) {
                                    // Code "1" with non-null data is the only success path; a null
                                    // code fails the equals check and is passed to the view as is.
                                    if ("1".equals(result.getCode()) && result.getData() != null) {
                                        if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                            view.showCourseValues(result.getData().getList());
                                        } else {
                                            // An empty or missing list under a success code
                                            // becomes error "-2" rather than an empty list on
                                            // screen.
                                            view.showErrorView("-2", "暂无可用课程");
                                        }
                                    } else {
                                        view.showErrorView(result.getCode(), result.getMsg());
                                    }
                                } else {
                                    // A null reply object is treated as a format error and shares
                                    // code "-1" with network failures.
                                    view.showErrorView("-1", "服务器返回数据格式不正确");
                                }
                            }
                        }
                    }));
        }
    }
}
