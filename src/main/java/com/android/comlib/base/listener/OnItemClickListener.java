package com.android.comlib.base.listener;

import android.view.View;

/**
 * Click on a list item: the item view, its adapter position and its id.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position, long id);
}
