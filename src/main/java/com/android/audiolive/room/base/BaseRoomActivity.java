/*
 * Runs a one-to-one live lesson screen that joins an RTC audio/video channel, a shared whiteboard
 * room and an instant-message command channel with one counterpart user. onCreate creates the RTC
 * engine and reads the course and counterpart ids. A granted permission check leads to a
 * course-info request; its answer arrives in showRoomToken, which stores the tokens and then
 * starts publishing and joins the whiteboard. RTC and whiteboard callbacks are posted to the UI
 * thread before they touch views. finish and onDestroy both run destroyRoom, and its null checks
 * let the second pass skip what was already released.
 */
package com.android.audiolive.room.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.ui.dialog.PermissionRequestDialog;
import com.android.audiolive.main.ui.dialog.TipsDialog;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.room.bean.RoomToken;
import com.android.audiolive.room.contract.RoomConstants;
import com.android.audiolive.room.contract2.MusicCourseContract;
import com.android.audiolive.room.helper.RoomMessageHelper;
import com.android.audiolive.room.listener.MessageListener;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.audiolive.room.presenter.RoomPresenter;
import com.android.audiolive.room.view.TouchDragView;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.manager.AudioFocusManager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.PathUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.StatusBarUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;
import com.herewhite.sdk.AbstractRoomCallbacks;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.domain.DeviceType;
import com.herewhite.sdk.domain.PptPage;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;
import com.tencent.imsdk.TIMValueCallBack;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.List;

/**
 * C is the controller view that initRoomControls adds under video_controller. Subclasses supply
 * getUserType and initView, and set controller before initRoomControls runs.
 */
public abstract class BaseRoomActivity<C extends BaseLiveController> extends TopBaseActivity implements MusicCourseContract.MusicCourseView, MessageListener {

    protected static final String TAG = "BaseRoomActivity";

    public static final String COURSE_ID = "course_id"; // 预约课程id
    public static final String TO_USER_ID = "to_userid";//对方用户id
    /**
     * Intent extra holding the online flag; getIntentParams replaces a missing or empty value with
     * "0".
     */
    public static final String IS_ONLINE = "is_online";

    protected RoomPresenter presenter;
    /**
     * Stays null until the whiteboard join resolves, and destroyRoom sets it back to null. Every
     * use checks it for null first.
     */
    protected volatile Room whiteRoom;//白板房间

    /**
     * The four values below are filled by showRoomToken. While TOKEN or channelName is empty,
     * startPublishStream asks for course info again instead of joining.
     */
    protected String TOKEN = "";//音视频token
    protected String channelName = "";//音视频通道
    protected String whiteUuid = "";//白板uuid
    protected String whiteToken = "";//白板token

    protected String courseId; // 预约课程id
    protected String toUserId;//对方用户id
    protected String isOnline;

    /**
     * Assigned by subclasses; every use in this class checks it for null, and destroyRoom releases
     * it and sets it to null.
     */
    protected C controller;
    private Handler mHandler;
    /**
     * Last role given to setClientRole; it is stored even when the engine is missing.
     */
    protected int clientRole;

    protected TouchDragView remoteSurfaceLayout;
    protected SurfaceView remoteSurfaceView;

    /**
     * Local mute and hidden states; each toggle method flips its flag and pushes the new value to
     * the engine or the views.
     */
    private boolean localAudioMuted = false;
    private boolean localVideoMuted = false;
    private boolean windowHidden = false;

    protected RtcEngine mRtcEngine;
    private WhiteSdk whiteSdk;
    private AudioFocusManager audioFocusManager;
    private RoomMessageHelper roomMessageManager;

    private TipsDialog tipsDialog;
    /**
     * Scene paths last handled by fitPptToContainer and updatePptButtons, used to skip repeated
     * room-state callbacks for an unchanged scene.
     */
    private String lastRectScenePath = "";
    private String lastPptScenePath = "";
    /**
     * Prefix that getRoomPath puts before a room name.
     */
    protected String roomPathPrefix = "/room/";
    protected String pptPathSegment = "ppt";


    // 该处理器代表使用RTC SDK的Event,如果需要详细了解Event,请查看API文档的IRtcEngineEventHandler类
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        // 遇到警告时的回调,有些可以忽略,有些则不可以
        @Override
        public void onWarning(int warn) {
            // Warnings are only logged; they never change state.
            LogUtil.d(TAG, "onWarning-->warn:" + warn);
        }

