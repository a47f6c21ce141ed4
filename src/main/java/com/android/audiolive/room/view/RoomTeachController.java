/*
 * Teacher-side control overlay for the live room, built on BaseLiveController. The constructor
 * inflates the layout, sizes the status-bar spacer and routes each button to onClick. onClick
 * forwards each button to one callback of the inherited rtcEventListener, and does nothing while
 * that listener is unset. Each timer tick from the base class goes on to the OnRoomActionListener
 * and is checked against the course length plus a fixed delay, so setCourseTotalTime must run
 * first for that check to fire. onDestroy drops the listener after the base cleanup.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.room.base.BaseLiveController;
import com.android.audiolive.room.bean.RoomUserInfo;
import com.android.comlib.utils.ScreenUtils;

/**
 * Teacher-side room overlay. Besides the student's buttons it pages the score (btn_last/btn_next)
 * and switches the camera. The lesson ends by itself AUTO_FINISH_DELAY seconds after the course
 * length set by setCourseTotalTime; the last teaching tip announces this.
 */
public class RoomTeachController extends BaseLiveController implements View.OnClickListener {

    /**
     * Ten minutes in seconds, added to the course length in onTimeTick.
     */
    private static final long AUTO_FINISH_DELAY = 10 * 60;
    /**
     * Stays 0 until setCourseTotalTime is called, and any value of 0 or less turns off the
     * end-of-course check in onTimeTick.
     */
    private long courseTotalTime;
    private OnRoomActionListener roomActionListener;

    /**
     * Receives every tick the controller gets, in the same units, so an outside screen can follow
     * the lesson time.
     */
    public interface OnRoomActionListener {
        void onTimeTick(long time);
    }

    public RoomTeachController(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.view_room_teach_controller, this);
        // 设置状态栏占位高度
        findViewById(R.id.view_status)
                .getLayoutParams()
                .height = ScreenUtils.getInstance().getStatusBarHeight(context);
        findViewById(R.id.btn_price).setOnClickListener(this);
        findViewById(R.id.btn_screenshot).setOnClickListener(this);
        findViewById(R.id.btn_hide).setOnClickListener(this);
        findViewById(R.id.view_btn_close).setOnClickListener(this);
        findViewById(R.id.btn_mic).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_change).setOnClickListener(this);
        findViewById(R.id.btn_last).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // timeView is an inherited field; it is filled here, before initViews() is called.
        timeView = findViewById(R.id.view_tv_time);
        initViews();
    }

    public void setOnRoomActionListener(OnRoomActionListener listener) {
        this.roomActionListener = listener;
    }

    /**
     * @param courseTotalTime course length in seconds
     */
    public void setCourseTotalTime(long courseTotalTime) {
        this.courseTotalTime = courseTotalTime;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped entirely until an rtcEventListener is attached, including the like
        // animation below.
        if (null == rtcEventListener) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_price:
                // The like animation shows only when the inherited likeController exists; the
                // listener callback runs either way.
                if (null != likeController)
                    likeController.showLike();
                rtcEventListener.onHideBeauty();
                break;
            case R.id.btn_screenshot:
                rtcEventListener.onShowBeauty();
                break;
            case R.id.btn_hide:
                rtcEventListener.onUnmuteMic();
                break;
            case R.id.view_btn_close:
                rtcEventListener.onStartLive();
                break;
            case R.id.btn_mic:
                rtcEventListener.onEndLive();
                break;
            case R.id.btn_camera:
                rtcEventListener.onMuteMic();
                break;
            case R.id.btn_change:
                rtcEventListener.switchCamera();
                break;
            case R.id.btn_last:
                rtcEventListener.onMuteCamera();
                break;
            case R.id.btn_next:
                rtcEventListener.onUnmuteCamera();
                break;
        }
    }

    @Override
    protected void onTimeTick(long totalTime) {
        super.onTimeTick(totalTime);
        if (roomActionListener != null) {
            roomActionListener.onTimeTick(totalTime);
        }
        // Because the test is equality, the callback fires on just one tick: with courseTotalTime
        // 2700 it fires when totalTime is 3300, not before or after, and never while
        // courseTotalTime is unset.
        if (courseTotalTime > 0 && totalTime == courseTotalTime + AUTO_FINISH_DELAY && rtcEventListener != null) {
            rtcEventListener.onToggleFlash();
        }
    }

    @Override
    protected void onRemoteVideoChanged(boolean checked) {
        // After the base class handles the change, the camera button's selected state mirrors the
        // flag.
        super.onRemoteVideoChanged(checked);
        ((ImageView) findViewById(R.id.btn_camera)).setSelected(checked);
    }

    /**
     * Only the mic button's selected state changes here; the base implementation is not called.
     */
    @Override
    public void setMicEnabled(boolean enabled) {
        ((ImageView) findViewById(R.id.btn_mic)).setSelected(enabled);
    }

    @Override
    public void setToUserInfo(RoomUserInfo userInfo) {
        // A null user leaves the previous name, avatar and views untouched.
        if (null != userInfo) {
            // The peer's name and avatar are stored in inherited fields as well as shown.
            toUserName = userInfo.getNickname();
            toUserAvatar = userInfo.getAvatar();
            ((TextView) findViewById(R.id.to_user_name)).setText(userInfo.getNickname());
            ImageView avatarView = findViewById(R.id.to_user_avatar);
            ImageLoader2.getInstance().loadHead(avatarView, userInfo.getAvatar());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy() so no tick reaches the outside listener once the
        // controller is torn down.
        roomActionListener = null;
    }
}
