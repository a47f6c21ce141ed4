/*
 * Holds one course schedule entry as plain strings: avatar, course_id, course_begin, course_time,
 * name, student, title and two requirement fields. has_require starts as null. require_is_read
 * starts as "1", so an entry that never has that setter called still reads as "1". The accessors
 * do no parsing, and toString prints all nine fields.
 */
package com.android.audiolive.main.bean;

public class CourseScheduleInfo {

    private String avatar;
    /**
     * Kept as text; no date or time parsing happens here, and the same holds for course_time.
     */
    private String course_begin;
    private String course_id;
    private String course_time;
    private String name;
    private String student;
    private String title;
    private String has_require;
    /**
     * Unlike has_require, this field has a default of "1", so getRequire_is_read returns "1" until
     * setRequire_is_read stores another value.
     */
    private String require_is_read = "1";

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCourse_begin() {
        return course_begin;
    }

    public void setCourse_begin(String course_begin) {
        this.course_begin = course_begin;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_time() {
        return course_time;
    }

    public void setCourse_time(String course_time) {
        this.course_time = course_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHas_require() {
        return has_require;
    }

    public void setHas_require(String has_require) {
        this.has_require = has_require;
    }

    public String getRequire_is_read() {
        return require_is_read;
    }

    /**
     * Replaces the "1" default; passing null leaves the getter returning null.
     */
    public void setRequire_is_read(String require_is_read) {
        this.require_is_read = require_is_read;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, printing null for unset ones and "1" for an
        // untouched require_is_read.
        return "CourseScheduleInfo{" +
                "avatar='" + avatar + '\'' +
                ", course_begin='" + course_begin + '\'' +
                ", course_id='" + course_id + '\'' +
                ", course_time='" + course_time + '\'' +
                ", name='" + name + '\'' +
                ", student='" + student + '\'' +
                ", title='" + title + '\'' +
                ", has_require='" + has_require + '\'' +
                ", require_is_read='" + require_is_read + '\'' +
                '}';
    }
}
