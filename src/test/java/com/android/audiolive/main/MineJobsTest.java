package com.android.audiolive.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.bean.VersionInfo;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.main.ui.activity.PermissionGainActivity;
import com.android.audiolive.main.ui.activity.SettingActivity;
import com.android.audiolive.main.ui.activity.ShareActivity;
import com.android.audiolive.main.ui.activity.VersionUpdateActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.audiolive.web.view.X5WebView;
import com.android.comlib.download.apk.ApkDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share and invite, settings, onboarding, the avatar and web pages, for a user logged in through the app. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private static final String PHONE = "13900000018";
    private AppHost host;

    @Before
    public void logIn() throws Exception {
        host = new AppHost();
        host.logIn(PHONE);
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /** The invite text and code load, the QR code is drawn, a share goes out, the image is saved once, details open the invite page. */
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
        share.findViewById(R.id.btn_share_download).performClick();
        String saved = toast();
        assertTrue(saved, saved.startsWith("已保存到：") && new File(saved.substring(5)).length() > 0);
        share.findViewById(R.id.btn_share_download).performClick();
        assertEquals("分享图片已存在", toast());

        share.findViewById(R.id.btn_share_details).performClick();
        Intent details = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(ApiUrls.getInstance().getSpreadUrl(), details.getStringExtra("url"));
    }

    /** The cache size and the app's version show, a newer version opens the update screen, logout after confirming ends the session. */
    @Test
    public void settingsCacheVersionAndLogout() throws Exception {
        shadowOf(host.app).getNextStartedActivity();
        Activity setting = host.launch(SettingActivity.class);
        host.until(() -> ((TextView) setting.findViewById(R.id.tv_cache_size)).getText().toString().endsWith("M"));
        assertTrue(((TextView) setting.findViewById(R.id.tv_version)).getText().toString().contains("1.0.02"));

        setting.findViewById(R.id.btn_version).performClick();
        Intent[] update = new Intent[1];
        host.until(() -> (update[0] = shadowOf(host.app).getNextStartedActivity()) != null);
        assertEquals(VersionUpdateActivity.class.getName(), update[0].getComponent().getClassName());
        Activity updateScreen = host.launch(update[0]);
        assertTrue(AppHost.screen(updateScreen), AppHost.screen(updateScreen).contains("1.0.03"));

        setting.findViewById(R.id.btn_unlogin).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_submit).performClick();
        host.idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(setting.isFinishing());
    }

    /** The mine tab shows the user, and its onboarding row checks the status, asks the permissions, opens the join page. */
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

    /** The update screen downloads the served APK into the download folder and hands it to the installer; offline the download fails. */
    @Test
    public void updateDownloadsApkAndInstalls() throws Exception {
        host.next();
        // the home screen's silent version check opens the update screen
        Intent[] update = new Intent[1];
        host.until(() -> (update[0] = shadowOf(host.app).getNextStartedActivity()) != null
                && VersionUpdateActivity.class.getName().equals(update[0].getComponent().getClassName()));
        TextView next = host.launch(update[0]).findViewById(R.id.btn_next);
        assertEquals("立即更新", next.getText().toString());
        // the user has let the app install packages (Android O+)
        shadowOf(host.app.getPackageManager()).setCanRequestPackageInstalls(true);
        File folder = new File(host.app.getCacheDir(), "updates");
        ApkDownloadManager.getInstance().setDownloadDir(folder.getAbsolutePath());
        next.performClick();
        host.until(() -> "立即安装".equals(next.getText().toString()));
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(host.app.getPackageName() + ".apkprovider", install.getData().getAuthority());
        VersionInfo info = update[0].getParcelableExtra("versionInfo");
        byte[] served = Okio.buffer(Okio.source(new URL(info.getDown_url()).openStream())).readByteArray();
        // left open: Robolectric can't close a provider's stream on Java 17
        InputStream apk = host.app.getContentResolver().openInputStream(install.getData());
        assertArrayEquals(served, Okio.buffer(Okio.source(apk)).readByteArray());
        assertTrue("saved in the given folder", new File(folder, ApkDownloadManager.getInstance().getFileName(info.getDown_url())).isFile());

        // reopened offline: the served file is no package the parser reads, so the screen offers the download again
        host.server.stop();
        TextView retry = host.launch(update[0]).findViewById(R.id.btn_next);
        retry.performClick();
        host.until(() -> "下载失败,请重试".equals(retry.getText().toString()));
        assertEquals("下载失败，无法连接到文件服务器", toast());
    }

    /** A refused camera shows its tip; then the avatar is picked, cropped in a circle, uploaded and saved, and the mine tab shows it. */
    @Test
    public void avatarIsPickedCroppedAndSaved() throws Exception {
        Activity main = host.next();
        ViewGroup tabs = main.findViewById(R.id.main_bottom_menu);
        View mineTab = tabs.getChildAt(tabs.getChildCount() - 1);
        mineTab.performClick();
        host.until(() -> AppHost.screen(main).contains("用户0018"));
        String before = UserSession.getInstance().getAvatar();

        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.view_user_icon).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("更换头像需要照相机权限", toast());

        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.view_user_icon).performClick();
        host.idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = new File(host.app.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.idle();

        Intent clipIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(clipIntent.getBooleanExtra("clipCircle", false));
        Activity clip = host.launch(clipIntent);
        find(clip.getWindow().getDecorView(), "确定").performClick();
        shadowOf(main).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        host.until(() -> "修改成功".equals(toast()));

        mineTab.performClick();
        host.until(() -> !before.equals(UserSession.getInstance().getAvatar()));
        BufferedImage avatar = ImageIO.read(new URL(UserSession.getInstance().getAvatar()));
        assertEquals(300, avatar.getWidth());
        assertEquals(300, avatar.getHeight());
    }

    /** The text of the newest toast: ToastHelper shows it as a window of its own. */
    private String toast() {
        host.idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i) instanceof TextView) {
                return ((TextView) windows.get(i)).getText().toString();
            }
        }
        return host.lastToast();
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

    /** The web screen loads the given page and shows its title. */
    @Test
    public void webViewShowsTitledPage() throws Exception {
        shadowOf(host.app).getNextStartedActivity();
        Intent intent = new Intent(host.app, WebViewActivity.class)
                .putExtra("title", "关于我们").putExtra("url", ApiUrls.getInstance().getAboutUsUrl());
        Activity web = host.launch(intent);
        String screen = AppHost.screen(web);
        assertTrue(screen, screen.contains("关于我们"));
    }

    /** A page of the app's host starting to load gets the user's cookies, which the server knows; app links open the screen they name. */
    @Test
    public void webPageSendsCookiesAndRoutesAppLinks() throws Exception {
        shadowOf(host.app).getNextStartedActivity();
        String url = ApiUrls.getInstance().getMessageUrl();
        Activity web = host.launch(new Intent(host.app, WebViewActivity.class).putExtra("title", "消息").putExtra("url", url));
        android.webkit.WebView page = ((X5WebView) web.findViewById(R.id.web_view)).getView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // what the renderer does: tell the client the page starts, then fetch it with the cookies for its address
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        get.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        String html = new Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("用户0018 (userid " + UserSession.getInstance().getUserId()));
        // a page on another host gets none of them
        client.onPageStarted(page, "http://pages.example/offer", null);
        assertNull(CookieManager.getInstance().getCookie("http://pages.example/offer"));

        assertTrue(client.shouldOverrideUrlLoading(page, LiveController.getScheme() + "://navigation?type=3&content={\"target_id\":\"5\"}"));
        Intent tab = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("navigation", tab.getStringExtra("intent"));
        assertEquals("5", tab.getStringExtra("target_id"));
        // a type no screen is registered for falls back to the home screen; web links stay in the page
        assertTrue(client.shouldOverrideUrlLoading(page, LiveController.getScheme() + "://jump?type=99"));
        assertEquals(MainActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(client.shouldOverrideUrlLoading(page, url));
    }
}
