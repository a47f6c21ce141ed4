/*
 * Builds the profile header, whose three IndexHeaderItem tabs show different labels for teachers
 * and students, as reported by AppSettings. The constructor inflates the layout, sets the
 * role-specific units and subtitles, and wires one click listener to every tappable view. It then
 * fills in the name, avatar and balance through refreshUserInfo. After that, setUserInfo fills the
 * two counter tabs from a LoginInfo and onResume re-reads the balance. Avatar and service taps go
 * to an optional HeaderClickListener, while the other taps open screens directly through
 * ActivityRouter.
 */
package com.android.audiolive.index.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.config.UrlConfig;
import com.android.audiolive.helper.ImageLoader;
import com.android.audiolive.manager.ActivityRouter;
import com.android.audiolive.manager.AppSettings;
import com.android.audiolive.recharge.ui.activity.NotecaseActivity;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.ui.activity.CourseValuesActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;

public class IndexMineHeaderView extends LinearLayout {

    private static final String TAG = "IndexMineHeaderView";
    private HeaderClickListener headerClickListener;

    public IndexMineHeaderView(Context context) {
        this(context, null);
    }

    public IndexMineHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("WrongViewCast")
    public IndexMineHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_index_mine_header_layout, this);
        // The edit entry is hidden for teachers and shown for students.
        findViewById(R.id.view_edit).setVisibility(AppSettings.getInstance().isTeacher() ? GONE : VISIBLE);
        // The spacer view is given the status bar's height so the header content starts below the
        // status bar.
        findViewById(R.id.view_top_substr).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(context);
        IndexHeaderItem itemTab1 = (IndexHeaderItem) findViewById(R.id.item_tab1);
        IndexHeaderItem itemTab2 = (IndexHeaderItem) findViewById(R.id.item_tab2);
        IndexHeaderItem itemTab3 = (IndexHeaderItem) findViewById(R.id.item_tab3);
        // Teachers see a lesson count and a salary amount in tab 3. Students see a coupon count
        // and a bean balance formatted by formatNumber. Tab 2's unit and subtitle stay as the
        // layout defines them.
        if (AppSettings.getInstance().isTeacher()) {
            itemTab1.setUnitTitle("节");
            itemTab1.setSubTitle("已上课时");
            itemTab3.setUnitTitle("元");
            itemTab3.setSubTitle("我的薪资>");
            itemTab3.setTitle(AppSettings.getInstance().getMoney());
        } else {
            itemTab1.setUnitTitle("张");
            itemTab1.setSubTitle("课程券>");
            itemTab3.setUnitTitle("豆");
            itemTab3.setSubTitle("我的魔豆>");
            itemTab3.setTitle(FileNameUtils.getInstance().formatNumber(AppSettings.getInstance().getBeans(), true));
        }
        // The counters start at 0 until setUserInfo supplies real values.
        itemTab1.setTitle("0");
        itemTab2.setTitle("0");
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all six registered views and dispatches by view id. The role
                // is read again at click time, not fixed at construction.
                switch (v.getId()) {
                    case R.id.view_user_icon:
                        // Avatar and service taps do nothing until setHeaderClickListener has been
                        // called.
                        if (null != headerClickListener) {
                            headerClickListener.onUserIconClick(v);
                        }
                        break;
                    case R.id.btn_service:
                        if (null != headerClickListener) {
                            headerClickListener.onServiceClick(v);
                        }
                        break;
                    case R.id.item_tab1:
                        if (AppSettings.getInstance().isTeacher()) {
                            ActivityRouter.startWithParams(WebViewActivity.class.getCanonicalName(), "title", "已上课时", "url", UrlConfig.getInstance().getLessonUrl());
                        } else {
                            ActivityRouter.startSimple(CourseValuesActivity.class.getCanonicalName());
                        }
                        break;
                    // For teachers, tab 2 opens the same lessons page as tab 1; for students, it
                    // opens that same URL under a different title.
                    case R.id.item_tab2:
                        if (AppSettings.getInstance().isTeacher()) {
                            ActivityRouter.startWithParams(WebViewActivity.class.getCanonicalName(), "title", "已上课时", "url", UrlConfig.getInstance().getLessonUrl());
                        } else {
                            ActivityRouter.startWithParams(WebViewActivity.class.getCanonicalName(), "title", "累计练习", "url", UrlConfig.getInstance().getLessonUrl());
                        }
                        break;
                    case R.id.item_tab3:
                        if (AppSettings.getInstance().isTeacher()) {
                            ActivityRouter.startWithParams(WebViewActivity.class.getCanonicalName(), "title", "我的薪资", "url", UrlConfig.getInstance().getSalaryUrl());
                        } else {
                            ActivityRouter.startSimple(NotecaseActivity.class.getCanonicalName());
                        }
                        break;
                    case R.id.view_edit:
                        ActivityRouter.startWithParams(WebViewActivity.class.getCanonicalName(), "title", "学生资料", "url", UrlConfig.getInstance().getStudentDataUrl());
                        break;
                    default:
                        break;
                }
            }
        };
        itemTab1.setOnClickListener(clickListener);
        itemTab2.setOnClickListener(clickListener);
        itemTab3.setOnClickListener(clickListener);
        findViewById(R.id.view_user_icon).setOnClickListener(clickListener);
        findViewById(R.id.btn_service).setOnClickListener(clickListener);
        findViewById(R.id.view_edit).setOnClickListener(clickListener);
        // Called last so that every view looked up inside it already exists.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        ImageView avatar = (ImageView) findViewById(R.id.view_user_icon);
        //客服
        ImageView serviceImg = (ImageView) findViewById(R.id.btn_service);
        FrameLayout.LayoutParams serviceLayoutParams = (FrameLayout.LayoutParams) serviceImg.getLayoutParams();
        // The service button is pushed down by the status bar height and in from the right by 15
        // dp, matching the spacer set in the constructor.
        serviceLayoutParams.setMargins(0, ScreenUtils.getInstance().getStatusBarHeight(getContext()), ScreenUtils.getInstance().dp(15.0F), 0);
        serviceImg.setLayoutParams(serviceLayoutParams);
        TextView nameView = (TextView) findViewById(R.id.view_name);
        nameView.setText(FileNameUtils.getInstance().formatNickname(AppSettings.getInstance().getNickName()));
        ImageLoader.getInstance().load(avatar, AppSettings.getInstance().getAvatar());
        IndexHeaderItem itemTab3 = (IndexHeaderItem) findViewById(R.id.item_tab3);
        // Same role-based balance logic as in the constructor and onResume, so tab 3 always shows
        // the current AppSettings value.
        if (AppSettings.getInstance().isTeacher()) {
            itemTab3.setTitle(AppSettings.getInstance().getMoney());
        } else {
            itemTab3.setTitle(FileNameUtils.getInstance().formatNumber(AppSettings.getInstance().getBeans(), true));
        }
    }

    /**
     * First refreshes the name, avatar and balance. Then, only if the info and its course data are
     * present, it sets tab 1 to the course count (teachers) or the coupon count (students), and
     * tab 2 to the summed length. Otherwise the counters keep their previous values.
     */
    public void setUserInfo(LoginInfo mInfo) {
        refreshUserInfo();
        if (null != mInfo && null != mInfo.getCourse()) {
            LoginInfo.CourseData courseData = mInfo.getCourse();
            IndexHeaderItem itemTab1 = (IndexHeaderItem) findViewById(R.id.item_tab1);
            IndexHeaderItem itemTab2 = (IndexHeaderItem) findViewById(R.id.item_tab2);
            itemTab1.setTitle(AppSettings.getInstance().isTeacher() ? courseData.getCount() : mInfo.getCoupons());
            itemTab2.setTitle(courseData.getSum_length());
        }
    }

    /**
     * Reloads only the avatar image, leaving the other fields untouched.
     */
    public void setUserAvatar(String avatarUrl) {
        ImageView avatar = (ImageView) findViewById(R.id.view_user_icon);
        ImageLoader.getInstance().load(avatar, avatarUrl);
    }

    /**
     * Re-reads only the balance from AppSettings; the name, avatar and counters stay as they are.
     */
    public void onResume() {
        IndexHeaderItem itemTab3 = (IndexHeaderItem) findViewById(R.id.item_tab3);
        if (null != itemTab3) {
            if (AppSettings.getInstance().isTeacher()) {
                itemTab3.setTitle(AppSettings.getInstance().getMoney());
            } else {
                itemTab3.setTitle(FileNameUtils.getInstance().formatNumber(AppSettings.getInstance().getBeans(), true));
            }
        }
    }

    public void setHeaderClickListener(HeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * Callback for the two taps the header does not handle itself.
     */
    public interface HeaderClickListener {
        void onUserIconClick(View view);

        void onServiceClick(View view);
    }
}
