/*
 * Carries one-to-one call signalling over IM custom messages. Each outgoing action (make, cancel,
 * answer, reject, invalid) wraps a MessageCall in a MessageData with a command string, serializes
 * it with Gson, sends it to the peer, and reports the send result to the CallStateListener.
 * Incoming text reaches onNewMessage, which parses the same shape and routes on the command: a new
 * invite goes to the incoming-call path, and replies go to the state callback. The methods share
 * peerId, status and two main-looper timers. makeCall starts the dial timer, and peer replies stop
 * it. The answer timer runs only after startAnswerTimeout is called; answering or rejecting stops
 * it.
 */
package com.android.audiolive.room.manager;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;
import com.android.audiolive.data.IMManager;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.room.listener.CallEventListener;
import com.android.audiolive.room.listener.CallStateListener;
import com.android.audiolive.room.ui.activity.LiveCallInActivity;
import com.android.audiolive.service.CallManager;
import com.android.comlib.manager.ApkManager;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.Observable;
import java.util.Observer;

/**
 * 自定义实现语音、视频通话管理
 */
public class VideoCallManager implements Observer {
    public static final String TAG = "VideoCallManager";

    private static volatile VideoCallManager instance;

    /**
     * Static, so it is shared through the class and stays set after the instance's other state is
     * cleared.
     */
    private static CallEventListener callListener;
    private CallStateListener callCallback;
    /**
     * Runs during field initialization while mHandler is still null, so getHandler creates a
     * Handler on the main looper and every timeout task fires on the UI thread.
     */
    private Handler mHandler = getHandler();

    /**
     * Checked when an invite arrives; only CALL_STATUS_BUSY causes an automatic busy reply.
     */
    private UserStatus status = UserStatus.CALL_STATUS_FREE;
    //默认超时时间60s
    private long dialTimeout = 1000 * 60;
    private long answerTimeout = 1000 * 60;

    /**
     * Holds the peer of the current call. Incoming cancel and reject messages are honored only
     * when they come from this id.
     */
    private String peerId = "";

    /**
     * Registers with IMManager as an Observer; onDestroy removes the registration.
     */
    private VideoCallManager() {
        IMManager.getInstance().addObserver(this);
    }

