/*
 * Shows a teacher's course schedule with a horizontal strip of date tabs, a vertical course list
 * for the selected date, an image banner and pull-to-refresh. onViewCreated creates the presenter
 * and asks it for the date list. showDateList then selects a tab and calls loadCoursesByDate. The
 * presenter answers through showLoadingView, showCourseList, showEmptyState or showErrorView.
 * Banners are fetched separately and drawn by setBanners. Whether pull-to-refresh is enabled
 * depends on shared state: it is on only while the app bar is fully expanded (appBarOffset) and no
 * banner page is being dragged.
 */
package com.android.audiolive.index.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.R;
import com.android.audiolive.config.UrlConfig;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.manager.ActivityRouter;
import com.android.audiolive.manager.AppDataManager;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.util.DateHelper;
import com.android.audiolive.index.contract.DataRequestApi;
import com.android.audiolive.index.contract.IndexSchoolContract;
import com.android.audiolive.index.adapter.IndexCourseListAdapter;
import com.android.audiolive.index.adapter.IndexCourseTabAdapter;
import com.android.audiolive.index.presenter.IndexCoursePresenter;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.index.bean.CourseScheduleInfo;
import com.android.audiolive.index.bean.DateSchooItem;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.room.ui.activity.RoomTeacherActivity;
import com.android.audiolive.teacher.ui.activity.ViewCourseMusicActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.android.comlib.view.RoundOutlineProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页课表
 */
public class IndexCourseFragment extends BaseFragment<IndexCoursePresenter> implements AppBarLayout.OnOffsetChangedListener, IndexSchoolContract.IndexCourseView {

    /**
     * Two listeners enable and disable this: the app bar offset listener and the banner page
     * listener.
     */
    private SwipeRefreshLayout refreshLayout;
    private Banner bannerView;

    /**
     * Holds the courses of the selected date only. It is emptied before each date load so that its
     * empty view can show the loading state.
     */
    private IndexCourseListAdapter courseAdapter;
    private IndexCourseTabAdapter tabAdapter;
    /**
     * Index into tabAdapter's data of the highlighted date. It is reset to 0 on a first date list
     * and kept when the list is refreshed.
     */
    private int selectedTabIndex = 0;
    /**
     * Absolute app bar offset, where 0 means fully expanded. The banner listener reads it to
     * decide whether refresh may be turned back on after a drag.
     */
    private int appBarOffset = 0;
    /**
     * Empty view of the course list. It switches between the loading, empty and error states and
     * offers its own retry.
     */
    private DataChangeView dataChangeView;

