/*
 * Full-screen player that pages vertically through the video items held by MediaDataManager, with
 * one VideoItemView per item. parseIntent copies the shared list into mediaList, moves the pager
 * to the "position" extra and schedules that page's start, and both onCreate and onNewIntent go
 * through it. Live pages are kept in pageMap by position, and dispatchPageState forwards lifecycle
 * steps to them. Swipes stop the old page and start the new one; resume, pause and activity
 * results go to the current page, and back presses ask it first. onDestroy destroys every held
 * page, drops both collections and then calls MediaDataManager.onReset.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.base.BasePresenter;
import com.android.audiolive.base.VideoPage;
import com.android.audiolive.manager.MediaDataManager;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.ui.page.VideoItemView;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.VerticalPagerAdapter;
import com.android.comlib.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerticalAnchorVideoAvtivity extends BaseActivity<BasePresenter> {

    protected VerticalViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;

    /**
     * Index of the page treated as shown. onPageSelected overwrites it only after stopping the old
     * page, and resume, pause, back presses and activity results all target it.
     */
    protected int mCurrentPosition;
    protected int mPage;
    protected int mediaListSize;

    /**
     * Live pages keyed by adapter position: an entry is added in instantiateItem, removed in
     * destroyItem, and the whole map is set to null in onDestroy.
     */
    protected Map<Integer, VideoPage> pageMap = new HashMap<>();
    protected List<MakesDataItem> mediaList;

    /**
     * Course type handed to every VideoItemView. It falls back to "2" when the intent has no
     * non-empty "course_type" extra.
     */
    private String courseType = "2";

    /**
     * Codes that dispatchPageState maps to the VideoPage callback of the same name.
     */
    protected static final int stateCreate = 1;
    protected static final int stateStart = 2;
    protected static final int stateResume = 3;
    protected static final int statePause = 4;
    protected static final int stateStop = 5;
    protected static final int stateRelease = 6;
    protected static final int stateDestroy = 7;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_video_player);
        ScreenUtils.getInstance().setupScreen(this);
        // parseIntent uses pagerAdapter and viewPager, so initViews must already have run by this
        // point; if pagerAdapter is still null, the activity shows a toast and finishes.
        parseIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    @Override
    public void initViews() {
        pagerAdapter = new VideoPagerAdapter();
        viewPager = (VerticalViewPager) findViewById(R.id.vertical_view_pager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    public void initData() {

    }

    //解析Intent对象
    private void parseIntent(Intent intent) {
        // With no shared items there is nothing to page through, so the activity finishes before
        // it touches the pager.
        if (MediaDataManager.getInstance().getMediaList() == null || MediaDataManager.getInstance().getMediaList().size() <= 0){
            ToastUtils.showToast("缺少视频数据");
            finish();
            return;
        }
        if (intent == null || pagerAdapter == null) {
            ToastUtils.showToast("找不到播放的资源或入参错误");
            finish();
            return;
        }
        // Clearing also resets mCurrentPosition to 0 before the "position" extra is read. The
        // adapter is notified of the empty list before the new one is loaded.
        clearMediaList();

        mCurrentPosition = FileNameUtils.getInstance().parseInt(intent.getStringExtra("position"));

        courseType = intent.getStringExtra("course_type");
        if (TextUtils.isEmpty(courseType)){
            courseType = "2";
        }

        loadMediaList();

        LogUtils.d("BaseActivity", "paseIntent-->mCurrentPosition:" + mCurrentPosition
                + ",mPage:" + mPage + ",mVideoListSize:" + mediaListSize);
        // Any non-negative position is applied to the pager, including 0, so the visible page
        // always matches mCurrentPosition.
        if (mCurrentPosition >= 0){
            viewPager.setCurrentItem(mCurrentPosition);
        }
        // The start is posted 200 ms ahead instead of running now. When it fires, PageStartTask
        // starts the page only if it is still current, and dispatchPageState does nothing if the
        // page is not yet in pageMap. For example, a "position" extra of "3" selects page 3, and
        // page 3's onStart runs about 200 ms later.
        schedulePageStart(200, mCurrentPosition);
    }


    /**
     * Copies the manager's items one by one into a new list owned by this activity. Clearing
     * mediaList in clearMediaList or onDestroy therefore leaves the shared list as it was.
     */
    private void loadMediaList(){
        mediaList = new ArrayList<>();
        List dataList = MediaDataManager.getInstance().getMediaList();
        for (int i = 0; i < dataList.size(); i++) {
            ((List) mediaList).add(dataList.get(i));
        }
        mediaListSize = mediaList.size();
        pagerAdapter.notifyDataSetChanged();
    }

    private void clearMediaList(){
        if (mediaList != null) {
            mediaList.clear();
        }
        mediaListSize = 0;
        pagerAdapter.notifyDataSetChanged();

        mCurrentPosition = 0;
    }

    private VerticalViewPager.OnPageChangeListener pageChangeListener = new VerticalViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            LogUtils.d("BaseActivity", "onPageSelected-->position:" + position
                    + ",lastPosition:" + (mediaListSize - 1));
            // The stop goes to the page at the old mCurrentPosition, so it has to run before the
            // field is overwritten below. Swiping from page 2 to page 3 gives page 2 onStop and
            // page 3 onStart, and then mCurrentPosition becomes 3.
            dispatchPageState(mCurrentPosition, stateStop);
            // A zero timeout cancels any pending delayed start, including the one posted by
            // parseIntent, and starts the new page at once. Reselecting the same page starts
            // nothing.
            if (mCurrentPosition != position) {
                // stop pre page all handler msg
                schedulePageStart(0, position);
            }
            mCurrentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.d("BaseActivity", "onPageScrollStateChanged-->state:"
                    + state);

        }
    };

    private class VideoPagerAdapter extends VerticalPagerAdapter {

        @Override
        public int getCount() {
            // mediaList is null after onDestroy, so the count drops to 0 instead of throwing.
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every data change so views holding old items are removed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VideoItemView itemView = null;
            MakesDataItem info = mediaList.get(position);
            View itemVeiw = null;
            // For a null MakesDataItem, no view is added and null is returned as the key.
            if (info != null){
                itemView = new VideoItemView(VerticalAnchorVideoAvtivity.this,info, position);
                itemView.setCourseType(courseType);

                itemVeiw = itemView.getView();
                // The view id is set to the position so that destroyItem can find the view again
                // with findViewById(position).
                itemVeiw.setId(position);
                if (pageMap != null){
                    pageMap.put(position, itemView);
                }
                container.addView(itemVeiw);
            }


            return itemVeiw;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null) {
                // The page gets onDestroy while it is still in pageMap, because dispatchPageState
                // looks it up there. Only after that is it removed from the map and its view
                // detached.
                dispatchPageState(position, stateDestroy);
                if (pageMap != null){
                    pageMap.remove(position);
                }
                container.removeView(container.findViewById(position));
            }
        }
    }

    /**
     * Looks up the page at position and calls the callback that matches state. Nothing happens
     * when the map is null or empty, when no page is held at that position, or when state is none
     * of the seven codes.
     */
    protected void dispatchPageState(int position, int state) {
        if (pageMap == null || pageMap.size() <= 0) {
            return;
        }
        VideoPage itemView = pageMap.get(position);
        if (itemView == null) {
            return;
        }

        switch (state) {
            case stateCreate:
                itemView.onCreate();
                break;
            case stateStart:
                itemView.onStart();
                break;
            case stateResume:
                itemView.onResume();
                break;
            case statePause:
                itemView.onPause();
                break;
            case stateStop:
                itemView.onStop();
                break;
            case stateRelease:
                itemView.onRelease();
                break;
            case stateDestroy:
                itemView.onDestroy();
                break;
            default:
                break;
        }

    }

    /**
     * schedule page start , change page selected state
     *
     * @param timeout delay in milliseconds before the page is started
     */
    protected void schedulePageStart(long timeout, int position) {
        // Removing every callback and message on the activity handler keeps at most one page start
        // pending at a time. A new request replaces the old one, and anything else posted to this
        // handler is dropped as well.
        getHandler().removeMessages(0);
        getHandler().removeCallbacksAndMessages(null);

        if (timeout <= 0) {
            dispatchPageState(position, stateStart);
        } else {
            // A single PageStartTask is reused and setPosition overwrites its target. The earlier
            // post of the same task was removed just above.
            if (pageStartTask == null){
                pageStartTask = new PageStartTask();
            }
            pageStartTask.setPosition(position);
            getHandler().postAtTime(pageStartTask,
                    SystemClock.uptimeMillis() + timeout);
        }

    }

    /**
     * Lets the page at position veto leaving by returning its onBackPressed result. When no page
     * is held there, the answer is true and the activity handles back as usual.
     */
    protected boolean canGoBack(int position) {
        if (pageMap != null && pageMap.size() > 0) {
            VideoPage itemView = pageMap.get(position);
            if (itemView != null) {
                return itemView.onBackPressed();
            }
        }
        return true;
    }

    private PageStartTask pageStartTask;

    /**
     * Runnable posted by schedulePageStart for a delayed start; it re-checks mCurrentPosition when
     * it runs.
     */
    private class PageStartTask implements Runnable {
        private int position;

        public PageStartTask() {
        }

        public PageStartTask(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // if only current position , then start play
            if (position == mCurrentPosition) {
                dispatchPageState(mCurrentPosition, stateStart);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageMap == null || pageMap.size() <= 0) {
            return;
        }

        // Activity results are forwarded only to the page that is currently shown.
        VideoPage itemView = pageMap.get(mCurrentPosition);
        if (itemView == null) {
            return;
        }
        itemView.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchPageState(mCurrentPosition, stateResume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchPageState(mCurrentPosition, statePause);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ifKeyDown = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first down event of a back press is consumed and routed to
                // onBackPressed. Auto-repeat events from a held key have a repeat count above 0
                // and fall through to super.onKeyDown.
                if (event.getRepeatCount() == 0) {
                    ifKeyDown = true;
                    onBackPressed();
                }

                break;
            default:
                break;
        }

        return ifKeyDown ? true : super.onKeyDown(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity only when canGoBack reports that the current page agrees.
        if (canGoBack(mCurrentPosition)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Every held page is destroyed before pageMap is cleared and nulled. Later calls then
        // skip the map, since every user checks it for null.
        super.onDestroy();
        // The presenter is detached and dropped before the pages are torn down.
        if (mPresenter != null){
            mPresenter.detachView();
            mPresenter = null;
        }
        if (pageMap != null) {
            for (VideoPage page : pageMap.values()) {
                page.onDestroy();
            }
            pageMap.clear();
        }
        pageMap = null;
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // Runs last, after this activity has dropped its own copy of the list.
        MediaDataManager.getInstance().onReset();
    }
}
