/*
 * Fetches one page of education-value detail lines and reports the outcome to the bound view. The
 * request runs only when the inherited requesting flag is clear. It sends the parameters built for
 * the detail URL plus the page number, and switches to the Android main thread so every view
 * callback runs there. The subscriber clears the flag in onNext or onError. It then shows one of
 * four outcomes: the list, an empty-page error "-2", the server's own code and message, or a "-1"
 * error for a null reply or a failed request.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.audiolive.student.contract.CourseValuesContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 教育价值明细,分页
 */
public class CourseValuesLinesPresenter extends RxBasePresenter<CourseValuesContract.View> {

    /**
     * A call made while a request is in flight does nothing: no loading view and no request. The
     * flag is cleared only inside the subscriber's onNext and onError.
     */
    public void getCourseValuesLines(int page) {
        if (!isRequesting()) {
            requesting = true;
            if (view != null) {
                view.showLoadingView();
            }
            Map<String, String> params = buildParams(ApiUrls.getInstance().getCourseValuesLinesUrl());
            // The page goes out as its decimal string, e.g. 3 becomes "3"; no range check is done
            // here.
            params.put("page", "" + page);
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCourseValuesLinesUrl(),
                    new TypeToken<ResultInfo<ResultList<CourseValuesLines>>>() {
                    }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultInfo<ResultList<CourseValuesLines>>>() {
                        // onCompleted only tells the view to finish; requesting was already
                        // cleared in onNext.
                        @Override
                        public void onCompleted() {
                            if (view != null) {
                                view.complete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The flag is cleared before the view check, so a detached view still
                            // frees the presenter for the next call.
                            requesting = false;
                            if (view != null) {
                                view.showErrorView("-1", "请求失败,请检查网络连接状态");
                            }
                        }

                        @Override
                        public void onNext(ResultInfo<ResultList<CourseValuesLines>> result) {
                            requesting = false;
                            if (view != null) {
                                if (result != null) {
                                    // Success needs code "1" and a non-null data object; writing
                                    // "1".equals keeps a null code from throwing and sends it to
                                    // the server-message branch.
                                    if ("1".equals(result.getCode()) && result.getData() != null) {
                                        if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                            view.showCourseValuesLines(result.getData().getList());
                                        } else {
                                            // "-2" marks a successful reply with no rows, kept
                                            // apart from the "-1" used for network and format
                                            // failures.
                                            view.showErrorView("-2", "暂无明细");
                                        }
                                    } else {
                                        view.showErrorView(result.getCode(), result.getMsg());
                                    }
                                } else {
                                    // A null reply is reported as a format error with the same
                                    // "-1" code as a network failure.
                                    view.showErrorView("-1", "服务器返回数据格式不正确");
                                }
                            }
                        }
                    }));
        }
    }
}
