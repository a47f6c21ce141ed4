/*
 * Shows a horizontal row of equal-width day tabs, one per WeekInfo, each with a weekday label and
 * a month/day label. The selected tab is drawn in highlight colors. setTabs inflates a fresh tab
 * for each entry, numbers each tab by its position and highlights the first one. setEnable must be
 * called before setTabs, because only then do the tabs get click handlers. A click moves the
 * highlight and tells the OnTabClickListener. onDestroy clears child views and drops the listener.
 */
package com.android.audiolive.index.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.teacher.bean.WeekInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布课程页面顶部日期布局
 */
public class PublishCourseHeaderView extends LinearLayout {

    /**
     * The last non-null list given to setTabs, returned as-is by getTabWeeks.
     */
    private List<WeekInfo> tabWeeks;
    /**
     * Position in tabViews of the highlighted tab. Each non-null setTabs resets it to 0.
     */
    private int selectedIndex = 0;
    private List<View> tabViews;
    /**
     * Only read while setTabs builds the tabs, so changing it affects only the next rebuild.
     */
    private boolean enabled;
    private OnTabClickListener onTabClickListener;

    public PublishCourseHeaderView(Context context) {
        this(context, null);
    }

    public PublishCourseHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishCourseHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabs(List<WeekInfo> weeksList){
        setOrientation(LinearLayout.HORIZONTAL);
        // Old tabs lose their tags and are dropped. With a null list the row stays empty, but
        // tabWeeks still holds the previous list.
        removeAllViews();
        if (tabViews != null) {
            for (View view : tabViews) {
                view.setTag(null);
            }
            tabViews.clear();
        }
        if (weeksList != null) {
            tabWeeks = weeksList;
            tabViews = new ArrayList<>();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every tab gets the same weight, so the row splits evenly; seven days give each tab
            // one seventh of the width.
            params.weight = 1;
            selectedIndex = 0;
            for (int i = 0; i < weeksList.size(); i++) {
                WeekInfo weekInfo = weeksList.get(i);
                View rootView = View.inflate(getContext(), R.layout.item_publish_tab_layout,null);
                TextView tvWeek = (TextView)rootView.findViewById(R.id.tv_week);
                tvWeek.setText(weekInfo.getWeek());
                TextView tvDate = (TextView)rootView.findViewById(R.id.tv_date);
                // Joins getMoon() and getDay() with a slash, so 3 and 15 show as "3/15".
                tvDate.setText(String.format("%s/%s",weekInfo.getMoon(),weekInfo.getDay()));
                rootView.setTag(weekInfo);
                // The id doubles as the tab's index in tabViews, which lets the click handler find
                // both the old and the new tab.
                rootView.setId(i);
                if (enabled) {
                    rootView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(tabViews != null && tabViews.size() > 0){
                                int pos = view.getId();
                                if(selectedIndex != pos){//当前选中的不需要变，也不需要再回调
                                    // The previously selected tab goes back to the plain colors
                                    // (black week, color_66 date) before the clicked one gets the
                                    // highlight (style week, black date).
                                    View oView = tabViews.get(selectedIndex);
                                    TextView tvWeek = (TextView)oView.findViewById(R.id.tv_week);
                                    tvWeek.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                                    TextView tvDate = (TextView)oView.findViewById(R.id.tv_date);
                                    tvDate.setTextColor(ContextCompat.getColor(getContext(),R.color.color_66));

                                    final View nView = tabViews.get(pos);
                                    TextView tvWeek1 = (TextView)nView.findViewById(R.id.tv_week);
                                    tvWeek1.setTextColor(ContextCompat.getColor(getContext(),R.color.style));
                                    TextView tvDate1 = (TextView)nView.findViewById(R.id.tv_date);
                                    tvDate1.setTextColor(ContextCompat.getColor(getContext(),R.color.black));

                                    selectedIndex = pos;
                                    // The WeekInfo comes from the tag set during building, so the
                                    // listener gets the data behind the clicked tab.
                                    WeekInfo id = (WeekInfo)view.getTag();
                                    if (onTabClickListener != null) {
                                        onTabClickListener.onTabClick(view,id);
                                    }
                                }
                            }
                        }
                    });
                }
                tabViews.add(rootView);
                addView(rootView,params);
            }
            // Highlights tab 0 at start without calling the listener.
            if (!tabViews.isEmpty()) {
                View view = tabViews.get(selectedIndex);
                TextView tvWeek = (TextView)view.findViewById(R.id.tv_week);
                tvWeek.setTextColor(ContextCompat.getColor(getContext(),R.color.style));
                TextView tvDate = (TextView)view.findViewById(R.id.tv_date);
                tvDate.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
            }
        }
    }

    public List<WeekInfo> getTabWeeks(){
        return tabWeeks;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setOnTabClickListener(OnTabClickListener listener){
        this.onTabClickListener = listener;
    }

    public interface OnTabClickListener{
        void onTabClick(View view, WeekInfo weekInfo);
    }

    public void onDestroy(){
        // Looks up a descendant with id ll_tab_layout and, if it is found, empties it. Nulling the
        // listener stops later clicks from calling back.
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_tab_layout);
        if(linearLayout != null){
            linearLayout.removeAllViews();
        }
        onTabClickListener = null;
    }
}
