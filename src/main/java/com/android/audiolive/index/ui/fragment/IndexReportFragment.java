/*
 * Shows two IndexReportsFragment pages in fixed tabs titled unsent and sent practice sheets,
 * created with (0, "1") and (1, "2"). refresh() is passed on only to the page currently selected.
 */
package com.android.audiolive.index.ui.fragment;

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

    private ViewPager viewPager;
    private List<Fragment> mFragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_teach;
    }

    @Override
    protected void initViews() {

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // When collapsed, the toolbar keeps at least the height of the status bar.
        collapsingToolbarLayout.setMinimumHeight(ScreenUtils.getInstance().getStatusBarHeight(getContext()));
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        XTabLayout mTabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        mFragments = new ArrayList<>();
        mFragments.add(IndexReportsFragment.newInstance(0, "1"));
        mFragments.add(IndexReportsFragment.newInstance(1, "2"));
        String[] mTitles = {
                "未发送陪练单",
                "已发送陪练单"
        };
        AppFragmentPagerAdapter mAdapter = new AppFragmentPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(mAdapter);
        // The offscreen limit equals the page count, so both pages stay created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setTabMode(XTabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void refresh() {
        // The current pager index selects the page to refresh; other pages are left as they are.
        if (mFragments != null && mFragments.size() > 0 && viewPager != null) {
            Fragment fragment = mFragments.get(viewPager.getCurrentItem());
            if (fragment instanceof IndexReportsFragment) {
                IndexReportsFragment reportsFragment = (IndexReportsFragment) fragment;
                reportsFragment.refresh();
            }
        }
    }
}
