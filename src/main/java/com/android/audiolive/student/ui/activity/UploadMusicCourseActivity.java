/*
 * Shows the user's music-score images in a three-column grid and, depending on intent flags,
 * either uploads new scores or lets the user pick scores to bind to a course. onCreate reads the
 * intent extras, turns empty ones into "0", builds the views and asks MusicScorePresenter for the
 * list. The presenter answers through the MusicScoreView callbacks, which drive the
 * pull-to-refresh spinner, the progress dialog and the adapter. An upload runs from the permission
 * request to the image picker, then to UploadManager, then to presenter.uploadMusic with the
 * stored path. In selection mode, tapped ids collect in selectedMusicIds and submit sends them
 * comma-joined to presenter.bindAccount; when liveFlag is "1", a countdown in the title returns
 * the course id as the result when it ends.
 */
package com.android.audiolive.student.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.bean.PermissionModel;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.main.ui.activity.MediaImagePreviewActivity;
import com.android.audiolive.molde.SpaceDecoration;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.contract.MusicScoreContract;
import com.android.audiolive.student.adapter.UploadScoreAdapter;
import com.android.audiolive.student.presenter.MusicScorePresenter;
import com.android.audiolive.student.view.PhotoSelectedView;
import com.android.audiolive.upload.manager.UploadManager;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.audiolive.upload.callback.UploadTaskListener;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.PhotoSelectUtil;
import com.android.comlib.utils.TimeUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.android.comlib.view.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 乐谱列表：上传我的乐谱，或选择乐谱绑定到课程
 */
public class UploadMusicCourseActivity extends TopBaseActivity implements View.OnClickListener, MusicScoreContract.MusicScoreView {
    private static final String TAG = "UploadMusicCourseActivity";
    //返回结果中乐谱ID的KEY
    public static final String CPURSE_MUSIC_KEY = "course_music_id";
    /**
     * Result code passed to setResult in returnResultAndFinish; the caller always gets 99 together
     * with the cid, teacher and CPURSE_MUSIC_KEY extras.
     */
    public static final int RESULT_SELECETD_CODE = 99;
    /**
     * 181,000 ms counted down in 1000 ms ticks, so the title shows roughly three minutes at the
     * first tick.
     */
    private static final long UPLOAD_COUNTDOWN_MILLIS = 181 * 1000;

    //课程ID
    private String courseId;
    //老师ID
    private String teacherId;
    //课程是否选择了直播:0未选择，1 选择了直播
    private String liveFlag="0";
    //是否在房间中:1 返回时提示直接去上课
    private String inRoomFlag;
    //是否禁用手机拍摄,默认不禁用
    private String cameraDisabledFlag;
    //是否是选择乐谱:0未选择(上传我的乐谱)，1(选择乐谱加入到课程)
    private String selectedMode="0";

    //组件
    private SwipeRefreshLayout refreshLayout;
    private CommentTitleView titleView;
    private ShapeTextView submitButton;
    //适配器
    private UploadScoreAdapter uploadAdapter;
    /**
     * Non-null only while a countdown exists; stopTimer cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;
    //控制器
    private MusicScorePresenter presenter;
    //选择的乐谱
    private List<String> selectedMusicIds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of these extras may be missing, in which case getStringExtra returns null; the
        // isEmptyReset calls below normalise them.
        courseId = getIntent().getStringExtra("cid");
        teacherId = getIntent().getStringExtra("teacher");
        selectedMode = getIntent().getStringExtra("is_selected");
        liveFlag = getIntent().getStringExtra("is_down");
        inRoomFlag=getIntent().getStringExtra("is_room");
        cameraDisabledFlag=getIntent().getStringExtra("disable_camera");
        // Null or empty flags become "0", so every later "1".equals check treats a missing extra
        // as off; this also replaces the field initialisers that getStringExtra just overwrote.
        liveFlag=isEmptyReset(liveFlag);
        selectedMode=isEmptyReset(selectedMode);
        inRoomFlag=isEmptyReset(inRoomFlag);
        cameraDisabledFlag=isEmptyReset(cameraDisabledFlag);
        // Must run before initViews, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_upload_score);
        initViews();
        presenter = new MusicScorePresenter();
        // Attached before loadMusicList so the presenter's loading, list and error callbacks reach
        // this activity.
        presenter.attachView(this);
        presenter.loadMusicList();
    }

    /**
     * Maps null or "" to "0" and returns any other value unchanged, e.g. null gives "0" and "1"
     * stays "1".
     */
    private String isEmptyReset(String param){
       return TextUtils.isEmpty(param)?"0":param;

    }

