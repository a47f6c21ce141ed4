package com.android.video.player.lib.manager;

/**
 * Whether video may play over mobile data. Off until the user agrees (for the rest of the
 * process).
 */
public class MobileDataConfig {

    private static volatile MobileDataConfig instance;
    private volatile boolean mobileDataAllowed;

    public static MobileDataConfig getInstance() {
        if (instance == null) {
            synchronized (MobileDataConfig.class) {
                if (instance == null) {
                    instance = new MobileDataConfig();
                }
            }
        }
        return instance;
    }

    public boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    public void setMobileDataAllowed(boolean allowed) {
        this.mobileDataAllowed = allowed;
    }
}
