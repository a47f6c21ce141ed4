package com.android.audiolive.room.listener;

import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;

/**
 * desc   : 消息回调
 */
public interface MessageListener {
    /**
     * 收到了新通话消息
     *
     * @param callMessage
     */
    void onNewMessage(MessageData<MessageCall> callMessage);
}
