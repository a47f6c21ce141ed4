/*
 * Hosts two pages of IndexCourseMicrosFragment in a ViewPager under a collapsing toolbar, with tab
 * headers drawn by custom views whose title turns bold when selected. A music filter button opens
 * a drop-down menu popup; the chosen type is stored as that button's tag, and refreshData reads it
 * back. Lazy loading is handed to whichever page is current.
 */
package com.android.audiolive.student.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.data.DataFactory;
import com.android.audiolive.student.adapter.IndexCourseMakesMenuAdapter;
import com.android.audiolive.student.bean.CourseMakeMenus;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.view.IndexLinLayoutManager;
import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class IndexCourseMicroFragment extends BaseFragment {

    /**
     * The music popup while shown; rebuilt on every open and set to null on dismiss.
     */
    private PopupWindow musicPopup;
    private ViewPager viewPager;
    /**
     * The pages in tab order; onLazyLoad indexes it with the pager's current item.
     */
    private List<Fragment> mFragments;

    @Override
    protected void initViews() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // Using the status bar height as minimum height keeps that much of the toolbar visible
        // when it collapses.
        collapsingToolbarLayout.setMinimumHeight(ScreenUtils.getInstance().getStatusBarHeight(getContext()));
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        final XTabLayout tabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        // onTabSelected bolds the tab title, onTabUnselected removes the bold and onTabReselected
        // does nothing. Each guard skips tabs that have no custom view.
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(XTabLayout.Tab d) {

            }

            @Override
            public void onTabSelected(XTabLayout.Tab d) {
                if (d != null && d.getCustomView() != null) {
                    TextView textView = d.getCustomView().findViewById(R.id.tv_item_title);
                    textView.getPaint().setFakeBoldText(true);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab d) {
                if (d != null && d.getCustomView() != null) {
                    TextView textView = d.getCustomView().findViewById(R.id.tv_item_title);
                    textView.getPaint().setFakeBoldText(false);
                }
            }
        });

        mFragments = new ArrayList<>();
        // The order here must match tabIds, since the adapter pairs pages and titles by position.
        mFragments.add(IndexCourseMicrosFragment.newInstance(0, "0"));
        mFragments.add(IndexCourseMicrosFragment.newInstance(1, "1"));
        String[] tabIds = new String[]{"老师课", "名师课"};
        AppFragmentPagerAdapter adapter = new AppFragmentPagerAdapter(getChildFragmentManager(), mFragments, tabIds);

        viewPager.setAdapter(adapter);
        // A limit equal to the page count, here 2, keeps both pages alive when switching tabs.
        viewPager.setOffscreenPageLimit(mFragments.size());
        tabLayout.setTabMode(XTabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupWithViewPager, which builds the tabs from the adapter, so each tab
        // exists to take its custom view; index 0 is passed as selected to match the pager's first
        // page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            View customView = createTabView(i, tabIds, 0);
            if (customView != null) {
                tab.setCustomView(customView);
            }
        }


        findViewById(R.id.btn_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String musicType = (String) findViewById(R.id.btn_music).getTag();
                // The popup drops down below the app bar and starts from the current tag value.
                showMusicPopup(findViewById(R.id.app_bar_layout), musicType);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_micro;
    }


    /**
     * Returns null when tabIds is null or has no entry at position. Example: position 1 with
     * selectedIndex 0 gives a title that is neither selected nor bold.
     */
    private View createTabView(final int position, String[] tabIds, int selectedIndex) {
        View tabWidgetView = null;
        if (tabIds != null && tabIds.length > position) {
            tabWidgetView = View.inflate(getActivity(), R.layout.view_student_course_tab_item, null);
            TextView tabTitle = tabWidgetView.findViewById(R.id.tv_item_title);
            tabTitle.setText(tabIds[position]);
            if (selectedIndex == position) {
                tabTitle.setSelected(true);
                tabTitle.getPaint().setFakeBoldText(true);
            } else {
                tabTitle.setSelected(false);
                tabTitle.getPaint().setFakeBoldText(false);
            }
        }
        return tabWidgetView;
    }

    private void showMusicPopup(View relation, String musicType) {
        // A missing tag falls back to "0", which is also the value the default button writes and
        // the one that highlights it.
        if (TextUtils.isEmpty(musicType))
            musicType = "0";
        View contentView = View.inflate(getActivity(),
                R.layout.popup_course_make_music, null);

        TextView defaultBtn = contentView.findViewById(R.id.btn_default);
        defaultBtn.setTextColor(musicType.equals("0") ? Color.parseColor("#47BBB0") : Color.parseColor("#000000"));
        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicPopup != null)
                    musicPopup.dismiss();
                setMusicType("0");
            }
        });
        RecyclerView recyclerView = contentView.findViewById(R.id.view_recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter gets the current type so it can mark that row; menu set 0 from DataFactory
        // fills the list.
        IndexCourseMakesMenuAdapter intentTabAdapter = new IndexCourseMakesMenuAdapter(null, musicType);
        intentTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (musicPopup != null)
                    musicPopup.dismiss();
                if (view.getTag() != null) {
                    CourseMakeMenus menus = (CourseMakeMenus) view.getTag();
                    setMusicType(menus.getType());
                }
            }
        });
        recyclerView.setAdapter(intentTabAdapter);
        intentTabAdapter.setNewData(DataFactory.getInstance().getCourseMakeMenus(0));

        musicPopup = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        musicPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable with a background drawable, so outside touches and Back close it and run the
        // dismiss listener.
        musicPopup.setFocusable(true);
        musicPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                updateFilterStyle((TextView) findViewById(R.id.tv_music), (ImageView) findViewById(R.id.ic_music), false);
                // Cleared after restoring the filter style so the click handlers' null checks see
                // no popup.
                musicPopup = null;
            }
        });
        // 设置好参数之后再show
        updateFilterStyle((TextView) findViewById(R.id.tv_music), (ImageView) findViewById(R.id.ic_music), true);
        musicPopup.showAsDropDown(relation, 0, 0);
    }


    /**
     * Active: highlight color and arrow turned 180 degrees. Inactive: black text, grey icon, no
     * rotation.
     */
    private void updateFilterStyle(TextView textView, ImageView imageView, boolean isEnable) {
        textView.setTextColor(isEnable ? Color.parseColor("#47BBB0") : Color.parseColor("#000000"));
        imageView.setColorFilter(isEnable ? Color.parseColor("#47BBB0") : Color.parseColor("#606060"));
        imageView.setRotation(isEnable ? 180.0F : 0.0F);
    }


    /**
     * The tag is written before refreshData because refreshData reads the type back from it.
     */
    private void setMusicType(String typeId) {
        findViewById(R.id.btn_music).setTag(typeId);
        refreshData();
    }

    private void refreshData() {
        String musicType = (String) findViewById(R.id.btn_music).getTag();
        LogUtil.debug("BaseFragment", "refreshData-->msuicType:" + musicType);
    }

    // forwards the lazy load to the currently shown page
    @Override
    public void onLazyLoad() {
        // The size check keeps get from failing before the page list is built; a page that is not
        // an IndexCourseMicrosFragment is skipped.
        if (mFragments != null && mFragments.size() > 0 && viewPager != null) {
            Fragment fragment = mFragments.get(viewPager.getCurrentItem());
            if (fragment instanceof IndexCourseMicrosFragment) {
                ((IndexCourseMicrosFragment) fragment).onLazyLoad();
            }
        }
    }
}
