/*
 * Shows the incoming-call screen for a course call and waits for the user to answer or for the
 * call to end. On creation it cancels the CallManager call timeout and makes itself the
 * VideoCallManager callback. It also marks the user busy and starts a 60-second answer timeout,
 * then reads the caller and course from the intent. Tapping answer calls answerCall, and the
 * manager reports back through the CallStateListener methods. Answering opens RoomTeacherActivity;
 * a reject, cancel or error sets the user free and closes the screen. Audio playback and vibration
 * run from a valid intent until finish or onDestroy.
 */
package com.android.audiolive.room.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.room.listener.CallStateListener;
import com.android.audiolive.room.manager.VibratorManager;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.audiolive.service.CallManager;
import com.android.comlib.manager.AudioPlayer;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;

public class LiveCallInActivity extends TopBaseActivity implements CallStateListener {

    private static final String TAG = "LiveCallInActivity";
    private String toUserId;
    private String courseId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_call_in);
        //初始化视频呼叫回调
        CallManager.getInstance().cancelCallTimeout();
        VideoCallManager.getInstance()
                .setAnswerTimeout(60000L)//呼叫超时时间
                .setCallCallback(this)//设置呼叫回调
                .setStatus(VideoCallManager.UserStatus.CALL_STATUS_BUSY)//更新用户状态
                .startAnswerTimeout();//启用呼叫超时

        findViewById(R.id.btn_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toUserId and courseId are read at click time, so they come from the latest
                // intent if onNewIntent has overwritten them.
                VideoCallManager.getInstance().answerCall(toUserId, courseId);
            }
        });
        initStatusBar();
        // This may call finish straight away when the intent has no course id, so nothing after it
        // in onCreate should rely on the screen staying open.
        getIntentParams(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentParams(intent);
    }

    /**
     * An empty or null course id rejects the call toward toUserId (which may itself be null) and
     * finishes before any view is filled or sound starts.
     */
    private void getIntentParams(Intent intent) {
        toUserId = intent.getStringExtra("to_userid");
        courseId = intent.getStringExtra("course_id");
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("课程ID为空，无法在线通话！");
            VideoCallManager.getInstance().rejectCall(toUserId);
            finish();
            return;
        }

        String avatar = intent.getStringExtra("avatar");
        String nickname = intent.getStringExtra("nickname");

        ImageView bgView = (ImageView) findViewById(R.id.image_bg);
        ImageView userIcon = (ImageView) findViewById(R.id.user_icon);
        TextView userName = (TextView) findViewById(R.id.tv_nickname);

        userName.setText(nickname);
        ImageLoader2.getInstance().loadAvatar(userIcon, avatar);
        ImageLoader2.getInstance().loadImage(bgView, avatar, R.drawable.bg_live_call_default_bg, true);
        // Sound and vibration start only once the course id has passed the check, and a later
        // onNewIntent with valid extras starts them again.
        startImService();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press goes to the empty onBackPressed and returns true, so the key is
        // consumed; repeats and other keys fall through to the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Left empty so Back cannot close the incoming screen; it closes only through the call
     * callbacks or the course-id check.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        // Playback and vibration are stopped here and again in onDestroy, so a normal close stops
        // them twice.
        super.finish();
        stopImService();
        overridePendingTransition(0, R.anim.lib_menu_exit);
    }


    @Override
    public void onCallEvent(String message) {
        LogUtil.d(TAG, "onCallEvent-->message:" + message);
    }

    @Override
    public void onAnswerCall() {
        LogUtil.d(TAG, "onAnswerCall-->应答");
        // The same course and caller are handed on, with is_online passed as the string "1" rather
        // than a boolean.
        Intent intent = new Intent(this, RoomTeacherActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("to_userid", toUserId);
        intent.putExtra("is_online", "1");
        startActivity(intent);
        finish();
    }

    @Override
    public void onRejectCall() {
        LogUtil.d(TAG, "onRejectCall");
        // Undoes the busy status set in onCreate; onAnswerCall does not reset it because the call
        // continues in the room.
        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
        finish();
    }

    @Override
    public void onCancelCall() {
        LogUtil.d(TAG, "onCancelCall");
        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
        ToastUtils.showToast("对方已取消视频通话");
        finish();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        LogUtil.d(TAG, "onError-->errorCode:" + errCode + ",errorMsg:" + errMsg);
        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
        ToastUtils.showToast(errMsg);
        finish();
    }

    private void startImService() {
        AudioPlayer.getInstance().playUri(DataFactory.getInstance().getResourceUri(getContext()), true);
        VibratorManager.getInstance().onStart();
    }

    private void stopImService() {
        AudioPlayer.getInstance().onStop();
        VibratorManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared VideoCallManager singleton whenever this screen is destroyed, whatever
        // the call outcome was.
        VideoCallManager.getInstance().onReset();
        stopImService();
    }
}
