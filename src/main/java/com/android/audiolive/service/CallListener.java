/*
 * Call and foreground operations that the service implements and that its binder and manager
 * forward.
 */
package com.android.audiolive.service;

import com.android.audiolive.bean.MessageCall;

public interface CallListener {

    void handleCall(MessageCall call, boolean isLockedScreen);

    void showForeground();

    void hideForeground();

    void cancelCallTimeout();

    void onNewCallEvent(MessageCall call);

}
