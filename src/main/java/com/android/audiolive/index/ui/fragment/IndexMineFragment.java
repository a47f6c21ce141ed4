/*
 * Builds a pull-to-refresh list screen whose header shows the user's profile and avatar and whose
 * rows open pages or run actions by item type. onViewCreated attaches a CoursePublishPresenter and
 * asks it for user info and list data. The presenter answers through the IndexMineView callbacks,
 * which fill the adapter, update the header and start or stop the refresh spinner. Tapping a row's
 * switch either sets the teacher offline, or checks online status, asks for course times and
 * publishes them. Changing the avatar needs camera permission, then a photo pick with crop, an
 * upload, and an AppSettings update that redraws the header.
 */
package com.android.audiolive.index.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.callback.ActionCallback;
import com.android.audiolive.config.UrlConfig;
import com.android.audiolive.index.adapter.IndexMineAdapter;
import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.index.bean.OnlineSetting;
import com.android.audiolive.index.contract.DataRequestApi;
import com.android.audiolive.index.contract.IndexContract;
import com.android.audiolive.index.presenter.CoursePublishPresenter;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.activity.PermissionGainActivity;
import com.android.audiolive.index.ui.activity.SettingActivity;
import com.android.audiolive.index.ui.activity.ShareActivity;
import com.android.audiolive.index.ui.dialog.CourseTimeDialog;
import com.android.audiolive.index.ui.dialog.PromptDialog;
import com.android.audiolive.index.view.IndexMineHeaderView;
import com.android.audiolive.manager.ActivityRouter;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.manager.LoginManager;
import com.android.audiolive.permission.listener.PermissionCallback;
import com.android.audiolive.permission.manager.PermissionManager;
import com.android.audiolive.permission.model.PermissionItem;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.start.manager.StartManager;
import com.android.audiolive.student.listener.StudentCallback;
import com.android.audiolive.student.manager.StudentManager;
import com.android.audiolive.student.ui.activity.CollectCoursesActviity;
import com.android.audiolive.student.ui.activity.FollowTeachersActivity;
import com.android.audiolive.teacher.ui.activity.UploadMicroCourseActivity;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.audiolive.upload.listener.UploadCallback;
import com.android.audiolive.upload.manager.UploadManager;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.PhotoPicker;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;
import com.android.comlib.view.IndexLinLayoutManager;
import com.android.comlib.view.SwitchButton;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.List;

/**
 * The presenter field is assigned only in onViewCreated, so each use of it here checks for null
 * first.
 */
