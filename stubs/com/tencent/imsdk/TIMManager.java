// Stand-in for the Tencent IM SDK's TIMManager (old TIM* API), with no server: users logged in
// within this process are kept in a process-wide registry, and a C2C message sent to a peer is
// delivered at once to the message listeners of the client logged in as that peer (the receiver
// sees the sender as the conversation peer); the sender then gets onSuccess. A message to a peer
// that is not logged in here is accepted (onSuccess) and not delivered (nothing is stored).
// Callbacks run on the calling thread.
//
// Acting as the other side (for tests and other parts of this process):
//   TIMManager peer = TIMManager.newClient();       // a second IM client in this process
//   peer.init(context, new TIMSdkConfig(appId)); peer.login("2001", "sig", callback);
//   peer.addMessageListener(...); peer.getConversation(TIMConversationType.C2C, "1001").sendMessage(...);
//   TIMManager.getInstance().forceOffline();        // raises onForceOffline on the user-status listener
// Logging in with an id that another client here is logged in with forces that client offline.
// Error codes: 6013 not initialised, 6017 empty user id or sig, 6014 not logged in, 6011 empty peer.
package com.tencent.imsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private static final Map<String, TIMManager> LOGGED_IN = new HashMap<>();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private boolean initialized;
    private volatile String loginUser = "";

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Another IM client in this process, to act as another user. */
    public static TIMManager newClient() {
        return new TIMManager();
    }

    public boolean init(Context context, TIMSdkConfig config) {
        initialized = context != null && config != null && config.getSdkAppId() > 0;
        return initialized;
    }

    public void setUserConfig(TIMUserConfig userConfig) {
        this.userConfig = userConfig != null ? userConfig : new TIMUserConfig();
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (!initialized) {
            callback.onError(6013, "sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callback.onError(6017, "invalid identifier or user sig");
            return;
        }
        TIMManager previous;
        synchronized (LOGGED_IN) {
            if (!TextUtils.isEmpty(loginUser)) {
                LOGGED_IN.remove(loginUser);
            }
            previous = LOGGED_IN.put(identifier, this);
            loginUser = identifier;
        }
        if (previous != null && previous != this) {
            previous.forceOffline();
        }
        callback.onSuccess();
        if (userConfig.connectionListener != null) {
            userConfig.connectionListener.onConnected();
        }
        if (userConfig.refreshListener != null) {
            userConfig.refreshListener.onRefresh();
        }
    }

    public void logout(TIMCallBack callback) {
        clearLogin();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user id, empty when logged out. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, type, peer);
    }

    /** Logs this client out as if the user had logged in on another device. */
    public void forceOffline() {
        clearLogin();
        if (userConfig.userStatusListener != null) {
            userConfig.userStatusListener.onForceOffline();
        }
    }

    private void clearLogin() {
        synchronized (LOGGED_IN) {
            if (LOGGED_IN.get(loginUser) == this) {
                LOGGED_IN.remove(loginUser);
            }
            loginUser = "";
        }
    }

    void send(TIMConversation conversation, TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        String sender = loginUser;
        if (TextUtils.isEmpty(sender)) {
            msg.status = TIMMessageStatus.SendFail;
            callback.onError(6014, "not logged in");
            return;
        }
        if (TextUtils.isEmpty(conversation.getPeer())) {
            msg.status = TIMMessageStatus.SendFail;
            callback.onError(6011, "invalid peer");
            return;
        }
        msg.sender = sender;
        msg.conversation = conversation;
        msg.status = TIMMessageStatus.SendSucc;
        TIMManager receiver;
        synchronized (LOGGED_IN) {
            receiver = LOGGED_IN.get(conversation.getPeer());
        }
        callback.onSuccess(msg);
        if (receiver != null) {
            receiver.deliver(msg.copyFor(receiver));
        }
    }

    private void deliver(TIMMessage msg) {
        List<TIMMessage> msgs = Collections.singletonList(msg);
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }
}
