package com.android.audiolive.room.listener;

import com.android.audiolive.bean.MessageCall;

/**
 * desc   : 老师访线事件处理
 */
public interface CallEventListener {
    /**
     * 收到通话信令
     *
     * @param messageCall
     */
    void onNewCallEvent(MessageCall messageCall);
}
