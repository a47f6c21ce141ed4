package com.android.comlib.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A system Toast driven with ToastHelper's millisecond durations, for when the app may not add
 * its own toast window: more than 2000 ms shows as a long toast, the rest as a short one.
 */
public class SystemToast {

    private final Toast toast;

    public SystemToast(Context context) {
        toast = new Toast(context.getApplicationContext());
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void setDuration(int durationMillis) {
        toast.setDuration(durationMillis > ToastHelper.LENGTH_SHORT ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
