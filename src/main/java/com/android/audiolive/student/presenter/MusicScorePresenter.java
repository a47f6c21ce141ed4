/*
 * Loads, uploads, deletes and binds music score papers for a view, each through one request that
 * posts a parameter map to an ApiUrls address and hands the parsed ResultInfo back on the Android
 * main thread. Every method first shows a loading state tagged "0" to "3", and every reply is
 * checked against code "1" before the view sees data. Errors are reported as "-1" for transport or
 * parse failure, "-2" for an empty list, or the server's own code and message. The courseId field
 * links getMusicScores and the delete in loadMusicScores: once set, a successful delete reloads
 * that course's list instead of showing the reply.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.contract.MusicScoreContract;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * <pre>
 *     desc   : 乐谱库列表
 *
 * </pre>
 */
public class MusicScorePresenter extends RxBasePresenter<MusicScoreContract.MusicScoreView> implements MusicScoreContract.MusicScorePresenter<MusicScoreContract.MusicScoreView> {
    /**
     * Set once a course's scores are shown (getMusicScores): a delete then reloads that course's scores.
     */
    private String courseId;

    /**
     * Fetches the current user's scores; no course_id is added because courseId is passed as null.
     */
    @Override
    public void loadMusicList() {
        loadScores(ApiUrls.getInstance().getUserPaperUrl(), null);
    }

    /**
     * The scores bound to one course, handled as in loadMusicList.
     */
    @Override
    public void getMusicScores(String courseId) {
        // Stored before the request so a later successful delete knows which course to reload;
        // nothing here clears it, so it stays set after a later loadMusicList too.
        this.courseId = courseId;
        loadScores(ApiUrls.getInstance().getCoursePaperUrl(), courseId);
    }

    /** The user's scores, or with a courseId the scores bound to that course. */
    private void loadScores(String url, String courseId) {
        // The view may be gone by the time a call or reply runs, so every use of view is guarded
        // by a null check.
        if (view != null) {
            view.showLoadingView("0");
        }
        // The same URL is given to buildParams and to the request.
        Map<String, String> parms = buildParams(url);
        // The map returned by buildParams is written to afterwards, so it must be mutable.
        if (courseId != null) {
            parms.put("course_id", courseId);
        }
        // The TypeToken subclass keeps the nested generic type for Gson, so the reply is parsed as
        // ResultInfo wrapping a ResultList of MusicCourseInfo; observeOn moves the callbacks onto
        // the main thread where the view can be touched.
        addSubscription(ApiRequest.create().requestObject(url, new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
        }.getType(), parms, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
                    // RxJava calls onCompleted only after a stream ends without error, so after
                    // onError the view gets showErrorView but no complete call.
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // requesting is cleared when the request ends in an error or a result, but
                        // not in onCompleted.
                        requesting = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                        requesting = false;
                        if (view != null) {
                            if (result != null) {
                                // Success needs both code "1" and a data object; code "1" with
                                // null data goes to the else branch and reports the server's code
                                // and message.
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    // A missing or empty list is shown as the "-2" empty state;
                                    // for example one item calls showMusicScores, zero items show
                                    // the hint.
                                    if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                        view.showMusicScores(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "还没有上传乐谱~");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                // A null result means the reply parsed to nothing, reported with
                                // the same "-1" code used for transport errors.
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * Posts the given path to the upload URL and on success passes the reply's list to
     * showUploadSuccess, with the same code and empty-list checks as loading.
     */
    @Override
    public void uploadMusic(String url) {
        if (view != null) {
            view.showLoadingView("1");
        }
        Map<String, String> parms = buildParams(ApiUrls.getInstance().getUploadPaperUrl());
        parms.put("path", url);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUploadPaperUrl(), new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
        }.getType(), parms, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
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
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                        requesting = false;
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                        view.showUploadSuccess(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "还没有上传乐谱~");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * Posts paper_id to the delete-paper URL and passes the list in the reply to showMusicScores,
     * with the same checks as loadMusicList; after getMusicScores it reloads that course's scores instead.
     */
    @Override
    public void loadMusicScores(String id) {
        if (view != null) {
            view.showLoadingView("2");
        }
        Map<String, String> parms = buildParams(ApiUrls.getInstance().getDelPaperUrl());
        parms.put("paper_id", id);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getDelPaperUrl(), new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
        }.getType(), parms, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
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
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                        requesting = false;
                        // A course view reloads its own list after a delete. Example: courseId
                        // "12" and reply code "1" start getMusicScores("12"), which shows loading
                        // "0" and posts course_id 12; the return keeps this reply's list from
                        // reaching the view. With courseId null, or any other code, the reply is
                        // handled below.
                        if (courseId != null && view != null && result != null && "1".equals(result.getCode())) {
                            getMusicScores(courseId);
                            return;
                        }
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                        view.showMusicScores(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "还没有上传乐谱~");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * Sets the papers for a course. Unlike the other requests, this one never clears requesting.
     * Success depends only on code "1"; the CallResult body is not read.
     */
    @Override
    public void bindAccount(String courseId, String papers) {
        if (view != null) {
            view.showLoadingView("3");
        }
        Map<String, String> parms = buildParams(ApiUrls.getInstance().getSetCoursePaperUrl());
        parms.put("course_id", courseId);
        parms.put("papers", papers);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getSetCoursePaperUrl(), new TypeToken<ResultInfo<CallResult>>() {
        }.getType(), parms, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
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
                    public void onNext(ResultInfo<CallResult> result) {
                        if (view != null) {
                            if (result != null) {
                                // Any code other than "1", such as "0", goes to showErrorView with
                                // the server's code and message.
                                if ("1".equals(result.getCode())) {
                                    // The papers string that was sent is handed back unchanged,
                                    // not values taken from the reply.
                                    view.showBindSuccess(papers);
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }
}
