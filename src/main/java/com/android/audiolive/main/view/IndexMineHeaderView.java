/*
 * Builds the profile header: a status-bar spacer, avatar, name, service button and three
 * IndexHeaderItem tabs whose labels and click targets depend on whether UserSession reports a
 * teacher build. The constructor sets up the tabs and one shared click listener, then
 * refreshUserInfo fills the name, the avatar and the third tab's balance from UserSession. Later,
 * setUserInfo fills the first two tabs from LoginInfo course data, and onResume refreshes only the
 * balance. Avatar and service clicks are passed on to an optional HeaderClickListener supplied by
 * the host.
 */
package com.android.audiolive.main.view;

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
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.recharge.ui.activity.NotecaseActivity;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.FileNameUtils;
import com.android.audiolive.date.ImageLoader2;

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
        // The spacer's height is set to the status bar height so the content below it clears the
        // bar. This relies on the spacer already having layout params from the XML.
        findViewById(R.id.view_top_substr).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(context);
        IndexHeaderItem item1 = (IndexHeaderItem) findViewById(R.id.item_tab1);
        IndexHeaderItem item2 = (IndexHeaderItem) findViewById(R.id.item_tab2);
        IndexHeaderItem item3 = (IndexHeaderItem) findViewById(R.id.item_tab3);
        // The teacher-build check picks the unit and subtitle text of the third tab here, and the
        // same check picks the click targets below.
        if (UserSession.getInstance().isTeacherBuild()){
            item3.setUnitTitle("元");
            item3.setSubTitle("我的薪资>");
        } else {
            item3.setUnitTitle("豆");
            item3.setSubTitle("我的魔豆>");
        }
        // The first two tabs show "0" until setUserInfo supplies course data.
        item1.setTitle("0");
        item2.setTitle("0");
        item3.setTitle(FileNameUtils.getInstance().formatNumber(UserSession.getInstance().getCoins2(), true));
        // A single listener serves all five clickable views and branches on the view id.
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_service: {
                        // Clicks that arrive before setHeaderClickListener is called are ignored.
                        if (headerClickListener != null) {
                            headerClickListener.onServiceClick(v);
                        }
                        break;
                    }
                    case R.id.view_user_icon: {
                        if (headerClickListener != null) {
                            headerClickListener.onUserIconClick(v);
                        }
                        break;
                    }
                    case R.id.item_tab1:
                        // In the teacher build, tabs 1 and 3 open the salary page and tab 2, the
                        // course length, the lesson-time page.
                        if (UserSession.getInstance().isTeacherBuild()) {
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "我的薪资", "url", ApiUrls.getInstance().getSalaryUrl());
                        } else {
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "已上课时", "url", ApiUrls.getInstance().getCourseUrl());
                        }
                        break;
                    case R.id.item_tab2:
                        if (UserSession.getInstance().isTeacherBuild()) {
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "已上课时", "url", ApiUrls.getInstance().getCourseUrl());
                        } else {
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "累计练习", "url", ApiUrls.getInstance().getCourseUrl());
                        }
                        break;
                    case R.id.item_tab3:
                        if (UserSession.getInstance().isTeacherBuild()) {
                            LiveController.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "我的薪资", "url", ApiUrls.getInstance().getSalaryUrl());
                        } else {
                            // Outside the teacher build, the third tab opens NotecaseActivity
                            // directly rather than a web page.
                            LiveController.startClass(NotecaseActivity.class.getCanonicalName());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        item1.setOnClickListener(l);
        item2.setOnClickListener(l);
        item3.setOnClickListener(l);
        findViewById(R.id.view_user_icon).setOnClickListener(l);
        findViewById(R.id.btn_service).setOnClickListener(l);
        // Runs last, once all views are bound, so the name, avatar and balance show on first
        // display.
        refreshUserInfo();
    }

    /**
     * Views are looked up by id on each call rather than cached, so the same method can run from
     * the constructor and again from setUserInfo.
     */
    private void refreshUserInfo() {
        ImageView avatarView = (ImageView) findViewById(R.id.view_user_icon);
        ImageView serviceView = (ImageView) findViewById(R.id.btn_service);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) serviceView.getLayoutParams();
        // The top margin equals the status bar height and the right margin is 15dp converted to
        // pixels. The cast requires the service button's parent to be a FrameLayout.
        params.setMargins(0, ScreenUtils.getInstance().getStatusBarHeight(getContext()), ScreenUtils.getInstance().dpToPx(15.0F), 0);
        serviceView.setLayoutParams(params);

        TextView nameView = (TextView) findViewById(R.id.view_name);
        nameView.setText(FileNameUtils.getInstance().formatName(UserSession.getInstance().getNickName()));
        ImageLoader2.getInstance().loadHead(avatarView, UserSession.getInstance().getAvatar());

        IndexHeaderItem item3 = (IndexHeaderItem) findViewById(R.id.item_tab3);
        item3.setTitle(FileNameUtils.getInstance().formatNumber(UserSession.getInstance().getCoins2(), true));
    }

    public void setUserInfo(LoginInfo loginInfo) {
        refreshUserInfo();
        // The course counters are set only when the login info and its course block are present;
        // otherwise the first two tabs keep their previous values.
        if (loginInfo != null && loginInfo.getCourse() != null) {
            LoginInfo.CourseData data = loginInfo.getCourse();
            IndexHeaderItem item1 = (IndexHeaderItem) findViewById(R.id.item_tab1);
            IndexHeaderItem item2 = (IndexHeaderItem) findViewById(R.id.item_tab2);
            item1.setTitle(data.getCount());
            item2.setTitle(data.getSum_length());
        }
    }

    public void setUserAvatar(String avatar) {
        ImageView avatarView = (ImageView) findViewById(R.id.view_user_icon);
        ImageLoader2.getInstance().loadHead(avatarView, avatar);
    }

    /**
     * Rereads the balance from UserSession each time the host calls this, leaving the other tabs
     * untouched.
     */
    public void onResume() {
        IndexHeaderItem item3 = (IndexHeaderItem) findViewById(R.id.item_tab3);
        if (item3 != null) {
            item3.setTitle(FileNameUtils.getInstance().formatNumber(UserSession.getInstance().getCoins2(), true));
        }
    }

    public void setHeaderClickListener(HeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public interface HeaderClickListener {
        void onUserIconClick(View view);

        void onServiceClick(View view);
    }
}
