package com.android.audiolive;

import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.data.LiveController;
import com.android.audiolive.room.listener.CallEventListener;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.audiolive.service.CallManager;
import com.android.comlib.manager.LibApplication;

import java.util.HashMap;

/**
 * The application: LibApplication's state and downloads, the link types of LiveController and the
 * incoming-call listener.
 */
public class AudioApplication extends LibApplication {

    public static AudioApplication getInstance() {
        return (AudioApplication) sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Link type "3" is the in-app navigation to a main tab (content target_id); it also sets
        // the scheme of this build.
        HashMap<String, String> classNames = new HashMap<>();
        classNames.put("3", "com.android.audiolive.main.ui.activity.MainActivity");
        LiveController.init(classNames);
    }

    /**
     * Incoming calls that arrive while the app is in the foreground go to the call service, which
     * opens the call screen through MainActivity.
     */
    public void setCallMessageListener() {
        VideoCallManager.getInstance().setCallListener(new CallEventListener() {
            @Override
            public void onNewCallEvent(MessageCall messageCall) {
                CallManager.getInstance().onNewCallEvent(messageCall);
            }
        });
    }
}
