/*
 * Drives the on-screen controls of a TV-style video player view. It inflates a layout, attaches
 * one shared click listener to seven views, and turns player callbacks (ready, buffering, play,
 * pause, repeat, mobile-network prompt, error, reset) into visibility changes of the centre views,
 * the bottom tab and the power button. Clicks go to the PlayerManager and PlaybackHelper
 * singletons or to the inherited controlListener, and the muted flag mirrors what setSoundMute
 * returns. The bottom tab and power button auto-hide through hideControlsTask, posted 5000 ms
 * after toggleBottomTab shows them. onDestroy cancels that task and drops most view references.
 */
package com.video.player.libs.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.player.libs.R;
import com.video.player.libs.base.BaseVideoController;
import com.video.player.libs.base.PlayerManager;
import com.video.player.libs.helper.PlaybackHelper;
import com.android.comlib.utils.LogUtil;

public class VideoTvController extends BaseVideoController {

    private View errorLayout;

    private View mobileLayout;

    private View bottomTab;

    private View fullScreenButton;

    private ImageView audioMuteButton;

    private ProgressBar loadingProgress;

    private TextView loadingText;

    private ImageView startButton;

    private View startLayout;

    private View powerButton;

    /**
     * Mute state as last reported by setSoundMute. The click handler requests its opposite, so it
     * must match the player, or a tap would request the state already in force.
     */
    private boolean muted = false;

    public VideoTvController(@NonNull Context context) {
        this(context, null);
    }

    public VideoTvController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTvController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children to this view, so every
        // findViewById below must come after this call.
        View.inflate(context, R.layout.libs_video_tv_controller_layout,this);

        errorLayout = findViewById(R.id.error_layout);
        mobileLayout = findViewById(R.id.mobile_layout);
        bottomTab = findViewById(R.id.video_bottom_tab);

        // The two replay buttons are only needed for attaching the listener, so they stay local.
        View resetPlayButton = findViewById(R.id.video_btn_reset_play);
        View errorPlayButton = findViewById(R.id.video_btn_error_play);

        fullScreenButton = findViewById(R.id.video_full_screen);
        audioMuteButton = (ImageView) findViewById(R.id.video_audio_mute);

