/*
 * Drives the student screens end to end under Robolectric against the backend that AppHost serves.
 * Each test gets a new AppHost and a fresh login. It then launches an activity or hosts a
 * fragment, clicks views, and waits with host.until for replies that arrive asynchronously. It
 * checks the UI, and often the server state too, by calling the same backend paths the app uses.
 * The UserSession singleton is the state shared across tests, so it is reset before each login.
 * The helpers at the end cover toasts, dialogs, popups and list rows, plus whole flows: topping up
 * coins, choosing a free slot, booking with a voucher and answering a gallery pick.
 */
package com.android.audiolive.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.main.ui.activity.MediaImagePreviewActivity;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.recharge.ui.activity.RechargeLiteActivity;
import com.android.audiolive.room.ui.activity.PostActionSuccessActivity;
import com.android.audiolive.student.adapter.IndexCourseMakesAdapter;
import com.android.audiolive.student.adapter.MakeCoursesAdapter;
import com.android.audiolive.student.adapter.UploadCourseAdapter;
import com.android.audiolive.student.adapter.UploadScoreAdapter;
import com.android.audiolive.student.ui.activity.AddMusicCourseActivity;
import com.android.audiolive.student.ui.activity.AnchorCoursesActviity;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.audiolive.student.ui.activity.CollectCoursesActviity;
import com.android.audiolive.student.ui.activity.CourseValuesActivity;
import com.android.audiolive.student.ui.activity.CourseValueslinesActivity;
import com.android.audiolive.student.ui.activity.FollowTeachersActivity;
import com.android.audiolive.student.ui.activity.MakeCourseActivity;
import com.android.audiolive.student.ui.activity.MakeCoursePlayerActivity;
import com.android.audiolive.student.ui.activity.OnlineCoursePlayerActivity;
import com.android.audiolive.student.ui.activity.TeacherSearchActivity;
import com.android.audiolive.student.ui.activity.UpdateMusicCourseActivity;
import com.android.audiolive.student.ui.activity.UploadMusicCourseActivity;
import com.android.audiolive.student.ui.activity.VerticalAnchorVideoAvtivity;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMicrosFragment;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.live.player.lib.manager.PlayerManager;
import com.android.pay.lib.c.PayManager;
import com.android.pay.lib.d.a.OrderInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.android.audiolive.AppHost.findText;
import static com.android.audiolive.AppHost.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's micro courses, bookings, scores, teachers and course values. */
@RunWith(RobolectricTestRunner.class)
public class StudentJobsTest {
    /**
     * The account every test logs in as. It is also passed to grantVoucher, so granted vouchers
     * land on the logged-in student.
     */
    private static final String PHONE = "13900000016";
    /**
     * Replaced before each test. It gives the tests the app, the server and the waiting helpers
     * that every test and helper relies on.
     */
    private AppHost host;

    @Before
    public void logIn() throws Exception {
        host = new AppHost();
        // the session singleton outlives one test's app; a new process starts with no token in memory
        UserSession.getInstance().setUserToken(null);
        // Clears the in-memory balance kept by the shared session before logging in again, so no
        // balance carries over from an earlier test's app.
        UserSession.getInstance().setCoins(0);
        host.logIn(PHONE);
        // the home screen it opens is the teacher build's; these jobs start from their own screens
        shadowOf(host.app).getNextStartedActivity();
    }

    @After
    public void stop() {
        // Stops the server of the host that logIn created for this test.
        host.server.stop();
    }

