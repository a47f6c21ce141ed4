/*
 * Shows a teacher's course schedule for one selected day, with a horizontal date strip, an
 * auto-playing image banner and pull-to-refresh. onViewCreated creates the presenter and calls
 * loadNextPage. The presenter answers through showDates, which picks a date and calls
 * loadCoursesByDate; that clears the list and calls fetchSchedule, and the result comes back
 * through showCourses or showDateInfo. Banner lists arrive separately through the Observer update
 * and are posted to the UI thread for setBanners. Pull-to-refresh works only while the app bar is
 * fully expanded and the banner is not being dragged, using the shared appBarOffset field.
 */
package com.android.audiolive.main.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.date.DateUtil;
import com.android.audiolive.main.adapter.IndexCourseListAdapter;
import com.android.audiolive.main.adapter.IndexCourseTabAdapter;
import com.android.audiolive.main.api.CourseScheduleContract;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.main.bean.BannerInfo;
import com.android.audiolive.main.bean.CourseScheduleInfo;
import com.android.audiolive.main.bean.DateSchooItem;
import com.android.audiolive.main.presenter.CourseSchedulePresenter;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.room.ui.activity.RoomTeacherActivity;
import com.android.audiolive.teacher.ui.activity.ViewCourseMusicActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.observer.ObservableNotifier;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as three listeners at once: the app bar's offset listener, the presenter's view callbacks,
 * and an Observer registered with ApplicationManager for banner lists.
 */
public class IndexCourseFragment extends BaseFragment<CourseSchedulePresenter> implements AppBarLayout.OnOffsetChangedListener, CourseScheduleContract.CourseScheduleView, Observer {

    private Banner bannerView;
    private SwipeRefreshLayout refreshLayout;
    private DataChangeView emptyView;
    /**
     * Kept as a field so showCourses can scroll the course list back to the top.
     */
    private IndexLinLayoutManager layoutManager;
    private IndexCourseListAdapter courseAdapter;
    /**
     * Each date item carries its own selected flag; the flags should agree with selectedDateIndex.
     */
    private IndexCourseTabAdapter dateAdapter;

