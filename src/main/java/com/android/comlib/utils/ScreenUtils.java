package com.android.comlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.android.comlib.manager.LibApplication;

/**
 * Screen sizes and dp conversion against the application context.
 */
public class ScreenUtils {

    private static volatile ScreenUtils instance;

    public static ScreenUtils getInstance() {
        if (instance == null) {
            synchronized (ScreenUtils.class) {
                if (instance == null) {
                    instance = new ScreenUtils();
                }
            }
        }
        return instance;
    }

    private Context getContext() {
        return LibApplication.getInstance().getContext();
    }

    /**
     * dp to px, truncated (3 dp at density 1.5 gives 4).
     */
    public int dpToPx(float dp) {
        return DeviceUtils.getInstance().dipToPx(getContext(), dp);
    }

    public int dpToPxInt(float dp) {
        return dpToPx(dp);
    }

    public int dp2px(float dp) {
        return dpToPx(dp);
    }

    public int getScreenWidth() {
        return DeviceUtils.getInstance().getScreenWidth(getContext());
    }

    public int getScreenHeight() {
        return DeviceUtils.getInstance().getScreenHeight(getContext());
    }

    /**
     * Height of the system status bar in px, 0 when the system declares none.
     */
    public int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Draws the view, at its laid-out size, into a new bitmap (null if it has no size yet).
     */
    public Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Full-screen playback window: content under a transparent status bar, screen kept on.
     */
    public void setupScreen(Activity activity) {
        StatusBarUtils.getInstance().setStatusBarTranslucent(true, activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