    /** The teacher's free slots; too few coins opens recharge; with coins the slot is booked and paid. */
    @Test
    public void booksAFreeSlotWithCoins() throws Exception {
        // The teacher id has to match the one later passed to teacher_courses, so that slotOf can
        // find the chosen slot there.
        Intent intent = new Intent(host.app, MakeCourseActivity.class).putExtra("teacher", "10002")
                .putExtra("instrument_id", "1").putExtra("nickname", "王芳");
        Activity make = host.launch(intent);
        // Keeps the chosen slot's course id so the server can be asked afterwards whether that
        // exact slot became booked.
        String courseId = chooseFreeSlot(make);
        make.findViewById(R.id.btn_submit).performClick();
        // The first submit is refused with the insufficient-balance toast, and the recharge screen
        // is started after it.
        host.until(() -> "魔豆余额不足，请先充值".equals(shownToast()));
        Activity recharge = host.next();
        assertEquals(RechargeLiteActivity.class, recharge.getClass());
        // After topUp the local balance is positive, and the booking screen is still open with its
        // slot chosen.
        topUp(recharge);
        make.findViewById(R.id.btn_submit).performClick();
        host.until(make::isFinishing);
        assertEquals(PostActionSuccessActivity.class, host.next().getClass());
        // The booking used up the whole top-up, so the local balance is back to 0.
        assertEquals(0, UserSession.getInstance().getCoins2());
        JsonObject slot = slotOf(call("/api/student/teacher_courses", "teacher", "10002"), courseId);
        // In teacher_courses a state of "1" marks a booked slot and "0" a free one, as
        // chooseFreeSlot and bookedCourse also read it.
        assertEquals("1", slot.get("state").getAsString());
    }

