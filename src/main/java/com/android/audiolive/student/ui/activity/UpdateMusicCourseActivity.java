/*
 * Shows the score images attached to one course in a three-column grid, lets the user photograph
 * or pick a new score and upload it, and in selection mode binds the chosen scores to the course.
 * A MusicScorePresenter is attached in onCreate, and its results come back through
 * showLoadingView, showMusicScores, showUploadSuccess, showBindSuccess and showErrorView. The
 * selectedIds list is the shared state: showMusicScores refills it, item taps toggle it, a "-2"
 * error clears it, and the submit dialog joins it into one comma string for bindAccount. A new
 * picture goes from PhotoPicker to UploadManager, and its remote path then goes to
 * presenter.uploadMusic. When the screen is destroyed, StudentManager is told whether a bind
 * finished.
 */
package com.android.audiolive.student.ui.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.main.ui.activity.MediaImagePreviewActivity;
import com.android.audiolive.molde.SpaceItemDecoration;
import com.android.audiolive.permission.listener.PermissionRequestListener;
import com.android.audiolive.permission.manager.PermissionManager;
import com.android.audiolive.permission.model.PermissionItem;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.contract.MusicCourseContract;
import com.android.audiolive.student.contract.CourseIndexLookup;
import com.android.audiolive.student.adapter.UploadCourseAdapter;
import com.android.audiolive.student.manager.StudentManager;
import com.android.audiolive.student.presenter.MusicScorePresenter;
import com.android.audiolive.student.view.PhotoSelectedView;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.audiolive.upload.listener.UploadCallback;
import com.android.audiolive.upload.manager.UploadManager;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.PhotoPicker;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.android.comlib.view.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Course UploadScore
 */
public class UpdateMusicCourseActivity extends TopBaseActivity implements View.OnClickListener, MusicCourseContract.CourseView, CourseIndexLookup {
    private static final String TAG = "UpdateMusicCourseActivity";
    private UploadCourseAdapter courseAdapter;

    private MusicScorePresenter presenter;
    /**
     * Read from the "cid" extra; every load and the final bind use this same id.
     */
    private String courseId;
    /**
     * Only the value "1" disables the camera in the picker; any other value leaves it enabled.
     */
    private String cameraDisabled;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * "1" turns on selection mode (tap toggles, submit bar shown); any other value makes a tap
     * open the preview. The initial "0" is overwritten in onCreate.
     */
    private String selectMode = "0";
    private ShapeTextView submitButton;
    /**
     * Stays null until the first load or toggle; insertion order decides both getIndexByID results
     * and the order of ids in the bind string.
     */
    private List<String> selectedIds;
    /**
     * Becomes true only in finishAfterBind and is reported in onDestroy.
     */
    private boolean bindDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before any request so its callbacks always have a
        // view to reach.
        presenter = new MusicScorePresenter();
        presenter.attachView( this);

