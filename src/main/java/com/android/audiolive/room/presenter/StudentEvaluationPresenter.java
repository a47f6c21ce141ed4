/*
 * Posts a student's evaluation of a course and loads an existing comment back, each as one RxJava
 * request whose reply goes to the attached CommentReportView. Both methods show loading, add their
 * fields to the map from buildParams and request with a TypeToken for the expected ResultInfo
 * type. They observe on the Android main thread and turn the reply into a success or error
 * callback, each guarded by a null check on view.
 */
package com.android.audiolive.room.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.room.contract2.CommentReportContract;
import com.android.audiolive.student.bean.LiveCommentData;
import com.android.audiolive.teacher.bean.CourseReportParams;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class StudentEvaluationPresenter extends RxBasePresenter<CommentReportContract.CommentReportView>
        implements CommentReportContract.CommentReportPresenter<CommentReportContract.CommentReportView> {

    /**
     * 发表学员评分
     *
     * @param course_id 课程Id
     * @param params    评价内容
     */
    @Override
    public void postCommentReport(final String course_id, CourseReportParams params) {
        if (view != null) {
            view.showLoadingView();
        }

        // Only five fields of CourseReportParams are sent: on_time, manner, profession, guide and
        // review. The score getters read by CourseReportPresenter are not used here.
        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getCommentUrl());
        mBaseRequestPackage.put("course_id", course_id);
        mBaseRequestPackage.put("on_time", params.getOn_time());
        mBaseRequestPackage.put("manner", params.getManner());
        mBaseRequestPackage.put("profession", params.getProfession());
        mBaseRequestPackage.put("guide", params.getGuide());
        mBaseRequestPackage.put("review", params.getReview());

        // The reply is parsed as ResultInfo<CallResult> through the TypeToken, and callbacks run
        // on the main thread because of observeOn.
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCommentUrl(), new TypeToken<ResultInfo<CallResult>>() {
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
                        // Any transport failure becomes code "-1" with a network message. Under
                        // the RxJava contract onCompleted then does not run, so complete() is not
                        // called.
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
                                // Success needs code "1" and non-null data. A reply with code "1"
                                // but null data still goes to showErrorView with the server's code
                                // and message.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    view.showPostSuccess(resultInfo.getData());
                                } else {
                                    view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                // A null reply uses the local code "-1", the same code as a
                                // network failure, so only the message tells them apart.
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * 加载评论内容
     *
     * @param comment_id 评论Id
     */
    @Override
    public void loadCommentReport(final String comment_id) {
        if (view != null) {
            view.showLoadingView();
        }

        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getShowCommentUrl());
        // Only comment_id is added to the base map for the show-comment URL.
        mBaseRequestPackage.put("comment_id", comment_id);

        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getShowCommentUrl(), new TypeToken<ResultInfo<LiveCommentData>>() {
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
                        handleResult((ResultInfo<LiveCommentData>) response);
                    }

                    public void handleResult(ResultInfo<LiveCommentData> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // On success the LiveCommentData payload goes to
                                    // showReportInfo; the failure rules match the posting path
                                    // above.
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