    /**
     * Kept in a field so showCourseList can jump back to the first row after new data arrives.
     */
    private IndexLinLayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_course_schedule;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Sets the spinner's start and end offsets in pixels, with scaling off.
        refreshLayout.setProgressViewOffset(false, 0, 260);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If there is no presenter yet or a load is already running, no new load would
                // ever stop the spinner, so it is stopped here at once.
                if (presenter != null && !presenter.isLoading()) {
                    presenter.loadDateList();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive through showCourseList.
        courseAdapter = new IndexCourseListAdapter(null);
        courseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each child view carries its payload in its tag. The start button holds a
                // CourseScheduleInfo, and the three preview buttons hold a course id string.
                switch (view.getId()) {
                    case R.id.btn_start_room://课堂开始
                        if (view.getTag() != null && view.getTag() instanceof CourseScheduleInfo) {
                            CourseScheduleInfo courseInfo = (CourseScheduleInfo) view.getTag();
                            //0为未开始
                            if ("0".equals(courseInfo.getCourse_begin())) {
                                ToastUtils.showToast("时间未到！若时间已到请刷新界面重试！");
                            } else {
                                // Any value other than "0" opens the teacher room, passing the
                                // course id and the student as to_userid.
                                Intent intent = new Intent(getContext(), RoomTeacherActivity.class);
                                intent.putExtra("course_id", courseInfo.getCourse_id());
                                intent.putExtra("to_userid", courseInfo.getStudent());
                                startActivity(intent);
                            }
                        }
                        break;
                    case R.id.preview_course_music:
                        if (view.getTag() != null) {
                            String cid = (String) view.getTag();
                            ActivityRouter.startActivity(ViewCourseMusicActivity.class.getCanonicalName(), "course_id", cid);
                        }
                        break;
                    case R.id.preview_student_data:
                        if (view.getTag() != null) {
                            String cid = (String) view.getTag();
                            // The course id is appended as a query parameter; for cid "42" the
                            // page loads the student info URL followed by "?cid=42".
                            ActivityRouter.startActivity(WebViewActivity.class.getCanonicalName(), "title", "学生信息", "url", UrlConfig.getInstance().getStudentInfoUrl() + "?cid=" + cid);
                        }
                        break;
                    case R.id.preview_student_state:
                        if (view.getTag() != null) {
                            String cid = (String) view.getTag();
                            // The dialog is shown before the asynchronous query, and both
                            // callbacks close it.
                            showProgressDialog("查询学生状态中...");
                            AppSettings.getInstance().queryStudentState(cid, new DataRequestApi.RequestCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    // The reply can arrive after the host has gone, so the UI is
                                    // only touched while it is not finishing.
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        if (result instanceof CallResult) {
                                            CallResult callResult = (CallResult) result;
                                            // An in_course value of "1" means the student has
                                            // joined; any other value is reported as not joined.
                                            if (callResult.getIn_course().equals("1")) {
                                                ToastUtils.showToast("学生已进入课堂");
                                            } else {
                                                ToastUtils.showToast("学生未进入课堂");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        ToastUtils.showToast(errorMsg);
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
        dataChangeView = new DataChangeView(getContext());
        // Retry from the empty or error view reloads the date list, but only when no load is
        // running.
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null && !presenter.isLoading()) {
                    presenter.loadDateList();
                }
            }
        });
        // The adapter shows this view whenever its data is empty, including right after
        // loadCoursesByDate clears it.
        courseAdapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(courseAdapter);
        ((TextView) findViewById(R.id.date_title)).setText(DateHelper.getInstance().getDateTitle());
        RecyclerView recyclerDate = (RecyclerView) findViewById(R.id.recycler_date);
        recyclerDate.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabAdapter = new IndexCourseTabAdapter(getContext(), null);
        // Clicks are ignored on the tab that is already selected and while a load runs, so the
        // highlighted tab always matches the list being loaded. Otherwise the selected flag moves
        // and courses load for the tab's monthDay.
        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectedTabIndex != position && presenter != null && !presenter.isLoading()) {
                    tabAdapter.getData().get(selectedTabIndex).setSelected(false);
                    tabAdapter.getData().get(position).setSelected(true);
                    selectedTabIndex = position;
                    tabAdapter.notifyDataSetChanged();
                    loadCoursesByDate(tabAdapter.getData().get(position).getMonthDay());
                }
            }
        });
        recyclerDate.setAdapter(tabAdapter);
        bannerView = (Banner) findViewById(R.id.view_banner);
        bannerView.setBannerAnimation(Transformer.Default);
        // Images are drawn with the Glide loader and pages advance after the given delay.
        bannerView.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
        // View outline providers exist only from API 21 on, so this one, built from 12dp converted
        // to pixels, is set only there.
        if(Build.VERSION.SDK_INT >= 21){
            bannerView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(12.0F)));
        }
        bannerView.setIndicatorGravity(7);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The tag holds the BannerInfo list stored by setBanners, so a page position
                // indexes straight into it. An empty URL does nothing.
                if (bannerView.getTag() != null && bannerView.getTag() instanceof List) {
                    String url = ((List<BannerInfo>) bannerView.getTag()).get(position).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ActivityRouter.openUrl(url);
                    }
                }
            }
        });
        // Only the scroll-state callback is used; the other two are required by the interface.
        bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is turned off while a banner page is being dragged, so the
                // sideways swipe is not taken as a pull. It is turned back on once the drag ends,
                // if the app bar is fully expanded.
                if (refreshLayout != null) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        refreshLayout.setEnabled(false);
                    } else {
                        // appBarOffset is 0 only when the app bar is fully expanded, so refresh
                        // comes back only in that case.
                        refreshLayout.setEnabled(appBarOffset <= 0);
                    }
                }
            }
        });
        final CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        // Waits for the title view to be measured. It then gives the top spacer and the collapsing
        // toolbar's minimum height that same height, and removes itself so it runs only once.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("WrongViewCast")
            public void onGlobalLayout() {
                int titleHeight = titleView.getMeasuredHeight();
                findViewById(R.id.top_empty_view).getLayoutParams().height = titleHeight;
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
                collapsingToolbarLayout.setMinimumHeight(titleHeight);
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // Registered here and removed in onDestroyView.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only here, which is why the listeners in initViews check it for
        // null. loadDateList starts the date, then course, loading chain.
        presenter = new IndexCoursePresenter();
        presenter.attachView(this);
        presenter.loadDateList();
        // The success callback ignores its result and reads the banners from AppDataManager. A
        // failure leaves the banner as it is.
        AppSettings.getInstance().requestBanners(new DataRequestApi.RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!isFinishing()) {
                    setBanners(AppDataManager.getInstance().getBanners());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Sizes the banner to the screen width minus 44dp, with the aspect ratio taken from the first
     * item's width and height strings, which default to 1080 by 404. A null or empty list clears
     * the images and hides the banner.
     */
    public void setBanners(List<BannerInfo> bannerDatas) {
        if (bannerView != null) {
            if (bannerDatas != null && bannerDatas.size() > 0) {
                bannerView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
                int bannerHeight = 404;
                int bannerWidth = 1080;
                if (bannerDatas != null && bannerDatas.size() > 0) {
                    BannerInfo bannerInfo = bannerDatas.get(0);
                    if (!TextUtils.isEmpty(bannerInfo.getWidth())) {
                        bannerWidth = FileNameUtils.getInstance().parseInt(bannerInfo.getWidth());
                    }
                    if (!TextUtils.isEmpty(bannerInfo.getHeight())) {
                        bannerHeight = FileNameUtils.getInstance().parseInt(bannerInfo.getHeight());
                    }
                }
                int mBannerViewWidth = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(44.0F);
                // Integer math; for example, a 1080px screen at density 3 gives 1080 - 132 = 948
                // wide and 948 * 404 / 1080 = 354 high.
                int mBannerViewHeight = mBannerViewWidth * bannerHeight / bannerWidth;
                LogUtils.d("BaseFragment", "mBannerViewWidth:" + mBannerViewWidth);
                layoutParams.width = mBannerViewWidth;
                layoutParams.height = mBannerViewHeight;
                bannerView.setLayoutParams(layoutParams);
                List<String> images = new ArrayList<>();
                if (bannerDatas != null && bannerDatas.size() > 0) {
                    // The list is stored for the click handler. Images are added in the same
                    // order, so page positions line up with list entries.
                    bannerView.setTag(bannerDatas);
                    for (BannerInfo info : bannerDatas) {
                        images.add(info.getImg());
                    }
                } else {
                    bannerView.setTag(null);
                }
                bannerView.update(images);
            } else {
                bannerView.setImages(new ArrayList<String>());
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay runs only while the fragment is resumed; onPause stops it.
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
        // The application-wide flag is cleared before refreshing, so it is used once and a later
        // resume does not reload again.
        if (AudioApplication.getInstance().isRefreshCourse()) {
            AudioApplication.getInstance().setRefreshCourse(false);
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void refreshData() {
        // Ignored while a load is running, so calls do not overlap.
        if (presenter != null && !presenter.isLoading()) {
            presenter.loadDateList();
        }
    }

    /**
     * Clears the list first so that showLoadingView finds it empty and shows the loading state,
     * then asks the presenter for the courses of the given monthDay string.
     */
    public void loadCoursesByDate(String date) {
        if (presenter != null) {
            if (courseAdapter != null) {
                courseAdapter.setNewData(null);
            }
            presenter.loadCourses(date);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when fully expanded and grows more negative as the bar collapses.
        // For example, -120 gives 120 and disables refresh.
        int absOffset = Math.abs(verticalOffset);
        appBarOffset = absOffset;
        if (refreshLayout != null) {
            if (absOffset <= 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        // The spinner is stopped only while the layout is shown; the message is always toasted.
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtils.showToast(errorMsg);
    }

    @Override
    public void showLoadingView() {
        // The loading state appears in the empty view only when no rows are shown, so a refresh
        // over existing rows keeps them visible.
        if (dataChangeView != null && courseAdapter != null && courseAdapter.getData().size() == 0) {
            dataChangeView.showLoadingView();
        }
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void showDateList(List<DateSchooItem> dataList, boolean isRefresh) {
        if (tabAdapter != null && presenter != null) {
            if (!isRefresh) {
                selectedTabIndex = 0;
                dataList.get(selectedTabIndex).setSelected(true);
                tabAdapter.setNewData(dataList);
                presenter.onDateListLoaded();
                loadCoursesByDate(dataList.get(selectedTabIndex).getMonthDay());
            } else {
                dataList.get(selectedTabIndex).setSelected(true);
                tabAdapter.setNewData(dataList);
            }
        }
    }

    @Override
    public void showCourseList(List<CourseScheduleInfo> cList) {
        // Stops the spinner, resets the empty view, replaces the rows and scrolls back to the top.
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (courseAdapter != null) {
            courseAdapter.setNewData(cList);
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    @Override
    public void showEmptyState(String errorCode, String errorMsg, String cDate) {
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
        if ("-2".equals(errorCode)) {
            if (courseAdapter != null) {
                courseAdapter.setNewData(null);
            }
            if (dataChangeView != null) {
                String currentDate = DateHelper.getInstance().getMonthDay(0);
                String emptyDesc;
                if (currentDate.equals(cDate)) {
                    emptyDesc = "今天没有已预约课程";
                } else {
                    emptyDesc = "当天没有已预约课程";
                }
                dataChangeView.showEmptyView(emptyDesc);
            }
        } else {
            if (dataChangeView != null) {
                dataChangeView.showErrorView(errorMsg);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
            bannerView = null;
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }
}
