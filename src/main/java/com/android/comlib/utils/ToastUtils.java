/*
 * Shows short toasts through ToastHelper from any thread. On the main thread the call runs at
 * once; on any other thread the same call is posted to the main looper's queue. show() is only
 * another name for showToast().
 */
package com.android.comlib.utils;

import android.os.Handler;
import android.os.Looper;

import com.android.comlib.view.ToastHelper;

/**
 * Short text toasts through {@link ToastHelper}, from any thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final String message) {
        // The looper check decides whether the toast can be shown here or must be handed to the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastHelper.getInstance().showText(message, ToastHelper.LENGTH_SHORT);
        } else {
            // The message is final so the posted Runnable can read it when the main thread runs it
            // later.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.getInstance().showText(message, ToastHelper.LENGTH_SHORT);
                }
            });
        }
    }

    public static void show(String message) {
        showToast(message);
    }
}
