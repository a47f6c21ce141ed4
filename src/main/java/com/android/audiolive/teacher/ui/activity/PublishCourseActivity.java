/*
 * A teacher screen for picking time slots on a weekly grid, publishing them, and cancelling
 * published ones. Loading is a chain: presenter.hideLoading calls showWeeks, which fills the
 * header tabs and asks the presenter for courses. The reply arrives in showPublishLists, which
 * replaces the grid data and recomputes minSelectableTime. Tapping a free slot toggles it, and
 * publishSelectedCourses turns the selections into comma-separated time lists. Edit mode exposes a
 * delete action that cancels a course and reruns the load chain. The selected tab decides the
 * type, "1" or "2", stamped on each newly selected slot.
 */
package com.android.audiolive.teacher.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.date.DateUtil;
import com.android.audiolive.main.view.PublishCourseHeaderView;
import com.android.audiolive.molde.SpaceDecoration;
import com.android.audiolive.teacher.adapter.PublishCoursesAdapter;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.audiolive.teacher.contract.PublishContract;
import com.android.audiolive.teacher.presenter.PublishCoursePresenter;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.StatusBarUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublishCourseActivity extends BaseActivity<PublishCoursePresenter> implements PublishContract.PublishView {
    private static final String TAG = "PublishCourseActivity";
    private TextView zhulianTab,peilianTab;
    private PublishCourseHeaderView headerView;
    private SwipeRefreshLayout refreshLayout;
    private PublishCoursesAdapter adapter;
    private TextView editButton;
    private ShapeTextView publishButton;
    /**
     * The earliest slot start that may be published or cancelled, reset from
     * DateUtil.getDateMillis(2) whenever a list is shown. It is 0 before the first list and after
     * onDestroy, and at 0 the checks against it always pass.
     */
    private long minSelectableTime;

    /**
     * The presenter gets its view before hideLoading, because hideLoading calls straight back into
     * showWeeks on this activity.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
            setFullScreen(true);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_publish_course);
            StatusBarUtils.getInstance().setStatusBarMode(true, (Activity) getContext());
            presenter = new PublishCoursePresenter();
            presenter.setView(this);
            presenter.hideLoading();
    }

    /**
     * Reruns the same week-then-courses chain as the first load.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (presenter != null) {
            presenter.hideLoading();
        }
    }

    @Override
    public void initData() {

    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        View top = findViewById(R.id.statusbar_view);
        // The spacer is sized to the status bar height so the content starts below the status bar.
        top.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        // Up to API 22 the status bar spacer gets a solid grey background: dark status bar icons
        // exist only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            top.setBackgroundColor(Color.parseColor("#777777"));
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.btn_edit:
                        setEditMode(true);
                        break;
                    // Selections made from now on take their type from the adapter, so this tab
                    // decides whether later picks go into zcourse ("1") or pcourse ("2").
                    case R.id.btn_zhulian:
                        peilianTab.setSelected(false);
                        zhulianTab.setSelected(true);
                        adapter.setType("1");
                        break;
                    case R.id.btn_peilian:
                        zhulianTab.setSelected(false);
                        peilianTab.setSelected(true);
                        adapter.setType("2");
                        break;
                    case R.id.btn_publish:
                        publishSelectedCourses();
                        break;
                }
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        zhulianTab= findViewById(R.id.btn_zhulian);
        peilianTab= findViewById(R.id.btn_peilian);
        editButton= findViewById(R.id.btn_edit);
        editButton.setOnClickListener(onClickListener);
        zhulianTab.setOnClickListener(onClickListener);
        peilianTab.setOnClickListener(onClickListener);
        publishButton = findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(onClickListener);

        RecyclerView recyclerCourses = findViewById(R.id.recycler_view);
        // A vertical grid with seven spans per row.
        recyclerCourses.setLayoutManager(new IndexGridLayoutManager(getContext(),7, RecyclerView.VERTICAL,false));
        recyclerCourses.addItemDecoration(new SpaceDecoration(ScreenUtils.getInstance().dpToPx(3.5f)));
        adapter = new PublishCoursesAdapter(null);
        headerView = new PublishCourseHeaderView(this);
        headerView.setEnable(false);
        headerView.setOnTabClickListener(new PublishCourseHeaderView.OnTabClickListener() {
            @Override
            public void onTabClick(View view, WeekInfo weekInfo) {
                LogUtil.debug(TAG,"onClick-->weekInfo:"+weekInfo.toString());
            }
        });
        // The "2" tab is selected by default; only showIdentityType makes the "1" tab visible.
        peilianTab.setSelected(true);
        adapter.setType("2");
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The slot's PublishInto is read from the delete button's tag; a button without a
                // tag does nothing.
                if(R.id.btn_detele==view.getId()&&view.getTag()!=null){
                    PublishInto into = (PublishInto) view.getTag();
                    // Slots starting before minSelectableTime cannot be cancelled. Otherwise a
                    // cancel request goes out only if the slot carries a CourseInfo, meaning it
                    // was already published.
                    if(into.getStart_time()<minSelectableTime){
                        ToastUtils.showToast("只能编辑两天后的课时！");
                    }else {
                        CourseInfo courseInfo = into.getCourseInfo();
                        if(courseInfo!=null){
                            LogUtil.debug(TAG,"onItemChildClick->courseid:"+courseInfo.getId());
                            if(presenter!=null){
                                presenter.showErrorMessage(courseInfo.getId());
                            }
                        }
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting is refused in edit mode. Otherwise a slot is rejected, in this order,
                // if it is already published, has already started, or starts before
                // minSelectableTime.
                if(PublishCourseActivity.this.adapter.getEditable()){
                    ToastUtils.showToast("编辑模式下无法发布课时！");
                }else {
                    if(view.getTag()!=null){
                        PublishInto into = (PublishInto) view.getTag();
                        if(into.getCourseInfo()!=null){
                            ToastUtils.showToast("不可以重复发布！");
                            return;
                        }
                        if(into.getStart_time()<System.currentTimeMillis()){
                            ToastUtils.showToast("此课时已失效！");
                            return;
                        }
                        if(into.getStart_time()<minSelectableTime){
                            ToastUtils.showToast("只能发布两天后的课时！");
                            return;
                        }
                        // Each tap flips the selection, so a second tap deselects. The current
                        // tab's type is stamped every time, and the whole list is redrawn.
                        into.setSelected(!into.isSelected());
                        into.setType(PublishCourseActivity.this.adapter.getType());
                        PublishCourseActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        adapter.addHeaderView(headerView);
        recyclerCourses.setAdapter(adapter);

        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(presenter!=null){
                    presenter.hideLoading();
                }
            }
        });
    }
    /**
     * Each call flips the mode rather than setting it. clickEditButton only gates the refresh
     * check: the edit button is refused while refreshing. showLoadingView passes false, and only
     * while the mode is on, so a reload always leaves edit mode.
     */
    private void setEditMode(boolean clickEditButton){
        if(clickEditButton&&refreshLayout.isRefreshing()){
            ToastUtils.showToast("请等待数据刷新完成后重试");
            return;
        }
        adapter.setEditable(!adapter.getEditable());
        editButton.setText(adapter.getEditable()?"完成":"编辑");
        // In edit mode the publish button is greyed and disabled, with a darker pressed colour.
        publishButton.setBackGroundColor(adapter.getEditable()? Color.parseColor("#999999"):Color.parseColor("#47BBB0"));
        publishButton.setBackGroundSelectedColor(adapter.getEditable()? Color.parseColor("#888888"):Color.parseColor("#24968b"));
        findViewById(R.id.btn_publish).setEnabled(!adapter.getEditable());
    }
    /**
     * Walks every slot in the adapter, skips published ones, and appends the start time of each
     * selected slot to the list for its type.
     */
    private void publishSelectedCourses(){
        if(presenter==null) return;
        if(headerView==null) return;
        List<PublishInto> intos = adapter.getData();
        StringBuilder zcourseTimes = new StringBuilder();
        StringBuilder pcourseTimes = new StringBuilder();
        List<PublishInto> selectedLists = new ArrayList<>();
        for (int i = 0; i < intos.size(); i++) {
            PublishInto into = intos.get(i);
            if(into.getCourseInfo()!=null){
                LogUtil.debug(TAG,"过滤已发布的");
                continue;
            }
            String date = FileNameUtils.getInstance().formatTime(into.getStart_time());
            // Only the first length-3 characters of the formatted time are sent; a 19-character
            // value sends 16.
            String timeStr = date.substring(0,date.length()-3);
            if(into.isSelected()){
                if(into.getType().equals("1")){
                    zcourseTimes.append(timeStr).append(",");
                }else {
                    pcourseTimes.append(timeStr).append(",");
                }
                selectedLists.add(into);
            }
        }
        // Nothing is sent when no slot is selected.
        if(TextUtils.isEmpty(zcourseTimes)&&TextUtils.isEmpty(pcourseTimes)) {
            ToastUtils.showToast("请选择要发布的课时");
            return;
        }
        for (PublishInto into:selectedLists){
            LogUtil.debug(TAG,"发布课时："+"日期："+into.getDay()+",星期："+into.getWeek()+",课时:"+into.getName()+",类别："+(into.getType().equals("1")?"主课":"陪练"));
        }
        String zcourse=zcourseTimes.toString();
        // Drops the trailing separator, so "a,b," becomes "a,b"; an empty list stays empty.
        if(zcourse.endsWith(",")){
            zcourse=zcourse.substring(0,zcourse.length()-1);
        }
        String pcourse=pcourseTimes.toString();
        if(pcourse.endsWith(",")){
            pcourse=pcourse.substring(0,pcourse.length()-1);
        }
        LogUtil.debug(TAG,"Z:"+zcourse+",P:"+pcourse+",zcourseTimes:"+zcourseTimes.toString()+",pcourseTimes:"+pcourseTimes.toString());
        // The header's current weeks are passed along so the publish reply is laid out on the same
        // week slots.
        presenter.showCourseInfo(zcourse,pcourse,headerView.getTabWeeks());
    }


    /**
     * Left empty; the spinner and dialog are closed in showPublishLists and in the error
     * callbacks.
     */
    @Override
    public void complete() {

    }

    /**
     * Handles list-load failures: it stops the pull-to-refresh spinner and shows the message. No
     * progress dialog is open on this path.
     */
    @Override
    public void showErrorView(String code, String msg) {
        if(refreshLayout!=null&&refreshLayout.isRefreshing()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        ToastUtils.showToast(msg);
    }

    @Override
    public void showLoadingView(String type) {
        if(type.equals("0")){
            // A reload leaves edit mode first, so fresh data never arrives while editing.
            if (adapter.getEditable()) {
                setEditMode(false);
            }
            if(refreshLayout!=null&&!refreshLayout.isRefreshing()){
                // Spinner changes are queued with post rather than applied directly; stopping the
                // spinner uses the same pattern.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        }else if("1".equals(type)){
            showProgressDialog("发布中,请稍后...");
        }else if("2".equals(type)){
            showProgressDialog("取消中,请稍后...");
        }
    }

    @Override
    public void showWeeks(List<WeekInfo> weekInfos) {
        if(headerView!=null)
            headerView.setTabs(weekInfos);
        if(presenter!=null){
            presenter.showWeekList(headerView.getTabWeeks());
        }
    }

    @Override
    public void showIdentityType(String type) {
        // Type "1" reveals the btn_zhulian tab; nothing here hides it again.
        if(!isFinishing()&&"1".equals(type)){
            findViewById(R.id.btn_zhulian).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPublishLists(List<PublishInto> intos, boolean success) {
        if(isFinishing()) return;
        if(refreshLayout!=null&&refreshLayout.isRefreshing()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        closeProgressDialog();
        if(adapter!=null){
            adapter.setNewData(intos);
            // The 62dp blank footer is added only once, however many times the list is replaced.
            if(adapter.getFooterLayoutCount()==0){
                View footer = new View(this);
                footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(62F)));
                adapter.addFooterView(footer);
            }
        }
        // Recomputed with every list, so the publish and cancel limits track the time of the
        // latest load.
        minSelectableTime= DateUtil.getInstance().getDateMillis(2);
        if(success) {
            ToastUtils.showToast("发布成功！");
        }
    }

    @Override
    public void showPublisError(String code, String msg) {
        if(isFinishing()) return;
        closeProgressDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    public void showUnPublishSuccess() {
        if(isFinishing()) return;
        closeProgressDialog();
        if(presenter!=null){
            presenter.hideLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(headerView!=null){
            headerView.onDestroy();
        }
        // Resetting to 0 turns off the time limit for any callback that still arrives.
        minSelectableTime=0;
        if(refreshLayout!=null&&refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }
}
