/*
 * Draws a player overlay entirely in code and switches it between states: idle or paused,
 * preparing or buffering, playing, error, mobile-network warning and empty. Every state method
 * goes through showState, which alone decides whether the centre button, the spinner and the
 * message block are visible, while the playing flag gates toggleControls. setProgress caches
 * duration and position so refreshProgress can redraw the bar without new input.
 */
package com.android.video.player.lib.controller;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.video.player.lib.base.BaseVideoController;
import com.android.video.player.lib.manager.MobileDataConfig;

/**
 * The default controller, built in code: a centre play/pause button, a spinner while preparing or
 * buffering, a message with an action for errors and mobile networks, and a thin progress bar at
 * the bottom (left out in {@link #MODE_NO_PROGRESS}, for pages that draw their own).
 */
public class PlayerVideoController extends BaseVideoController {

    /** Controller without the bottom progress bar. */
    public static final int MODE_NO_PROGRESS = 4;

    private final TextView startButton;
    private final ProgressBar loadingView;
    private final LinearLayout messageLayout;
    private final TextView messageView;
    private final TextView actionView;
    private final ProgressBar progressBar;
    /**
     * Last values from setProgress, kept so refreshProgress can redraw; volatile so a call on
     * another thread sees the latest pair.
     */
    private volatile long duration;
    private volatile long position;
    /**
     * Set true only by play; pause, prepare, reset, error, the warning and empty clear it, while
     * showLoading leaves it alone, so buffering mid-play keeps toggleControls working.
     */
    private boolean playing;

    public PlayerVideoController(@NonNull Context context) {
        this(context, null);
    }

    public PlayerVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled by density: at density 2 the button is 144 px square and the
        // spinner 80 px.
        float density = getResources().getDisplayMetrics().density;
        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        startButton.setGravity(Gravity.CENTER);
        addView(startButton, new LayoutParams((int) (72 * density), (int) (72 * density), Gravity.CENTER));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams((int) (40 * density), (int) (40 * density), Gravity.CENTER));

        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageLayout.addView(messageView);
        actionView = new TextView(context);
        actionView.setTextColor(Color.parseColor("#47BBB0"));
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (10 * density);
        actionView.setPadding(pad, pad, pad, pad);
        messageLayout.addView(actionView);
        addView(messageLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The horizontal style gives a determinate bar; max 1000 lets setProgress map the played
        // share and the buffer percent onto 0-1000.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(1000);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * density), Gravity.BOTTOM));

        // The click only forwards to the inherited startListener; the glyph itself changes only
        // when play, pause or reset runs.
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startListener != null) {
                    startListener.onToggle();
                }
            }
        });
        // Puts the views into the idle state: play glyph, empty bars, no spinner or message.
        reset();
    }

    /**
     * @param mode {@link #MODE_NO_PROGRESS} hides the bottom progress bar; any other mode shows it
     */
    public void setControllerMode(int mode) {
        progressBar.setVisibility(mode == MODE_NO_PROGRESS ? GONE : VISIBLE);
    }

    /** Shows or hides the play/pause button while playing. */
    public void toggleControls() {
        // When not playing the call does nothing, so the idle, paused and error states keep their
        // own button visibility.
        if (playing) {
            startButton.setVisibility(startButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    /**
     * A null message hides the whole message block, and a null action hides only the action text,
     * as in showEmpty.
     */
    private void showState(boolean start, boolean loading, String message, String action) {
        startButton.setVisibility(start ? VISIBLE : GONE);
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        messageLayout.setVisibility(message != null ? VISIBLE : GONE);
        messageView.setText(message);
        actionView.setText(action);
        actionView.setVisibility(action != null ? VISIBLE : GONE);
    }

    @Override
    public void showPrepare() {
        playing = false;
        showState(false, true, null, null);
    }

    @Override
    public void showLoading() {
        showState(false, true, null, null);
    }

    /**
     * Hides the button but sets the pause glyph, so toggleControls reveals a pause button over
     * running video.
     */
    @Override
    public void play() {
        playing = true;
        startButton.setText("❚❚");
        showState(false, false, null, null);
    }

    @Override
    public void showPlaying() {
        play();
    }

    @Override
    public void pause() {
        playing = false;
        startButton.setText("▶");
        showState(true, false, null, null);
    }

    /**
     * Also clears the cached duration and position, so a later refreshProgress draws an empty bar
     * instead of the previous source's progress.
     */
    @Override
    public void reset() {
        playing = false;
        duration = 0;
        position = 0;
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        startButton.setText("▶");
        showState(true, false, null, null);
    }

    @Override
    public void error(int code, String message) {
        playing = false;
        showState(false, false, message != null ? message : "播放失败", "重试");
        // actionView is shared by error and showMobileWarning, so each replaces its click listener
        // and the last state shown decides what the action does.
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startListener != null) {
                    startListener.onRetry();
                }
            }
        });
    }

    @Override
    public void showMobileWarning() {
        playing = false;
        showState(false, false, "正在使用移动网络", "继续播放");
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent goes into the process-wide MobileDataConfig before onToggle runs, so
                // anything that call triggers already sees mobile data allowed.
                MobileDataConfig.getInstance().setMobileDataAllowed(true);
                if (startListener != null) {
                    startListener.onToggle();
                }
            }
        });
    }

    @Override
    public void showEmpty() {
        playing = false;
        showState(false, false, "暂无视频", null);
    }

    @Override
    public void setProgress(long duration, long position, int bufferPercent) {
        this.duration = duration;
        // Example: position 30000 and duration 120000 give 30000 * 1000 / 120000 = 250, a quarter
        // bar; a duration of 0 shows 0 instead of dividing by zero.
        this.position = position;
        // ProgressBar may be updated from any thread.
        progressBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
        // Buffer percent 0-100 becomes 0-1000, so 45 gives 450.
        progressBar.setSecondaryProgress(bufferPercent * 10);
    }

    @Override
    public void refreshProgress() {
        // Uses the pair cached by the last setProgress, which is 0 after reset.
        progressBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
    }

    @Override
    public void setBufferPercent(int percent) {
        progressBar.setSecondaryProgress(percent * 10);
    }
}
