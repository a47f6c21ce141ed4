package com.android.audiolive.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.data.IMManager;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.recharge.ui.activity.RechargeLiteActivity;
import com.android.audiolive.room.ui.activity.LiveCallOutActivity;
import com.android.audiolive.room.ui.activity.LiveReportGradeActivity;
import com.android.audiolive.room.ui.activity.PostActionSuccessActivity;
import com.android.audiolive.room.ui.activity.RoomStudentActivity;
import com.android.audiolive.student.ui.activity.MakeCoursePlayerActivity;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragment;
import com.android.audiolive.view.RatingBarView;
import com.android.comlib.manager.ApplicationManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.herewhite.sdk.Room;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static com.android.audiolive.room.RoomJobsTest.STUDENT_PHONE;
import static com.android.audiolive.room.RoomJobsTest.TEACHER_PHONE;
import static com.android.audiolive.AppHost.findText;
import static com.android.audiolive.AppHost.rowOf;
import static com.android.audiolive.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's side: calling an online teacher now, the lessons tab and the live room as
 * student. The teacher is another device: HTTP calls, an IM client, an RTC engine and a whiteboard here.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentRoomJobsTest {
    private final RoomJobsTest jobs = new RoomJobsTest();
    private AppHost host;

    @Before
    public void start() throws Exception {
        jobs.freshProcess();
        host = jobs.host;
        // a new process is not logged in to IM
        TIMManager.getInstance().logout(null);
        host.logIn(STUDENT_PHONE);
        // the home screen it opens is the teacher build's; these jobs start from their own screens
        shadowOf(host.app).getNextStartedActivity();
        // a score the student uploaded before (one of the server's stored images)
        jobs.call("/api/paper/add", uid(), token(), "path", "images/covers/vclass_1.png");
    }

    @After
    public void stop() {
        jobs.stop();
    }

    /** Too few coins opens recharge; bought, backing out of the score cancels; bought again, the call is declined, then answered. */
    @Test
    public void callsAnOnlineTeacherNowAndEntersTheRoomWhenAnswered() throws Exception {
        String[] teacher = jobs.httpLogin(TEACHER_PHONE);
        jobs.call("/api/teacher/online_course", teacher[0], teacher[1], "zlength", "", "plength", "25,50");
        List<String> heard = new CopyOnWriteArrayList<>();
        TIMManager teacherIm = jobs.imClient(teacher[0], heard);
        Activity player = host.launch(new Intent(host.app, MakeCoursePlayerActivity.class).putExtra("teacher", teacher[0]));
        TextView make = player.findViewById(R.id.btn_make);
        host.until(() -> "立即上课".equals(make.getText().toString()));
        make.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        host.until(() -> "魔豆余额不足，请先充值".equals(toast()));
        started(RechargeLiteActivity.class);

        host.server.grantVoucher(STUDENT_PHONE, "2", Long.parseLong(teacher[0]), 1, 30);
        ShadowActivity.IntentForResult upload = buy(player, make);
        Activity scores = host.launch(upload.intent);
        scores.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        host.until(() -> "已取消，可重新购买".equals(toast()));
        // the voucher came back, so the lesson can be bought again
        upload = buy(player, make);
        scores = host.launch(upload.intent);
        shadowOf(player).receiveResult(upload.intent, 99, chooseScore(scores));
        assertTrue(player.isFinishing());

        Activity call = host.launch(started(LiveCallOutActivity.class));
        // not logged in to IM: the screen offers the login, then calls
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_start).performClick();
        host.until(() -> heard.contains(teacher[0] + ":call_cmd_make"));
        // logged in: the login's progress dialog no longer covers the calling screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String course = call.getIntent().getStringExtra("course_id");
        jobs.call(teacherIm, uid(), "call_cmd_reject", course);
        assertEquals("对方拒绝了视频通话", toast());
        assertTrue(call.isFinishing());

        host.launch(call.getIntent());
        host.until(() -> Collections.frequency(heard, teacher[0] + ":call_cmd_make") == 2);
        jobs.call(teacherIm, uid(), "call_cmd_answer", course);
        Intent room = started(RoomStudentActivity.class);
        assertEquals(course, room.getStringExtra("course_id"));
        assertEquals(teacher[0], room.getStringExtra("to_userid"));
        assertEquals("1", room.getStringExtra("is_online"));
        JsonObject lesson = jobs.call("/api/room/token", uid(), token(), "course_id", course, "user_type", "2").getAsJsonObject("data");
        assertEquals("3000", lesson.get("course_length").getAsString());
    }

    /**
     * No lessons shows the way to booking; a booked lesson gets a message for the teacher; joining
     * without a score asks for one, then the room shows it as pages with the board's input off and sends a like;
     * when the teacher leaves, the student rates the teacher; an ended lesson opens no room.
     */
    @Test
    public void lessonsTabJoinsTheRoomWithTheScoreAndEndsInRatingTheTeacher() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IndexCourseBeginFragment lessons = new IndexCourseBeginFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lessons).commitNow();
        // the home pager shows the tab
        lessons.setUserVisibleHint(true);
        RecyclerView list = lessons.getView().findViewById(R.id.recycler_view);
        host.until(() -> findText(list, "立即约课") != null);
        findText(list, "立即约课").performClick();
        Intent booking = started("com.android.audiolive.main.ui.activity.MainActivity");
        assertEquals("3", booking.getStringExtra("type"));
        assertEquals("5", booking.getStringExtra("target_id"));

        String[] teacher = jobs.httpLogin(TEACHER_PHONE);
        String course = jobs.publish(6, teacher[0], teacher[1]);
        host.server.grantVoucher(STUDENT_PHONE, "2", Long.parseLong(teacher[0]), 1, 30);
        jobs.call("/api/student/book_course", uid(), token(), "ocourse", course);
        // back to the tab
        lessons.setUserVisibleHint(false);
        lessons.setUserVisibleHint(true);
        host.until(() -> findText(list, "立即上课") != null);
        View row = rowOf(findText(list, "立即上课"), list);
        row.findViewById(R.id.view_btn_chat_teacher).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.et_input)).setText("请多讲换把");
        note.findViewById(R.id.btn_start).performClick();
        host.until(() -> "留言成功".equals(toast()));

        row.findViewById(R.id.view_btn_join_room).performClick();
        ShadowActivity.IntentForResult upload = scorePage(home);
        shadowOf(home).receiveResult(upload.intent, 99, chooseScore(host.launch(upload.intent)));
        Intent joined = started(RoomStudentActivity.class);
        assertEquals(course, joined.getStringExtra("course_id"));

        JsonObject token = jobs.call("/api/room/token", teacher[0], teacher[1], "course_id", course, "user_type", "1")
                .getAsJsonObject("data");
        List<String> seen = new CopyOnWriteArrayList<>();
        RtcEngine teacherRtc = RtcEngine.create(host.app, "app", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                seen.add("joined:" + uid);
            }
        });
        teacherRtc.joinChannel(token.get("token").getAsString(), token.get("channel_name").getAsString(), "", Integer.parseInt(teacher[0]));
        Room board = jobs.studentBoard(token);
        List<String> heard = new CopyOnWriteArrayList<>();
        jobs.imClient(teacher[0], heard);
        // logged in to IM as the home screen logs in
        IMManager.getInstance().initAccount(null);
        host.until(() -> uid().equals(TIMManager.getInstance().getLoginUser()));
        Activity room = host.launch(joined);
        host.until(() -> seen.contains("joined:" + uid()));
        // the teacher's "学生状态" now finds the student in the room
        assertEquals("学生已进入课堂", jobs.call("/api/teacher/in_course", teacher[0], teacher[1], "course_id", course)
                .getAsJsonObject("data").get("message").getAsString());
        host.until(() -> "/room/ppt0".equals(board.getSceneState().getScenePath()));
        assertEquals(1, board.getScenes().length);
        assertTrue(board.getScenes()[0].getPpt().getSrc().endsWith("vclass_1.png"));
        View pad = ((ViewGroup) room.findViewById(R.id.view_web)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        assertFalse(pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        room.findViewById(R.id.btn_price).performClick();
        host.idle();
        assertTrue(heard.toString(), heard.contains(teacher[0] + ":room_cmd_likes"));

        jobs.call("/api/room/finish", teacher[0], teacher[1], "course_id", course);
        teacherRtc.leaveChannel();
        Dialog end = ShadowDialog.getLatestDialog();
        String ended = ((TextView) end.findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(ended, ended.startsWith("您预约的课程已结束"));
        end.findViewById(R.id.btn_start).performClick();
        host.idle();
        assertTrue(room.isFinishing());
        Activity grade = host.launch(started(LiveReportGradeActivity.class));
        assertTrue(AppHost.screen(grade).contains("王芳"));
        grade.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入文字评价内容!", toast());
        // each bar is labelled by what it sends: on_time, manner, profession, guide
        String[] labels = {"准时程度", "教学态度", "专业水平", "课堂指导"};
        int[] bars = {R.id.rating_1, R.id.rating_2, R.id.rating_3, R.id.rating_4};
        for (int i = 0; i < bars.length; i++) {
            RatingBarView rating = grade.findViewById(bars[i]);
            assertEquals(labels[i], ((TextView) ((ViewGroup) rating.getParent()).getChildAt(0)).getText().toString());
            rating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, rating.getWidth() - 1, 1, 0));
        }
        ((EditText) grade.findViewById(R.id.et_input)).setText("讲解清楚，很有耐心");
        grade.findViewById(R.id.btn_submit).performClick();
        host.until(grade::isFinishing);
        assertEquals("提交成功", started(PostActionSuccessActivity.class).getStringExtra("title"));
        assertTrue(jobs.post("/api/report/comment", uid(), token(), "course_id", course).contains("您已评价过该课程"));

        // an ended lesson opens no room
        host.launch(joined);
        host.until(() -> {
            View content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
            return content != null && ((TextView) content).getText().toString().endsWith("课程已结束");
        });
        // the tab's view goes: it no longer takes the app's banner lists
        int observers = ApplicationManager.observable.countObservers();
        home.getSupportFragmentManager().beginTransaction().remove(lessons).commitNow();
        assertEquals(observers - 1, ApplicationManager.observable.countObservers());
    }

    /** Chooses the 50-minute lesson and buys it; the score page it opens for its result. */
    private ShadowActivity.IntentForResult buy(Activity player, View make) throws Exception {
        make.performClick();
        Dialog durations = ShadowDialog.getLatestDialog();
        RecyclerView rows = durations.findViewById(R.id.dialog_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 600);
        rowOf(findText(rows, "50分钟/120魔豆"), rows).performClick();
        durations.findViewById(R.id.tv_submit).performClick();
        return scorePage(player);
    }

    /** The score page the activity opened for its result (passing over what else the app started). */
    private ShadowActivity.IntentForResult scorePage(Activity from) throws Exception {
        ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
        host.until(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && UploadMusicCourseActivity.class.getName().equals(next.intent.getComponent().getClassName())) page[0] = next;
            return page[0] != null;
        });
        return page[0];
    }

    /** Picks the student's score on the score page and binds it to the lesson; the result it returns. */
    private Intent chooseScore(Activity scores) throws Exception {
        RecyclerView list = scores.findViewById(R.id.recycler_view);
        host.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        scores.findViewById(R.id.btn_submit).performClick();
        host.until(scores::isFinishing);
        assertEquals(99, shadowOf(scores).getResultCode());
        return shadowOf(scores).getResultIntent();
    }

    private Intent started(Class<? extends Activity> type) {
        return started(type.getName());
    }

    /** The next activity of that class the app started (passing over others). */
    private Intent started(String className) {
        Intent intent;
        while ((intent = shadowOf(host.app).getNextStartedActivity()) != null) {
            if (className.equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("no " + className + " started");
    }

    private static String uid() {
        return UserSession.getInstance().getUserId();
    }

    private static String token() {
        return UserSession.getInstance().getUserToken();
    }
}
