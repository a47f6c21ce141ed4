package com.android.audiolive.teacher.contract;

import com.android.audiolive.recharge.bean.OrgOlder;

/**
 * MVP contract of an organisation teacher publishing a course: the publish screen of
 * PublishContract, plus the order that a publish creates.
 */
public interface PublishOrgCourseContract {

    interface PublishCourseView extends PublishContract.PublishView {

        void showOrgOlderInfo(OrgOlder orgOlder);
    }
}
