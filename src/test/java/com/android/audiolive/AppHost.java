package com.android.audiolive;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.data.ApiConfig;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.comlib.view.ToastHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android plays it for the app under Robolectric: starts the backend replacement on this
 * machine and points the app at it, grants the permissions the manifest asks for, creates and resumes each
 * activity that the app starts, and runs the main looper while the app waits for its timers and the network.
 */
public class AppHost {
    public final BackendServer server;
    public final Application app = RuntimeEnvironment.getApplication();

    public AppHost() throws Exception {
        // The app and the backend count days in local time; the host's local time starts at midday, so that lessons
        // published minutes ahead fall on today whatever the hour.
        long offset = (43200000L - System.currentTimeMillis() % 86400000L) / 60000L;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        server = new BackendServer().start();
        ApiConfig.getInstance().setBaseUrl(server.getBaseUrl());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /** Creates and resumes the activity as the system does for this intent. */
    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public Activity launch(Class<? extends Activity> type) throws Exception {
        return launch(new Intent(app, type));
    }

    /** The next activity that the app has started, launched; null when it has started none. */
    public Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : launch(intent);
    }

    /** Runs what the main looper has due, letting background threads hand their results back. */
    public void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 5; i++) {
            looper.idle();
            sleep(20);
        }
    }

    /** Lets the app's clock run on by the given time, as its timers and delays expect. */
    public void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        idle();
    }

    /** Runs the main looper until the condition holds (network answers come back on it), at most 10 s. */
    public void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through LoginActivity as a user does, with the code the server sent, up to the login screen's closing. */
    public void logIn(String phoneNumber) throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        Activity login = screen.get();
        ViewGroup phone = login.findViewById(R.id.input_phone);
        ViewGroup code = login.findViewById(R.id.input_code);
        ((EditText) phone.getChildAt(0)).setText(phoneNumber);
        code.getChildAt(1).performClick();
        until(() -> server.lastSmsCode(phoneNumber) != null);
        ((EditText) code.getChildAt(0)).setText(server.lastSmsCode(phoneNumber));
        ((CheckBox) login.findViewById(R.id.btn_check)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        until(login::isFinishing);
        // the system closes the finished screen, and its background video with it
        screen.pause().stop().destroy();
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    /** One backend call as the app makes it (form POST with the user's id and token, when given); the body. */
    public String post(String path, String userid, String token, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (userid != null) form.add("userid", userid).add("user_token", token);
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        return HTTP.newCall(new Request.Builder().url(server.getBaseUrl() + path).post(form.build()).build())
                .execute().body().string();
    }

    /** The same call, which must succeed; the reply. */
    public JsonObject call(String path, String userid, String token, String... params) throws Exception {
        String body = post(path, userid, token, params);
        JsonObject json = new JsonParser().parse(body).getAsJsonObject();
        assertEquals(body, "1", json.get("code").getAsString());
        return json;
    }

    /** The text of the app's last toast (its ToastHelper shows a view of its own, not Toast text), null when none. */
    public static String toast() throws Exception {
        Field instance = ToastHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) == null) return null;
        Field view = ToastHelper.class.getDeclaredField("view");
        view.setAccessible(true);
        Object shown = view.get(instance.get(null));
        return shown instanceof TextView ? ((TextView) shown).getText().toString() : null;
    }

    /** The view under root that shows exactly this text, null when none. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the list that holds child. */
    public static View rowOf(View child, View list) {
        while (child.getParent() != list) child = (View) child.getParent();
        return child;
    }

    /** The screen as the app laid it out: the activity's name, then each shown text, indented by depth. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getName()).append('\n');
        print(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shown.length() > 0) {
                for (int i = 0; i < depth; i++) {
                    out.append("  ");
                }
                out.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
