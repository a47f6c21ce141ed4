/*
 * Builds a horizontal strip of equal-width day tabs from a WeekInfo list and highlights one of
 * them as selected. Each tab shows a weekday label and a date. setTabs rebuilds the strip and
 * highlights the first tab. When clicking is enabled, a click on another tab moves the highlight
 * to it and reports that tab's WeekInfo to the listener. setTabs and the click handlers share the
 * selected index and the tab list. setEnable must be called before setTabs, because the flag is
 * read only while tabs are built.
 */
package com.android.audiolive.main.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.teacher.bean.WeekInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishCourseHeaderView extends LinearLayout {
    private OnTabClickListener tabClickListener;
    /**
     * Position in tabViews of the highlighted tab; setTabs resets it to 0 and only a click changes
     * it afterwards.
     */
    private int selectedIndex = 0;
    /**
     * Read only inside setTabs, so a change takes effect on the next rebuild and leaves existing
     * tabs as they are.
     */
    private boolean enabled;

    /**
     * Parallel to tabWeeks by position: the tab at index i has view id i and weeks.get(i) as its
     * tag.
     */
    private List<View> tabViews;
    private List<WeekInfo> tabWeeks;

    public PublishCourseHeaderView(Context context) {
        this(context, null);
    }

    public PublishCourseHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishCourseHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabs(List<WeekInfo> weeks) {
        setOrientation(LinearLayout.HORIZONTAL);
        // Old children and their WeekInfo tags are dropped before rebuilding, so no stale tab
        // survives a second call.
        removeAllViews();
        if (tabViews != null) {
            for (View tabView : tabViews) {
                tabView.setTag(null);
            }
            tabViews.clear();
        }
        // With a null list the strip stays empty, but getTabWeeks keeps returning the previous
        // list.
        if (weeks != null) {
            tabWeeks = weeks;
            tabViews = new ArrayList<View>();
            // One LayoutParams with weight 1 is shared by every tab, so each tab gets an equal
            // share of the width.
            final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            selectedIndex = 0;
            final int count = weeks.size();
            for (int i = 0; i < count; ++i) {
                final WeekInfo item = weeks.get(i);
                View currentView = View.inflate(getContext(), R.layout.item_publish_tab_layout, null);
                TextView tvWeek = currentView.findViewById(R.id.tv_week);
                tvWeek.setText(item.getWeek());
                TextView tvDate = currentView.findViewById(R.id.tv_date);
                // For example, getMoon() "3" and getDay() "15" give "3/15".
                String date = String.format("%s/%s", item.getMoon(), item.getDay());
                tvDate.setText(date);
                currentView.setTag(item);
                // The position doubles as the view id, which the click handler reads back as the
                // index into tabViews.
                currentView.setId(i);
                if (enabled) {
                    currentView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tabViews != null && tabViews.size() > 0) {
                                int index = v.getId();
                                // A click on the already selected tab does nothing and the
                                // listener is not called. For example, with tab 0 selected, a
                                // click on tab 2 resets tab 0 to black and color_66, paints tab 2
                                // in style and black, sets selectedIndex to 2 and passes tab 2's
                                // WeekInfo.
                                if (selectedIndex != index) {
                                    View oldView = tabViews.get(selectedIndex);
                                    TextView week = oldView.findViewById(R.id.tv_week);
                                    week.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                    TextView date = oldView.findViewById(R.id.tv_date);
                                    date.setTextColor(ContextCompat.getColor(getContext(), R.color.color_66));

                                    View nowView = tabViews.get(index);
                                    TextView newWeek = nowView.findViewById(R.id.tv_week);
                                    newWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.style));
                                    TextView newDate = nowView.findViewById(R.id.tv_date);
                                    newDate.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                    selectedIndex = index;
                                    final WeekInfo item = (WeekInfo) v.getTag();
                                    if (tabClickListener != null) {
                                        tabClickListener.onTabClick(v, item);
                                    }

                                }
                            }
                        }
                    });
                }
                tabViews.add(currentView);
                addView(currentView, lp);
            }
            // Gives the initial tab (index 0 after the reset above) the same colors a click
            // applies.
            View firstView = tabViews.get(selectedIndex);
            TextView tvFirstWeek = firstView.findViewById(R.id.tv_week);
            tvFirstWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.style));
            TextView tvFirstDate = firstView.findViewById(R.id.tv_date);
            tvFirstDate.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    public List<WeekInfo> getTabWeeks() {
        // Returns the list passed to the last setTabs call with a non-null argument.
        return tabWeeks;
    }

    /**
     * 控制是否可以点击切换
     */
    public void setEnable(boolean isEnable) {
        enabled = isEnable;
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void onDestroy() {
        // Clears the children of the view with this id. Dropping the listener means clicks on tabs
        // that remain are no longer reported.
        LinearLayout mTablayout = findViewById(R.id.ll_tab_layout);
        if (mTablayout != null) {
            mTablayout.removeAllViews();
        }
        tabClickListener = null;
    }

    public interface OnTabClickListener {
        void onTabClick(View view, WeekInfo weekInfo);
    }
}
