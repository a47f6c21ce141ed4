/*
 * Sends a teacher's course evaluation to the server and loads an existing evaluation back, each as
 * one RxJava request whose reply goes to the attached CourseReportView. Both methods follow the
 * same path. They show loading, extend the map from buildParams with their fields, and request
 * through ApiRequest with a Gson TypeToken for the expected ResultInfo type. They then observe on
 * the Android main thread and turn the reply into a success or error callback. Each callback first
 * checks that view is still set, so a reply that arrives after the view is gone changes nothing.
 */
package com.android.audiolive.room.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.room.contract2.CourseReportContract;
import com.android.audiolive.teacher.bean.CourseReportInfo;
import com.android.audiolive.teacher.bean.CourseReportParams;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class CourseReportPresenter extends RxBasePresenter<CourseReportContract.CourseReportView>
        implements CourseReportContract.CourseReportPresenter<CourseReportContract.CourseReportView> {

    /**
     * 发表课程评分
     *
     * @param course_id 课程Id
     * @param params    评价内容
     */
    @Override
    public void postReport(final String course_id, CourseReportParams params) {
        if (view != null) {
            view.showLoadingView();
        }

        // The map starts from what buildParams returns for the remarks URL, the same URL requested
        // below. The course id and eight evaluation fields from params are added on top of it.
        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getRemarksUrl());
        mBaseRequestPackage.put("course_id", course_id);
        mBaseRequestPackage.put("rhythm_control", params.getRhythm_control());
        mBaseRequestPackage.put("read_music", params.getRead_music());
        mBaseRequestPackage.put("fingering", params.getFingering());
        mBaseRequestPackage.put("sitting", params.getSitting());
        mBaseRequestPackage.put("expression", params.getExpression());
        mBaseRequestPackage.put("oral_evaluation", params.getOral_evaluation());
        mBaseRequestPackage.put("review", params.getReview());
        mBaseRequestPackage.put("papers", params.getPapers());

        // The anonymous TypeToken keeps the generic type ResultInfo<CallResult> at runtime so the
        // reply can be parsed into it. The subscription is registered through addSubscription.
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getRemarksUrl(), new TypeToken<ResultInfo<CallResult>>() {
                }.getType(), mBaseRequestPackage, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    // Under the RxJava contract onCompleted and onError exclude each other, so
                    // after a failure complete() is not called and showErrorView is the only
                    // signal the view gets.
                    @Override
                    public void onCompleted() {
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
                    public void onNext(Object response) {
                        // The raw Subscriber hands over an Object, cast here to the type named in
                        // the TypeToken above.
                        handleResult((ResultInfo<CallResult>) response);
                    }

                    public void handleResult(ResultInfo<CallResult> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                // Success needs both code "1" and a non-null payload. For example,
                                // a reply with code "1" but null data falls to the else branch and
                                // reaches showErrorView with code "1" and the server's message.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    view.showPostSuccess(resultInfo.getData());
                                } else {
                                    view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                // A null reply is reported with the local code "-1", the same code
                                // the network-failure path uses, so only the message tells the two
                                // apart.
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * 加载评论内容
     *
     * @param remark_id 评价Id
     */
    @Override
    public void loadReportInfo(final String remark_id) {
        if (view != null) {
            view.showLoadingView();
        }

        // Only remark_id is added to the base map for the show-remarks URL.
        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getShowRemarksUrl());
        mBaseRequestPackage.put("remark_id", remark_id);

        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getShowRemarksUrl(), new TypeToken<ResultInfo<CourseReportInfo>>() {
                }.getType(), mBaseRequestPackage, getHeaders(), debugMode, debugLog, isEncryptResponse)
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
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<CourseReportInfo>) response);
                    }

                    public void handleResult(ResultInfo<CourseReportInfo> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                // Same success rule as the posting path; the parsed
                                // CourseReportInfo goes to showReportInfo.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    view.showReportInfo(resultInfo.getData());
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
