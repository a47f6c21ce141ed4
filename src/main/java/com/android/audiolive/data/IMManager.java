/*
 * Keeps one IM session for the whole process. initAccount fetches the user's config from
 * UserSession and retries every 3 seconds until the config carries an SDK app id. loginIM then
 * initializes the IM SDK, installs the status and connection listeners, registers this object for
 * incoming messages and logs in with the config's usersig. Each incoming message goes to
 * java.util.Observable observers, and custom payloads also go to VideoCallManager. sendTextMessage
 * and sendCustomMessage send to a one-to-one conversation once the SDK has a login user. onDestroy
 * tears down the shared state (initGeneration, the main-thread handler and loginListener) so that
 * late callbacks do nothing.
 */
package com.android.audiolive.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.bean.TXConfigInfo;
import com.android.audiolive.bean.UserConfig;
import com.android.audiolive.listener.ActionCallback;
import com.android.audiolive.main.api.DataContract.DataCallback;
import com.android.audiolive.main.ui.activity.OfflineLoginActivity;
import com.android.audiolive.room.contract.RoomConstants;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;
import java.util.Observable;

public class IMManager extends Observable implements TIMMessageListener {
    private static final String TAG = "IMManager";

    private static volatile IMManager instance;
    private Gson gson;
    private Handler mHandler;
    /**
     * Read when a callback fires rather than captured, so the listener from the latest initAccount
     * call gets the login result; once onDestroy nulls it, a login error opens the offline screen
     * instead.
     */
    private ActionCallback loginListener;
    /**
     * Only onDestroy bumps this. Each initAccount request snapshots it and drops its callback if
     * it changed: a request made at 0 that answers after onDestroy set it to 1 starts no login and
     * no retry.
     */
    private volatile int initGeneration;

    /**
     * Lazily creates the single instance; onDestroy resets the fields but keeps the object, so it
     * can be initialized again.
     */
    public static synchronized IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    private IMManager() {
    }

