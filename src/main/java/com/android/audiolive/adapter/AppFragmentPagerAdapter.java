/*
 * Supplies fragments and their tab titles to a ViewPager through the support library's
 * state-saving pager adapter, which asks getCount, getItem and getPageTitle by position. The two
 * lists are held by reference, not copied, so later edits by the caller or by the mutators here
 * act on the same lists. Each mutator ends with notifyDataSetChanged so the pager re-reads the
 * count and pages.
 */
package com.android.audiolive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来管理Fragment的生命周期
 *
 */

public class AppFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * May be null after onDestroy or when constructed with null; getCount then reports zero.
     */
    private List<Fragment> fragments;
    /**
     * Stays null when the two-argument constructor is used, so getPageTitle returns an empty
     * string for every page.
     */
    private List<String> titles;

    public AppFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public AppFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public AppFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        // The field is still unset when a constructor runs, so a fresh list is created here and
        // the array's titles are copied into it in order.
        if (this.titles == null) {
            this.titles = new ArrayList<>();
        }
        this.titles.clear();
        if (titles != null) {
            for (String title : titles) {
                this.titles.add(title);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null rather than throwing for a position past the end or when no list is held.
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;

    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title, such as a shorter title list than fragment list, yields an empty string
        // instead of an exception.
        return titles != null && titles.size() > position ? titles.get(position) : "";
    }


    public void addFragment(Fragment fragment, String title) {
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        // The new fragment goes to the front, shifting existing pages right by one; its title is
        // inserted at the front only when a title list exists, keeping both lists aligned by
        // index.
        this.fragments.add(0, fragment);
        if (this.titles != null) {
            this.titles.add(0, title);
        }
        notifyDataSetChanged();
    }

    public void setData(List<Fragment> fragments, List<String> titles) {
        // Clearing empties the previously supplied list in place, including any copy the caller
        // still holds, unless the same instance is being passed back.
        if (this.fragments != null && this.fragments != fragments) {
            this.fragments.clear();
        }
        this.fragments = fragments;
        if (this.titles != null && this.titles != titles) {
            this.titles.clear();
        }
        this.titles = titles;

        notifyDataSetChanged();
    }

    public void addAll(List<Fragment> fragments, List<String> titles) {
        // The stored fragment list must be non-null here; a null title list, as left by the
        // two-argument constructor, is created on demand.
        for (Fragment fragment : fragments) {
            this.fragments.add(fragment);
        }
        if (this.titles == null) {
            this.titles = new ArrayList<>();
        }
        // Titles are appended at the end, matching the fragments appended above; a null titles
        // argument throws here.
        for (String title : titles) {
            this.titles.add(title);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties and releases both lists, after which the pager sees zero pages.
     */
    public void onDestroy() {
        if (this.fragments != null) {
            fragments.clear();
        }
        this.fragments = null;

        if (this.titles != null) {
            this.titles.clear();
        }
        this.titles = null;
        notifyDataSetChanged();
    }
}
