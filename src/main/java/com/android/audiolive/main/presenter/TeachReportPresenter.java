/*
 * Fetches one page of teaching reports of a given type and feeds it to the report view. loadReport
 * marks the presenter busy, shows a loading state for the requested page, and sends type and a
 * formatted page number to the teacher remark endpoint. Responses arrive on the main thread. A
 * non-empty list goes to showReports, an empty list is reported with code "-2", and server errors,
 * null responses and failures go to showErrorView.
 */
package com.android.audiolive.main.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.main.api.TeachReportContract;
import com.android.audiolive.main.bean.TeachReportItem;
import com.android.audiolive.net.ApiRequest;
import com.android.comlib.utils.FileNameUtils;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class TeachReportPresenter extends RxBasePresenter<TeachReportContract.TeachReportView>
        implements TeachReportContract.TeachReportPresenter<TeachReportContract.TeachReportView> {

    @Override
    public void loadReport(String type, final int page) {
        // requesting guards against overlapping loads. A call made during a request is ignored, not
        // queued. Every terminal callback clears the flag, so a failure does not block the next
        // page.
        if (!requesting) {
            requesting = true;
            if (view != null) {
                // This is the only presenter here whose loading callback receives an argument: the
                // page being loaded.
                view.showLoadingView(page);
            }

            String url = ApiUrls.getInstance().getTeacherRemarkUrl();
            Map<String, String> params = super.buildParams(url);
            params.put("type", type);
            // page is turned into text by FileNameUtils.formatPage, so the exact string sent comes
            // from that helper.
            params.put("page", FileNameUtils.getInstance().formatPage(page));

            addSubscription(ApiRequest.<ResultList<TeachReportItem>>create().requestObject(
                    url,
                    new TypeToken<ResultInfo<ResultList<TeachReportItem>>>() {
                    }.getType(),
                    params, super.getHeaders(),
                    debugMode, debugLog, isEncryptResponse
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultInfo<ResultList<TeachReportItem>>>() {
                        @Override
                        public void onNext(ResultInfo<ResultList<TeachReportItem>> result) {
                            handleResult(result);
                        }

                        @Override
                        public void onCompleted() {
                            // handleResult already cleared the flag. Clearing it again here covers
                            // a stream that completes without calling onNext.
                            requesting = false;
                            if (view != null) {
                                view.complete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors report the fixed code "-1", and complete() is not called on
                            // this path because onCompleted does not follow onError.
                            requesting = false;
                            if (view != null) {
                                view.showErrorView("-1", "请求失败,请检查网络连接状态");
                            }
                        }

                        public void handleResult(ResultInfo<ResultList<TeachReportItem>> result) {
                            requesting = false;
                            if (view != null) {
                                if (result != null) {
                                    // Example: code "1" with null data fails this test and falls
                                    // to the else branch, which shows the server's code and
                                    // message.
                                    if ("1".equals(result.getCode()) && result.getData() != null) {
                                        if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                            view.showReports(result.getData().getList());
                                        } else {
                                            // An empty page is reported with code "-2", distinct
                                            // from the "-1" used for failures and malformed
                                            // responses.
                                            view.showErrorView("-2", "没有更多了");
                                        }
                                    } else {
                                        view.showErrorView(result.getCode(), result.getMsg());
                                    }
                                } else {
                                    // A null result is treated as a malformed response and
                                    // reported with code "-1".
                                    view.showErrorView("-1", "服务器返回数据格式不正确");
                                }
                            }
                        }

                    })

            );

        }
    }


}
