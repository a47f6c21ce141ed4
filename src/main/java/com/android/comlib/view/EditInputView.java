/*
 * Builds one horizontal input row: an EditText that takes the free width, then a code-request
 * button that only shows once an OnGetCodeListener is set. A tap on the button calls onGetCode.
 * The caller then calls start(), which disables the button and counts down 60 s on a
 * CountDownTimer. The timer field is non-null exactly while the count runs. stop(), the count's
 * own end, and onDestroy all clear it.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;

/**
 * One input row (android:hint and android:inputType from the layout). Once an OnGetCodeListener
 * is set it also shows a "获取验证码" button: start() locks it for a 60 s countdown, stop() ends the
 * countdown and frees it at once.
 */
public class EditInputView extends LinearLayout {

    /**
     * 60 000 ms, ticked once per second by start().
     */
    private static final long COUNT_DOWN = 60 * 1000;

    private final EditText editText;
    private final TextView codeButton;
    private OnGetCodeListener listener;
    /**
     * The click handler and stop() both test this field to tell whether a countdown is running.
     */
    private CountDownTimer timer;

    public EditInputView(Context context) {
        this(context, null);
    }

    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ScreenUtils screen = ScreenUtils.getInstance();
        setPadding(screen.dpToPx(16), 0, screen.dpToPx(16), 0);
        setMinimumHeight(screen.dpToPx(50));
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Views built in code pass null attrs, so the hint and input type can only come from a
        // layout.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
            editText.setHint(a.getText(0));
            // When the layout gives no inputType, the field falls back to plain text.
            editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
            a.recycle();
        }
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        codeButton = new TextView(context);
        codeButton.setText("获取验证码");
        codeButton.setTextColor(Color.parseColor("#47BBB0"));
        codeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        codeButton.setPadding(screen.dpToPx(10), screen.dpToPx(8), 0, screen.dpToPx(8));
        // Hidden until setOnGetCodeListener gets a non-null listener.
        codeButton.setVisibility(GONE);
        codeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer check adds to the disabled state, so no tap gets through while a count
                // runs.
                if (listener != null && timer == null) {
                    listener.onGetCode();
                }
            }
        });
        addView(codeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The typed text, trimmed. */
    public String getEditContent() {
        return editText.getText().toString().trim();
    }

    public void setOnGetCodeListener(OnGetCodeListener listener) {
        this.listener = listener;
        // Passing null both drops the listener and hides the button.
        codeButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /** Starts the 60 s countdown; the button takes no taps until it ends or stop() is called. */
    public void start() {
        // Calling stop() first cancels any running count, so a second start() begins again from 60
        // instead of running two timers.
        stop();
        codeButton.setEnabled(false);
        codeButton.setTextColor(Color.parseColor("#999999"));
        timer = new CountDownTimer(COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds the seconds up. For example, 59 980 ms shows 60 and 1 500 ms
                // shows 2, so the label never reads 0 while the count is still running.
                codeButton.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // The field is cleared before the reset, so the click guard lets the next tap
                // through.
                timer = null;
                reset("重新获取");
            }
        };
        timer.start();
    }

    /** Ends the countdown and frees the button. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // stop() always restores the original label, even when no count was running.
        reset("获取验证码");
    }

    /**
     * This re-enables the button and restores its colour; only the label differs between stop()
     * and a finished count.
     */
    private void reset(String text) {
        codeButton.setEnabled(true);
        codeButton.setTextColor(Color.parseColor("#47BBB0"));
        codeButton.setText(text);
    }

    /**
     * This cancels the count without restoring the button, and drops the listener, so the timer
     * can no longer reach the view and later taps do nothing.
     */
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        listener = null;
    }

    /**
     * Called when the button is tapped while no countdown is running.
     */
    public interface OnGetCodeListener {
        void onGetCode();
    }
}
