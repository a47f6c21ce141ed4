/*
 * Shows a modal loading dialog whose frame animation runs while it is visible and whose back key
 * and outside taps are blocked by default. The constructor calls setBackPressAllowed(false), which
 * clears both the back-key flag and cancel-on-outside-touch. onKeyDown then hands blocked back
 * presses to an optional LoadingBackListener. show and showWithMessage start the animation, and
 * dismiss stops it and drops the reference.
 */
package com.android.comlib.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.base.BaseDialog;

public class LoadingDialog extends BaseDialog {

    private TextView messageView;
    private AnimationDrawable animation;

    public   LoadingDialog(Activity activity){
        super(activity, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.lib_dialog_progress_layout);
        setCanceledOnTouchOutside(false);
        setBackPressAllowed(false);
    }



    @Override
    public void initViews() {
        // Casts the icon's drawable to AnimationDrawable, so the layout's image must hold an
        // animation-list drawable or this throws ClassCastException.
        animation = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_loading_icon)).getDrawable();
        messageView = (TextView) findViewById(R.id.tv_msg_content);
    }

    @Override
    public void show() {
        super.show();
        if (animation != null && !animation.isRunning())
            animation.start();
    }

    public void showWithMessage(String message) {
        super.show();
        if (messageView != null) {
            messageView.setText(message);
            // Here the animation starts only when the message view was found.
            if (animation != null && !animation.isRunning())
                animation.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        // After this, a later show finds animation null and shows the dialog without starting any
        // animation.
        animation = null;
    }

    private LoadingBackListener backListener;
    private boolean allowBackPress = false;

    public void setBackListener(LoadingBackListener loadingBackListener) {
        this.backListener = loadingBackListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A blocked back press calls the listener and returns false without calling super, so
            // the dialog's default back handling is skipped.
            if (!allowBackPress) {
                if (backListener != null) {
                    backListener.onBackKeyPressed();
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setCancelableOn(boolean offAble) {
        setCancelable(offAble);
    }

    /**
     * 允许点击返回按钮
     */
    public void setBackPressAllowed(boolean allowed) {
        // Both settings move together: allowing back also lets an outside tap cancel the dialog.
        this.allowBackPress = allowed;
        setCanceledOnTouchOutside(allowed);
    }

    public interface LoadingBackListener {
        void onBackKeyPressed();
    }

}
