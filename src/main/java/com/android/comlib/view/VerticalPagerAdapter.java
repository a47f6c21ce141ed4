package com.android.comlib.view;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter of a {@link VerticalViewPager}: a PagerAdapter whose pages are stacked top to bottom.
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
