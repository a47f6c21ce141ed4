/*
 * Shows a non-cancelable progress dialog with a circular progress view, a message and an optional
 * details line. The constructor turns off both back cancel and outside-touch cancel, and onKeyDown
 * sends back presses to an optional TranscodingBackListener unless setBackPressAllowed(true) was
 * called. show resets the maximum to 0, so setMax must be called after show for progress to have a
 * range.
 */
package com.android.comlib.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;

public class TranscodingDialog extends BaseDialog {

    private CircleProgressView mCircleProgressView;
    private TextView mTextProgress;

    public TranscodingDialog(Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.lib_dialog_upload_transcoding);
        FileNameUtils.getInstance().adjustDialog(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViews() {
        mCircleProgressView = (CircleProgressView) findViewById(R.id.circleProgressbar);
        mTextProgress = (TextView) findViewById(R.id.tv_loading_message);
        // Progress starts at 0 whenever the views are initialised.
        mCircleProgressView.setProgress(0);
    }

    public void setLoadingMessage(String message) {
        if (mTextProgress != null) {
            mTextProgress.setText(message);
        }
    }

    public void setProgress(int progress) {
        if (mCircleProgressView != null) {
            // Forwards through setProgressNotInUiThread; does nothing if the progress view was not
            // found.
            mCircleProgressView.setProgressNotInUiThread(progress);
        }
    }

    /**
     * Defaults to false and is read only in onKeyDown.
     */
    private boolean allowBackPress = false;

    public void setBackPressAllowed(boolean allowed) {
        this.allowBackPress = allowed;
    }

    @Override
    public void show() {
        super.show();
        // Example: show(), then setMax(100), then setProgress(50); a setMax(100) made before show
        // would be overwritten here with 0.
        if (mCircleProgressView != null) mCircleProgressView.setMaxProgress(0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setMax(int max) {
        if (mCircleProgressView != null) {
            mCircleProgressView.setMaxProgress(max);
        }
    }

    public void setDetails(String details) {
        TextView tv_details = (TextView) findViewById(R.id.tv_details);
        // The details line is revealed on the first call and stays visible; its text is replaced
        // on every call.
        if (tv_details.getVisibility() != View.VISIBLE) {
            tv_details.setVisibility(View.VISIBLE);
        }
        tv_details.setText(details);
    }

    private TranscodingBackListener listener;

    public void setBackListener(TranscodingBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A blocked back press goes to the listener and returns false without calling super;
            // when allowed, super runs, but the constructor's setCancelable(false) still applies.
            if (!allowBackPress) {
                if (listener != null) {
                    listener.onBackKeyPressed();
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    public interface TranscodingBackListener {
        void onBackKeyPressed();
    }


}
