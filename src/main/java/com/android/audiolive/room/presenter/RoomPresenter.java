/*
 * Drives a live course room against the server. It fetches room parameters, reports entry, starts
 * and stops recording, loads a list of MusicCourseInfo for the course, and reports the course's
 * end. Each request method extends the map from buildParams, sends it through ApiRequest, observes
 * on the Android main thread and routes the reply to MusicCourseView, skipping the view whenever
 * it is null. The start and stop recording methods share recordRetryCount and re-call themselves
 * through a Handler 3000 ms after a non-success server reply, giving up once the count reaches
 * three; a success resets it. Two of the methods send a request and ignore every outcome. destroy
 * zeroes the count and clears callbacks queued on mHandler.
 */
package com.android.audiolive.room.presenter;

import android.os.Build;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.net.ApiRequest;
import com.android.audiolive.room.contract2.MusicCourseContract;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.room.bean.RoomToken;
import com.android.comlib.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class RoomPresenter extends RxBasePresenter<MusicCourseContract.MusicCourseView>
        implements MusicCourseContract.MusicCoursePresenter<MusicCourseContract.MusicCourseView> {
    // 开始录制与停止录制共用的重试计数
    private int recordRetryCount = 0;

    /**
     * Lets the caller preset the shared counter. For example, setting it to 0 before a stop call
     * gives the stop request its full three attempts even if start retries already used some.
     */
    public void setRecordRetryCount(int recordRetryCount) {
        this.recordRetryCount = recordRetryCount;
    }

    /**
     * 获取房间参数信息
     */
    @Override
    public void requestCourseInfo(final String user_type, final String course_id) {
        if (view != null) {
            view.showLoadingView("1");
        }

        // course_id and user_type are added to the base map for the course-token URL, and the
        // reply is parsed as a RoomToken.
        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getCourseTokenUrl());
        mBaseRequestPackage.put("course_id", course_id);
        mBaseRequestPackage.put("user_type", user_type);

        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCourseTokenUrl(), new TypeToken<ResultInfo<RoomToken>>() {
                }.getType(), mBaseRequestPackage, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    // Every failure of this request, network or server, is reported through
                    // showRoomTokenError rather than showErrorView; network errors use code "-1".
                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showRoomTokenError("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<RoomToken>) response);
                    }

                    public void handleResult(ResultInfo<RoomToken> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                // Only code "1" with a non-null RoomToken reaches showRoomToken;
                                // any other code passes the server's code and message through.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    view.showRoomToken(resultInfo.getData());
                                } else {
                                    view.showRoomTokenError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                view.showRoomTokenError("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * Serializes device fields from Build, the session user's id, nickname and imeil, and
     * roomToken's peer user id, channel name, tokens and course length into one flat JSON object
     * with Gson. roomToken and its to_userinfo must be non-null, since both are dereferenced
     * without checks.
     */
    private String buildRoomParams(RoomToken roomToken) {
        // HashMap iteration order is not fixed, so the key order in the produced JSON string is
        // not guaranteed.
        Map<String, String> roomParams = new HashMap<String, String>();
        roomParams.put("brand", Build.BRAND);
        roomParams.put("product_type", Build.MODEL);
        roomParams.put("system_version", Build.VERSION.RELEASE);
        roomParams.put("app_version", "1.0.02");
        roomParams.put("version_code", "100002");
        roomParams.put("package_name", "com.android.audiolivet");
        roomParams.put("serial", Build.SERIAL);
        roomParams.put("imeil", UserSession.getInstance().getImeil());
        roomParams.put("userid", UserSession.getInstance().getUserId());
        roomParams.put("nickname", UserSession.getInstance().getNickName());
        roomParams.put("to_userid", roomToken.getTo_userinfo().getUserid());
        roomParams.put("channel_name", roomToken.getChannel_name());
        roomParams.put("room_token", roomToken.getToken());
        roomParams.put("wt_uuid", roomToken.getWt_uuid());
        roomParams.put("wt_token", roomToken.getWt_token());
        roomParams.put("course_length", roomToken.getCourse_length());
        roomParams.put("video_sdk_app_id", "YOUR_VIDEO_SDK_APP_ID");

        Gson gson = new Gson();
        return gson.toJson(roomParams);
    }

    /**
     * 通知服务端已进入房间
     */
    @Override
    public void loadRoomToken(final String course_id) {
        // Reports room entry with course_id only. A success reaches the view only as complete()
        // from onCompleted, plus a debug log; a failure code or null reply shows an error.
        if (view != null) {
            view.showLoadingView("0");
        }

        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getInCourseStatusUrl());
        mBaseRequestPackage.put("course_id", course_id);

        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getInCourseStatusUrl(), new TypeToken<ResultInfo<RoomToken>>() {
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
                        handleResult((ResultInfo<RoomToken>) response);
                    }

                    public void handleResult(ResultInfo<RoomToken> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    LogUtil.debug("RxBasePresenter", "进入房间成功");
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
     * 发送请求，不处理结果
     */
    @Override
    public void loadCourseMusic(final String course_id) {
        // No loading view is shown and every callback, including handleResult, is empty, so
        // neither success nor failure ever reaches the view.
        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getUpTeacherIntoCourseTimeUrl());
        mBaseRequestPackage.put("course_id", course_id);

        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getUpTeacherIntoCourseTimeUrl(), new TypeToken<ResultInfo<RoomToken>>() {
                }.getType(), mBaseRequestPackage, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<RoomToken>) response);
                    }

                    public void handleResult(ResultInfo<RoomToken> resultInfo) {

                    }
                }));
    }

    /**
     * 开始录制，失败时3秒后重试
     */
    @Override
    public void requestRoomToken(final String cname, final String course_id) {
        // Trace from a count of 0: the first call raises it to 1 and sends. Each non-"1" reply
        // schedules another call after 3000 ms (count 2, then 3). If the third reply also fails,
        // the fourth call sees 3 >= 3 and returns, so at most three requests go out per chain.
        LogUtil.debug("RxBasePresenter", "startRecord-->cname:" + cname + ",course_id:" + course_id);

        // The check runs before the increment, so the count is the number of requests already
        // sent. Because the counter is shared, it includes any left by requestCourseMusic.
        if (recordRetryCount >= 3) {//超过重试次数 抛弃
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            return;
        }

        // The count rises even when the view is gone and the method returns just below without
        // sending.
        recordRetryCount++;
        // With no view attached the chain ends here, and messages queued on mHandler are cleared
        // and the field nulled, as in the limit case.
        if (view == null) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            return;
        }
        if (view != null) {
            view.showLoadingView("0");
        }

        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getStartCourseRecordUrl());
        mBaseRequestPackage.put("cname", cname);
        mBaseRequestPackage.put("course_id", course_id);

        // Sends cname and course_id to the start-record URL; the reply is parsed as
        // ResultInfo<CallResult>.
        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getStartCourseRecordUrl(), new TypeToken<ResultInfo<CallResult>>() {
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
                        // A network error only shows an error and schedules nothing, so only
                        // server replies with a code other than "1" are retried.
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<CallResult>) response);
                    }

                    public void handleResult(ResultInfo<CallResult> resultInfo) {
                        // A null reply or a detached view ends the chain with no retry. Success
                        // here needs only code "1"; the payload may be null.
                        if (view != null && resultInfo != null) {
                            if ("1".equals(resultInfo.getCode())) {
                                // Resetting on success gives the next start or stop chain its
                                // three attempts.
                                recordRetryCount = 0;
                            } else {
                                // The retry re-enters requestRoomToken with the same cname and
                                // course_id, where the count and view checks run again before
                                // anything is sent.
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestRoomToken(cname, course_id);
                                    }
                                }, 3000);
                            }
                        }
                    }
                }));
    }

    /**
     * 停止录制，失败时3秒后重试
     */
    @Override
    public void requestCourseMusic(final String cname, final String course_id) {
        // Mirrors requestRoomToken against the stop-record URL with the same three-request limit
        // and 3000 ms delay, counting on the same recordRetryCount.
        LogUtil.debug("RxBasePresenter", "stopRecord-->cname:" + cname + ",course_id:" + course_id);

        if (recordRetryCount >= 3) {//超过重试次数 抛弃
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            return;
        }
        recordRetryCount++;
        if (view == null) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            return;
        }
        if (view != null) {
            view.showLoadingView("0");
        }

        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getStopCourseRecordUrl());
        mBaseRequestPackage.put("cname", cname);
        mBaseRequestPackage.put("course_id", course_id);

        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getStopCourseRecordUrl(), new TypeToken<ResultInfo<CallResult>>() {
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
                        handleResult((ResultInfo<CallResult>) response);
                    }

                    public void handleResult(ResultInfo<CallResult> resultInfo) {
                        if (view != null && resultInfo != null) {
                            // Unlike the start path, success here also needs non-null data. A
                            // reply with code "1" but null data is retried like a failure.
                            if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                recordRetryCount = 0;
                            } else {
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestCourseMusic(cname, course_id);
                                    }
                                }, 3000);
                            }
                        }
                    }
                }));
    }

    /**
     * 加载课程乐谱
     *
     * @param course_id 课程Id
     */
    @Override
    public void leaveRoom(final String course_id) {
        // Fetches a ResultList of MusicCourseInfo from the course-paper URL for course_id and
        // reports every failure through showCourseError instead of showErrorView.
        if (view != null) {
            view.showLoadingView("2");
        }

        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getCoursePaperUrl());
        mBaseRequestPackage.put("course_id", course_id);

        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getCoursePaperUrl(), new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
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
                            view.showCourseError("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<ResultList<MusicCourseInfo>>) response);
                    }

                    public void handleResult(ResultInfo<ResultList<MusicCourseInfo>> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // A null or empty list is not a success. It is reported with
                                    // the local code "-2", distinct from the "-1" used for network
                                    // and parse failures.
                                    if (resultInfo.getData().getList() != null && resultInfo.getData().getList().size() > 0) {
                                        view.showCourseMusic(resultInfo.getData().getList());
                                    } else {
                                        view.showCourseError("-2", "暂无乐谱");
                                    }
                                } else {
                                    view.showCourseError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                view.showCourseError("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * 通知服务端课程结束，不处理结果
     *
     * @param course_id 课程Id
     */
    @Override
    public void stopCourse(final String course_id) {
        // Sends course_id to the finish-course URL with no loading view. Every callback is empty,
        // so the view learns nothing of the outcome.
        Map<String, String> mBaseRequestPackage = buildParams(ApiUrls.getInstance().getFinishCourseUrl());
        mBaseRequestPackage.put("course_id", course_id);

        addSubscription(ApiRequest.create().requestObject(ApiUrls.getInstance().getFinishCourseUrl(), new TypeToken<ResultInfo<CallResult>>() {
                }.getType(), mBaseRequestPackage, getHeaders(), debugMode, debugLog, isEncryptResponse)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultInfo<CallResult>) response);
                    }

                    public void handleResult(ResultInfo<CallResult> resultInfo) {

                    }
                }));
    }

    @Override
    public void destroy() {
        // After the base class teardown, the shared counter is zeroed so a later start or stop
        // chain begins with three attempts. Callbacks queued on mHandler are removed and the field
        // nulled.
        super.destroy();
        recordRetryCount = 0;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
