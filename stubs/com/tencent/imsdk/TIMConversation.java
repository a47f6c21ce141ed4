// Stand-in for the Tencent IM SDK's TIMConversation: a C2C conversation with one peer, through
// which TIMManager sends messages (see TIMManager for delivery).
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMManager manager;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMManager manager, TIMConversationType type, String peer) {
        this.manager = manager;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        manager.send(this, msg, callback);
    }

    /** Online messages are not stored: a peer that is not logged in never gets them. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        manager.send(this, msg, callback);
    }
}
