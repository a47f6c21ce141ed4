package com.android.audiolive.bean;

import com.android.audiolive.recharge.bean.MoneyInfo;

/**
 * Common answer of the action endpoints (ResultInfo<CallResult>): a message to show, in_course ("1" = the
 * student is in the room), the course id and, where coins change, the new balance.
 */
public class CallResult {
    private String message;
    private String in_course;
    private String course_id;
    private MoneyInfo money;

    public String getMessage() {
        return message;
    }

    public String getIn_course() {
        return in_course;
    }

    public String getCourse_id() {
        return course_id;
    }

    public MoneyInfo getMoney() {
        return money;
    }
}
