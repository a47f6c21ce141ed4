/*
 * Plain holder of one account's strings, read and written only through getters and setters with no
 * checks. Any field may be null, and age, birthday and sex are kept as text without parsing.
 */
package com.android.audiolive.main.bean;

/**
 * Account record: the login reply's account and the row UserInfoDao keeps per user (all strings).
 */
public class UserInfo {
    /**
     * Field names, spelled as they stand, are the keys a name-based JSON mapping reads from the
     * login reply. Renaming one, including parent_id or singture, leaves that value null after
     * parsing. No setter validates or trims its input, so empty strings are stored as given.
     */
    private String userid;
    private String phone;
    private String avatar;
    private String user_token;
    private String nickname;
    private String age;
    private String sex;
    private String city;
    private String parent_id;
    private String birthday;
    private String singture;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSingture() {
        return singture;
    }

    public void setSingture(String singture) {
        this.singture = singture;
    }
}
