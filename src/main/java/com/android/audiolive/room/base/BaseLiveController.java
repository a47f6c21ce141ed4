/*
 * Base view for a live room screen that owns a whiteboard web view, a like-animation view and a
 * one-second elapsed-time counter. initViews looks up view_web and like_controller, so the layout
 * holding them must already be attached when it runs. startTimer and stopTimer drive the counter,
 * and each tick refreshes timeView and calls onTimeTick on the view's thread. The host must
 * forward onResume, onPause and onDestroy. onDestroy stops the timer, tears down the whiteboard
 * and drops the peer's name, avatar and listener.
 */
package com.android.audiolive.room.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.room.bean.CustomMsgInfo;
import com.android.audiolive.room.bean.RoomUserInfo;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.TimeUtils;
import com.android.comlib.view.LikeControllerView;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.WhiteboardView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * desc   : 直播控制基类
 */
public abstract class BaseLiveController extends FrameLayout {
    protected static final String TAG = "BaseLiveController";
    /**
     * Set by setRoomRtcEventListener and cleared in onDestroy; this class only stores it and never
     * calls it.
     */
    protected LiveControlListener rtcEventListener;
    protected WhiteboardView whiteboardView;
    protected String toUserName, toUserAvatar;
    protected TextView timeView;
    private Timer timer;
    private TickTask tickTask;
    /**
     * Seconds counted since startTimer. stopTimer leaves it as is, so a later startTimer keeps
     * counting from the same value.
     */
    protected int totalTime;
    protected LikeControllerView likeController;
    protected Room roomWhite;


    public BaseLiveController(@NonNull Context context) {
        this(context, null);
    }

    public BaseLiveController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLiveController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    protected void initViews() {
        // If view_web is absent, webContainer is null and the addView below throws.
        FrameLayout webContainer = (FrameLayout) findViewById(R.id.view_web);
        // 白板
        whiteboardView = new WhiteboardView(getContext());
        // Index 0 puts the whiteboard behind any children the container already has, and it fills
        // the container.
        webContainer.addView(whiteboardView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        likeController = (LikeControllerView) findViewById(R.id.like_controller);
        likeController.init();
    }

    public WhiteboardView getWhiteBroadView() {
        return whiteboardView;
    }
  
    public abstract void setMicEnabled(boolean enabled);

    public abstract void setToUserInfo(RoomUserInfo data);

    /**
     * 课程已经过多少时间 秒
     *
     * @param totalTime
     */
    protected void onTimeTick(long totalTime) {

    }



    /**
     * 音频订阅回调
     *
     * @param b
     */
    protected void onRemoteAudioChanged(boolean b) {

    }

    /**
     * 视频回调
     *
     * @param b
     */
    protected void onRemoteVideoChanged(boolean b) {

    }


    /**
     * 课件回调消息通知
     *
     * @param info
     */
    protected void onCustomMessage(CustomMsgInfo info, boolean b) {

    }

    public void playLikeAnimation() {
        if (likeController != null) {
            likeController.playLike();
        }

    }

    public String getToUserName() {
        return toUserName;
    }

    public String getToUserAvatar() {
        return toUserAvatar;
    }

    protected void startTimer() {
        //只开启一次就行
        if (tickTask == null) {
            timer = new Timer();
            tickTask = new TickTask();
            // A delay of 0 and a period of 1000 ms make the first tick run at once, so totalTime
            // is already 1 right after starting.
            timer.schedule(tickTask, 0, 1000);
        }
    }

    /**
     * Cancels both the task and the timer and nulls them, so startTimer can build a fresh pair;
     * calling it when nothing is running does nothing.
     */
    protected void stopTimer() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only bumps the counter there and posts the UI work to
     * this view's message queue.
     */
    private class TickTask extends TimerTask {

        @Override
        public void run() {
            totalTime++;

            post(new Runnable() {
                @Override
                public void run() {
                    if (timeView != null) {
                        // The counter is in seconds and the formatter is given milliseconds, so 65
                        // ticks are passed as 65000.
                        timeView.setText(TimeUtils.getInstance().formatDurationClock(totalTime * 1000));
                    }
                    onTimeTick(totalTime);

                }
            });
        }
    }

    public void setRoomWhite(Room room) {
        this.roomWhite = room;
    }

    public void onLiveStateChanged(boolean liveStart) {

    }

    /**
     * The hide button shows whether the video windows are hidden.
     */
    public void setWindowHidden(boolean hidden) {
        View hideButton = findViewById(R.id.btn_hide);
        if (hideButton != null) {
            hideButton.setSelected(hidden);
        }
    }

    public int getTotalTime() {
        return totalTime;
    }

    public interface LiveControlListener {


        void onShowBeauty();

        void onHideBeauty();

        void onToggleFlash();

        void onStartLive();

        void onEndLive();

        void onMuteMic();

        void onUnmuteMic();

        void onMuteCamera();

        void onUnmuteCamera();

        void switchCamera();
    }

    public void setRoomRtcEventListener(LiveControlListener listener) {
        this.rtcEventListener = listener;
    }

    protected void onResume() {
        if (whiteboardView != null) {
            whiteboardView.onResume();
        }
    }

    protected void onPause() {
        if (whiteboardView != null) {
            whiteboardView.onPause();
        }
    }

    protected void onDestroy() {
        // Stopping the timer first keeps new ticks from posting to a view that is being torn down.
        stopTimer();

        LogUtil.debug(TAG, "onDestroy");

        if (whiteboardView != null) {
            whiteboardView.removeAllViews();
            // The page is blanked and loading stopped before the clients are cleared and destroy
            // is called. The field is then nulled, so onResume, onPause and a repeat onDestroy
            // skip it.
            whiteboardView.loadUrl("about:blank");
            whiteboardView.stopLoading();
            whiteboardView.setWebChromeClient(null);
            whiteboardView.setWebViewClient(null);
            whiteboardView.destroy();
            whiteboardView = null;
        }


        toUserName = null;
        toUserAvatar = null;
        rtcEventListener = null;
    }
}
