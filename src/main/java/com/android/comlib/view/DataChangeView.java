/*
 * One centred column that shows one state at a time: a spinner with an optional message while
 * loading, or an optional icon with a message when a list is empty or has failed. Each show method
 * first calls reset(), so the states never mix. Only the empty and error states set refreshable,
 * and a tap on the whole view reaches the refresh listener only then. The many empty and error
 * method names all end in the same showState.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;

/**
 * Loading / empty / error state of a list or screen: a spinner with a message while loading, an
 * optional icon with a message when empty or failed. Tapping the empty or error state asks the
 * listener to load again; reset() clears every state.
 */
public class DataChangeView extends LinearLayout {

    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView messageView;
    /**
     * There is a single listener, so each call to setOnRefreshListener replaces the last.
     */
    private OnDataRefreshListener refreshListener;
    /**
     * True only after showState; reset() and every loading call clear it.
     */
    private boolean refreshable;

    public DataChangeView(Context context) {
        this(context, null);
    }

    public DataChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = ScreenUtils.getInstance().dpToPx(30);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        int size = ScreenUtils.getInstance().dpToPx(36);
        addView(progressBar, new LayoutParams(size, size));
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#999999"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = ScreenUtils.getInstance().dpToPx(12);
        addView(messageView, textParams);
        // The click listener sits on the whole view, not on the icon or text, so any tap in its
        // bounds counts.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshable && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        // reset() runs at construction, so every child starts hidden; the view itself stays
        // visible, with its padding, until a state is shown.
        reset();
    }

    public void setOnRefreshListener(OnDataRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Hides every state. */
    public void reset() {
        // Clearing this here means taps during loading, or after a plain reset, never ask for a
        // refresh.
        refreshable = false;
        progressBar.setVisibility(GONE);
        iconView.setVisibility(GONE);
        messageView.setVisibility(GONE);
    }

    public void showLoadingView() {
        showLoadingView(null);
    }

    public void showLoadingView(String message) {
        // Loading never sets refreshable, so taps are ignored until an empty or error state is
        // shown.
        reset();
        progressBar.setVisibility(VISIBLE);
        showMessage(message);
    }

    public void showEmptyView(String message) {
        // Icon resource 0 means no icon, so this shows the message alone.
        showState(message, 0);
    }

    public void showEmptyView(String message, int iconRes) {
        showState(message, iconRes);
    }

    public void showEmptyViewWithIcon(String message, int iconRes) {
        showState(message, iconRes);
    }

    public void showEmptyMessage(String message) {
        showState(message, 0);
    }

    public void showErrorView(String message) {
        showState(message, 0);
    }

    public void showErrorView(String message, int iconRes) {
        showState(message, iconRes);
    }

    public void showErrorMessage(String message) {
        showState(message, 0);
    }

    /**
     * The empty and error states look the same; they differ only in the text and icon that callers
     * pass.
     */
    private void showState(String message, int iconRes) {
        reset();
        // With 0, the icon stays hidden from reset(), and its old drawable is never shown.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(VISIBLE);
        }
        showMessage(message);
        // This is set last, after the new state is on screen; from here a tap reloads.
        refreshable = true;
    }

    private void showMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the text, so with no icon the state shows nothing but
        // stays tappable.
        messageView.setVisibility(message == null || message.isEmpty() ? GONE : VISIBLE);
    }

    /** Asked to load again after a tap on the empty or error state. */
    public interface OnDataRefreshListener {
        void onRefresh();
    }

    /** The same listener under its other name. */
    public interface OnRefreshListener extends OnDataRefreshListener {
    }
}
