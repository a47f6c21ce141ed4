/*
 * Carries the reply to a course booking: a MoneyInfo money object and the list of booked course
 * strings, each null until its setter runs; toString prints both through their own toString.
 */
package com.android.audiolive.student.bean;

import com.android.audiolive.recharge.bean.MoneyInfo;

import java.util.List;

/**
 * <pre>
 *     desc   : 成功预约课程返回
 * </pre>
 */
public class MakeCourseResult {

    private MoneyInfo money;
    private List<String> success_course;

    public MoneyInfo getMoney() {
        return money;
    }

    public void setMoney(MoneyInfo money) {
        this.money = money;
    }

    public List<String> getSuccess_course() {
        return success_course;
    }

    public void setSuccess_course(List<String> success_course) {
        this.success_course = success_course;
    }

    @Override
    public String toString() {
        return "MakeCourseResult{" +
                "money=" + money +
                ", success_course=" + success_course +
                '}';
    }
}
