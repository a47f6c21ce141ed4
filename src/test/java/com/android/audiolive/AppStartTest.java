package com.android.audiolive;

import android.app.Activity;
import android.content.Intent;

import com.android.audiolive.start.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The start command (README): the app from its launcher as its host runs it, printing each screen it reaches.
 * With nobody logged in, Splash waits and then opens Login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensSplashThenLogin() throws Exception {
        AppHost host = new AppHost();
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        Activity splash = host.launch(launcher);
        System.out.print(AppHost.screen(splash));
        host.runFor(2500);
        Activity login = host.next();
        assertNotNull("Splash opened nothing", login);
        System.out.print(AppHost.screen(login));
        assertEquals(LoginActivity.class, login.getClass());
        host.server.stop();
    }
}
