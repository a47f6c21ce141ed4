/*
 * Drives calls and the live room as a teacher on a Robolectric app host, with the other side
 * played by test code in the same process. Extra IM clients send and hear call commands, and a
 * student RTC engine and whiteboard client join the same room. freshProcess resets the preferences
 * and the session and binds the call service before each test. Tests log in through the UI, wait
 * until the IM login matches the teacher's user id, then drive the app through call, which sends a
 * command and idles the host so the app has handled it before the asserts.
 */
package com.android.audiolive.room;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.android.audiolive.room.ui.activity.LiveReportEditActivity;
import com.google.gson.JsonArray;
import com.herewhite.sdk.AbstractRoomCallbacks;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.WhiteboardView;
import com.herewhite.sdk.domain.DeviceType;
import com.herewhite.sdk.domain.PptPage;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import org.robolectric.shadows.ShadowDialog;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;

import com.android.audiolive.AppHost;
import com.android.audiolive.R;
import com.android.audiolive.data.UserSession;
import com.android.comlib.utils.SharedPreferencesUtil;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.room.ui.activity.LiveCallInActivity;
import com.android.audiolive.room.ui.activity.RoomTeacherActivity;
import com.android.audiolive.service.VideoCallService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.android.audiolive.AppHost.findText;
import static com.android.audiolive.AppHost.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls and the live room, for teacher and student.
 * The other side of a call is a second IM client in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {
    static final String TEACHER_PHONE = "13800000002";
    static final String STUDENT_PHONE = "13900000001";

    AppHost host;

    @Before
    public void freshProcess() throws Exception {
        host = new AppHost();
        // the static preferences handle outlives a test here; a new process opens this app's (empty) file
        SharedPreferencesUtil.getInstance().init(host.app);
        // The session is a singleton that outlives a test, so its token is emptied and its type
        // set to "0" so no test starts with an earlier test's login.
        UserSession.getInstance().setUserToken("");
        UserSession.getInstance().setType("0");
        // the system binds the app's call service as it does on a device
        VideoCallService service = Robolectric.buildService(VideoCallService.class).create().get();
        IBinder binder = service.onBind(new Intent(host.app, VideoCallService.class));
        // Robolectric does not create services for bindService by itself; registering this binder
        // makes the app's bind to VideoCallService connect to the instance built above.
        shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, VideoCallService.class), binder);
    }

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void teacherRingsOnACallAnswersItAndIsBusyForASecond() throws Exception {
        login(TEACHER_PHONE);
        String teacher = UserSession.getInstance().getUserId();
        // The IM login finishes asynchronously after the UI login, so the test waits for it before
        // any call can reach the teacher.
        host.until(() -> teacher.equals(TIMManager.getInstance().getLoginUser()));
        List<String> heard = new CopyOnWriteArrayList<>();
        // The student's IM client records every command the teacher's app sends it into heard,
        // prefixed with its user id.
        TIMManager student = imClient("30001", heard);
        call(student, teacher, "call_cmd_make", "55");
        // An incoming call starts the home screen and then the ringing screen; next drops started
        // intents until each match, so the two must be taken in this order.
        assertEquals(MainActivity.class, next(MainActivity.class).getClass());
        Activity ringing = next(LiveCallInActivity.class);
        assertEquals(LiveCallInActivity.class, ringing.getClass());
        Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue("not vibrating", shadowOf(vibrator).isVibrating());

        TIMManager other = imClient("30002", heard);
        // A second caller while the first call rings must get call_cmd_busy back, which is checked
        // after idle.
        call(other, teacher, "call_cmd_make", "56");
        host.idle();
        assertTrue(heard.toString(), heard.contains("30002:call_cmd_busy"));
        // the caller told "busy" gives up: the call that rings goes on
        call(other, teacher, "call_cmd_cancel", "56");
        host.idle();
        assertFalse(ringing.isFinishing());

        // Answering sends call_cmd_answer to the first caller, starts the teacher's room with that
        // call's course and caller, and closes the ringing screen.
        ringing.findViewById(R.id.btn_answer).performClick();
        host.idle();
        assertTrue(heard.toString(), heard.contains("30001:call_cmd_answer"));
        Intent room = shadowOf(host.app).getNextStartedActivity();
        assertEquals(RoomTeacherActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("55", room.getStringExtra("course_id"));
        assertEquals("30001", room.getStringExtra("to_userid"));
        assertTrue(ringing.isFinishing());
    }

    /** The caller cancels while the teacher's screen rings; it closes, stops ringing, and the next call rings. */
    @Test
    public void aCancelledCallStopsRingingAndFreesTheTeacher() throws Exception {
        login(TEACHER_PHONE);
        String teacher = UserSession.getInstance().getUserId();
        host.until(() -> teacher.equals(TIMManager.getInstance().getLoginUser()));
        List<String> heard = new CopyOnWriteArrayList<>();
        TIMManager student = imClient("30001", heard);
        call(student, teacher, "call_cmd_make", "55");
        next(MainActivity.class);
        Activity ringing = next(LiveCallInActivity.class);
        call(student, teacher, "call_cmd_cancel", "55");
        // The ringing screen finishes asynchronously after the cancel, hence the wait instead of a
        // single idle.
        host.until(ringing::isFinishing);
        Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue("still vibrating", !shadowOf(vibrator).isVibrating());
        // A new make after the cancel rings again with its own course id, showing the teacher is
        // no longer held as busy.
        call(student, teacher, "call_cmd_make", "57");
        next(MainActivity.class);
        Activity again = next(LiveCallInActivity.class);
        assertEquals("57", again.getIntent().getStringExtra("course_id"));
        // heard stays empty: neither the ringing nor the cancel makes the teacher's app send
        // anything back to this caller.
        assertTrue(heard.toString(), heard.isEmpty());
        call(student, teacher, "call_cmd_cancel", "57");
        host.until(again::isFinishing);
    }

    @Test
    public void teacherRoomJoinsReportsSendsCommandsAndEndsInTheReport() throws Exception {
        login(TEACHER_PHONE);
        String teacher = UserSession.getInstance().getUserId();
        host.until(() -> teacher.equals(TIMManager.getInstance().getLoginUser()));
        // The course starts six minutes from now and is booked by the student account, whose id
        // and token the student-side clients use below.
        String course = publish(6);
        String[] student = bookAsStudent(course);
        List<String> heard = new CopyOnWriteArrayList<>();
        TIMManager studentIm = imClient(student[0], heard);
        // The room token for the student side (user_type 2) carries the RTC token and channel and
        // the whiteboard uuid and token used below.
        JsonObject token = call("/api/room/token", student[0], student[1], "course_id", course, "user_type", "2")
                .getAsJsonObject("data");
        List<String> seen = new CopyOnWriteArrayList<>();
        // The student's RTC handler logs joins and video mutes into seen, keyed by the remote uid,
        // so the teacher's events appear under the teacher's user id.
        RtcEngine studentRtc = RtcEngine.create(host.app, "app", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                seen.add("joined:" + uid);
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                seen.add("video:" + uid + ":" + muted);
            }
        });
        // The student joins with its user id as the numeric uid, so that id has to parse as an
        // int.
        studentRtc.joinChannel(token.get("token").getAsString(), token.get("channel_name").getAsString(), "", Integer.parseInt(student[0]));

        Room board = studentBoard(token);
        // A one-page scene is put on the shared board and made current before the teacher's room
        // opens.
        board.putScenes("/room/", new Scene[]{new Scene("ppt0", new PptPage("", 100, 140))}, 0);
        board.setScenePath("/room/ppt0", null);
        Activity room = host.launch(new Intent(host.app, RoomTeacherActivity.class)
                .putExtra("course_id", course).putExtra("to_userid", student[0]));
        // The teacher's join is seen on the student's engine under the teacher's user id.
        host.until(() -> seen.contains("joined:" + teacher));
        // The like button sends room_cmd_likes to the student's IM client.
        room.findViewById(R.id.btn_price).performClick();
        host.idle();
        assertTrue(heard.toString(), heard.contains(student[0] + ":room_cmd_likes"));
        call(studentIm, teacher, "room_cmd_disable_video", course);
        // call idles the host, so the teacher's video mute is already visible on the student's
        // engine at this assert.
        assertTrue(seen.toString(), seen.contains("video:" + teacher + ":true"));
        call(studentIm, teacher, "room_cmd_upload_course", course);
        // An upload notice from the student shows a dialog in the teacher's room, and the finish
        // notice hides it again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        call(studentIm, teacher, "room_cmd_upload_finish", course);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Closing asks for confirmation first; after confirming, the room shows an end dialog
        // whose text must start with the ended notice.
        room.findViewById(R.id.view_btn_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        host.idle();
        Dialog end = ShadowDialog.getLatestDialog();
        String ended = ((TextView) end.findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(ended, ended.startsWith("课程已结束"));
        end.findViewById(R.id.btn_start).performClick();
        // Ending waits for both a cached bitmap and the room finishing; the next started screen is
        // then the report editor for this course.
        host.until(() -> BitmapCache.getInstance().hasBitmaps() && room.isFinishing());
        Intent report = shadowOf(host.app).getNextStartedActivity();
        assertEquals(LiveReportEditActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(course, report.getStringExtra("cid"));
        // Polled until the student's token request for this course answers with the ended notice,
        // which shows the room was closed on the backend too.
        host.until(() -> post("/api/room/token", student[0], student[1], "course_id", course, "user_type", "2").contains("课程已结束"));
    }

    @Test
    public void deviceCheckProbesTheNetworkAndOffersIMLoginWhenOffline() throws Exception {
        MainActivity main = login(TEACHER_PHONE);
        String teacher = UserSession.getInstance().getUserId();
        host.until(() -> teacher.equals(TIMManager.getInstance().getLoginUser()));
        // The device check row sits in the mine list on the last home page, scrolled into view by
        // mineList.
        RecyclerView mine = mineList(main);
        View check = rowOf(findText(mine, "设备检测"), mine);
        check.performClick();
        host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_start).performClick();
        // The host clock is run forward three seconds for the probe, then the test waits for the
        // finished message and checks the state label.
        host.runFor(3000);
        TextView message = dialog.findViewById(R.id.tv_message);
        host.until(() -> "检测完成，您的设备网络通畅".equals(message.getText().toString()));
        assertEquals("网络通畅", ((TextView) dialog.findViewById(R.id.tv_state)).getText().toString());
        dialog.findViewById(R.id.btn_start).performClick();

        // Forcing the IM client offline empties the login user; the device check then offers an IM
        // re-login dialog instead of the probe, and submitting it logs the teacher back in.
        TIMManager.getInstance().forceOffline();
        host.idle();
        assertEquals("", TIMManager.getInstance().getLoginUser());
        check.performClick();
        host.idle();
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertEquals("登录状态异常", ((TextView) relogin.findViewById(R.id.tv_title)).getText().toString());
        relogin.findViewById(R.id.tv_submit).performClick();
        host.until(() -> teacher.equals(TIMManager.getInstance().getLoginUser()));
    }

    /** The student's whiteboard client in the same room. */
    Room studentBoard(JsonObject token) {
        // A one-slot array lets the anonymous promise hand the room out. It is read right after
        // joinRoom returns, so the result is null unless the promise resolved before that; an SDK
        // error fails the test.
        Room[] joined = new Room[1];
        new WhiteSdk(new WhiteboardView(host.app), host.app, new WhiteSdkConfiguration(DeviceType.touch, 10, 0.1))
                .joinRoom(new RoomParams(token.get("wt_uuid").getAsString(), token.get("wt_token").getAsString()),
                        new AbstractRoomCallbacks() {
                        }, new Promise<Room>() {
                            @Override
                            public void then(Room room) {
                                joined[0] = room;
                            }

                            @Override
                            public void catchEx(SDKError error) {
                                throw new AssertionError(error.toString());
                            }
                        });
        return joined[0];
    }

    /** A second IM client in this process, logged in as the given user; what it hears is added as "user:cmd". */
    TIMManager imClient(String user, List<String> heard) {
        // Each call builds a separate client, initialised on the app context and logged in as the
        // given user.
        TIMManager client = TIMManager.newClient();
        client.init(host.app, new TIMSdkConfig(1400000000));
        client.addMessageListener(list -> {
            for (TIMMessage message : list) {
                // Only the first element is read and cast to a custom element, so every message
                // this client gets must be a custom JSON command with a cmd field, or the listener
                // throws.
                String json = new String(((TIMCustomElem) message.getElement(0)).getData());
                heard.add(user + ":" + new JsonParser().parse(json).getAsJsonObject().get("cmd").getAsString());
            }
            return false;
        });
        // A login error fails the test at once.
        client.login(user, "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
        return client;
    }

    /** Sends a call command as the app's call messages are written. */
    void call(TIMManager from, String to, String cmd, String courseId) {
        // Builds {"cmd": cmd, "data": {...}} with the sender's login as uid and a nickname made
        // from it. Example: a make from 30001 for course 55 sends cmd call_cmd_make with data.uid
        // 30001 and data.course_id 55.
        JsonObject data = new JsonObject();
        data.addProperty("uid", from.getLoginUser());
        data.addProperty("nickname", "学生" + from.getLoginUser());
        data.addProperty("avatar", "");
        data.addProperty("content", "请求与你视频通话");
        data.addProperty("course_id", courseId);
        data.addProperty("send_time", String.valueOf(System.currentTimeMillis()));
        JsonObject message = new JsonObject();
        message.addProperty("cmd", cmd);
        message.add("data", data);
        TIMCustomElem elem = new TIMCustomElem();
        // The bytes use the platform default charset, the same one the listener in imClient
        // decodes with.
        elem.setData(message.toString().getBytes());
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The message goes one-to-one to the target user; a send error fails the test.
        from.getConversation(TIMConversationType.C2C, to).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
            }
        });
        // Idling after each send lets the app handle the command before the caller's next assert.
        host.idle();
    }

    RecyclerView mineList(MainActivity main) throws Exception {
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // The last page of the home pager holds the mine list.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.idle();
        Fragment mine = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getAdapter().getCount() - 1);
        RecyclerView list = mine.getView().findViewById(R.id.recycler_view);
        // Scrolls one position at a time until the device check row is bound, stopping once every
        // position was tried; the list is returned even if the row never appeared.
        for (int i = 0; findText(list, "设备检测") == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.idle();
        }
        return list;
    }

    /** One backend call as the app makes it (form POST with the user's id and token); the body. */
    String post(String path, String userid, String token, String... params) throws Exception {
        return host.post(path, userid, token, params);
    }

    /** The same call, which must succeed. */
    JsonObject call(String path, String userid, String token, String... params) throws Exception {
        return host.call(path, userid, token, params);
    }

    /** The teacher (logged in) publishes a slot the given minutes from now; its course id. */
    String publish(int minutes) throws Exception {
        return publish(minutes, UserSession.getInstance().getUserId(), UserSession.getInstance().getUserToken());
    }

    String publish(int minutes, String userid, String token) throws Exception {
        // Formats the target time to the minute and parses it back, so start is that minute's
        // epoch seconds with the seconds dropped. Example: now 10:03:40 plus 6 minutes gives
        // 10:09, and start is 10:09:00 in seconds. Both steps use the default time zone, so they
        // agree.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(when).getTime() / 1000L;
        // The reply lists the teacher's courses; the one whose starttime equals start is the new
        // slot, and no match fails with the whole list in the message.
        JsonArray list = call("/api/teacher/publish_course", userid, token, "pcourse", when).getAsJsonObject("data").getAsJsonArray("courses");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("starttime").getAsLong() == start) {
                return list.get(i).getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError(list.toString());
    }

    /** A user logs in over HTTP (as another device does); the user's id and token. */
    String[] httpLogin(String phone) throws Exception {
        // A code is requested first, then read back from the test server's lastSmsCode for that
        // phone to log in.
        call("/api/user/send_code", null, null, "phone", phone);
        JsonObject account = call("/api/user/login", null, null, "phone", phone,
                "code", host.server.lastSmsCode(phone)).getAsJsonObject("data").getAsJsonObject("account");
        return new String[]{account.get("userid").getAsString(), account.get("user_token").getAsString()};
    }

    /** A student logs in over HTTP, gets a course voucher and books the slot; the student's id and token. */
    String[] bookAsStudent(String courseId) throws Exception {
        String[] student = httpLogin(STUDENT_PHONE);
        // The voucher takes the session's user id, so the teacher must still be logged in in the
        // app when a student books.
        host.server.grantVoucher(STUDENT_PHONE, "2", Long.parseLong(UserSession.getInstance().getUserId()), 5, 30);
        call("/api/student/book_course", student[0], student[1], "ocourse", courseId);
        return student;
    }

    /** The next activity of the given class that the app started, launched (passing over others, such as the version check). */
    Activity next(Class<? extends Activity> type) throws Exception {
        Intent intent;
        // Every started intent before the match is dropped, so a later next for an earlier type
        // fails; the first match is launched and returned.
        while ((intent = shadowOf(host.app).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) return host.launch(intent);
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Logs in through the login screen; the home screen it opens. */
    MainActivity login(String phoneNumber) throws Exception {
        host.logIn(phoneNumber);
        // The login screen must start the home screen as its next activity.
        Activity main = host.next();
        assertEquals(MainActivity.class, main.getClass());
        return (MainActivity) main;
    }
}
