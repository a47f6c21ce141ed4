/*
 * Shows two IndexReportsFragment pages in a ViewPager with fixed tabs, one page for unsent
 * practice reports and one for sent ones. When the tab itself is lazy-loaded, it passes that on to
 * whichever page is currently shown.
 */
package com.android.audiolive.main.ui.fragment;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.BaseFragment;
import com.android.comlib.utils.ScreenUtils;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class IndexReportFragment extends BaseFragment {
    private List<Fragment> mFragments;
    private ViewPager viewPager;

    @Override
    protected void initViews() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // The collapsing toolbar keeps at least the status bar's height when collapsed.
        collapsingToolbarLayout.setMinimumHeight(ScreenUtils.getInstance().getStatusBarHeight(getContext()));

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        XTabLayout tabLayout = (XTabLayout) findViewById(R.id.tab_layout);

        mFragments = new ArrayList<>();
        // Page order matches the titles array: index 0 with "1" is the unsent tab, index 1 with
        // "2" is the sent tab.
        mFragments.add(IndexReportsFragment.newInstance(0, "1"));
        mFragments.add(IndexReportsFragment.newInstance(1, "2"));

        String[] titles = new String[]{"未发送陪练单", "已发送陪练单"};
        AppFragmentPagerAdapter pagerAdapter = new AppFragmentPagerAdapter(getChildFragmentManager(), mFragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count (2), so both pages stay alive once created.
        viewPager.setOffscreenPageLimit(mFragments.size());

        tabLayout.setTabMode(XTabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_teach;
    }

    @Override
    public void onLazyLoad() {
        // Only the current page is forwarded the lazy load; getCurrentItem() indexes straight into
        // mFragments.
        if (mFragments != null && mFragments.size() > 0) {
            if (viewPager != null) {
                Fragment fragment = mFragments.get(viewPager.getCurrentItem());
                if (fragment instanceof IndexReportsFragment) {
                    ((IndexReportsFragment) fragment).onLazyLoad();
                }
            }
        }
    }
}
