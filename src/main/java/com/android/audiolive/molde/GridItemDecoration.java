package com.android.audiolive.molde;

/**
 * The same even spacing as SpaceDecoration, under the name some screens use.
 */
public class GridItemDecoration extends SpaceDecoration {

    public GridItemDecoration(int space) {
        super(space);
    }
}
