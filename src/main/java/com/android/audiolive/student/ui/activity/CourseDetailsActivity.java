/*
 * Plays one course audio track and draws a skill radar chart on a course-details screen. onCreate
 * sets up the shared AudioPlayer singleton with a fixed path, no looping and this activity as
 * listener. The play button toggles playback, and the player reports back through onStatus,
 * onPlayStart and onPlayProgress, which update the icon, the total time, the seek bar and the
 * current time. The seek bar works in percent of the duration. While the user drags it,
 * isTrackingTouch stops player progress from overwriting the bar and time text; when the drag
 * ends, seekTo is issued.
 */
package com.android.audiolive.student.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.date.ImageLoader2;
import com.android.comlib.callback.PlayerListener;
import com.android.comlib.manager.AudioPlayer;
import com.android.comlib.utils.TimeUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.CourseRadarView;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsActivity extends BaseActivity implements PlayerListener {

    private ImageView playStatusView;

    private SeekBar progressSeekBar;

    private TextView currentTimeView;

    private TextView totalTimeView;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; onPlayProgress reads it to leave
     * the bar and the current-time text alone during a drag.
     */
    private boolean isTrackingTouch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        AudioPlayer.getInstance()
                .setPath("http://mp3.9ku.com/hot/2007/11-01/91161.mp3")
                .setLoop(false)
                .setListener(this);
    }

    @Override
    public void initViews() {
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        //语音播放控件
        playStatusView = (ImageView) findViewById(R.id.btn_play_status);
        playStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioPlayer.getInstance().togglePlayPause();
            }
        });
        currentTimeView = (TextView) findViewById(R.id.time_current);
        totalTimeView = (TextView) findViewById(R.id.time_total);
        //进度调节
        progressSeekBar = (SeekBar) findViewById(R.id.music_seek_bar);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Only user drags preview a time here, because the programmatic setProgress in
                // onPlayProgress also fires this callback and that method sets the text itself.
                // The preview is duration times percent over 100, e.g. duration 240000 at progress
                // 25 gives 60000. Nothing is shown while the duration is 0 or less.
                if (fromUser) {
                    long duration = AudioPlayer.getInstance().getDuration();
                    if (duration > 0) {
                        if (currentTimeView == null)
                            return;
                        currentTimeView.setText(TimeUtils.getInstance().formatDurationChinese(duration * progress / 100));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
                isTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                isTrackingTouch = false;
                long duration = AudioPlayer.getInstance().getDuration();
                if (duration > 0) {
                    // The real seek happens only on release and uses the same percent-to-position
                    // mapping as the preview; with no known duration the drag is ignored.
                    long newposition = duration * seek.getProgress() / 100;
                    AudioPlayer.getInstance().seekTo(newposition);
                }
            }
        });
        CourseRadarView courseRadarView = (CourseRadarView) findViewById(R.id.course_radarview);
        // Each score sits at the same index as the tag listed beside it, so the two lists change
        // together when edited.
        List<Double> result = new ArrayList<>(); //结果集
        result.add(5.0);
        result.add(3.0);
        result.add(1.0);
        result.add(3.0);
        result.add(4.0);
        List<String> tags = new ArrayList<>();
        tags.add("节奏把控");
        tags.add("指法分配");
        tags.add("音乐表达");
        tags.add("手型坐姿");
        tags.add("识谱能力");
        courseRadarView.setData(tags, result);
    }

    @Override
    public void initData() {
        ImageView mTeacherIcon = (ImageView) findViewById(R.id.view_icon);
        String googleCostume = "http://img.yueqiquan.com/qupu/gangqinpu/14/31/igpi5fzcayb.jpg";
        ImageLoader2.getInstance().load(mTeacherIcon, (Object) googleCostume);
    }

    @Override
    public void onStatus(int status) {
        // Statuses 0, 4 and 5 show the play icon and 1, 2 and 3 the pause icon; any other value
        // leaves the icon as it is. The null checks cover callbacks that arrive while the view
        // field is still unset.
        switch (status) {
            case 0:
            case 4:
            case 5:
                if(playStatusView != null){
                    playStatusView.setImageResource(R.drawable.lib_media_record_music_play);
                }
                break;
            case 1:
            case 2:
            case 3:
                if(playStatusView != null){
                    playStatusView.setImageResource(R.drawable.lib_media_record_music_pause);
                }
                break;
        }
    }

    /**
     * 开始播放，显示总时长
     *
     * @param duration
     */
    @Override
    public void onPlayStart(int duration) {
        if (totalTimeView == null){
            return;
        }
        totalTimeView.setText(TimeUtils.getInstance().formatDurationChinese(duration));
    }

    /**
     * 播放进度改变
     *
     * @param duration
     * @param position
     */
    @Override
    public void onPlayProgress(int duration, int position) {
        if(progressSeekBar != null && !isTrackingTouch){
            // Converts the position to a whole percent with float math, e.g. position 45 of
            // duration 180 gives 25; setProgress is called only when that value differs from the
            // bar's current one.
            int progress = (int) ((float) position / duration * 100);
            if (progressSeekBar.getProgress() != progress)
                progressSeekBar.setProgress(progress);
        }
        if (currentTimeView == null || isTrackingTouch)
            return;
        currentTimeView.setText(TimeUtils.getInstance().formatDurationChinese(position));
    }

    @Override
    public void onDestroy() {
        // Releases the shared player before the activity is torn down, since the singleton was
        // given this activity as its listener in onCreate.
        AudioPlayer.getInstance().onDestroy();
        super.onDestroy();
    }
}
