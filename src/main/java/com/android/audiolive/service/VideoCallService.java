/*
 * Service that keeps the app in the foreground, presents incoming calls and runs a once-per-second
 * heartbeat. Clients bind to it to get a CallBinder wrapping this service, and they start it so
 * that onStartCommand launches the timer, which requests the balance every 15 ticks. A call either
 * opens MainActivity directly with the caller's extras or, when the screen is locked or the launch
 * fails, posts a high-importance call notification that a main-thread handler dismisses after the
 * timeout. The foreground and call notifications use separate ids and channels, so each can be
 * shown and cancelled without the other.
 */
package com.android.audiolive.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.audiolive.R;
import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.comlib.utils.DeviceUtils;
import com.android.comlib.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VideoCallService extends Service implements CallListener {

    private static final String TAG = "VideoCallService";

    private CallBinder binder;
    private Timer timer;
    private HeartbeatTask heartbeatTask;
    /**
     * Counts timer ticks since the service first started. stopTimer leaves it unchanged, so after
     * a restart the next heartbeat may come sooner than 15 seconds.
     */
    protected int tickCount;
    private NotificationManager mNotificationManager;
    String channelId = "com.android.vimo.app";
    String callChannelId = "com.android.vimo.app.call";
    /**
     * Distinct ids let the ongoing foreground notification and the call notification coexist and
     * be cancelled separately.
     */
    private int foregroundId = 10001;
    private int callNotificationId = 10002;
    private Handler mHandler;
    /**
     * 1 * 60 * 1000 = 60000 ms, so an unanswered call notification is removed after one minute.
     */
    private long callTimeoutMillis = 1 * 60 * 1000;
    /**
     * Posted by scheduleTimeout on the main-looper handler; when it fires it only removes the call
     * notification.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(TAG, "接听超时");
            cancelNotification(callNotificationId);
        }
    };

    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the main thread. The first run comes at
            // delay 0, so tickCount reaches 15 and sends the first balance request about 14
            // seconds after start.
            tickCount++;
            // every 15 ticks (one per second)
            if (tickCount % 15 == 0)
            {
                LogUtil.debug(TAG, "Heartbeat");
                UserSession.getInstance().requestBalance(null);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug(TAG, "onBind-->");
        // Created once and reused, so every client that binds gets the same binder wrapping this
        // service.
        if (binder == null)
            binder = new CallBinder(this);
        return binder;
    }

    @Override
    public void onCreate() {
        LogUtil.debug(TAG, "onCreate-->");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, "onStartCommand-->flags:" + flags);
        // Each start command restarts the timer, so repeated startService calls never leave two
        // heartbeat timers running.
        startTimer();
        return super.onStartCommand(intent, flags, startId);
    }

    protected void startTimer() {
        // stopTimer clears heartbeatTask first, so the null check below always passes and a fresh
        // Timer is made; a cancelled Timer cannot schedule again.
        stopTimer();
        if (heartbeatTask == null) {
            timer = new Timer();
            heartbeatTask = new HeartbeatTask();
            timer.schedule(heartbeatTask, 0, 1000);
        }
    }

    protected void stopTimer() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onNewCallEvent(MessageCall call) {
        handleCall(call, false);
    }

    @Override
    public void handleCall(MessageCall call, boolean screenLocked) {
        LogUtil.debug(TAG, "onNewCallEvent-->是否锁屏:" + screenLocked);
        // A locked screen takes the notification path: the screen is woken if it is off, then the
        // call notification is posted.
        if (screenLocked) {
            try {
                Context context = getApplicationContext();
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = pm.isScreenOn();
                LogUtil.debug(TAG, "SCREEN_ON:" + isScreenOn);
                if (!isScreenOn) {
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                    wl.acquire(10000); //点亮屏幕
                    wl.release();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                cancelNotification(callNotificationId);
                Notification callNotification = buildCallNotification(call);
                getNotificationManager().notify(callNotificationId, callNotification);
                scheduleTimeout();
            }
        }else{
            try{
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // These four extra keys must stay the same as in buildCallNotification so both
                // paths open MainActivity with the same data.
                intent.putExtra("to_userid", call.getTo_userid());
                intent.putExtra("avatar", call.getAvatar());
                intent.putExtra("nickname", call.getNickname());
                intent.putExtra("course_id", call.getCourse_id());
                // NEW_TASK is needed to start an activity from the application context; SINGLE_TOP
                // with CLEAR_TOP brings an existing MainActivity to the top instead of stacking
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getApplicationContext().startActivity(intent);
            }catch (RuntimeException re){
                // If the launch throws, the call falls back to the same notification and timeout
                // as the locked-screen path.
                re.printStackTrace();
                cancelNotification(callNotificationId);
                Notification callNotification = buildCallNotification(call);
                getNotificationManager().notify(callNotificationId, callNotification);
                scheduleTimeout();
            }
        }
    }

    @Override
    public void showForeground() {
        LogUtil.debug(TAG, "startForeground");
        Notification notification = buildForegroundNotification();
        // The notification is posted and then passed to startForeground with the same id, so the
        // service is promoted without a second notification.
        getNotificationManager().notify(foregroundId, notification);
        startForeground(foregroundId, notification);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void hideForeground() {
        LogUtil.debug(TAG, "stopForeground");
        // The notification is cancelled before stopForeground. The try keeps a failure there from
        // escaping to callers such as onDestroy.
        cancelNotification(foregroundId);
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                stopForeground(foregroundId);
            } else {
                stopForeground(true);
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
    }

    @Override
    public void cancelCallTimeout() {
        clearTimeouts();
    }

    private void cancelNotification(int notifyId) {
        try {
            // Failures are only logged, so cleanup paths such as the timeout and onDestroy carry
            // on.
            getNotificationManager().cancel(notifyId);
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
    }

    private Notification buildForegroundNotification() {
        // Channels exist only on API 26+. Creating an existing channel id again leaves one
        // channel, so it is fine to do this on every build. The foreground notification uses
        // this IMPORTANCE_LOW channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            getNotificationManager().createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The call notification uses its own request code, so building this one leaves the call
        // notification's extras as they are.
        PendingIntent activityIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String tickerText = getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(activityIntent)
                .setTicker(tickerText)
                .setContentTitle(getString(R.string.app_name) + "服务组件正在运行")
                .setContentText("请不要结束APP进程,上课过程中请勿点击此栏")
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setChannelId(channelId)
                .setPriority(Notification.PRIORITY_MAX);
        // The foreground notification gets a full-screen intent, with highPriority false, only
        // when DeviceUtils reports full screen; otherwise any full-screen intent is cleared.
        if (DeviceUtils.getInstance().isFullScreen()) {
            builder.setFullScreenIntent(activityIntent, false);
        } else {
            builder.setFullScreenIntent(null, false);
        }
        return builder.build();
    }

    /**
     * Same flags as the foreground notification, on its own high-importance channel, carrying the
     * caller's extras, so a tap opens MainActivity for this call.
     */
    private Notification buildCallNotification(MessageCall call) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(callChannelId, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(false);
            getNotificationManager().createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("to_userid", call.getTo_userid());
        intent.putExtra("avatar", call.getAvatar());
        intent.putExtra("nickname", call.getNickname());
        intent.putExtra("course_id", call.getCourse_id());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with this request
        // code, so a tap always opens the most recent caller.
        PendingIntent activityIntent = PendingIntent.getActivity(this, callNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String tickerText = getString(R.string.app_name);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(activityIntent)
                .setTicker(tickerText)
                .setContentTitle("在线授课邀请(点击接听)")
                .setContentText(call.getNickname() + "呼叫你进行在线授课")
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setChannelId(callChannelId)
                .setPriority(Notification.PRIORITY_MAX);
        // Unlike the foreground notification, the call notification always gets a full-screen
        // intent with highPriority true.
        builder.setFullScreenIntent(activityIntent, true);
        return builder.build();
    }

    private RemoteViews buildCallRemoteViews(MessageCall call) {
        String packageName = getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notify_call_default_controller);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        remoteViews.setImageViewBitmap(R.id.view_app_icon, bitmap);
        remoteViews.setTextViewText(R.id.view_app_title, "在线授课(点击接听)");
        remoteViews.setTextViewText(R.id.view_app_subtitle, call.getNickname() + "呼叫你进行在线授课");
        return remoteViews;
    }

    /**
     * Fetched lazily and cached; onDestroy clears the cache.
     */
    private synchronized NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    private Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so timeoutTask runs on the main thread whatever thread
            // scheduled it.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private void scheduleTimeout() {
        // Removing first keeps a single pending timeout, so each new call notification gets a full
        // 60000 ms.
        getHandler().removeCallbacks(timeoutTask);
        getHandler().postDelayed(timeoutTask, callTimeoutMillis);
    }

    private void clearTimeouts() {
        getHandler().removeCallbacks(timeoutTask);
        // This also drops every other callback and message on this handler. In this class only
        // timeoutTask is ever posted, so both lines remove the same thing.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        // Tears down in this order: foreground, call notification, timer, pending timeout, then
        // the cached objects. mHandler is checked directly so that destroying does not create a
        // handler.
        hideForeground();
        cancelNotification(callNotificationId);
        stopTimer();
        if (mHandler != null) {
            mHandler.removeCallbacks(timeoutTask);
            mHandler.removeCallbacksAndMessages(null);
        }
        mNotificationManager = null;
        binder = null;
        mHandler = null;
    }

}
