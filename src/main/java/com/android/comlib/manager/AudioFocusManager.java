package com.android.comlib.manager;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus (music stream, gain) while the app plays or talks, and gives it back.
 */
public class AudioFocusManager {

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @param listener told of focus changes; may be null
     * @return true when the focus was granted
     */
    public boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        if (audioManager == null) {
            return false;
        }
        this.listener = listener;
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
    }

    public void onDestroy() {
        listener = null;
        audioManager = null;
    }
}
