/*
 * Shows the student's booked courses in a pull-to-refresh list under a collapsing app bar that
 * holds an image banner. Course loading goes through BeginCoursePresenter. It is triggered on
 * first visibility, on lazy load, by a pull, by the empty view's retry button, and on resume when
 * the application's refresh flag is set. Results return through showBeginCourses or showErrorView,
 * which stop the spinner and set the empty view's button text. That text then decides what the
 * button does. Banner lists arrive separately through the Observer hookup on ApplicationManager
 * and are applied on the UI thread. Refresh is allowed only while the app bar is fully expanded
 * and the banner is not being dragged.
 */
package com.android.audiolive.student.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.main.adapter.IndexCourseBeginAdapter;
import com.android.audiolive.main.bean.BannerInfo;
import com.android.audiolive.main.ui.dialog.MessageInputDialog;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.room.ui.activity.RoomStudentActivity;
import com.android.audiolive.student.contract.BeginCourseContract;
import com.android.audiolive.student.presenter.BeginCoursePresenter;
import com.android.audiolive.student.bean.BeginCourseInfo;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.audiolive.student.view.CourseBeginEmptyView;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.observer.ObservableNotifier;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.CommentTitleView;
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

public class IndexCourseBeginFragment extends BaseFragment<BeginCoursePresenter> implements
        AppBarLayout.OnOffsetChangedListener, BeginCourseContract.BeginCourseView, Observer {

    private Banner banner;
    private SwipeRefreshLayout swipeRefresh;
    private CourseBeginEmptyView emptyView;
    private IndexCourseBeginAdapter courseAdapter;

    /**
     * Set to true only in showBeginCourses, even when the fragment is finishing. After an error it
     * stays false, so the next onUserVisible tries the load again.
     */
    private boolean dataLoaded = false;//是否已加载过当前页数据

    /**
     * Written by onOffsetChanged and read by the banner drag listener, so that a finished drag
     * re-enables refresh only if the bar is still fully expanded.
     */
    private boolean appBarExpanded = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_begin;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Several listeners null-check presenter before calling loadBeginCourses.
        presenter = new BeginCoursePresenter();
        presenter.setView(this);
        // Paired with deleteObserver in onDestroyView, so each view lifetime holds one
        // registration.
        ApplicationManager.getInstance().addObserver(this);
    }

    @Override
    protected void initViews() {
        final CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        // The title height is only known after layout. This one-shot listener gives the spacer
        // view and the collapsing toolbar's minimum height that same value, so the app bar
        // collapses down to the title's height. It then removes itself so the sizing runs once.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("WrongViewCast")
                    @Override
                    public void onGlobalLayout() {
                        int measuredHeight = titleView.getMeasuredHeight();
                        findViewById(R.id.top_empty_view).getLayoutParams().height = measuredHeight;
                        ((CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar)).setMinimumHeight(measuredHeight);
                        titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        ((AppBarLayout) findViewById(R.id.app_bar_layout)).addOnOffsetChangedListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setProgressViewOffset(false, 0, 220);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during an in-flight request starts nothing. The spinner is stopped at
                // once here, because no presenter callback would arrive to stop it.
                if (presenter != null && !presenter.isRequesting()) {
                    presenter.loadBeginCourses();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        emptyView = new CourseBeginEmptyView(getContext());
        emptyView.setMakeResult(false);
        emptyView.setContentText("您当前没有课程，请赶快约课吧");
        emptyView.setIcon(R.drawable.ic_index_begin_empty);
        emptyView.setFunctionListener(new CourseBeginEmptyView.FunctionListener() {
            @Override
            public void onJoinRoom() {
                // The button text works as state. "立即约课" is set after a success or a "-2" error,
                // and the retry text after any other error. Any other text, such as the loading
                // text set in onUserVisible, makes the click do nothing.
                if ("立即约课".equals(emptyView.getBtnText())) {
                    // Builds a navigation URI from LiveController's scheme with type 3 and a JSON
                    // content whose target_id is "5", and hands it to LiveController.start.
                    LiveController.start(LiveController.getScheme() + "://navigation?type=3&content={\"target_id\":\"" + "5" + "\"}");
                } else if ("查询失败,请点击重试".equals(emptyView.getBtnText())) {
                    if (presenter != null) {
                        presenter.loadBeginCourses();
                    }
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        courseAdapter = new IndexCourseBeginAdapter(null);
        courseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each child button carries its data in its view tag. The chat button holds a
                // teacher String, the join button a BeginCourseInfo, and the upload button a
                // course id String.
                switch (view.getId()) {
                    case R.id.view_btn_chat_teacher:
                        if (view.getTag() != null) {
                            String teacher = (String) view.getTag();
                            MessageInputDialog.create(getContext())
                                    .setTarget(teacher)
                                    .setContentHtml("给老师留言")
                                    .show();
                        }
                        break;

                    case R.id.view_btn_join_room://进入课程
                        if (view.getTag() != null && view.getTag() instanceof BeginCourseInfo) {
                            final BeginCourseInfo courseInfo = (BeginCourseInfo) view.getTag();
                            showProgressDialog("检查课程中...");
                            // The course group is checked before entering. On success the room
                            // opens directly. Both callbacks return early if the fragment is
                            // finishing, so no dialog or activity is touched after it goes away.
                            UserSession.getInstance().queryByGroup(courseInfo.getCourse_id(), new DataContract.DataCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    closeProgressDialog();
                                    enterRoom(courseInfo.getCourse_id(), courseInfo.getTeacher());
                                }

                                @Override
                                public void onFailure(String ret, String error) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    closeProgressDialog();
                                    ToastUtils.showToast(error);
                                    // Only the "-2" failure opens the upload screen, for result
                                    // with request code 98. The room is then entered from
                                    // onActivityResult if that screen returns code 99 with a cid
                                    // and a teacher.
                                    if ("-2".equals(ret)) {
                                        Intent intent = new Intent(getContext(), UploadMusicCourseActivity.class);
                                        intent.putExtra("is_selected", "1");
                                        intent.putExtra("cid", courseInfo.getCourse_id());
                                        intent.putExtra("teacher", courseInfo.getTeacher());
                                        intent.putExtra("is_down", "1");
                                        intent.putExtra("is_room", "1");
                                        startActivityForResult(intent, 98);
                                    }
                                }
                            });
                        }
                        break;

                    case R.id.view_btn_upload_music:
                        if (view.getTag() != null) {
                            String cid = (String) view.getTag();
                            Intent intent = new Intent(getContext(), UploadMusicCourseActivity.class);
                            intent.putExtra("is_selected", "1");
                            intent.putExtra("cid", cid);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        courseAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(courseAdapter);

        banner = (Banner) findViewById(R.id.course_begin_banner);
        /* 设置动画效果 */
        banner.setBannerAnimation(Transformer.Default);
        /* 设置自定义的图片加载器 */
        banner.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The tag holds the same BannerInfo list set in setBanners, so position indexes
                // the list the images were built from. An empty URL makes the click do nothing.
                if (banner.getTag() != null && banner.getTag() instanceof List) {
                    List<BannerInfo> banners = (List<BannerInfo>) banner.getTag();
                    String url = banners.get(position).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        LiveController.start(url);
                    }
                }
            }
        });
        banner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is turned off while the banner is dragged sideways, so a
                // horizontal swipe is not taken as a refresh pull. It is turned back on when the
                // drag ends, if the app bar is fully expanded.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    swipeRefresh.setEnabled(false);
                } else {
                    // Any state other than dragging counts as the drag ending.
                    swipeRefresh.setEnabled(appBarExpanded);
                }
            }
        });
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Once courses have loaded, later visibility does not reload. Pull, resume and retry still
        // can.
        if (!dataLoaded) {
            if (presenter != null && !presenter.isRequesting() && emptyView != null) {
                emptyView.setBtnText("查询预约课程中...");
                presenter.loadBeginCourses();
            }
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Also reached from onResume when the application's refresh-course flag is set.
        if (presenter != null && !presenter.isRequesting()) {
            presenter.loadBeginCourses();
        }
    }

    /**
     * 进入直播间
     */
    private void enterRoom(String cid, String teacher) {
        Intent intent = new Intent(getContext(), RoomStudentActivity.class);
        intent.putExtra("course_id", cid);
        intent.putExtra("to_userid", teacher);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.startAutoPlay();
        }

        // The flag is cleared before reloading, so one request from elsewhere in the app causes
        // one reload.
        if (AudioApplication.getInstance().isRefreshCourse()) {
            AudioApplication.getInstance().setRefreshCourse(false);
            onLazyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs request code 98 from the join flow, result code 99, and both extras non-empty;
        // otherwise nothing happens.
        if (98 == requestCode && resultCode == 99 && data != null) {
            String cid = data.getStringExtra("cid");
            String teacher = data.getStringExtra("teacher");
            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(teacher)) {
                enterRoom(cid, teacher);
            }
        }
    }

    //滑动监听
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when fully expanded and negative while collapsing, so any nonzero
        // absolute value means partly collapsed. That disables refresh, so scrolling the bar back
        // is not taken as a pull.
        int height = Math.abs(verticalOffset);
        appBarExpanded = height <= 0;
        if (swipeRefresh != null) {
            if (height <= 0) {
                swipeRefresh.setEnabled(true);
            } else {
                swipeRefresh.setEnabled(false);
            }
        }
    }

    /**
     * Sizes the banner to the full screen width while keeping the first banner's aspect ratio,
     * with 1080x404 as the default. A null or empty list hides the banner and clears its images
     * instead.
     */
    public void setBanners(List<BannerInfo> banners) {
        if (banner != null) {
            if (banners != null && banners.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();

                int imgWidth = 1080;
                // The values are replaced only when the first item gives a non-empty width or
                // height string, as parsed by FileNameUtils.
                int imgHeight = 404;
                if (banners != null && banners.size() > 0) {
                    BannerInfo bannerInfo = banners.get(0);
                    if (!TextUtils.isEmpty(bannerInfo.getWidth())) {
                        imgWidth = FileNameUtils.getInstance().parseInt(bannerInfo.getWidth());
                    }

                    if (!TextUtils.isEmpty(bannerInfo.getHeight())) {
                        imgHeight = FileNameUtils.getInstance().parseInt(bannerInfo.getHeight());
                    }
                }

                int width = ScreenUtils.getInstance().getScreenWidth();
                // Multiplies before dividing to keep integer precision. For example, a 720 px
                // screen with the defaults gives 404 * 720 / 1080 = 269.
                int height = imgHeight * width / imgWidth;

                LogUtil.debug("BaseFragment", "getWidth():" + width);
                bannerLayoutParams.width = width;
                bannerLayoutParams.height = height;
                banner.setLayoutParams(bannerLayoutParams);

                List<String> imagesUrl = new ArrayList<String>();
                if (banners != null && banners.size() > 0) {
                    // Stored for the click listener, which reads URLs back by position.
                    banner.setTag(banners);
                    for (BannerInfo bannerInfo : banners) {
                        imagesUrl.add(bannerInfo.getImg());
                    }
                } else {
                    banner.setTag(null);
                }
                banner.update(imagesUrl);
            } else {
                banner.setImages(new ArrayList<String>());
                banner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only List arguments from an ObservableNotifier are handled; everything else is ignored.
        // The view work is posted through runOnUiThread, and it is skipped when the fragment has
        // no activity.
        if (o instanceof ObservableNotifier) {
            if (arg != null && arg instanceof List) {
                final List<BannerInfo> banners = (List<BannerInfo>) arg;
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBanners(banners);
                    }
                });
            }
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public void showErrorView(String errCode, final String errMsg) {
        // Returns without touching views if the fragment is finishing.
        if (isFinishing()) {
            return;
        }
        //请求完成关闭下拉刷新
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        ToastUtils.showToast(errMsg);
        // "-2" clears the list and offers booking. Any other code keeps the current list and turns
        // the empty view's button into a retry. dataLoaded stays false in both cases.
        if ("-2".equals(errCode)) {
            if (courseAdapter != null) {
                courseAdapter.setNewData(null);
            }
            if (emptyView != null) {
                emptyView.setBtnText("立即约课");
            }
        } else {
            if (emptyView != null) {
                emptyView.setBtnText("查询失败,请点击重试");
            }
        }
    }

    @Override
    public void showLoadingView(String msg) {
        // Lets a presenter-started load show the same spinner as a user pull, without restarting
        // one that is already running.
        if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    public void showBeginCourses(List<BeginCourseInfo> beginCourseInfos) {
        // Marked before the finishing check, so even a discarded result counts as loaded for
        // onUserVisible.
        dataLoaded = true;
        if (isFinishing()) {
            return;
        }
        //请求完成关闭下拉刷新
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (emptyView != null) {
            // Resets any earlier retry or loading text, so an empty result offers booking.
            emptyView.setBtnText("立即约课");
        }
        if (courseAdapter != null) {
            // Passing the presenter's list replaces the adapter's data; when that list has no
            // items, the adapter shows emptyView.
            courseAdapter.setNewData(beginCourseInfos);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a spinner left running by a request that did not finish before the view went away.
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Registered again in onViewCreated when the view comes back.
        ApplicationManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.stopAutoPlay();
        }
        // Looks the app bar up again rather than keeping a field, and the null check covers the
        // case where it is not found.
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }
}
