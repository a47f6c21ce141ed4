/*
 * Contract pairing loadPhoneZones on the presenter with showPhoneZone on the view, which gets the
 * full zone list in one call.
 */
package com.android.audiolive.start.contract;

import com.android.audiolive.base.BaseContract;
import com.android.audiolive.start.bean.PhoneZone;

import java.util.List;

public interface PhoneZoneContract {

    interface PhoneZonePresenter<T> extends BaseContract.PresenterContract<T> {
        void loadPhoneZones();
    }

    interface PhoneZoneView extends BaseContract.ViewCallback {
        void showPhoneZone(List<PhoneZone> zoneList);
    }

}