public class IndexMineFragment extends BaseFragment<CoursePublishPresenter> implements IndexContract.IndexMineView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private CoursePublishPresenter presenter;
    private IndexMineAdapter adapter;
    /**
     * The header is kept so that the avatar update, onResume and showUserInfo can reach it after
     * initViews.
     */
    private IndexMineHeaderView headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_mine;
    }

    @Override
    protected void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is still running does not start a second load; the spinner
                // is stopped at once instead. Otherwise it keeps spinning until showUserInfo or
                // showErrorView stops it.
                if (presenter != null && !presenter.isLoading()) {
                    presenter.loadData();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        IndexLinLayoutManager layoutManager = new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no rows; showMineItems supplies them once the presenter has
        // loaded.
        adapter = new IndexMineAdapter(null);
        headerView = new IndexMineHeaderView(getContext());
        headerView.setHeaderClickListener(new IndexMineHeaderView.HeaderClickListener() {

            @Override
            public void onUserIconClick(View view) {
                // The camera permission must be granted before the picker opens; pickAvatar runs
                // only when the result reports success.
                PermissionManager.getInstance().request(getContext(), new PermissionCallback() {
                    @Override
                    public PermissionItem[] getPermissions() {
                        return new PermissionItem[]{new PermissionItem(Manifest.permission.CAMERA, "更换头像需要照相机权限", 101)};
                    }

                    @Override
                    public String getTip() {
                        return "更换头像需要照相机权限,是否立即前往设置?";
                    }

                    @Override
                    public void onResult(boolean success) {
                        LogUtils.d("BaseFragment", "onRequstPermissionResult-->success:" + success);
                        if (success) {
                            pickAvatar();
                        }
                    }
                });
            }

            @Override
            public void onServiceClick(View view) {
                // Opens the web page with the title "消息" and the message URL from UrlConfig.
                ActivityRouter.openActivity(WebViewActivity.class.getCanonicalName(), "title", "消息", "url", UrlConfig.getInstance().getMessageUrl());
            }
        });
        adapter.addHeaderView(headerView);
        // The blank footer adds 80 dp of empty space after the last row.
        View footerView = new View(getActivity());
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(80.0F)));
        adapter.addFooterView(footerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a child tap on a row's root view that contains a switch button toggles
                // online status; rows without a switch are ignored.
                if (view.getId() == R.id.item_root_view) {
                    SwitchButton button = (SwitchButton) view.findViewById(R.id.setting_switch_btn);
                    if (button != null) {
                        toggleOnlineStatus(button);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row carries its MineItem in the view tag. Untagged views, and types with no
                // case here such as 2, do nothing.
                if (view.getTag() != null) {
                    switch (((MineItem) view.getTag()).getType()) {
                        case 1:
                            ActivityRouter.openActivity(ShareActivity.class.getCanonicalName());
                            break;
                        case 3:
                            // A logged-in user gets the prompt dialog. Otherwise a dialog that
                            // cannot be dismissed by back or an outside touch offers to log in
                            // again; its close button does nothing.
                            if (LoginManager.getInstance().isLogin()) {
                                PromptDialog.create(getActivity()).show();
                            } else {
                                ConfirmDialog.create(getContext()).
                                        setTitle("登录状态异常")
                                        .setMessage("检测到登录状态异常，异常状态下无法正常拨打、接听视频通话！请重新登录！")
                                        .setConfirmText("重新登录")
                                        .setCancelText("关闭")
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setListener(new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                relogin();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        }).show();
                            }
                            break;
                        case 4:
                            // Type 4 hands control to StartManager instead of opening an activity
                            // directly.
                            StartManager.getInstance().start(getContext());
                            break;
                        case 5:
                            ActivityRouter.openActivity(WebViewActivity.class.getCanonicalName(), "title", "意见反馈", "url", UrlConfig.getInstance().getFeedbackUrl());
                            break;
                        case 6:
                            ActivityRouter.openActivity(SettingActivity.class.getCanonicalName());
                            break;
                        case 7:
                            ActivityRouter.openActivity(FollowTeachersActivity.class.getCanonicalName());
                            break;
                        case 8:
                            ActivityRouter.openActivity(CollectCoursesActviity.class.getCanonicalName());
                            break;
                        case 9:
                            // Type 9 only logs the result of the student request; nothing on
                            // screen changes.
                            StudentManager.getInstance().request(new StudentCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    LogUtils.d("BaseFragment", "onRequst-->success");
                                }
                            });
                            break;
                        case 10:
                            // The progress dialog stays up until the enter check answers. Both
                            // callbacks close it, but only while the screen is not finishing.
                            showProgressDialog("检查入驻状态中...");
                            AppSettings.getInstance().checkTeacherEnter(new DataRequestApi.RequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // Callbacks can arrive after the host is closing, so all UI
                                    // work is skipped when isFinishing() is true. That includes
                                    // closing the dialog.
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        ActivityRouter.openActivity(PermissionGainActivity.class.getCanonicalName(), "action", "intent_tearcher_enter");
                                    }
                                }

                                @Override
                                public void onError(String code, String msg) {
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        ToastUtils.show(msg);
                                    }
                                }
                            });
                            break;
                        case 11:
                            ActivityRouter.openActivity(WebViewActivity.class.getCanonicalName(), "title", "关于我们", "url", UrlConfig.getInstance().getAboutUrl());
                            break;
                        case 12:
                            showProgressDialog("检查入驻状态中...");
                            // The upload page is opened only when the enter check reports an error
                            AppSettings.getInstance().checkTeacherEnter(new DataRequestApi.RequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        ToastUtils.show("请入驻成功后再进行上传");
                                    }
                                }

                                @Override
                                public void onError(String code, String msg) {
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        Intent intent = new Intent(getContext(), UploadMicroCourseActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows a progress dialog and calls LoginManager.login. On error a dialog that cannot be
     * dismissed offers a retry, which calls relogin again with no limit on attempts. It also
     * offers a switch of account, which clears the stored login and calls loginOut only when the
     * host activity is a MainActivity.
     */
    private void relogin() {
        showProgressDialog("登录中...");
        LoginManager.getInstance().login(new ActionCallback() {
            @Override
            public void onSuccess() {
                // On success the dialog is closed and a toast is shown without the isFinishing()
                // check that the error branch makes.
                closeProgressDialog();
                ToastUtils.show("已登录");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                closeProgressDialog();
                if (!isFinishing()) {
                    ConfirmDialog.create(getContext()).
                            setTitle("登录失败")
                            .setMessage("登录失败，错误码：" + errorCode + ",错误信息：" + errorMessage)
                            .setConfirmText("重试")
                            .setCancelText("切换账号")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    relogin();
                                }

                                @Override
                                public void onCancel() {
                                    if (getActivity() != null) {
                                        if (getActivity() instanceof MainActivity) {
                                            MainActivity activity = (MainActivity) getActivity();
                                            AppSettings.getInstance().clearLogin();
                                            activity.loginOut();
                                        }
                                    }
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before the loads so that their view callbacks have a target.
        // User info is requested first, then the list data.
        presenter = new CoursePublishPresenter();
        presenter.attachView(this);
        presenter.loadUserInfo();
        presenter.loadData();
    }

    /**
     * The picker crops the chosen photo and does not compress it. The output file is uploaded
     * under "images/avatars/", and the first returned path is saved through
     * AppSettings.updateAvatar. The header then shows the upload host joined with the value the
     * server returns.
     */
    public void pickAvatar() {
        PhotoPicker.getInstance().from(getActivity())
                .setCrop(true)
                .setCompress(false)
                .setCallback(new PhotoPicker.PhotoPickerCallback() {
                    @Override
                    public void onFileSelected(final File outFile) {
                        LogUtils.d("BaseFragment", "selectedPhotoApplyHead-->onOutFile-->:" + outFile.getAbsolutePath());
                        // The upload callback is set on the shared UploadManager before upload()
                        // starts, so the events of this upload reach it.
                        UploadManager.getInstance(getActivity()).setCallback(new UploadCallback() {
                            @Override
                            public void onStart() {
                                LogUtils.d("BaseFragment", "onStart-->:");

                            }

                            @Override
                            public void onProgress(long progress) {
                                LogUtils.d("BaseFragment", "onProgress-->progress:" + progress);

                            }

                            @Override
                            public void onSuccess(final UploadObjectInfo uploadInfo, String msg) {
                                LogUtils.d("BaseFragment", "onSuccess-->MSG:" + msg + ",PATH:" + uploadInfo.getPath().get(0) + ",HOST:" + uploadInfo.getHost());
                                // The avatar update runs only when the first uploaded path is
                                // non-empty and the screen is not finishing. An upload failure is
                                // only logged, with no toast.
                                if (!TextUtils.isEmpty(uploadInfo.getPath().get(0)) && !isFinishing()) {
                                    showProgressDialog("更新头像中,请稍后...");
                                    AppSettings.getInstance().updateAvatar(uploadInfo.getPath().get(0), new DataRequestApi.RequestCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            // The upload manager is torn down in both outcomes of
                                            // the avatar update, before the finishing check, so it
                                            // is released even if the screen has closed.
                                            UploadManager.getInstance(getActivity()).onDestroy();
                                            if (!isFinishing()) {
                                                closeProgressDialog();
                                                ToastUtils.show("修改成功");
                                                if (headerView != null) {
                                                    // The avatar address is the upload host joined with
                                                    // the returned string. For example, host "h/" and
                                                    // result "a.png" give "h/a.png".
                                                    headerView.setUserAvatar(uploadInfo.getHost() + (String) o);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(String code, String msg) {
                                            UploadManager.getInstance(getActivity()).onDestroy();
                                            if (!isFinishing()) {
                                                closeProgressDialog();
                                                ToastUtils.show(msg);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(int code, String errorMsg) {
                                LogUtils.d("BaseFragment", "onFail-->code:" + code + ",errorMsg:" + errorMsg);
                            }
                        }).upload(outFile.getAbsolutePath(), "images/avatars/");
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        // Picker errors are logged and the message is shown to the user, and no
                        // upload is attempted.
                        LogUtils.d("BaseFragment", "onError-->code:" + code + ",errorMsg:" + errorMsg);
                        ToastUtils.show(errorMsg);
                    }
                })
                .start();
    }

    /**
     * An auth status of "0" blocks any change, with a toast. A checked switch means online, and it
     * is unchecked only after setOffline succeeds. An unchecked switch first checks online status.
     * An OnlineSetting result opens the course time dialog, and the switch is checked only after
     * publishing succeeds. Every error leaves the switch as it was and shows the server message.
     */
    private void toggleOnlineStatus(final SwitchButton switchButton) {

        if (AppSettings.getInstance().getAuthStatus().equals("0")) {
            ToastUtils.show("请先认证教师身份！");
        } else {
            if (switchButton.isChecked()) {
                showProgressDialog("设置为离线中,请稍后...");
                AppSettings.getInstance().setOffline(new DataRequestApi.RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            if (switchButton != null) {
                                switchButton.setChecked(false);
                            }

                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.show(msg);
                        }
                    }
                });
            } else {
                showProgressDialog("检查在线状态中,请稍后...");
                AppSettings.getInstance().checkOnlineStatus(new DataRequestApi.RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            // A result that is not an OnlineSetting closes the dialog and does
                            // nothing more, so the switch stays off.
                            if (o != null && o instanceof OnlineSetting) {
                                OnlineSetting setting = (OnlineSetting) o;
                                publishCourse(setting, switchButton);
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.show(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * The dialog mode comes from setting.getType(). The two times the user selects are sent
     * unchanged to AppSettings.publishCourse, and only its success turns the switch on.
     */
    private void publishCourse(final OnlineSetting setting, final SwitchButton switchButton) {
        CourseTimeDialog.create(getActivity()).setType(setting.getType()).setListener(new CourseTimeDialog.CourseTimeListener() {
            @Override
            public void onTimeSelected(String zCourse, String pCourse) {
                LogUtils.d("BaseFragment", "selected-->zCourseTime:" + zCourse + ",pCourseTime:" + pCourse);
                showProgressDialog("发布课时中...");
                AppSettings.getInstance().publishCourse(zCourse, pCourse, new DataRequestApi.RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.show("在线直播课程发布成功");
                            if (switchButton != null) {
                                switchButton.setChecked(true);
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.show(msg);
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * Works like the pull-to-refresh listener but does not touch the spinner. A call made while a
     * load is running is dropped.
     */
    @Override
    public void refresh() {
        if (presenter != null && !presenter.isLoading()) {
            presenter.loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header gets its own onResume so it can update itself each time the screen returns to
        // the front.
        if (headerView != null) {
            headerView.onResume();
        }
    }

    /**
     * Left empty; the spinner is stopped in showUserInfo and showErrorView instead.
     */
    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errCode, String msg) {
        // The spinner is stopped only while the refresh layout is on screen.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isShown()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadingView() {
        // The check avoids setting the spinner again when a pull has already started it.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void showMineItems(List<MineItem> mineItemList) {
        if (adapter != null) {
            // setNewData replaces every row with the presenter's list.
            adapter.setNewData(mineItemList);
        }
    }

    @Override
    public void showUserInfo(LoginInfo userInfo) {
        // Stops the spinner and fills the header. notifyDataSetChanged then redraws all rows,
        // including the header and footer.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (headerView != null) {
            headerView.setUserInfo(userInfo);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is a shared instance and is released when this fragment is destroyed.
        PhotoPicker.getInstance().onDestroy();
    }

}
