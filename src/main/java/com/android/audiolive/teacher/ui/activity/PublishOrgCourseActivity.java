/*
 * Screen where an institution teacher picks one future time slot from a seven-column weekly grid
 * and publishes it. Loading runs through the presenter. showWeeks fills the header tabs and
 * requests that week's slots. showPublishLists then replaces the grid data and clears the
 * selection flag. Taps keep at most one slot selected, tracked by the adapter's selectedIndex
 * flag, and the publish button turns the selected slot's start time into a string for
 * presenter.publish. When an order arrives in showOrgOlderInfo, a positive agency fee routes to
 * recharge first. The success screen opens after recharge returns result 100, or at once when no
 * fee is due.
 */
package com.android.audiolive.teacher.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.main.view.PublishCourseHeaderView;
import com.android.audiolive.molde.SpaceItemDecoration;
import com.android.audiolive.recharge.bean.OrgOlder;
import com.android.audiolive.recharge.ui.activity.RechargeOrgActivity;
import com.android.audiolive.teacher.contract.PublishOrgCourseContract;
import com.android.audiolive.teacher.adapter.PublishOrgCoursesAdapter;
import com.android.audiolive.teacher.presenter.PublishOrgCoursePresenter;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.StatusBarUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ConfirmDialog;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 机构老师发布课程
 */

public class PublishOrgCourseActivity extends BaseActivity<PublishOrgCoursePresenter> implements PublishOrgCourseContract.PublishCourseView {
    private static final String TAG = "PublishCourseActivity";

    private PublishCourseHeaderView headerView;
    private PublishOrgCoursesAdapter publishAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private String courseType = "2";
    private boolean requestEnded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        // An absent or empty course_type extra falls back to "2", so courseType is never empty
        // once onCreate has run.
        courseType = getIntent().getStringExtra("course_type");
        if (TextUtils.isEmpty(courseType)) {
            courseType = "2";
        }
        setContentView(R.layout.activity_publish_orgcourse);
        StatusBarUtils.getInstance().setStatusBarLightMode(true, (Activity) getContext());

