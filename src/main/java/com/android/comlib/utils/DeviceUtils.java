package com.android.comlib.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.android.comlib.manager.LibApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 设备/手机/系统工具类
 */
public class DeviceUtils
{
    private static volatile DeviceUtils instance = null;

    /**
     * The first call creates the shared instance; every later call returns that same object.
     */
    public static synchronized DeviceUtils getInstance()
    {
        synchronized (DeviceUtils.class)
        {
            if (instance == null)
            {
                instance = new DeviceUtils();
            }
        }
        return instance;
    }

    /**
     * 将dp值转换为px值
     */
    public int dpToPx(Context context, int dp)
    {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取设备SDK版本号
     */
    public int getSdkInt()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备型号
     */
    public String getDeviceName()
    {
        String str = "";
        str = Build.MODEL;
        return str;
    }

    /**
     * 获取SubscriberId
     */
    public String getSubscriberId(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE an empty string is returned instead of querying the telephony
        // service.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            return "";
        }
        return tm.getSubscriberId();
    }

    /**
     * 获取设备IMEI
     */
    public String getIMEI(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            // Same permission gate as getSubscriberId: no permission gives "".
            return "";
        }
        return tm.getDeviceId();
    }

    /**
     * 获取运营商
     */
    public String getOperatorName(Context context)
    {
        String cardOperator = "";
        if (context == null)
        {
            // A null context gives "" instead of throwing.
            return cardOperator;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 获取网络运营商代码
        String ope = telephonyManager.getNetworkOperator();

        if (ope != null)
        {
            // The two main codes must match exactly; the other two only need to be a prefix of the
            // reported code. An unmatched code returns "".
            if (ope.equals(mobileOperatorCodeMain) || ope.equals(mobileOperatorCodeAlt))
            {
                return "中国移动";
            }
            else if (ope.startsWith(unicomOperatorCode))
            {
                return "中国联通";
            }
            else if (ope.startsWith(telecomOperatorCode))
            {
                return "中国电信";
            }
        }
        return cardOperator;
    }

    /**
     * Instance fields are initialised during construction, before any method runs, so their
     * position below getOperatorName makes no difference.
     */
    private final String mobileOperatorCodeMain = "46000";
    private final String mobileOperatorCodeAlt = "46002";
    private final String unicomOperatorCode = "46001";
    private final String telecomOperatorCode = "46003";

    /**
     * 获取屏幕尺寸与密度
     */
    public DisplayMetrics getDisplayMetrics2(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕尺寸与密度
     */
    public DisplayMetrics logDisplayMetrics(Context context)
    {
        // Returns the same object getDisplayMetrics2 returns.
        DisplayMetrics dm = getDisplayMetrics2(context);
        StringBuilder metricsString = new StringBuilder();
        metricsString.append("\ndensity         :").append(dm.density);
        metricsString.append("\ndensityDpi      :").append(dm.densityDpi);
        metricsString.append("\nheightPixels    :").append(dm.heightPixels);
        metricsString.append("\nwidthPixels     :").append(dm.widthPixels);
        metricsString.append("\nscaledDensity   :").append(dm.scaledDensity);
        metricsString.append("\nxdpi            :").append(dm.xdpi);
        metricsString.append("\nydpi            :").append(dm.ydpi);
        return dm;
    }

    /**
     * 获取可用内存大小
     */
    @TargetApi(3)
    public String getAvailableMemory(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // formatFileSize renders the byte count with a unit suited to its size.
        return Formatter.formatFileSize(context, memoryInfo.availMem);
    }

    public String getMacAddress2(Context context)
    {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    // 获取开机以来的运行时间（时:分）
    public String getUptime()
    {
        // elapsedRealtime counts time spent in deep sleep too. Minutes are not padded, so 3,720
        // seconds gives "1:2".
        long ut = SystemClock.elapsedRealtime() / 1000;
        String h = ut / 3600 + "";
        String m = (ut / 60 % 60) + "";
        return h + ":" + m;
    }

    /**
     * [获取屏幕宽度]
     */
    public int getScreenWidth(Context context)
    {
        // Display.getMetrics reports the area available to the app, which can be smaller than the
        // physical panel.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * [获取屏幕高度]
     */
    public int getScreenHeight(Context context)
    {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Checks if is SDK version at least8.
     * @return true, if is SDK version at least8
     */
    public boolean isSdkVersionAtLeast8()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO; // Build.VERSION_CODES.FROYO=8 //version
    }

    /**
     * Checks if is SDK version at least9.
     * @return true, if is SDK version at least9
     */
    public boolean isSdkVersionAtLeast9()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD; // Build.VERSION_CODES.GINGERBREAD=9 //version
    }

    /**
     * Checks if is SDK version at least11.
     * @return true, if is SDK version at least11
     */
    public boolean isSdkVersionAtLeast11()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB; // Build.VERSION_CODES.HONEYCOMB=11 //version
    }

    /**
     * Checks if is SDK version at least12.
     * @return true, if is SDK version at least12
     */
    public boolean isSdkVersionAtLeast12()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1; // Build.VERSION_CODES.HONEYCOMB_MR1=12 //version
    }

    /**
     * Checks if is SDK version at least14.
     * @return true, if is SDK version at least14
     */
    public boolean isSdkVersionAtLeast14()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH; // Build.VERSION_CODES.ICE_CREAM_SANDWICH=14 //version
    }

    /**
     * Checks if is SDK version at least16.
     * @return true, if is SDK version at least16
     */
    public boolean isSdkVersionAtLeast16()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN; // Build.VERSION_CODES.JELLY_BEAN=16 //version
    }

    /**
     * Checks if is SDK version at least17.
     * @return true, if is SDK version at least17
     */
    public boolean isSdkVersionAtLeast17()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1; // Build.VERSION_CODES.JELLY_BEAN_MR1=17 //version
    }

    /**
     * Checks if is SDK version at least18.
     * @return true, if is SDK version at least18
     */
    public boolean isSdkVersionAtLeast18()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2; // Build.VERSION_CODES.JELLY_BEAN_MR2=18 //version
    }

    /**
     * Checks if is SDK version at least19.
     * @return true, if is SDK version at least19
     */
    public boolean isSdkVersionAtLeast19()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; // Build.VERSION_CODES.KITKAT=19 //version
    }

    /**
     * Gets the api level.
     * @return the api level
     */
    public int getApiLevel()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Gets the sDK version.
     * @return the sDK version
     */
    public String getSDKVersion()
    {
        return Build.VERSION.SDK;
    }

    /**
     * Checks if is zTE.
     * @return true, if is zTE
     */
    public boolean isZte()
    {
        // An empty model never contains "zte", so a null Build.MODEL gives false.
        return getNormalizedModel().toLowerCase().indexOf("zte") != -1;
    }

    /**
     * Checks if is samsung.
     * @return true, if is samsung
     */
    public boolean isSamsung()
    {
        return getManufacturer().toLowerCase().indexOf("samsung") != -1;
    }

    /**
     * Checks if is htc.
     * @return true, if is htc
     */
    public boolean isHtc()
    {
        return getManufacturer().toLowerCase().indexOf("htc") != -1;
    }

    /**
     * Checks if is model containing.
     * @return true, if is model containing
     */
    public boolean isModelContaining(String... modelParts)
    {
        // The match is a case-sensitive substring test; the first matching part returns true and
        // no parts returns false.
        String model = getNormalizedModel();
        if (modelParts == null || model == null)
        {
            return false;
        }

        for (String modelPart : modelParts)
        {
            if (model.indexOf(modelPart) != -1)
                return true;
        }
        return false;
    }

    /**
     * Returns value of {@link android.os.Build#MODEL} with extra spaces
     * removed. Returns empty string in case model is null.
     * @return the normalized model
     */
    public String getNormalizedModel()
    {
        return FormatUtils.getInstance().trimOrEmpty(Build.MODEL);
    }

    /**
     * Returns value of {@link android.os.Build#MANUFACTURER} with extra spaces
     * removed. Returns empty string in case manufacturer is null.
     * @return the manufacturer
     */
    public String getManufacturer()
    {
        return FormatUtils.getInstance().trimOrEmpty(Build.MANUFACTURER);
    }

    /**
     * 判断是否是大屏
     */
    public boolean isLargeScreen(Context context)
    {
        // The mask isolates the size bits, so both LARGE and XLARGE layouts count as large.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 根据运行环境判断是否为平板
     */
    public boolean isTablet(Context context)
    {
        // Requires API 11 or higher as well as a large layout.
        return isSdkVersionAtLeast11() && isLargeScreen(context);
    }

    public int dipToPx(Context context, float dip)
    {
        // The cast truncates, unlike dpToPx which rounds: 3 dip at density 1.5 gives 4 here and 5
        // there.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * 获取CPU型号信息
     */
    public String getCpuModel()
    {
        String res = "";
        try
        {
            // Only the first line is read; the result is the text after its first colon, trimmed,
            // up to the first space, so "Processor : AArch64 rev 4" gives "AArch64".
            File cpuInfoFile = new File("/proc/cpuinfo");
            if (cpuInfoFile.exists())
            {
                FileReader fileReader = new FileReader("/proc/cpuinfo");
                BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);

                res = bufferedReader.readLine();
                bufferedReader.close();
                if (res != null)
                {
                    // A first line with no colon throws inside the try, and the raw line already
                    // stored in res is returned.
                    String[] tmpString = res.split(":");
                    res = tmpString[1].trim().split(" ")[0];
                }
            }
        }
        catch (IOException e)
        {
        }
        catch (Exception e)
        {
        }
        return res;
    }

    // 是否有闪光灯功能
    public boolean hasFlashFeature(PackageManager pm)
    {
        // A null manager or feature list gives false.
        if (pm != null)
        {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features != null)
            {
                for (FeatureInfo f : features)
                {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 摄像头功能：Returns true if this device has a camera
    public boolean hasCameraFeature(Context context)
    {
        // A null context gives false.
        if (context == null)
        {
            return false;
        }
        else
        {
            PackageManager pm = context.getPackageManager();
            boolean hasCameraFeature = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
            return hasCameraFeature;
        }
    }

    /**
     * Whether a call should take the whole screen: true while the screen is off or locked.
     */
    public boolean isFullScreen()
    {
        Context context = LibApplication.getInstance().getContext();
        android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
        android.app.KeyguardManager km = (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return (pm != null && !pm.isInteractive()) || (km != null && km.isKeyguardLocked());
    }

    // 通过反射调用 checkOp 检查操作 24 是否被允许，低于 5.0 时直接返回 true，检查失败时返回 false
    public boolean isAppOpAllowed()
    {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion >= 21)
        {
            try
            {
                try
                {
                    // The context comes from LibApplication, not from a parameter.
                    AppOpsManager appOpsManager = (AppOpsManager) LibApplication.getInstance()
                            .getContext()
                            .getSystemService(Context.APP_OPS_SERVICE);
                    Method method;
                    // getDeclaredMethod looks only at methods declared on the runtime class
                    // itself, not inherited ones.
                    method = appOpsManager.getClass()
                            .getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    // 0 即 AppOpsManager.MODE_ALLOWED
                    if (0 == (int) method.invoke(appOpsManager,
                            24,
                            Binder.getCallingUid(),
                            LibApplication.getInstance().getContext().getPackageName()))
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                catch (NoSuchMethodException e)
                {
                }
            }
            catch (Exception e)
            {
            }
            return false;
        }
        return true;
    }
}