        loadingProgress = (ProgressBar) findViewById(R.id.video_loading);
        loadingText = (TextView) findViewById(R.id.video_loading_ing);
        startButton = (ImageView) findViewById(R.id.video_btn_start);
        startLayout = findViewById(R.id.video_start);
        powerButton = findViewById(R.id.video_btn_power);
        // One listener serves all seven clickable views and branches on the clicked view's id.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.video_btn_error_play) {
                    // The error retry calls startPlayer with 0L, the same call the mobile reset
                    // button makes after setting its flag.
                    PlayerManager.getInstance().startPlayer(0L);
                } else if (id == R.id.video_btn_reset_play) {
                    // Unlike the error retry, this button first sets the mobile-work flag to true,
                    // then starts the player the same way.
                    PlaybackHelper.getInstance().setMobileWorkEnable(true);
                    PlayerManager.getInstance().startPlayer(0L);
                } else if (id == R.id.video_full_screen) {
                    // Full screen is requested only while playing and only when a controlListener
                    // is set, otherwise the tap does nothing. null is passed as the argument.
                    if (PlayerManager.getInstance().isPlaying()) {
                        if (controlListener != null) {
                            controlListener.startFullScreen(null);
                        }
                    }
                } else if (id == R.id.video_start || id == R.id.video_btn_start) {
                    // The start layout and start button share this branch. With the player
                    // working, a tap toggles play and pause. Otherwise starting is delegated to
                    // controlListener, and with no listener the tap is ignored.
                    if (PlayerManager.getInstance().isPlayerWorking()) {
                        PlaybackHelper.getInstance().playOrPause();
                    } else if(controlListener != null) {
                        controlListener.startPlay();
                    }
                }  else if (id == R.id.video_audio_mute) {
                    // The opposite state is requested, and the flag and the icon follow the state
                    // that setSoundMute returns.
                    // 图标按播放器返回的静音状态显示
                    boolean soundMuted = PlayerManager.getInstance().setSoundMute(!muted);
                    muted = soundMuted;
                    audioMuteButton.setImageResource(soundMuted ? R.drawable.libs_ic_video_audio_close : R.drawable.libs_ic_video_audio_open);
                } else if(id == R.id.video_btn_power) {
                    // The power button stops playback through PlaybackHelper and changes no views
                    // itself.
                    PlaybackHelper.getInstance().stop();
                }
            }
        };
        resetPlayButton.setOnClickListener(clickListener);
        errorPlayButton.setOnClickListener(clickListener);
        fullScreenButton.setOnClickListener(clickListener);
        startLayout.setOnClickListener(clickListener);
        audioMuteButton.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
        powerButton.setOnClickListener(clickListener);
    }

    /**
     * This controller shows no progress, so position, duration and buffer percent are ignored.
     */
    @Override
    protected void onProgressUpdate(long position, long duration, int bufferedPercent) {
    }

    /**
     * Only the text changes here; its visibility is set by setViewsVisibility.
     */
    public void setBufferTips(String tips) {
        if(loadingText != null) {
            loadingText.setText(tips);
        }
    }

    @Override
    public void onReadyPlaying() {
        LogUtil.d("BaseVideoController", "readyPlaying：");
        showReadyTips("接收电视信号中...");
    }

    /**
     * Used by onReadyPlaying with a fixed tip. setBottomVisibility hides the tab and power button
     * and cancels the auto-hide timer. The spinner and text are shown while the start, error and
     * mobile layouts stay hidden.
     */
    public void showReadyTips(String tips) {
        LogUtil.d("BaseVideoController", "readyPlaying：");
        //底部进度条隐藏
        setBottomVisibility(View.INVISIBLE);
        setBufferTips(tips);
        //开始图片隐藏显示圆圈加进度
        setViewsVisibility(View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * Same views as showReadyTips, except the last argument keeps the power button visible while
     * buffering.
     */
    @Override
    public void onStartBuffer() {
        LogUtil.d("BaseVideoController", "startBuffer：");
        setBufferTips("接收电视信号中...");
        setBottomVisibility(View.INVISIBLE);
        //开始图片隐藏显示圆圈加进度
        setViewsVisibility(View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * Clears every centre view but leaves the bottom tab and the tip text as they were.
     */
    @Override
    public void onEndBuffer() {
        LogUtil.d("BaseVideoController", "endBuffer：");
        //中间加载进度框全隐藏，电源按钮显示
        setViewsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * Swaps the centre icon to pause and clears the centre views, keeping only the power button.
     * The bottom tab is not touched.
     */
    @Override
    public synchronized void play() {
        LogUtil.d("BaseVideoController", "play：");
        if (startButton != null){
            startButton.setImageResource(R.drawable.libs_ic_video_controller_pause);
        }
        setViewsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * Shows the play icon, the start layout and the bottom tab. Because setBottomVisibility
     * cancels the timer, the tab stays up until toggled or hidden again.
     */
    @Override
    public void pause() {
        LogUtil.d("BaseVideoController", "pause：");
        if (startButton != null){
            startButton.setImageResource(R.drawable.libs_ic_video_controller_play);
        }
        setBottomVisibility(View.VISIBLE);
        setViewsVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * toggleBottomTab with animate false always takes its show branch, so the tab appears and
     * hides itself after 5000 ms.
     */
    @Override
    public void onRepeatPlay() {
        LogUtil.d("BaseVideoController", "repeatPlay：");
        if (startButton != null){
            startButton.setImageResource(R.drawable.libs_ic_video_controller_pause);
        }
        setViewsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        toggleBottomTab(View.VISIBLE, false);
    }

    /**
     * Only the mobile-network layout is shown; the bottom tab and power button are hidden.
     */
    @Override
    public void onMobileWorkTips() {
        LogUtil.d("BaseVideoController", "mobileWorkTips：");
        setBottomVisibility(View.INVISIBLE);
        setViewsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    /**
     * Only the error layout stays visible. The start icon returns to play, so the retry starts
     * from a stopped look.
     */
    @Override
    public void error(int type, String errorMessage) {
        LogUtil.d("BaseVideoController", "error,errorMessage:" + errorMessage + ",SCRREN:");
        if (startButton != null){
            startButton.setImageResource(R.drawable.libs_ic_video_controller_play);
        }
        //error的处理，底部隐藏
        setBottomVisibility(View.INVISIBLE);
        //错误布局显示
        setViewsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * Returns to the idle look: only the start layout with the play icon.
     */
    @Override
    public void reset() {
        LogUtil.d("BaseVideoController", "reset：");
        if (startButton != null){
            startButton.setImageResource(R.drawable.libs_ic_video_controller_play);
        }
        setBottomVisibility(View.INVISIBLE);
        setViewsVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * Resets the flag and the icon locally without calling PlayerManager, so the player's own mute
     * state is left unchanged.
     */
    public void resetMute() {
        muted = false;
        if(audioMuteButton != null) {
            audioMuteButton.setImageResource(muted ? R.drawable.libs_ic_video_audio_close : R.drawable.libs_ic_video_audio_open);
        }
    }

    public void setMute(boolean mute) {
        // Like the click toggle, this stores the state the player reports, so the flag and the
        // icon agree.
        muted = PlayerManager.getInstance().setSoundMute(mute);
        if(audioMuteButton != null) {
            audioMuteButton.setImageResource(muted ? R.drawable.libs_ic_video_audio_close : R.drawable.libs_ic_video_audio_open);
        }
    }

    /**
     * Argument order is start layout, spinner, loading text, error layout, mobile layout, power
     * button. For example, onEndBuffer passes five INVISIBLE and then VISIBLE. Setting the power
     * button here does not cancel hideControlsTask.
     */
    private void setViewsVisibility(int startLayoutV, int progressV, int progressTv, int errorLayoutV, int mobileLayoutV, int powerButtonV) {
        if (startLayout != null) {
            startLayout.setVisibility(startLayoutV);
        }
        if (loadingProgress != null) {
            loadingProgress.setVisibility(progressV);
        }
        if (loadingText != null) {
            loadingText.setVisibility(progressTv);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(errorLayoutV);
        }
        if (mobileLayout != null) {
            mobileLayout.setVisibility(mobileLayoutV);
        }
        if (powerButton != null) {
            powerButton.setVisibility(powerButtonV);
        }
    }

    /**
     * The branch depends only on animate and the tab's current visibility. With animate true and
     * the tab visible, the tab and power button hide. In every other case both are shown and a
     * hide is posted for 5000 ms. Removing callbacks first keeps at most one hide pending.
     */
    @Override
    public void toggleBottomTab(int state, boolean animate) {
        if (bottomTab != null) {
            removeCallbacks(hideControlsTask);
            if (animate && bottomTab.getVisibility() == VISIBLE) {
                bottomTab.setVisibility(View.INVISIBLE);
                if (powerButton != null) {
                    powerButton.setVisibility(View.INVISIBLE);
                }
            } else {
                bottomTab.setVisibility(View.VISIBLE);
                powerButton.setVisibility(View.VISIBLE);
                postDelayed(hideControlsTask, 5000);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this task exists before any method
     * posts or removes it.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (bottomTab != null) {
                bottomTab.setVisibility(View.INVISIBLE);
            }
            if (powerButton != null) {
                powerButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Cancels a pending hide first, so an explicitly set state is not overridden later. For
     * example, a tab shown by pause would otherwise vanish when an earlier toggle's timer fires.
     */
    private void setBottomVisibility(int visibility) {
        removeCallbacks(hideControlsTask);
        if (bottomTab != null) {
            bottomTab.setVisibility(visibility);
        }
        if (powerButton != null) {
            powerButton.setVisibility(visibility);
        }
    }

    /**
     * Cancels the timer and clears view references after the base cleanup. The null checks in the
     * methods above then skip the cleared views on later callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hideControlsTask != null) {
            removeCallbacks(hideControlsTask);
        }
        bottomTab = null;
        errorLayout = null;
        mobileLayout = null;
        startLayout = null;
        loadingProgress = null;
        startButton = null;
        powerButton = null;
    }
}
