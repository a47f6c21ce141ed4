/*
 * Builds the school index header: a title with the current date, a horizontal strip of selectable
 * dates, and an auto-playing image banner. The constructor inflates the layout, sets up the views,
 * and asks an IndexCoursePresenter for the dates. The presenter answers through onDatesLoaded,
 * which selects the first date and reports it to the DateSelectListener. The banner is rebuilt
 * from AppDataManager whenever the AppSettings callback succeeds. onResume and onPause start and
 * stop its autoplay, and onDestroy releases the presenter.
 */
package com.android.audiolive.index.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.helper.DateHelper;
import com.android.audiolive.index.adapter.IndexCourseTabAdapter;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.index.bean.CourseScheduleInfo;
import com.android.audiolive.index.bean.DateSchooItem;
import com.android.audiolive.index.contract.DataRequestApi;
import com.android.audiolive.index.contract.IndexSchoolContract;
import com.android.audiolive.index.presenter.DateSelectListener;
import com.android.audiolive.index.presenter.IndexCoursePresenter;
import com.android.audiolive.manager.AppDataManager;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class IndexSchoolHeaderView extends LinearLayout implements IndexSchoolContract.IndexCourseView {

    private static final String TAG = "IndexSchoolHeaderView";
    private Banner banner;
    private IndexCourseTabAdapter dateAdapter;
    private DateSelectListener dateListener;
    private IndexCoursePresenter presenter;
    /**
     * Position of the highlighted date, reset to 0 whenever a new date list arrives.
     */
    private int selectedIndex = 0;//选中

    public IndexSchoolHeaderView(Context context) {
        this(context, null);
    }

    public IndexSchoolHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSchoolHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.d(TAG, "IndexSchoolHeaderView--");
        View.inflate(context, R.layout.index_school_header_layout, this);
        // The views are set up before the presenter starts loading, so onDatesLoaded finds
        // dateAdapter in place.
        initViews();
        presenter = new IndexCoursePresenter();
        presenter.attachView(this);
        presenter.loadDates();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.date_title);
        title.setText(DateHelper.getInstance().getCurrentDate());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_date);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dateAdapter = new IndexCourseTabAdapter(getContext(), null);
        dateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap changes the selection only when a listener exists, it allows selection,
                // and the position differs from the current one. For example, tapping position 3
                // while 0 is selected unmarks item 0, marks item 3, and reports item 3's day.
                if (null != dateListener && dateListener.canSelect()
                        && selectedIndex != position) {
                    dateAdapter.getData().get(selectedIndex).setSelected(false);
                    dateAdapter.getData().get(position).setSelected(true);
                    selectedIndex = position;
                    // The whole list is redrawn so that both changed items update.
                    dateAdapter.notifyDataSetChanged();
                    if (null != dateListener) {
                        dateListener.onDateSelected(dateAdapter.getData().get(position).getDay());
                    }
                }
            }
        });
        recyclerView.setAdapter(dateAdapter);
        banner = (Banner) findViewById(R.id.view_banner);
        banner.setBannerAnimation(Transformer.Default);
        // Slides advance every 5000 ms.
        banner.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.RIGHT);//设置指示器位置
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (null != banner.getTag() && banner.getTag() instanceof List) {
                    List<BannerInfo> bannerInfos = (List<BannerInfo>) banner.getTag();
                }
            }
        });
        // Registers with AppSettings so the banner is rebuilt from AppDataManager each time that
        // callback reports success; errors leave the banner as it is.
        AppSettings.getInstance().addCallback(new DataRequestApi.RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                setBanners(AppDataManager.getInstance().getBanners());
            }

            @Override
            public void onError(String errCode, String errMsg) {

            }
        });
    }

    /**
     * Ignored while a date request is running. Otherwise the listener clears its dates before the
     * new list is requested.
     */
    public void onRefresh() {
        if (null != presenter && !presenter.isRequesting()) {
            if (null != dateListener) {
                dateListener.resetDates();
            }
            presenter.loadDates();
        }
    }

    public void setDateListener(DateSelectListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public void onDatesLoaded(List<DateSchooItem> list, boolean regist) {
        //默认选中第一项
        selectedIndex = 0;
        // The first item is marked selected before the list reaches the adapter, so it is drawn
        // highlighted from the start.
        list.get(selectedIndex).setSelected(true);
        if (null != dateAdapter) {
            dateAdapter.setNewData(list);
        }
        if (null != dateListener) {
            // The listener receives the first date's day right away, just as if the user had
            // tapped it.
            dateListener.onDateSelected(dateAdapter.getData().get(selectedIndex).getDay());
        }
    }

    @Override
    public void onScheduleLoaded(List<CourseScheduleInfo> mInfos) {

    }

    @Override
    public void onInfoLoaded(String headClassName, String headClassType, String floorsJson) {

    }

    @Override
    public void showErrorView(String errCode, String message) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void complete() {

    }

    public void setBanners(List<BannerInfo> mBanner) {
        if (null != banner) {
            // A null or empty list hides the banner and clears both its tag and its images.
            if (null != mBanner && mBanner.size() > 0) {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) banner.getLayoutParams();
                BannerInfo info = mBanner.get(0);
                // The aspect ratio comes from the first banner's width and height, falling back to
                // 1080 and 404 when a value is missing or not positive.
                int width = !TextUtils.isEmpty(info.getWidth()) && FileNameUtils.getInstance().parseInt(info.getWidth()) > 0 ?
                        FileNameUtils.getInstance().parseInt(info.getWidth()) : 1080;
                int height = !TextUtils.isEmpty(info.getHeight()) && FileNameUtils.getInstance().parseInt(info.getHeight()) > 0 ?
                        FileNameUtils.getInstance().parseInt(info.getHeight()) : 404;
                // Scales the height to the view's width, multiplying before dividing to keep
                // integer precision. For example, 1080x404 at a 720 px wide view gives
                // 404*720/1080 = 269 px.
                height = height * getViewWidth() / width;
                LogUtils.d(TAG, "getWidth():" + getViewWidth());
                layoutParams.width = getViewWidth();
                layoutParams.height = height;
                banner.setLayoutParams(layoutParams);
                List<String> imgUrls = new ArrayList<>();
                if (null != mBanner && mBanner.size() > 0) {
                    // The list is stored as the banner's tag so the click listener can read it
                    // back.
                    banner.setTag(mBanner);
                    for (BannerInfo bannerInfo : mBanner) {
                        imgUrls.add(bannerInfo.getImg());
                    }
                } else {
                    banner.setTag(null);
                }
                banner.update(imgUrls);
                banner.setVisibility(VISIBLE);
            } else {
                banner.setVisibility(GONE);
                banner.setTag(null);
                banner.setImages(new ArrayList<String>());
            }
        }
    }

    /**
     * Falls back from the laid-out width to the measured width to the screen width, so banner
     * sizing still works before the first layout pass.
     */
    private int getViewWidth() {
        int w = getWidth();
        if (w <= 0) {
            w = getMeasuredWidth();
        }
        if (w <= 0) {
            w = ScreenUtils.getInstance().getScreenWidth();
        }
        return w;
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

    /**
     * Releases the presenter and drops the banner. Later calls to setBanners, onResume, onPause or
     * onRefresh then do nothing because of their null checks.
     */
    public void onDestroy() {
        if (null != presenter) {
            presenter.release();
            presenter = null;
        }
        if (null != banner) {
            banner.stopAutoPlay();
            banner = null;
        }
    }
}
