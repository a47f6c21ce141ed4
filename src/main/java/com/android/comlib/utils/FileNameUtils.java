package com.android.comlib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.comlib.manager.LibApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Grab-bag of small helpers the app calls under this name: number parsing and formatting, file
 * names, dialog window layout, device and app facts. Where comlib already has the helper, the call
 * goes there.
 */
public class FileNameUtils {

    /** Window between two back presses that counts as "exit" (ms). */
    private static final long EXIT_INTERVAL = 2000;

    private static volatile FileNameUtils instance;

    private long lastExitPressed;

    public static FileNameUtils getInstance() {
        if (instance == null) {
            synchronized (FileNameUtils.class) {
                if (instance == null) {
                    instance = new FileNameUtils();
                }
            }
        }
        return instance;
    }

    private Context getContext() {
        return LibApplication.getInstance().getContext();
    }

    //========================== parsing: unparsable text gives 0 ==========================

    public int parseInt(String value) {
        return ValueParser.getInstance().getInt(value);
    }

    public long parseLong(String value) {
        return ValueParser.getInstance().getLong(value);
    }

    public float parseFloat(String value) {
        return ValueParser.getInstance().getFloat(value);
    }

    public double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //========================== numbers and text to String ==========================

    public String intToString(int value) {
        return String.valueOf(value);
    }

    public String doubleToString(double value) {
        return String.valueOf(value);
    }

    public String floatToString(float value) {
        return String.valueOf(value);
    }

    /** Epoch milliseconds as text (read back with parseLong). */
    public String toTimeString(long millis) {
        return String.valueOf(millis);
    }

    public String formatPage(int page) {
        return intToString(page);
    }

    public String formatPosition(int position) {
        return intToString(position);
    }

    public String formatVersion(int versionCode) {
        return intToString(versionCode);
    }

    public String formatVersionCode(int versionCode) {
        return intToString(versionCode);
    }

    /** An RTC uid (unsigned 32-bit) as the user id text, e.g. -1 gives "4294967295". */
    public String formatUserId(int uid) {
        return String.valueOf(uid & 0xFFFFFFFFL);
    }

    /** Null-safe text: null gives "". */
    public String formatText(String text) {
        return text == null ? "" : text;
    }

    public String formatName(String name) {
        return formatText(name);
    }

    /**
     * A count for display; with shorten, 10000 and more read as "1.2万" (one decimal, ".0"
     * dropped), e.g. 12345 gives "1.2万", 20000 gives "2万", 9999 gives "9999".
     */
    public String formatNumber(long number, boolean shorten) {
        if (!shorten || number < 10000) {
            return String.valueOf(number);
        }
        String text = String.format(Locale.CHINA, "%.1f", number / 10000d);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }

    public String formatCoins(long coins) {
        return formatNumber(coins, false);
    }

    public String formatCoinsWithOption(long coins, boolean shorten) {
        return formatNumber(coins, shorten);
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public String formatTime(long millis) {
        return FormatUtils.getInstance().formatMillis(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public String formatSize(long size) {
        return FormatUtils.getInstance().formatFileSize(size);
    }

    /** The first maxLength characters of text (all of it when shorter). */
    public String subString(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    public Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    public String getMD5(String text) {
        return FormatUtils.getInstance().md5Hex(text);
    }

    //========================== files ==========================

    /** A new timestamped image path (".jpg") inside directory. */
    public String createFilePath(String directory) {
        return createFilePath(directory, 1);
    }

    /**
     * A new timestamped file path inside directory (created when missing); type 2 is a recording
     * (".m4a"), any other an image (".jpg").
     */
    public String createFilePath(String directory, int type) {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = FormatUtils.getInstance().getFileTimestamp() + "_" + System.currentTimeMillis() % 1000
                + (type == 2 ? ".m4a" : ".jpg");
        return new File(dir, name).getAbsolutePath();
    }

    public String createImageFileName(String directory) {
        return createFilePath(directory, 1);
    }

    //========================== dialogs ==========================

    /** Centred dialog window, 80% of the screen wide, as tall as its content. */
    public void applyDialogLayout(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtils.getInstance().getScreenWidth() * 0.8f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /** applyDialogLayout plus the given WindowManager.LayoutParams flag. */
    public void applyDialogLayoutWithFlag(Dialog dialog, int flag) {
        applyDialogLayout(dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(flag);
        }
    }

    public void adjustDialog(Dialog dialog) {
        applyDialogLayout(dialog);
    }

    public void initDialog(Dialog dialog) {
        applyDialogLayout(dialog);
    }

    public void register(Dialog dialog) {
        applyDialogLayout(dialog);
    }

    //========================== screens ==========================

    /**
     * Makes the activity's window translucent so the screen below shows while it is swiped away
     * (no-op where the system does not offer it).
     */
    public void removeActivity(Activity activity) {
        try {
            Class<?> listener = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = c;
                }
            }
            if (listener == null) {
                return;
            }
            Method method = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? Activity.class.getDeclaredMethod("convertToTranslucent", listener, android.app.ActivityOptions.class)
                    : Activity.class.getDeclaredMethod("convertToTranslucent", listener);
            method.setAccessible(true);
            if (method.getParameterTypes().length == 2) {
                method.invoke(activity, null, null);
            } else {
                method.invoke(activity, (Object) null);
            }
        } catch (Throwable ignored) {
        }
    }

    public void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public void hideSoftInput(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Double back to exit: the first press shows hint and returns false, a second press within 2
     * s returns true.
     */
    public boolean isExitConfirmed(String hint) {
        long now = System.currentTimeMillis();
        if (now - lastExitPressed < EXIT_INTERVAL) {
            lastExitPressed = 0;
            return true;
        }
        lastExitPressed = now;
        ToastUtils.showToast(hint);
        return false;
    }

    //========================== device and app ==========================

    public int getVersionCode() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getCpuName() {
        return DeviceUtils.getInstance().getCpuModel();
    }

    /** ConnectivityManager type of the active network (1 = Wi-Fi), -1 without one. */
    public int getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /** Whether the app may post notifications (the teacher's incoming-call alerts need it). */
    public boolean isPermissionGranted(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
