/*
 * Tells whether the device's active network is a connected Wi-Fi one, through one lazily created
 * instance.
 */
package com.video.player.libs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is on Wi-Fi (playback off Wi-Fi needs the user's consent).
 */
public class NetworkStatus {

    private static volatile NetworkStatus instance;

    public static NetworkStatus getInstance() {
        if (instance == null) {
            synchronized (NetworkStatus.class) {
                if (instance == null) {
                    instance = new NetworkStatus();
                }
            }
        }
        return instance;
    }

    public boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // All three checks must pass: no ConnectivityManager, no active network, or a connected
        // mobile or other network type all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
