/*
 * Student profile data used for reading and editing. Most fields have setters, but city and
 * textbook have only getters, so edits through this object cannot change them. Age, birthday and
 * the other values are all strings.
 */
package com.android.audiolive.student.bean;

/**
 * <pre>
 *     desc   : 学生资料
 * </pre>
 */
public class StudnetSetingInfo {
    private String nickname;
    /**
     * Sex is kept as a plain string; nothing here checks its value.
     */
    private String sex;
    private String age;
    private String birthday;
    private String city;
    private String experience;  //学琴时长
    private String textbook;
    private String instrument_id;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * No setter exists for city, so it keeps whatever value the object was built with.
     */
    public String getCity() {
        return city;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    /**
     * The same holds for textbook: read-only here.
     */
    public String getTextbook() {
        return textbook;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    public void setInstrument_id(String instrument_id) {
        this.instrument_id = instrument_id;
    }
}
