/*
 * Fetches four kinds of lists from the server for the student screens: a filtered page of micro
 * courses, a page of collected courses, a page of one teacher's courses, and a list of teachers.
 * Each method builds its parameters with buildParams on the target URL and sends them through
 * ApiRequest with a TypeToken matching the expected reply. The reply is handled on the Android
 * main thread and becomes either a list for the view or an error code and message. All four set
 * the inherited requesting flag and skip their work when isRequesting() reports true. Every view
 * call is guarded by a null check on view.
 */
package com.android.audiolive.student.presenter;

import android.text.TextUtils;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.contract.CourseContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 微课界面
 */
public class CourseListPresenter extends RxBasePresenter<CourseContract.CourseView>
        implements CourseContract.CoursePresenter<CourseContract.CourseView> {

    /**
     * Loads one page of micro courses by type, with optional instrument and user filters. While
     * isRequesting() reports true the call does nothing. requesting is cleared only in onError or
     * onNext.
     */
    @Override
    public void loadCourseList(String type, String toUserId, String instrumentId, int page) {
        // requesting is set before the request is built or sent, so it already covers the whole
        // request by the time the subscription exists.
        if (!isRequesting()) {
            requesting = true;
            if (view != null) {
                // The view is told which page is loading; the same number is sent below as the
                // page parameter.
                view.showLoadingView(page);
            }
            // buildParams gets the same URL that the request uses below, and the fields added
            // afterwards go into the map it returns.
            Map<String, String> params = buildParams(ApiUrls.getInstance().getVClassListUrl());
            params.put("type", type);
            // The page is sent as decimal text, so page 2 becomes "2".
            params.put("page", "" + page);
            // An instrumentId of "0" leaves instrument_id out of the request; any other value,
            // null included, is passed to put.
            if (!"0".equals(instrumentId)) {
                params.put("instrument_id", instrumentId);
            }
            // to_userid is added only when toUserId is neither null nor zero-length, as
            // TextUtils.isEmpty checks both.
            if (!TextUtils.isEmpty(toUserId)) {
                params.put("to_userid", toUserId);
            }
            // The TypeToken tells requestObject what type to parse the reply into, and observeOn
            // moves all three callbacks onto the main thread, where the view methods are called.
            // The subscription is handed to the base class through addSubscription.
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getVClassListUrl(), new TypeToken<ResultInfo<ResultList<CourseDataItem>>>() {
            }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            // onCompleted only notifies the view and leaves requesting alone,
                            // because onNext has already cleared it.
                            if (view != null) {
                                view.complete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error from the request stream ends up here and is shown as code
                            // "-1" with a fixed connection message; the throwable itself is not
                            // passed to the view.
                            requesting = false;
                            if (view != null) {
                                view.showErrorView("-1", "请求失败,请检查网络连接状态");
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // requesting is cleared before the view check, so even with a detached
                            // view the presenter accepts the next call.
                            requesting = false;
                            if (view != null) {
                                if (o != null) {
                                    // The raw Subscriber receives Object; this unchecked cast
                                    // relies on the reply matching the TypeToken given to
                                    // requestObject.
                                    ResultInfo<ResultList<CourseDataItem>> info = (ResultInfo<ResultList<CourseDataItem>>) o;
                                    // Only the code "1" counts as success; any other code, null
                                    // included, shows the server's own code and message.
                                    if (!"1".equals(info.getCode())) {
                                        view.showErrorView(info.getCode(), info.getMsg());
                                        return;
                                    }
                                    // In this method a null data or null list falls through to the
                                    // "-2" empty state, the same as an empty list.
                                    if (info.getData() != null && info.getData().getList() != null && info.getData().getList().size() > 0) {
                                        view.showCourses(info.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "暂无在线微课");
                                    }
                                } else {
                                    // A null reply object is reported as a malformed response with
                                    // code "-1".
                                    view.showErrorView("-1", "服务器返回数据格式不正确");
                                }
                            }
                        }
                    })

            );
        }
    }

    //加载收藏的微课
    @Override
    public void loadCourses(int page) {
        // Collected courses use the same guard and flag as the other loads, and only page is added
        // to the parameters.
        if (!isRequesting()) {
            requesting = true;
            if (view != null) {
                view.showLoadingView(page);
            }
            Map<String, String> params = buildParams(ApiUrls.getInstance().getCollectVClassListUrl());
            params.put("page", "" + page);
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCollectVClassListUrl(), new TypeToken<ResultInfo<ResultList<CourseDataItem>>>() {
            }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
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
                        public void onNext(Object o) {
                            requesting = false;
                            if (view != null) {
                                if (o != null) {
                                    ResultInfo<ResultList<CourseDataItem>> info = (ResultInfo<ResultList<CourseDataItem>>) o;
                                    // Unlike loadCourseList, a null data here shows the server's
                                    // code and message even when that code is "1"; only a present
                                    // but null or empty list gives "-2".
                                    if (!"1".equals(info.getCode()) || info.getData() == null) {
                                        view.showErrorView(info.getCode(), info.getMsg());
                                        return;
                                    }
                                    if (info.getData().getList() != null && info.getData().getList().size() > 0) {
                                        view.showCourses(info.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "没有收藏的微课~");
                                    }
                                } else {
                                    view.showErrorView("-1", "服务器返回数据格式不正确");
                                }
                            }
                        }
                    })

            );
        }
    }

    //加载老师微课分页
    @Override
    public void loadMakesPage(String teacherUid, int page) {
        if (!isRequesting()) {
            requesting = true;
            if (view != null) {
                view.showLoadingView(page);
            }
            Map<String, String> params = buildParams(ApiUrls.getInstance().getTeacherVClassUrl());
            // The teacher id is put as teacher without a null or empty check.
            params.put("teacher", teacherUid);
            params.put("page", "" + page);
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getTeacherVClassUrl(), new TypeToken<ResultInfo<ResultList<CourseDataItem>>>() {
            }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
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
                        public void onNext(Object o) {
                            requesting = false;
                            if (view != null) {
                                if (o != null) {
                                    ResultInfo<ResultList<CourseDataItem>> info = (ResultInfo<ResultList<CourseDataItem>>) o;
                                    if (!"1".equals(info.getCode())) {
                                        view.showErrorView(info.getCode(), info.getMsg());
                                        return;
                                    }
                                    if (info.getData() != null && info.getData().getList() != null && info.getData().getList().size() > 0) {
                                        view.showCourses(info.getData().getList());
                                    } else {
                                        // The empty case here shows the server's message under
                                        // "-2" instead of a fixed text, so what the user sees
                                        // depends on the reply.
                                        view.showErrorView("-2", info.getMsg());
                                    }
                                } else {
                                    view.showErrorView("-1", "服务器返回数据格式不正确");
                                }
                            }
                        }
                    })

            );
        }
    }

    //加载老师列表
    @Override
    public void loadMakes(String instrumentId, String type, String interval) {
        // The teacher list has no paging: the loading view always gets page 0 and no page
        // parameter is sent.
        if (!isRequesting()) {
            requesting = true;
            if (view != null) {
                view.showLoadingView(0);
            }
            Map<String, String> params = buildParams(ApiUrls.getInstance().getTeacherListUrl());
            params.put("type", type);
            if (!"0".equals(instrumentId)) {
                params.put("instrument_id", instrumentId);
            }
            // time_interval is always put, with no filter on its value, unlike instrument_id just
            // above.
            params.put("time_interval", interval);
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getTeacherListUrl(), new TypeToken<ResultInfo<ResultList<MakesDataItem>>>() {
            }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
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
                        public void onNext(Object o) {
                            requesting = false;
                            if (view != null) {
                                if (o != null) {
                                    // The reply type is MakesDataItem, matching this request's
                                    // TypeToken, and a non-empty list goes to showMakes instead of
                                    // showCourses.
                                    ResultInfo<ResultList<MakesDataItem>> info = (ResultInfo<ResultList<MakesDataItem>>) o;
                                    if (!"1".equals(info.getCode())) {
                                        view.showErrorView(info.getCode(), info.getMsg());
                                        return;
                                    }
                                    if (info.getData() != null && info.getData().getList() != null && info.getData().getList().size() > 0) {
                                        view.showMakes(info.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "没有在线老师");
                                    }
                                } else {
                                    view.showErrorView("-1", "服务器返回数据格式不正确");
                                }

                            }
                        }
                    })

            );
        }
    }

    /**
     * Reads the requesting field directly, not through isRequesting(). It turns false only after
     * onError or onNext of the latest accepted load.
     */
    public boolean isLoading() {
        return requesting;
    }
}
