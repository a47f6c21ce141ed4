/*
 * A horizontal row of tabs built from a list of MainTabInfo, with one MainTabView per entry and
 * equal weights. Each tab stores its info index as a string tag, and onClick parses that tag back
 * to find the tab. selectedIndex is shared by setTabs, selectTab and onClick, and each move
 * deselects the old tab and selects the new one. When refresh is enabled, clicking the current tab
 * vibrates and reports a reselect instead of a change.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.audiolive.bean.MainTabInfo;
import com.android.comlib.manager.VibratorManager;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.view.MainTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页Tab布局
 */
public class MainTabLayout extends LinearLayout implements View.OnClickListener {

    /**
     * When false, a click on the current tab counts as a normal selection.
     */
    private boolean refreshEnabled;

    private List<MainTabView> tabViews;
    private OnTabChangeListener tabChangeListener;

    private int selectedIndex = 0;

    public MainTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshEnable(boolean b) {
        refreshEnabled = b;
    }

    /**
     * If selectedIndex is outside the list, no tab starts out selected.
     */
    public void setTabs(List<MainTabInfo> list, int selectedIndex) {
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        this.selectedIndex = selectedIndex;

        if (tabViews == null) {
            tabViews = new ArrayList<>();
        }
        tabViews.clear();

        // One LayoutParams instance is shared by all tabs, and with weight 1 on each, the tabs
        // split the row evenly.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < list.size(); i++) {
            MainTabInfo info = list.get(i);
            MainTabView view = new MainTabView(getContext());
            // This string tag is how onClick knows which tab was clicked.
            view.setTag(FileNameUtils.getInstance().intToString(info.getIndex()));
            view.setTitle(info.getTitle());
            view.setIcon(info.getIcon());
            if (i == selectedIndex) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            params.weight = 1;
            view.setLayoutParams(params);
            view.setOnClickListener(this);

            tabViews.add(view);
            addView(view, params);
        }
    }

    /**
     * Positions out of range and the current position are ignored. For example, with selectedIndex
     * 0, selectTab(2, false) deselects tab 0, selects tab 2 and sets the index to 2 without
     * calling the listener.
     */
    public void selectTab(int pos, boolean callBack) {
        if (tabViews != null && pos >= 0 && pos < tabViews.size()) {
            if (pos != selectedIndex) {
                tabViews.get(selectedIndex).setTabSelected(false);
                tabViews.get(pos).setTabSelected(true);
                selectedIndex = pos;
                if (callBack && tabChangeListener != null) {
                    tabChangeListener.onTabSelected(pos);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // get(tag) below uses the parsed index as a list position, so each info's getIndex must
        // equal its position in the list.
        int tag = FileNameUtils.getInstance().parseInt((String) v.getTag());
        // With refresh disabled, clicking the current tab goes to the else branch, which deselects
        // and reselects the same tab and reports onTabSelected again.
        if (refreshEnabled && selectedIndex == tag) {
            VibratorManager.getInstance().vibrate(getContext(), 50);
            if (tabChangeListener != null) {
                tabChangeListener.onTabReselected(tag);
            }
        } else {
            tabViews.get(selectedIndex).setTabSelected(false);
            tabViews.get(tag).setTabSelected(true);
            selectedIndex = tag;
            if (tabChangeListener != null) {
                tabChangeListener.onTabSelected(tag);
            }
        }
    }

    /**
     * A null listener is allowed, and the callbacks are then skipped.
     */
    public void setOnTabChangeListene(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public void onDestroy() {
        selectedIndex = -1;
    }

    /**
     * onTabReselected fires only on a click of the current tab while refresh is enabled, and
     * onTabSelected fires on other clicks and on selectTab with callBack true.
     */
    public interface OnTabChangeListener {

        void onTabSelected(int index);

        void onTabReselected(int index);
    }
}
