/*
 * Lets a student pick published lesson slots from a teacher's weekly grid and book them. When the
 * booking fails with one of two error statuses, the student is sent to a recharge screen. onCreate
 * asks the presenter for weeks. showWeeks puts them on the header and passes teacher, instrument
 * id and the header's weeks to presenter.submitCourse; results come back through showIdentityType
 * and showPublishLists. Tapping a slot toggles its selected flag under the rules in the item
 * listener. Submitting collects the selected open slots into a comma-separated id string for
 * presenter.checkCourseConflict, and the outcome is reported through showMakeCourseSuccess or
 * showMakeCourseError.
 */
package com.android.audiolive.student.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.main.view.PublishCourseHeaderView;
import com.android.audiolive.molde.SpaceDecoration;
import com.android.audiolive.recharge.ui.activity.RechargeLiteActivity;
import com.android.audiolive.room.ui.activity.PostActionSuccessActivity;
import com.android.audiolive.student.adapter.MakeCoursesAdapter;
import com.android.audiolive.student.bean.MakeCourseResult;
import com.android.audiolive.student.contract.MakeCourseContract;
import com.android.audiolive.student.presenter.MakeCoursePresenter;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.StatusBarUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约排课（课程下单）
 */
public class MakeCourseActivity extends BaseActivity<MakeCoursePresenter> implements MakeCourseContract.MakeCourseView {

    private TextView masterTeacherTab;
    private TextView assistantTeacherTab;
    /**
     * Header row above the grid holding the week tabs; it is disabled here, and its tab clicks
     * only log.
     */
    private PublishCourseHeaderView headerView;
    private MakeCoursesAdapter courseAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Both values come from the launching intent: teacher goes into the slot query, and
     * instrumentId goes into both the slot query and the conflict check.
     */
    private String teacher;
    private String instrumentId;

