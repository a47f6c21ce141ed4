// Stand-in for the KSYun player's KSYTextureView, a renderer with no decoding: it plays a timeline
// and reports it as the real player would. Every source plays as a fixed 60-second timeline
// (DURATION_MS), since nothing here can read a media file's length; the view shows nothing.
// prepareAsync posts onPrepared, then onBufferingUpdate(100) (all "buffered"); start counts the
// position up from the clock, the first start posts onInfo(3 = rendering started); at the end comes
// onCompletion (or, when looping, a restart from 0); seekTo posts onSeekComplete. Callbacks run on
// the main looper. A new data source replaces the old one in any state but released. Scaling,
// rotation, mirror, buffer and timeout settings, and the error and video-size listeners, are
// accepted and unused.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class KSYTextureView extends FrameLayout implements IMediaPlayer {
    public static final long DURATION_MS = 60_000L;
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, END }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private boolean looping;
    private boolean renderingStarted;
    private long basePosition;
    private long startedAt;

    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            OnCompletionListener listener;
            synchronized (KSYTextureView.this) {
                if (state != State.STARTED) {
                    return;
                }
                if (looping) {
                    basePosition = 0;
                    startedAt = SystemClock.uptimeMillis();
                    handler.postDelayed(this, DURATION_MS);
                    return;
                }
                state = State.COMPLETED;
                basePosition = DURATION_MS;
                listener = onCompletionListener;
            }
            if (listener != null) {
                listener.onCompletion(KSYTextureView.this);
            }
        }
    };

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public synchronized void setDataSource(String path) throws IOException {
        if (state == State.END) {
            throw new IllegalStateException("setDataSource after release");
        }
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        reset();
        state = State.INITIALIZED;
    }

    public synchronized void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        basePosition = 0;
        renderingStarted = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnPreparedListener prepared;
                OnBufferingUpdateListener buffering;
                synchronized (KSYTextureView.this) {
                    if (state != State.PREPARING) {
                        return;
                    }
                    state = State.PREPARED;
                    prepared = onPreparedListener;
                    buffering = onBufferingUpdateListener;
                }
                if (prepared != null) {
                    prepared.onPrepared(KSYTextureView.this);
                }
                if (buffering != null) {
                    buffering.onBufferingUpdate(KSYTextureView.this, 100);
                }
            }
        });
    }

    @Override
    public synchronized void start() {
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) {
            return;
        }
        if (state == State.COMPLETED) {
            basePosition = 0;
        }
        state = State.STARTED;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, DURATION_MS - basePosition);
        if (!renderingStarted) {
            renderingStarted = true;
            final OnInfoListener listener = onInfoListener;
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInfo(KSYTextureView.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                });
            }
        }
    }

    public synchronized void pause() {
        if (state == State.STARTED) {
            basePosition = getCurrentPosition();
            state = State.PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    public synchronized void stop() {
        if (state == State.STARTED) {
            basePosition = getCurrentPosition();
        }
        state = State.STOPPED;
        handler.removeCallbacksAndMessages(null);
    }

    public synchronized void reset() {
        state = State.IDLE;
        basePosition = 0;
        handler.removeCallbacksAndMessages(null);
    }

    public synchronized void release() {
        reset();
        state = State.END;
        onBufferingUpdateListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onPreparedListener = null;
        onSeekCompleteListener = null;
    }

    public synchronized boolean isPlaying() {
        return state == State.STARTED;
    }

    private boolean hasTimeline() {
        return state == State.PREPARED || state == State.STARTED || state == State.PAUSED
                || state == State.COMPLETED || state == State.STOPPED;
    }

    public synchronized long getDuration() {
        return hasTimeline() ? DURATION_MS : 0;
    }

    public synchronized long getCurrentPosition() {
        if (state == State.STARTED) {
            return Math.min(DURATION_MS, basePosition + SystemClock.uptimeMillis() - startedAt);
        }
        return hasTimeline() ? basePosition : 0;
    }

    public synchronized int getBufferPercentage() {
        return hasTimeline() ? 100 : 0;
    }

    public void seekTo(long msec) {
        seekTo(msec, false);
    }

    /**
     * The accurate flag is ignored in this stub, and every seek lands exactly on msec, clamped to
     * 0..DURATION_MS. For example, seekTo(75000) gives position 60000. The KSYun player, when not
     * seeking accurately, lands on a nearby key frame.
     */
    public synchronized void seekTo(long msec, boolean accurate) {
        if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED
                && state != State.COMPLETED) {
            return;
        }
        basePosition = Math.max(0, Math.min(DURATION_MS, msec));
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, DURATION_MS - basePosition);
        } else if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        final OnSeekCompleteListener listener = onSeekCompleteListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSeekComplete(KSYTextureView.this);
                }
            });
        }
    }

    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setRotateDegree(int degree) {
    }

    public void setMirror(boolean mirror) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public synchronized void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
    }

    public synchronized void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public synchronized void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public synchronized void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }
}
