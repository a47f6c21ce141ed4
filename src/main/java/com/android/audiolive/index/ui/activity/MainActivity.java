/*
 * Hosts the home screen: a non-swipeable pager of fragments supplied by AppDataManager, driven by
 * a bottom tab bar whose selection moves the pager and whose re-tap refreshes the matching
 * fragment. onCreate wires call listening, update and permission checks, and optionally binds the
 * background service. It then decides whether to show the pop-up ad by counting showings in
 * AdCacheManager, and on every path routes the launch intent through parseIntent; onNewIntent
 * routes later intents the same way. Navigation intents pick a tab by fragment class, call intents
 * open the incoming-call screen and URL intents open a link, while onResume handles a forced
 * logout or a pending teacher recommendation.
 */
package com.android.audiolive.index.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.manager.ActivityRouter;
import com.android.audiolive.manager.AppDataManager;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.manager.ExitManager;
import com.android.audiolive.manager.LoginManager;
import com.android.audiolive.manager.UpdateChecker;
import com.android.audiolive.index.api.DataRequestApi;
import com.android.audiolive.index.bean.UserStatus;
import com.android.audiolive.index.ui.dialog.PermissionDialog;
import com.android.audiolive.index.ui.dialog.PopAdDialog;
import com.android.audiolive.index.ui.fragment.IndexCourseFragment;
import com.android.audiolive.index.ui.fragment.IndexCoursePublishFragment;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;
import com.android.audiolive.index.ui.fragment.IndexReportFragment;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.audiolive.room.ui.activity.LiveCallInActivity;
import com.android.audiolive.service.ServiceManager;
import com.android.audiolive.start.manager.StartManager;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.student.bean.RecommendTeacher;
import com.android.audiolive.student.bean.TeacherItem;
import com.android.audiolive.student.ui.dialog.RecommendDialog;
import com.android.audiolive.student.ui.dialog.RecommendListDialog;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMicrosFragment;
import com.android.audiolive.view.MainTabLayout;
import com.android.audiolive.view.NoScrollViewPager;
import com.android.audiolive.view.PublishWindowView;
import com.android.audiolive.web.ui.fragment.WebViewFragment;
import com.android.comlib.bean.AdConfigCache;
import com.android.comlib.data.cache.AdCacheManager;
import com.android.comlib.data.cache.CacheCleaner;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.manager.LibManager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.PermissionHelper;
import com.android.comlib.utils.PreferenceUtils;

import java.util.List;

/**
 * 主页面
 */

public class MainActivity extends TopBaseActivity {
    private static final String TAG = "MainActivity";
    //底部按钮
    private MainTabLayout mBottomTab;
    //Fragment集合
    private List<Fragment> mFragments;
    //主Activity分页管理器
    private NoScrollViewPager mViewPager;
    //发布窗口
    private PublishWindowView mPublishWindow;

