/*
 * Loads a page of the teachers the user follows and passes them to the view. Each accepted call
 * sends one request, and its reply is handled on the main thread. The reply becomes either a list
 * for showFollows or an error through showErrorView. Calls are gated by the inherited requesting
 * flag.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.student.bean.FollowTearchsInfo;
import com.android.audiolive.student.contract.FollowContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 关注的老师
 */
public class FollowTeacherPresenter extends RxBasePresenter<FollowContract.FollowView> implements
        FollowContract.FollowPresenter<FollowContract.FollowView> {

    /**
     * Loads one page of followed teachers. A call is ignored while isRequesting() reports true.
     * requesting is set after the loading view is shown, and cleared in onError or onNext.
     */
    @Override
    public void loadFollows(int page) {
        if (!isRequesting()) {
            // The loading view is shown before requesting is set, the reverse of the order in
            // CourseListPresenter. Both steps still run before the request is sent.
            if (view != null) {
                view.showLoadingView();
            }
            requesting = true;
            Map<String, String> params = buildParams(ApiUrls.getInstance().getAttentionListUrl());
            params.put("page", "" + page);
            addSubscription(
                    ApiRequest.create().requestObject(ApiUrls.getInstance().getAttentionListUrl(),
                            new TypeToken<ResultInfo<ResultList<FollowTearchsInfo>>>() {
                            }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        // onCompleted is empty, so the view gets no complete() call and hears only
                        // through showFollows or showErrorView.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            requesting = false;
                            if (view != null) {
                                // On this path the first argument is the fixed connection text and
                                // the second is the throwable's message, not a code and message
                                // pair as in onNext.
                                view.showErrorView("请求失败,请检查网络连接状态", e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            requesting = false;
                            if (view != null) {
                                if (o != null) {
                                    ResultInfo<ResultList<FollowTearchsInfo>> info = (ResultInfo<ResultList<FollowTearchsInfo>>) o;
                                    // A non-"1" code or a null data both show the server's code
                                    // and message. A present but null or empty list shows "-2"
                                    // with a no-more-items text.
                                    if (!"1".equals(info.getCode()) || info.getData() == null) {
                                        view.showErrorView(info.getCode(), info.getMsg());
                                        return;
                                    }
                                    if (info.getData().getList() != null && info.getData().getList().size() > 0) {
                                        view.showFollows(info.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "没有更多了");
                                    }
                                } else {
                                    // A null reply passes the connection text first and the format
                                    // message second, matching the order used in onError.
                                    view.showErrorView("请求失败,请检查网络连接状态", "服务器返回数据格式不正确");
                                }
                            }
                        }
                    })
            );
        }
    }
}
