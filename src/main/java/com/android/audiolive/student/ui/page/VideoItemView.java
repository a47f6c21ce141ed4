/*
 * One page of a vertical video list: a black full-screen frame holding a looping video track that
 * shows the teacher's first cover and opens the booking screen on tap. The host drives it through
 * the VideoPage callbacks, each of which is forwarded to the track. Playback begins only in
 * onStart, while onCreate and onActivityResult do nothing.
 */
package com.android.audiolive.student.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.audiolive.base.VideoPage;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.ui.activity.MakeCoursePlayerActivity;
import com.android.live.player.lib.view.VideoPlayerTrack;

/**
 * 竖屏视频列表中的一页:循环播放老师的介绍视频,点击进入老师视频约课界面。
 * 页面只在被宿主切换到时(onStart)开始播放。
 */
public class VideoItemView implements VideoPage {

    private final Activity activity;
    private final MakesDataItem mediaInfo;
    private String courseType;
    private final FrameLayout rootView;
    private final VideoPlayerTrack videoTrack;

    /**
     * The whole view tree is built here, so getView can be called right away. The cover is set
     * only when the covers list is non-empty, and then only its first entry is used.
     */
    public VideoItemView(Activity activity, MakesDataItem mediaInfo, int position) {
        this.activity = activity;
        this.mediaInfo = mediaInfo;
        rootView = new FrameLayout(activity);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(Color.BLACK);
        videoTrack = new VideoPlayerTrack(activity);
        videoTrack.setLoop(true);
        rootView.addView(videoTrack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mediaInfo.getCovers() != null && mediaInfo.getCovers().size() > 0) {
            videoTrack.setVideoCover(mediaInfo.getCovers().get(0), false);
        }
        // The tap is caught on the track itself, which fills the frame, rather than on the root.
        videoTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTeacher();
            }
        });
    }

    /**
     * 课时类型,约课时传给老师视频界面
     */
    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public View getView() {
        return rootView;
    }

    private void openTeacher() {
        // Passes the teacher's user id, instrument id and the current course type as extras, the
        // last possibly null.
        Intent intent = new Intent(activity, MakeCoursePlayerActivity.class);
        intent.putExtra("teacher", mediaInfo.getUserid());
        intent.putExtra("instrument_id", mediaInfo.getInstrument_id());
        intent.putExtra("teacher_type", courseType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
        // The video path is read from the item on every onStart, so each return to this page
        // starts playback again.
        videoTrack.startPlayVideo(mediaInfo.getShow_video());
    }

    @Override
    public void onResume() {
        videoTrack.onResume();
    }

    @Override
    public void onPause() {
        videoTrack.onPause();
    }

    @Override
    public void onStop() {
        videoTrack.onStop();
    }

    /**
     * onRelease only resets the track; destroying it is left to onDestroy, a separate host call.
     */
    @Override
    public void onRelease() {
        videoTrack.onReset();
    }

    @Override
    public void onDestroy() {
        videoTrack.onDestroy();
    }

    /**
     * Returns true on every back press, whatever the playback state.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
