/*
 * Drives a teacher's course-publishing page. Four buttons open publish screens or start the
 * live-course on/off flow, which chains AppSettings calls and dialogs. A banner carousel is sized
 * from its first item's dimensions, and pull-to-refresh asks CoursePublishPresenter to reload
 * login info. The presenter reports back through onLoginInfoLoaded, which sets the live-course
 * label and the visibility of the zhuke button, or through showErrorView. The text of
 * text_make_zhibo is the only record of whether the live course is open, and the banner's tag
 * holds the banner list that click handling reads.
 */
package com.android.audiolive.index.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.manager.ActivityRouter;
import com.android.audiolive.manager.AppDataManager;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.index.contract.DataRequestApi;
import com.android.audiolive.index.contract.IndexContract;
import com.android.audiolive.index.presenter.CoursePublishPresenter;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.index.bean.OnlineSetting;
import com.android.audiolive.index.ui.dialog.CourseTimeDialog;
import com.android.audiolive.index.ui.dialog.CourseTypeDialog;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.teacher.ui.dialog.OrgTypeDialog;
import com.android.audiolive.teacher.ui.activity.CourseOrgListActivity;
import com.android.audiolive.teacher.ui.activity.PublishCourseActivity;
import com.android.audiolive.teacher.ui.activity.PublishOrgCourseActivity;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.RoundOutlineProvider;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class IndexCoursePublishFragment extends BaseFragment<CoursePublishPresenter> implements IndexContract.IndexMineView {
    /**
     * toggleLiveCourse compares the label against TEXT_CLOSE_LIVE_COURSE to pick its branch, and
     * the other places that set the label use literals with the same text, so changing one text
     * without the others breaks the toggle.
     */
    public static final String TEXT_OPEN_LIVE_COURSE = "打开直播课";
    public static final String TEXT_CLOSE_LIVE_COURSE = "关闭直播课";
    /**
     * Its tag holds the List<BannerInfo> from setBanners, in the same order as the image list, so
     * a click position indexes straight into it.
     */
    private Banner banner;
    private SwipeRefreshLayout refreshLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_publish;
    }

    @Override
    protected void initViews() {
       // One listener serves all four buttons and dispatches on the view id.
       View.OnClickListener listener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_make_jigou:
                        // Only org type "1" opens PublishOrgCourseActivity and only "2" opens
                        // CourseOrgListActivity; any other value closes the choice with no
                        // navigation.
                        OrgTypeDialog.newInstance(getActivity())
                                .setOrgTypeListener(new OrgTypeDialog.OrgTypeListener() {
                                    @Override
                                    public void onOrgTypeSelected(String orgType) {
                                        if ("1".equals(orgType)){
                                            ActivityRouter.startActivity(PublishOrgCourseActivity.class.getCanonicalName());
                                        }else if ("2".equals(orgType)){
                                            ActivityRouter.startActivity(CourseOrgListActivity.class.getCanonicalName());
                                        }
                                    }
                                })
                                .show();
                        break;
                    case R.id.btn_make_peilian:
                        // This opens the same PublishCourseActivity as the zhuke button, which
                        // passes "1"; only the course_type extra differs.
                        ActivityRouter.startActivityWithParams(PublishCourseActivity.class.getCanonicalName(),"course_type","2");
                        break;
                    case R.id.btn_make_zhibo:
                        toggleLiveCourse();
                        break;
                    case R.id.btn_make_zhuke:
                        ActivityRouter.startActivityWithParams(PublishCourseActivity.class.getCanonicalName(),"course_type","1");
                        break;
                }
            }
        };
        findViewById(R.id.btn_make_zhuke).setOnClickListener(listener);
        findViewById(R.id.btn_make_peilian).setOnClickListener(listener);
        findViewById(R.id.btn_make_zhibo).setOnClickListener(listener);
        findViewById(R.id.btn_make_jigou).setOnClickListener(listener);
        // The button starts visible only when is_agency is exactly "1"; refreshPublishState
        // rechecks it later.
        findViewById(R.id.btn_make_jigou).setVisibility("1".equals(AppSettings.getInstance().getIs_agency())?View.VISIBLE:View.GONE);
        banner= (Banner) findViewById(R.id.course_begin_banner);
        banner.setBannerAnimation(Transformer.Default);
        banner.setImageLoader(new GlideImageLoader())
                .setDelayTime(5000);
        banner.setIndicatorGravity( BannerConfig.RIGHT);
        // View.setOutlineProvider exists only from API 21, so older devices get the banner without
        // this outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            banner.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(12)));
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The tag check makes clicks do nothing before setBanners has stored a list or
                // after it has cleared the tag.
                if (banner.getTag()!=null && banner.getTag() instanceof List){
                    String url=((List<BannerInfo>)banner.getTag()).get(position).getUrl();
                    LogUtils.d("BaseFragment","jump_url:"+url);
                    if (!TextUtils.isEmpty(url)){
                        ActivityRouter.openUrl(url);
                    }
                }

            }
        });
        // ViewPager scroll state 1 is dragging and 2 is settling. Swipe-to-refresh is turned off
        // while the user drags the banner sideways, so the vertical refresh gesture cannot steal
        // the drag, and it is turned back on once the page settles.
        banner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // refreshLayout is assigned only further down in initViews, after this listener is
                // registered, hence the null check.
                if (refreshLayout!=null){
                    if (state==1){
                        refreshLayout.setEnabled(false);
                    }else if (state==2){
                        refreshLayout.setEnabled(true);
                    }
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);;
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A second load is not started while one is in flight, and the spinner is stopped
                // at once because no callback would come to stop it.
                if (presenter != null && !presenter.isRequesting()) {
                    presenter.loadLoginInfo();
                }else{
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void refreshPublishState() {
        super.refreshPublishState();
        // The spinner is stopped only when no presenter request is pending; otherwise the
        // request's own callback will stop it.
        if (refreshLayout!=null&&presenter!=null&&!presenter.isRequesting()){
            refreshLayout.setRefreshing(false);
        }
        // Only the value "0" triggers a fresh server query, after which the stored flag is read
        // again. Any other value, including null, falls to the else branch and forces the button
        // visible.
        if ("0".equals(AppSettings.getInstance().getIs_agency())) {
            AppSettings.getInstance().queryAgencyState(new DataRequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    findViewById(R.id.btn_make_jigou).setVisibility("1".equals(AppSettings.getInstance().getIs_agency())?View.VISIBLE:View.GONE);
                }

                // On failure the button keeps whatever visibility it had.
                @Override
                public void onFailure(String code, String msg) {

                }
            });
        } else if(findViewById(R.id.btn_make_jigou).getVisibility() != View.VISIBLE){
            findViewById(R.id.btn_make_jigou).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The success callback ignores its data and reads the banners from AppDataManager; the
        // isFinishing check keeps it from touching views of a fragment that is going away.
        AppSettings.getInstance().loadBanners(new DataRequestApi.RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!isFinishing()) {
                    setBanners(AppDataManager.getInstance().getBanners());
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
        // Attaching the view is what routes onLoginInfoLoaded and showErrorView back to this
        // fragment, and the first login-info load starts here.
        presenter = new CoursePublishPresenter();
        presenter.attachView(this);
        presenter.loadLoginInfo();
    }
    private void toggleLiveCourse() {
        // Only the exact value "0" blocks the flow; any other auth value goes on.
        if (AppSettings.getInstance().getTeacherAuth().equals("0")) {
            ToastUtils.showToast("请先认证教师身份！");
            return;
        }
            // When the label reads close, the course is taken as open and a close request is sent.
            // Otherwise the online setting is fetched first, then the course type and the times
            // are chosen.
            if (TEXT_CLOSE_LIVE_COURSE.equals(((TextView) findViewById(R.id.text_make_zhibo)).getText().toString())) {//关闭直播课
                showProgressDialog("关闭在线直播课中,请稍后...");
                AppSettings.getInstance().closeOnlineCourse(new DataRequestApi.RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ((TextView) findViewById(R.id.text_make_zhibo)).setText("打开直播课");
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.showToast(msg);
                        }
                    }
                });
            } else {
                showProgressDialog("检查在线状态中,请稍后...");
                AppSettings.getInstance().checkOnlineSetting(new DataRequestApi.RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            // If the data is missing or not an OnlineSetting, the dialog closes
                            // and the flow stops with no message.
                            if (data != null && data instanceof OnlineSetting) {
                                OnlineSetting onlineSetting = (OnlineSetting) data;
                                chooseCourseType(onlineSetting);

                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.showToast(msg);
                        }
                    }
                });
            }
    }

    private void chooseCourseType(OnlineSetting onlineSetting) {
        // Type "1" lets the user choose the course type in a dialog; any other type skips the
        // dialog and uses "2".
        if ("1".equals(onlineSetting.getType())){//开启双类型课
            CourseTypeDialog.newInstance(getContext())
                    .setCourseTypeListener(new CourseTypeDialog.CourseTypeListener() {
                        @Override
                        public void onCourseTypeSelected(String courseType) {
                            pickCourseTime(courseType);
                        }
                    })
                    .show();
        }else{
            pickCourseTime("2");
        }
    }

    private void pickCourseTime(String curType) {
        // The chosen type configures the time dialog, and the two times it returns go straight
        // into openOnlineCourse. The label flips to the close text only after the server confirms.
        CourseTimeDialog.newInstance(getActivity())
                .setCourseType(curType)
                .setCourseTimeListener(new CourseTimeDialog.CourseTimeListener() {
                    @Override
                    public void onCourseTimeSelected(String zCourseTime, String pCourseTime) {
                        LogUtils.d("BaseFragment","selected-->zCourseTime:"+zCourseTime+",pCourseTime:"+pCourseTime);
                        showProgressDialog("发布课时中...");
                        AppSettings.getInstance().openOnlineCourse(zCourseTime, pCourseTime, new DataRequestApi.RequestCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                if (!isFinishing()) {
                                    closeProgressDialog();
                                    ToastUtils.showToast("已开启在线直播课");
                                    ((TextView) findViewById(R.id.text_make_zhibo)).setText("关闭直播课");
                                }
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                if (!isFinishing()) {
                                    closeProgressDialog();
                                    ToastUtils.showToast(msg);
                                }
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void onMineItemsLoaded(List<MineItem> list) {

    }

    @Override
    public void onLoginInfoLoaded(LoginInfo loginInfo) {
        // The label shows the close text only when the online state is "1", and the zhuke button
        // shows only when teacher auth is "1".
        if (!isFinishing()) {
            if (refreshLayout!=null)
            refreshLayout.setRefreshing(false);
            ((TextView) findViewById(R.id.text_make_zhibo)).setText("1".equals(AppSettings.getInstance().getOnlineState())?"关闭直播课":"打开直播课");
            findViewById(R.id.btn_make_zhuke).setVisibility("1".equals(AppSettings.getInstance().getTeacherAuth())?View.VISIBLE:View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so one flag setting causes one reload. If the
        // presenter is busy, the flag stays set and the reload is retried on a later resume.
        if (AudioApplication.getInstance().isCheeckedOnLine()&&presenter!=null&&!presenter.isRequesting()){
            AudioApplication.getInstance().setCheeckedOnLine(false);
            presenter.loadLoginInfo();
        }else{
            if (refreshLayout!=null)
                refreshLayout.setRefreshing(false);
        }
    }

    /**
     * A non-empty list shows and resizes the banner and loads its images; a null or empty list
     * clears the tag and hides it.
     */
    public void setBanners(final List<BannerInfo> list) {
        if (banner!=null) {
            if (list != null && list.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
                // These defaults set the aspect ratio when the first banner's width or height is
                // missing or not positive. Only the first item decides the height used for every
                // slide.
                int firstBannerWidth = 1080;
                int firstBannerHeight = 404;
                if (list != null&&list.size()>0) {
                    BannerInfo bannerInfo=list.get(0);
                    // Only positive values replace the defaults, which also keeps the division
                    // below away from zero.
                    if (!TextUtils.isEmpty(bannerInfo.getWidth())&& FileNameUtils.getInstance().parseInt(bannerInfo.getWidth())>0) {
                        firstBannerWidth = FileNameUtils.getInstance().parseInt(bannerInfo.getWidth());
                    }
                    if (!TextUtils.isEmpty(bannerInfo.getHeight())&& FileNameUtils.getInstance().parseInt(bannerInfo.getHeight())>0) {
                        firstBannerHeight = FileNameUtils.getInstance().parseInt(bannerInfo.getHeight());
                    }
                }

                // The banner fills the screen width minus 44dp, and its height keeps the source
                // aspect ratio with integer division. Example: a 1080px screen at density 3 gives
                // 1080 - 132 = 948, then 948 * 404 / 1080 = 354.
                int mBannerViewWidth = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(44);
                int mBannerViewHeight = mBannerViewWidth * firstBannerHeight / firstBannerWidth;
                LogUtils.d("BaseFragment", "mBannerViewWidth:" + mBannerViewWidth);
                layoutParams.width = mBannerViewWidth;
                layoutParams.height = mBannerViewHeight;
                // The cast above requires the banner's parent to be a LinearLayout.
                banner.setLayoutParams(layoutParams);
                List<String> images = new ArrayList<String>();
                if (list != null && list.size() > 0) {
                    banner.setTag(list);
                    for (BannerInfo bannerInfo : list) {
                        images.add(bannerInfo.getImg());
                    }
                }else {
                    banner.setTag(null);
                }
                // update replaces the images shown with the new URL list.
                banner.update(images);

            } else {
                // Clearing the tag makes later clicks do nothing until a non-empty list arrives.
                banner.setTag(null);
                banner.setImages(new ArrayList<Integer>());
                banner.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String code, String msg) {
        // An error only stops the spinner, so earlier label and button states stay as they were.
        if (refreshLayout!=null)
            refreshLayout.setRefreshing(false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops the 5000 ms auto-scroll timer that was set up in initViews.
        if (banner!=null)
        banner.stopAutoPlay();
    }
}
