package com.android.audiolive.molde;

/**
 * The same even spacing as SpaceDecoration, under the name some screens use.
 */
public class SpaceItemDecoration extends SpaceDecoration {

    public SpaceItemDecoration(int space) {
        super(space);
    }
}
