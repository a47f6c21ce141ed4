/*
 * Binder returned by the service's onBind. Each method forwards to the CallListener given at
 * construction and does nothing when that listener is null, so whoever holds the binder can drive
 * the service directly.
 */
package com.android.audiolive.service;

import android.os.Binder;

import com.android.audiolive.bean.MessageCall;

public class CallBinder extends Binder {

    private final CallListener listener;

    public CallBinder(CallListener service) {
        super();
        listener = service;
    }

    public void onNewCallEvent(MessageCall call) {
        if (listener != null) {
            listener.onNewCallEvent(call);
        }
    }

    public void handleCall(MessageCall call, boolean screenLocked) {
        if (listener != null) {
            listener.handleCall(call, screenLocked);
        }
    }

    public void showForeground() {
        if (listener != null) {
            listener.showForeground();
        }
    }

    public void hideForeground() {
        if (listener != null) {
            listener.hideForeground();
        }
    }

    public void cancelCallTimeout() {
        if (listener != null) {
            listener.cancelCallTimeout();
        }
    }
}
