package com.android.audiolive.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.ui.activity.PermissionGainActivity;
import com.android.audiolive.main.ui.activity.SettingActivity;
import com.android.audiolive.main.ui.activity.ShareActivity;
import com.android.audiolive.main.ui.activity.VersionUpdateActivity;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.ResourceIds;
import com.android.comlib.view.EditInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 18: share and invite (J24), settings (J25) and web pages (J30), for a user logged in through the app. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private static final String PHONE = "13900000018";
    private AppHost host;

    @Before
    public void logIn() throws Exception {
        host = new AppHost();
        Activity login = host.launch(LoginActivity.class);
        EditInputView phone = login.findViewById(R.id.input_phone);
        ((EditText) phone.getChildAt(0)).setText(PHONE);
        EditInputView code = login.findViewById(R.id.input_code);
        code.getChildAt(1).performClick();
        host.until(() -> host.server.lastSmsCode(PHONE) != null);
        ((EditText) code.getChildAt(0)).setText(host.server.lastSmsCode(PHONE));
        ((CheckBox) login.findViewById(R.id.btn_check)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        host.until(login::isFinishing);
        // the session singleton outlives one test's app: it reads this login's token again
        UserSession.getInstance().setUserToken(null);
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /** J24: the invite text and code load, the QR code is drawn, a share goes out, details open the invite page. */
    @Test
    public void shareShowsInviteAndOpensDetails() throws Exception {
        shadowOf(host.app).getNextStartedActivity();
        Activity share = host.launch(ShareActivity.class);
        TextView inviteCode = share.findViewById(R.id.tv_share_code);
        host.until(() -> inviteCode.getText().toString().matches("邀请码：\\w+"));
        assertTrue(((TextView) share.findViewById(R.id.tv_share_content)).getText().length() > 0);
        assertNotNull(((ImageView) share.findViewById(R.id.image_code)).getDrawable());
        share.findViewById(R.id.btn_share_weixin).performClick();
        host.idle();

        share.findViewById(R.id.btn_share_details).performClick();
        Intent details = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(ApiUrls.getInstance().getSpreadUrl(), details.getStringExtra("url"));
    }

    /** J25: the cache size shows, a newer version opens the update screen, logout after confirming ends the session. */
    @Test
    public void settingsCacheVersionAndLogout() throws Exception {
        shadowOf(host.app).getNextStartedActivity();
        Activity setting = host.launch(SettingActivity.class);
        host.until(() -> ((TextView) setting.findViewById(R.id.tv_cache_size)).getText().toString().endsWith("M"));

        setting.findViewById(R.id.btn_version).performClick();
        Intent[] update = new Intent[1];
        host.until(() -> (update[0] = shadowOf(host.app).getNextStartedActivity()) != null);
        assertEquals(VersionUpdateActivity.class.getName(), update[0].getComponent().getClassName());
        Activity updateScreen = host.launch(update[0]);
        assertTrue(AppHost.screen(updateScreen), AppHost.screen(updateScreen).contains("1.0.03"));

        setting.findViewById(R.id.btn_unlogin).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ResourceIds.id.tv_submit).performClick();
        host.idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(setting.isFinishing());
    }

    /** J27 and J28: the mine tab shows the user, and its onboarding row checks the status, asks the permissions, opens the join page. */
    @Test
    public void mineTabShowsUserAndOnboardingOpensJoinPage() throws Exception {
        Activity main = host.next();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.idle();
        host.until(() -> AppHost.screen(main).contains("用户0018") && AppHost.screen(main).contains("教师入驻"));

        View row = find(main.getWindow().getDecorView(), "教师入驻");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // the home screen's silent version check has opened the update screen as well
        Intent[] gain = new Intent[1];
        host.until(() -> (gain[0] = shadowOf(host.app).getNextStartedActivity()) != null
                && PermissionGainActivity.class.getName().equals(gain[0].getComponent().getClassName()));
        host.launch(gain[0]);
        Intent join = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(ApiUrls.getInstance().getTeacherJoinUrl(), join.getStringExtra("url"));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** J30: the web screen loads the given page and shows its title. */
    @Test
    public void webViewShowsTitledPage() throws Exception {
        shadowOf(host.app).getNextStartedActivity();
        Intent intent = new Intent(host.app, WebViewActivity.class)
                .putExtra("title", "关于我们").putExtra("url", ApiUrls.getInstance().getAboutUsUrl());
        Activity web = host.launch(intent);
        String screen = AppHost.screen(web);
        assertTrue(screen, screen.contains("关于我们"));
    }
}
