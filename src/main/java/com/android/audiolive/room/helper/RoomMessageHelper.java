/*
 * Bridges the IM manager's observer notifications to a MessageListener and sends outgoing call
 * messages. Building a helper registers it as an observer of IMManager. update walks the elements
 * of each incoming TIMMessage, parses custom elements' bytes as JSON into
 * MessageData<MessageCall>, stamps the sender's peer id and hands the result to the listener.
 * sendCallMessage builds the same JSON shape from UserSession and sends it through IMManager.
 * onDestroy unregisters the helper; until it is called, the helper keeps receiving updates.
 */
package com.android.audiolive.room.helper;

import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;
import com.android.audiolive.data.IMManager;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.room.listener.MessageListener;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.Observable;
import java.util.Observer;

/**
 * desc   : 消息发送和接收工具，负责消息的转发和接收
 */
public class RoomMessageHelper implements Observer {
    private static final String TAG = "RoomMessage";
    /**
     * Receives the parsed messages. While it is null, custom elements are skipped without being
     * parsed.
     */
    private MessageListener listener;

    /**
     * Returns a new helper on each call, not a shared one. The helper is already registered with
     * IMManager but has no listener until setListener is called, and each one needs its own
     * onDestroy.
     */
    public static RoomMessageHelper getInstance() {
        return new RoomMessageHelper(null);
    }

    public static RoomMessageHelper create(MessageListener listener) {
        return new RoomMessageHelper(listener);
    }

    private RoomMessageHelper() {
    }

    /**
     * Registration happens here, so observing starts as soon as the helper exists.
     */
    private RoomMessageHelper(MessageListener listener) {
        this.listener = listener;
        IMManager.getInstance().addObserver(this);
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from other Observables, and any argument that is not a TIMMessage, are
        // ignored.
        if (o instanceof IMManager) {
            if (arg != null && arg instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) arg;
                if (message.getElementCount() > 0) {
                    for (int j = 0; j < message.getElementCount(); j++) {
                        TIMElem elem = message.getElement(j);
                        // The sender id is the conversation's peer, the same for every element of
                        // the message.
                        String sendId = message.getConversation().getPeer();
                        if (elem != null) {
                            LogUtil.debug(TAG, "update-->MSG_TYPE:" + elem.getType());
                            switch (elem.getType()) {
                                case Custom: {
                                    if (listener != null) {
                                        // 解析自定义消息
                                        TIMCustomElem customElem = (TIMCustomElem) elem;
                                        byte[] data = customElem.getData();
                                        if (data != null && data.length > 0) {
                                            String dataStr = new String(data).toString();
                                            LogUtil.debug(TAG, "update--Custom--sendUserid：" + sendId + ",Content:" +dataStr);
                                            TIMConversation tx = message.getConversation();
                                            // 已删除或系统会话的消息不再处理
                                            if (message.status() == TIMMessageStatus.HasDeleted
                                                    || tx.getType() == TIMConversationType.System) {
                                                // This returns from update, so the remaining
                                                // elements of the message are skipped too.
                                                return;
                                            }
                                            MessageData<MessageCall> data1;
                                            try {
                                                // The TypeToken keeps the generic MessageCall type,
                                                // so Gson builds the nested object. Gson's syntax
                                                // errors extend JsonParseException, so malformed
                                                // JSON is caught and logged here.
                                                data1 = IMManager.getInstance().getGson().fromJson(dataStr, new TypeToken<MessageData<MessageCall>>() {
                                                }.getType());
                                            } catch (JsonParseException e) {
                                                LogUtil.debug(TAG, "update--Custom--parse failed:" + e.getMessage());
                                                data1 = null;
                                            }
                                            if (data1 == null) {
                                                // This break leaves only the switch, so the loop
                                                // moves on to the next element.
                                                break;
                                            }
                                            if (data1.getData() != null) {
                                                // Overwrites to_userid with the sender's peer id, so
                                                // the listener sees who sent the message.
                                                data1.getData().setTo_userid(sendId);
                                            }
                                            listener.onNewMessage(data1);
                                        }
                                    }
                                }
                                break;
                                default:
                                    break;
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Builds a message whose cmd is action, with a MessageCall holding this user's id, avatar and
     * formatted nickname, the content, the current time in milliseconds as a decimal string, and
     * peer as course_id. The same peer is also the send target.
     */
    public void sendCallMessage(String action, String peer, String content, TIMValueCallBack<TIMMessage> valueCallBack) {
        MessageData<MessageCall> messageCallMessageData = new MessageData<>();
        messageCallMessageData.setCmd(action);
        MessageCall message = new MessageCall();
        message.setUid(UserSession.getInstance().getUserId());
        message.setContent(content);
        message.setAvatar(UserSession.getInstance().getAvatar());
        message.setNickname(FileNameUtils.getInstance().formatText(UserSession.getInstance().getNickName()));
        message.setSend_time(""+System.currentTimeMillis());
        message.setCourse_id(peer);

        messageCallMessageData.setData(message);
        String msg = IMManager.getInstance().getGson().toJson(messageCallMessageData, new TypeToken<MessageData<MessageCall>>() {
        }.getType());
        sendMessage(peer, msg, valueCallBack);
    }

    /**
     * Passes the string unchanged to IMManager, and the callback receives the sent message or the
     * error.
     */
    public void sendMessage(String peer, String message, TIMValueCallBack<TIMMessage> valueCallBack) {
        IMManager.getInstance().sendCustomMessage(peer, message, valueCallBack);
    }

    /**
     * Clears the listener, then unregisters, so no later update reaches a listener.
     */
    public void onDestroy() {
        listener = null;
        IMManager.getInstance().deleteObserver(this);
    }

}