    /**
     * Index into dateAdapter's data of the highlighted date. showDates resets it to 0 on a full
     * date load and keeps it when only the tab list is refreshed, so it must still be a valid
     * index into the new list.
     */
    private int selectedDateIndex = 0;
    /**
     * Absolute app bar offset in pixels, where 0 means fully expanded; the banner page listener
     * reads it to decide whether refresh may be turned back on.
     */
    private int appBarOffset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_course_schedule;
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Per the SwipeRefreshLayout API, the spinner starts at 0 and comes to rest 260 pixels
        // from the top, without scaling.
        refreshLayout.setProgressViewOffset(false, 0, 260);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads only when isRequesting() returns false; otherwise the spinner is stopped
                // here so it never stays spinning with no load started.
                if (presenter != null && !presenter.isRequesting()) {
                    presenter.loadNextPage();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        RecyclerView coursesView = findViewById(R.id.recycler_view);
        layoutManager = new IndexLinLayoutManager(getContext(), IndexLinLayoutManager.VERTICAL, false);
        coursesView.setLayoutManager(layoutManager);
        courseAdapter = new IndexCourseListAdapter(null);
        courseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each clickable child carries its payload in its view tag: an alias string, a
                // course id string, or the whole CourseScheduleInfo. A null tag makes the click do
                // nothing.
                switch (view.getId()) {
                    case R.id.preview_student_state:
                        if (view.getTag() != null) {
                            final String alias = (String) view.getTag();
                            showProgressDialog("查询学生状态中...");
                            UserSession.getInstance().queryByAlias(alias, new DataContract.DataCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // The reply can arrive after the screen is gone; when
                                    // isFinishing() is true, the dialog and toast are skipped.
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        if (o instanceof CallResult) {
                                            // An in_course value of "1" gives the "student has
                                            // entered the classroom" toast; any other value gives
                                            // the "not entered" toast.
                                            if (((CallResult) o).getIn_course().equals("1")){
                                                ToastUtils.showToast("学生已进入课堂");
                                            }else {
                                                ToastUtils.showToast("学生未进入课堂");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String tag, String msg) {
                                    if (!isFinishing()) {
                                        closeProgressDialog();
                                        ToastUtils.showToast(msg);
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.preview_course_music:
                        if (view.getTag() != null) {
                            String courseId = (String) view.getTag();
                            // Extras are given as key/value pairs, so the music preview screen
                            // gets the tag's id under "course_id".
                            LiveController.startActivityWithExtras(ViewCourseMusicActivity.class.getCanonicalName(),
                                    new String[]{"course_id", courseId});
                        }
                        break;
                    case R.id.preview_student_data:
                        if (view.getTag() != null) {
                            String courseId = (String) view.getTag();
                            // The student-info page URL is built by appending the course id as a
                            // query parameter; id 42 gives the student info URL followed by
                            // "?cid=42".
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(),
                                    "title", "学生信息", "url", ApiUrls.getInstance().getStudentInfoUrl() + "?cid=" + courseId);
                        }
                        break;
                    case R.id.btn_start_room:
                        if (view.getTag() != null && view.getTag() instanceof CourseScheduleInfo) {
                            CourseScheduleInfo info = (CourseScheduleInfo) view.getTag();
                            // A course_begin of "0" means the class time has not come yet, and
                            // only a toast is shown. Any other value, null included, opens the
                            // teacher room with the course id and the student as the target user.
                            if ("0".equals(info.getCourse_begin())) {
                                ToastUtils.showToast("时间未到！若时间已到请刷新界面重试！");
                            } else {
                                Intent intent = new Intent(getContext(), RoomTeacherActivity.class);
                                intent.putExtra("course_id", info.getCourse_id());
                                intent.putExtra("to_userid", info.getStudent());
                                startActivity(intent);
                            }
                        }
                        break;
                }
            }
        });
        // The adapter shows this view while its list is empty; the presenter callbacks switch it
        // between loading, empty and error states.
        emptyView = new DataChangeView(getContext());
        emptyView.setOnRefreshListener(new DataChangeView.OnDataRefreshListener() {
            @Override
            public void onRefresh() {
                // Same isRequesting() guard as pull-to-refresh, but nothing has to be stopped
                // because the empty view has no spinner of its own.
                if (presenter != null && !presenter.isRequesting()) {
                    presenter.loadNextPage();
                }
            }
        });
        courseAdapter.setEmptyView(emptyView);
        coursesView.setAdapter(courseAdapter);

        TextView dateTitle = findViewById(R.id.date_title);
        // Set once when the views are built, so the year-month does not change while the fragment
        // stays alive.
        dateTitle.setText(DateUtil.getInstance().getCurrentYearMonth());

        RecyclerView datesView = findViewById(R.id.recycler_date);
        datesView.setLayoutManager(new IndexLinLayoutManager(getContext(), IndexLinLayoutManager.HORIZONTAL, false));
        dateAdapter = new IndexCourseTabAdapter(getContext(), null);
        dateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click is ignored on the date already selected, before the presenter exists,
                // or while a request runs, so the highlight cannot move away from the date being
                // loaded.
                if (selectedDateIndex != position && presenter != null && !presenter.isRequesting()) {
                    // The old date is cleared and the new one set before the full notify, so both
                    // cells redraw in one pass.
                    dateAdapter.getData().get(selectedDateIndex).setSelected(false);
                    dateAdapter.getData().get(position).setSelected(true);
                    selectedDateIndex = position;
                    dateAdapter.notifyDataSetChanged();
                    loadCoursesByDate(dateAdapter.getData().get(position).getMonthDay());
                }
            }
        });
        datesView.setAdapter(dateAdapter);
        bannerView = findViewById(R.id.view_banner);
        bannerView.setBannerAnimation(Transformer.Default);
        // Pages turn every 5000 milliseconds while autoplay is running.
        bannerView.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
        bannerView.setIndicatorGravity(BannerConfig.RIGHT);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The tag holds the BannerInfo list stored by setBanners, and the page position
                // indexes into it; an empty URL makes the click do nothing.
                if (bannerView.getTag() != null && bannerView.getTag() instanceof List) {
                    List<BannerInfo> banners = (List<BannerInfo>) bannerView.getTag();
                    String actionUrl = banners.get(position).getUrl();
                    if (!TextUtils.isEmpty(actionUrl)) {
                        LiveController.start(actionUrl);
                    }
                }
            }
        });
        bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            // Pull-to-refresh is disabled while the banner is being dragged
            @Override
            public void onPageScrollStateChanged(int state) {
                // Refresh comes back on once the drag is released, whether the pager settles or
                // goes straight to idle, if the app bar is fully expanded.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    refreshLayout.setEnabled(false);
                } else {
                    // Because onOffsetChanged stores an absolute value, this test is true only
                    // when the offset is exactly 0.
                    refreshLayout.setEnabled(appBarOffset <= 0);
                }
            }
        });

        final CommentTitleView titleView = findViewById(R.id.title_view);
        ViewTreeObserver observer = titleView.getViewTreeObserver();
        // Waits until the title view has been measured, then copies its height to the spacer view
        // and to the collapsing toolbar's minimum height, so a fully collapsed app bar still
        // leaves room for the title. The listener removes itself, so this runs only once.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("WrongViewCast")
            @Override
            public void onGlobalLayout() {
                int height = titleView.getMeasuredHeight();
                View view = findViewById(R.id.top_empty_view);
                view.getLayoutParams().height = height;
                CollapsingToolbarLayout toolbarLayout = findViewById(R.id.collapse_toolbar);
                toolbarLayout.setMinimumHeight(height);
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only here, which is why every listener checks it for null
        // before use.
        presenter = new CourseSchedulePresenter();
        presenter.setView(this);
        // The first load leads to showDates, which then starts the course fetch for the chosen
        // date.
        presenter.loadNextPage();
        // Banner lists from ApplicationManager reach update() from now on, until onDestroyView
        // removes this observer.
        ApplicationManager.getInstance().addObserver(this);
    }

    /**
     * Sizes the banner from the first item's width and height, shows every image, and hides the
     * banner when the list is null or empty; a call after onDestroyView does nothing.
     */
    public void setBanners(List<BannerInfo> banners) {
        if (bannerView != null) {
            if (banners != null && banners.size() > 0) {
                bannerView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
                // Fallback ratio used when the first banner has no width or height text.
                int width = 1080, height = 404;
                if (banners != null && banners.size() > 0) {
                    BannerInfo info = banners.get(0);
                    if (!TextUtils.isEmpty(info.getWidth())) {
                        width = FileNameUtils.getInstance().parseInt(info.getWidth());
                    }
                    if (!TextUtils.isEmpty(info.getHeight())) {
                        height = FileNameUtils.getInstance().parseInt(info.getHeight());
                    }
                }
                // Scale the banner to the screen width, keeping the image's aspect ratio
                int bannerWidth = ScreenUtils.getInstance().getScreenWidth();
                // Integer math truncates: a 1080 px screen with a 750 by 280 image gives
                // 1080*280/750 = 403.2, so 403; the 1080 by 404 default on a 720 px screen gives
                // 269.
                int bannerHeight = (bannerWidth * height) / width;
                LogUtil.debug("BaseFragment", "getWidth():" + bannerWidth);
                p.width = bannerWidth;
                p.height = bannerHeight;
                bannerView.setLayoutParams(p);
                List<String> data = new ArrayList<>();
                if (banners != null && banners.size() > 0) {
                    // Stored so the banner click handler can map a page position back to its
                    // action URL.
                    bannerView.setTag(banners);
                    for (BannerInfo info : banners) {
                        data.add(info.getImg());
                    }
                } else {
                    bannerView.setTag(null);
                }
                // Replaces the banner pages with the image list, in the same order as the tag
                // list, so click positions match.
                bannerView.update(data);
            } else {
                // An empty image list is set before hiding, so no old pages stay behind the hidden
                // view.
                bannerView.setImages(new ArrayList());
                bannerView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            // Autoplay runs only while the fragment is resumed and is stopped again in onPause.
            bannerView.startAutoPlay();
        }
        // The flag is set elsewhere in the app; clearing it before the reload makes each request
        // run only one reload.
        if (AudioApplication.getInstance().isRefreshCourse()) {
            AudioApplication.getInstance().setRefreshCourse(false);
            onLazyLoad();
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
    public void onLazyLoad() {
        // Same isRequesting() guard as the refresh listeners, so a lazy load never starts a second
        // request.
        if (presenter != null && !presenter.isRequesting()) {
            presenter.loadNextPage();
        }
    }

    public void loadCoursesByDate(String date) {
        if (presenter != null) {
            if (courseAdapter != null) {
                // Clearing first stops the previous day's courses from showing under the new date.
                // It also empties the list, so showLoadingView shows the loading state in the
                // empty view.
                courseAdapter.setNewData(null);
            }
            presenter.fetchSchedule(date);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // AppBarLayout reports 0 when expanded and negative values as it collapses. Taking the
        // absolute value makes -120 into 120, which turns refresh off.
        offset = Math.abs(offset);
        appBarOffset = offset;
        if (refreshLayout != null) {
            if (offset <= 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only lists from an ObservableNotifier are used; any other notification is ignored.
        if (o instanceof ObservableNotifier && arg != null && arg instanceof List) {
            final List banners = (List) arg;
            // With no activity, the fragment is detached and there is no UI thread handle to post
            // to.
            if (getActivity() == null) {
                return;
            }
            // The notification may come on any thread, so banner view changes are posted to the
            // main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBanners(banners);
                }
            });
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String tag, String msg) {
        // The spinner stops and the message is toasted, but the list and the empty view keep their
        // current state.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtils.showToast(msg);
    }

    @Override
    public void showLoadingView() {
        // The empty view's loading state is shown only when no courses are listed; otherwise the
        // rows stay visible under the spinner.
        if (emptyView != null && courseAdapter != null && courseAdapter.getData().size() == 0) {
            emptyView.showLoadingView();
        }
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void showDates(List<DateSchooItem> dates, boolean onlyTab) {
        if (dateAdapter != null && presenter != null) {
            // On a full load, the first date is selected and its courses are fetched after
            // refreshSchedule is called. In the tab-only branch, the old index is applied to the
            // new list, which must then have at least that many items.
            if (!onlyTab) {
                selectedDateIndex = 0;
                dates.get(selectedDateIndex).setSelected(true);
                dateAdapter.setNewData(dates);
                presenter.refreshSchedule();
                loadCoursesByDate(dates.get(selectedDateIndex).getMonthDay());
            } else {
                dates.get(selectedDateIndex).setSelected(true);
                dateAdapter.setNewData(dates);
            }
        }
    }

    @Override
    public void showCourses(List<CourseScheduleInfo> courses) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (emptyView != null) {
            // Resetting clears any earlier empty or error message before the new rows appear.
            emptyView.reset();
        }
        if (courseAdapter != null) {
            courseAdapter.setNewData(courses);
            if (layoutManager != null) {
                // Scrolls back to the first course, so a new day's list does not open partway
                // down.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    @Override
    public void showDateInfo(String tag, String msg, String date) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Tag "-2" means no booked courses for that date: the list is cleared and, by comparing
        // the date with today's month-day, the message reads "no booked courses today" or "no
        // booked courses that day". Any other tag shows msg as an error.
        if ("-2".equals(tag)) {
            if (courseAdapter != null) {
                courseAdapter.setNewData(null);
            }
            if (emptyView != null) {
                String currentDate = DateUtil.getInstance().getMonthDay(0);
                emptyView.showEmptyMessage(currentDate.equals(date) ? "今天没有已预约课程" : "当天没有已预约课程");
            }
        } else {
            if (emptyView != null) {
                emptyView.showErrorMessage(msg);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerView != null) {
            // Nulling the field makes setBanners, onResume and onPause skip the banner until the
            // view is built again.
            bannerView.stopAutoPlay();
            bannerView = null;
        }
        if (emptyView != null) {
            emptyView.reset();
        }
        // The offset listener is removed, so offset callbacks no longer reach this fragment once
        // its view is gone.
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        // Registered again in onViewCreated when the view comes back.
        ApplicationManager.getInstance().deleteObserver(this);
    }
}
