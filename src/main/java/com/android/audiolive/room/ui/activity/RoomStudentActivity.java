/*
 * Runs the student side of a live lesson room on top of BaseRoomActivity, with a
 * RoomStudentController as the room controls. Once the whiteboard room is ready, this member's
 * device input is switched off. When course music pages arrive, the whiteboard scenes are rebuilt
 * from them, one PPT page per item. Score errors and upload results either show a toast or lead to
 * the presenter's leaveRoom call. When the lesson timer stops, a dialog shows the duration, and
 * dismissing it closes the room and opens LiveReportGradeActivity.
 */
package com.android.audiolive.room.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.main.ui.dialog.TipsDialog;
import com.android.audiolive.room.base.BaseRoomActivity;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.room.view.RoomStudentController;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.TimeUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;
import com.herewhite.sdk.domain.PptPage;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;

import java.util.List;

public class RoomStudentActivity extends BaseRoomActivity<RoomStudentController> {
    /**
     * Request code checked in onActivityResult; a result code one above it (99) means the upload
     * screen returned a result to act on.
     */
    private static final int REQUEST_UPLOAD_SCORE = 98;
    private String uploadScoreImagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_room_student);
        initRoomControls();
        checkPermissions();
    }


    @Override
    public void initView() {

    }

    @Override
    public String getUserType() {
        return "2";
    }

    @Override
    protected void initRoomControls() {
        // The controller is built and set to fill its parent before super.initRoomControls runs,
        // so the base class gets an already sized controller.
        controller = new RoomStudentController(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        controller.setLayoutParams(layoutParams);
        super.initRoomControls();
    }

    @Override
    protected void onWhiteRoomReady() {
        super.onWhiteRoomReady();
        /** 禁用房间内媒体设备的输入 */
        if (whiteRoom != null) {
            // Passing true turns off this member's whiteboard input; the teacher screen passes
            // false instead.
            whiteRoom.disableDeviceInputs(true);
        }
        // Same leaveRoom call that the retry dialog and a successful upload make; it is skipped
        // when no presenter is attached.
        if(presenter != null){ presenter.leaveRoom(courseId);}
    }

    @Override
    public void showCourseMusic(List<MusicCourseInfo> data) {
        super.showCourseMusic(data);
        // Scenes are only rebuilt while the activity is alive and the whiteboard room exists.
        if (isFinishing() || whiteRoom == null) return;
        // Clears every existing scene first, so calling this again replaces the pages rather than
        // adding to them.
        whiteRoom.removeScenes("/");
        Scene[] scenes = new Scene[data.size()];
        for (int i = 0; i < data.size(); i++) {
            MusicCourseInfo courseInfo = data.get(i);
            // Page sizes arrive as strings and are turned into doubles before they go into
            // PptPage.
            double w = FileNameUtils.getInstance().parseDouble(courseInfo.getWidth());
            double h = FileNameUtils.getInstance().parseDouble(courseInfo.getHeight());
            // Scene names are pptPathSegment plus the list index; with three items they end in
            // "0", "1" and "2", in list order.
            scenes[i] = new Scene(pptPathSegment + i, new PptPage(courseInfo.getPaper(), w, h));
        }
        //添加场景，ppt页数的表示
        whiteRoom.putScenes(roomPathPrefix, scenes, 0);
        // Shows the first page, whose path is roomPathPrefix + pptPathSegment + "0"; success and
        // failure are only logged.
        whiteRoom.setScenePath(roomPathPrefix + pptPathSegment + "0", new Promise<Boolean>() {
            @Override
            public void then(Boolean aBoolean) {

                LogUtil.debug("BaseRoomActivity", "then-->aBoolean:" + aBoolean);
            }

            @Override
            public void catchEx(SDKError sdkError) {
                LogUtil.debug("BaseRoomActivity", "catchEx-->sdkError:" + sdkError.toString());
            }
        });
    }

    @Override
    public void showCourseError(String cid ,String msg) {
        super.showCourseError(cid,msg);
        if (isFinishing()) return;
        // A cid of "-2" means no score was uploaded, so the student gets a toast and no dialog;
        // any other cid offers a retry.
        if(cid.equals("-2")){
            ToastUtils.showToast("未上传乐谱,老师将使用白色画板批改！");
        }else {
            //获取乐谱失败时弹窗询问是否重新获取
            ConfirmDialog.create(this).setTitleText("乐谱为空").setContentText("获取此节课程乐谱失败，是否重新获取？")
                    .setCancelText("关闭").setSubmitText("重新获取").setSubmitColor(Color.parseColor("#47BBB0"))
                    .setCloseVisible(false).setCanceledOnTouchOutsideFlag(false).setCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onSubmit() {
                    // "Retry" makes the presenter's leaveRoom call with the current course id.
                    if(presenter != null){ presenter.leaveRoom(courseId);}
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    @Override
    protected void stopCourseTimer(long seconds) {
        super.stopCourseTimer(seconds);
        LogUtil.debug("BaseRoomActivity", "duration:liveFinish：" + seconds);
        // The timer reports seconds, and formatDurationChinese takes milliseconds; for example,
        // 1500 s becomes 1,500,000 ms.
        TipsDialog dialog = TipsDialog.create(getContext()).setConfirmText("给老师评价").setContent("您预约的课程已结束,上课时长" + TimeUtils.getInstance().formatDurationChinese(seconds * 1000));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The name and avatar stay empty strings when there is no controller, so the
                // extras are still passed.
                String tName = "";
                String tAvatar = "";
                if(controller != null){
                   tName = controller.getToUserName();
                   tAvatar = controller.getToUserAvatar();
                }
                // The room is finished before the grading screen starts, so the grading screen
                // does not return to this room.
                finish();
                LiveController.startActivityWithExtras(LiveReportGradeActivity.class.getCanonicalName(),"cid", courseId,"teacher",toUserId,"t_name",tName, "t_avatar",tAvatar);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_UPLOAD_SCORE == requestCode) {
            // The finish message is sent for every result of the upload request, including a
            // cancel.
            sendCustomMessage("room_cmd_upload_finish", "学生乐谱上传完成");
            // Only result code 99 is handled; with no data, or with an empty cid, the lesson goes
            // on without a score.
            if (resultCode == REQUEST_UPLOAD_SCORE + 1) {
                uploadScoreImagePath = null;
                if(data != null){
                    String cid = data.getStringExtra("cid");
                    if(TextUtils.isEmpty(cid)){
                        ToastUtils.showToast("将在无乐谱下上课！");
                    }else {
                        if(presenter != null){ presenter.leaveRoom(courseId);}
                    }
                }else {
                  ToastUtils.showToast("将在无乐谱下上课！");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never leaves the room; it only shows the reminder.
        ToastUtils.showToast("正在上课中，请专心上课哦");
    }
}
