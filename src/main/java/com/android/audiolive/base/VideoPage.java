package com.android.audiolive.base;

import android.content.Intent;

/**
 * One page of a vertical video pager: the hosting activity forwards its lifecycle, back key and
 * activity results to the page on screen.
 */
public interface VideoPage {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRelease();

    void onDestroy();

    /**
     * @return true when the activity may close, false when the page handled the back key
     */
    boolean onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