        presenter = new PublishOrgCoursePresenter();
        presenter.attachView(this);
        // The first load happens here. onRefresh, the pull-to-refresh listener and
        // showUnPublishSuccess repeat the same call.
        presenter.loadData();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (null != presenter) {
            presenter.loadData();
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        View statusBarView = findViewById(R.id.statusbar_view);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // Sizes the placeholder view to the measured status bar height, so the content below
        // starts under the bar.
        layoutParams.height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        // On API 22 and below the status bar gets a solid grey fill. The light-mode call cannot
        // darken the icons there, since light status bar icons exist only from API 23.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            statusBarView.setBackgroundColor(Color.parseColor("#777777"));
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;

                    case R.id.btn_publish:
                        publishCourse();
                        break;
                }
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(listener);
        findViewById(R.id.btn_publish).setOnClickListener(listener);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Seven equal columns, so each grid row holds seven slots.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 7, GridLayoutManager.VERTICAL, false));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(
                ScreenUtils.getInstance().dp2px(3.5f));
        recyclerView.addItemDecoration(itemDecoration);
        // Starts with no data; showPublishLists supplies the list later.
        publishAdapter = new PublishOrgCoursesAdapter(null);
        headerView = new PublishCourseHeaderView(this);
        // Tab clicks on the header are only logged here; they do not trigger a reload.
        headerView.setEnable(false);
        headerView.setOnTabClickListener(new PublishCourseHeaderView.OnTabClickListener() {
            @Override
            public void onTabClick(View view, WeekInfo weekInfo) {
                LogUtils.d(TAG, "onClick-->weekInfo:" + weekInfo.toString());
            }
        });
        publishAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each item view's tag is expected to carry its PublishInto, and taps on untagged
                // views are ignored.
                Object tag = view.getTag();
                if (tag != null) {
                    PublishInto publish = (PublishInto) tag;
                    // selectedIndex works as a flag: 1 when a slot is selected, 0 when none is.
                    // While one is selected, only tapping that same slot clears it and taps on
                    // other slots do nothing, so at most one slot is selected at a time.
                    if (publishAdapter.getSelectedIndex() > 0) {
                        LogUtils.d(TAG, "onItemClick-->有选中的课程");
                        if (publish.isSelected()) {
                            publish.setSelected(false);
                            publishAdapter.setSelectedIndex(0);
                            publishAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Checks run in this order against milliseconds since the epoch: a past
                        // start is expired, a slot with a course already attached cannot be
                        // published twice, and a slot within the next hour is refused. Example: at
                        // 10:00 a 10:30 slot is refused. An 11:00 slot passes, because 11:00 is
                        // not less than now plus 3,600,000 ms.
                        long startTime = publish.getStart_time();
                        long nowTime = System.currentTimeMillis();
                        if (startTime < nowTime) {
                            ToastUtils.showToast("此课时已失效！");
                        } else if (publish.getCourseInfo() != null) {
                            ToastUtils.showToast("不能重复发布！");
                        } else if (startTime < (nowTime + 60 * 60 * 1000)) {
                            ToastUtils.showToast("请发布一小时以后的课程");
                        } else {
                            if (publish.isSelected()) {
                                publish.setSelected(false);
                                publishAdapter.setSelectedIndex(0);
                            } else {
                                publish.setSelected(true);
                                publishAdapter.setSelectedIndex(1);
                            }
                            publishAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        publishAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(publishAdapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != presenter) {
                    presenter.loadData();
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        // Clears both loading indicators, the publish or cancel progress dialog and the refresh
        // spinner, before showing the error message.
        closeProgressDialog();
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
        ToastUtils.showToast(errorMsg);
    }

    @Override
    public void showLoadingView(String loadingType) {
        // Loading types: "0" is a list load and shows the pull-to-refresh spinner. "1" is a
        // publish and "2" is a cancellation, and both show a blocking progress dialog. Any other
        // value shows nothing.
        if (loadingType.equals("0")) {
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }
        } else if ("1".equals(loadingType)) {
            showProgressDialog("发布中,请稍后...");
        } else if ("2".equals(loadingType)) {
            showProgressDialog("取消中,请稍后...");
        }
    }

    @Override
    public void showWeeks(List<WeekInfo> weekInfos) {
        if (null != headerView) {
            // Tabs are set first, so getTabWeeks returns the weeks just received when the slot
            // request is made.
            headerView.setTabs(weekInfos);
        }
        if (null != presenter) {
            presenter.loadWeeks(headerView.getTabWeeks());
        }
    }

    @Override
    public void showPublishLists(List<PublishInto> publishs, boolean requestSuc) {
        // Callbacks that arrive after the activity has begun finishing are dropped, so no views or
        // toasts are touched.
        if (isFinishing()) {
            return;
        }
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
        closeProgressDialog();
        if (publishAdapter != null) {
            // The new list holds fresh items, so the flag is reset to match. A stale 1 would
            // otherwise make every tap on an unselected slot do nothing.
            publishAdapter.setSelectedIndex(0);
            publishAdapter.setNewData(publishs);
            // The 62dp blank footer is added only once; the count check stops each reload from
            // stacking another spacer.
            if (publishAdapter.getFooterLayoutCount() == 0) {
                View footerView = new View(PublishOrgCourseActivity.this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dp2px(62));
                footerView.setLayoutParams(layoutParams);
                publishAdapter.addFooterView(footerView);
            }
        }
        // The list is refreshed in either case; only a true requestSuc adds the success toast.
        if (requestSuc) {
            ToastUtils.showToast("发布成功！");
        }
    }

    @Override
    public void showPublisError(String errorCode, String errorMsg) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        ToastUtils.showToast(errorMsg);
    }

    @Override
    public void showUnPublishSuccess() {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        // After a cancellation the list is reloaded to reflect it.
        if (null != presenter) {
            presenter.loadData();
        }
    }

    private void showCancelDialog(final String courseTime) {
        ConfirmDialog.create(this)
                .setTitleText("取消课时")
                .setContentText("确定要取消此节已发布的课时吗？")
                .setCancelText("再想想")
                .setSubmitText("确定")
                .setSubmitColor(Color.parseColor("#47BBB0"))
                .setCancelableFlag(false)
                .setCanceledOnTouchOutsideFlag(false)
                .setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onSubmit() {
                        if (null != presenter) {
                            presenter.cancelPublish(courseTime);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    private void publishCourse() {
        if (null == presenter || null == headerView) {
            return;
        }
        // Takes the first selected item in list order, which is the one slot the user picked.
        // courseTime stays null when nothing is selected, and the empty check below catches that.
        String courseTime = null;
        List<PublishInto> publishs = publishAdapter.getData();
        for (int i = 0; i < publishs.size(); i++) {
            PublishInto publish = publishs.get(i);
            if (publish.isSelected()) {
                courseTime = FileNameUtils.getInstance().formatTime(publish.getStart_time());
                // The last three characters of the formatted start time are cut off before the
                // value goes to the presenter.
                courseTime = courseTime.substring(0, courseTime.length() - 3);
                break;
            }
        }
        if (TextUtils.isEmpty(courseTime)) {
            ToastUtils.showToast("请选择要发布的课时");
            return;
        }
        LogUtils.d(TAG, "publishCourse-->courseTime:" + courseTime);
        presenter.publish(courseTime);
    }

    @Override
    public void showIdentityType(String identity_type) {
        LogUtils.d(TAG, "showIdentityType--identityType:" + identity_type + ",isRequstEnd:" + requestEnded);
    }

    @Override
    public void showOrgOlderInfo(OrgOlder orgOlder) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        // The agency fee arrives as a string and is parsed to a number, and any positive amount
        // requires payment first. Example: a fee that parses to 30.5 opens RechargeOrgActivity,
        // while one that parses to 0 goes straight to the success screen.
        double agencfeeMonLong = FileNameUtils.getInstance().parseDouble(orgOlder.getAgency_fee());
        if (agencfeeMonLong > 0) {
            Intent intent = new Intent(this, RechargeOrgActivity.class);
            intent.putExtra("course_fee", orgOlder.getAgency_fee());
            intent.putExtra("order_sn", orgOlder.getOrder_sn());
            // Request code 99 is the value onActivityResult matches when recharge returns.
            startActivityForResult(intent, 99);
        } else {
            LiveController.startClass(PublishOrgSuccessActivity.class.getCanonicalName());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult-->支付成功");
        // Only a return from the recharge request (99) with result code 100 counts as paid. Any
        // other result leaves the user on this screen.
        if (requestCode == 99 && resultCode == 100) {
            LiveController.startClass(PublishOrgSuccessActivity.class.getCanonicalName());
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the header view's own resources and stops a spinner that is still showing.
        if (null != headerView) {
            headerView.onDestroy();
        }
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }
}
