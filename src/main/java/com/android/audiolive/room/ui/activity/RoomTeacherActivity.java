/*
 * Runs the teacher side of a live lesson room on top of BaseRoomActivity, with a
 * RoomTeachController whose time ticks update a RoomTipsaView countdown. The course length from
 * the room token is given to both the controller and the tips view. Once the whiteboard is ready,
 * the teacher gets a red pencil and the controller is told the lesson is live. When the lesson
 * timer stops, presenter calls close the course and a dialog shows the duration. Dismissing that
 * dialog renders a preview of every whiteboard scene into BitmapCache, then finishes and opens
 * LiveReportEditActivity. The remote video can also move between a full-screen drag view and a
 * small corner window.
 */
package com.android.audiolive.room.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.main.ui.dialog.TipsDialog;
import com.android.audiolive.room.BitmapCache;
import com.android.audiolive.room.contract.RoomConstants;
import com.android.audiolive.room.base.BaseRoomActivity;
import com.android.audiolive.room.bean.RoomToken;
import com.android.audiolive.room.view.RoomTeachController;
import com.android.audiolive.room.view.RoomTipsaView;
import com.android.audiolive.room.view.TouchDragView;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.TimeUtils;
import com.android.comlib.utils.LogUtil;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;

public class RoomTeacherActivity extends BaseRoomActivity<RoomTeachController> {
    private RoomTipsaView tipsView;
    /**
     * Counts scene previews that have answered, whether they succeeded or failed, so the report
     * screen opens once every scene has answered.
     */
    private int sceneComposeCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_room_teacher);
        initRoomControls();
        checkPermissions();

    }

    @Override
    public void initView() {
        tipsView = (RoomTipsaView) findViewById(R.id.view_course_tips);
    }

    @Override
    public String getUserType() {
        // User type this activity reports; the student screen returns "2".
        return "1";
    }

    @Override
    protected void initRoomControls() {
        controller = new RoomTeachController(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        controller.setLayoutParams(layoutParams);
        super.initRoomControls();
        // Each tick from the controller is passed on to the tips view, if it has been found by
        // initView.
        controller.setOnRoomActionListener(new RoomTeachController.OnRoomActionListener() {

            @Override
            public void onTimeTick(long time) {
                if (tipsView != null)
                    tipsView.showTipsForSecond(time);
            }
        });
    }

    private void showBigWindow(SurfaceView view) {
        if (null == view) {
            return;
        }
        TouchDragView dragView = (TouchDragView) findViewById(R.id.view_big_window_coontent);
        dragView.setOnClickEventListener(new TouchDragView.OnClickEventListener() {
            @Override
            public void onBigWindowClick(View v, MotionEvent event) {
                moveToSmallWindow(remoteSurfaceView);
            }
        });
        removeFromParent(view);
        dragView.setVisibility(View.VISIBLE);
        int width = ScreenUtils.getInstance().getScreenWidth();
        // Integer division runs first, so the height keeps a 9:16 ratio on whole units; for
        // example, width 1080 gives 120 * 16 = 1920.
        int height = (width / 9) * 16;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        // The view is detached from its old parent first, because a view can have only one parent.
        dragView.addView(view, params);
    }


    private void moveToSmallWindow(SurfaceView surfaceView) {
        // Does nothing without a remote layout or a view to move.
        if (null == remoteSurfaceLayout || null == surfaceView) {
            return;
        }
        FrameLayout bigLayout = (FrameLayout) findViewById(R.id.view_big_window_coontent);
        removeFromParent(surfaceView);
        bigLayout.setVisibility(View.GONE);
        // 将远端图像添加到外层远端视图中
        surfaceView.setId(R.id.remote_surface_view);
        // The small window is a quarter of the screen width at 9:16; for example, 1080 / 4 = 270,
        // then 270 / 9 * 16 = 480.
        int screenWidth = ScreenUtils.getInstance().getScreenWidth() / 4;
        int screenHeight = (screenWidth / 9) * 16;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        remoteSurfaceLayout.addView(surfaceView, params);
    }


    @Override
    public void showRoomToken(RoomToken roomToken) {
        if (controller != null) {
            // course_length is parsed to a long and set here before super.showRoomToken runs, so
            // the controller and tips view have the total time first.
            controller.setCourseTotalTime(FileNameUtils.getInstance().parseLong(roomToken.getCourse_length()));
        }
        if (tipsView != null)
            tipsView.setCourseTimeLength(FileNameUtils.getInstance().parseLong(roomToken.getCourse_length()));
        super.showRoomToken(roomToken);
    }

    @Override
    protected void onChannelJoined(String cid) {
        LogUtil.debug("BaseRoomActivity", "startStreamSuccess");
        // Asks for a room token for the joined channel and then loads it for the course.
        getPresenter().requestRoomToken(cid, courseId);
        getPresenter().loadRoomToken(courseId);
    }

    @Override
    protected void onWhiteRoomReady() {
        super.onWhiteRoomReady();
        if (whiteRoom != null) {
            whiteRoom.disableDeviceInputs(false);
            MemberState memberState = new MemberState();
            // Sets a pencil with an RGB red stroke, whose width comes from RoomConstants.ratio.
            memberState.setCurrentApplianceName("pencil");
            memberState.setStrokeColor(new int[]{255, 0, 0});
            memberState.setStrokeWidth(RoomConstants.ratio);
            whiteRoom.setMemberState(memberState);
            if (controller != null) {
                // Only reached when whiteRoom exists, so the controller is told the lesson is live
                // only when the board is usable.
                controller.onLiveStateChanged(true);
            }
        }
    }

    @Override
    protected void stopCourseTimer(long time) {
        super.stopCourseTimer(time);
        // The timer value is in seconds and is multiplied by 1000 for the millisecond formatter.
        TipsDialog dialog = TipsDialog.create(getContext()).setConfirmText("填写陪练单").setContent("课程已结束\n上课时长" + TimeUtils.getInstance().formatDurationChinese(time * 1000));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Saving the marked pages waits until the teacher dismisses the dialog.
                saveSceneEdits();
            }
        });
        dialog.show();
        // Before the course is stopped, the retry count is reset to 0 and the course music and
        // room token are requested again.
        getPresenter().setRecordRetryCount(0);
        getPresenter().requestCourseMusic(channelName, courseId);
        getPresenter().loadRoomToken(courseId);
        getPresenter().stopCourse(courseId);
    }

    private void saveSceneEdits() {
        // With no room or no scenes, there is nothing to render, so the report screen opens right
        // away.
        if (whiteRoom == null || whiteRoom.getScenes() == null || whiteRoom.getScenes().length <= 0) {
            finishAndReport();
            return;
        }
        showProgressDialog("保存批改的乐谱中...");
        Scene[] scenes = whiteRoom.getScenes();
        final int totalScenes = scenes.length;
        LogUtil.debug("BaseRoomActivity", "getScenesSaveLocal-->PPT个数：" + totalScenes);
        for (int i = 0; i < scenes.length; i++) {
            Scene scene = scenes[i];
            // Preview requests are all started together, so their callbacks can come back in any
            // order.
            whiteRoom.getScenePreviewImage(getRoomPath(scene.getName()), new Promise<Bitmap>() {
                @Override
                public void then(Bitmap bitmap) {
                    saveSceneBitmap(bitmap);
                }

                public void saveSceneBitmap(Bitmap bitmap) {
                    BitmapCache.getInstance().addBitmap(bitmap);
                    sceneComposeCount++;
                    LogUtil.debug("BaseRoomActivity", "Bitmap:-->SCENE_COMOSE_COUNT:" + sceneComposeCount + ",TOTAL_OUNT:" + totalScenes);
                    // The last callback to arrive triggers the report; for example, with 3 scenes
                    // where 2 succeed and 1 fails, the count reaches 3 and the report opens.
                    if (sceneComposeCount == totalScenes) {
                        finishAndReport();
                    }
                }

                @Override
                public void catchEx(SDKError t) {
                    // A failed preview still counts, so one error cannot stop the report from
                    // opening.
                    sceneComposeCount++;
                    LogUtil.debug("BaseRoomActivity", "catchEx:-->SCENE_COMOSE_COUNT:" + sceneComposeCount + ",TOTAL_OUNT:" + totalScenes);
                    if (sceneComposeCount == totalScenes) {
                        finishAndReport();
                    }
                }

            });
        }
    }

    private void finishAndReport() {
        // Runs on the UI thread whatever thread the preview callback came from, because it closes
        // a dialog and starts an activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                finish();
                LiveController.startActivityWithExtras(LiveReportEditActivity.class.getCanonicalName(), "cid", courseId);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the big window is showing, back shrinks the remote video to the corner instead of
        // leaving the room.
        int visible = findViewById(R.id.view_big_window_coontent).getVisibility();
        if (visible == View.VISIBLE) {
            moveToSmallWindow(remoteSurfaceView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the tips view and drops the reference once the activity is destroyed.
        if (tipsView != null) {
            tipsView.onDestroy();
            tipsView = null;
        }
    }
}
