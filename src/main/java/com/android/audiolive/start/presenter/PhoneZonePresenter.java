package com.android.audiolive.start.presenter;

import com.android.audiolive.base.RxBasePresenter;
import com.android.audiolive.start.bean.PhoneZone;
import com.android.audiolive.start.contract.PhoneZoneContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the phone zones the login screen can send codes to. ApiUrls has no zone-list address, so
 * the zones are kept here; the send-code request takes the zone as its "country" value.
 */
public class PhoneZonePresenter extends RxBasePresenter<PhoneZoneContract.PhoneZoneView> implements PhoneZoneContract.PhoneZonePresenter<PhoneZoneContract.PhoneZoneView> {

    private static final String[][] ZONES = {
            {"中国大陆", "86"},
            {"中国香港", "852"},
            {"中国澳门", "853"},
            {"中国台湾", "886"}
    };

    @Override
    public void loadPhoneZones() {
        if (view != null) {
            List<PhoneZone> zones = new ArrayList<>();
            for (String[] zone : ZONES) {
                zones.add(new PhoneZone(zone[0], zone[1]));
            }
            view.showPhoneZone(zones);
            view.complete();
        }
    }
}
