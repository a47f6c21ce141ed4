package com.android.live.player.lib.manager;

import com.android.comlib.manager.AudioFocusManager;
import com.android.video.player.lib.base.BaseVideoPlayer;

/**
 * The shared player: the track that played last, with the settings every track gets (looping,
 * audio focus). Pages drive playback through it.
 */
public class PlayerManager {

    private static volatile PlayerManager instance;

    private BaseVideoPlayer<?> player;
    private boolean loop;
    private boolean audioFocusEnabled;
    private AudioFocusManager audioFocusManager;

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes player the shared one (called as it starts a source): it gets the loop setting, and
     * the audio focus is taken when enabled.
     */
    public void attach(BaseVideoPlayer<?> player) {
        this.player = player;
        player.setLoop(loop);
        if (audioFocusEnabled) {
            if (audioFocusManager == null) {
                audioFocusManager = new AudioFocusManager(player.getContext());
            }
            audioFocusManager.requestAudioFocus(null);
        }
    }

    /** The shared player, or null. */
    public BaseVideoPlayer<?> getPlayer() {
        return player;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLoop(loop);
        }
    }

    /** Whether playing takes the audio focus (pausing other apps' audio). */
    public void setAudioFocusEnabled(boolean enabled) {
        this.audioFocusEnabled = enabled;
        if (!enabled && audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
        }
    }

    /** Plays or pauses the shared player, as fits its state. */
    public void togglePlay() {
        if (player != null) {
            player.togglePlayPause();
        }
    }

    /** Stops the shared player and resets it to no playback. */
    public void reset() {
        if (player != null) {
            player.onReset();
        }
    }

    /** Gives back the audio focus and lets go of the player. */
    public void onDestroy() {
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
            audioFocusManager.onDestroy();
            audioFocusManager = null;
        }
        player = null;
    }
}