    /**
     * Order matters here: initViews runs before parseIntent, so mBottomTab and mFragments already
     * exist when a navigation intent selects a tab.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置呼叫消息监听
        ((AudioApplication) LibApplication.getInstance()).setCallMessageListener();
        //检查更新
        UpdateChecker.getInstance().checkUpdate(null, true);
        //检查权限
        PermissionHelper.getInstance().setup(true, this);
        //初始化界面
        initViews();
        // The service binding and the permission prompt happen only when the service setting is
        // enabled, and the prompt further only while the stored "sp_permission_requst" int is
        // still 0, which is also its default when unset.
        if (AppSettings.getInstance().isServiceEnabled()) {
            //绑定服务
            ServiceManager.getInstance().bind(this);
            //请求权限
            if (PreferenceUtils.getInstance().getInt("sp_permission_requst", 0) == 0) {
                // Without the permission, the dialog item with request code 198 is shown;
                // onActivityResult handles 198 by rechecking and then showing the 199 item. With
                // the permission already held, it goes straight to the 199 item.
                if (!FileNameUtils.getInstance().hasPermission(getContext())) {
                    PermissionDialog
                            .create(this)
                            .addItem(0, 198)
                            .show();
                } else {
                    PermissionDialog.create(this)
                            .addItem(1, 199).show();
                }
            }
        }
        // The ad logic sits in try/finally so that any failure while reading config or cache is
        // only printed, and parseIntent still runs on every path, including the early return
        // below.
        try {
            AdConfigCache cache;
            //广告缓存检查逻辑：必须有图片，跳转链接不必须
            ConfigBean configBean = StartManager.getInstance().getConfig();
            // An ad is considered only when the config has a pop_ads entry with a non-empty image;
            // the click URL is optional and is checked in showPopAd.
            if (configBean != null && configBean.getPop_ads() != null
                    && !TextUtils.isEmpty(configBean.getPop_ads().getImg())) {
                final UserStatus popAd = configBean.getPop_ads();
                //如果为0，不限次数
                if ("0".equals(popAd.getTimes())) {
                    LogUtils.d(TAG, "不限次数：");
                    showPopAd(configBean.getPop_ads());
                    //不限次数时不再展示新用户提示
                    return;
                } else {
                    // Counters are kept per ad id, and the total is refreshed from the config each
                    // time, so a changed times value applies to an existing counter.
                    cache = AdCacheManager.getInstance().getCache(popAd.getId());
                    // First sighting of this ad id: a counter is stored with current_num "1" and
                    // the ad is shown, so this showing is already counted.
                    if (cache == null) {
                        //如果当前广告次数为null，表示为第一次初始化
                        cache = new AdConfigCache();
                        cache.setTotal_num(popAd.getTimes());
                        cache.setCurrent_num("1");
                        cache.setId(popAd.getId());
                        LogUtils.d(TAG, "第一次广告显示：" + AdCacheManager.getInstance().save(cache));
                        showPopAd(configBean.getPop_ads());
                    } else {
                        // 如果还有次数则显示,否则不显示
                        cache.setTotal_num(popAd.getTimes());
                        //转化成整数
                        int currentCount = FileNameUtils.getInstance().parseInt(cache.getCurrent_num());
                        int totalCount = FileNameUtils.getInstance().parseInt(popAd.getTimes());
                        LogUtils.d(TAG, "当前显示次数：" + "totlaCount：" + totalCount + ",oldCurrentCount:" + currentCount);
                        // Example: times "3" with stored current "1" gives 1 < 3, so it becomes 2,
                        // is saved and the ad shows. The next launch goes 2 to 3 and shows it.
                        // After that, 3 < 3 is false and nothing shows.
                        if (currentCount < totalCount) {
                            //显示一次，次数递增
                            currentCount++;
                            cache.setCurrent_num(FileNameUtils.getInstance().intToString(currentCount));
                            LogUtils.d(TAG, "当前显示次数：" + "totlaCount：" + totalCount + ",currentCount:" + currentCount + ",是否更新成功:" + AdCacheManager.getInstance().save(cache));
                            showPopAd(configBean.getPop_ads());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parseIntent(getIntent());
        }
        //第一次登陆的用户展示该提示
        if (AppSettings.getInstance().isNewUser()
                && PreferenceUtils.getInstance().getInt("sp_new_people") == 0) {
            //记录下第一次
            PreferenceUtils.getInstance().putInt("sp_new_people", 1);
            // The new-user tip is attached directly onto the window's decor view, above all
            // content, and given a fixed id so the click handler can find it again. The flag
            // written just before means it appears only once while that preference is kept.
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            View contentView = View.inflate(MainActivity.this, R.layout.view_tipa_new_peopleuser, null);
            contentView.setId(R.id.id_view_new_people);
            contentView.findViewById(R.id.ic_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the overlay up by id rather than holding contentView, and removes it
                    // only if it is still attached, so repeated taps do nothing.
                    ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                    if (rootView.findViewById(R.id.id_view_new_people) != null) {
                        rootView.removeView(rootView.findViewById(R.id.id_view_new_people));
                    }
                }
            });
            rootView.addView(contentView);
        }
    }

    /**
     * Skips showing once the activity is finishing. It catches BadTokenException, which showing a
     * dialog against a window that is no longer valid throws; any failure only prints a stack
     * trace.
     */
    private void showPopAd(final UserStatus popAd) {
        if (!isFinishing()) {
            //首页弹窗广告
            try {
                final PopAdDialog popAdDialog = PopAdDialog.create(this);
                popAdDialog.setOnAdClickListener(new PopAdDialog.OnAdClickListener() {
                    @Override
                    public void onAdClick() {
                        // A click opens the ad's url through ActivityRouter only when it is
                        // non-empty; with no url the click does nothing here.
                        if (!TextUtils.isEmpty(popAd.getUrl())) {
                            ActivityRouter.openUrl(popAd.getUrl());
                        }
                    }
                });
                popAdDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the pager from AppDataManager's fragment list and links it to the bottom tab bar;
     * parseIntent, refreshFragment and onBackPressed all depend on the fields set here.
     */
    private void initViews() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.main_view_pager);
        mBottomTab = (MainTabLayout) findViewById(R.id.main_bottom_menu);
        mFragments = AppDataManager.getInstance().getFragments();
        // An offscreen limit equal to the fragment count keeps every page alive, so switching tabs
        // does not recreate fragments and the instances in mFragments remain the ones on screen.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(), mFragments));
        mBottomTab.setRefreshEnable(true);
        //设置切换监听
        mBottomTab.setOnTabChangeListene(new MainTabLayout.OnTabChangeListener() {
            @Override
            public void onTabSelected(int index) {
                if (mViewPager != null) {
                    // Passing false jumps to the page without the scroll animation.
                    mViewPager.setCurrentItem(index, false);
                }
            }

            @Override
            public void onTabRefresh(int index) {
                // Tapping the already-selected tab reaches here and refreshes that page's fragment
                // through refreshFragment.
                refreshFragment(index);
            }
        });
        //设置默认选中
        mBottomTab.initTab(AppDataManager.getInstance().getDefaultTabIndex(), 0);
    }


    /**
     * Intents delivered to the running instance take the same route as the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(TAG, "onNewIntent-->");
        parseIntent(intent);
    }

    /**
     * 解析Intent消息
     *
     * @param intent 待解析的Intent
     */
    private void parseIntent(Intent intent) {
        // Starts a login whenever the user is not logged in, before anything else and even for a
        // null intent, regardless of what the intent asks for.
        if (!LoginManager.getInstance().isLoggedIn()) {
            //如果未登录，将会开始登录
            LoginManager.getInstance().login(null);
        }

        if (intent == null) {
            return;
        }
        //获得意图类型
        String type = intent.getStringExtra("intent");
        // Three intent shapes are checked in order, and only the first match acts: "intent" equal
        // to "navigation", then course_id together with to_userid, then jump_url.
        if (!TextUtils.isEmpty(type) && type.equals("navigation")) {
            String targetId = intent.getStringExtra("target_id");
            String courseType = intent.getStringExtra("course_type");
            if (TextUtils.isEmpty(courseType)) {
                //如果课程类型为空，则默认为0
                courseType = "0";
            }
            LogUtils.d(TAG, "parseIntent-->targetId:" + targetId + ",course_type:" + courseType);
            // Example: target_id "5" gives the position of IndexCourseMakesFragment in mFragments.
            // An unknown id, or a class missing from the list, leaves pos at 0, so the first tab
            // is selected.
            if (!TextUtils.isEmpty(targetId)) {
                int pos = 0;
                if ("1".equals(targetId)) {
                    pos = getFragmentIndex(IndexCourseFragment.class.getCanonicalName());
                } else if ("2".equals(targetId)) {
                    pos = getFragmentIndex(IndexReportFragment.class.getCanonicalName());
                } else if ("3".equals(targetId)) {
                    pos = getFragmentIndex(IndexCourseMicrosFragment.class.getCanonicalName());
                } else if ("4".equals(targetId)) {
                    pos = getFragmentIndex(IndexCourseBeginFragment.class.getCanonicalName());
                } else if ("5".equals(targetId)) {
                    pos = getFragmentIndex(IndexCourseMakesFragment.class.getCanonicalName());
                } else if ("6".equals(targetId)) {
                    //webViewFragment
                    pos = getFragmentIndex(WebViewFragment.class.getCanonicalName());
                } else if ("7".equals(targetId)) {
                    //我的
                    pos = getFragmentIndex(IndexMineFragment.class.getCanonicalName());
                } else if ("8".equals(targetId)) {
                    pos = getFragmentIndex(IndexCoursePublishFragment.class.getCanonicalName());
                    //发布
                }
                if (mBottomTab != null) {
                    mBottomTab.selectTab(pos, true);
                    //如果设置了course_type参数，通知IndexCourseMakesFragment选中对应类型
                    if (!"0".equals(courseType)) {
                        if (mFragments != null) {
                            for (Fragment fragment : mFragments) {
                                if (fragment instanceof IndexCourseMakesFragment) {
                                    ((IndexCourseMakesFragment) fragment).setCourseType(courseType);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(intent.getStringExtra("course_id")) && !TextUtils.isEmpty(intent.getStringExtra("to_userid"))) {
            //视频通话意图，打开来电页面
            LogUtils.d(TAG, "parseIntent-->视频通话意图");
            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP
            // with SINGLE_TOP reuses an incoming-call screen already in the task, clearing the
            // activities above it, instead of stacking a second one.
            Intent liveIntent = new Intent(getApplicationContext(), LiveCallInActivity.class);
            liveIntent.putExtra("to_userid", intent.getStringExtra("to_userid"));
            liveIntent.putExtra("avatar", intent.getStringExtra("avatar"));
            liveIntent.putExtra("nickname", intent.getStringExtra("nickname"));
            liveIntent.putExtra("course_id", intent.getStringExtra("course_id"));
            liveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getApplicationContext().startActivity(liveIntent);
        } else if (!TextUtils.isEmpty(intent.getStringExtra("jump_url"))) {
            //如果指定了跳转链接，直接打开
            String jumpUrl = intent.getStringExtra("jump_url");
            LogUtils.d(TAG, "parseIntent-->jumpUrl:" + jumpUrl);
            ActivityRouter.openUrl(jumpUrl);
        }

    }

    /**
     * 根据Fragment类名查找其位置，找不到时返回0
     */
    private int getFragmentIndex(String fragmentName) {
        // Matches on the canonical class name, and the first match wins. An empty or null list, or
        // no match, returns 0, which callers cannot tell apart from a real match at position 0.
        int pos = 0;
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i).getClass().getCanonicalName().equals(fragmentName)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * 刷新当前Fragment
     *
     * @param position 刷新Fragment的位置
     */
    private void refreshFragment(int position) {
        // Out-of-range positions are ignored. Only the fragment types listed below get refresh
        // called; any other type, such as IndexCoursePublishFragment, is left alone.
        if (mFragments == null || mFragments.size() <= position) {
            return;
        }
        Fragment fragment = mFragments.get(position);
        if (fragment instanceof IndexCourseFragment) {
            ((IndexCourseFragment) fragment).refresh();
        } else if (fragment instanceof IndexReportFragment) {
            ((IndexReportFragment) fragment).refresh();
        } else if (fragment instanceof IndexMineFragment) {
            ((IndexMineFragment) fragment).refresh();
        } else if (fragment instanceof IndexCourseMicrosFragment) {
            ((IndexCourseMicrosFragment) fragment).refresh();
        } else if (fragment instanceof IndexCourseMakesFragment) {
            ((IndexCourseMakesFragment) fragment).refresh();
        } else if (fragment instanceof IndexCourseBeginFragment) {
            ((IndexCourseBeginFragment) fragment).refresh();
        } else if (fragment instanceof WebViewFragment) {
            ((WebViewFragment) fragment).refresh();
        }
    }

    @Override
    protected void onResume() {
        // The publish window is resumed before super.onResume, while onPause pauses it after
        // super.onPause.
        if (mPublishWindow != null) {
            mPublishWindow.onResume();
        }
        super.onResume();
        //设置呼叫消息监听
        ((AudioApplication) LibApplication.getInstance()).setCallMessageListener();
        // A pending logout takes priority: it ends this screen and opens login, and no
        // recommendation is requested on that resume.
        if (AudioApplication.getInstance().isUnLogin()) {
            loginOut();
        } else if (!TextUtils.isEmpty(AppSettings.getInstance().getRecommendTeacherId())) {
            //如果获取了老师ID，请求推荐老师信息
            AppSettings.getInstance().requestRecommend(AppSettings.getInstance().getRecommendTeacherId(), new DataRequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    //解除老师ID，禁止二次请求
                    AppSettings.getInstance().clearPendingRecommend(null);
                    RecommendTeacher recommendTeacher = (RecommendTeacher) data;
                    List<TeacherItem> items = recommendTeacher.getRec_list();
                    // An empty list or a finishing activity shows nothing. rec_type "1" opens
                    // RecommendDialog, "2" opens RecommendListDialog, and any other value opens
                    // neither.
                    if (items == null || items.size() <= 0 || isFinishing()) {
                        return;
                    }
                    if ("1".equals(recommendTeacher.getRec_type())) {
                        RecommendDialog.create(getContext(), items).show();
                    } else if ("2".equals(recommendTeacher.getRec_type())) {
                        RecommendListDialog.create(getContext(), items).show();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPublishWindow != null) {
            mPublishWindow.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 拦截返回键，交给onBackPressed处理
                if (event.getRepeatCount() == 0) {
                    result = true;
                    onBackPressed();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // When ExitManager disables exit, back does nothing. Otherwise a tab other than the first
        // returns to tab 0. On tab 0 the activity finishes only when showExitHint returns true;
        // the hint text asks the user to press again.
        if (ExitManager.getInstance().isExitEnabled()) {
            if (mBottomTab != null && mViewPager != null && mViewPager.getCurrentItem() != 0) {
                mBottomTab.selectTab(0, true);
            } else {
                if (FileNameUtils.getInstance().showExitHint("再按一次退出")) {
                    finish();
                }
            }
        }
    }

    public void loginOut() {
        // Resets the logout flag before finishing, so the check in onResume does not fire again
        // for the next instance, then opens LoginActivity.
        AudioApplication.getInstance().setUnLogin(false);
        finish();
        LogUtils.d("MainActivity", "loginOut-->");
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult-->requestCode:" + requestCode);
        switch (requestCode) {
            // 198 is the request code of the permission dialog item shown in onCreate. If the
            // permission now holds, the service is notified and the follow-up 199 item is shown;
            // otherwise nothing happens.
            case 198:
                if (FileNameUtils.getInstance().hasPermission(getContext())) {
                    ServiceManager.getInstance().notifyPermissionGranted();
                    PermissionDialog.create(this).addItem(1, 199).show();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPublishWindow != null) {
            mPublishWindow.onDestroy();
        }
        // The same isServiceEnabled check that guarded the bind in onCreate guards the unbind
        // here.
        if (AppSettings.getInstance().isServiceEnabled()) {
            ServiceManager.getInstance().unbind(this, true);
        }
        UpdateChecker.getInstance().onDestroy();
        LibManager.getInstance().onDestroy();
        CacheCleaner.getInstance().onDestroy();
        // 回收LoginManager
        LoginManager.getInstance().onDestroy();
        VideoCallManager.getInstance().onDestroy();
    }
}