    private static final String TAG = "MakeCourseActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Full-screen mode is requested before super.onCreate runs, ahead of the base class's own
        // setup.
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_course);
        StatusBarUtils.getInstance().setStatusBarMode(true, (Activity) getContext());
        presenter = new MakeCoursePresenter();
        presenter.attachView(this);
        presenter.loadWeeks();
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void initViews() {
        View statusBarView = findViewById(R.id.statusbar_view);
        // Sizes the spacer view to the status bar height reported by ScreenUtils.
        statusBarView.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        // Below API 23, where the status bar icons cannot be made dark, the spacer gets a fixed
        // grey fill.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarView.setBackgroundColor(Color.parseColor("#777777"));
        }
        View.OnClickListener onclickLister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.btn_zhulian:
                        // The two tabs are kept mutually exclusive: selecting one clears the
                        // other.
                        assistantTeacherTab.setSelected(false);
                        masterTeacherTab.setSelected(true);
                        break;
                    case R.id.btn_peilian:
                        masterTeacherTab.setSelected(false);
                        assistantTeacherTab.setSelected(true);
                        break;
                    case R.id.btn_submit:
                        submitSelectedCourses();
                        break;
                }
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(onclickLister);
        masterTeacherTab = (TextView)findViewById(R.id.btn_zhulian);
        assistantTeacherTab = (TextView) findViewById(R.id.btn_peilian);
        masterTeacherTab.setOnClickListener(onclickLister);
        assistantTeacherTab.setOnClickListener(onclickLister);
        findViewById(R.id.btn_submit).setOnClickListener(onclickLister);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Seven columns per row, with a spacing decoration of 3.5 dp converted to pixels.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 7, 1, false));
        recyclerView.addItemDecoration(new SpaceDecoration(ScreenUtils.getInstance().dpToPx(3.5f)));
        courseAdapter = new MakeCoursesAdapter(null);
        headerView = new PublishCourseHeaderView(this);
        headerView.setEnable(false);
        headerView.setOnTabClickListener(new PublishCourseHeaderView.OnTabClickListener() {
            @Override
            public void onTabClick(View v, WeekInfo info) {
                LogUtil.debug(TAG, "onClick-->weekInfo:" + info.toString());
            }
        });
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each cell carries its PublishInto as its tag. Only slots that have a course, a
                // start time not before now and a state other than "1" or "2" can be toggled. The
                // start time is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds.
                if (view.getTag() != null) {
                    PublishInto info = (PublishInto) view.getTag();
                    if(info.getCourseInfo() == null){
                        ToastUtils.showToast("只能预约老师已发布的课时！");
                        return;
                    } else {
                        long start_time = info.getStart_time();
                        if(start_time < System.currentTimeMillis()){
                            ToastUtils.showToast("不能预约已过期的课时！");
                            return;
                        } else {
                            CourseInfo course = info.getCourseInfo();
                            //state 课时状态 0：未预约；1：已预约；2：结束；
                            String state = course.getState();
                            if("1".equals(state)){
                                ToastUtils.showToast("该课时已被预约！");
                                return;
                            } else if("2".equals(state)){
                                ToastUtils.showToast("该课时已被预约并完成！");
                                return;
                            } else{
                                // The selection is stored on the PublishInto itself, so it lasts
                                // until setNewData replaces the list; the whole grid is redrawn
                                // after each toggle.
                                info.setSelected(!info.isSelected());
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        courseAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(courseAdapter);

        Intent _intent = getIntent();
        teacher = _intent.getStringExtra("teacher");
        instrumentId = _intent.getStringExtra("instrument_id");
        LogUtil.debug(TAG, "Identity:" + teacher +",Instrument_id:" + instrumentId);
        // The second tab starts selected; showIdentityType may later reveal the first tab's
        // button.
        assistantTeacherTab.setSelected(true);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.loadWeeks();
                }
            }
        });

        //用户头像、昵称
        String avatar = _intent.getStringExtra("avatar");
        String nickname = _intent.getStringExtra("nickname");
        TextView nicknameView = (TextView) findViewById(R.id.tv_nickname);
        nicknameView.setText(nickname);
        ImageView userIconView = (ImageView)findViewById(R.id.ic_user_avatar);
        ImageLoader2.getInstance().loadHead(userIconView, avatar);
    }



    @Override
    protected void onRefresh() {
        super.onRefresh();
        if(presenter != null){
            presenter.loadWeeks();
        }
    }

    /**
     * 提交选中的课时，供用户预约
     */
    private void submitSelectedCourses() {
        // Walks every row and collects ids only from slots that have a course, are in state "0"
        // and are selected; rows in other states are logged and skipped even if still flagged. Ids
        // are joined with commas and the trailing comma is removed, e.g. slots 12 and 15 give
        // "12,15". With nothing selected, no request is made.
        if(presenter != null){
            List<PublishInto> datas = courseAdapter.getData();
            StringBuilder builder = new StringBuilder();
            List<PublishInto> courses = new ArrayList<>();
            for(int i = 0 ; i < datas.size(); i++){
                PublishInto info = datas.get(i);
                if(info.getCourseInfo() != null){
                    CourseInfo course = info.getCourseInfo();
                    //state 课时状态 0：未预约；1：已预约；2：结束；
                    String state = course.getState();
                    if(!state.equals("0")){
                        LogUtil.debug(TAG, "已被预约、使用后的课时不可再次被预约");
                        continue;
                    }
                    if(info.isSelected()){
                        builder.append(course.getId());
                        builder.append(",");
                    }
                }
            }
            //打印待预约的课时列表
            for(PublishInto info : courses){
                LogUtil.debug(TAG, "预约课时：日期："+info.getDay() + ",星期："+info.getWeek()+",课时:"+info.getName() + ",类别："+ (info.getType().equals("1")?"主课":"陪练"));
            }
            String courseIds = builder.toString();
            if(courseIds.endsWith(",")){
                courseIds = courseIds.substring(0, courseIds.length()-1);
            }
            if(TextUtils.isEmpty(courseIds)){
                LogUtil.debug(TAG,"暂无需要预约的课时");
            } else {
                LogUtil.debug(TAG,"预约课时列表：" + courseIds);
                //courseIds：要预约的课时id，逗号分隔；instrumentId：乐器id；
                presenter.checkCourseConflict(courseIds, instrumentId);
            }
        }
    }

    @Override
    public void initData(){}

    @Override
    public void complete(){}

    @Override
    public void showErrorView(String status, String error) {
        if(refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        ToastUtils.showToast(error);
    }

    @Override
    public void showLoadingView(String curUrl) {
        // Key "0" shows the pull-to-refresh spinner and key "1" shows the booking progress dialog;
        // other keys show nothing.
        if(curUrl.equals("0")){
            if(null != refreshLayout && !refreshLayout.isRefreshing()){
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        } else {
            if("1".equals(curUrl)){
                showProgressDialog("预约中,请稍后...");
            }
        }
    }

    @Override
    public void showWeeks(List<WeekInfo> weeks) {
        if(headerView != null){
            // The weeks passed on to the slot query are read back from the header after setTabs
            // has stored the new list.
            headerView.setTabs(weeks);
        }
        if(presenter != null){
            presenter.submitCourse(teacher, instrumentId, headerView.getTabWeeks());
        }
    }

    @Override
    public void showIdentityType(String identityType) {
        LogUtil.debug(TAG, "showIdentityType--1");
        if(isFinishing()){
            return;
        }
        // Only identity type "1" hides the user info block and shows the tab row and the first tab
        // button; other values leave the layout unchanged.
        if("1".equals(identityType)){
            findViewById(R.id.user_layout).setVisibility(View.GONE);
            findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_zhulian).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPublishLists(List<PublishInto> lists) {
        if(isFinishing()){
            return;
        }
        if(null != refreshLayout && refreshLayout.isRefreshing()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        if(courseAdapter != null){
            courseAdapter.setNewData(lists);
            // A 62 dp blank footer is added only once; the footer-count check stops repeated
            // refreshes from stacking more footers.
            if(courseAdapter.getFooterLayoutCount() == 0){
                View footerView = new View(this);
                footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(62.0f)));
                courseAdapter.addFooterView(footerView);
            }
        }
    }

    @Override
    public void showMakeCourseSuccess(MakeCourseResult data) {
        if(isFinishing()){
            return;
        }
        // The dialog is closed and this screen finished before the confirmation screen starts, so
        // going back from it does not return to the booking grid.
        closeProgressDialog();
        finish();
        LiveController.startActivityWithExtras(PostActionSuccessActivity.class.getCanonicalName(),
                "title", "提交成功", "content", "恭喜您预约成功!");
    }

    @Override
    public void showMakeCourseError(String status, String error) {
        if(isFinishing()){
            return;
        }
        closeProgressDialog();
        ToastUtils.showToast(error);
        // For statuses 9019 and 9020, the recharge screen is opened with request code 99 after the
        // error toast.
        if("9019".equals(status) || "9020".equals(status)){
            Intent intent = new Intent(getContext(), RechargeLiteActivity.class);
            startActivityForResult(intent, 99);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 for request 99 resubmits at once; the selected flags are still on the
        // adapter's rows, so the same slots are collected again.
        if(requestCode == 99 && 100 == resultCode){
            //充值成功，自动购买
            LogUtil.debug(TAG, "充值成功，自动购买");
            submitSelectedCourses();
        }
    }

    @Override
    public void onDestroy() {
        // After the base onDestroy, the header gets its own teardown call and any running spinner
        // is stopped.
        super.onDestroy();
        if(headerView != null){
            headerView.onDestroy();
        }
        if(refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

}