    private void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitle("1".equals(selectedMode)?"选择乐谱上传至课程":"我的乐谱");
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                // The right-hand title button starts the upload flow, beginning with the
                // permission request.
                requestStoragePermissions();
            }
        });
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpaceDecoration(ScreenUtils.getInstance().dpToPx(3)));
        // Three columns laid out vertically.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(this, 3, LinearLayout.VERTICAL, false));
        // Starts with no data; items arrive later through showMusicScores or showUploadSuccess.
        uploadAdapter = new UploadScoreAdapter(null);
        // Puts the adapter into selection mode when selectedMode is "1".
        uploadAdapter.setSelected("1".equals(selectedMode));
        uploadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // For the delete button the view tag holds the MusicCourseInfo item, and its id is
                // passed to presenter.loadMusicScores; a view without a tag is ignored.
                if (R.id.btn_delete == view.getId()) {
                    if (view.getTag() != null) {
                        MusicCourseInfo item = (MusicCourseInfo) view.getTag();
                        if (presenter != null) {
                            //删除乐谱
                            presenter.loadMusicScores(item.getId());
                        }
                    }
                } else if (R.id.btn_zoom == view.getId()) {
                    // For the zoom button the tag holds a single image path, which is previewed on
                    // its own at index 0.
                    if (view.getTag() != null) {
                        String imagePath = (String) view.getTag();
                        List<String> datas = new ArrayList<>();
                        datas.add(imagePath);
                        MediaImagePreviewActivity.start(UploadMusicCourseActivity.this,(ArrayList)datas,0);
                    }
                }
            }
        });
        uploadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode a tap toggles the item: tapping an unselected item with id "7"
                // marks it selected and adds "7", and a second tap removes it again. The whole
                // grid is then redrawn and the submit colours refreshed.
                if("1".equals(selectedMode)){
                    MusicCourseInfo info = uploadAdapter.getData().get(position);
                    info.setSelected(!info.isSelected());
                    updateSelectedIds(info.getId(), info.isSelected());
                    uploadAdapter.notifyDataSetChanged();
                    refreshSubmitState();
                }else {
                    // Outside selection mode every item's paper is collected in list order, and
                    // the preview opens at the tapped position so the user can page through all
                    // scores.
                    List<MusicCourseInfo> datas = uploadAdapter.getData();
                    List<String> paperList = new ArrayList<>();
                    for (MusicCourseInfo musicInfo : datas) {
                        paperList.add(musicInfo.getPaper());
                    }
                    MediaImagePreviewActivity.start(UploadMusicCourseActivity.this,(ArrayList)paperList,position);
                }
            }
        });
        // A blank footer 100dp tall is added, so the grid ends with empty space below its last
        // row.
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(100)));
        uploadAdapter.addFooterView(view);
        recyclerView.setAdapter(uploadAdapter);
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.style));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads the whole list through the presenter.
                presenter.loadMusicList();
            }
        });
        // The countdown runs only for a live course and starts after titleView is assigned,
        // because startTimer resizes and retitles it.
        if("1".equals(liveFlag)){
            startTimer();
        }
    }

    /**
     * 更新已选中的乐谱ID
     * @param musicId
     * @param isSelected
     */
    private void updateSelectedIds(String musicId,boolean isSelected){
        // Created lazily on the first toggle, so the list stays null until then and the other
        // methods null-check it.
        if (selectedMusicIds==null){
            selectedMusicIds=new ArrayList<>();
        }
        try {
            // add does not check for duplicates, so consistency relies on onItemClick flipping the
            // selected flag on each tap; remove deletes the first equal id and leaves the list
            // unchanged if the id is absent.
            if(isSelected){
                selectedMusicIds.add(musicId);
            }else {
                selectedMusicIds.remove(musicId);
            }
        }catch (RuntimeException e){
           e.printStackTrace();
        }
    }

    /**
     * 取消课程
     */
    private void cancelCourse() {
        // Both callbacks close the dialog only while the activity is not finishing; success also
        // shows a toast and finishes without setting a result, while failure shows the server
        // message and stays open.
        showProgressDialog("取消课程中...");
        UserSession.getInstance().queryByTag(courseId, new DataContract.DataCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!isFinishing()) {
                    closeProgressDialog();
                    ToastUtils.show("已取消，可重新购买");
                    finish();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (!isFinishing()) {
                    closeProgressDialog();
                    ToastUtils.show(errMsg);
                }
            }
        });
    }


    /**
     * 请求相关权限
     */
    private void requestStoragePermissions() {
        // Requests read storage, write storage and camera with request codes 100, 101 and 102,
        // plus a rationale text for each; the outcome arrives in onPermissionsResult.
        requstPermissions(new PermissionModel[]{new PermissionModel(Manifest.permission.READ_EXTERNAL_STORAGE, "上传乐谱需要读写本地存储权限", 100), new PermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE, "上传乐谱需要读写本地存储权限", 101), new PermissionModel(Manifest.permission.CAMERA, "上传乐谱需要照相机权限", 102)});
    }

    @Override
    protected void onPermissionsResult(int result) {
        super.onPermissionsResult(result);
        // Only a result of 1 opens the picker; any other result does nothing further.
        if (result == 1) {//有权限
            openImagePicker();
        }
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        // Configures the picker without circular crop or clipping, and hides its camera when
        // cameraDisabledFlag is "1"; the picked file comes back through the onActivityResult
        // forwarding below.
        PhotoSelectUtil.getInstance().setActivity(this).setClipCircle(false)
                .setHideCamera("1".equals(cameraDisabledFlag)).setNoClip(true)
                .setCallback((new PhotoSelectUtil.PhotoCallback() {
                    @Override
                    public void onSuccess(File file) {
                        LogUtil.debug(TAG,"onOutFile-->:"+file.getAbsolutePath());
                        // A new listener is added for each picked file, and the file is uploaded
                        // under the "images/papers/" prefix.
                        UploadManager.getInstance(UploadMusicCourseActivity.this).addListener(new UploadTaskListener() {
                            @Override
                            public void onStart() {
                                LogUtil.debug(TAG,"onStart-->:");
                            }

                            @Override
                            public void onBytesSent(long progress) {
                                LogUtil.debug(TAG,"onProgress-->progress:"+progress);
                            }

                            @Override
                            public void onSuccess(UploadObjectInfo objectInfo, String msg) {
                                LogUtil.debug(TAG,"onSuccess-->MSG:"+msg+",PATH:"+objectInfo.getPath().get(0)+",HOST:"+objectInfo.getHost());
                                // Only the first returned path is used, and only while it is
                                // non-empty, the activity is alive and the presenter is still
                                // attached (onDestroy sets it to null).
                                if(!TextUtils.isEmpty(objectInfo.getPath().get(0))&&!isFinishing()&&presenter!=null){
                                    presenter.uploadMusic(objectInfo.getPath().get(0));
                                }
                            }

                            @Override
                            public void onServerError(int code, String errorMsg) {
                                LogUtil.debug(TAG,"onFail-->code:"+code+",errorMsg:"+errorMsg);
                                // A server error only shows a toast; no progress dialog has been
                                // opened at this stage.
                                ToastUtils.showToast("乐谱上传失败");
                            }
                        }).upload(file.getAbsolutePath(),"images/papers/");

                    }

                    @Override
                    public void onError(int type, String message) {
                        // Picker errors are only logged, and the user sees nothing.
                        LogUtil.debug(TAG,"onError-->code:"+type+",errorMsg:"+message);
                    }
                })).start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit://提交已选中的乐谱
                if (presenter != null) {
                    // Example: with selected ids ["12","7"] the builder holds "12,7,", the
                    // trailing comma is cut to give "12,7", and bindAccount(courseId, "12,7") is
                    // called. An empty or null selection shows a toast instead.
                    if (selectedMusicIds!=null&&selectedMusicIds.size()>0){
                        StringBuilder builder = new StringBuilder();
                        for (String  musicId : selectedMusicIds) {
                            builder.append(musicId).append(",");
                        }
                        String courseMusicText=builder.toString();
                        if (courseMusicText.endsWith(",")) {
                            courseMusicText = courseMusicText.substring(0, courseMusicText.length() - 1);
                        }
                        LogUtil.debug(TAG,"courseMusicText:"+courseMusicText);
                        presenter.bindAccount(courseId, courseMusicText);
                    }else{
                        ToastUtils.show("请选择乐谱!");
                    }
                }
                break;
        }
    }

    /**
     * 刷新提交按钮的状态
     */
    private void refreshSubmitState(){
        if(uploadAdapter!=null&&submitButton!=null){
            // The submit bar is always hidden in upload mode; in selection mode it is shown only
            // when the list has at least one item.
            if("0".equals(selectedMode)){
                findViewById(R.id.view_submit).setVisibility(View.GONE);
            }else{
                findViewById(R.id.view_submit).setVisibility(uploadAdapter.getData().size()>0?View.VISIBLE:View.GONE);
            }
            // Enabled only changes the button colours (teal when ids are selected, grey
            // otherwise); the click handler does its own empty check.
            boolean isEnable = selectedMusicIds!=null && selectedMusicIds.size()>0;
            submitButton.setBackGroundColor(isEnable ? Color.parseColor("#47BBB0") : Color.parseColor("#D6D5D5"));
            submitButton.setBackGroundSelectedColor(isEnable ? Color.parseColor("#24968b") : Color.parseColor("#A6A4A4"));
        }
    }

    /**
     * 返回值并且关闭当前页面
     *
     * @param scoreId
     */
    private void returnResultAndFinish(String scoreId) {
        // Returns the course id, the teacher id and scoreId under CPURSE_MUSIC_KEY. Callers pass
        // the bound music id after a bind, but the course id from the timer and the in-room
        // dialog.
        Intent mIntent = new Intent();
        mIntent.putExtra("cid", courseId);
        mIntent.putExtra("teacher", teacherId);
        mIntent.putExtra(CPURSE_MUSIC_KEY, scoreId);
        setResult(RESULT_SELECETD_CODE, mIntent);
        finish();
    }


    @Override
    public void complete() {


    }

    @Override
    public void showErrorView(String errCode, String message) {
        // Like the other presenter callbacks, this does nothing once the activity is finishing.
        if (!isFinishing()) {
            closeProgressDialog();
            if (refreshLayout != null) {
                // setRefreshing is posted to the view's queue rather than called directly.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
            // Error code "-2" is handled as an empty list. The empty view is built only once,
            // guarded by getEmptyViewCount, and the data is cleared so that view shows; its start
            // action begins the upload flow.
            if ("-2".equals(errCode)) {
                if (uploadAdapter.getEmptyViewCount() == 0) {
                    PhotoSelectedView photoSelectedView = new PhotoSelectedView(this);
                    photoSelectedView.setTitle("暂无乐谱\n您还没有上传您的乐谱");
                    photoSelectedView.setOnViewClickListener(new PhotoSelectedView.PhotoSelectedListener() {
                        @Override
                        public void onStart() {
                            requestStoragePermissions();
                        }

                        @Override
                        public void onCollect() {
                        }
                    });
                    uploadAdapter.setEmptyView(photoSelectedView);
                }
                uploadAdapter.setNewData(null);
            } else {
                //其他错误提示信息
                ToastUtils.show(message);
            }
        }
    }

    @Override
    public void showLoadingView(String loadType) {
        // Loading the list uses the pull spinner, and it is set only if not already refreshing, as
        // it is after a pull gesture. Each other known type opens its own progress dialog, and
        // unknown types show nothing.
        if ("0".equals(loadType)) {
            //加载乐谱列表
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        } else if ("1".equals(loadType)) {
            //上传乐谱
            showProgressDialog("上传中,请稍后...");
        }else if ("2".equals(loadType)) {
            //删除乐谱
            showProgressDialog("删除乐谱中,请稍后...");
        }else if ("3".equals(loadType)) {
            //绑定乐谱
            showProgressDialog("绑定乐谱到预约课程中...");
        }
    }

    /**
     * 显示乐谱列表
     * @param musicScores
     */
    @Override
    public void showMusicScores(List<MusicCourseInfo> musicScores) {
        if (!isFinishing()) {
            closeProgressDialog();
            if (refreshLayout != null) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
            // The selection is cleared together with the data replacement, so the submit button
            // turns grey again and no stale id gets submitted.
            if (selectedMusicIds != null) {
                selectedMusicIds.clear();
            }
            if (uploadAdapter != null) {
                uploadAdapter.setNewData(musicScores);
            }
            refreshSubmitState();
        }
    }

    /**
     * 上传成功
     * @param musicScores
     */
    @Override
    public void showUploadSuccess(List<MusicCourseInfo> musicScores) {
        if (!isFinishing()) {
            closeProgressDialog();
            // In selection mode the message also prompts the user to pick a score for the course.
            ToastUtils.show("1".equals(selectedMode)?"上传成功，请选择封面上传到课程":"上传成功");
            if (selectedMusicIds != null) {
                selectedMusicIds.clear();
            }
            if (uploadAdapter != null) {
                uploadAdapter.setNewData(musicScores);
            }
            refreshSubmitState();
        }
    }

    @Override
    public void showBindSuccess(String musicId) {
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.show("上传乐谱成功!");
            // The bound music id becomes the result value and the page closes with code 99.
            returnResultAndFinish(musicId);
        }
    }

    //开启定时器
    public void startTimer() {
        // Cancelling first keeps at most one timer running; stopTimer resets the title to 18dp,
        // which is then shrunk to 14dp so the countdown text fits.
        stopTimer();
        if(titleView!=null)titleView.setTitleSize(ScreenUtils.getInstance().dpToPx(14));
        countDownTimer = new CountDownTimer(UPLOAD_COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.debug(TAG, "onTick-->millisUntilFinished:" + millisUntilFinished);
                if (titleView != null) {
                    // The title is built as HTML-style text, with the remaining time in a red font
                    // tag.
                    String content = "请上传乐谱,<font color='#FF4444'>"+TimeUtils.getInstance().formatDurationChineseShort(millisUntilFinished)+"</font>后开始课程";
                    titleView.setTitle(content);
                }
            }

            @Override
            public void onFinish() {
                if (titleView != null) {
                    titleView.setTitle("1".equals(selectedMode)?"选择乐谱上传至课程":"我的乐谱");
                    titleView.setTitleSize(ScreenUtils.getInstance().dpToPx(18));
                }
                LogUtil.debug(TAG, "onFinish-->时间到，自动开始课程,IS_LIVE:" + liveFlag);
                // When time runs out the page closes, returning the course id as the result.
                returnResultAndFinish(courseId);
            }
        };
        countDownTimer.start();
    }

    //停止定时器
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (titleView != null) {
            titleView.setTitle("1".equals(selectedMode)?"选择乐谱上传至课程":"我的乐谱");
            titleView.setTitleSize(ScreenUtils.getInstance().dpToPx(18));
        }
    }

    /**
     * 返回键交给onBackPressed()处理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle;
        // Only the first press of the back key goes to onBackPressed; auto-repeat events from a
        // held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public void onBackPressed() {
        // Three paths. In a room, a dialog offers to go to class, which returns the course id. In
        // selection mode for a live course, the dialog's cancel button calls cancelCourse and its
        // submit button just closes the dialog. Otherwise the page simply finishes.
        if ("1".equals(inRoomFlag)) {
            ConfirmDialog.create(UploadMusicCourseActivity.this)
                    .setTitleText("上传乐谱提示")
                    .setContentText("是否放弃上传乐谱立即去上课？")
                    .setSubmitText("去上课")
                    .setCancelText("继续上传")
                    .setCancelableFlag(false)
                    .setCanceledOnTouchOutsideFlag(false)
                    .setCallback(new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onSubmit() {
                            returnResultAndFinish(courseId);
                        }
                        @Override
                        public void onCancel() {
                        }
                    }).show();
        } else if("1".equals(selectedMode)&&"1".equals(liveFlag)){
            ConfirmDialog.create(UploadMusicCourseActivity.this)
                    .setTitleText("取消课程提示")
                    .setContentText("您已经购买了在线课程，是否要取消课程？")
                    .setSubmitText("继续上传")
                    .setCancelText("取消课程")
                    .setCancelableFlag(false)
                    .setCanceledOnTouchOutsideFlag(false)
                    .setCallback(new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onSubmit() {
                        }

                        @Override
                        public void onCancel() {
                            cancelCourse();
                        }
                    }).show();
        }  else{
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stopping here cancels the countdown whenever the page closes, so its onFinish cannot
        // call returnResultAndFinish a second time.
        stopTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result so PhotoSelectUtil can deliver the picked file to its
        // callback.
        PhotoSelectUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Nulling the presenter makes late upload callbacks skip presenter.uploadMusic,
            // because of the null check there.
            presenter.detachView();
            presenter = null;
        }
        // stopTimer is safe to repeat after finish, since it checks for null.
        stopTimer();
        PhotoSelectUtil.getInstance().onDestroy();
        UploadManager.getInstance(this).onDestroy();
    }
}
