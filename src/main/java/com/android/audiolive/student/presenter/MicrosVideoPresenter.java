/*
 * Drives a micro-course video screen: it loads the video's details and adds the video to or
 * removes it from the user's collection. Each of the three methods sends its id as "vclass_id"
 * through ApiRequest, observes on the main thread and sorts replies by the code "1". The loading
 * view gets a tag, "0", "1" or "2", naming which call is running. Detail failures go to
 * showMicrosVideoDetailsError and collection failures go to showErrorView, so the view can handle
 * them apart. A successful collect or uncollect also sends the command string
 * "cmd_collect_course_changed" through ApplicationManager.
 */
package com.android.audiolive.student.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;
import com.android.audiolive.student.contract.MicrosVideoContract;
import com.android.comlib.manager.ApplicationManager;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class MicrosVideoPresenter extends RxBasePresenter<MicrosVideoContract.MicrosVideoView> implements MicrosVideoContract.MicrosVideoPresenter<MicrosVideoContract.MicrosVideoView> {
    @Override
    public void loadVideoDetails(String video_id) {
        // Loading details is not guarded by the requesting flag, so it can run alongside a collect
        // or uncollect call.
        if(view != null){
            view.showLoadingView("0");
        }

        Map<String, String> map = buildParams(ApiUrls.getInstance().getBrowseVClassUrl());
        map.put("vclass_id", video_id);
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getBrowseVClassUrl(),
                new TypeToken<ResultInfo<MicrosCourseVideoDetails>>() {
                }.getType(), map, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<MicrosCourseVideoDetails>>() {
                    @Override
                    public void onCompleted() {
                        // complete is called only on a normal finish, because onError goes
                        // straight to the details error callback.
                        if(view != null){
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null) {
                            // Network failures use the fixed code "-1", the same code that
                            // handleResult uses for a null reply.
                            view.showMicrosVideoDetailsError("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<MicrosCourseVideoDetails> resultInfo) {
                        handleResult(resultInfo);
                    }

                    public void handleResult(ResultInfo<MicrosCourseVideoDetails> resultInfo) {
                        if(view != null) {
                            if (resultInfo != null) {
                                // A code "1" reply with null data is routed to the error callback
                                // and carries code "1".
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    view.showMicrosVideoDetails(resultInfo.getData());
                                } else {
                                    view.showMicrosVideoDetailsError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                view.showMicrosVideoDetailsError("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    @Override
    public void collectVideo(String video_id) {
        // Collect and uncollect share the one requesting flag, so while either is pending, both
        // calls are ignored.
        if (!isRequesting()) {
            // The flag is set before the loading view is shown. It is cleared on error, on a
            // handled result and again in onCompleted.
            requesting = true;
            if (view != null) {
                // Tag "1" marks a pending collect, as opposed to "0" for details and "2" for
                // uncollect.
                view.showLoadingView("1");
            }
            Map<String, String> map = buildParams(ApiUrls.getInstance().getCollectVClassUrl());
            map.put("vclass_id", video_id);
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCollectVClassUrl(),
                    new TypeToken<ResultInfo<CallResult>>() {
                    }.getType(), map, getHeaders(), debugMode, debugLog, isEncryptResponse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                        @Override
                        public void onCompleted() {
                            requesting = false;
                            if (view != null) {
                                view.complete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            requesting = false;
                            if(view != null) {
                                view.showErrorView("-1", "请求失败,请检查网络连接状态");
                            }
                        }

                        @Override
                        public void onNext(ResultInfo<CallResult> resultInfo) {
                            handleResult(resultInfo);
                        }

                        public void handleResult(ResultInfo<CallResult> resultInfo) {
                            requesting = false;
                            if(view != null) {
                                if (resultInfo != null) {
                                    // Success checks only the code, not the data, so
                                    // showCollectResult receives null if the server sends code "1"
                                    // with no data.
                                    if ("1".equals(resultInfo.getCode())) {
                                        view.showCollectResult(resultInfo.getData());
                                        // The command is sent only on a code "1" reply and only
                                        // after the view callback. A refused or failed request
                                        // sends nothing.
                                        ApplicationManager.getInstance().notifyObservers("cmd_collect_course_changed");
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

    @Override
    public void uncollectVideo(String video_id) {
        if (!isRequesting()) {
            requesting = true;
            if (view != null) {
                view.showLoadingView("2");
            }

            Map<String, String> map = buildParams(ApiUrls.getInstance().getCancelCollectUrl());
            map.put("vclass_id", video_id);
            addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCancelCollectUrl(),
                    new TypeToken<ResultInfo<CallResult>>() {
                    }.getType(), map, getHeaders(), debugMode, debugLog, isEncryptResponse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                        @Override
                        public void onCompleted() {
                            // Clearing the flag here covers a stream that completes without
                            // delivering a result, since handleResult would then never run.
                            requesting = false;
                            if (view != null) {
                                view.complete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            requesting = false;
                            if(view != null) {
                                view.showErrorView("-1", "请求失败,请检查网络连接状态");
                            }
                        }

                        @Override
                        public void onNext(ResultInfo<CallResult> resultInfo) {
                            handleResult(resultInfo);
                        }

                        public void handleResult(ResultInfo<CallResult> resultInfo) {
                            requesting = false;
                            if(view != null) {
                                if (resultInfo != null) {
                                    if ("1".equals(resultInfo.getCode())) {
                                        // As with collecting, only the code is checked, so the
                                        // data may be null. The same command string is sent for
                                        // removal as for adding, so a receiver cannot tell the two
                                        // apart from the string alone.
                                        view.showUnCollectResult(resultInfo.getData());
                                        ApplicationManager.getInstance().notifyObservers("cmd_collect_course_changed");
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
}
