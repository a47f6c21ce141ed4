/*
 * Declares the events a room reports to its listener: transfer, speed and time updates, readiness,
 * state and code changes, failure, and destruction.
 */
package com.android.audiolive.listener;

public interface RoomCallback {
    void onTransferUpdate( long duration, long position, int transferRate);

    void onSpeedUpdate(long available, long total,int onlineUserCount);

    void onTimeUpdate(long currentTime);

    void onReady();

    void onStateChange(int onGoingState, int buffState);

    void onFailure(int errCode, String s);

    void onDestroy();

    void onCodeChange( int new_code);
}
