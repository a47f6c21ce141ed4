/*
 * Places an outgoing course call and shows its progress until the other side answers, rejects,
 * cancels or an error occurs. On creation it registers itself as the VideoCallManager callback
 * with a 60-second dial timeout, then reads the callee and course from the intent. If IMManager
 * reports a login it starts playback and dials with makeCall. Otherwise a blocking dialog leads to
 * loginAndCall, which logs in, dials on success and offers a retry dialog on failure. Outcomes
 * arrive through the CallStateListener methods, which update tipsView and close the screen; an
 * answer opens RoomStudentActivity.
 */
package com.android.audiolive.room.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.data.IMManager;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.listener.ActionCallback;
import com.android.audiolive.main.ui.dialog.MessageInputDialog;
import com.android.audiolive.room.listener.CallStateListener;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.comlib.manager.AudioPlayer;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;

public class LiveCallOutActivity extends TopBaseActivity implements CallStateListener {
    private static final String TAG = "LiveCallOutActivity";
    private String toUserId;
    private String courseId;
    private TextView tipsView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_call_out);
        //初始化视频呼叫回调
        VideoCallManager.getInstance()
                .setDialTimeout(60000L)//呼叫超时时间
                .setCallCallback(this);//设置呼叫回调
        initStatusBar();
        // Assigned before getIntentParams because makeCall inside it can lead to callbacks that
        // write into tipsView.
        tipsView = (TextView) findViewById(R.id.tv_tips);
        getIntentParams(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentParams(intent);
    }

    /**
     * Unlike the incoming screen, an empty course id here only shows a toast and finishes; no call
     * has been placed, so none is rejected.
     */
    private void getIntentParams(Intent intent) {
        toUserId = intent.getStringExtra("to_userid");
        courseId = intent.getStringExtra("course_id");
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("课程ID不能为空！");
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
        // Dialling is skipped while IM is logged out, since the call cannot go through without a
        // login.
        if (IMManager.getInstance().isLoggedIn()) {
            startImService();
            VideoCallManager.getInstance().makeCall(toUserId, courseId);
        } else {
            // Close button, Back and outside touches are all disabled and input is turned off, so
            // the submit button is the intended way out of this dialog.
            MessageInputDialog dialog = MessageInputDialog.create(getContext())
                    .setContentHtml("检测到登录状态异常，将无法正常呼主播！请重新登录！")
                    .setSubmitText("登录IM")
                    .setCloseVisible(false)
                    .disableInput()
                    .setCancelableFlag(false)
                    .setOutsideTouchCancelable(false);
            // Any dismissal of the dialog, however it happens, starts the login-and-dial sequence.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    loginAndCall();
                }
            });
            dialog.show();
        }
    }

    private void startImService() {
        AudioPlayer.getInstance().playUri(DataFactory.getInstance().getResourceUri(getContext()), true);
    }

    private void stopImService() {
        AudioPlayer.getInstance().onStop();
    }

    /**
     * Shows a progress dialog and calls IMManager.initAccount. On success it dials unless the
     * screen is already finishing. On error it shows a retry dialog whose dismissal calls this
     * method again, so login is retried without limit until it succeeds or the screen finishes.
     */
    private void loginAndCall() {
        showProgressDialog("登录中...");
        IMManager.getInstance().initAccount(new ActionCallback() {
            @Override
            public void onSuccess() {
                closeProgressDialog();
                // Stops here if the screen was closed while the login was pending, so no call is
                // placed from a finishing activity.
                if (isFinishing()) return;
                ToastUtils.showToast("已登录,正在呼叫主播");
                startImService();
                VideoCallManager.getInstance().makeCall(toUserId, courseId);
            }

            @Override
            public void onError(final int code, final String desc) {
                if (isFinishing()) return;
                closeProgressDialog();
                MessageInputDialog dialog = MessageInputDialog.create(getContext())
                        .setContentHtml("登录失败，错误码：" + code + ",错误信息：" + desc)
                        .setSubmitText("重试")
                        .disableInput()
                        .setCloseVisible(false)
                        .setCancelableFlag(false)
                        .setOutsideTouchCancelable(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface di) {
                        loginAndCall();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onCallEvent(String message) {
        LogUtil.d(TAG, "onCallEvent-->message:" + message);
        if (tipsView != null) {
            tipsView.setText(message);
        }
    }

    @Override
    public void onAnswerCall() {
        LogUtil.d(TAG, "onAnswerCall-->对方已接听");
        if (tipsView != null) {
            tipsView.setText("正在进入课堂...");
        }
        // Finishing first stops the dialling sound before the room opens; the extras mirror those
        // the incoming screen passes to RoomTeacherActivity.
        finish();
        Intent intent = new Intent(this, RoomStudentActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("to_userid", toUserId);
        intent.putExtra("is_online", "1");
        startActivity(intent);
    }

    @Override
    public void onRejectCall() {
        LogUtil.d(TAG, "onRejectCall-->对方已拒绝");
        if (tipsView != null) {
            tipsView.setText("对方拒绝了视频通话");
        }
        ToastUtils.showToast("对方拒绝了视频通话");
        finish();
    }

    @Override
    public void onCancelCall() {
        LogUtil.d(TAG, "onCancelCall");
        if (tipsView != null) {
            tipsView.setText("已取消视频通话");
        }
        finish();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (tipsView != null) {
            tipsView.setText(errMsg);
        }
        ToastUtils.showToast(errMsg);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        ToastUtils.showToast("正在呼叫，不允许返回！");
    }

    @Override
    public void finish() {
        // Playback is stopped here and again in onDestroy, and the exit animation replaces the
        // default close transition.
        super.finish();
        stopImService();
        overridePendingTransition(0, R.anim.lib_menu_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared VideoCallManager singleton whenever this screen is destroyed, clearing
        // its state for the next call.
        VideoCallManager.getInstance().onReset();
        stopImService();
    }
}
