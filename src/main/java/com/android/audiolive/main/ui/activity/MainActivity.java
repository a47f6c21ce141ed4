/*
 * Hosts the app's main screen: a pager of fragments supplied by DataFactory, driven by a bottom
 * tab bar, plus a floating publish button in teacher and debug builds. onCreate sets up the IM
 * account, the version check and the views. In teacher builds it also starts the call service and
 * may show a permission dialog, whose result comes back through onActivityResult with request code
 * 198. Intents arriving at creation or through onNewIntent either switch tabs by a numeric target
 * id or forward a call to LiveCallInActivity. onResume sends the user to login when the
 * application's unlogin flag is set, and onDestroy releases the call service and several singleton
 * managers.
 */
package com.android.audiolive.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.data.IMManager;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.data.VersionManager;
import com.android.audiolive.main.ui.dialog.PermissionApplyDialog;
import com.android.audiolive.main.ui.fragment.IndexCourseFragment;
import com.android.audiolive.main.ui.fragment.IndexMineFragment;
import com.android.audiolive.main.ui.fragment.IndexReportFragment;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.audiolive.room.ui.activity.LiveCallInActivity;
import com.android.audiolive.service.CallManager;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMicrosFragment;
import com.android.audiolive.teacher.ui.activity.PublishCourseActivity;
import com.android.audiolive.view.MainTabLayout;
import com.android.audiolive.view.NoScrollViewPager;
import com.android.audiolive.view.PublishWindowView;
import com.android.audiolive.web.ui.fragment.WebViewFragment;
import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.manager.VibratorManager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.PhotoSelectUtil;
import com.android.comlib.utils.SharedPreferencesUtil;

import java.util.List;

public class MainActivity extends TopBaseActivity {

    private static final String TAG = "MainActivity";

    private MainTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Floating publish entry. Its lifecycle is forwarded from onResume, onPause and onDestroy, and
     * it is hidden unless the build is a teacher or debug build.
     */
    private PublishWindowView publishView;

    /**
     * Page fragments in tab order. The same list backs the pager adapter, findFragmentIndex and
     * refreshTabFragment, so a tab index is also a list index.
     */
    private List<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((AudioApplication) LibApplication.getInstance()).setCallMessageListener();
        // Only the main process sets up the IM account, and it passes no callback.
        if (FileNameUtils.getInstance().isMainProcess(getApplicationContext())) {
            IMManager.getInstance().initAccount(null);
        }

        // The version check starts each time this screen is created; VersionManager is released
        // again in onDestroy.
        VersionManager.getInstance().checkVersion(null, true);