    /**
     * The micro course list opens a paid course; too few coins opens recharge; bought, it plays;
     * favoured, it is listed among the favourites and opens from there; un-favoured; its teacher opens.
     */
    @Test
    public void buysFavouritesAndOpensAMicroCourse() throws Exception {
        // A bare FragmentActivity hosts the fragment, so the list can be driven without the app's
        // home screen.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment micros = IndexCourseMicrosFragment.newInstance(0, "0");
        // commitNow attaches the fragment synchronously, so getView() on the next line is not
        // null.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, micros).commitNow();
        RecyclerView list = micros.getView().findViewById(R.id.recycler_view);
        // The list fills from a server reply, so the test waits for the row before clicking it.
        host.until(() -> findText(list, "音阶与把位练习") != null);
        rowOf(findText(list, "音阶与把位练习"), list).performClick();
        Activity player = host.next();
        assertEquals(OnlineCoursePlayerActivity.class, player.getClass());
        Dialog pay = awaitDialog();
        // The pay dialog's title carries the price of 30 coins, which the balance check below
        // relies on.
        assertEquals("观看此视频需要支付30魔豆", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        pay.findViewById(R.id.tv_submit).performClick();
        Activity recharge = host.next();
        assertEquals(RechargeLiteActivity.class, recharge.getClass());
        topUp(recharge);
        // The intent is copied before finishing, so that a new player with the same extras can be
        // launched once coins are available; on reopening, the pay dialog appears again.
        Intent again = new Intent(player.getIntent());
        player.finish();
        player = host.launch(again);
        awaitDialog().findViewById(R.id.tv_submit).performClick();
        View collect = player.findViewById(R.id.btn_collect);
        // The favourite button's tag holds its state: "0" means not favoured and "1" means
        // favoured. Waiting for "0" waits until the bought course has loaded.
        host.until(() -> "0".equals(collect.getTag()));
        // Worked numbers: whatever the top-up credited, minus the 30-coin price, leaves 30, so the
        // top-up added 60.
        assertEquals(30, UserSession.getInstance().getCoins2());

        collect.performClick();
        host.until(() -> "1".equals(collect.getTag()));
        // The favourites screen opens on top while the first player stays open; its collect view
        // is clicked again further down.
        Activity favourites = host.launch(CollectCoursesActviity.class);
        RecyclerView collected = favourites.findViewById(R.id.recycler_view);
        host.until(() -> findText(collected, "音阶与把位练习") != null);
        rowOf(findText(collected, "音阶与把位练习"), collected).performClick();
        assertEquals(OnlineCoursePlayerActivity.class, host.next().getClass());

        // This click goes to the first player's button, and un-favouring flips the tag back to
        // "0".
        collect.performClick();
        host.until(() -> "0".equals(collect.getTag()));
        player.findViewById(R.id.user_icon).performClick();
        Activity teacher = host.next();
        assertEquals(AnchorDetailsActivity.class, teacher.getClass());
        // The teacher page takes the teacher id under the key "id", the same key this class uses
        // to launch it directly.
        assertEquals("10001", teacher.getIntent().getStringExtra("id"));
    }

    /**
     * The teacher page loads, follows, shares by copying the link, opens reviews, more micro courses,
     * certificates and booking; the followed teachers list it, opens it and unfollows it.
     */
    @Test
    public void teacherPageFollowsSharesAndTheFollowListUnfollows() throws Exception {
        Activity page = host.launch(new Intent(host.app, AnchorDetailsActivity.class).putExtra("id", "10001"));
        TextView name = page.findViewById(R.id.tv_nickname);
        host.until(() -> "李明".equals(name.getText().toString()));
        TextView follow = page.findViewById(R.id.btn_collect);
        // The label shown before following. It only changes to the unfollow label after the
        // server's reply, hence the wait below.
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        host.until(() -> "取消关注".equals(follow.getText().toString()));

        page.findViewById(R.id.btn_share).performClick();
        Dialog share = awaitDialog();
        RecyclerView items = share.findViewById(R.id.recycler_view);
        // Rows inside a dialog are not laid out on their own here, so they are measured and laid
        // out by hand before findText can reach them.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 400);
        rowOf(findText(items, "复制"), items).performClick();
        // The toast is read right after the click without waiting, so it must already be shown by
        // then.
        assertEquals("已复制到粘贴板", shownToast());
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only checks that the copied text is a link, not its exact address.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http"));

        page.findViewById(R.id.btn_appraise).performClick();
        Activity reviews = host.next();
        // The reviews screen receives a url whose query names the teacher.
        assertTrue(reviews.getIntent().getStringExtra("url").endsWith("?teacherid=10001"));
        page.findViewById(R.id.btn_micro_more).performClick();
        Activity more = host.next();
        assertEquals(AnchorCoursesActviity.class, more.getClass());
        RecyclerView vclasses = more.findViewById(R.id.recycler_view);
        // Both micro courses of teacher 10001 have to be listed before the test moves on.
        host.until(() -> findText(vclasses, "小提琴持弓入门") != null && findText(vclasses, "音阶与把位练习") != null);
        RecyclerView honours = page.findViewById(R.id.user_honour);
        honours.measure(0, 0);
        // The certificates list is laid out by hand too, so that its first child exists to be
        // clicked.
        honours.layout(0, 0, 1080, 1000);
        honours.getChildAt(0).performClick();
        assertEquals(MediaImagePreviewActivity.class, host.next().getClass());
        page.findViewById(R.id.btn_make).performClick();
        Activity make = host.next();
        assertEquals(MakeCourseActivity.class, make.getClass());
        // The booking screen gets the teacher under the key "teacher", not "id".
        assertEquals("10001", make.getIntent().getStringExtra("teacher"));

        Activity follows = host.launch(FollowTeachersActivity.class);
        RecyclerView teachers = follows.findViewById(R.id.recycler_view);
        host.until(() -> findText(teachers, "李明") != null);
        View row = rowOf(findText(teachers, "李明"), teachers);
        // Only the avatar area of the row opens the teacher page; it passes the teacher id along.
        row.findViewById(R.id.rl_user_icon).performClick();
        assertEquals("10001", host.next().getIntent().getStringExtra("id"));
        row.findViewById(R.id.btn_un_collect).performClick();
        // The row disappears once the unfollow reply arrives; the server call after it confirms
        // that no followed teacher is left.
        host.until(() -> findText(teachers, "李明") == null);
        assertEquals(0, call("/api/student/attentions").getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /** A score added from a gallery photo is uploaded, previewed, deleted, and the chosen one bound to a booked course. */
    @Test
    public void uploadedScoresArePreviewedDeletedAndBound() throws Exception {
        // bookedCourse grants a voucher and books a free slot, giving a course id to bind scores
        // to.
        String course = bookedCourse();
        Activity scores = host.launch(new Intent(host.app, UploadMusicCourseActivity.class).putExtra("cid", course).putExtra("is_selected", "1"));
        RecyclerView list = scores.findViewById(R.id.recycler_view);
        UploadScoreAdapter adapter = (UploadScoreAdapter) list.getAdapter();
        // Two scores are added one at a time. count copies the loop variable because the lambda
        // can only capture an effectively final local.
        for (int added = 1; added <= 2; added++) {
            findText(scores.findViewById(R.id.title_view), "上传乐谱").performClick();
            pickPhoto(scores, "score" + added);
            final int count = added;
            host.until(() -> adapter.getData().size() == count);
        }
        // itemView scrolls the row into place and returns the row's view; the zoom button opens
        // the image preview.
        itemView(list, 0).findViewById(R.id.btn_zoom).performClick();
        assertEquals(MediaImagePreviewActivity.class, host.next().getClass());
        // chosen, then deleted: the deleted score is not sent with the one chosen after
        itemView(list, 1).performClick();
        itemView(list, 1).findViewById(R.id.btn_delete).performClick();
        host.until(() -> adapter.getData().size() == 1);
        // After index 1 is deleted, the remaining score sits at index 0; its id is the one the
        // server must list for the course.
        String kept = adapter.getData().get(0).getId();
        itemView(list, 0).performClick();
        scores.findViewById(R.id.btn_submit).performClick();
        host.until(scores::isFinishing);
        // The screen finishes with result code 99, read from the result the shadow recorded.
        assertEquals(99, shadowOf(scores).getResultCode());
        JsonObject papers = call("/api/paper/course", "course_id", course);
        // The whole reply is the failure message, so a failed check shows what was actually bound.
        assertTrue(papers.toString(), papers.toString().contains("\"id\":\"" + kept + "\""));
    }

    /** A slot booked by someone else meanwhile is refused with the server's word; no recharge is asked. */
    @Test
    public void aSlotBookedMeanwhileIsRefused() throws Exception {
        Activity make = host.launch(new Intent(host.app, MakeCourseActivity.class).putExtra("teacher", "10002")
                .putExtra("instrument_id", "1"));
        String courseId = chooseFreeSlot(make);
        // The voucher pays for the direct book_course call below, which takes the chosen slot on
        // the server before the screen submits it.
        host.server.grantVoucher(PHONE, "2", 10002, 1, 30);
        call("/api/student/book_course", "ocourse", courseId, "instrument_id", "1");
        make.findViewById(R.id.btn_submit).performClick();
        host.until(() -> "所选课时已被预约，请重新选择".equals(shownToast()));
        // host.next() returning null means no activity was started, so no recharge screen was
        // opened.
        assertNull(host.next());
        // The booking screen stays open so that another slot can be chosen.
        assertTrue(!make.isFinishing());
    }

    /** The teachers to book narrow by course type, instrument and time; a time nobody teaches shows the empty view. */
    @Test
    public void bookableTeachersNarrowByTypeInstrumentAndTime() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new IndexCourseMakesFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        IndexCourseMakesAdapter teachers = (IndexCourseMakesAdapter) ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter();
        // names() turns the adapter data into a list string, so the whole list and its order are
        // compared in one check.
        host.until(() -> "[李明, 王芳, 张伟, 陈静]".equals(names(teachers)));
        // Narrowing by course type leaves two of the four teachers.
        root.findViewById(R.id.tv_item_zk).performClick();
        host.until(() -> "[李明, 张伟]".equals(names(teachers)));
        root.findViewById(R.id.btn_music).performClick();
        // The instrument popup is a window of its own; popupRow finds the row in the newest
        // window.
        popupRow("中提琴").performClick();
        host.until(() -> "[张伟]".equals(names(teachers)));
        root.findViewById(R.id.btn_time).performClick();
        popupRow("06：00 - 08：00").performClick();
        // A time nobody teaches empties the data and shows the empty text in the fragment's view.
        host.until(() -> teachers.getData().isEmpty() && findText(root, "没有在线老师") != null);
        root.findViewById(R.id.btn_time).performClick();
        popupRow("08：00 - 12：00").performClick();
        // Switching to a time that is taught lists the single teacher again, so the instrument
        // filter is still applied.
        host.until(() -> "[张伟]".equals(names(teachers)));
    }

    /**
     * On a booked course's add and update screens a photo becomes a score; the chosen one is bound to the course,
     * listed there and deleted, after which the course's own scores show again; without a course the screen closes.
     */
    @Test
    public void courseScoresAreAddedBoundListedAndDeleted() throws Exception {
        String first = bookedCourse();
        Activity add = host.launch(new Intent(host.app, AddMusicCourseActivity.class).putExtra("cid", first).putExtra("is_selected", "1"));
        RecyclerView addList = add.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> added = (BaseQuickAdapter<?, ?>) addList.getAdapter();
        // Waits for the first load to finish with an empty list before uploading, so the upload
        // does not race that load.
        host.until(() -> added.getEmptyViewCount() > 0);
        findText(add.findViewById(R.id.title_view), "上传乐谱").performClick();
        pickPhoto(add, "add");
        host.until(() -> added.getData().size() == 1);
        itemView(addList, 0).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        // Submitting asks for confirmation in a dialog; the "upload to course" entry confirms the
        // binding.
        findText(awaitDialog().getWindow().getDecorView(), "上传至课程").performClick();
        host.until(add::isFinishing);
        // The adapter item is read as MusicCourseInfo to get the id the server should now list for
        // the first course.
        String addedId = ((MusicCourseInfo) added.getData().get(0)).getId();
        assertTrue(call("/api/paper/course", "course_id", first).toString().contains("\"id\":\"" + addedId + "\""));

        // A second course is booked. bookedCourse takes the first slot still in state "0", so this
        // is not the course booked just before.
        String course = bookedCourse();
        Intent intent = new Intent(host.app, UpdateMusicCourseActivity.class).putExtra("cid", course).putExtra("is_selected", "1");
        Activity update = host.launch(intent);
        RecyclerView list = update.findViewById(R.id.recycler_view);
        UploadCourseAdapter scores = (UploadCourseAdapter) list.getAdapter();
        host.until(() -> scores.getEmptyViewCount() > 0);
        findText(update.findViewById(R.id.title_view), "上传乐谱").performClick();
        pickPhoto(update, "update");
        host.until(() -> scores.getData().size() == 1);
        String newest = scores.getData().get(0).getId();
        // The upload on the update screen created a new score with its own id.
        assertTrue(!newest.equals(addedId));
        itemView(list, 0).performClick();
        update.findViewById(R.id.btn_submit).performClick();
        findText(awaitDialog().getWindow().getDecorView(), "上传至课程").performClick();
        host.until(update::isFinishing);
        assertTrue(call("/api/paper/course", "course_id", course).toString().contains("\"id\":\"" + newest + "\""));

        // Relaunching with the same intent lists the score that is now bound to the course.
        Activity again = host.launch(intent);
        RecyclerView listed = again.findViewById(R.id.recycler_view);
        UploadCourseAdapter bound = (UploadCourseAdapter) listed.getAdapter();
        host.until(() -> bound.getData().size() == 1);
        itemView(listed, 0).findViewById(R.id.btn_delete).performClick();
        // Waits for both the deletion and the empty view, which the screen shows once its list is
        // empty.
        host.until(() -> bound.getData().isEmpty() && bound.getEmptyViewCount() > 0);
        // the deleted score is no longer selected, so there is nothing to send
        again.findViewById(R.id.btn_submit).performClick();
        host.idle();
        // No dialog is showing after the submit, because nothing is selected.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Launched without a course id, the update screen finishes at once.
        assertTrue(host.launch(UpdateMusicCourseActivity.class).isFinishing());
    }

    /** The course vouchers show and book their teacher; their lines list what was granted; none shows the empty view. */
    @Test
    public void courseValuesAndTheirLinesShow() throws Exception {
        Activity none = host.launch(CourseValuesActivity.class);
        // Before any voucher is granted, the list shows its empty text.
        host.until(() -> findText(none.getWindow().getDecorView(), "暂无可用课程") != null);
        // Grants this student a voucher tied to teacher 10002; a newly launched list then shows
        // it.
        host.server.grantVoucher(PHONE, "2", 10002, 1, 30);
        Activity values = host.launch(CourseValuesActivity.class);
        RecyclerView list = values.findViewById(R.id.recycler_view);
        host.until(() -> findText(list, "限王芳老师，可预约陪练课时") != null);
        // The row's status view opens the voucher's teacher, whose id is 10002.
        rowOf(findText(list, "限王芳老师，可预约陪练课时"), list).findViewById(R.id.item_status).performClick();
        Activity teacher = host.next();
        assertEquals(AnchorDetailsActivity.class, teacher.getClass());
        assertEquals("10002", teacher.getIntent().getStringExtra("id"));
        // The details entry in the title bar opens the list of voucher lines.
        findText(values.findViewById(R.id.title_view), "明细").performClick();
        Activity lines = host.next();
        assertEquals(CourseValueslinesActivity.class, lines.getClass());
        RecyclerView granted = lines.findViewById(R.id.recycler_view);
        host.until(() -> findText(granted, "获得陪练课程券") != null);
        // a line's time is its date with the hour and minute
        String updtime = ((CourseValuesLines) ((BaseQuickAdapter<?, ?>) granted.getAdapter()).getData().get(0)).getUpdtime();
        // updtime is in seconds and is multiplied by 1000 to get milliseconds; for example "60"
        // becomes 60000 ms. The expected text uses the default time zone and two spaces between
        // date and time.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date(Long.parseLong(updtime) * 1000)),
                ((TextView) rowOf(findText(granted, "获得陪练课程券"), granted).findViewById(R.id.item_time)).getText().toString());
    }

    /** The teacher search finds a teacher by instrument and opens the teachers' video pages at that one; no match shows the empty view. */
    @Test
    public void searchFindsATeacherAndOpensItsVideoPage() throws Exception {
        Activity search = host.launch(TeacherSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_input)).setText("中提琴");
        search.findViewById(R.id.btn_search).performClick();
        RecyclerView found = search.findViewById(R.id.recyler_view);
        IndexCourseMakesAdapter teachers = (IndexCourseMakesAdapter) found.getAdapter();
        host.until(() -> teachers.getData().size() > 0);
        // Exactly one teacher plays that instrument, and it is the one checked next.
        assertEquals(1, teachers.getData().size());
        assertEquals("张伟", teachers.getData().get(0).getTrue_name());
        itemView(found, 0).performClick();
        Activity video = host.next();
        assertEquals(VerticalAnchorVideoAvtivity.class, video.getClass());
        // the search results become the video pages, opened at the teacher chosen
        ViewPager pages = video.findViewById(R.id.vertical_view_pager);
        // The pager gets one page per search result; here there is one.
        assertEquals(1, pages.getAdapter().getCount());
        // Lets the pager create its first page and hand its view to the player before the identity
        // check below.
        host.runFor(200);
        View track = ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
        // An identity check: the player manager's current player has to be that page's first
        // child.
        assertTrue(PlayerManager.getInstance().getPlayer() == track);
        track.performClick();
        // The booking intent is read from the application's record of started activities, not with
        // host.next().
        Intent booking = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MakeCoursePlayerActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen receives the found teacher's id, 10003.
        assertEquals("10003", booking.getStringExtra("teacher"));

        // a search with no match clears the results for the empty view
        ((EditText) search.findViewById(R.id.et_input)).setText("无此老师");
        search.findViewById(R.id.btn_search).performClick();
        // The same adapter object is emptied, and its empty view shows the no-match text.
        host.until(() -> teachers.getData().isEmpty() && teachers.getEmptyViewCount() > 0);
        assertTrue(findText(found, "没有找到相关老师") != null);
    }

