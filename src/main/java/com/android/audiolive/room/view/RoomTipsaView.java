/*
 * Overlay that shows timed teaching tips over the room. setCourseTimeLength loads the tip list for
 * a lesson length from DataFactory. showTipsForSecond is called with elapsed seconds; it shows the
 * first tip whose second matches and schedules hideTask to hide the view again. onDestroy cancels
 * that pending task and drops the list, after which showTipsForSecond does nothing.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audiolive.data.DataFactory;
import com.android.audiolive.room.bean.RoomTipsText;
import com.android.comlib.utils.ScreenUtils;

import java.util.List;

/**
 * Teaching tips of the teacher's room. setCourseTimeLength picks the tips of the lesson length;
 * each tick of the lesson timer shows the tip due at that second, for TIPS_SHOW_TIME ms.
 */
public class RoomTipsaView extends FrameLayout {

    /**
     * Each tip stays up 10 000 ms after it is shown, unless a later tip restarts the wait.
     */
    private static final long TIPS_SHOW_TIME = 10 * 1000;
    private List<RoomTipsText> tips;
    private TextView tipsText;

    /**
     * Posted on this view's own message queue, so removeCallbacks on the view can cancel it.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public RoomTipsaView(@NonNull Context context) {
        this(context, null);
    }

    public RoomTipsaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomTipsaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The text view is built in code: full width, wrapping height, 10dp padding, white text on
        // translucent black; the overlay starts hidden.
        tipsText = new TextView(context);
        int padding = ScreenUtils.getInstance().dpToPx(10);
        tipsText.setPadding(padding, padding, padding, padding);
        tipsText.setTextColor(Color.WHITE);
        tipsText.setBackgroundColor(Color.parseColor("#99000000"));
        addView(tipsText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * @param courseLength lesson length in seconds
     */
    public void setCourseTimeLength(long courseLength) {
        tips = DataFactory.getInstance().getRoomTips(courseLength);
    }

    /**
     * @param second seconds since the lesson started
     */
    public void showTipsForSecond(long second) {
        // Before setCourseTimeLength or after onDestroy the list is null and every call is
        // ignored.
        if (tips == null) {
            return;
        }
        // Linear scan; if two tips share a second, only the first in list order is shown.
        for (RoomTipsText tip : tips) {
            if (tip.getSecond() == second) {
                tipsText.setText(tip.getContent());
                setVisibility(VISIBLE);
                // Removing the earlier hide first restarts the full delay: a tip at second 60
                // would hide at 70, but a tip at 65 moves the hide to 75.
                removeCallbacks(hideTask);
                postDelayed(hideTask, TIPS_SHOW_TIME);
                break;
            }
        }
    }

    public void onDestroy() {
        // Cancels a pending hide so it cannot run after teardown.
        removeCallbacks(hideTask);
        tips = null;
    }
}
