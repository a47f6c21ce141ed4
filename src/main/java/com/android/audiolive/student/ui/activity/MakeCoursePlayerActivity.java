/*
 * Shows a teacher's preview video full screen and lets a student follow the teacher or book and
 * pay for a course with them. The teacher id, instrument id and teacher type from the intent go to
 * AnchorPresenter.uploadAnchorInfo, whose answer arrives in showCourseAnchor; that method stores
 * the paid course list and anchor data, fills MakeCourseVideoController and starts the show video
 * on VideoPlayerTrack. The controller's submit button runs submitCourse, which either buys a
 * course and opens UploadMusicCourseActivity for a result, or opens MakeCourseActivity. A returned
 * course id then finishes this screen and starts LiveCallOutActivity to call the teacher.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.recharge.ui.activity.RechargeLiteActivity;
import com.android.audiolive.recharge.ui.dialog.CourseSelectDialog;
import com.android.audiolive.room.ui.activity.LiveCallOutActivity;
import com.android.audiolive.student.bean.AnchorInfo;
import com.android.audiolive.student.bean.CourseAnchorData;
import com.android.audiolive.student.bean.CoursePayBean;
import com.android.audiolive.student.contract.AnchorContract;
import com.android.audiolive.student.presenter.AnchorPresenter;
import com.android.audiolive.student.view.MakeCourseVideoController;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;
import com.android.live.player.lib.listener.PlayerListener;
import com.android.live.player.lib.manager.PlayerManager;
import com.android.live.player.lib.controller.PlayerVideoController;
import com.android.live.player.lib.view.VideoPlayerTrack;

import java.util.List;

/**
 * <pre>
 * Summary:乐器老师视频预览
 * </pre>
 */
public class MakeCoursePlayerActivity extends BaseActivity<AnchorPresenter> implements AnchorContract.AnchorView {

