/*
 * Header for a school index screen made of a year-month title, a horizontal strip of date tabs and
 * an image banner. The view acts as the view of its own CourseSchedulePresenter, which is created
 * and asked for loadNextPage in the constructor. When showDates arrives, the view selects the
 * first date and asks the host's ScheduleActions callback to load that day's schedule, and a tab
 * tap changes the selection and makes the same request. The host must forward onResume, onPause
 * and onDestroy, which drive banner autoplay and release the presenter.
 */
package com.android.audiolive.main.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.main.api.CourseScheduleContract;
import com.android.audiolive.main.adapter.IndexCourseTabAdapter;
import com.android.audiolive.main.presenter.CourseSchedulePresenter;
import com.android.audiolive.main.presenter.ScheduleActions;
import com.android.audiolive.main.bean.BannerInfo;
import com.android.audiolive.main.bean.CourseScheduleInfo;
import com.android.audiolive.main.bean.DateSchooItem;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.date.DateUtil;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class IndexSchoolHeaderView extends LinearLayout implements CourseScheduleContract.CourseScheduleView {
    private static final String TAG = "IndexSchoolHeaderView";
    private Banner banner;
    private IndexCourseTabAdapter tabAdapter;
    /**
     * Position of the tab whose item is marked selected, kept in step with the adapter data so a
     * tap can clear the old tab.
     */
    private int selectedIndex = 0;
    /**
     * Host-supplied callback. It receives loadCourseSchedule and loadDates requests, and its
     * isRequesting state blocks tab changes.
     */
    private ScheduleActions dateCallback;
    private CourseSchedulePresenter schedulePresenter;

    public IndexSchoolHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.debug(TAG, "IndexSchoolHeaderView--");
        View.inflate(context, R.layout.index_school_header_layout, this);
        initViews();
        // The presenter is created after initViews, so tabAdapter already exists when showDates is
        // called.
        schedulePresenter = new CourseSchedulePresenter();
        schedulePresenter.attachView(this);
        schedulePresenter.loadNextPage();
    }

    public IndexSchoolHeaderView(Context context) {
        this(context, null);
    }

    public IndexSchoolHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        TextView date_title = (TextView) findViewById(R.id.date_title);
        date_title.setText(DateUtil.getInstance().getCurrentYearMonth());
        RecyclerView recycler_date = (RecyclerView) findViewById(R.id.recycler_date);
        recycler_date.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new IndexCourseTabAdapter(getContext(), null);
        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap is ignored while the host reports a request in flight or when it hits the
                // tab that is already selected, which avoids duplicate schedule loads.
                if (null != dateCallback && dateCallback.isRequesting()) {
                    return;
                }
                if (selectedIndex == position) {
                    return;
                }
                // The old tab is cleared before the new one is marked, and notifyDataSetChanged
                // then redraws both.
                DateSchooItem dateSchooItem = tabAdapter.getData().get(selectedIndex);
                dateSchooItem.setSelected(false);
                tabAdapter.getData().get(position).setSelected(true);
                selectedIndex = position;
                tabAdapter.notifyDataSetChanged();
                if (dateCallback != null) {
                    dateCallback.loadCourseSchedule(tabAdapter.getData().get(position).getDay());
                }
            }
        });
        recycler_date.setAdapter(tabAdapter);
        banner = (Banner) findViewById(R.id.view_banner);
        banner.setBannerAnimation(Transformer.Default);
        banner.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner's tag holds the list given to setBanners; this handler only reads it
                // back.
                if (null != banner.getTag() && banner.getTag() instanceof List) {
                    List<BannerInfo> data = (List<BannerInfo>) banner.getTag();
                }
            }
        });
        // At this point the view has not been laid out yet, so getViewWidth falls back to the
        // screen width.
        setBanners(DataFactory.getInstance().getBanners());
    }

    public void onRefresh() {
        // Dates are reloaded through the host and the presenter only when the presenter exists and
        // is idle.
        if (null != schedulePresenter && !schedulePresenter.isRequesting()) {
            if (null != dateCallback) {
                dateCallback.loadDates();
            }
            schedulePresenter.loadNextPage();
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String message) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showDates(List<DateSchooItem> dates, boolean isRest) {
        // The selection resets to the first date. dates must be non-empty, because get(0) is
        // called before any check.
        selectedIndex = 0;
        dates.get(selectedIndex).setSelected(true);
        if (tabAdapter != null) {
            tabAdapter.setNewData(dates);
        }
        if (dateCallback != null) {
            dateCallback.loadCourseSchedule(tabAdapter.getData().get(selectedIndex).getDay());
        }
    }

    @Override
    public void showCourses(List<CourseScheduleInfo> list) {

    }

    @Override
    public void showDateInfo(String start_date, String today, String rest_days) {

    }

    public void setDateCallback(ScheduleActions dateCallback) {
        this.dateCallback = dateCallback;
    }

    /**
     * 设置轮播
     */
    public void setBanners(List<BannerInfo> bannerInfos) {
        // Returns early when the banner was released by onDestroy or no list was given.
        if (null == banner || null == bannerInfos) {
            return;
        }
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // The default 1080 by 404 sets the aspect ratio whenever the first banner gives no width
        // or height.
        int screenWidth = 1080;
        int screenHeight = 404;
        // The cast requires the banner's parent to be a LinearLayout.
        LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) params;
        if (bannerInfos != null && bannerInfos.size() > 0) {
            BannerInfo info = bannerInfos.get(0);
            if (!TextUtils.isEmpty(info.getWidth())) {
                screenWidth = FileNameUtils.getInstance().parseInt(info.getWidth());
            }
            if (!TextUtils.isEmpty(info.getHeight())) {
                screenHeight = FileNameUtils.getInstance().parseInt(info.getHeight());
            }
        }
        // The height keeps the first banner's aspect ratio at the view's width. For example, 404 *
        // 720 / 1080 gives 269 pixels (integer division); multiplying first keeps the precision.
        int bannerHeigth = screenHeight * getViewWidth() / screenWidth;
        LogUtil.debug(TAG, "getWidth():" + getViewWidth());
        bannerLayoutParams.width = getViewWidth();
        bannerLayoutParams.height = bannerHeigth;
        banner.setLayoutParams(bannerLayoutParams);
        List<String> imgs = new ArrayList<>();
        if (bannerInfos != null && bannerInfos.size() > 0) {
            // The list is stored as the banner tag for the click handler and is cleared when the
            // list is empty, in which case the banner is updated with no images.
            banner.setTag(bannerInfos);
            for (BannerInfo info : bannerInfos) {
                imgs.add(info.getImg());
            }
        } else {
            banner.setTag(null);
        }
        banner.update(imgs);
    }

    /**
     * Uses the laid-out width when it is available, then the measured width, then the screen
     * width.
     */
    private int getViewWidth() {
        int i = getWidth();
        if (i <= 0) {
            i = getMeasuredWidth();
            if (i <= 0) {
                i = ScreenUtils.getInstance().getScreenWidth();
            }
        }
        return i;
    }

    public void onResume() {
        if (null != banner) {
            banner.startAutoPlay();
        }
    }

    public void onPause() {
        if (null != banner) {
            banner.stopAutoPlay();
        }
    }

    public void onDestroy() {
        // Both fields are set to null so later calls to onRefresh, onResume, onPause and
        // setBanners become no-ops.
        if (schedulePresenter != null) {
            schedulePresenter.destroy();
            schedulePresenter = null;
        }
        if (null != banner) {
            banner.stopAutoPlay();
            banner = null;
        }
    }
}
