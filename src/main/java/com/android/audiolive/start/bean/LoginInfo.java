package com.android.audiolive.start.bean;

import com.android.audiolive.index.bean.RoleInfo;
import com.android.audiolive.main.bean.UserInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;

import java.util.List;

/**
 * Login reply: token, account, teacher/student role (null for a student who has not filled in
 * his data yet), balance, instruments and course totals. UserSession.saveLoginInfo keeps it.
 */
public class LoginInfo {
    private String user_token;
    private UserInfo account;
    private RoleInfo role;
    private MoneyInfo money;
    private List<InstrumentsBean> instruments;
    private CourseData course;

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public UserInfo getAccount() {
        return account;
    }

    public RoleInfo getRole() {
        return role;
    }

    public MoneyInfo getMoney() {
        return money;
    }

    public List<InstrumentsBean> getInstruments() {
        return instruments;
    }

    public CourseData getCourse() {
        return course;
    }

    /**
     * Course totals shown in the "mine" header: number of courses and their summed length.
     */
    public static class CourseData {
        private String count;
        private String sum_length;

        public String getCount() {
            return count;
        }

        public String getSum_length() {
            return sum_length;
        }
    }

    /**
     * One instrument the user plays (id and name).
     */
    public static class InstrumentsBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
