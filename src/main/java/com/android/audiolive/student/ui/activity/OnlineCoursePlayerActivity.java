/*
 * Plays a micro-course video full screen from a CourseDataItem passed as the "course_data"
 * parcelable and handles booking, collecting and paying for it. handleIntent resets the shared
 * PlayerManager, shows the cover and asks MicrosVideoPresenter for details. showMicrosVideoDetails
 * passes them to OnlineCourseVideoController and starts playback of the returned path. A detail
 * error with code 9022 opens a pay dialog whose submit runs buyCourseVideo, which checks the local
 * coin balance, buys through UserSession and reloads the details on success. Collect and uncollect
 * replies arrive through showCollectResult and showUnCollectResult, which update the controller's
 * collect state.
 */
package com.android.audiolive.student.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.main.ui.dialog.TipsDialog;
import com.android.audiolive.recharge.ui.activity.RechargeLiteActivity;
import com.android.audiolive.student.contract.MicrosVideoContract;
import com.android.audiolive.student.presenter.MicrosVideoPresenter;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;
import com.android.audiolive.student.view.OnlineCourseVideoController;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;
import com.android.live.player.lib.listener.PlayerListener;
import com.android.live.player.lib.manager.PlayerManager;
import com.android.live.player.lib.utils.PlayerLogger;
import com.android.live.player.lib.controller.PlayerVideoController;
import com.android.live.player.lib.view.VideoPlayerTrack;

/**
 * <pre>
 * Summary:微型课程播放界面
 * </pre>
 */
public class OnlineCoursePlayerActivity extends BaseActivity<MicrosVideoPresenter> implements MicrosVideoContract.MicrosVideoView {

