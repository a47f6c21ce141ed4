/*
 * Drives the teacher's practice-report screens end to end, reusing the helper methods of a
 * TeacherJobsTest instance for login, publishing, booking and backend calls. Both tests build
 * finished courses through finishedCourse. One then fills in and submits the report screen; the
 * other opens the reports tab of the home screen and follows its unsent and sent lists. The
 * before-hook runs the helper's freshProcess, then creates and shares a new AppHost, then logs the
 * teacher in, in that order, so the session is the teacher's when courses are published.
 */
package com.android.audiolive.room;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.room.ui.activity.LiveReportEditActivity;
import com.android.audiolive.room.ui.activity.PostActionSuccessActivity;
import com.android.audiolive.teacher.TeacherJobsTest;
import com.android.audiolive.view.RatingBarView;
import com.android.audiolive.web.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.io.FileOutputStream;

import static com.android.audiolive.AppHost.findText;
import static com.android.audiolive.AppHost.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Practice reports: a teacher writes the report of a finished course and
 * pages the unsent and sent reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private final TeacherJobsTest jobs = new TeacherJobsTest();
    private AppHost host;

    @Before
    public void start() throws Exception {
        jobs.freshProcess();
        // The same AppHost is handed to the helper, so its calls and this test's launches act on
        // one app and one test server.
        host = jobs.host = new AppHost();
        jobs.loginTeacher();
    }

    @After
    public void stop() {
        jobs.stop();
    }

    /** A course of the logged-in teacher that a student booked and that has ended; its id. */
    String finishedCourse(int minutes) throws Exception {
        String course = jobs.publish(minutes);
        jobs.bookAsStudent(course);
        // The finish call takes the id and token from the session at this point, so the session
        // has to still be the teacher's after the student books.
        jobs.call("/api/room/finish", UserSession.getInstance().getUserId(), UserSession.getInstance().getUserToken(),
                "course_id", course);
        return course;
    }

    @Test
    public void writesRatesRecordsAndPostsTheReport() throws Exception {
        String course = finishedCourse(6);
        // the score page the teacher annotated in the room
        BitmapCache.getInstance().addBitmap(Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));
        // The report screen is opened for the finished course through the cid extra, the same
        // extra the unsent list later puts in its intent.
        Activity edit = host.launch(new Intent(host.app, LiveReportEditActivity.class).putExtra("cid", course));
        // each bar is labelled by what it sends: rhythm_control, read_music, fingering, sitting, expression
        String[] labels = {"节奏把控", "识谱能力", "指法分配", "手型坐姿", "音乐表达"};
        int[] bars = {R.id.rating_1, R.id.rating_2, R.id.rating_3, R.id.rating_4, R.id.rating_5};
        for (int i = 0; i < bars.length; i++) {
            RatingBarView rating = edit.findViewById(bars[i]);
            // Each bar's label is the first child of its parent, which ties each bar to its text
            // in the order of the labels array.
            assertEquals(labels[i], ((TextView) ((ViewGroup) rating.getParent()).getChildAt(0)).getText().toString());
            long t = SystemClock.uptimeMillis();
            // A single ACTION_UP one pixel inside the bar's right edge and one pixel from the top
            // is enough for the bar to select at least one star.
            rating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, rating.getWidth() - 1, 1, 0));
            assertTrue(rating.getSelectedCount() > 0);
        }
        // Submitting with all five ratings set but no text is refused; host.idle lets the toast
        // appear before it is read.
        edit.findViewById(R.id.btn_submit).performClick();
        host.idle();
        assertEquals("请输入文字评价内容!", AppHost.toast());

        ((EditText) edit.findViewById(R.id.et_input)).setText("节奏稳定，注意换把");
        // Recording is started, left running for three seconds of host time, then stopped by a
        // second click on the same button.
        edit.findViewById(R.id.btn_record).performClick();
        host.runFor(3000);
        edit.findViewById(R.id.btn_record).performClick();
        // what the microphone wrote while it recorded
        Field recorded = LiveReportEditActivity.class.getDeclaredField("audioPath");
        recorded.setAccessible(true);
        assertNotNull("no recording finished", recorded.get(edit));
        // Writes 2048 bytes into the file at audioPath so a non-empty recording exists there when
        // the report is submitted.
        try (FileOutputStream out = new FileOutputStream((String) recorded.get(edit))) {
            out.write(new byte[2048]);
        }
        edit.findViewById(R.id.btn_submit).performClick();
        // Started activities are only recorded by Robolectric, not created, so the success screen
        // is launched here from the intent the submit started.
        Activity done = host.launch(jobs.started(PostActionSuccessActivity.class));
        String screen = AppHost.screen(done);
        assertTrue(screen, screen.contains("提交成功") && screen.contains("您的陪练单已提交！"));
    }

    @Test
    public void listsUnsentAndSentReportsWithTheirActions() throws Exception {
        String unsent = finishedCourse(6);
        String sent = finishedCourse(20);
        // The sent course gets its remark straight through the backend, so only the first course
        // stays in the unsent list; the returned remark id is what the sent row must open.
        String remark = jobs.call("/api/report/remark", UserSession.getInstance().getUserId(), UserSession.getInstance().getUserToken(),
                "course_id", sent, "rhythm_control", "5", "read_music", "4", "fingering", "4", "sitting", "5",
                "expression", "4", "review", "很好").getAsJsonObject("data").get("remark_id").getAsString();
        MainActivity main = (MainActivity) host.launch(MainActivity.class);
        ViewPager pages = main.findViewById(R.id.main_view_pager);
        // Page 1 of the home pager holds the reports fragment; inside it, tab 0 lists unsent
        // reports and tab 1 sent ones.
        pages.setCurrentItem(1);
        host.idle();
        Fragment reports = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(1);
        ViewPager tabs = reports.getView().findViewById(R.id.view_pager);
        RecyclerView unsentList = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        // Waits for the list to load from the backend, since findText returns null until a row
        // with that text is bound.
        host.until(() -> findText(unsentList, "填写陪练单") != null);
        findText(unsentList, "填写陪练单").performClick();
        Intent write = jobs.started(LiveReportEditActivity.class);
        assertEquals(unsent, write.getStringExtra("cid"));
        // rowOf finds the row holding the write button, and that row's avatar opens the student's
        // page in a WebView whose url ends in the course id.
        rowOf(findText(unsentList, "填写陪练单"), unsentList).findViewById(R.id.rl_user_icon).performClick();
        Intent student = jobs.started(WebViewActivity.class);
        assertTrue(student.getStringExtra("url"), student.getStringExtra("url").endsWith("?cid=" + unsent));

        tabs.setCurrentItem(1);
        host.idle();
        RecyclerView sentList = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view);
        host.until(() -> findText(sentList, "查看陪练单") != null);
        findText(sentList, "查看陪练单").performClick();
        Intent view = jobs.started(WebViewActivity.class);
        // A sent report opens in a WebView keyed by the remark id returned above rather than by
        // the course id.
        assertTrue(view.getStringExtra("url"), view.getStringExtra("url").endsWith("?remarkid=" + remark));
    }
}
