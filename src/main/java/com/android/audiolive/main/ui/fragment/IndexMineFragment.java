/*
 * Runs the "mine" tab. It shows a pull-to-refresh list of MineItem rows, with a header for the
 * user's info and avatar and an empty footer for spacing. MinePresenter (held in presenter2) loads
 * the rows and login info, and hands them back through the MineView callbacks showMineItems,
 * showLoginInfo, showLoadingView and showErrorView. Row clicks open screens, dialogs or requests
 * based on each row's MineItem type. Three chains of async UserSession/IMManager calls handle
 * going online or offline, re-logging into IM, and changing the avatar. Each chain shows a
 * progress dialog first and closes it in the callback, guarded by isFinishing().
 */
package com.android.audiolive.main.ui.fragment;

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

import com.android.audiolive.AudioApplication;
import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.bean.PermissionModel;
import com.android.audiolive.listener.ActionCallback;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.IMManager;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.main.api.MineContract;
import com.android.audiolive.main.adapter.IndexMineAdapter;
import com.android.audiolive.main.presenter.MinePresenter;
import com.android.audiolive.main.bean.LiveSetTab;
import com.android.audiolive.main.bean.MineItem;
import com.android.audiolive.main.bean.OnlineSetting;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.main.ui.activity.PermissionGainActivity;
import com.android.audiolive.main.ui.activity.SettingActivity;
import com.android.audiolive.main.ui.activity.ShareActivity;
import com.android.audiolive.main.ui.dialog.LiveTeachSettingDialog;
import com.android.audiolive.main.ui.dialog.NetCheckDialog;
import com.android.audiolive.main.view.IndexMineHeaderView;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.ui.activity.CollectCoursesActviity;
import com.android.audiolive.student.ui.activity.FollowTeachersActivity;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.audiolive.upload.manager.UploadManager;
import com.android.audiolive.upload.callback.UploadTaskListener;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.PhotoSelectUtil;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;
import com.android.comlib.view.IndexLinLayoutManager;
import com.android.comlib.view.SwitchButton;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IndexMineFragment extends BaseFragment<MinePresenter> implements MineContract.MineView {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in initViews with no data, so the list stays empty until showMineItems supplies
     * rows; every later use is null-checked.
     */
    private IndexMineAdapter adapter;
    private IndexMineHeaderView headerView;
    /**
     * Null until onViewCreated builds it, which is why every refresh trigger (pull, lazy load,
     * resume) checks it for null before calling it.
     */
    private MinePresenter presenter2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_mine;
    }

    @Override
    protected void initViews() {
        // Wires up the spinner, list, header, footer and both click listeners, and attaches the
        // adapter to the RecyclerView as the last step.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts only when presenter2 exists and isRequesting() returns false. In
                // every other case the spinner is stopped at once, so the pull gesture never
                // leaves it spinning with no request behind it.
                if (presenter2 != null && !presenter2.isRequesting()) {
                    presenter2.refreshMineItems();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new IndexMineAdapter(null);

        headerView = new IndexMineHeaderView(getContext());
        headerView.setHeaderClickListener(new IndexMineHeaderView.HeaderClickListener() {
            @Override
            public void onUserIconClick(View view) {
                // The permission request for a new avatar goes only through MainActivity; in any
                // other host the click does nothing. Each permission has its own request code
                // (100, 101, 102) so the results can be told apart.
                if (getActivity() instanceof MainActivity) {
                    PermissionModel modelR =
                            new PermissionModel(Manifest.permission.READ_EXTERNAL_STORAGE, "更换头像需要读写本地存储权限", 100);
                    PermissionModel modelW =
                            new PermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE, "更换头像需要读写本地存储权限", 101);
                    PermissionModel modelC =
                            new PermissionModel(Manifest.permission.CAMERA, "更换头像需要照相机权限", 102);
                    ((MainActivity) getActivity()).requstPermissions(new PermissionModel[]{modelR, modelW, modelC});
                }
            }

            @Override
            public void onServiceClick(View view) {
                // Keys and values alternate in the extras passed after the class name, here a
                // title and the message page URL.
                LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "消息", "url", ApiUrls.getInstance().getMessageUrl());
            }
        });
        adapter.addHeaderView(headerView);

        // The footer is a plain, empty view 80dp tall; its only job is to leave blank space under
        // the last row.
        View footer = new View(getActivity());
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPxInt(80)));
        adapter.addFooterView(footer);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on a row's root view are handled. The switch is looked up inside
                // that row, so rows without one have a null switch and the click is ignored.
                switch (view.getId()) {
                    case R.id.item_root_view:
                        SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.setting_switch_btn);
                        if (switchButton != null) {
                            toggleOnlineStatus(switchButton);
                        }
                        break;
                }

            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without a tag are ignored; a row's tag is cast to MineItem and its type
                // picks the action. Any type not listed here, such as 2, falls to default and does
                // nothing.
                if (view.getTag() != null) {
                    switch (((MineItem) view.getTag()).getType()) {
                        case 1:
                            LiveController.startClass(ShareActivity.class.getCanonicalName());
                            break;
                        case 3:
                            // Calls need a valid IM login, so offer to log in again first
                            if (!IMManager.getInstance().isLoggedIn()) {
                                ConfirmDialog.create(getContext()).setTitleText("登录状态异常")
                                        .setContentText("检测到登录状态异常，异常状态下无法正常拨打、接听视频通话！请重新登录！")
                                        .setSubmitText("重新登录").setCancelText("关闭")
                                        .setCancelableFlag(false)
                                        .setCanceledOnTouchOutsideFlag(false)
                                        .setCallback(new ConfirmDialog.ConfirmCallback() {
                                            @Override
                                            public void onSubmit() {
                                                login();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        }).show();
                            } else {
                                NetCheckDialog.create(getActivity()).show();
                            }
                            break;
                        case 4:
                            // Keys are given in a different order here (url before title), but
                            // each key still sits next to its own value.
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "url", UserSession.getInstance().getChatUrl(), "title", "在线客服");
                            break;
                        case 5:
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "意见反馈", "url", ApiUrls.getInstance().getFeedbackUrl());
                            break;
                        case 6:
                            LiveController.startClass(SettingActivity.class.getCanonicalName());
                            break;
                        case 7:
                            LiveController.startClass(FollowTeachersActivity.class.getCanonicalName());
                            break;
                        case 8:
                            LiveController.startClass(CollectCoursesActviity.class.getCanonicalName());
                            break;
                        case 9:
                            Intent intent = new Intent(getContext(), UploadMusicCourseActivity.class);
                            startActivity(intent);
                            break;
                        case 11:
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "关于我们", "url", ApiUrls.getInstance().getAboutUsUrl());
                            break;
                        case 10:
                            // The dialog stays up until requestHistory reports back; on success
                            // the permission screen opens with the enter action, and on failure
                            // the server's message is shown as a toast.
                            showProgressDialog("检查入驻状态中...");
                            UserSession.getInstance().requestHistory(new DataContract.DataCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        LiveController.startActivityWithExtras(PermissionGainActivity.class.getCanonicalName(), new String[]{"action", "intent_tearcher_enter"});
                                    }
                                }

                                @Override
                                public void onFailure(String errCode, String errMsg) {
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        ToastUtils.showToast(errMsg);
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts an IM account login. On success it just closes the dialog and shows a toast. On
     * error, the dialog's retry calls login() again, with no limit on attempts; the other button
     * logs out of UserSession and then calls MainActivity.loginOut(), in that order.
     */
    private void login() {
        showProgressDialog("登录中...");
        IMManager.getInstance().initAccount(new ActionCallback() {
            @Override
            public void onSuccess() {
                closeProgressDialog();
                ToastUtils.showToast("已登录");
            }

            @Override
            public void onError(final int code, final String info) {

                // The dialog is closed before the isFinishing() check, so it is dismissed even
                // when no failure dialog can be shown.
                closeProgressDialog();
                if (!isFinishing()) {
                    ConfirmDialog.create(getContext()).setTitleText("登录失败")
                            .setContentText("登录失败，错误码：" + code + ",错误信息：" + info)
                            .setSubmitText("重试").setCancelText("切换账号")
                            .setCancelableFlag(false)
                            .setCanceledOnTouchOutsideFlag(false)
                            .setCallback(new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onSubmit() {
                                    login();
                                }

                                @Override
                                public void onCancel() {
                                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                                        MainActivity mainActivity = (MainActivity) getActivity();
                                        UserSession.getInstance().logout();
                                        mainActivity.loginOut();
                                    }
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Avatar pipeline, one step after another: pick and clip a photo to a circle, upload the
     * cropped file under "images/avatars/", send the first uploaded path to queryByCode, then show
     * the new avatar in the header. Each step starts only inside the previous step's success
     * callback.
     */
    public void changeAvatar() {
        PhotoSelectUtil.getInstance().setActivity(getActivity()).setClipCircle(true).setNoClip(false).setCallback(new PhotoSelectUtil.PhotoCallback() {
            @Override
            public void onSuccess(final File cutFile) {
                LogUtil.debug("BaseFragment", "selectedPhotoApplyHead-->onOutFile-->:" + cutFile.getAbsolutePath());
                UploadManager.getInstance(getActivity()).setListener(new UploadTaskListener() {
                            @Override
                            public void onStart() {
                                LogUtil.debug("BaseFragment", "onStart-->:");
                            }

                            @Override
                            public void onBytesSent(long progress) {
                                LogUtil.debug("BaseFragment", "onProgress-->progress:" + progress);
                            }


                            @Override
                            public void onSuccess(final UploadObjectInfo objectInfo, String objectName) {
                                LogUtil.debug("BaseFragment", "onSuccess-->MSG:" + objectName + ",PATH:" + objectInfo.getPath().get(0) + ",HOST:" + objectInfo.getHost());
                                // Only the first entry of getPath() is used. If it is empty, or
                                // the host is finishing, nothing more happens and no progress
                                // dialog is opened.
                                if (!TextUtils.isEmpty(objectInfo.getPath().get(0)) && !isFinishing()) {
                                    showProgressDialog("更新头像中,请稍后...");
                                    UserSession.getInstance().queryByCode(objectInfo.getPath().get(0), new DataContract.DataCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            // UploadManager.onDestroy() runs in both the success
                                            // and the failure callback, before the isFinishing()
                                            // check, so the upload manager is released even if the
                                            // screen is gone.
                                            UploadManager.getInstance(getActivity()).onDestroy();
                                            if (!isFinishing()) {
                                                closeProgressDialog();
                                                ToastUtils.showToast("修改成功");
                                                if (headerView != null) {
                                                    // The avatar URL is the upload host joined with the
                                                    // value queryByCode returns. For example, host "H/"
                                                    // and data "a.png" give "H/a.png".
                                                    headerView.setUserAvatar(objectInfo.getHost() + data);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errCode, String errMsg) {
                                            UploadManager.getInstance(getActivity()).onDestroy();
                                            if (!isFinishing()) {
                                                closeProgressDialog();
                                                ToastUtils.showToast(errMsg);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onServerError(int errorCode, String errorMsg) {
                                LogUtil.debug("BaseFragment", "onFail-->code:" + errorCode + ",errorMsg:" + errorMsg);
                                // An upload error only shows a toast; no progress dialog has been
                                // opened at this stage, so there is none to close.
                                ToastUtils.showToast("头像上传失败");
                            }
                        }).upload(cutFile.getAbsolutePath(), "images/avatars/");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.debug("BaseFragment", "onError-->code:" + errorCode + ",errorMsg:" + errorMsg);
                ToastUtils.showToast(errorMsg);
            }
        }).start();
    }

    /**
     * Acts only when type2 is not "0"; with "0" the user is told to verify as a teacher first and
     * nothing is sent.
     */
    private void toggleOnlineStatus(final SwitchButton switchButton) {
        String type2 = UserSession.getInstance().getType2();
        if (type2.equals("0")) {
            ToastUtils.showToast("请先认证教师身份！");
            return;
        }
        // Checked switch means online: go offline; otherwise pick course times before going online
        if (switchButton.isChecked()) {
            // Going offline calls requestProfile. The switch is unchecked only after success; on
            // failure it stays checked and the error message is shown.
            showProgressDialog("设置为离线中,请稍后...");
            UserSession.getInstance().requestProfile(new DataContract.DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (!isFinishing()) {
                        closeProgressDialog();
                        if (switchButton != null) {
                            switchButton.setChecked(false);
                        }
                    }
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    if (!isFinishing()) {
                        closeProgressDialog();
                        ToastUtils.showToast(errMsg);
                    }
                }
            });
        } else {
            // Going online first fetches the online settings. The course dialog opens only if the
            // result is an OnlineSetting; any other result just closes the progress dialog and
            // leaves the switch off.
            showProgressDialog("检查在线状态中,请稍后...");
            UserSession.getInstance().requestFeed(new DataContract.DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (!isFinishing()) {
                        closeProgressDialog();
                        if (data != null && data instanceof OnlineSetting) {
                            OnlineSetting setting = (OnlineSetting) data;
                            publishCourse(setting, switchButton);
                        }
                    }

                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    if (!isFinishing()) {
                        closeProgressDialog();
                        ToastUtils.showToast(errMsg);
                    }
                }
            });
        }
    }

    /**
     * The setting's type decides the tabs. "1" gives two tabs with ids "1" and "2"; any other
     * value gives only the tab with id "2". The switch turns on only after queryPair succeeds, so
     * a cancelled dialog or a failed publish leaves it off.
     */
    private void publishCourse(OnlineSetting setting, final SwitchButton switchButton) {
        List<LiveSetTab> tabs = new ArrayList<>();
        if ("1".equals(setting.getType())) {
            tabs.add(new LiveSetTab("1", "主课"));
            tabs.add(new LiveSetTab("2", "陪练"));
        } else {
            tabs.add(new LiveSetTab("2", "陪练"));
        }
        LiveTeachSettingDialog.create(getActivity()).setTabs(tabs).setSubmitListener(new LiveTeachSettingDialog.OnTeachSettingListener() {
            @Override
            public void onTeachSettingSubmit(String mainCount, String subCount) {
                // Both counts come from the dialog as strings and go to queryPair unchanged, main
                // count first.
                LogUtil.debug("BaseFragment", "selected-->zCourseTime:" + mainCount + ",pCourseTime:" + subCount);
                showProgressDialog("发布课时中...");
                UserSession.getInstance().queryPair(mainCount, subCount, new DataContract.DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.showToast("在线直播课程发布成功");
                            if (switchButton != null) {
                                switchButton.setChecked(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.showToast(errMsg);
                        }
                    }
                });

            }
        }).show();
    }

    /**
     * Lazy loading uses the same guard as pull-to-refresh, so nothing loads while presenter2 is
     * null or requesting.
     */
    @Override
    public void onLazyLoad() {
        if (presenter2 != null && !presenter2.isRequesting()) {
            presenter2.refreshMineItems();
        }
    }

    /**
     * presenter2 is created here rather than in initViews. setView comes first so that results
     * from fetchMineItems and refreshMineItems, called in that order, have a view to report to.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter2 = new MinePresenter();
        presenter2.setView(this);
        presenter2.fetchMineItems();
        presenter2.refreshMineItems();
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errCode, String errMsg) {
        // On error the spinner just stops; rows already shown stay in place.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadingView() {
        // Checking isRefreshing() first avoids restarting the spinner when a pull gesture has
        // already started it.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

    }

    @Override
    public void showMineItems(List<MineItem> mineItems) {
        if (adapter != null) {
            // setNewData replaces the whole row list rather than appending to it.
            adapter.setNewData(mineItems);
        }
    }

    @Override
    public void showLoginInfo(LoginInfo loginInfo) {
        // Login info marks the end of a refresh, so the spinner stops here, the header is filled
        // and every row is rebound to reflect the new user state.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (headerView != null) {
            headerView.setUserInfo(loginInfo);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerView != null) {
            headerView.onResume();
        }
        // The application-wide flag is cleared only when a refresh actually starts. If presenter2
        // is missing or busy, the flag stays set and the next onResume tries again.
        if (AudioApplication.getInstance().isCheeckedOnLine()) {
            if (presenter2 != null && !presenter2.isRequesting()) {
                AudioApplication.getInstance().setCheeckedOnLine(false);
                presenter2.refreshMineItems();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared PhotoSelectUtil instance this fragment set up in changeAvatar.
        PhotoSelectUtil.getInstance().onDestroy();
    }
}
