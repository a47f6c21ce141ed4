/*
 * Queries and acts on installed packages through the Android PackageManager: the app's own label
 * and package name, install and update times, MIME lookup, opening a chat client, launching
 * another app and checking foreground state. Own-app values come from the application context held
 * by LibApplication, so LibApplication.onCreate must have run first. Package lookups catch
 * NameNotFoundException and fall back to false, 0 or no action.
 */
package com.android.comlib.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class ApkManager {
    private static final String TAG = "ApkManager";
    /**
     * Shared instance created on the first getInstance call; the method itself is synchronized.
     */
    private static ApkManager sInstance;
    /**
     * Cached label, filled on the first getAppName call and reused afterwards.
     */
    private String mAppName;

    public static synchronized ApkManager getInstance() {
        if (sInstance == null) {
            synchronized (ApkManager.class) {
                sInstance = new ApkManager();
            }
        }
        return sInstance;
    }

    private ApkManager() {
    }

    public String getAppName() {
        if (TextUtils.isEmpty(mAppName)) {
            Context context = LibApplication.getInstance().getContext();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the package lookup failed, the label is read from the label resource id of the
            // application info instead.
            if (ai != null) {
                mAppName = (String) pm.getApplicationLabel(ai);
            } else {
                mAppName = context.getResources().getString(context.getApplicationInfo().labelRes);
            }
        }
        return mAppName;
    }

    /**
     * get package name
     *
     * @return The package name.
     */
    public String getPackageName() {
        return LibApplication.getInstance().getContext().getPackageName();
    }

    /**
     * Whether a app has installed.
     *
     * @param ctx         The context.
     * @param packageName The name of the package.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public boolean isAppInstalled(Context ctx, String packageName) {
        try {
            // Only existence matters: a missing package throws NameNotFoundException, which maps
            // to false.
            ctx.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * get app的第一次安装时间
     *
     * @param ctx
     * @param packageName
     * @return
     */
    public long getFirstInstallTime(Context ctx, String packageName) {
        long firstInstallTime = 0l;
        try {
            PackageInfo packageManager = ctx.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_GIDS);
            firstInstallTime = packageManager.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * get app的最后更新时间
     *
     * @param ctx
     * @param packageName
     * @return
     */
    public long getLastUpdateTime(Context ctx, String packageName) {
        long lastUpdateTime = 0;
        try {
            PackageInfo packageManager = ctx.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_GIDS);
            lastUpdateTime = packageManager.lastUpdateTime;
            // A non-positive update time falls back to the first install time; a missing package
            // gives 0.
            if (lastUpdateTime <= 0L) {
                lastUpdateTime = packageManager.firstInstallTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    /***
     * get file's mime.
     *
     * @param file 文件
     * @return mime
     */
    public String getMIMEType(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lowercased, e.g. "Song.MP3" → "mp3". With no dot,
        // lastIndexOf gives -1, so the whole lowercased name is looked up. MimeTypeMap returns
        // null for unknown extensions.
        String substring = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(substring);
    }

    /**
     * get qq客服
     */
    public void openQqChat(String qq, Context ctx) {
        // Proceeds only when one specific client package is present; otherwise a toast tells the
        // user.
        if (isAppInstalled(ctx, "com.tencent.mobileqq")) {
            try {
                // 启动QQ
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=88888888"));
                // NEW_TASK lets the activity start from a non-activity context such as the
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (RuntimeException e) {
                e.printStackTrace();
                ToastUtils.showToast("跳转客服失败！" + e.getMessage());
            }
        } else {
            ToastUtils.showToast("未安装QQ客户端");
        }
    }

    /**
     * 启动运行安装的apk或者启动安装的应用中的主activity
     *
     * @param context
     * @param packagename 包名
     */
    public void launchApp(Context context, String packagename) {
        // An empty package name does nothing, and an unknown package only prints the lookup error,
        // with no toast.
        if (!TextUtils.isEmpty(packagename)) {
            PackageManager manager = context.getPackageManager();
            //使用getPackageInfo这个函数传递:包名,0
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(packagename, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                Intent resolveIntent = manager.getLaunchIntentForPackage(packagename);
                if (resolveIntent != null) {
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK allows starting from a non-activity context; RESET_TASK_IF_NEEDED
                    // applies the launcher's task-reset behaviour when an existing task of that
                    // app is brought forward.
                    resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(resolveIntent);
                } else {
                    ToastUtils.showToast("手机还未安装该应用");
                }
            }

        }
    }

    //判断app是否处于前台 true,不处于前台，false，处于前台
    public boolean isAppInBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only the first process whose name equals the package name decides, and any importance
        // other than IMPORTANCE_FOREGROUND counts as background. If no such process is listed,
        // false is returned.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                LogUtil.debug(context.getPackageName(), "此appimportace =" +
                        appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());

                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    LogUtil.debug(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    LogUtil.debug(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
}
