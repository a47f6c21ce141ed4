/*
 * Shows toast-style messages, either by adding a view straight to the window manager or, when the
 * app op check fails, by handing the view to SystemToast. getInstance refreshes the shared context
 * and the canAddWindow flag on every call, then returns one lazily created instance whose layout
 * params are built once and then changed per message. Each public show method hides the current
 * view before replacing it. show then either adds the view and schedules hideRunnable after
 * duration milliseconds, or passes duration and gravity to SystemToast.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.DeviceUtils;
import com.android.comlib.utils.ScreenUtils;

public class ToastHelper {
    /**
     * Durations in milliseconds, used as the delay for hideRunnable in window mode.
     */
    public static final int LENGTH_LONG = 3500;
    public static final int LENGTH_SHORT = 2000;
    /**
     * Reassigned by each getInstance call, so a change in the permission applies to the next
     * message shown through getInstance.
     */
    private static boolean canAddWindow;
    private static Context mContext;
    private static ToastHelper instance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View view;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Runs once, inside getInstance after mContext has been set, which both the window manager
     * lookup and initParams need.
     */
    private ToastHelper() {
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (params == null) {
            initParams();
        }
    }

    public static ToastHelper getInstance() {
        mContext = LibApplication.getInstance().getContext();
        canAddWindow = DeviceUtils.getInstance().isAppOpAllowed();
        // Created once under the class lock; later calls reuse the same instance and its params.
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) instance = new ToastHelper();
            }
        }
        return instance;
    }

    private void initParams() {
        params = new WindowManager.LayoutParams();
        // Not focusable and not touchable, so the message never takes input or blocks touches
        // meant for the app beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        // The window type depends on API level: TYPE_TOAST below O, TYPE_APPLICATION_OVERLAY
        // from O on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.packageName = mContext.getPackageName();
        params.windowAnimations = android.R.style.Animation_Toast;
        // Example: a screen 1920 pixels tall gives y = 384, offsetting the window from its
        // centered gravity.
        params.y = mContext.getResources().getDisplayMetrics().heightPixels / 5;
    }

    private View createTextView() {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        textView.setTextColor(Color.WHITE);
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setFocusableInTouchMode(false);
        textView.setBackgroundResource(R.drawable.lib_toast_bg);
        textView.setLineSpacing(ScreenUtils.getInstance().dpToPx(2f), 1f);
        textView.setPadding(ScreenUtils.getInstance().dpToPx(20f), ScreenUtils.getInstance().dpToPx(10f),
                ScreenUtils.getInstance().dpToPx(20f), ScreenUtils.getInstance().dpToPx(10f));
        // Caps the width at 80% of the screen, e.g. 864 px on a 1080 px wide screen, so long text
        // wraps.
        textView.setMaxWidth((int) (ScreenUtils.getInstance().getScreenWidth() * 0.8d));
        return textView;
    }

    private void hide() {
        // Removes the view only in window mode and only while attached, and cancels any pending
        // hideRunnable so a timer from an earlier message cannot remove a later one early.
        if (view != null && view.getParent() != null && canAddWindow) {
            windowManager.removeView(view);
            mHandler.removeCallbacks(hideRunnable);
        }
    }

    public void showText(String message, int duration) {
        // Has to run before view is replaced, because hide works on the current view field; once
        // it is reassigned the old attached view can no longer be removed.
        hide();
        view = createTextView();
        if (view instanceof TextView) {
            ((TextView) view).setText(message);
        }
        show(duration, 0);
    }

    public void showCenterResource(int msgId, int duration) {
        showCenterText(mContext.getString(msgId), duration);
    }

    /**
     * Toast居中显示文本
     */
    public void showCenterText(String message, int duration) {
        hide();
        view = createTextView();
        if (view instanceof TextView) {
            ((TextView) view).setText(message);
        }
        // params is shared; show restores the offset for later non-centered toasts.
        params.y = 0;
        show(duration, Gravity.CENTER);

    }

    public void showResource(int msgId, int duration) {
        showText(mContext.getString(msgId), duration);
    }

    /**
     * The caller's view is added as given, with the shared params and the default offset.
     */
    public void showView(View view, int duration) {
        hide();
        this.view = view;
        show(duration, 0);
    }

    private void show(int duration, int gravity) {
        // gravity 0 means the default position; only a nonzero gravity keeps the y value the
        // caller set.
        if (gravity == 0) {
            params.y = mContext.getResources().getDisplayMetrics().heightPixels / 5;
        }
        if (canAddWindow) {
            hide();
            try {
                // If addView throws, the exception is printed and no hide is scheduled.
                windowManager.addView(view, params);
                mHandler.postDelayed(hideRunnable, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showSystemToast(duration, gravity);
        }
    }

    private void showSystemToast(int duration, int gravity) {
        try {
            SystemToast toast = new SystemToast(mContext);
            toast.setView(view);
            toast.setDuration(duration);
            // setGravity is called only for centered messages; with gravity 0 the toast's
            // placement is left untouched.
            if (gravity != 0) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
