package com.android.audiolive.date;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.ChannelUtils;

/**
 * Facts about this build: the package channel (agent id packed into the APK, "0" when none) and
 * the version name. Read once and kept.
 */
public class AgentConfig {

    private static volatile AgentConfig instance;

    private String agentId;
    private String version;

    public static AgentConfig getInstance() {
        if (instance == null) {
            synchronized (AgentConfig.class) {
                if (instance == null) {
                    instance = new AgentConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The channel the APK was packed for; the same value as the agent id.
     */
    public String getChannel() {
        return getAgentId();
    }

    public synchronized String getAgentId() {
        if (agentId == null) {
            agentId = ChannelUtils.getInstance().loadGameAgentId(LibApplication.getInstance().getContext());
        }
        return agentId;
    }

    /**
     * The version name, "" when the package can't be read.
     */
    public synchronized String getVersion() {
        if (version == null) {
            Context context = LibApplication.getInstance().getContext();
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (version == null) {
                version = "";
            }
        }
        return version;
    }
}
