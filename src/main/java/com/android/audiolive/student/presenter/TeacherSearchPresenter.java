/*
 * Serves the teacher search screen with two independent requests whose replies are observed on the
 * Android main thread. The hot-terms request is fire-and-forget: it ignores the requesting flag
 * and stays silent on failure. The keyword search is guarded by the inherited requesting flag and
 * sends key and page. It clears the flag in onNext or onError and reports a result list, an
 * empty-result error "-2", the server's code and message, or a "-1" error.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.contract.TeacherSearchContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 搜索老师
 */
public class TeacherSearchPresenter extends RxBasePresenter<TeacherSearchContract.View2> {

    /**
     * 热门搜索词,失败时不提示
     */
    public void getHotTeachers() {
        // No requesting guard here, so hot-term requests can overlap with each other and with a
        // running search; the flag is never touched.
        Map<String, String> params = buildParams(ApiUrls.getInstance().getHotTeachersUrl());
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getHotTeachersUrl(),
                new TypeToken<ResultInfo<ResultList<String>>>() {
                }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<String>>>() {
                    // onCompleted and onError are empty, so a failed or finished hot-terms request
                    // leaves the view unchanged.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<String>> result) {
                        // The list is shown only when every check passes; unlike the search, an
                        // empty but non-null list is still passed to the view.
                        if (view != null && result != null && "1".equals(result.getCode())
                                && result.getData() != null && result.getData().getList() != null) {
                            view.showHotTeachers(result.getData().getList());
                        }
                    }
                }));
    }

    /**
     * 按关键字搜索老师,请求中再次调用不会发出新的请求
     */
    public void searchTeachers(String key, int page) {
        // A second search while one is pending is dropped, even if key or page differ, so the
        // newer query is lost rather than queued.
        if (!isRequesting()) {
            requesting = true;
            if (view != null) {
                // Unlike the other presenters here, the loading call receives the page number.
                view.showLoadingView(page);
            }
            Map<String, String> params = buildParams(ApiUrls.getInstance().getSearchTeacherUrl());
            // The key is stored as given, with no trimming or empty check.
            params.put("key", key);
            // The page is sent as a decimal string, e.g. 2 becomes "2".
            params.put("page", "" + page);
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getSearchTeacherUrl(),
                    new TypeToken<ResultInfo<ResultList<MakesDataItem>>>() {
                    }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultInfo<ResultList<MakesDataItem>>>() {
                        @Override
                        public void onCompleted() {
                            if (view != null) {
                                view.complete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Cleared first so a detached view does not leave the search locked.
                            requesting = false;
                            if (view != null) {
                                view.showErrorView("-1", "请求失败,请检查网络连接状态");
                            }
                        }

                        @Override
                        public void onNext(ResultInfo<ResultList<MakesDataItem>> result) {
                            requesting = false;
                            if (view != null) {
                                if (result != null) {
                                    // A success needs code "1" and non-null data; a null code
                                    // falls through to the server-message branch without throwing.
                                    if ("1".equals(result.getCode()) && result.getData() != null) {
                                        if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                            view.showTeachers(result.getData().getList());
                                        } else {
                                            // "-2" marks a successful search with no matches, kept
                                            // apart from the "-1" failures.
                                            view.showErrorView("-2", "没有找到相关老师");
                                        }
                                    } else {
                                        view.showErrorView(result.getCode(), result.getMsg());
                                    }
                                } else {
                                    // A null reply is reported as a format error using code "-1".
                                    view.showErrorView("-1", "服务器返回数据格式不正确");
                                }
                            }
                        }
                    }));
        }
    }
}
