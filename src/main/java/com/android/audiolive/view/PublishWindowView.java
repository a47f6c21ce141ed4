/*
 * A small floating window that contains a RadarLayout. It handles its own touches: when enabled, a
 * drag moves it inside the screen bounds, and a gesture that ends near where it started counts as
 * a click. show and hide toggle its visibility. onResume, onPause and onDestroy pass the host's
 * lifecycle to the radar and release references.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.audiolive.R;
import com.android.comlib.utils.ScreenUtils;

/**
 * 发布小窗口
 */
public class PublishWindowView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Raw pixel distance on each axis that must not be reached for a gesture to count as a click.
     * It is static, so all instances share the value.
     */
    public static int CLICK_SLOP = 10;

    private Context mContext;

    /**
     * downX and downY are the grab point inside the view, used as the drag offset, while the raw
     * values are screen coordinates used to detect a click.
     */
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private float currentRawX;
    private float currentRawY;
    private OnWindowClickListener viewClickListener;

    private boolean enabled;
    private RadarLayout radarLayout;

    /**
     * Read once in the constructor and used as the drag bounds.
     */
    private final int screenWidth;
    private final int screenHeight;

    public PublishWindowView(Context context) {
        this(context, null);
    }

    public PublishWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        inflate(mContext, R.layout.view_course_publish_layout, this);
        screenWidth = ScreenUtils.getInstance().getScreenWidth();
        screenHeight = ScreenUtils.getInstance().getScreenHeight();

        // onTouch returns true for every event, so this view keeps getting the MOVE and UP events
        // of each gesture it starts.
        setOnTouchListener(this);

        radarLayout = (RadarLayout) findViewById(R.id.radar_layout);
        radarLayout.initRadar();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Visibility changes only if the window is not already GONE.
     */
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                currentRawX = event.getRawX();
                currentRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = event.getRawX();
                currentRawY = event.getRawY();
                if (enabled) {
                    // Subtracting the grab point keeps the finger at the same spot in the window.
                    // For example, a grab at x 30 with the finger at raw 200 gives left 170.
                    float left = currentRawX - downX;
                    float top = currentRawY - downY;

                    // Clamps to 0..screenWidth minus width, so on a 1080 screen a 200-wide window
                    // stays within 0..880.
                    if (left < 0) {
                        left = 0;
                    } else if (left > screenWidth - getWidth()) {
                        left = screenWidth - getWidth();
                    }

                    if (top < 0) {
                        top = 0;
                    } else if (top > screenHeight - getHeight()) {
                        top = screenHeight - getHeight();
                    }
                    setX(left);
                    setY(top);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Both UP and CANCEL end the gesture. currentRaw holds the last DOWN or MOVE position,
            // so a down at (100,100) with the last move at (105,108) counts as a click even if
            // dragging is disabled.
            case MotionEvent.ACTION_CANCEL:
                if (viewClickListener != null) {
                    if (Math.abs(currentRawX - downRawX) < CLICK_SLOP && Math.abs(currentRawY - downRawY) < CLICK_SLOP) {
                        viewClickListener.onClick(this);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Defaults to false. When off, moves are still tracked for click detection, but the window
     * does not move.
     */
    public void setEnable(boolean b) {
        this.enabled = b;
    }

    public void setOnViewClickListener(OnWindowClickListener l) {
        this.viewClickListener = l;
    }

    /**
     * Starts the radar when the host resumes.
     */
    public void onResume() {
        if (radarLayout != null) {
            radarLayout.onStart();
        }
    }

    public void onPause() {
        if (radarLayout != null) {
            radarLayout.onStop();
        }
    }

    /**
     * After this, onResume and onPause do nothing because radarLayout is null.
     */
    public void onDestroy() {
        viewClickListener = null;
        mContext = null;

        if (radarLayout != null) {
            radarLayout.onStop();
            radarLayout = null;
        }
    }

    public interface OnWindowClickListener {
        void onClick(View v);
    }
}
