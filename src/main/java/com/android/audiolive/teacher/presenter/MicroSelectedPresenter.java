/*
 * Loads pages of the teacher's uploaded micro courses and publishes a new one, and each result
 * reaches the view as one success call or as showErrorView with a code. loadMicros shares the
 * requesting flag with isLoading, so only one page load runs at a time. uploadMicro neither checks
 * nor sets that flag, so a publish can run while a page loads. Both requests take their params
 * from buildParams and their headers from getHeaders of the base presenter, parse the reply into
 * the TypeToken's type and answer on the main thread; onNext handles the data, then onCompleted
 * calls complete().
 */
package com.android.audiolive.teacher.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.android.audiolive.teacher.contract.MicroSelectedContract;
import com.android.comlib.utils.FileNameUtils;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * The teacher's micro courses: pages of the uploaded ones (loading type "0") and the publishing
 * of a newly uploaded video with its cover (loading type "1"). requesting is set while a page loads.
 */
public class MicroSelectedPresenter extends RxBasePresenter<MicroSelectedContract.MicroSelectedView> {

    public boolean isLoading() {
        return requesting;
    }

    public void loadMicros(int page) {
        // While a page is loading, any further page request is dropped rather than queued, so a
        // caller that pages on scroll may need to ask again.
        if (requesting) {
            return;
        }
        requesting = true;
        if (view != null) {
            view.showLoadingView("0");
        }
        String url = ApiUrls.getInstance().getMyVClassListUrl();
        Map<String, String> params = buildParams(url);
        // The caller's page number goes through FileNameUtils before it is sent, so the server
        // receives whatever text formatPage makes of it.
        params.put("page", FileNameUtils.getInstance().formatPage(page));
        addSubscription(ApiRequest.create().requestObject(url, new TypeToken<ResultInfo<ResultList<MicroInfo>>>() {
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
                        // onError never reaches onCompleted, so the flag is cleared here as well,
                        // or every later loadMicros would return at once.
                        requesting = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<ResultList<MicroInfo>>) response);
                    }

                    public void handleResult(ResultInfo<ResultList<MicroInfo>> resultInfo) {
                        // The flag is cleared before the view check, so it resets even when the
                        // screen has detached.
                        requesting = false;
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // An empty or null list gives "-2" with "no more", which lets
                                    // a paging list stop at the end. Page 1 gets the same code,
                                    // because the page number is not checked here.
                                    if (resultInfo.getData().getList() != null && resultInfo.getData().getList().size() > 0) {
                                        view.showMusicScores(resultInfo.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "没有更多了");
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

    /**
     * Publishes a micro course whose video and cover are already uploaded; both paths are the
     * remote paths the upload returned.
     */
    public void uploadMicro(String title, String instrument_id, String cover, String path, String content) {
        if (view != null) {
            view.showLoadingView("1");
        }
        String url = ApiUrls.getInstance().getUploadVClassUrl();
        Map<String, String> params = buildParams(url);
        params.put("title", title);
        params.put("instrument_id", instrument_id);
        params.put("cover", cover);
        params.put("path", path);
        params.put("content", content);
        // The reply is parsed as a CallResult, but only its code is read below, so whatever the
        // data holds is ignored.
        addSubscription(ApiRequest.create().requestObject(url, new TypeToken<ResultInfo<CallResult>>() {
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
                        // There is no requesting flag to reset here, because this request never
                        // set one.
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<CallResult>) response);
                    }

                    public void handleResult(ResultInfo<CallResult> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                // Success needs code "1" alone; unlike the list load, a null data
                                // field still counts, and any other code shows the server's own
                                // code and message.
                                if ("1".equals(resultInfo.getCode())) {
                                    view.uploadSuccess();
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
