/*
 * Tests teacher jobs as a seeded teacher who logs in through the app's own login screen. Before
 * each test the app's singletons are reset to a new process's state: preferences, session and the
 * toast helper. Each test then builds its own AppHost. Backend calls made outside the UI (publish,
 * bookAsStudent, call) set up bookings and scores directly. The UI is then checked for the home
 * tabs, schedule rows, the score viewer, the online switch and slot publishing. The student's
 * credentials are cached in the student field on first booking and reused for later bookings and
 * paper uploads in the same test.
 */
package com.android.audiolive.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.main.ui.activity.SettingActivity;
import com.android.audiolive.main.ui.dialog.LiveTeachSettingDialog;
import com.android.audiolive.room.ui.activity.RoomTeacherActivity;
import com.android.audiolive.service.VideoCallService;
import com.android.audiolive.teacher.adapter.PublishCoursesAdapter;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.ui.activity.PublishCourseActivity;
import com.android.audiolive.teacher.ui.activity.ViewCourseMusicActivity;
import com.android.comlib.utils.SharedPreferencesUtil;
import com.android.comlib.view.SwitchButton;
import com.android.comlib.view.ToastHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.android.audiolive.AppHost.findText;
import static com.android.audiolive.AppHost.rowOf;
import static com.android.audiolive.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher's home, schedule, published slots, online switch and a student's score, as a seeded
 * teacher who logged in through the app's login.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {
    /**
     * The seeded teacher account; the test expects it to be certified for online teaching.
     */
    public static final String TEACHER_PHONE = "13800000002";
    /**
     * Used both as the booking student and, in uncertifiedTeacherCannotGoOnline, as an account
     * that may not go online.
     */
    public static final String STUDENT_PHONE = "13900000001";

    /**
     * Stays null until a test builds it, which is why stop checks for null.
     */
    public AppHost host;

    @Before
    public void freshProcess() {
        // the app's singletons outlive a test here; a new process starts with empty preferences,
        // no session in memory
        SharedPreferencesUtil.getInstance().init(RuntimeEnvironment.getApplication());
        // An empty id and token, with type "0", are what the session holds before any login here.
        UserSession.getInstance().setUserId("");
        UserSession.getInstance().setUserToken("");
        UserSession.getInstance().setType("0");
        // nor the toast window of an earlier one
        try {
            Field instance = ToastHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails setup instead of letting toasts from an earlier test leak in.
            throw new AssertionError(e);
        }
    }

    @After
    public void stop() {
        if (host != null) host.server.stop();
    }

    @Test
    public void homeShowsTabsStartsCallServiceAndRoutesNavigation() throws Exception {
        host = new AppHost();
        MainActivity main = loginTeacher();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // The pager holds three tabs, and the three tab labels must all be on screen.
        assertEquals(3, pager.getAdapter().getCount());
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains("课程表") && screen.contains("陪练单") && screen.contains("我的"));
        // Waits until the IM SDK's logged-in user equals the session's user id, meaning the app
        // has finished its IM login.
        host.until(() -> UserSession.getInstance().getUserId().equals(TIMManager.getInstance().getLoginUser()));
        // The first service the app started must be VideoCallService.
        Intent service = shadowOf(host.app).getNextStartedService();
        assertNotNull("no call service started", service);
        assertEquals(VideoCallService.class.getName(), service.getComponent().getClassName());
        // A navigation intent with target_id "7" must land the home pager on page 2.
        Intent nav = new Intent(host.app, MainActivity.class).putExtra("intent", "navigation").putExtra("target_id", "7");
        Activity routed = host.launch(nav);
        assertEquals(2, ((ViewPager) routed.findViewById(R.id.main_view_pager)).getCurrentItem());
    }

    @Test
    public void scheduleListsBookedCoursesAndStartsOnlyBegunOnes() throws Exception {
        host = new AppHost();
        loginTeacher();
        // Two bookings are made, 6 and 20 minutes from now, and only the first student's id is
        // kept for the room check.
        String student = bookAsStudent(publish(6));
        bookAsStudent(publish(20));
        host.idle();
        Activity main = host.launch(MainActivity.class);
        RecyclerView courses = main.findViewById(R.id.recycler_view);
        // The test expects the 6-minute course to be labelled as begun and the 20-minute one as
        // not yet begun.
        host.until(() -> findText(courses, "已到上课时间") != null && findText(courses, "未到上课时间") != null);
        View later = rowOf(findText(courses, "未到上课时间"), courses);
        later.findViewById(R.id.btn_start_room).performClick();
        // Starting a class that has not begun only shows a toast that it is too early.
        assertEquals("时间未到！若时间已到请刷新界面重试！", toast());
        later.findViewById(R.id.preview_student_state).performClick();
        // Checking the student's state asks the backend, so the toast is awaited rather than read
        // at once.
        host.until(() -> "学生未进入课堂".equals(toast()));
        rowOf(findText(courses, "已到上课时间"), courses).findViewById(R.id.btn_start_room).performClick();
        // Starting the begun class opens the teacher room, addressed to the booking student's id.
        Intent started = started(RoomTeacherActivity.class);
        assertEquals(student, started.getStringExtra("to_userid"));
    }

    @Test
    public void scoreOfABookedCoursePagesThroughItsImages() throws Exception {
        host = new AppHost();
        loginTeacher();
        String course = publish(20);
        bookAsStudent(course);
        JsonArray papers = null;
        // Each add returns the student's whole paper list, so after the second add papers holds
        // both entries.
        for (String path : new String[]{"images/covers/teacher_10001_1.png", "images/certificates/teacher_10001.png"}) {
            papers = call("/api/paper/add", student[0], student[1], "path", path).getAsJsonObject("data").getAsJsonArray("list");
        }
        // Both papers are attached to the course as a comma-joined id list, so the viewer is
        // expected to page 1/2 and then 2/2.
        call("/api/paper/set_course", student[0], student[1], "course_id", course, "papers",
                papers.get(0).getAsJsonObject().get("id").getAsString() + "," + papers.get(1).getAsJsonObject().get("id").getAsString());
        Activity main = host.launch(MainActivity.class);
        RecyclerView courses = main.findViewById(R.id.recycler_view);
        host.until(() -> findText(courses, "查看曲谱") != null);
        findText(courses, "查看曲谱").performClick();
        // The started intent is launched by hand, since the shadow only records it.
        Activity score = host.launch(started(ViewCourseMusicActivity.class));
        TextView index = score.findViewById(R.id.tv_index);
        host.until(() -> "1/2".equals(index.getText().toString()));
        score.findViewById(R.id.btn_next).performClick();
        host.idle();
        assertEquals("2/2", index.getText().toString());
    }

    @Test
    public void onlineSwitchAsksCountsThenGoesOnlineAndOff() throws Exception {
        host = new AppHost();
        MainActivity main = loginTeacher();
        RecyclerView mine = mineList(main);
        SwitchButton online = rowOf(findText(mine, "在线授课"), mine).findViewById(R.id.setting_switch_btn);
        // The row's root view is clicked, not the SwitchButton itself.
        rowOf(online, mine).findViewById(R.id.item_root_view).performClick();
        host.until(() -> countsDialog() != null);
        // Submitting the count dialog publishes the live course and turns the switch on; a second
        // click turns it off with no dialog.
        countsDialog().findViewById(R.id.btn_submit).performClick();
        host.until(() -> "在线直播课程发布成功".equals(toast()));
        assertTrue(online.isChecked());
        rowOf(online, mine).findViewById(R.id.item_root_view).performClick();
        host.until(() -> !online.isChecked());

        // online again, then logging out in the settings takes the teacher offline
        rowOf(online, mine).findViewById(R.id.item_root_view).performClick();
        host.until(() -> countsDialog() != null);
        countsDialog().findViewById(R.id.btn_submit).performClick();
        host.until(online::isChecked);
        // Saved before logout, so the backend can still be queried as this teacher once the
        // session is cleared.
        String id = UserSession.getInstance().getUserId();
        String token = UserSession.getInstance().getUserToken();
        Activity setting = host.launch(SettingActivity.class);
        setting.findViewById(R.id.btn_unlogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // Logout is confirmed in a dialog, and the backend's online flag for the teacher is polled
        // until it reads "0".
        host.until(() -> "0".equals(call("/api/user/info", id, token).getAsJsonObject("data").getAsJsonObject("role").get("online").getAsString()));
    }

    @Test
    public void uncertifiedTeacherCannotGoOnline() throws Exception {
        host = new AppHost();
        // The student account sees the same "online teaching" row, but clicking it only shows a
        // toast and the switch stays off.
        MainActivity main = login(STUDENT_PHONE);
        RecyclerView mine = mineList(main);
        View row = rowOf(findText(mine, "在线授课"), mine);
        row.findViewById(R.id.item_root_view).performClick();
        host.idle();
        assertEquals("请先认证教师身份！", toast());
        assertTrue(!((SwitchButton) row.findViewById(R.id.setting_switch_btn)).isChecked());
    }

    @Test
    public void publishesFreeSlotsTwoDaysAheadAndCancelsOne() throws Exception {
        host = new AppHost();
        loginTeacher();
        Activity publish = host.launch(PublishCourseActivity.class);
        RecyclerView slots = publish.findViewById(R.id.recycler_view);
        PublishCoursesAdapter adapter = (PublishCoursesAdapter) slots.getAdapter();
        host.until(() -> adapter.getData().size() > 0);
        // twoDays is now + 172,800,000 ms (2 × 86,400,000), the earliest start the test expects
        // the screen to accept.
        long twoDays = System.currentTimeMillis() + 2 * 86400000L;
        int free = -1, soon = -1, published = -1;
        // Each index keeps the first slot that matches. soon is an empty slot within the next day
        // (before twoDays − 1 day). free and published both start after twoDays + 1 day: free has
        // no course yet, published already has one. Any of them stays -1 if nothing matches.
        for (int i = 0; i < adapter.getData().size(); i++) {
            PublishInto into = adapter.getData().get(i);
            long at = into.getStart_time();
            if (into.getCourseInfo() == null && at > System.currentTimeMillis() && at < twoDays - 86400000L && soon < 0) soon = i;
            if (into.getCourseInfo() == null && at > twoDays + 86400000L && free < 0) free = i;
            if (into.getCourseInfo() != null && at > twoDays + 86400000L && published < 0) published = i;
        }
        // Picking a slot under two days ahead is refused with a toast at once.
        itemView(slots, soon).performClick();
        host.idle();
        assertEquals("只能发布两天后的课时！", toast());
        // Start times are saved before clicks, because the adapter's list can be reloaded and
        // reordered; slotAt finds a slot again by its start time.
        long freeAt = adapter.getData().get(free).getStart_time();
        itemView(slots, free).performClick();
        publish.findViewById(R.id.btn_publish).performClick();
        host.until(() -> "发布成功！".equals(toast()));
        PublishInto now = slotAt(adapter, freeAt);
        assertNotNull("the published slot is not shown as published", now.getCourseInfo());
        // Booking the new course proves the backend accepts it under the id shown on the row.
        bookAsStudent(now.getCourseInfo().getId());

        long cancelAt = adapter.getData().get(published).getStart_time();
        // Edit mode reveals each row's delete button, which cancels the published course and
        // leaves the slot empty.
        publish.findViewById(R.id.btn_edit).performClick();
        itemView(slots, published).findViewById(R.id.btn_detele).performClick();
        host.until(() -> slotAt(adapter, cancelAt) != null && slotAt(adapter, cancelAt).getCourseInfo() == null);
    }

    public MainActivity loginTeacher() throws Exception {
        return login(TEACHER_PHONE);
    }

    /** Logs in through the login screen; the home screen it opens. */
    public MainActivity login(String phoneNumber) throws Exception {
        // The login screen opens the home screen, which must be the next activity started.
        host.logIn(phoneNumber);
        Activity main = host.next();
        assertEquals(MainActivity.class, main.getClass());
        return (MainActivity) main;
    }

    /** One backend call as the app makes it (form POST with the user's id and token), which must succeed. */
    public JsonObject call(String path, String userid, String token, String... params) throws Exception {
        // Delegates to the host; a null id and token are passed for calls made before login.
        return host.call(path, userid, token, params);
    }

    /** The teacher (logged in) publishes a slot the given minutes from now; its course id. */
    public String publish(int minutes) throws Exception {
        // Example: 6 minutes after 10:03:27 is 10:09:27. It is formatted as "…10:09", and parsing
        // that back gives 10:09:00, so start holds whole-minute epoch seconds that can match the
        // server's starttime.
        Date at = new Date(System.currentTimeMillis() + minutes * 60000L);
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at);
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(when).getTime() / 1000L;
        // The response lists the teacher's courses; the one whose starttime equals start is the
        // new course.
        JsonArray list = call("/api/teacher/publish_course", UserSession.getInstance().getUserId(),
                UserSession.getInstance().getUserToken(), "pcourse", when).getAsJsonObject("data").getAsJsonArray("courses");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("starttime").getAsLong() == start) {
                return list.get(i).getAsJsonObject().get("id").getAsString();
            }
        }
        // Fails with the full list when no course starts at that minute.
        throw new AssertionError(list.toString());
    }

    RecyclerView mineList(MainActivity main) throws Exception {
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // Switches to the third tab and takes its list once the "online teaching" row has loaded.
        pager.setCurrentItem(2);
        host.idle();
        Fragment mine = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2);
        RecyclerView list = mine.getView().findViewById(R.id.recycler_view);
        host.until(() -> findText(list, "在线授课") != null);
        return list;
    }

    View itemView(RecyclerView list, int position) {
        // Same header offset as in OrgCourseJobsTest; only measure is called here before the
        // holder is looked up.
        int at = position + ((PublishCoursesAdapter) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(at);
        host.idle();
        list.measure(0, 0);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /**
     * Returns the first slot starting exactly at the given time, or null if none does.
     */
    static PublishInto slotAt(PublishCoursesAdapter adapter, long at) {
        for (PublishInto into : adapter.getData()) {
            if (into.getStart_time() == at) return into;
        }
        return null;
    }

    /**
     * JUnit makes a new test instance for each test, so this starts null and is filled by the
     * first booking.
     */
    public String[] student;

    /** A student logs in, gets a course voucher and books the slot; the student's id. */
    public String bookAsStudent(String courseId) throws Exception {
        if (student == null) {
            // Logs in over the API with the SMS code the server recorded, leaving the app's
            // UserSession untouched.
            call("/api/user/send_code", null, null, "phone", STUDENT_PHONE);
            JsonObject account = call("/api/user/login", null, null, "phone", STUDENT_PHONE,
                    "code", host.server.lastSmsCode(STUDENT_PHONE)).getAsJsonObject("data").getAsJsonObject("account");
            student = new String[]{account.get("userid").getAsString(), account.get("user_token").getAsString()};
            // The voucher is granted with UserSession's current id, which is the teacher who
            // logged in through the app.
            host.server.grantVoucher(STUDENT_PHONE, "2", Long.parseLong(UserSession.getInstance().getUserId()), 5, 30);
        }
        call("/api/student/book_course", student[0], student[1], "ocourse", courseId);
        return student[0];
    }

    /** The next activity of this type that the app started (past the update prompt of its version check). */
    public Intent started(Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        host.until(() -> {
            Intent next = shadowOf(host.app).getNextStartedActivity();
            // Activities of other types are taken off the queue and dropped, so a later call never
            // sees them.
            if (next != null && type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    static Dialog countsDialog() {
        // Returns the LiveTeachSettingDialog that is showing, or null if it is closed or was never
        // shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LiveTeachSettingDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

}