    /**
     * Both the method lock and the inner class lock guard creation, so at most one manager is
     * built.
     */
    public synchronized static VideoCallManager getInstance() {
        if (instance == null) {
            synchronized (VideoCallManager.class) {
                if (instance == null) {
                    instance = new VideoCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lazily recreates the handler if onDestroy has set mHandler to null, so the timer methods
     * still work after a destroy.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * 标识当前用户通话状态
     * @param status
     */
    public VideoCallManager setStatus(UserStatus status) {
        // Each setter returns the singleton so calls can be chained.
        this.status = status;
        return instance;
    }

    /**
     * 设置新来电监听器
     * @param listener
     */
    public VideoCallManager setCallListener(CallEventListener listener) {
        this.callListener = listener;
        return instance;
    }

    public VideoCallManager clearCallListener() {
        this.callListener = null;
        return instance;
    }

    public VideoCallManager setCallCallback(CallStateListener callback) {
        this.callCallback = callback;
        return instance;
    }

    public VideoCallManager clearCallCallback() {
        this.callCallback = null;
        return instance;
    }

    /**
     * 设置接听超时时间
     * @param answerTimeout
     */
    public VideoCallManager setAnswerTimeout(long answerTimeout) {
        this.answerTimeout = answerTimeout;
        return instance;
    }

    public VideoCallManager setDialTimeout(long dialTimeout) {
        this.dialTimeout = dialTimeout;
        return instance;
    }

    /**
     * 向指定的peerId发出视频通话邀请
     * @param peerId
     */
    public void makeCall(String peerId, String course_id) {
        // Reports the dialing state before the invite is built, so the UI updates even if sending
        // later fails.
        if (callCallback != null) {
            callCallback.onCallEvent("呼叫对方中...");
        }
        // Records the callee, so its later reject is accepted in onNewMessage.
        this.peerId = peerId;
        MessageData<MessageCall> data = new MessageData<>();
        data.setCmd("call_cmd_make");
        MessageCall messageCall = new MessageCall();
        messageCall.setContent("请求与你视频通话");
        messageCall.setUid(UserSession.getInstance().getUserId());
        messageCall.setAvatar(UserSession.getInstance().getAvatar());
        messageCall.setNickname(FileNameUtils.getInstance().formatText(UserSession.getInstance().getNickName()));
        // The receiver subtracts this millisecond timestamp from its own clock to drop invites
        // older than 59 seconds.
        messageCall.setSend_time(System.currentTimeMillis() + "");
        messageCall.setCourse_id(course_id);
        data.setData(messageCall);
        // The TypeToken keeps the generic MessageCall type, so Gson writes the nested data fields
        // that onNewMessage reads back with the same token.
        IMManager.getInstance().sendCustomMessage(peerId, IMManager.getInstance().getGson().toJson(data,
                new TypeToken<MessageData<MessageCall>>() {
                }.getType()), new TIMValueCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.debug(TAG, "makeCall-->code:" + code + ",msg:" + msg);
                // A failed send clears the dial timer, so no second timeout error follows this
                // one.
                stopDialTimeout();
                if (callCallback != null) {
                    callCallback.onError(code, getErrorMessage(code, msg));
                }
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.debug(TAG, "makeCall-->onSuccess-->");
                if (callCallback != null) {
                    callCallback.onCallEvent("正在等待对方应答中...");
                }
            }
        });
        // Starts as soon as the send is issued, not when it succeeds. A callee that never replies
        // produces the 1003 timeout error after dialTimeout milliseconds.
        startDialTimeout();
    }

    /**
     * 向指定的peerId发出取消通话邀请
     * @param peerId
     */
    public void cancelCall(String peerId) {
        this.peerId = peerId;
        // Clearing the timer before sending means a cancel never also produces a dial-timeout
        // error.
        stopDialTimeout();//主动取消时清除定时任务
        MessageData<MessageCall> data = new MessageData<>();
        data.setCmd("call_cmd_cancel");
        MessageCall messageCall = new MessageCall();
        messageCall.setUid(UserSession.getInstance().getUserId());
        messageCall.setContent("取消了与你通话请求");
        data.setData(messageCall);
        IMManager.getInstance().sendCustomMessage(peerId, IMManager.getInstance().getGson().toJson(data,
                new TypeToken<MessageData<MessageCall>>() {
                }.getType()), new TIMValueCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.debug(TAG, "cancelCall-->code:" + code + ",msg:" + msg);
                if (callCallback != null) {
                    callCallback.onError(code, getErrorMessage(code, msg));
                }
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.debug(TAG, "cancelCall-->onSuccess-->");
                if (callCallback != null) {
                    callCallback.onCallEvent("已取消视频通话");
                    callCallback.onCancelCall();
                }
            }
        });
    }

