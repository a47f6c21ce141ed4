package com.video.player.libs.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.android.video.player.lib.base.BaseVideoPlayer;

/**
 * The TV controller's view of the shared player (the one the live lib's PlayerManager holds).
 */
public class PlayerManager {

    private static volatile PlayerManager instance;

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

    private BaseVideoPlayer<?> player() {
        return com.android.live.player.lib.manager.PlayerManager.getInstance().getPlayer();
    }

    /** Plays the current source again, from position (ms) when above 0. */
    public void startPlayer(long position) {
        BaseVideoPlayer<?> player = player();
        if (player != null) {
            player.retry();
            if (position > 0) {
                player.seekTo(position);
            }
        }
    }

    public boolean isPlaying() {
        BaseVideoPlayer<?> player = player();
        return player != null && player.isPlaying();
    }

    /** Whether a source is loaded (preparing, playing, buffering or paused). */
    public boolean isPlayerWorking() {
        BaseVideoPlayer<?> player = player();
        return player != null && player.isActive();
    }

    /**
     * Mutes or unmutes the media sound.
     *
     * @return whether the sound is muted now
     */
    public boolean setSoundMute(boolean mute) {
        BaseVideoPlayer<?> player = player();
        if (player == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        AudioManager audioManager = (AudioManager) player.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        return audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
    }
}