    private static final String TAG = "MakeCoursePlayerActivity";
    private VideoPlayerTrack videoTrack;
    private MakeCourseVideoController videoController;
    /**
     * Comes from the "teacher" extra; handleIntent finishes the screen when it is empty, so later
     * requests always have a teacher id.
     */
    private String teacherId;
    /**
     * Both this and teacherType start from intent extras but are overwritten in showCourseAnchor,
     * so purchases use the server's instrument id and course type.
     */
    private String instrumentId;
    private String teacherType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_video_player);
        // Keeps the display awake during playback; the flag is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The presenter must exist before handleIntent below, because handleIntent sends the first
        // anchor request through it.
        presenter = new AnchorPresenter();
        presenter.setView(this);
        handleIntent(getIntent());
    }

    @Override
    public void initViews() {
        videoController = (MakeCourseVideoController) findViewById(R.id.video_controller);
        // Close finishes the screen, make runs submitCourse, and follow toggles the follow state
        // through UserSession.
        videoController.setFunctionListener(new MakeCourseVideoController.MakeCourseVideoListener() {

            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onMake() {
                submitCourse();
            }

            @Override
            public void onFollow(String collect) {
                // A current state of "1" sends "0" and shows the unfollow message; any other
                // value, including "2" set by showErrorView, sends "1".
                showProgressDialog("1".equals(collect) ? "取消关注中..." : "关注老师中...");
                UserSession.getInstance().queryTriple(teacherId, "1".equals(collect) ? "0" : "1", new DataContract.DataCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The reply is asynchronous, so dialog and view updates are skipped once
                        // the screen is finishing.
                        if (!isFinishing()) {
                            closeProgressDialog();
                            // The result is cast to String, so queryTriple must deliver the new
                            // follow state as a String; it becomes the controller's collect state.
                            String collect = (String) result;
                            if (videoController != null) {
                                videoController.setCollectState(collect);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.showToast(errorMessage);
                        }
                    }
                });
            }
        });
        //循环播放
        PlayerManager.getInstance().setLoop(true);
        // Loop and audio focus are set on the shared PlayerManager singleton, which is also used
        // by the tap handler and reset in showCourseAnchor.
        PlayerManager.getInstance().setAudioFocusEnabled(true);
        videoTrack = (VideoPlayerTrack) findViewById(R.id.video_track);
        videoTrack.setVideoController(new PlayerVideoController(this), true);
        videoTrack.setLoop(true);
        // Tapping anywhere on the video toggles play and pause through the shared PlayerManager
        // rather than the track itself.
        videoTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().togglePlay();
            }
        });
        // Each time the player reports ready, the anchor info is requested again; its answer goes
        // back through showCourseAnchor, which resets the player and restarts the show video.
        videoTrack.setVideoPlayerListener(new PlayerListener() {
            @Override
            public void onPlayerReady() {
                if (null != presenter) {
                    presenter.uploadAnchorInfo(teacherId, teacherType, instrumentId);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * A new intent delivered to this instance reloads everything for the new teacher without
     * recreating the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        teacherId = intent.getStringExtra("teacher");
        // A null or empty teacher id shows a toast and finishes; no request is sent.
        if (TextUtils.isEmpty(teacherId)) {
            ToastUtils.showToast("用户ID为空");
            finish();
        } else {
            instrumentId = intent.getStringExtra("instrument_id");
            teacherType = intent.getStringExtra("teacher_type");
            // Recreates the presenter if it is missing so the request below always has a receiver
            // and view.
            if (null == presenter) {
                presenter = new AnchorPresenter();
                presenter.setView(this);
            }
            LogUtil.debug(TAG, "乐器ID：" + instrumentId + ",用户ID：" + teacherId + ",课时类型：" + teacherType);
            presenter.uploadAnchorInfo(teacherId, teacherType, instrumentId);
        }
    }

    /**
     * Filled by showCourseAnchor; null or empty selects the booking branch in submitCourse instead
     * of the purchase dialog.
     */
    private List<CoursePayBean> coursePayList;

    /**
     * With paid courses, the student picks one in CourseSelectDialog and submitForm buys it for
     * the selected length; without them, the booking screen opens only when anchor data has loaded
     * and its online value is "0".
     */
    private void submitCourse() {
        if (null != coursePayList && coursePayList.size() > 0) {
            CourseSelectDialog.create(this).setCourses(coursePayList)
                    .setOnSelectListener(new CourseSelectDialog.CourseSelectListener() {
                        @Override
                        public void onSelected(CoursePayBean course) {
                            showProgressDialog("购买中在线课程中...");
                            // The selected course's length is sent together with the teacher,
                            // instrument and type, which showCourseAnchor may have replaced with
                            // server values.
                            UserSession.getInstance().submitForm(teacherId, instrumentId, teacherType, course.getLen(),new DataContract.DataCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    LogUtil.debug(TAG, "makeCourse-->购买在线课程成功");
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        // The result is cast to CallResult; an empty course id is
                                        // reported as invalid and the upload screen is not opened.
                                        CallResult call = (CallResult) result;
                                        if (TextUtils.isEmpty(call.getCourse_id())) {
                                            ToastUtils.showToast("无效的课程ID！");
                                        } else {
                                            Intent intent = new Intent(getContext(), UploadMusicCourseActivity.class);
                                            intent.putExtra("cid", call.getCourse_id());
                                            intent.putExtra("is_selected", "1");
                                            intent.putExtra("is_down", "1");
                                            // Started for a result under REQUEST_UPLOAD_MUSIC so
                                            // onActivityResult can continue to the call screen
                                            // once music is uploaded.
                                            MakeCoursePlayerActivity.this.startActivityForResult(intent, REQUEST_UPLOAD_MUSIC);

                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMessage) {
                                    LogUtil.debug(TAG, "makeCourse-->onFailure：code:" + errorCode + ",errorMsg:" + errorMessage);
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        ToastUtils.showToast(errorMessage);
                                        // After showing the error, codes 9019 and 9020 also open
                                        // the recharge screen; other codes only show the toast.
                                        if ("9019".equals(errorCode) || "9020".equals(errorCode)) {
                                            LiveController.startClass(RechargeLiteActivity.class.getCanonicalName());
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        } else {
            // If anchor data has not arrived yet, the tap does nothing; an online value other than
            // "0" only shows a toast.
            if (courseAnchor != null) {
                if ("0".equals(courseAnchor.getOnline())) {
                    LiveController.startActivityWithExtras(MakeCourseActivity.class.getCanonicalName(),
                            "teacher", teacherId,
                            "instrument_id", instrumentId,
                            "avatar", courseAnchor.getAvatar(),
                            "nickname", courseAnchor.getTrue_name()
                    );
                } else {
                    ToastUtils.showToast("该老师未发布课程或已被预约！");
                }
            }
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String errorMessage) {
        // Besides reporting the error, the controller's collect state is set to "2", which
        // onFollow treats as not followed.
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast(errorMessage);
            if (videoController != null) {
                videoController.setCollectState("2");
            }
        }
    }

    @Override
    public void showLoadingView() {
        showProgressDialog("获取老师信息中...");
    }

    @Override
    public void showUserInfo(AnchorInfo userData) {


    }

    private String showVideoPath;
    private CourseAnchorData courseAnchor;

    @Override
    public void showCourseAnchor(CourseAnchorData data) {
        if (!isFinishing()) {
            closeProgressDialog();
            coursePayList = data.getCourse_pay();
            if (videoController != null) {
                videoController.setData(teacherId, data);
                // The button label follows the same test as submitCourse, so it matches the branch
                // that tapping it will take.
                videoController.setSubmitText(coursePayList != null && coursePayList.size() > 0 ? "立即上课" : "立即约课");
            }
            // Server values replace the intent extras used for later purchases and booking.
            instrumentId = data.getInstrument_id();
            teacherType = data.getCourse_type();
            courseAnchor = data;
            if (null != videoTrack) {
                /*重置操作*/
                PlayerManager.getInstance().reset();
                videoTrack.setVideoCover(data.getAvatar(), false);
                // Stored so onResume can restart the same video after onStop reset the track.
                showVideoPath = data.getShow_video();
                videoTrack.startPlayVideo(data.getShow_video());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empty until the first showCourseAnchor, so resuming before data arrives starts nothing.
        if (!TextUtils.isEmpty(showVideoPath) && videoTrack != null) {
            videoTrack.startPlayVideo(showVideoPath);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the track only once a video has been started, releasing playback while the screen
        // is hidden.
        if (!TextUtils.isEmpty(showVideoPath) && videoTrack != null) {
            videoTrack.onReset();
        }
    }

    private static final int REQUEST_UPLOAD_MUSIC = 0x0062;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_UPLOAD_MUSIC == requestCode) {
            // Only result code 0x0063 continues; any other result code for this request is ignored
            // without a message.
            if (resultCode == 0x0063) {
                if (null != data) {
                    String cid = data.getStringExtra("cid");
                    if (!TextUtils.isEmpty(cid)) {
                        // This screen finishes before the call screen starts; missing anchor data
                        // falls back to a placeholder name and an empty avatar.
                        finish();
                        Intent callIntent = new Intent(getContext(), LiveCallOutActivity.class);
                        callIntent.putExtra("to_userid", teacherId);
                        callIntent.putExtra("nickname", (courseAnchor != null) ? courseAnchor.getTrue_name() : "未知用户");
                        callIntent.putExtra("avatar", (courseAnchor != null) ? courseAnchor.getAvatar() : "");
                        callIntent.putExtra("course_id", cid);
                        startActivity(callIntent);
                    } else {
                        ToastUtils.showToast("请重新上传乐谱！");
                    }
                } else {
                    ToastUtils.showToast("请上传乐谱！");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the shared player before the base teardown, then clears the keep-screen-on flag
        // set in onCreate.
        PlayerManager.getInstance().onDestroy();
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
