/*
 * RecyclerView decoration that adds the same inset on all four sides of every item.
 */
package com.android.audiolive.molde;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items get two insets between them. For example, space 8 leaves 16 px
        // between items and 8 px at the outer edges.
        outRect.left = space;
        outRect.bottom = space;
        outRect.right = space;
        outRect.top = space;
    }
}
