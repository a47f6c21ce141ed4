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

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * <pre>
 *     desc   : 课程的乐谱:查询、上传、删除、绑定
 *
 * </pre>
 */
public class MusicCoursePresenter extends RxBasePresenter<MusicScoreContract.View> {

    private String courseId;

    /**
     * 课程已绑定的乐谱,loading类型"0"
     */
    public void getMusicScores(String courseId) {
        this.courseId = courseId;
        if (view != null) {
            view.showLoadingView("0");
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getCoursePaperUrl());
        params.put("course_id", courseId);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCoursePaperUrl(), new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
        }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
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
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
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
     * 上传到乐谱库,loading类型"1"。返回整个乐谱库,新增的乐谱在最后
     */
    public void uploadMusicScore(String path) {
        if (view != null) {
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getUploadPaperUrl());
        params.put("path", path);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUploadPaperUrl(), new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
        }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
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
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode()) && result.getData() != null
                                        && result.getData().getList() != null && result.getData().getList().size() > 0) {
                                    List<MusicCourseInfo> list = result.getData().getList();
                                    view.showUploadSuccess(list.get(list.size() - 1));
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
     * 删除乐谱后重新查询课程的乐谱,loading类型"2"
     */
    public void deleteMusicScore(String paperId) {
        if (view != null) {
            view.showLoadingView("2");
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getDelPaperUrl());
        params.put("paper_id", paperId);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getDelPaperUrl(), new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
        }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode())) {
                                    getMusicScores(courseId);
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
     * 按选中顺序绑定乐谱到课程,loading类型"3"
     */
    public void bindMusicScores(String courseId, final String papers) {
        if (view != null) {
            view.showLoadingView("3");
        }
        Map<String, String> params = buildParams(ApiUrls.getInstance().getSetCoursePaperUrl());
        params.put("course_id", courseId);
        params.put("papers", papers);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getSetCoursePaperUrl(), new TypeToken<ResultInfo<CallResult>>() {
        }.getType(), params, getHeaders(), debugMode, debugLog, isEncryptResponse).observeOn(AndroidSchedulers.mainThread())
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
                                if ("1".equals(result.getCode())) {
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
