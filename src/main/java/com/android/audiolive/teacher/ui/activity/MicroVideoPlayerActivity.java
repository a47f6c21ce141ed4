/*
 * Plays a micro lesson video in full screen from a MicroInfo passed in the "microInfo" intent
 * extra. handleIntent runs on create and on every new intent: it loads the cover and starts the
 * video, and it dereferences videoTrack, so initViews must already have run. The player listener
 * mirrors playback into a 0 to 100 seek bar and two time labels, and dragging the bar turns the
 * percentage back into a position to seek to. onResume plays the stored path again, onStop resets
 * the track and onDestroy releases it.
 */
package com.android.audiolive.teacher.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.base.BasePresenter;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.TimeUtils;
import com.android.video.player.lib.listener.ViewTouchListener;
import com.android.video.player.lib.listener.VideoPlayerListener;
import com.android.video.player.lib.utils.Logger;
import com.android.video.player.lib.controller.PlayerVideoController;
import com.android.video.player.lib.view.VideoPlayerTrack;

/**
 * <pre>
 *     desc   : 名师-微课视频播放页面
 * </pre>
 */

public class MicroVideoPlayerActivity extends BaseActivity<BasePresenter> {

    private static final String TAG = "MicroVideoPlayerActivity";
    private VideoPlayerTrack videoTrack;
    private SeekBar progressSeekBar;


    /**
     * Set only when startPlayer actually starts a video; onResume and onStop do nothing while it
     * is empty.
     */
    private String videoPath;
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * True while the user drags the seek bar, so playback progress does not overwrite the thumb or
     * the current-time label.
     */
    private boolean isSeeking;
    private MicroInfo microInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_video_player);
        // Keeps the display awake during playback; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handleIntent(getIntent());
    }

    /**
     * An activity reused for a new intent reads the new MicroInfo and starts that video.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }


    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoTrack = (VideoPlayerTrack) findViewById(R.id.video_track);
        videoTrack.setLoop(true);

        PlayerVideoController playerVideoController = new PlayerVideoController(this);
        playerVideoController.setControllerMode(4);
        videoTrack.setVideoController(playerVideoController, true);

        videoTrack.setViewTouchListener(new ViewTouchListener() {
            @Override
            public void onSingleClick(View v) {
                Logger.d(TAG, "onSingleClick");
                videoTrack.toggleController();
            }

            @Override
            public void onDoubleClick(View v) {
                Logger.d(TAG, "onDoubleClick");
            }

            @Override
            public void onLeftSwipe() {
                Logger.d(TAG, "onLeftSwipe");
            }

            @Override
            public void onRightSwipe() {
                Logger.d(TAG, "onRightSwipe");
            }
        });

        // Gives the spacer view the height of the status bar, so the content sits below it in full
        // screen.
        View statusBar = findViewById(R.id.view_status);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = ScreenUtils.getInstance().getStatusBarHeight(this);

        progressSeekBar = (SeekBar) findViewById(R.id.asmr_bottom_seek_progress);


        videoTrack.setVideoPlayerListener(new VideoPlayerListener() {

            @Override
            public void onBufferProgress(int bufferProgress) {
                if (progressSeekBar != null) {
                    progressSeekBar.setSecondaryProgress(bufferProgress);
                }
            }

            // Turns the position into a percentage, e.g. 30000 of 120000 ms gives 0.25 * 100 = 25.
            // The total-time label is still updated while seeking.
            @Override
            public void onProgress(long progress, long maxProgress) {
                if (!isSeeking && progressSeekBar != null) {
                    progressSeekBar.setProgress((int) ((float) progress / maxProgress * 100));
                    if (currentTimeView != null)
                        currentTimeView.setText(TimeUtils.getInstance().formatDuration(progress));
                }

                if (totalTimeView != null)
                    totalTimeView.setText(TimeUtils.getInstance().formatDuration(maxProgress));
            }

            @Override
            public void onStatus(int status) {
                Logger.d(TAG, "onStatus-->event:" + status);
            }

            // Moves the bar to the end when playback completes.
            @Override
            public void onCompletion() {
                if (progressSeekBar != null) {
                    progressSeekBar.setProgress(100);
                }
            }

            // On error the current time and both progress layers go back to zero.
            @Override
            public void onError(int errorCode) {
                Logger.d(TAG, "onError-->errorCode:" + errorCode);
                if (currentTimeView != null)
                    currentTimeView.setText("00:00");

                if (progressSeekBar != null) {
                    progressSeekBar.setProgress(0);
                    progressSeekBar.setSecondaryProgress(0);
                }
            }

            // The seek bar container is shown only once playback has started.
            @Override
            public void onStart() {
                findViewById(R.id.view_seek_bar).setVisibility(View.VISIBLE);
            }

        });

        videoTrack.setLoop(true);


        // 时间显示等
        currentTimeView = (TextView) findViewById(R.id.asmr_current);
        totalTimeView = (TextView) findViewById(R.id.asmr_total);
        currentTimeView.setText("00:00");
        totalTimeView.setText("00:00");

        progressSeekBar = (SeekBar) findViewById(R.id.asmr_bottom_seek_progress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentTimeView != null && fromUser) {
                    long total = videoTrack.getDurtion();
                    if (total > 0) {
                        long targetPogress = total * progress / 100;
                        currentTimeView.setText(TimeUtils.getInstance().formatDuration(targetPogress));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            // The seek happens only on release. Multiplying before dividing keeps integer
            // precision, e.g. 50 of 90000 ms gives 4500000 / 100 = 45000 ms.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                long total = videoTrack.getDurtion();
                if (total > 0) {
                    long targetPogress = total * seekBar.getProgress() / 100;
                    videoTrack.seekTo(targetPogress,true);
                }
            }
        });


    }

    @Override
    public void initData() {

    }


    /**
     * A missing extra shows a toast and closes the screen. Otherwise the cover is loaded into the
     * track's cover view, if it has one, and the lesson's path is played.
     */
    private void handleIntent(Intent intent) {
        microInfo = intent.getParcelableExtra("microInfo");
        if (microInfo == null) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {

            if (videoTrack.getVideoCover() != null) {
                ImageLoader2.getInstance().load(videoTrack.getVideoCover(), (Object) microInfo.getCover());
            }
            startPlayer(microInfo.getPath());
        }

    }


    /**
     * An empty path, or a path ending in ".jpg" or ".png", starts nothing and leaves videoPath as
     * it was.
     */
    private void startPlayer(String path) {

        Logger.d(TAG, "startPlayer-->path:" + path);
        if (TextUtils.isEmpty(path) || videoTrack == null)
            return;

        if (!path.endsWith(".jpg") && !path.endsWith(".png")) {
            videoPath = path;
            videoTrack.startPlayVideo(path);
        }

    }

    /**
     * Starts the stored path again on each resume, so playback comes back after onStop has reset
     * the track.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (TextUtils.isEmpty(videoPath) || videoTrack == null)
            return;

        videoTrack.startPlayVideo(videoPath);


    }

    /**
     * Resets the track only if a video was started.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (TextUtils.isEmpty(videoPath) || videoTrack == null)
            return;

        videoTrack.onReset();
    }

    /**
     * The track is destroyed before super.onDestroy; afterwards the keep-awake flag is cleared and
     * both progress layers are set to zero.
     */
    @Override
    public void onDestroy() {
        if (videoTrack != null) {
            videoTrack.onDestroy();
        }
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (progressSeekBar != null) {
            progressSeekBar.setProgress(0);
            progressSeekBar.setSecondaryProgress(0);
        }
    }
}