        initViews();
        if (UserSession.getInstance().isTeacherBuild()) {
            //启动视频通讯服务
            CallManager.getInstance().startService(this);
            // The permission dialog is offered only while the stored value is 0, and this class
            // only reads the key.
            int permissionRequst = SharedPreferencesUtil.getInstance().getInt("sp_permission_requst", 0);
            LogUtil.debug(TAG, "permissionRequst:" + permissionRequst);
            if (permissionRequst == 0) {
                if (!FileNameUtils.getInstance().isPermissionGranted(getContext())) {
                    // Request code 198 is the one onActivityResult checks. Once permission is
                    // granted there, the follow-up dialog with arguments 1 and 199 is shown, which
                    // is the dialog shown here directly when permission is already granted.
                    PermissionApplyDialog.create(this).setPermissionArgs(0, 198).show();
                } else {
                    PermissionApplyDialog.create(this).setPermissionArgs(1, 199).show();
                }
            }
        }
        // Runs last so that tab selection in parseIntent finds tabLayout and mFragments already
        // set by initViews.
        parseIntent(getIntent());
    }

    private void initViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.main_view_pager);
        tabLayout = (MainTabLayout) findViewById(R.id.main_bottom_menu);
        mFragments = DataFactory.getInstance().getMainFragments();
        // The offscreen limit equals the page count, so the pager is asked to keep every page
        // rather than only the neighbours of the current one.
        viewPager.setOffscreenPageLimit(mFragments.size());
        AppFragmentPagerAdapter adapter = new AppFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);
        tabLayout.setRefreshEnable(true);

        tabLayout.setOnTabChangeListene(new MainTabLayout.OnTabChangeListener() {
            @Override
            public void onTabSelected(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, false);
                }
            }

            @Override
            public void onTabReselected(int position) {
                // Tapping the current tab again reloads that page instead of switching.
                refreshTabFragment(position);
            }
        });
        // Tab 0 is selected first; student builds then move to index 2.
        tabLayout.setTabs(DataFactory.getInstance().getMainTabs(), 0);
        if (UserSession.getInstance().isStudentBuild()) {
            tabLayout.selectTab(2, true);
        }
        publishView = (PublishWindowView) findViewById(R.id.publish_view);
        // Teacher and debug builds get a clickable publish view that opens the publish-course
        // screen; all other builds hide it completely.
        if (UserSession.getInstance().isTeacherBuild() || UserSession.getInstance().isDebugBuild()) {
            publishView.setEnable(true);
            publishView.setOnViewClickListener(new PublishWindowView.OnWindowClickListener() {
                @Override
                public void onClick(View v) {
                    LiveController.startClass(PublishCourseActivity.class.getCanonicalName());
                }
            });
        } else {
            publishView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.debug(TAG, "onNewIntent-->");
        parseIntent(intent);
    }

    /**
     * Handles two kinds of intent. When the extra "intent" equals "navigation", a tab is selected.
     * Otherwise, when both course_id and to_userid are non-empty, the call screen is opened. Any
     * other intent is ignored.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            String navigation = intent.getStringExtra("intent");
            if (!TextUtils.isEmpty(navigation) && navigation.equals("navigation")) {
                //跳转模块
                LogUtil.debug(TAG, "parseIntent-->主页模块切换意图");
                if (!TextUtils.isEmpty(intent.getStringExtra("target_id"))) {
                    // Ids 1 to 7 map to fragment classes. An unknown id, or a class missing from
                    // this build's list, leaves index at 0, so the first tab is selected. For
                    // example, target_id "2" with a list of course, report and mine fragments
                    // gives index 1.
                    int index = 0;
                    if ("1".equals(intent.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexCourseFragment.class.getCanonicalName());
                    } else if ("2".equals(intent.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexReportFragment.class.getCanonicalName());
                    } else if ("3".equals(intent.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexCourseMicrosFragment.class.getCanonicalName());
                    } else if ("4".equals(intent.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexCourseBeginFragment.class.getCanonicalName());
                    } else if ("5".equals(intent.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexCourseMakesFragment.class.getCanonicalName());
                    } else if ("6".equals(intent.getStringExtra("target_id"))) {
                        index = findFragmentIndex(WebViewFragment.class.getCanonicalName());
                    } else if ("7".equals(intent.getStringExtra("target_id"))) {
                        index = findFragmentIndex(IndexMineFragment.class.getCanonicalName());
                    }
                    if (tabLayout != null) {
                        tabLayout.selectTab(index, true);
                    }
                }
            } else if (!TextUtils.isEmpty(intent.getStringExtra("course_id")) && !TextUtils.isEmpty(intent.getStringExtra("to_userid"))) {
                LogUtil.debug(TAG, "parseIntent-->视频通话意图");
                // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK. The
                // avatar and nickname are copied as they are, even when absent.
                Intent intent1 = new Intent(getApplicationContext(), LiveCallInActivity.class);
                intent1.putExtra("to_userid", intent.getStringExtra("to_userid"));
                intent1.putExtra("avatar", intent.getStringExtra("avatar"));
                intent1.putExtra("nickname", intent.getStringExtra("nickname"));
                intent1.putExtra("course_id", intent.getStringExtra("course_id"));
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getApplicationContext().startActivity(intent1);
            }
        }
    }

    /**
     * Linear search by canonical class name that returns the first match. A null or empty list, or
     * no match, yields 0, which cannot be told apart from a real match at index 0.
     */
    private int findFragmentIndex(String name) {
        int index = 0;
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i).getClass().getCanonicalName().equals(name)) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * 刷新主页模块
     */
    private void refreshTabFragment(int position) {
        // The size check skips positions past the end of the list. Each known fragment type is
        // reloaded through its own onLazyLoad, and any other type is left alone.
        if (mFragments != null && mFragments.size() > position) {
            Fragment fragment = mFragments.get(position);
            if (fragment instanceof IndexCourseFragment) {
                ((IndexCourseFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexReportFragment) {
                ((IndexReportFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexMineFragment) {
                ((IndexMineFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexCourseMicrosFragment) {
                ((IndexCourseMicrosFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexCourseMakesFragment) {
                ((IndexCourseMakesFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexCourseBeginFragment) {
                ((IndexCourseBeginFragment) fragment).onLazyLoad();
            } else if (fragment instanceof WebViewFragment) {
                ((WebViewFragment) fragment).onLazyLoad();
            }
        }
    }

    @Override
    protected void onResume() {
        // The publish view is resumed before super.onResume. After that, a pending unlogin flag
        // ends this screen and opens login.
        if (publishView != null) {
            publishView.onResume();
        }
        super.onResume();
        if (AudioApplication.getInstance().isUnLogin()) {
            loginOut();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (publishView != null) {
            publishView.onPause();
        }
    }

    @Override
    protected void onUserInfoChanged(int type) {
        super.onUserInfoChanged(type);
        // Type 1 refreshes the avatar on every IndexMineFragment in the list; other types only
        // reach the base class.
        if (type == 1 && mFragments != null) {
            for (Fragment fragment : mFragments) {
                if (fragment instanceof IndexMineFragment) {
                    ((IndexMineFragment) fragment).changeAvatar();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press goes to onBackPressed and is consumed; repeats from
        // a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when isExitConfirmed returns true; otherwise the press is
        // swallowed.
        if (FileNameUtils.getInstance().isExitConfirmed("再按一次退出")) {
            super.onBackPressed();
        }
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        // The flag is cleared first so that the next onResume check does not call loginOut again.
        AudioApplication.getInstance().setUnLogin(false);
        finish();
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug(TAG, "onActivityResult-->requestCode:" + requestCode);
        // The avatar's picker and crop screen answer this activity (PhotoSelectUtil.setActivity).
        PhotoSelectUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 198:
                // After the request with code 198 returns, permission is checked again. If it is
                // granted, the call service is moved to the foreground and the second dialog
                // follows; otherwise nothing more happens.
                if (FileNameUtils.getInstance().isPermissionGranted(getContext())) {
                    CallManager.getInstance().showForeground();
                    PermissionApplyDialog.create(this).setPermissionArgs(1, 199).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (publishView != null) {
            publishView.onDestroy();
        }
        // The call service is released only in teacher builds, matching the startService call in
        // onCreate.
        if (UserSession.getInstance().isTeacherBuild()) {
            //释放视频通讯服务
            CallManager.getInstance().releaseService(this, true);
        }

        // The singleton managers are torn down together with this screen.
        VersionManager.getInstance().onDestroy();
        VibratorManager.getInstance().onDestroy();
        ApkDownloadManager.getInstance().onDestroy();
        IMManager.getInstance().onDestroy();
        VideoCallManager.getInstance().onDestroy();
    }
}
