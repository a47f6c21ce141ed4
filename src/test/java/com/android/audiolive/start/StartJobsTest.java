package com.android.audiolive.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.main.ui.activity.OfflineLoginActivity;
import com.android.audiolive.start.manager.PhoneZoneManager;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.start.ui.PhoneZoneActivity;
import com.android.audiolive.start.ui.SplashActivity;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.utils.SharedPreferencesUtil;
import com.android.comlib.view.EditInputView;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, log in by phone and SMS code, phone zone, the student's first profile and forced
 * offline, each run from its screen against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // a fresh install: the app's singletons read this run's (empty) preferences
        SharedPreferencesUtil.getInstance().init(host.app);
        UserSession.getInstance().init();
        UserSession.getInstance().setUserToken("");
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
        host.server.stop();
    }

    /** With a user logged in, Splash waits and opens the home screen. */
    @Test
    public void splashOpensHomeWhenLoggedIn() throws Exception {
        logIn("13900000011");
        // the app starts again: the session reads the stored login
        UserSession.getInstance().init();
        Activity splash = host.launch(SplashActivity.class);
        host.runFor(2500);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Phone, code, agreement, log in; the app's refusals and the server's message on a wrong code. */
    @Test
    public void logInByPhoneAndSmsCode() throws Exception {
        Activity login = host.launch(LoginActivity.class);
        // the background video is copied out of the assets for the player
        assertTrue(new File(ApplicationManager.getInstance().getVideoCachePath(), "login_video.mp4").length() > 0);
        View loginButton = login.findViewById(R.id.btn_login);
        loginButton.performClick();
        assertEquals("登录或注册用户必须同意《用户服务协议》", toast());
        ((CheckBox) login.findViewById(R.id.btn_check)).setChecked(true);
        loginButton.performClick();
        assertEquals("请填写手机号码", toast());
        // a short number: the server's refusal is shown and the countdown stops
        type(login, R.id.input_phone, "1390");
        codeButton(login).performClick();
        host.until(() -> "请输入正确的手机号码".equals(shownToast()));
        assertEquals("获取验证码", codeButton(login).getText().toString());

        String phone = "13900000012";
        type(login, R.id.input_phone, phone);
        loginButton.performClick();
        assertEquals("请填写验证码", toast());
        codeButton(login).performClick();
        host.until(() -> "验证码已发送".equals(shownToast()));
        assertTrue(codeButton(login).getText().toString().endsWith("s后重新获取"));
        String code = host.server.lastSmsCode(phone);
        type(login, R.id.input_code, code.equals("000000") ? "111111" : "000000");
        loginButton.performClick();
        host.until(() -> "验证码错误或已过期".equals(shownToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.input_code, code);
        loginButton.performClick();
        host.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(phone, UserSession.getInstance().getPhone());
        assertFalse(UserSession.getInstance().getUserToken().isEmpty());
    }

    /** The zones come from the presenter; a tapped row closes the screen and is handed to PhoneZoneManager. */
    @Test
    public void choosePhoneZone() throws Exception {
        ActivityController<PhoneZoneActivity> screen = Robolectric.buildActivity(PhoneZoneActivity.class).setup();
        Activity zones = screen.get();
        String shown = AppHost.screen(zones);
        assertTrue(shown, shown.contains("中国香港") && shown.contains("+852"));
        RecyclerView list = (RecyclerView) zones.findViewById(R.id.recycler_view);
        list.getChildAt(1).performClick();
        assertTrue(zones.isFinishing());
        screen.pause().stop().destroy();
        assertEquals("852", PhoneZoneManager.getInstance().getSelectedZone().getZone());
    }

    /** The picker dialogs fill the profile, save stores it on the server and opens the home screen. */
    @Test
    public void studentFirstProfile() throws Exception {
        logIn("13900000013");
        Activity data = host.launch(StudentUserDataActivity.class);
        ((EditText) data.findViewById(R.id.view_sub_title)).setText("小明");
        data.findViewById(R.id.set_age).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        choose(data, R.id.set_sex, 1);
        data.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择出生年月日!", toast());
        data.findViewById(R.id.set_birthday).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        choose(data, R.id.set_music, 1);
        choose(data, R.id.set_time, 2);
        data.findViewById(R.id.btn_submit).performClick();
        host.until(data::isFinishing);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        String info = userInfo();
        assertTrue(info, info.contains("\"sex\":\"f\"") && info.contains("\"age\":\"13\"")
                && info.contains("\"birthday\":\"2000-01-01\"") && info.contains("\"experience\":\"1到2年\"")
                && info.contains("\"nickname\":\"小明\""));
    }

    /** IM reports the account logged in elsewhere; re-login logs in to IM again, switch account logs out. */
    @Test
    public void forcedOffline() throws Exception {
        logIn("13900000014");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        host.until(() -> !TIMManager.getInstance().getLoginUser().isEmpty());
        TIMManager.getInstance().forceOffline();
        Activity offline = host.next();
        assertEquals(OfflineLoginActivity.class, offline.getClass());
        assertTrue(AppHost.screen(offline).contains("您的账号在其他设备登录"));
        offline.findViewById(R.id.btn_login).performClick();
        host.until(offline::isFinishing);
        assertEquals(UserSession.getInstance().getUserId(), TIMManager.getInstance().getLoginUser());

        TIMManager.getInstance().forceOffline();
        home.pause();
        offline = host.next();
        offline.findViewById(R.id.btn_change).performClick();
        assertTrue(offline.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        home.resume();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        // the closed home screen's course tab no longer takes the app's banner lists
        int observers = ApplicationManager.observable.countObservers();
        home.pause().stop().destroy();
        assertEquals(observers - 1, ApplicationManager.observable.countObservers());
        // logging in again counts at once
        logIn("13900000015");
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    /** Logs in through LoginActivity as a user would; the home screen it opens is left unlaunched. */
    private void logIn(String phone) throws Exception {
        host.logIn(phone);
        nextIntent();
    }

    private Intent nextIntent() {
        return shadowOf(host.app).getNextStartedActivity();
    }

    private String toast() {
        host.idle();
        return shownToast();
    }

    /** The text of the newest toast: ToastHelper shows it as a window of its own. */
    private String shownToast() {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i) instanceof TextView) {
                return ((TextView) windows.get(i)).getText().toString();
            }
        }
        return host.lastToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) ((EditInputView) activity.findViewById(id)).getChildAt(0)).setText(text);
    }

    private static TextView codeButton(Activity activity) {
        return (TextView) ((EditInputView) activity.findViewById(R.id.input_code)).getChildAt(1);
    }

    /** Opens a setting row's choice dialog and taps the given row. */
    private static void choose(Activity activity, int row, int which) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, which, which);
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the server holds for the logged-in user. */
    private String userInfo() throws Exception {
        URL url = new URL(host.server.getBaseUrl() + "/api/user/info?userid=" + UserSession.getInstance().getUserId()
                + "&user_token=" + UserSession.getInstance().getUserToken());
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
