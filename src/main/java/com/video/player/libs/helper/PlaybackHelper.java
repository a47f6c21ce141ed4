/*
 * Forwards play/pause and stop to the player held by the live library's PlayerManager and stores
 * mobile-data consent in MobileDataConfig, all through one lazily created instance. Nothing is
 * cached here, so each call acts on whichever player that manager holds at that moment.
 */
package com.video.player.libs.helper;

import com.android.video.player.lib.base.BaseVideoPlayer;
import com.android.video.player.lib.manager.MobileDataConfig;

/**
 * Play/pause, stop and the mobile-data consent for the shared player.
 */
public class PlaybackHelper {

    private static volatile PlaybackHelper instance;

    public static PlaybackHelper getInstance() {
        if (instance == null) {
            synchronized (PlaybackHelper.class) {
                if (instance == null) {
                    instance = new PlaybackHelper();
                }
            }
        }
        return instance;
    }

    public void playOrPause() {
        com.android.live.player.lib.manager.PlayerManager.getInstance().togglePlay();
    }

    /** Whether playback may use mobile data. */
    public void setMobileWorkEnable(boolean enable) {
        MobileDataConfig.getInstance().setMobileDataAllowed(enable);
    }

    public void stop() {
        BaseVideoPlayer<?> player = com.android.live.player.lib.manager.PlayerManager.getInstance().getPlayer();
        // With no player held, stop does nothing.
        if (player != null) {
            player.onStop();
        }
    }
}
