package com.android.live.player.lib.listener;

/**
 * Events of a live-lib VideoPlayerTrack.
 */
public interface PlayerListener {

    /**
     * The player is ready for a (fresh) source: the user asked to play again after a failure, so
     * the page should load its video details and start the new url.
     */
    void onPlayerReady();
}
