/*
 * Drives two organisation-teacher flows through real screens against the backend that AppHost runs
 * for each test. The first flow publishes a slot and routes its fee through the recharge screen,
 * both unpaid and paid. The paid fee lets the success screen open the course list, where the
 * course is shared. The second flow picks a video and a cover from a faked gallery and uploads a
 * micro course, then finds it in the list and plays it. Shared helpers log in, lay out
 * RecyclerView rows so they can be clicked, and answer gallery requests with files written to the
 * app's cache directory.
 */
package com.android.audiolive.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.recharge.ui.activity.RechargeOrgActivity;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.ui.activity.CourseOrgListActivity;
import com.android.audiolive.teacher.ui.activity.MicroSelectedActivity;
import com.android.audiolive.teacher.ui.activity.MicroVideoPlayerActivity;
import com.android.audiolive.teacher.ui.activity.PublishOrgCourseActivity;
import com.android.audiolive.teacher.ui.activity.PublishOrgSuccessActivity;
import com.android.audiolive.teacher.ui.activity.UploadMicroCourseActivity;
import com.android.comlib.view.ToastHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static com.android.audiolive.AppHost.findText;
import static com.android.audiolive.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The organisation teacher's courses and the micro-course upload, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class OrgCourseJobsTest {
    /**
     * Built fresh before each test and read by every step and helper; its server is stopped after
     * each test.
     */
    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
    }

    @After
    public void stop() {
        // Stops the backend server this test's host started.
        host.server.stop();
    }

    /**
     * A slot is published as an organisation course; its fee is left unpaid, so no success screen and the list
     * stays empty. Once the fee is paid the success screen opens the list, and a listed course is shared.
     */
    @Test
    public void orgCourseFeeListAndShare() throws Exception {
        // After this call, queued activity starts belong to this test only, so later polls of that
        // queue see only what the flows start.
        logIn("13800000001");
        Activity publish = host.launch(PublishOrgCourseActivity.class);
        RecyclerView slots = publish.findViewById(R.id.recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) slots.getAdapter();
        // Slots load asynchronously, so this waits until the adapter holds at least one before
        // anything is clicked.
        host.until(() -> adapter.getData().size() > 0);
        // With no slot selected, publishing must stop at a prompt to choose a slot.
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("请选择要发布的课时", toast());
        // Stays -1 if no slot qualifies, and itemView then fails; the loop stops at the first
        // match because it checks free < 0.
        int free = -1;
        for (int i = 0; i < adapter.getData().size() && free < 0; i++) {
            PublishInto into = (PublishInto) adapter.getData().get(i);
            // A slot qualifies when it has no course yet and starts more than three hours from now
            // (3 × 3,600,000 ms = 10,800,000 ms).
            if (into.getCourseInfo() == null && into.getStart_time() > System.currentTimeMillis() + 3 * 3600000L) free = i;
        }
        itemView(slots, free).performClick();
        publish.findViewById(R.id.btn_publish).performClick();
        // One-element array so the polling lambda below can store the match it finds.
        ShadowActivity.IntentForResult[] fee = new ShadowActivity.IntentForResult[1];
        // Drains the for-result queue, skipping any other screen, until the recharge screen
        // appears; earlier entries are consumed on the way.
        host.until(() -> {
            ShadowActivity.IntentForResult next = shadowOf(publish).getNextStartedActivityForResult();
            if (next != null && RechargeOrgActivity.class.getName().equals(next.intent.getComponent().getClassName())) fee[0] = next;
            return fee[0] != null;
        });
        // The publish screen asks for the fee with request code 99 and passes the fee as the
        // string "10.00".
        assertEquals(99, fee[0].requestCode);
        assertEquals("10.00", fee[0].intent.getStringExtra("course_fee"));

        // unpaid: the fee screen closes without result 100, the publish screen stays and starts nothing
        Activity pay = host.launch(fee[0].intent);
        pay.findViewById(R.id.btn_recharge).performClick();
        host.until(pay::isFinishing);
        // Hands the recharge screen's result code and intent back to the publish screen, as the
        // framework would when it finishes.
        shadowOf(publish).receiveResult(fee[0].intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertFalse(publish.isFinishing());
        // Every remaining start must be another recharge screen, so an unpaid fee opens no success
        // screen.
        for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            assertEquals(RechargeOrgActivity.class.getName(), next.getComponent().getClassName());
        }
        Activity empty = host.launch(CourseOrgListActivity.class);
        // With the fee unpaid, the list shows its empty-state text and no course.
        host.until(() -> AppHost.screen(empty).contains("暂无课程"));

        // paid (the provider's notice): the success screen leads to the list, where the course is shared
        assertTrue(host.server.payOrder(fee[0].intent.getStringExtra("order_sn")));
        Activity success = host.launch(PublishOrgSuccessActivity.class);
        success.findViewById(R.id.btn_submit).performClick();
        // The submit button finishes the success screen and opens the list.
        assertTrue(success.isFinishing());
        Activity list = host.next();
        assertEquals(CourseOrgListActivity.class, list.getClass());
        RecyclerView courses = list.findViewById(R.id.recycler_view);
        // The paid course is now the only course in the list.
        host.until(() -> ((BaseQuickAdapter) courses.getAdapter()).getData().size() == 1);
        View row = itemView(courses, 0);
        // the row shows; only its student's part waits for a booking
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_status_bg).getVisibility());
        assertEquals("邀请\n学生", ((TextView) row.findViewById(R.id.item_status)).getText().toString());
        // Clears ToastHelper's static instance, so the assertNull(toast()) below checks only what
        // the share click raises.
        setToastHelper(null);
        row.performClick();
        // The share click shows a loading dialog; the test waits for it to close and then expects
        // no toast.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        host.until(() -> !loading.isShowing());
        assertNull(toast());
    }

    /**
     * From the teacher's micro courses the upload screen takes a video, a cover, a title and a text (each checked
     * before upload), uploads both and submits; the new course is listed and plays.
     */
    @Test
    public void microCourseUploadListsAndPlays() throws Exception {
        // A different seeded account, which already has one micro course.
        logIn("13800000004");
        Activity micros = host.launch(UploadMicroCourseActivity.class);
        RecyclerView list = micros.findViewById(R.id.recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        host.until(() -> adapter.getData().size() == 1);
        // The upload action is found by its label inside the title bar.
        findText((ViewGroup) micros.findViewById(R.id.title_view), "上传").performClick();
        Activity upload = host.next();
        assertEquals(MicroSelectedActivity.class, upload.getClass());
        // With nothing picked, submit stops at a prompt to choose a video.
        upload.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择视频文件", toast());

        upload.findViewById(R.id.btn_upload_video).performClick();
        // The video is 4096 zero bytes, since no picture is passed.
        pick(upload, "lesson.mp4", null);
        upload.findViewById(R.id.btn_upload_cover).performClick();
        // The cover menu's RecyclerView is measured and laid out by hand (1080 × 600) so its rows
        // exist for findText.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recycler_view);
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 600);
        findText(menu, "从相册选择").performClick();
        // The cover is a real 320 × 180 PNG, so it can be decoded as an image.
        pick(upload, "cover.png", Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        upload.findViewById(R.id.btn_submit).performClick();
        // With video and cover chosen, submit next stops at the missing title.
        assertEquals("请输入标题", toast());
        upload.findViewById(R.id.btn_music).performClick();
        // The instrument picker is an AlertDialog list; the row whose text matches is clicked,
        // with position and id both i.
        ListView instruments = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < instruments.getCount(); i++) {
            if ("大提琴".equals(instruments.getItemAtPosition(i).toString())) instruments.performItemClick(null, i, i);
        }
        ((EditText) upload.findViewById(R.id.et_title)).setText("揉弦入门");
        ((EditText) upload.findViewById(R.id.et_content)).setText("大提琴揉弦的基本动作");
        upload.findViewById(R.id.btn_submit).performClick();
        // Submitting raises a confirmation dialog whose upload button is found by its label in the
        // window's views.
        findText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传").performClick();
        host.until(upload::isFinishing);
        // The upload screen finishes on success and shows a success toast.
        assertEquals("上传成功", toast());

        Activity again = host.launch(UploadMicroCourseActivity.class);
        RecyclerView mine = again.findViewById(R.id.recycler_view);
        // The new course joins the existing one, and the test expects it first, at index 0.
        host.until(() -> ((BaseQuickAdapter) mine.getAdapter()).getData().size() == 2);
        MicroInfo added = (MicroInfo) ((BaseQuickAdapter) mine.getAdapter()).getData().get(0);
        assertEquals("揉弦入门", added.getTitle());
        assertEquals("大提琴", added.getInstrument());
        itemView(mine, 0).performClick();
        Activity player = host.next();
        assertEquals(MicroVideoPlayerActivity.class, player.getClass());
        TextView total = player.findViewById(R.id.asmr_total);
        // the host's network counts as mobile data: the player asks first
        host.until(() -> findText((ViewGroup) player.getWindow().getDecorView(), "继续播放") != null);
        findText((ViewGroup) player.getWindow().getDecorView(), "继续播放").performClick();
        // The total time reads 01:00 once the video has loaded.
        host.until(() -> "01:00".equals(total.getText().toString()));
        assertEquals(View.VISIBLE, player.findViewById(R.id.view_seek_bar).getVisibility());
    }

    /** Answers the gallery the screen opened with a file of ours (a picture when bitmap is given). */
    private void pick(Activity activity, String name, Bitmap bitmap) throws Exception {
        // The file lives in the app's cache directory, so Uri.fromFile gives the screen a path it
        // can read.
        File file = new File(host.app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A PNG at quality 100 when a bitmap is given; otherwise 4096 zero bytes stand in as
            // the video.
            if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[4096]);
        }
        // The screen must have asked for content with ACTION_GET_CONTENT; it gets RESULT_OK with
        // the file's Uri as data.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs the queued work so the screen handles the result before the caller goes on.
        host.idle();
    }

    /**
     * Logs in through the host, then empties the started-activity queue.
     */
    private void logIn(String phoneNumber) throws Exception {
        host.logIn(phoneNumber);
        // the home screen it opens is not part of these jobs
        while (shadowOf(host.app).getNextStartedActivity() != null) {
        }
    }

    /**
     * Maps an adapter data position to a laid-out row's view.
     */
    private View itemView(RecyclerView list, int position) {
        // Header rows come before the data in a BaseQuickAdapter, so data position 0 is adapter
        // position getHeaderLayoutCount().
        int at = position + ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(at);
        host.idle();
        list.measure(0, 0);
        // Without measure and layout at 1080 × 1920, no view holder is bound and
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Drops the app's toast window, as a new process has none. */
    private static void setToastHelper(Object value) throws Exception {
        // Reflection sets the private static field; passing null leaves ToastHelper with no
        // instance.
        Field instance = ToastHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, value);
    }
}