    private static final String TAG = "OnlineCoursePlayerActivity";
    private VideoPlayerTrack videoTrack;
    private OnlineCourseVideoController videoController;
    /**
     * Set from the intent; its id is sent with every details and purchase request, and its price
     * drives the pay dialog and the balance check.
     */
    private CourseDataItem courseData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_video_player);
        // Keeps the display awake during playback; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created before handleIntent because handleIntent immediately requests video details
        // through it.
        presenter = new MicrosVideoPresenter();
        presenter.setView(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void initViews() {
        videoController = (OnlineCourseVideoController) findViewById(R.id.video_controller);
        videoController.setFunctionListener(new OnlineCourseVideoController.OnlineCourseVideoListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onMake(String userId, String instrumentId, String avatar, String nickName) {
                PlayerLogger.debug(TAG, "onMakeCourse-->userid:" + userId + ",instrumentId:" + instrumentId + ",avatar:" + avatar + ",nickName:" + nickName);
                LiveController.startActivityWithExtras(
                        MakeCourseActivity.class.getCanonicalName(),
                        "teacher", userId,
                        "instrument_id", instrumentId,
                        "avatar", avatar,
                        "nickname", nickName);
            }

            @Override
            public void onCollect(String cid, String id, String type) {
                PlayerLogger.debug(TAG, "onCollectCourse-->userid:" + cid + ",courseid:" + id + ",state:" + type);
                // Taps are ignored while the presenter is busy with a request, so repeated taps do
                // not stack requests. A type of "0" collects, "1" uncollects, and any other value
                // does nothing.
                if (null != presenter && !presenter.isRequesting()) {
                    if ("0".equals(type)) {
                        presenter.collectVideo(id);
                    } else if ("1".equals(type)) {
                        presenter.uncollectVideo(id);
                    }
                }
            }
        });
        //循环播放
        PlayerManager.getInstance().setLoop(true);
        PlayerManager.getInstance().setAudioFocusEnabled(true);
        videoTrack = (VideoPlayerTrack) findViewById(R.id.video_track);
        videoTrack.setVideoController(new PlayerVideoController(this), true);
        videoTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video toggles play and pause through the shared PlayerManager.
                PlayerManager.getInstance().togglePlay();
            }
        });
        // Each time the player reports ready, the details are requested again through
        // loadVideoDetails.
        videoTrack.setVideoPlayerListener(new PlayerListener() {
            @Override
            public void onPlayerReady() {
                loadVideoDetails();
            }
        });
        videoTrack.setLoop(true);
    }

    @Override
    public void initData() {

    }

    private void handleIntent(Intent intent) {
        // A missing parcelable shows a toast and finishes; otherwise the shared player is reset
        // before the cover is shown, so an earlier video stops first.
        courseData = intent.getParcelableExtra("course_data");
        if (null == courseData) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            PlayerManager.getInstance().reset();
            videoTrack.setVideoCover(courseData.getCover(), false);
            loadVideoDetails();
        }
    }

    private void loadVideoDetails() {
        // Sends nothing while there is no course data or presenter.
        if (courseData != null && null != presenter) {
            presenter.loadVideoDetails(courseData.getId());
        }
    }

    /**
     * Set only by startPlayer with a non-empty path; onResume restarts it and onStop resets the
     * track only once it is set.
     */
    private String videoPath;

    /**
     * Empty paths are ignored, so the stored path and the current video stay unchanged.
     */
    private void startPlayer(String path) {
        PlayerLogger.debug(TAG, "startPlayer-->path:" + path);
        if (!TextUtils.isEmpty(path) && videoTrack != null) {
            videoPath = path;
            videoTrack.startPlayVideo(path);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(videoPath) && videoTrack != null) {
            videoTrack.startPlayVideo(videoPath);
        }
    }

    private void buyCourseVideo() {
        if (null != courseData) {
            // The price string is parsed to a long and compared with the local balance from
            // getCoins2. For example, a price of "30" with a balance of 20 opens the recharge
            // screen without contacting the server.
            long price = FileNameUtils.getInstance().parseLong(courseData.getPrice());
            if (UserSession.getInstance().getCoins2() >= price) {
                PlayerLogger.debug(TAG, "buyCourseVideo-->本地余额充盈,所需价格：" + price);
                showProgressDialog("购买微课视频中...");
                // A successful purchase reloads the details so the now-unlocked path is fetched
                // and played.
                UserSession.getInstance().queryById(courseData.getId(),new DataContract.DataCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        PlayerLogger.debug(TAG, "buyCourseVideo-->onSuccess：");
                        if (!isFinishing()) {
                            closeProgressDialog();
                            loadVideoDetails();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        PlayerLogger.debug(TAG, "buyCourseVideo-->onFailure：code:" + errorCode + ",errorMsg:" + errorMessage);
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.showToast(errorMessage);
                            // After showing the error, codes 9019 and 9020 also open the recharge
                            // screen; other codes only show the toast.
                            if ("9019".equals(errorCode) || "9020".equals(errorCode)) {
                                LiveController.startClass(RechargeLiteActivity.class.getCanonicalName());
                            }
                        }
                    }
                });
            } else {
                PlayerLogger.debug(TAG, "buyCourseVideo-->本地余额不足");
                LiveController.startClass(RechargeLiteActivity.class.getCanonicalName());
            }
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String errorMessage) {
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast(errorMessage);
        }
    }

    @Override
    public void showLoadingView(String tag) {
        // Tag "0" is the details load, "1" collecting and "2" uncollecting; any other tag shows no
        // dialog.
        if ("0".equals(tag)) {
            showProgressDialog("获取微课视频中...");
        } else if ("1".equals(tag)) {
            showProgressDialog("收藏中,请稍后...");
        } else if ("2".equals(tag)) {
            showProgressDialog("取消收藏中,请稍后...");
        }
    }

    @Override
    public void showMicrosVideoDetails(MicrosCourseVideoDetails details) {
        if (!isFinishing()) {
            closeProgressDialog();
            PlayerLogger.debug(TAG, "获取约课地址成功");
            if (videoController != null) {
                videoController.setCourseVideoDetails(details);
            }
            // With an empty path only the controller is updated and the cover stays in place.
            if (!TextUtils.isEmpty(details.getPath())) {
                startPlayer(details.getPath());
            }
        }
    }

    @Override
    public void showMicrosVideoDetailsError(String errorCode, String errorMessage) {
        PlayerLogger.debug(TAG, "showMicrosVideoDetailsError-->errorCode：" + errorCode + ",errorMsg：" + errorMessage);
        if (!isFinishing()) {
            closeProgressDialog();
            if ("9019".equals(errorCode)) {
                /** 9019,金币不足 */
                PlayerLogger.debug(TAG, "onFailure-->：金币不足");
                ToastUtils.showToast(errorMessage);
                LiveController.startClass(RechargeLiteActivity.class.getCanonicalName());
            } else if ("9021".equals(errorCode)) {
                /**  9021,此微课不存在 */
                PlayerLogger.debug(TAG, "onFailure-->：微课不存在");
                // Dismissing the tips dialog by any means finishes the screen.
                TipsDialog dialog = TipsDialog.create(getContext())
                        .setConfirmText("确定")
                        .setContent(errorMessage);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
            } else if ("9022".equals(errorCode)) {
                /** 9022,需支付后观看 */
                long price = FileNameUtils.getInstance().parseLong(courseData.getPrice());
                ConfirmDialog.create(this)
                        .setTitleText(String.format("观看此视频需要支付%s魔豆", price))
                        .setContentText("预约该老师课程，也能免费解锁此视频")
                        .setCancelText("取消")
                        .setSubmitText("支付")
                        .setSubmitColor(Color.parseColor("#47BBB0"))
                        .setCloseVisible(true)
                        .setCallback(new ConfirmDialog.ConfirmCallback() {

                            @Override
                            public void onSubmit() {
                                buyCourseVideo();
                            }

                            @Override
                            public void onCancel() {
                                PlayerLogger.debug(TAG, "拒绝购买微课视频");
                            }
                        })
                        .show();
            } else {
                // Any other code only shows the server message, and the screen stays open.
                ToastUtils.showToast(errorMessage);
            }
        }
    }

    @Override
    public void showCollectResult(CallResult result) {
        if (!isFinishing()) {
            closeProgressDialog();
            if (videoController != null) {
                // The collect state is set to "1" from the reply's arrival alone; the CallResult
                // contents are not read.
                videoController.setCollect("1");
            }
        }
    }

    @Override
    public void showUnCollectResult(CallResult result) {
        if (!isFinishing()) {
            closeProgressDialog();
            if (videoController != null) {
                // The collect state is set to "0" from the reply's arrival alone; the CallResult
                // contents are not read.
                videoController.setCollect("0");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the track only once a video path was stored, releasing playback while hidden;
        // onResume restarts the same path.
        if (!TextUtils.isEmpty(videoPath) && videoTrack != null) {
            videoTrack.onReset();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the shared player first, then runs the base teardown, clears the screen flag
        // and lets the controller release its own resources.
        PlayerManager.getInstance().onDestroy();
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (videoController != null) {
            videoController.onDestroy();
        }
    }
}
