/*
 * Runs a repeating vibration through the system vibrator service: onStart cancels any earlier
 * loop, then starts a new one, and onStop cancels it. The manager keeps at most one Vibrator
 * reference at a time.
 */
package com.android.audiolive.room.manager;

import android.content.Context;
import android.os.Vibrator;

import com.android.comlib.manager.LibApplication;

public class VibratorManager {
    private static VibratorManager instance;

    private Vibrator vibrator;

    public synchronized static VibratorManager getInstance() {
        if (instance == null) {
            synchronized (VibratorManager.class) {
                if (instance == null) {
                    instance = new VibratorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 触发循环震动
     */
    public void onStart() {
        // Stops and releases any running loop first, so repeated onStart calls never stack two
        // patterns.
        onStop();
        vibrator = (Vibrator) LibApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // The first entry is the delay before vibrating and the second is the vibration length;
        // repeat index 0 loops the whole pattern until cancel.
        long[] pattern = {2000, 1000};   // 等待2s，震动1s，循环
        vibrator.vibrate(pattern, 0);
    }

    /**
     * 停止震动
     */
    public void onStop() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
