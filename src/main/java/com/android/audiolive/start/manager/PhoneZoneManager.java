package com.android.audiolive.start.manager;

import com.android.audiolive.start.bean.PhoneZone;

/**
 * Holds the zone last picked on PhoneZoneActivity (null when the screen closed without a pick).
 */
public class PhoneZoneManager {
    private static volatile PhoneZoneManager instance;
    private PhoneZone selectedZone;

    public static PhoneZoneManager getInstance() {
        if (instance == null) {
            synchronized (PhoneZoneManager.class) {
                if (instance == null) {
                    instance = new PhoneZoneManager();
                }
            }
        }
        return instance;
    }

    public void setSelectedZone(PhoneZone selectedZone) {
        this.selectedZone = selectedZone;
    }

    public PhoneZone getSelectedZone() {
        return selectedZone;
    }
}