    /**
     * 初始化IM
     */
    public void initAccount(final ActionCallback listener) {
        this.loginListener = listener;
        final int generation = initGeneration;
        UserSession.getInstance().requestNotices(new DataCallback() {

            @Override
            public void onSuccess(Object o) {
                LogUtil.debug(TAG, "initAccount-->onSuccess:");
                if (generation != initGeneration) {
                    return;
                }
                UserConfig object = (UserConfig) o;
                // A config with no tximinfo or an empty sdkappid cannot start the SDK, so it is
                // handled like a failure and retried after 3000 ms instead of reaching loginIM.
                if (object.getTximinfo() == null
                        || TextUtils.isEmpty(object.getTximinfo().getSdkappid())) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry reads the loginListener field and takes a fresh generation
                            // snapshot; onDestroy removes this pending runnable from the handler
                            // before it runs.
                            initAccount(loginListener);
                        }
                    }, 3000);
                } else {
                    loginIM(object, AudioApplication.getInstance().getContext());
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                LogUtil.debug(TAG, "initAccount-->onFailure：code:" + code + ",errorMsg:" + errorMsg);
                if (generation != initGeneration) {
                    return;
                }
                // Failures retry on the same 3000 ms delay with no cap, so the loop continues
                // until a usable config arrives or onDestroy stops it.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAccount(loginListener);
                    }
                }, 3000);
            }
        });
    }

    /**
     * 用服务端返回的配置初始化SDK并登录IM
     */
    public void loginIM(UserConfig userConfig, Context context) {
        // Expects a non-null tximinfo, which initAccount checks before calling; the app id string
        // is turned into a number for TIMSdkConfig, and SDK logs go under the app log path plus
        // the IM directory name.
        TXConfigInfo configInfo = userConfig.getTximinfo();
        TIMSdkConfig config = new TIMSdkConfig(FileNameUtils.getInstance().parseInt(configInfo.getSdkappid())) //这里就是上面获得的 sdkAppId
                .enableLogPrint(false)
                .setLogLevel(2)
                .setLogPath(ApplicationManager.getInstance().getLogPath() + RoomConstants.imDirName);
        // The init result is only logged; login is attempted either way.
        boolean flag = TIMManager.getInstance().init(context, config);
        LogUtil.debug(TAG, "init status：" + flag);

        //基本配置
        TIMUserConfig userConfig1 = new TIMUserConfig()
                //设置用户状态变更事件监听器
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        //被其他终端踢下线
                        LogUtil.debug(TAG, "onForceOffline");
                        LiveController.startClass(OfflineLoginActivity.class.getCanonicalName());
                    }

                    @Override
                    public void onUserSigExpired() {
                        //用户签名过期了，需要刷新userSig重新登录SDK
                        LogUtil.debug(TAG, "onUserSigExpired");
                        // Reruns the whole flow, so the config is fetched again and login uses the
                        // usersig it returns; the stored loginListener is reused.
                        initAccount(loginListener);
                    }
                }).setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        LogUtil.debug(TAG, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int i, String s) {
                        LogUtil.debug(TAG, "onDisconnected-->code:" + i + ",desc:" + s);
                    }

                    @Override
                    public void onWifiNeedAuth(String s) {
                        LogUtil.debug(TAG, "onWifiNeedAuth-->name:" + s);
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        LogUtil.debug(TAG, "onGroupTipsEvent-->type:" + elem.getTipsType());
                    }
                })
                //设置会话刷新监听器
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        LogUtil.debug(TAG, "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> list) {
                        LogUtil.debug(TAG, "onRefreshConversation-->conversationSize: " + list.size());
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        LogUtil.debug(TAG, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int i, String s) {
                        LogUtil.debug(TAG, "onDisconnected-->i:" + i + ",s:" + s);
                    }

                    @Override
                    public void onWifiNeedAuth(String s) {
                        LogUtil.debug(TAG, "onWifiNeedAuth-->s:" + s);
                    }
                });

        userConfig1.disableStorage();
        userConfig1.enableReadReceipt(true);
        TIMManager.getInstance().setUserConfig(userConfig1);
        //添加消息监听器
        TIMManager.getInstance().addMessageListener(this);
        // Logs in as the UserSession user id with the usersig from the fetched config.
        TIMManager.getInstance().login(UserSession.getInstance().getUserId(), configInfo.getUsersig(), new TIMCallBack() {//回调接口
            @Override
            public void onError(int i, String s) {
                LogUtil.info(TAG, "init-->login-->onError--code:" + i + ",msg:" + s);
                // With a listener set, every error code goes to it and no screen opens. Without
                // one, code 6208 opens the offline-login screen with a fixed re-login prompt, and
                // any other code opens it with a prompt that embeds the code and message.
                if (loginListener != null) {
                    loginListener.onError(i, s);
                } else if (6208 == i) {
                    LiveController.startActivityWithExtras(OfflineLoginActivity.class.getCanonicalName(), "msg", "您的账号已在其他设备，是否重新登录？", "sub_text", "重新登陆");
                } else {
                    String msg = "登录异常,错误码:" + i + ",信息：" + s + "。若重试登陆失败，请重启APP！";
                    LiveController.startActivityWithExtras(OfflineLoginActivity.class.getCanonicalName(), "msg", msg, "sub_text", "重新登陆");
                }
            }

            @Override
            public void onSuccess() {//登录成功
                LogUtil.debug(TAG, "init-->login-->onSuccess-->");
                if (loginListener != null) {
                    loginListener.onSuccess();
                }
            }
        });
    }

    public void sendTextMessage(String sendUserId, String content, TIMValueCallBack callBack) {
        // Without an SDK login user this fails at once with code 1000 through the callback, so
        // callBack must be non-null; text goes out through sendOnlineMessage, not sendMessage as
        // custom data does.
        if (!isLoggedIn()) {
            callBack.onError(1000, "用户未登录");
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        msg.addElement(elem);
        TIMConversation conversation = getC2CConversation(sendUserId);
        conversation.sendOnlineMessage(msg, callBack);
    }

    /**
     * 发送自定义消息
     */
    public void sendCustomMessage(String sendUserId, String content, TIMValueCallBack callBack) {
        LogUtil.debug(TAG, "sendCoustomMessage-->content:" + content);
        // Same login guard as sendTextMessage. The payload string becomes the element's bytes in
        // the platform default charset, which matches the new String(data) decoding in
        // onNewMessages.
        if (!isLoggedIn()) {
            callBack.onError(1000, "用户未登录");
            return;
        }
        //构建一条消息
        TIMMessage msg = new TIMMessage();

        //自定义数据
        TIMCustomElem elem = new TIMCustomElem();
        // 自定义数据
        elem.setData(content.getBytes());
        // 填写自定义的发送内容
        msg.addElement(elem);
        TIMConversation conversation = getC2CConversation(sendUserId);
        conversation.sendMessage(msg, callBack);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Each message in the batch is first passed whole to observers, then its elements are
        // walked one by one, so a message with both a text and a custom element triggers both
        // branches.
        for (final TIMMessage message : list) {
            LogUtil.debug(TAG, "onNewMessages-->新消息");
            // java.util.Observable skips notification unless the changed flag is set, and clears
            // the flag after notifying, so this is needed before every notifyObservers.
            setChanged();
            notifyObservers(message);
            if (message.getElementCount() > 0) {
                for (int i = 0; i < message.getElementCount(); i++) {
                    TIMElem elem = message.getElement(i);
                    String sendUserid = message.getConversation().getPeer();
                    if (elem != null) {
                        LogUtil.debug(TAG, "update-->MSG_TYPE:" + elem.getType());
                        switch (elem.getType()) {
                            //普通文本
                            case Text:
                                String msgContent = ((TIMTextElem) elem).getText();
                                if (TextUtils.isEmpty(msgContent)) {
                                    break;
                                }
                                LogUtil.debug(TAG, "update--Text--sendUserid：" + sendUserid + ",Content:" + msgContent);
                                // The sender profile is fetched asynchronously only for logging;
                                // an error is ignored, and the fields are printed in onProfile
                                // once the profile arrives.
                                message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                                    @Override
                                    public void onSuccess(TIMUserProfile timUserProfile) {
                                        onProfile(timUserProfile);
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                    }

                                    public void onProfile(TIMUserProfile user) {
                                        LogUtil.debug(TAG, "纯文本聊天信息---:\n" +
                                                "USER_IDENTY:" + user.getIdentifier() +
                                                "\n" + "USER_NICKNAME" + ":" + user.getNickName() +
                                                "\n" + "USER_LOCATION" + ":" + user.getLocation() +
                                                "\n" + "USER_HEAD" + ":" + user.getFaceUrl() +
                                                "\n" + "USER_SEX" + ":" + user.getGender() +
                                                "\n" + "USER_VIP" + ":" + user.getLevel() +
                                                "\n" + "USER_ROLE" + ":" + user.getRole() + "" +
                                                "\n" + "接收人：" + message.getConversation().getPeer() +
                                                "\n" + "发送人：" + message.getSender() +
                                                "\n");
                                    }
                                });

                                break;
                            //自定义
                            case Custom:
                                byte[] data = ((TIMCustomElem) elem).getData();
                                // Missing or empty custom data is skipped; otherwise the bytes are
                                // decoded with the default charset, and VideoCallManager receives
                                // both the raw message and the decoded string.
                                if (data != null && data.length > 0) {
                                    String content = new String(data).toString();
                                    LogUtil.debug(TAG, "update--Custom--sendUserid：" + sendUserid + ",Content:" + content);
                                    VideoCallManager.getInstance().onNewMessage(message, content);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * 获取与用户的会话
     */
    private TIMConversation getC2CConversation(String sendUserId) {
        // Throws NullPointerException when UserSession has no user id. This check is separate from
        // isLoggedIn, which asks the SDK; sendUserId itself is passed on unchecked.
        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            throw new NullPointerException("userid is empty,send message error!");
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    // 会话类型
                sendUserId);// 会话对方用户帐号
        return conversation;
    }

    /**
     * Lazily created and nulled by onDestroy, so the first call after teardown makes a new
     * instance.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 检测是否已登录
     */
    public boolean isLoggedIn() {
        // True when the SDK reports a non-empty login user; UserSession is not consulted.
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    public Handler getHandler() {
        // Bound to the main looper, so retries posted by initAccount run on the main thread; it is
        // recreated on demand after onDestroy nulls it.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public void logout2() {
        // Only logs the outcome; callers get no result and onDestroy does not wait for it.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.info(TAG, "unLogin-->onError:i:" + i + ",s:" + s);
            }

            @Override
            public void onSuccess() {
                LogUtil.debug(TAG, "unLogin-->onSuccess");
            }
        });
    }

    /**
     * Order matters. Queued retries are removed from the current handler before mHandler is
     * nulled, otherwise getHandler would hand back a fresh empty handler. Bumping initGeneration
     * then makes any requestNotices callbacks still in flight return early.
     */
    public void onDestroy() {
        //移除消息监听器
        TIMManager.getInstance().removeMessageListener(this);
        logout2();
        getHandler().removeCallbacksAndMessages(null);
        initGeneration++;
        gson = null;
        mHandler = null;
        loginListener = null;
    }
}
