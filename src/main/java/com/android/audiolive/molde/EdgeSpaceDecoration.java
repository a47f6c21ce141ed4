package com.android.audiolive.molde;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing around items, with a five times wider left inset for the first item.
 */
public class EdgeSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public EdgeSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A layout position of 0 gets the wide inset. Any other value, including -1 for a view
        // with no position, gets the normal one.
        int position = parent.getChildLayoutPosition(view);
        if (position == 0) {
            // Example: with space 8 the first item gets left 40 and every other item gets left 8.
            outRect.left = space * 5;
        } else {
            outRect.left = space;
        }
        outRect.bottom = space;
        outRect.right = space;
        outRect.top = space;
    }
}
