/*
 * Client-side singleton that starts and binds the call service from an Activity, then forwards
 * CallListener calls to it through the binder. The binder and connection are static and are filled
 * in only once onServiceConnected fires, so every forwarding method drops calls made before
 * binding completes or after release. Binding also shows the foreground notification. Releasing
 * hides it, unbinds, optionally stops the service and clears the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.android.audiolive.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.audiolive.bean.MessageCall;

public final class CallManager implements CallListener {
    private static CallServiceConnection connection;
    private static CallBinder binder;

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile CallManager instance = null;

    public static CallManager getInstance() {

        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    private class CallServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is kept only when it is the service's own CallBinder, and receiving it
            // puts the service in the foreground at once.
            if (service != null && service instanceof CallBinder) {
                CallManager.binder = (CallBinder) service;
                CallManager.binder.showForeground();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    public void startService(Context context) {
        if (context != null && context instanceof Activity) {
            connection = new CallServiceConnection();
            try {
                Intent intent = new Intent(context,VideoCallService.class);
                // Starting as well as binding keeps the service alive after unbinding, along with
                // the heartbeat timer begun in onStartCommand, unless releaseService is asked to
                // stop it.
                context.startService(intent);
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }catch (RuntimeException re){
                re.printStackTrace();
            }
        }else{
            new IllegalStateException("Must pass in Activity type Context!");
        }
    }

    public void release(Activity activity) {
        releaseService(activity,false);
    }

    public void releaseService(Activity activity,boolean isStopService){
        // Hiding runs before unbinding, while the binder is still held. release passes false, so
        // the service keeps running in the background.
        if (binder != null && binder.pingBinder()) {
            binder.hideForeground();
        }

        unbindService(activity,isStopService);
        connection = null;
        binder = null;
        instance = null;
    }

    private void unbindService(Context context,boolean isStopService){
        if (context != null && context instanceof Activity) {
            try {
                // Unbinds whenever a connection was registered, even before it has delivered a
                // binder.
                if(connection != null) {
                    context.unbindService(connection);
                }
                if(isStopService) {
                    context.stopService(new Intent(context, VideoCallService.class));
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }else{
            new IllegalStateException("Must pass in Activity type Context!");
        }
    }

    @Override
    public void onNewCallEvent(MessageCall call) {
        // A new call is treated as screen unlocked, so the service tries to open MainActivity
        // directly.
        handleCall(call,false);
    }

    @Override
    public void handleCall(MessageCall call, boolean isLockedScreen) {
        if (binder != null && binder.pingBinder()) {
            binder.handleCall(call, isLockedScreen);
        }
    }

    @Override
    public void showForeground() {
        if (binder != null && binder.pingBinder()) {
            binder.showForeground();
        }
    }

    @Override
    public void hideForeground() {
        if (binder != null && binder.pingBinder()) {
            binder.hideForeground();
        }
    }

    @Override
    public void cancelCallTimeout() {
        if (binder != null && binder.pingBinder()) {
            binder.cancelCallTimeout();
        }
    }
}
