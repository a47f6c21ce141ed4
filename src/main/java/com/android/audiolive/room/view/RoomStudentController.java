/*
 * An overlay of live-room controls built on BaseLiveController. The constructor inflates its
 * layout, sizes a spacer to the status bar height and routes button clicks to onClick, then finds
 * the time view before calling initViews. onClick turns button ids into calls on the inherited
 * like controller and RTC event listener, and each call is skipped while its target is null. The
 * overrides mirror remote audio, remote video and mic state onto the selected flag of matching
 * buttons. setToUserInfo shows the other user's name and avatar.
 */
package com.android.audiolive.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.room.base.BaseLiveController;
import com.android.audiolive.room.bean.RoomUserInfo;
import com.android.comlib.utils.ScreenUtils;

public class RoomStudentController extends BaseLiveController implements View.OnClickListener {

    public RoomStudentController(@NonNull Context context) {
        this(context, null);
    }

    public RoomStudentController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("WrongViewCast")
    public RoomStudentController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating into this view must come before every findViewById below, since they look up
        // views inside the inflated layout.
        inflate(context, R.layout.view_room_student_controller, this);
        // 设置状态栏占位高度
        findViewById(R.id.view_status)
                .getLayoutParams()
                .height = ScreenUtils.getInstance().getStatusBarHeight(context);
        // register event listeners
        findViewById(R.id.btn_price).setOnClickListener(this);
        findViewById(R.id.btn_gift).setOnClickListener(this);
        findViewById(R.id.btn_screenshot).setOnClickListener(this);
        findViewById(R.id.btn_hide).setOnClickListener(this);
        findViewById(R.id.view_btn_close).setOnClickListener(this);
        findViewById(R.id.btn_mic).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);

        // find time
        timeView = findViewById(R.id.view_tv_time);
        initViews();
    }

    /**
     * 以下几个方法为按钮的响应方法
     *
     * @param v 点击
     */
    @Override
    public void onClick(View v) {
        // Each callback fires only when its target is non-null. A registered id without a case,
        // such as btn_gift, does nothing here.
        switch (v.getId()) {
            case R.id.btn_price:
                if (null != likeController)
                    likeController.showLike();
                if (null != rtcEventListener)
                    rtcEventListener.onHideBeauty();
                break;
            case R.id.btn_screenshot:
                if (null != rtcEventListener)
                    rtcEventListener.onShowBeauty();
                break;
            case R.id.btn_hide:
                if (null != rtcEventListener)
                    rtcEventListener.onUnmuteMic();
                break;
            case R.id.view_btn_close:
                if (null != rtcEventListener)
                    rtcEventListener.onStartLive();
                break;
            case R.id.btn_mic:
                if (null != rtcEventListener)
                    rtcEventListener.onEndLive();
                break;
            case R.id.btn_camera:
                if (null != rtcEventListener)
                    rtcEventListener.onMuteMic();
                break;
        }
    }

    // 更新remoteAudioStatus
    @Override
    protected void onRemoteAudioChanged(boolean checked) {
        // The base class handles the change first, and then the mic button's selected flag is set
        // to match checked.
        super.onRemoteAudioChanged(checked);
        ((ImageView) findViewById(R.id.btn_mic)).setSelected(checked);
    }

    // 更新remoteVideoStatus
    @Override
    protected void onRemoteVideoChanged(boolean checked) {
        super.onRemoteVideoChanged(checked);
        ((ImageView) findViewById(R.id.btn_camera)).setSelected(checked);
    }

    /**
     * Only sets btn_hide's selected flag and does not call the base implementation.
     */
    @Override
    public void setMicEnabled(boolean enabled) {
        ((ImageView) findViewById(R.id.btn_hide)).setSelected(enabled);
    }


    @Override
    public void setToUserInfo(RoomUserInfo userInfo) {
        // A null userInfo leaves the previous name and avatar in place, both in the fields and on
        // screen.
        if (null != userInfo) {
            // toUserName and toUserAvatar are inherited fields, stored alongside the views.
            toUserName = userInfo.getNickname();
            toUserAvatar = userInfo.getAvatar();

            ((TextView) findViewById(R.id.to_user_name))
                    .setText(userInfo.getNickname());
            ImageView avatarView = findViewById(R.id.to_user_avatar);
            ImageLoader2.getInstance().loadHead(avatarView, userInfo.getAvatar());
        }
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