    // ------------------------------------------------------------------ helpers

    /** The text of the newest toast: ToastHelper shows it as a window of its own. */
    private String shownToast() {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Walks the window manager's views from newest to oldest; the first root that is a
        // TextView is taken as the toast. With no such window, it falls back to host.lastToast().
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i) instanceof TextView) return ((TextView) windows.get(i)).getText().toString();
        }
        return host.lastToast();
    }

    private Dialog awaitDialog() throws Exception {
        // Returns the latest dialog once it is showing; this can be an earlier dialog that is
        // still open.
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Buys the first coins offer on the recharge screen with Alipay; the provider is paid; the pay callback. */
    private void topUp(Activity recharge) throws Exception {
        // The recharge button's tag is set once the offers have loaded; clicking before that would
        // find nothing to buy.
        host.until(() -> recharge.findViewById(R.id.btn_recharge).getTag() != null);
        // Chooses the payment channel behind btn_zfb before recharging.
        recharge.findViewById(R.id.btn_zfb).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        // Waits for the cancel-payment toast, which ends the client's payment attempt, before the
        // order is paid on the server directly.
        host.until(() -> "取消支付".equals(shownToast()));
        // Reads the private orderInfo field of PayManager by reflection to get the number of the
        // order it created.
        Field order = PayManager.class.getDeclaredField("orderInfo");
        order.setAccessible(true);
        // payOrder marks that order paid on the server and must report success.
        assertTrue(host.server.payOrder(((OrderInfo) order.get(PayManager.getInstance())).getOrder_sn()));
        // The success callback leads the app to refresh the balance; the waits below check that it
        // is positive and that the recharge screen has closed.
        PayManager.getInstance().onSuccess();
        host.until(() -> UserSession.getInstance().getCoins2() > 0);
        host.until(recharge::isFinishing);
    }

    /** Picks the first free slot shown on the booking screen; returns its course id. */
    private String chooseFreeSlot(Activity make) throws Exception {
        RecyclerView slots = make.findViewById(R.id.recycler_view);
        MakeCoursesAdapter adapter = (MakeCoursesAdapter) slots.getAdapter();
        host.until(() -> adapter.getData().size() > 0);
        // free stays -1 until the first slot whose course info has state "0". For example, states
        // [1, null, 0, 0] give free = 2.
        int free = -1;
        for (int i = 0; i < adapter.getData().size() && free < 0; i++) {
            PublishInto into = adapter.getData().get(i);
            if (into.getCourseInfo() != null && "0".equals(into.getCourseInfo().getState())) free = i;
        }
        assertTrue("no free slot shown", free >= 0);
        // Adapter positions count the header rows, so they are added to the data index; with one
        // header, free = 2 is row 3.
        View slot = itemView(slots, adapter.getHeaderLayoutCount() + free);
        // A free slot hides its delete button.
        assertEquals(View.GONE, slot.findViewById(R.id.btn_detele).getVisibility());
        slot.performClick();
        return adapter.getData().get(free).getCourseInfo().getId();
    }

    /** A course of teacher 10002 booked by this student with a voucher. */
    private String bookedCourse() throws Exception {
        // The voucher pays for the book_course call below.
        host.server.grantVoucher(PHONE, "2", 10002, 1, 30);
        String course = null;
        for (com.google.gson.JsonElement e : call("/api/student/teacher_courses", "teacher", "10002").getAsJsonObject("data").getAsJsonArray("courses")) {
            // Keeps only the first course in state "0"; the course == null check skips later
            // matches.
            if (course == null && "0".equals(e.getAsJsonObject().get("state").getAsString())) course = e.getAsJsonObject().get("id").getAsString();
        }
        call("/api/student/book_course", "ocourse", course, "instrument_id", "1");
        return course;
    }

    /** In the photo menu the screen shows, picks "from the gallery"; the system's gallery answers with a new picture. */
    private void pickPhoto(Activity screen, String name) throws Exception {
        RecyclerView menu = awaitDialog().findViewById(R.id.dialog_recycler_view);
        menu.measure(0, 0);
        // The photo menu's rows are laid out by hand so that findText can reach them.
        menu.layout(0, 0, 1080, 600);
        findText(menu, "从相册选择").performClick();
        // Writes a real 400 by 300 PNG into the cache, so the screen can open the Uri it is given.
        File photo = new File(host.app.getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen has started a GET_CONTENT request for a result; answering it with RESULT_OK
        // and the file's Uri acts as the gallery's pick.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The row with this text in the newest popup window shown. */
    private View popupRow(String text) throws Exception {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The newest window is taken to be the popup just opened; its list is laid out by hand
        // before the search.
        RecyclerView menu = windows.get(windows.size() - 1).findViewById(R.id.view_recycler_view);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1200);
        return rowOf(findText(menu, text), menu);
    }

    private static String names(IndexCourseMakesAdapter teachers) {
        List<String> names = new java.util.ArrayList<>();
        // Names are kept in adapter order; List.toString gives the "[a, b]" form the tests compare
        // against.
        for (com.android.audiolive.student.bean.MakesDataItem item : teachers.getData()) names.add(item.getTrue_name());
        return names.toString();
    }

    /** One backend call as the app makes it (form POST with the logged-in user's id and token). */
    private JsonObject call(String path, String... params) throws Exception {
        // Sends the id and token that logIn put into the session, as the app's own requests do.
        return host.call(path, UserSession.getInstance().getUserId(), UserSession.getInstance().getUserToken(), params);
    }

    private static JsonObject slotOf(JsonObject reply, String courseId) {
        // Returns the course with this id from the teacher_courses reply, or throws with the whole
        // reply when it is missing.
        for (com.google.gson.JsonElement e : reply.getAsJsonObject("data").getAsJsonArray("courses")) {
            if (courseId.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError(reply.toString());
    }

    private View itemView(RecyclerView list, int at) {
        // Scrolls first and lets the host run idle so the row at that position gets bound;
        // measuring then gives it a size before its view holder is looked up.
        list.scrollToPosition(at);
        host.idle();
        list.measure(0, 0);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }
}