    /**
     * 向指定的peerId发出接受通话邀请
     * @param peerId
     */
    public void answerCall(String peerId, String course_id) {
        this.peerId = peerId;
        // Stops the receiver-side answer timer before replying, so a timeout cannot fire after the
        // user has answered.
        stopAnswerTimeout();//接听/拒绝时清除计时任务
        MessageData<MessageCall> data = new MessageData<>();
        data.setCmd("call_cmd_answer");
        MessageCall messageCall = new MessageCall();
        messageCall.setUid(UserSession.getInstance().getUserId());
        messageCall.setContent("对方已接听");
        messageCall.setCourse_id(course_id);
        data.setData(messageCall);
        IMManager.getInstance().sendCustomMessage(peerId, IMManager.getInstance().getGson().toJson(data,
                new TypeToken<MessageData<MessageCall>>() {
                }.getType()), new TIMValueCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.debug(TAG, "answerCall-->code:" + code + ",msg:" + msg);
                if (callCallback != null) {
                    callCallback.onError(code, getErrorMessage(code, msg));
                }
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.debug(TAG, "answerCall-->onSuccess-->");
                if (callCallback != null) {
                    callCallback.onAnswerCall();
                }
            }
        });
    }

    /**
     * 向指定的peerId发出拒绝通话邀请
     * @param peerId
     */
    public void rejectCall(String peerId) {
        this.peerId = peerId;
        stopAnswerTimeout();//接听/拒绝时清除计时任务
        MessageData<MessageCall> data = new MessageData<>();
        data.setCmd("call_cmd_reject");
        MessageCall messageCall = new MessageCall();
        messageCall.setUid(UserSession.getInstance().getUserId());
        messageCall.setContent("对方拒绝了你的通话请求");
        data.setData(messageCall);
        IMManager.getInstance().sendCustomMessage(peerId, IMManager.getInstance().getGson().toJson(data,
                new TypeToken<MessageData<MessageCall>>() {
                }.getType()), new TIMValueCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.debug(TAG, "rejectCall-->code:" + code + ",msg:" + msg);
                if (callCallback != null) {
                    callCallback.onError(code, getErrorMessage(code, msg));
                }
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.debug(TAG, "rejectCall-->onSuccess-->");
                if (callCallback != null) {
                    callCallback.onRejectCall();
                }
            }
        });
    }

    /**
     * 向指定的peerId发出通话无效邀请（离线、占线状态下不能通话）
     * @param peerId
     */
    public void sendInvalidCall(String peerId, String cmd) {
        // peerId is not changed here, because this reply goes to a caller who is not the current
        // peer.
        stopAnswerTimeout();//清除接听计时任务
        MessageData<MessageCall> data = new MessageData<>();
        data.setCmd(cmd);
        MessageCall messageCall = new MessageCall();
        messageCall.setUid(UserSession.getInstance().getUserId());
        messageCall.setContent(getInvalidCallReason(cmd));
        data.setData(messageCall);
        IMManager.getInstance().sendCustomMessage(peerId, IMManager.getInstance().getGson().toJson(data,
                new TypeToken<MessageData<MessageCall>>() {
                }.getType()), new TIMValueCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.debug(TAG, "invalidCall-->code:" + code + ",msg:" + msg);
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.debug(TAG, "invalidCall-->onSuccess-->");
            }
        });
    }

    /**
     * Only the two listed commands have their own reason; any other command, such as a misspelt
     * one, gets the generic reason.
     */
    private String getInvalidCallReason(String cmd) {
        String reason = "对方无法接听";
        switch (cmd) {
            case "call_cmd_ofline":
                reason = "对方设置为离线状态";
                break;
            case "call_cmd_busy":
                reason = "对方忙碌中";
                break;
        }
        return reason;
    }

    /**
     * Replaces the SDK message for six known codes. Any other code, e.g. 7000, returns the
     * incoming msg unchanged.
     */
    private String getErrorMessage(int code, String msg) {
        switch (code) {
            case 6011:
                msg = "呼叫失败，对方用户不存在";
                break;
            case 6012:
                msg = "呼叫超时，请检查网络连接";
                break;
            case 6013:
                msg = "账户未初始化成功，请退出账号重新登陆";
                break;
            case 6014:
                msg = "账户未登陆成功，请退出账号重新登陆";
                break;
            case 6004:
                msg = "呼叫失败，请检查您的登陆状态";
                break;
            case 91000:
                msg = "内部服务器错误，请重试";
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * 呼叫超时
     */
    private Runnable dialTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(TAG, "呼叫超时");
            if (callCallback != null) {
                callCallback.onError(1003, "呼叫对方超时");
            }
        }
    };

    /**
     * Removing before posting keeps exactly one pending dial timeout, so calling makeCall twice
     * restarts the countdown instead of queuing two errors.
     */
    private void startDialTimeout() {
        //超时检测
        getHandler().removeCallbacks(dialTimeoutTask);
        getHandler().postDelayed(dialTimeoutTask, dialTimeout);
    }

    private void stopDialTimeout() {
        //取消超时检测
        getHandler().removeCallbacks(dialTimeoutTask);
        // Passing null removes every pending callback and message on this handler, so the answer
        // timeout task is dropped as well.
        getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * 接听超时
     */
    private Runnable answerTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(TAG, "接听超时");
            if (callCallback != null) {
                callCallback.onError(1003, "超时未接听");
            }
        }
    };

    /**
     * Public, unlike startDialTimeout, because no method here starts it; the receiving side calls
     * it once the incoming call is shown.
     */
    public void startAnswerTimeout() {
        //超时检测
        getHandler().removeCallbacks(answerTimeoutTask);
        getHandler().postDelayed(answerTimeoutTask, answerTimeout);
    }

    private void stopAnswerTimeout() {
        //取消超时检测
        getHandler().removeCallbacks(answerTimeoutTask);
        // As in stopDialTimeout, the null argument also clears any pending dial timeout.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only logs; message handling is driven by direct calls to onNewMessage.
        if (observable instanceof IMManager) {
            if (o != null && o instanceof TIMMessage) {
                //接收到新消息
                LogUtil.debug(TAG, "update-->");
            }
        }
    }

    /**
     * message is the custom payload text, parsed here into the same MessageData shape the send
     * methods write.
     */
    public void onNewMessage(TIMMessage timMessage, String message) {
        if (timMessage != null) {
            TIMConversation conversation = timMessage.getConversation();
            // Deleted messages and system conversations are ignored before any parsing.
            if (timMessage.status() == TIMMessageStatus.HasDeleted || conversation.getType() == TIMConversationType.System) {
                return;
            }
            // The conversation peer is the sender, which is the id every reply is addressed to.
            String conversationId = timMessage.getConversation().getPeer();
            MessageData<MessageCall> data;
            try {
                // Malformed JSON is logged and dropped instead of being thrown to the IM caller.
                data = IMManager.getInstance().getGson().fromJson(message,
                        new TypeToken<MessageData<MessageCall>>() {
                        }.getType());
            } catch (JsonParseException e) {
                LogUtil.debug(TAG, "onNewMessage--parse failed:" + e.getMessage());
                return;
            }
            // Gson returns null for empty input, so this guard stops blank payloads.
            if (data == null) {
                return;
            }
            // Stamps the sender id onto the payload, so the call screens and CallManager know whom
            // to answer.
            data.getData().setTo_userid(conversationId);
            if ("call_cmd_make".equals(data.getCmd())) {
                //发起通话
                LogUtil.debug(TAG, "onNewMessage-->视频通话呼叫");
                // While busy, the manager replies with the busy command and never shows the
                // invite.
                if (status == UserStatus.CALL_STATUS_BUSY) {
                    LogUtil.debug(TAG, "onNewMessage--忙碌中");
                    sendInvalidCall(conversationId, "call_cmd_busy");
                } else {
                    // Example: an invite sent at 100000 ms and read at 160000 ms gives 60000,
                    // which is over 59000, so it is dropped without any reply.
                    long SEND_DURTION = System.currentTimeMillis() - FileNameUtils.getInstance().parseLong(data.getData().getSend_time());
                    LogUtil.debug(TAG, "SNED_DURTION:" + SEND_DURTION);
                    if (SEND_DURTION > 59 * 1000) {
                        //发出超过59s的通话请求视为已过期
                        LogUtil.debug(TAG, "通话请求已过期");
                        return;
                    }
                    // The caller of the call now shown; only this peer's cancel ends it.
                    peerId = conversationId;
                    // The lock-screen check runs first, so a locked device uses handleCall whether
                    // or not the app is in the background.
                    boolean isBackground = ApkManager.getInstance().isAppInBackground(LibApplication.getInstance().getContext());
                    KeyguardManager keyguardManager = (KeyguardManager) LibApplication.getInstance().getContext().getSystemService(Context.KEYGUARD_SERVICE);
                    boolean isInputMode = keyguardManager.inKeyguardRestrictedInputMode();//当前屏幕锁定
                    LogUtil.debug(TAG, "onNewMessage-->新的视频通话,APP是否在后台运行：" + isBackground + ",是否锁屏幕：" + isInputMode);
                    if (isInputMode) {
                        //处于锁屏幕状态
                        LogUtil.debug(TAG, "onNewMessage-->已上锁");
                        // The true flag marks the locked-screen case for CallManager.
                        CallManager.getInstance().handleCall(data.getData(), true);
                    } else {
                        if (isBackground) {
                            //APP在后台运行
                            LogUtil.debug(TAG, "onNewMessage-->后台运行");
                            // In the background the invite is passed to CallManager, not to the
                            // listener or an activity.
                            CallManager.getInstance().onNewCallEvent(data.getData());
                        } else {
                            // A registered listener in the foreground takes over the call UI, and
                            // the default activity is not opened.
                            if (null != callListener) {
                                //未处于后台运行，交给监听器处理
                                LogUtil.debug(TAG, "onNewMessage-->监听器抛出");
                                callListener.onNewCallEvent(data.getData());
                            } else {
                                //未处于后台运行，直接打开来电页面
                                LogUtil.debug(TAG, "onNewMessage-->直接呼出");
                                Context context = LibApplication.getInstance().getContext();
                                Intent intent = new Intent(context, LiveCallInActivity.class);
                                intent.putExtra("to_userid", data.getData().getTo_userid());
                                intent.putExtra("avatar", data.getData().getAvatar());
                                intent.putExtra("nickname", data.getData().getNickname());
                                intent.putExtra("course_id", data.getData().getCourse_id());
                                // NEW_TASK is required to start an activity from the application
                                // context; CLEAR_TOP with SINGLE_TOP reuses an already open call
                                // screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            } else if ("call_cmd_cancel".equals(data.getCmd()) && conversationId.equals(peerId)) {
                //呼叫方取消消息
                LogUtil.debug(TAG, "onNewMessage-->呼叫方取消");
                // Cancel arrives at the receiver side, so it is the answer timer that gets
                // cleared.
                stopAnswerTimeout();//清除接听超时任务
                if (callCallback != null) {
                    callCallback.onCancelCall();
                }
            } else if ("call_cmd_busy".equals(data.getCmd())) {
                //对方忙碌消息
                LogUtil.debug(TAG, "onNewMessage-->对方忙碌");
                // Busy, offline and answer replies are not matched against peerId, unlike cancel
                // and reject.
                stopDialTimeout();//清除呼叫超时任务
                if (callCallback != null) {
                    callCallback.onError(1001, "对方忙碌中");
                }
            } else if ("call_cmd_ofline".equals(data.getCmd())) {
                //对方离线消息
                LogUtil.debug(TAG, "onNewMessage-->对方离线");
                stopDialTimeout();//清除呼叫超时任务
                if (callCallback != null) {
                    callCallback.onError(1002, "对方为离线状态");
                }
            } else if ("call_cmd_answer".equals(data.getCmd())) {
                //接听消息
                LogUtil.debug(TAG, "onNewMessage-->对方应答");
                // The answer ends the caller's wait, so the dial timer is cleared before the
                // callback.
                stopDialTimeout();//清除呼叫超时任务
                if (callCallback != null) {
                    callCallback.onAnswerCall();
                }
            } else if ("call_cmd_reject".equals(data.getCmd()) && conversationId.equals(peerId)) {
                //接受方拒绝视频通话
                LogUtil.debug(TAG, "onNewMessage-->对方拒绝");
                // Accepted only from the peer that makeCall recorded.
                stopDialTimeout();//清除呼叫超时任务
                if (callCallback != null) {
                    callCallback.onRejectCall();
                }
            } else {
                LogUtil.debug(TAG, "非视频通话信令");
            }
        }
    }

    /**
     * 重置计时器
     */
    public void onReset() {
        // Both stop methods clear every pending task on the handler, so one reset ends all timers.
        stopAnswerTimeout();
        stopDialTimeout();
    }

    /**
     * Removes the IM observer and both timers, then drops the handler; a later timer call builds a
     * new handler through getHandler.
     */
    public void onDestroy() {
        IMManager.getInstance().deleteObserver(this);
        if (mHandler != null) {
            mHandler.removeCallbacks(dialTimeoutTask);
            mHandler.removeCallbacks(answerTimeoutTask);
        }
        // The static new-call listener is cleared here, but callCallback and status keep their
        // values.
        callListener = null;
        mHandler = null;
        callListener = null;
        peerId = null;
    }

    /**
     * Only BUSY changes behavior, in onNewMessage; FREE is the initial value.
     */
    public enum UserStatus {
        CALL_STATUS_FREE,//空闲

        CALL_STATUS_BUSY//忙碌
    }
}