        courseId = getIntent().getStringExtra("cid");
        cameraDisabled = getIntent().getStringExtra("disable_camera");
        selectMode = getIntent().getStringExtra("is_selected");
        // The layout must be set before initViews, which looks up views by id.
        setContentView(R.layout.activity_upload_score);
        // Missing or empty extras become "0" here, so initViews and later checks never see null in
        // these two fields.
        cameraDisabled = valueOrZero(cameraDisabled);
        selectMode = valueOrZero(selectMode);
        initViews();
        // With no course id the screen closes at once and no request is made; otherwise the first
        // score load starts.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("课程ID为空！");
            finish();
        } else {
            presenter.getMusicScores(courseId);
        }
    }

    /**
     * Returns "0" for null or "" and the value unchanged otherwise, e.g. null -> "0", "1" -> "1".
     */
    private String valueOrZero(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * Wires the title bar, grid, footer and pull-to-refresh; it reads selectMode, so it has to run
     * after valueOrZero in onCreate.
     */
    private void initViews() {
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setTitle("");
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View view) {
                onBackPressed();

            }

            @Override
            public void onMenuClick(View view) {
                // The menu action starts the camera permission flow, which opens the picker only
                // when permission is granted.
                requestCameraPermission();
            }
        });

        submitButton = (ShapeTextView) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        //recyclerview
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.getInstance().dpToPx(3)));
        // Three columns, scrolling vertically, with 3dp spacing added by the decoration above.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        courseAdapter = new UploadCourseAdapter(null, this);
        // Selection markers are shown only in selection mode.
        courseAdapter.setSelected("1".equals(selectMode));
        courseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The delete button carries its MusicCourseInfo as a tag and that item's id goes
                // to presenter.loadMusicScores; without a tag nothing happens.
                if (R.id.btn_delete == view.getId()) {
                    if (view.getTag() != null) {
                        MusicCourseInfo info = (MusicCourseInfo) view.getTag();
                        if (presenter != null) {
                            presenter.loadMusicScores(info.getId());

                        }
                    }

                } else if (R.id.btn_zoom == view.getId()) {
                    // The zoom button's tag is a single URL, so the preview opens a one-item list
                    // at index 0.
                    if (view.getTag() != null) {
                        String url = (String) view.getTag();
                        List<String> previewPaths = new ArrayList<>();
                        previewPaths.add(url);
                        MediaImagePreviewActivity.start(UpdateMusicCourseActivity.this, (ArrayList<String>) previewPaths, 0);
                    }
                }
            }
        });
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode a tap flips the item's flag, mirrors the change in
                // selectedIds, redraws the whole list and recolors the submit button.
                if ("1".equals(selectMode)) {
                    MusicCourseInfo info = courseAdapter.getData().get(position);
                    info.setSelected(!info.isSelected());
                    updateSelection(info.getId(), info.isSelected());
                    courseAdapter.notifyDataSetChanged();
                    refreshSubmitState();
                } else {
                    // Every item's paper is collected in list order, so the tapped position is
                    // also the index the preview starts at.
                    List<MusicCourseInfo> datas = courseAdapter.getData();
                    List<String> previewPaths = new ArrayList<>();
                    for (MusicCourseInfo id : datas) {
                        previewPaths.add(id.getPaper());
                    }
                    MediaImagePreviewActivity.start(UpdateMusicCourseActivity.this, (ArrayList<String>) previewPaths, position);

                }
            }
        });
        // A blank 100dp footer leaves empty space below the last row of scores.
        View viewFooter = new View(this);
        ViewGroup.LayoutParams footerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(100));
        viewFooter.setLayoutParams(footerParams);
        courseAdapter.addFooterView(viewFooter);
        recyclerView.setAdapter(courseAdapter);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.style));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the same course, which also rebuilds selectedIds in
                // showMusicScores.
                presenter.getMusicScores(courseId);
            }
        });
    }

    /**
     * Creates the list on first use; add appends at the end and remove(Object) drops the first
     * equal id, e.g. ["a","b"] with "a" deselected becomes ["b"]. A RuntimeException is only
     * printed and leaves the list as it was.
     */
    private void updateSelection(String id, boolean isSelected) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        try {
            if (isSelected) {
                selectedIds.add(id);
            } else {
                selectedIds.remove(id);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks for CAMERA with request code 101; a grant opens the picker and a refusal shows a toast
     * saying the permission was denied.
     */
    private void requestCameraPermission() {
        PermissionManager.getInstance().requestPermissions(getContext(), new PermissionRequestListener() {
            @Override
            public PermissionItem[] getPermissions() {
                return new PermissionItem[]{
                        new PermissionItem(Manifest.permission.CAMERA, "上传乐谱需要照相机权限", 101)

                };
            }

            @Override
            public String getRationale() {
                return "上传乐谱需要照相机权限,是否立即前往设置?";
            }

            @Override
            public void onPermissionResult(boolean success) {
                LogUtils.d(TAG,"onRequstPermissionResult-->success:"+success);
                if (success) {
                   openCamera();
                } else {
                    ToastUtils.showToast("您拒绝了拍照权限！");
                }
            }
        });
    }


    /**
     * Opens the picker without cropping and with compression; the resulting file is uploaded under
     * the "images/papers/" prefix and only then registered with the presenter.
     */
    private void openCamera() {
        PhotoPicker.getInstance()
                .with(this)
                .setCrop(false)
                .setDisableCamera("1".equals(cameraDisabled))
                .setCompress(true)
                .setPhotoPickerCallback(new PhotoPicker.PhotoPickerCallback() {

                    @Override
                    public void onOutFile( File file) {
                        LogUtils.d(TAG, "onOutFile-->:" + file.getAbsolutePath());
                        //抓拍文件回调
                        UploadManager.getInstance(UpdateMusicCourseActivity.this)
                                .setUploadCallback(new UploadCallback() {
                                    @Override
                                    public void onStart() {
                                        LogUtils.d(TAG, "onStart-->:");

                                    }

                                    @Override
                                    public void onProgress(long progress) {
                                        LogUtils.d(TAG, "onProgress-->progress:" + progress);
                                    }

                                    @Override
                                    public void onSuccess(UploadObjectInfo body, String MSG) {
                                        LogUtils.d(TAG, "onSuccess-->MSG:" + MSG + ",PATH:" + body.getPath().get(0) + ",HOST:" + body.getHost());
                                        // The first returned path is passed on only if it is
                                        // non-empty, the screen is not finishing and onDestroy has
                                        // not yet cleared the presenter.
                                        if (!TextUtils.isEmpty(body.getPath().get(0))&&!isFinishing()&&presenter!=null) {
                                            presenter.uploadMusic(body.getPath().get(0));

                                        }
                                    }

                                    @Override
                                    public void onFail(int code, String errorMsg) {
                                        LogUtils.d(TAG, "onFail-->code:" + code + ",errorMsg:" + errorMsg);
                                        // Upload failures show a toast, while picker errors below
                                        // are only logged.
                                        ToastUtils.showToast("乐谱上传失败");
                                    }
                                })
                                .upload(file.getAbsolutePath(), "images/papers/");
                    }

                    @Override
                    public void onError(int code , String error) {
                        LogUtils.d(TAG, "onError-->code:" + code + ",errorMsg:" + error);
                    }
                }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Nothing happens unless at least one score is selected; e.g. three selected ids
                // show "您当前选择了 3 张乐谱" with the count colored.
                if (presenter != null && selectedIds != null && selectedIds.size() > 0) {
                    Spanned spanned = FileNameUtils.getInstance().fromHtml("您当前选择了 <font color='#FB2967'>" + selectedIds.size() + "</font> 张乐谱");
                    // The dialog can be dismissed with back but not by touching outside it, and it
                    // has no close button; cancel does nothing, so the user keeps selecting.
                    ConfirmDialog.build(this).setTitle("上传乐谱提示")
                            .setContent(spanned)
                            .setCancelText("继续选择")
                            .setSubmitText("上传至课程")
                            .setSubmitTextColor(Color.parseColor("#47BBB0"))
                            .setCancelableFlag(true)
                            .setCanceledOnTouchOutsideFlag(false)
                            .setCloseEnabled(false)
                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onSubmit() {
                                    submitSelectedMusic();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();

                }
                break;
        }
    }

    /**
     * Joins the ids and trims the trailing comma, e.g. ["a","b","c"] -> "a,b,c," -> "a,b,c", then
     * binds them to courseId. The guard is checked again because the list can change while the
     * dialog is open.
     */
    private void submitSelectedMusic() {
        if (selectedIds != null && selectedIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String id : selectedIds) {
                builder.append(id);
                builder.append(",");
            }
            String courseMusicText = builder.toString();
            if (courseMusicText.endsWith(",")) {
                courseMusicText = courseMusicText.substring(0, courseMusicText.length() - 1);
            }
            LogUtils.d(TAG, "courseMusicText:" + courseMusicText);
            presenter.bindAccount(courseId, courseMusicText);
        }
    }

    /**
     * The submit bar is hidden in mode "0" and, in selection mode, shown only while the list has
     * items. The button is green, with a darker pressed color, when at least one id is selected,
     * and grey in both states otherwise.
     */
    private void refreshSubmitState() {
        if (courseAdapter != null && submitButton != null) {
            if ("0".equals(selectMode)) {
                findViewById(R.id.view_submit).setVisibility(View.GONE);
            } else {
                findViewById(R.id.view_submit).setVisibility(courseAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
            }

            boolean selected = selectedIds != null && selectedIds.size() > 0;
            submitButton.setBackGroundColor(selected ? Color.parseColor("#47BBB0") : Color.parseColor("#D6D5D5"));
            submitButton.setBackGroundSelectedColor(selected ? Color.parseColor("#24968b") : Color.parseColor("#D6D5D5"));

        }

    }

    /**
     * The flag must be set before finish so that onDestroy reports the bind.
     */
    private void finishAfterBind() {
        bindDone = true;
        finish();
    }

    /**
     * 根据乐谱id返回位置
     * <p>
     * 0->没有合适数据
     *
     * @param id 乐谱id
     * @return 选中列表中的位置，未找到时为0
     */
    @Override
    public int getIndexByID(String id) {
        // Scans from the start and the first match wins, e.g. with ["x","y"], "y" -> 1, "x" -> 0
        // and "z" -> 0.
        int index = 0;
        if (!TextUtils.isEmpty(id) && selectedIds != null && selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                String selectId = selectedIds.get(i);
                if (TextUtils.equals(id, selectId)) {
                    index = i;
                    break;
                }

            }
        }
        return index;
    }

    /**
     * Left empty; each show method closes its own dialog and refresh spinner instead.
     */
    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String type, String errMsg) {
        // Callbacks are ignored once the screen is finishing. Stopping the spinner is posted so it
        // runs on the view's message queue.
        if (!isFinishing()) {
            closeProgressDialog();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
            // Type "-2" means no scores for this course. The empty view is created only once,
            // since getEmptyViewCount guards against adding it again, and then the list and the
            // selection are cleared (a deleted score's id must not be sent).
            if ("-2".equals(type)) {
                if (courseAdapter.getEmptyViewCount() == 0) {
                    PhotoSelectedView view = new PhotoSelectedView(this);
                    view.setTitle("当前课程您未上传乐谱");
                    view.setOnViewClickListener(new PhotoSelectedView.PhotoSelectedListener() {
                        // The empty view's start action uses the same permission-then-camera flow
                        // as the title menu.
                        @Override
                        public void onStart() {
                            requestCameraPermission();
                        }

                        @Override
                        public void onCollect() {

                        }
                    });
                    courseAdapter.setEmptyView(view);
                }
                courseAdapter.setNewData(null);
                if (selectedIds != null) {
                    selectedIds.clear();
                }
                refreshSubmitState();
            } else {
                // Any other error type only shows its message as a toast; the list and selection
                // stay as they were.
                ToastUtils.showToast(errMsg);
            }
        }
    }

    @Override
    public void showLoadingView(String type) {
        // "0" starts the pull-to-refresh spinner unless it is already spinning; "1", "2" and "3"
        // show progress dialogs for uploading, deleting and binding; any other type shows nothing.
        if ("0".equals(type)) {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        } else if ("1".equals(type)) {
            showProgressDialog("上传中,请稍后...");
        } else if ("2".equals(type)) {
            showProgressDialog("删除乐谱中,请稍后...");
        } else if ("3".equals(type)) {
            showProgressDialog("绑定乐谱到预约课程中...");
        }
    }

    @Override
    public void showMusicScores(List<MusicCourseInfo> data) {
        if (!isFinishing()) {
            closeProgressDialog();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
            // selectedIds is cleared and refilled from the loaded data, so after every load all
            // scores are preselected in list order.
            if( selectedIds==null){
                selectedIds=new ArrayList<>();
            }
            if(selectedIds!=null){
                selectedIds.clear();
            }
            for (MusicCourseInfo info : data) {
                info.setSelected(true);
                selectedIds.add(info.getId());
            }
            if (courseAdapter != null) {
                // The new list replaces the adapter's contents before the submit state is
                // recomputed from it.
                courseAdapter.setNewData(data);
            }
            refreshSubmitState();
        }
    }

    @Override
    public void showUploadSuccess(MusicCourseInfo info) {
        if (!isFinishing()) {
            closeProgressDialog();
            // In selection mode the toast also asks the user to choose which scores to bind to the
            // course.
            ToastUtils.showToast("1".equals(selectMode) ? "上传成功，请选择封面上传到课程" : "上传成功");
            if(courseAdapter!=null){
                // The new score is appended to the current list, but selectedIds is not touched,
                // so it is not counted for binding until it is tapped or the list reloads.
                List<MusicCourseInfo> datas=courseAdapter.getData();
                datas.add(info);
                courseAdapter.setNewData(datas);
            }
            refreshSubmitState();
        }
    }

    @Override
    public void showUploadSuccess(List<MusicCourseInfo> data) {
        // the reply is the whole score library, newest first
        showUploadSuccess(data.get(0));
    }

    @Override
    public void showBindSuccess(String id) {
        // A successful bind marks bindDone and closes the screen.
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast("上传乐谱成功!");
            finishAfterBind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is routed to onBackPressed and consumed; repeats from a held key
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public  void onBackPressed(){
       // Back closes the screen directly, with no confirmation.
       finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching and clearing the presenter lets the presenter != null check in the upload
        // callback skip results that arrive late.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // Releases the picker and upload singletons, then reports bindDone, which is false unless
        // showBindSuccess ran.
        PhotoPicker.getInstance().onDestroy();
        UploadManager.getInstance(UpdateMusicCourseActivity.this).onDestroy();
        StudentManager.getInstance().onMusicScoreBound(bindDone);

    }

}
