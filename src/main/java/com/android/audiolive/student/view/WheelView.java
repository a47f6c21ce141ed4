/*
 * A scroll view whose only child is a vertical LinearLayout holding offset blank rows, one
 * TextView per item, then offset blank rows. With that padding, item i is centred when scrollY
 * equals i * itemHeight. onScrollChanged recolours rows live during any scroll. On finger release,
 * a polling task waits for the scroll to stop, snaps to the nearest row and reports the choice to
 * the listener. setItems measures the first row to fix itemHeight and the view height. Both
 * setItems and setSeletion post their scroll so it runs after layout.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器:竖向滚动的文字列表,停止滚动后对齐到最近的一项,中间一项为选中项。
 * offset为选中项上下各显示的条数,可见条数为offset*2+1。
 */
public class WheelView extends ScrollView {

    /**
     * Milliseconds between samples of scrollY when deciding whether a fling has ended.
     */
    private static final int SNAP_CHECK_DELAY = 50;

    private LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    /**
     * May hold a position set before any items exist; setItems clamps it into range later.
     */
    private int selectedIndex;
    /**
     * Baseline scrollY for the next snap check; it is reset to -1 once a snap has been decided.
     */
    private int lastScrollY = -1;
    private OnWheelViewListener listener;

    /**
     * Samples scrollY until two checks 50 ms apart match, then rounds to the nearest row. Example:
     * itemHeight 60, scrollY 95 gives 95/60 = 1.58, rounded to 2, so it smooth-scrolls to 120 and
     * selects index 2. With no items, min(index, -1) then max(0, …) gives 0 and the listener is
     * skipped.
     */
    private final Runnable snapTask = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY != lastScrollY) {
                // Still moving (fling): check again shortly.
                lastScrollY = scrollY;
                postDelayed(this, SNAP_CHECK_DELAY);
                return;
            }
            lastScrollY = -1;
            // Avoids dividing by zero before setItems has measured a row.
            if (itemHeight == 0) {
                return;
            }
            int index = Math.round((float) scrollY / itemHeight);
            index = Math.max(0, Math.min(index, items.size() - 1));
            // The smooth scroll fires onScrollChanged, which recolours rows but does not restart
            // this task, since it is posted only on touch release.
            if (index * itemHeight != scrollY) {
                smoothScrollTo(0, index * itemHeight);
            }
            selectedIndex = index;
            // The listener fires only from a user-released scroll, not from setItems or
            // setSeletion.
            if (listener != null && items.size() > 0) {
                listener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * Negative values become 0; the new offset takes effect only on the next setItems, which
     * builds the padding rows and height from it.
     */
    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Rows are rebuilt from scratch, so any colours or heights from the previous list are
        // discarded.
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        for (String item : items) {
            container.addView(createItemView(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(createItemView(""));
        }
        // With offset 0 and no items there is no child, so itemHeight and the view height keep
        // their old values.
        TextView first = (TextView) container.getChildAt(0);
        if (first != null) {
            // measure(0, 0) is UNSPECIFIED in both directions, giving the natural height of one
            // 18sp line plus the 12dp top and bottom padding.
            first.measure(0, 0);
            itemHeight = first.getMeasuredHeight();
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // Example: offset 1 and itemHeight 60 give 60 * 3 = 180 px, showing exactly three
                // rows.
                params.height = itemHeight * (offset * 2 + 1);
                setLayoutParams(params);
            } else {
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * (offset * 2 + 1)));
            }
        }
        // With an empty list, min(selectedIndex, -1) is -1 and max(0, -1) brings it back to 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        refreshItems();
        // The index is captured now, so the posted scroll uses the value from this call even if it
        // changes before the post runs.
        final int target = selectedIndex;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, target * itemHeight);
            }
        });
    }

    /**
     * 设置选中项,列表位置从0开始
     */
    public void setSeletion(int position) {
        // With no items the position is only stored, with negatives raised to 0; there is no
        // scroll and no recolouring.
        if (items.size() == 0) {
            selectedIndex = Math.max(0, position);
            return;
        }
        selectedIndex = Math.max(0, Math.min(position, items.size() - 1));
        refreshItems();
        post(new Runnable() {
            @Override
            public void run() {
                // Unlike setItems, this reads selectedIndex when the post runs, so a scroll in
                // between can change the target.
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        // Returns null when the index is past the list, which happens whenever items is empty.
        return selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        return textView;
    }

    /**
     * 选中项深色,其余浅色
     */
    private void refreshItems() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView textView = (TextView) container.getChildAt(i);
            // Child i shows item i - offset, so padding rows never match and stay light; the
            // selected row is #333333 and the rest #BBBBBB.
            textView.setTextColor(i - offset == selectedIndex ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Uses the same rounding and clamping as the snap task, so highlighting tracks the nearest
        // row during drags and flings without calling the listener.
        if (itemHeight > 0 && items.size() > 0) {
            int index = Math.round((float) t / itemHeight);
            selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
            refreshItems();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On release or cancel, any pending check is dropped and a new one is scheduled with the
        // current position as baseline. The first check 50 ms later compares against where the
        // finger left.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(snapTask);
            lastScrollY = getScrollY();
            postDelayed(snapTask, SNAP_CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