        // 遇到错误时的回调,我们可以根据错误,更改对应的UI状态
        @Override
        public void onError(final int err) {
            // Any engine error shows a dialog that cannot be dismissed by touch or back. Retry
            // runs startPublishStream again, and close calls finish, which tears the room down.
            super.onError(err);
            LogUtil.d(TAG, "onError-->err:" + err);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialog.create(BaseRoomActivity.this)
                            .setTitleText("加入房间失败")
                            .setContentText("加入房间失败，错误码：" + err + ",是否重试？")
                            .setCancelText("关闭房间")
                            .setSubmitText("重试")
                            .setSubmitColor(Color.parseColor("#47BBB0"))
                            .setCloseVisible(false)
                            .setCancelableFlag(false)
                            .setCanceledOnTouchOutsideFlag(false)
                            .setCallback(new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onSubmit() {
                                    startPublishStream();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            })
                            .show();
                }
            });
        }

        // 本地用户成功加入频道
        @Override
        public void onJoinChannelSuccess(final String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            LogUtil.d(TAG, "onJoinChannelSuccess-->uid:" + uid + ",elapsed:" + elapsed + ",channel:" + channel);
            // The lesson timer starts only once the local user is really in the channel. The
            // subclass hook runs afterwards.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.startTimer();
                    }

                    onChannelJoined(channel);
                }
            });
        }

        @Override
        public void onRejoinChannelSuccess(String s, int uid, int elapsed) {
            super.onRejoinChannelSuccess(s, uid, elapsed);
            LogUtil.d(TAG, "onRejoinChannelSuccess-->uid:" + uid + ",elapsed:" + elapsed + ",channel:" + s);
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            LogUtil.d(TAG, "onClientRoleChanged-->oldRole:" + oldRole + ",newRole:" + newRole);
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid, userAccount);
            LogUtil.d(TAG, "onLocalUserRegistered-->uid:" + uid + ",userAccount:" + userAccount);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            LogUtil.d(TAG, "onUserJoined-->uid:" + uid + ",elapsed:" + elapsed);
        }

        // 当前房间内已经有用户开始推流，我们需要在合适的时候订阅这个流
        @Override
        public void onFirstRemoteAudioDecoded(final int uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);
            LogUtil.d(TAG, "onFirstRemoteAudioDecoded-->uid:" + uid + ",elapsed:" + elapsed);
            // Both the first decoded audio and the first decoded video call setupRemoteVideo. Its
            // guard lets whichever arrives first create the remote surface, and the second call
            // does nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            LogUtil.d(TAG, "onFirstRemoteVideoDecoded-->uid:" + uid + ",elapsed:" + elapsed + ",width:" + width + ",elapsed:" + elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            super.onUserMuteVideo(uid, muted);
            LogUtil.d(TAG, "onUserMuteVideo-->uid" + uid + "muted:" + muted);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The numeric uid is formatted into the same string form as toUserId so that
                    // onRemoteVideoMuteChanged can compare them.
                    onRemoteVideoMuteChanged(FileNameUtils.getInstance().formatUserId(uid), muted);
                }
            });
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            LogUtil.d(TAG, "onUserMuteAudio-->uid" + uid + "muted:" + muted);

        }

        // 远端用户离开房间的回调
        @Override
        public void onUserOffline(final int uid, int reason) {
            LogUtil.d(TAG, "onUserOffline-->uid:" + uid);
            // Only the counterpart's departure ends the lesson; other users going offline are
            // logged and ignored.
            if (toUserId.equals(FileNameUtils.getInstance().formatUserId(uid))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Leaving with withSDK set drops the engine reference, so later engine
                        // calls become no-ops. The timer is then stopped with the controller's
                        // total time, or 0 when there is no controller.
                        leaveRtcChannel(true);
                        stopCourseTimer(controller != null ? controller.getTotalTime() : 0);
                    }
                });
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Audio focus is requested before the base activity is created. destroyRoom and onDestroy
        // give it back.
        audioFocusManager = new AudioFocusManager(getApplicationContext());
        audioFocusManager.requestAudioFocus(null);

        super.onCreate(savedInstanceState);
        StatusBarUtils.getInstance().setStatusBarTranslucent(true, this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕常亮
        // The engine is created before the intent is checked. So even when getIntentParams
        // finishes the activity, destroyRoom still has an engine to leave.
        initRtcEngine();
        roomMessageManager = RoomMessageHelper.getInstance();// 初始化房间消息
        // Registers this activity so onNewMessage receives the commands sent by the counterpart.
        roomMessageManager.setListener(this);
        getIntentParams(getIntent());
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout is inflated straight into the window. The layout must contain the two
        // TouchDragView containers found below; otherwise setLayoutParams fails on null.
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        getWindow().setContentView(contentView);

        final TouchDragView localSurfaceLayout = (TouchDragView) findViewById(R.id.local_surface_view_layout);
        remoteSurfaceLayout = (TouchDragView) findViewById(R.id.remote_surface_view_layout);

        // The windows are a quarter of the screen wide with a 9:16 shape. For example, a 1080 px
        // screen gives 270 px wide; integer division gives 270/9 = 30, and 30*16 = 480 px high.
        int defaultVideoWidth = ScreenUtils.getInstance().getScreenWidth() / 4;
        int defaultVideoHeight = defaultVideoWidth / 9 * 16;

        FrameLayout.LayoutParams remoteLayoutParams = new FrameLayout.LayoutParams(defaultVideoWidth, defaultVideoHeight);
        remoteLayoutParams.gravity = Gravity.RIGHT;
        // The remote window sits at the top right, 86 dp below the status bar and 20 dp from the
        // right edge.
        remoteLayoutParams.setMargins(0, ScreenUtils.getInstance().getStatusBarHeight(this) + ScreenUtils.getInstance().dpToPx(86), ScreenUtils.getInstance().dpToPx(20), 0);
        remoteSurfaceLayout.setLayoutParams(remoteLayoutParams);

        FrameLayout.LayoutParams surfaceLayoutParams = new FrameLayout.LayoutParams(defaultVideoWidth, defaultVideoHeight);
        surfaceLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The local preview sits at the bottom right, 20 dp from the right edge and 90 dp above
        // the bottom.
        surfaceLayoutParams.setMargins(0, 0, ScreenUtils.getInstance().dpToPx(20), ScreenUtils.getInstance().dpToPx(90));
        localSurfaceLayout.setLayoutParams(surfaceLayoutParams);
        // initView runs only after the video windows are sized, so any subclass calling
        // setContentView gets initView automatically.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentParams(intent);
    }

    /**
     * Called from onCreate and again for each new intent. A missing course id or counterpart id
     * shows a toast and finishes. VideoCallManager.onReset still runs when only the counterpart id
     * is missing, because it sits outside the inner check.
     */
    public void getIntentParams(Intent intent) {
        courseId = intent.getStringExtra(COURSE_ID);
        toUserId = intent.getStringExtra(TO_USER_ID);
        isOnline = intent.getStringExtra(IS_ONLINE);
        if (TextUtils.isEmpty(isOnline)) isOnline = "0";

        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("缺少预约课程ID！");
            finish();
        } else {
            if (TextUtils.isEmpty(toUserId)) {
                ToastUtils.showToast("未知的对方身份!");
                finish();
            }
            VideoCallManager.getInstance().onReset();

        }
    }

    protected boolean isTeacher() {
        // The user type "1" marks a teacher. Teachers get broadcaster view mode, the page buttons,
        // and removal of all scenes on teardown.
        return "1".equals(getUserType());
    }

    public RoomPresenter getPresenter() {
        // Created and attached on first use. destroyRoom sets it back to null, so a later call
        // builds and attaches a fresh presenter.
        if (presenter == null) {
            presenter = new RoomPresenter();
            presenter.attachView(this);
        }
        return presenter;
    }

    public Handler getHandler() {
        // Created lazily on the main looper. destroyRoom clears its pending callbacks, including
        // whiteboard reconnect retries, and sets it to null.
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        return mHandler;
    }

    protected boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Hook run on the UI thread after the RTC join succeeds and the timer has started; it is empty
     * here.
     */
    protected void onChannelJoined(String channel) {

    }

    /**
     * Hook run on the UI thread after whiteRoom is set and handed to the controller; it is empty
     * here.
     */
    protected void onWhiteRoomReady() {

    }

    public abstract String getUserType();

    public abstract void initView();

    protected void checkPermissions() {
        // When permissions are missing, the dialog offers only the grant button and cannot be
        // dismissed. The request result comes back through onPermissionResult. When permissions
        // are already granted, that method is called at once with 1.
        if (!hasPermissions()) {
            PermissionRequestDialog.create(BaseRoomActivity.this)
                    .setTitleText("权限申请")
                    .setContentHtml(getString(R.string.app_name) + "需要您授予相机及录音权限后开始在线教学!")
                    .setSubmitText("授权")
                    .setCancelVisibility(View.GONE)
                    .setCancelableFlag(false)
                    .setOutsideTouchCancelable(false)
                    .setIconResource(R.drawable.ic_permission_top_icon)
                    .setListener(new PermissionRequestDialog.Callback() {
                        @Override
                        public void onSubmit(PermissionRequestDialog dialog) {
                            requstPermissions();
                        }

                        @Override
                        public void onCancel(PermissionRequestDialog dialog) {
                        }
                    }).show();
        } else {
            onPermissionResult(1);
        }
    }

    protected void removeFromParent(SurfaceView canvas) {
        // Only a surface that is attached is detached; a null canvas or one without a parent is
        // left alone.
        if (canvas != null && canvas.getParent() != null) {
            ViewGroup parent = (ViewGroup) canvas.getParent();
            parent.removeView(canvas);
        }
    }

    @Override
    protected void onPermissionResult(int rstCode) {
        // Result 1 means the permissions were granted, so course info is requested. The answer
        // arrives in showRoomToken or showRoomTokenError. Any other result shows a toast and
        // closes the room.
        if (rstCode == 1) {
            getPresenter().requestCourseInfo(getUserType(), courseId);
        } else {
            ToastUtils.showToast("您拒绝了权限授予！");
            finish();
        }
    }


    protected void initRoomControls() {
        // Without a controller nothing is added, and no whiteboard SDK is built, so joinWhiteRoom
        // later does nothing.
        if (controller != null) {
            ((RelativeLayout) findViewById(R.id.video_controller)).addView(controller);
            // Each listener callback runs the action in its body, not the one its name suggests.
            // onStartLive asks to end the lesson, onEndLive toggles the mic, onMuteMic toggles
            // video, onUnmuteMic toggles the window, and the camera callbacks page the score.
            controller.setRoomRtcEventListener(new BaseLiveController.LiveControlListener() {
                @Override
                public void onStartLive() {
                    showExitConfirmDialog();
                }

                @Override
                public void onEndLive() {
                    toggleLocalAudio();
                }

                @Override
                public void onMuteMic() {
                    toggleLocalVideo();
                }

                @Override
                public void onUnmuteMic() {
                    toggleWindowVisibility();
                }

                @Override
                public void switchCamera() {
                    switchCamera2();
                }

                @Override
                public void onMuteCamera() {
                    // hasPptScenes shows the empty-score toast itself when there are no scenes, so
                    // this only pages when at least one scene exists.
                    if (whiteRoom != null && hasPptScenes()) {
                        whiteRoom.pptPreviousStep();
                    }
                }

                @Override
                public void onUnmuteCamera() {
                    if (whiteRoom != null && hasPptScenes()) {
                        whiteRoom.pptNextStep();
                    }
                }

                @Override
                public void onShowBeauty() {
                    // A screenshot needs at least one scene. The current scene path is rendered to
                    // a bitmap asynchronously.
                    if (whiteRoom == null || whiteRoom.getScenes().length <= 0) {
                        ToastUtils.showToast("没有找到可截图的画布");
                        return;
                    }
                    SceneState state = whiteRoom.getSceneState();
                    if (null != state) {
                        final String scenePath = state.getScenePath();
                        LogUtil.d(TAG, "screenshotWhite-->scenePath:" + scenePath);
                        whiteRoom.getScenePreviewImage(scenePath, new Promise<Bitmap>() {
                            @Override
                            public void then(Bitmap bitmap) {
                                saveScreenshot(bitmap);
                            }

                            @Override
                            public void catchEx(SDKError sdkError) {
                                LogUtil.d(TAG, "catchEx-->sdkError:" + sdkError.toString());
                            }

                            public void saveScreenshot(Bitmap bitmap) {
                                LogUtil.d(TAG, "Bitmap:-->");
                                if (bitmap != null) {
                                    // The bitmap is saved under a generated name in the
                                    // application image directory, and the returned path is shown.
                                    // A null bitmap is skipped silently.
                                    String path = PathUtils.getInstance().saveBitmap(bitmap, FileNameUtils.getInstance().createImageFileName(ApplicationManager.getInstance().getImageDir()));
                                    ToastUtils.showToast("已保存到相册：" + path);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onHideBeauty() {
                    // Sends a like to the counterpart; on the receiving side onNewMessage plays
                    // the like animation.
                    sendCustomMessage("room_cmd_likes", isTeacher() ? "老师给你点了个赞" : "学生给您点了个赞");

                }

                @Override
                public void onToggleFlash() {
                    // 结束房间
                    leaveRtcChannel(true);
                    // Ends the lesson without asking; the confirmation dialog is skipped on this
                    // path.
                    stopCourseTimer(controller != null ? controller.getTotalTime() : 0);
                }
            });

            // The whiteboard SDK exists only when the controller exposes a whiteboard view.
            if (controller.getWhiteBroadView() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and later, mixed content is always allowed in the whiteboard
                    // WebView.
                    controller.getWhiteBroadView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                //第一个参数WhiteBroadView
                //第二个参数applicationContext
                //第三个参数是初始化房间的配置信息，设备类型选择触控设备
                WhiteSdkConfiguration configuration = new WhiteSdkConfiguration(DeviceType.touch, 10, 0.1);
                whiteSdk = new WhiteSdk(controller.getWhiteBroadView(), getApplicationContext(), configuration);
            }
        }
    }


    /**
     * 发送自定义消息
     *
     * @param cmd     消息指令
     * @param message 消息内容
     */
    protected void sendCustomMessage(String cmd, String message) {
        // Nothing is sent after destroyRoom has released the helper. Success and failure are only
        // logged.
        if (roomMessageManager != null) {
            roomMessageManager.sendCallMessage(cmd, toUserId, message, new TIMValueCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtil.d(TAG, "sendCoustomStreamMessage-->onError:code:" + i + ",msg:" + s);
                }

                @Override
                public void onSuccess(Object object) {
                    // object.toString() is called on the callback result as delivered, with no
                    // null check.
                    LogUtil.d(TAG, "sendCoustomStreamMessage-->onSuccess:object:" + object.toString());
                }
            });
        }
    }

    private boolean hasPptScenes() {
        // Shows a toast as a side effect whenever it returns false.
        if (whiteRoom != null && whiteRoom.getScenes().length > 0) {
            return true;
        }
        ToastUtils.showToast("乐谱为空！");
        return false;
    }

    //判断上下张，是否显示上下翻页按钮
    private void updatePptButtons() {
        // Called only for teachers, from room-state changes. It shows the previous/next page
        // buttons according to the position of the current scene.
        if (whiteRoom != null && controller != null) {

            final View nextBtn = controller.findViewById(R.id.btn_next);//下一张按钮
            final View previousBtn = controller.findViewById(R.id.btn_last);//上一张按钮
            // With no scenes both buttons are hidden. lastPptScenePath is not reset here, so it
            // keeps the last path handled.
            if (whiteRoom == null || whiteRoom.getScenes().length <= 0) {
                nextBtn.setVisibility(View.GONE);
                previousBtn.setVisibility(View.GONE);
                return;
            }

            SceneState state = whiteRoom.getSceneState();
            if (null != state) {
                int totleCount = whiteRoom.getScenes().length;//乐谱总数量
                int index = state.getIndex();//当前张数

                // 与上一次处理的场景目录相同时不再处理
                if (lastPptScenePath.equals(state.getScenePath())) {
                    LogUtil.d(TAG, "checkedPptIndex-->过滤重复操作");
                    return;
                }
                LogUtil.d(TAG, "totalCount:" + totleCount + ",index:" + index);
                // With 3 scenes: index 0 hides previous and shows next, index 2 shows previous and
                // hides next, and index 1 shows both. A single scene hides both buttons.
                if (index == 0 && totleCount == 1) {
                    LogUtil.d(TAG, "checkedPptIndex-->只有一张");
                    nextBtn.setVisibility(View.GONE);
                    previousBtn.setVisibility(View.GONE);
                } else if (index == 0) {
                    LogUtil.d(TAG, "checkedPptIndex-->大于一张，第一张");
                    previousBtn.setVisibility(View.GONE);

                    nextBtn.setVisibility(View.VISIBLE);
                } else if (index == (totleCount - 1)) {
                    LogUtil.d(TAG, "checkedPptIndex-->大于一张，最后一张");
                    previousBtn.setVisibility(View.VISIBLE);

                    nextBtn.setVisibility(View.GONE);
                } else {
                    LogUtil.d(TAG, "checkedPptIndex-->中间");
                    previousBtn.setVisibility(View.VISIBLE);

                    nextBtn.setVisibility(View.VISIBLE);
                }
                lastPptScenePath = state.getScenePath();
            }
        }
    }

    protected void initRtcEngine() {
        try {
            // If creation or configuration throws, the error is shown and mRtcEngine may stay
            // null. Every later engine call checks for null and then does nothing.
            mRtcEngine = RtcEngine.create(getApplicationContext(), "YOUR_AGORA_APP_ID", rtcEventHandler);
            // Video is encoded at 640x360, 15 fps, with the orientation fixed to portrait.
            mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            mRtcEngine.setBeautyEffectOptions(true,
                    new BeautyOptions(BeautyOptions.LIGHTENING_CONTRAST_NORMAL, 0.7f, 0.6f, 0.3f));
            // The engine log file is written under the application log path.
            mRtcEngine.setLogFile(ApplicationManager.getInstance().getLogPath() + RoomConstants.logFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("初始化推拉流引擎失败：" + e.getMessage());
        }
    }


    // 加入RTC 房间
    protected void joinRtcChannel(String token, String channelName) {
        if (mRtcEngine != null) {
            // Interoperability with web clients is enabled before joining. The outcome arrives in
            // onJoinChannelSuccess or onError.
            mRtcEngine.enableWebSdkInteroperability(true);

            // The local uid comes from UserSession, so setupLocalVideo and the channel join use
            // the same id.
            mRtcEngine.joinChannel(token, channelName,
                    "Extra Optional Data", UserSession.getInstance().getUid());
        }

    }

    /**
     * 确认结束房间弹窗
     */
    private void showExitConfirmDialog() {
        // Confirming leaves the channel and stops the timer, but does not call finish here.
        // Cancelling does nothing.
        ConfirmDialog.create(BaseRoomActivity.this)
                .setTitleText("是否结束直播课程？")
                .setContentText(null)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setSubmitColor(Color.parseColor("#47BBB0"))
                .setCloseVisible(false)
                .setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onSubmit() {
                        // 结束房间
                        leaveRtcChannel(true);
                        stopCourseTimer(controller != null ? controller.getTotalTime() : 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    protected void stopCourseTimer(long totalTime) {
        // The base version only stops the controller's timer.
        if (controller != null) {
            controller.stopTimer();
        }
    }

    protected void startPublishStream() {
        LogUtil.d(TAG, "startPublishStream-->");
        // TextUtils.isEmpty also treats null as empty, so the tokens nulled in onDestroy, or never
        // received, lead to a new course-info request. The course-info callbacks then call this
        // method again.
        if (TextUtils.isEmpty(TOKEN) || TextUtils.isEmpty(channelName)) {
            getPresenter().requestCourseInfo(getUserType(), courseId);
        } else {
            // The local preview is set up before the channel join, so the video module is enabled
            // when the join happens.
            setupLocalVideo();
            joinRtcChannel(TOKEN, channelName);
        }
    }

    protected void setClientRole(int role) {
        clientRole = role;
        if (mRtcEngine != null) {
            // Without an engine, the role is stored but not applied to anything.
            mRtcEngine.setClientRole(clientRole);
        }
    }

    // 发布自己的流
    // Local preview 接口开启视频为本地预览
    protected void setupLocalVideo() {
        if (mRtcEngine != null) {
            LogUtil.d(TAG, "setupLocalVideo");
            // Each call adds a new renderer surface to the local container. RENDER_MODE_HIDDEN
            // fills the view and crops overflow.
            SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
            FrameLayout mSurfaceLayout = (FrameLayout) findViewById(R.id.local_surface_view_layout);
            mSurfaceLayout.addView(surface);
            mRtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN,
                    UserSession.getInstance().getUid()));
            // Enables the video module.
            mRtcEngine.enableVideo();
            mRtcEngine.enableAudio();
        }
    }

    // 看到对方
    protected void setupRemoteVideo(int uid) {
        // Only one remote surface may exist; it is checked through both the field and the view id.
        // Once mRtcEngine is set to null, no surface is created.
        if (mRtcEngine != null
                && remoteSurfaceLayout != null
                && remoteSurfaceView == null
                && remoteSurfaceLayout.findViewById(R.id.remote_surface_view) == null) {

            LogUtil.d(TAG, "setupRemoteVideo-->uid:" + uid);

            remoteSurfaceView = RtcEngine.CreateRendererView(getBaseContext());
            // The remote surface is drawn as a media overlay so that it stays above other surfaces
            // on screen.
            remoteSurfaceView.setZOrderMediaOverlay(true);
            // The id lets destroyRoom find and remove this surface later.
            remoteSurfaceView.setId(R.id.remote_surface_view);
            remoteSurfaceLayout.addView(remoteSurfaceView);

            mRtcEngine.setupRemoteVideo(new VideoCanvas(remoteSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    // 转变摄像头
    protected void switchCamera2() {
        if (mRtcEngine != null) {
            mRtcEngine.switchCamera();
        }
    }

    // 静音
    protected void toggleLocalAudio() {
        if (mRtcEngine != null) {
            // The flag flips only when an engine exists. The controller is still given the current
            // muted value, where true means muted.
            localAudioMuted = !localAudioMuted;
            mRtcEngine.muteLocalAudioStream(localAudioMuted);
        }
        if (controller != null) {
            controller.setMicEnabled(localAudioMuted);
        }
    }

    // 关闭视频
    protected void toggleLocalVideo() {
        if (mRtcEngine != null) {
            // Hiding the local preview container keeps the on-screen window in step with the muted
            // stream.
            localVideoMuted = !localVideoMuted;
            mRtcEngine.muteLocalVideoStream(localVideoMuted);
            if (controller != null) {
                controller.onRemoteVideoChanged(localVideoMuted);
            }
            findViewById(R.id.local_surface_view_layout).setVisibility(localVideoMuted ? View.GONE : View.VISIBLE);
        }
    }

    protected void toggleWindowVisibility() {
        if (controller != null) {
            // Does nothing without a controller. Otherwise the view_window visibility and the
            // controller's state are flipped together.
            windowHidden = !windowHidden;
            findViewById(R.id.view_window).setVisibility(windowHidden ? View.GONE : View.VISIBLE);
            controller.setWindowHidden(windowHidden);
        }
    }

    // 离开房间
    protected void leaveRtcChannel(boolean withSDK) {
        if (mRtcEngine != null) {
            // leaveChannel is called, but the engine itself is not destroyed here;
            // RtcEngine.destroy runs in onDestroy. A second call finds the reference set to null
            // and does nothing.
            mRtcEngine.leaveChannel();
            if (withSDK) {
                mRtcEngine = null;
            }
        }
    }

    private void onRemoteVideoMuteChanged(String userId, boolean muted) {
        TouchDragView v = (TouchDragView) findViewById(R.id.remote_surface_view_layout);
        // Only the counterpart's mute hides or shows the remote window; other users are only
        // logged.
        if (userId.equals(toUserId)) {
            LogUtil.d(TAG, "onUserVideoMute-->远端用户");
            v.setVisibility(muted ? View.GONE : View.VISIBLE);
        } else {
            LogUtil.d(TAG, "onUserVideoMute-->其他用户");
        }
    }

    /**
     * 加入白板房间
     * 白板加入房间
     */
    protected void joinWhiteRoom(final String uuid, final String roomToken) {
        // Does nothing when no whiteboard SDK was created in initRoomControls.
        if (whiteSdk != null) {
            RoomParams roomParams = new RoomParams(uuid, roomToken);
            whiteSdk.joinRoom(roomParams, new AbstractRoomCallbacks() {
                //白板连接状态回调监听
                @Override
                public void onPhaseChanged(RoomPhase phase) {
                    LogUtil.d(TAG, "onPhaseChanged-->：" + phase.toString());
                }

                // 白板房间状态回调监听,可以在里面监听翻页事件
                @Override
                public void onRoomStateChanged(RoomState roomState) {
                    if (roomState != null) {
                        LogUtil.d(TAG, "onRoomStateChanged-->：" + roomState.toString());
                        // Only states that carry scene information trigger the UI update. Page
                        // buttons are updated for teachers only, and the score is refitted for
                        // everyone.
                        if (roomState.getSceneState() != null && roomState.getSceneState().getScenes() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (controller != null) {
                                        controller.getWhiteBroadView().requestFocus();
                                    }
                                    if (isTeacher()) {
                                        updatePptButtons();
                                    }
                                    fitPptToContainer();
                                }
                            });
                        }
                    }
                }
            }, new Promise<Room>() {
                @Override
                public void then(Room room) {
                    onRoomReady(room);
                }

                @Override
                public void catchEx(SDKError sdkError) {
                    LogUtil.d(TAG, "catchEx-->：" + sdkError.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed join is retried after 3000 ms using the whiteUuid and
                            // whiteToken fields, not the arguments. The retry repeats on every
                            // failure until it succeeds or destroyRoom clears the handler.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("画布连接错误，3秒后尝试重连！");
                                    joinWhiteRoom(whiteUuid, whiteToken);
                                }
                            }, 3000);
                        }
                    });
                }

                public void onRoomReady(final Room room) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // whiteRoom is assigned on the UI thread. A teacher switches to
                            // broadcaster mode before the controller and the hook see the room.
                            whiteRoom = room;
                            if (isTeacher()) {
                                whiteRoom.setViewMode(ViewMode.Broadcaster);
                            }
                            if (controller != null) {
                                controller.setRoomWhite(whiteRoom);
                            }

                            onWhiteRoomReady();
                        }
                    });
                }
            });
        }
    }

    protected String getRoomPath(String name) {
        // For example, the name "abc" gives "/room/abc".
        return roomPathPrefix + name;
    }

    /**
     * 铺满房间
     */
    protected void fitPptToContainer() {
        if (whiteRoom == null || whiteRoom.getSceneState() == null) {
            return;
        }

        SceneState state = whiteRoom.getSceneState();
        // Skips the scene it last fitted. The path is recorded only when the scene has a PPT page,
        // so scenes without a page are checked again on every callback.
        if (lastRectScenePath.equals(state.getScenePath())) {
            LogUtil.d(TAG, "setWhiteRectangle-->过滤重复设置");
            return;
        }

        int index = state.getIndex();
        // The index is checked against the scene array before it is read, so an out-of-range index
        // does nothing.
        if (state.getScenes() != null && state.getScenes().length > index) {
            Scene scene = state.getScenes()[index];
            if (scene.getPpt() != null) {
                lastRectScenePath = state.getScenePath();
                PptPage pptPage = scene.getPpt();
                RectangleConfig rectangleConfig = new RectangleConfig(pptPage.getWidth(), pptPage.getHeight());
                // Moves the camera to a rectangle the size of the PPT page, so the page fills the
                // whiteboard container.
                whiteRoom.moveCameraToContainer(rectangleConfig);
            }
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        ToastUtils.showToast(errorMsg);
    }

    // 加载提示框的显示
    @Override
    public void showLoadingView(String type) {
        // Type "1" shows the room-initialisation progress dialog; type "2" and other values show
        // nothing.
        if ("1".equals(type)) {
            showProgressDialog("正在初始化房间...");
        } else if ("2".equals(type)) {
        }
    }

    @Override
    public void showRoomToken(RoomToken token) {
        LogUtil.d(TAG, "showRoomToken-->");
        // A response that arrives while finishing is ignored, so no joins start during teardown.
        if (!isFinishing()) {
            TOKEN = token.getToken();//音视频token
            channelName = token.getChannel_name();//音视频通道
            whiteUuid = token.getWt_uuid();//白板uuid
            whiteToken = token.getWt_token();//白板token
            closeProgressDialog();
            if (controller != null) {
                controller.setToUserInfo(token.getTo_userinfo());
            }
            // The fields are set first because startPublishStream checks them and the whiteboard
            // retry reads them. RTC publishing starts before the whiteboard join.
            startPublishStream();
            joinWhiteRoom(whiteUuid, whiteToken);
        }
    }

    @Override
    public void showRoomTokenError(String errorCode, String errorMsg) {
        if (!isFinishing()) {
            closeProgressDialog();
            // Retry requests course info again, which leads back to showRoomToken or this dialog.
            // Close finishes the activity.
            ConfirmDialog.create(BaseRoomActivity.this)
                    .setTitleText("初始化房间失败")
                    .setContentText("初始化房间失败，错误码：" + errorCode + ",错误信息：" + errorMsg)
                    .setCancelText("关闭房间")
                    .setSubmitText("重试")
                    .setSubmitColor(Color.parseColor("#47BBB0"))
                    .setCloseVisible(false)
                    .setCancelableFlag(false)
                    .setCanceledOnTouchOutsideFlag(false)
                    .setCallback(new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onSubmit() {
                            getPresenter().requestCourseInfo(getUserType(), courseId);
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void showCourseMusic(List<MusicCourseInfo> courseInfo) {
        // Course music results only close the progress dialog; the list is not used here.
        closeProgressDialog();
    }

    @Override
    public void showCourseError(String errorCode, String errorMsg) {
        LogUtil.d(TAG, "showCourseError-->errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        closeProgressDialog();
    }

    //处理给老师或学生发Call的情况
    @Override
    public void onNewMessage(MessageData<MessageCall> messageData) {
        LogUtil.d(TAG, "onNewMessage-->messageData:" + messageData.toString());

        // Commands are matched by their cmd string, and unknown commands are only logged. A like
        // plays the controller animation.
        if ("room_cmd_likes".equals(messageData.getCmd())) {//点赞
            LogUtil.d(TAG, "onNewMessage-->点赞");
            if (controller != null) {
                controller.playLikeAnimation();
            }
        } else if ("room_cmd_disable_video".equals(messageData.getCmd())) {
            LogUtil.d(TAG, "onNewMessage-->断流");
            // Disabling video mutes both local streams at the engine, but leaves localAudioMuted
            // and localVideoMuted unchanged.
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalVideoStream(true);
                mRtcEngine.muteLocalAudioStream(true);
            }
        } else if ("room_cmd_upload_course".equals(messageData.getCmd())) {//通知老师乐谱上传中
            LogUtil.d(TAG, "onNewMessage-->学生正在上传乐谱");
            // Only a teacher sees the upload notice. Any earlier notice is closed first, so at
            // most one is open.
            if (isTeacher() && !isFinishing()) {
                dismissUploadDialog();
                tipsDialog = TipsDialog.create(getContext())
                        .setConfirmText("知道了")
                        .setContent("学生正在上传乐谱,请稍等片刻..");
                tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the field on dismiss means dismissUploadDialog never acts on a
                        // dialog that is already closed.
                        tipsDialog = null;
                    }
                });
                tipsDialog.show();
            }
        } else if ("room_cmd_upload_finish".equals(messageData.getCmd())) {//通知老师乐谱上传完成
            LogUtil.d(TAG, "onNewMessage-->学生乐谱上传完成");
            dismissUploadDialog();
        }
    }

    private void dismissUploadDialog() {
        // Also runs while finishing, so the dialog is closed during teardown.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sets both application-wide flags to true; nothing in this class sets them
        // back.
        AudioApplication.getInstance().setCheeckedOnLine(true);
        AudioApplication.getInstance().setRefreshCourse(true);
    }

    @Override
    public void finish() {
        // Teardown starts right away instead of waiting for onDestroy. onDestroy runs destroyRoom
        // again, and the null checks skip what is already released.
        super.finish();
        destroyRoom();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event goes to the exit dialog; held-key repeats fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the room directly; it always asks for confirmation first.
        showExitConfirmDialog();
    }


    private void destroyRoom() {
        // Release order is messages, presenter, RTC channel, whiteboard, handler, controller,
        // audio focus, call status, and then the remote surface. audioFocusManager is not set to
        // null, so its release calls run on every pass.
        dismissUploadDialog();
        if (roomMessageManager != null) {
            roomMessageManager.onDestroy();
            roomMessageManager = null;
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        leaveRtcChannel(true);
        if (whiteRoom != null) {
            // The scene is cleaned before disconnecting. A teacher also removes every scene under
            // "/".
            whiteRoom.cleanScene(false);
            if (isTeacher()) {//老师释放必须调用删除场景
                whiteRoom.removeScenes("/");
            }
            whiteRoom.disconnect();
            whiteRoom = null;
        }
        if (mHandler != null) {
            // Clearing callbacks cancels any pending whiteboard reconnect, which would otherwise
            // run after teardown.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }

        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
            audioFocusManager.onDestroy();
        }
        // 释放视频占用
        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);

        TouchDragView remoteLayout = (TouchDragView) findViewById(R.id.remote_surface_view_layout);
        // The remote surface is found by the id set in setupRemoteVideo.
        if (remoteLayout != null && remoteLayout.findViewById(R.id.remote_surface_view) != null) {
            remoteLayout.removeView(remoteLayout.findViewById(R.id.remote_surface_view));
        }
    }


    /**
     * destroy context
     */
    @Override
    protected void onDestroy() {

        //页面销毁时释放占用，不然影响再次加入房间
        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
        // The call status is freed and both video containers are emptied before super.onDestroy.
        // localLayout is emptied only when the remote layout is found.
        TouchDragView remoteLayout = (TouchDragView) findViewById(R.id.remote_surface_view_layout);
        TouchDragView localLayout = (TouchDragView) findViewById(R.id.local_surface_view_layout);
        if (remoteLayout != null) {
            remoteLayout.removeAllViews();
            localLayout.removeAllViews();
        }

        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        destroyRoom();

        // Releases the engine created in initRtcEngine, even though mRtcEngine was already set to
        // null by leaveRtcChannel.
        RtcEngine.destroy();

        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
            audioFocusManager.onDestroy();
        }
        if (remoteSurfaceLayout != null) {
            // The remote container is released and its reference dropped.
            remoteSurfaceLayout.onDestroy();
            remoteSurfaceLayout = null;
        }

        localAudioMuted = false;
        localVideoMuted = false;
        // With the tokens set to null, a later startPublishStream would request course info again
        // instead of joining.
        TOKEN = null;
        channelName = null;
        whiteUuid = null;
        whiteToken = null;

    }
}
