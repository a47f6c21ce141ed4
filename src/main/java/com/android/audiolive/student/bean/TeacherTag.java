/*
 * Describes one coloured label on a teacher card: a title plus text, background and stroke colours
 * given as hex strings. It can be built empty, from a level code that presets the title and
 * background, or from a Parcel when it travels inside MakesDataItem.
 */
package com.android.audiolive.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherTag implements Parcelable {
    private String title;
    /**
     * These colour defaults apply to every tag unless a setter or the level constructor replaces
     * them.
     */
    private String text_color = "#FFFFFF";
    private String back_color = "#5CC3B9";
    private String stroke_color = "#FFFFFF";

    public TeacherTag() {
    }

    /**
     * Level "1", "2" or "3" picks a preset title and background. Any other value, including null,
     * leaves the title null and the default colours in place. equals is called on the literal, so
     * a null level does not throw.
     */
    public TeacherTag(String level) {
        if ("1".equals(level)) {
            back_color = "#5CC3B9";
            title = "主课";
        } else if ("2".equals(level)) {
            back_color = "#47BBB0";
            title = "陪练";
        } else if ("3".equals(level)) {
            back_color = "#EC6941";
            title = "大神";
        }
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them.
     */
    protected TeacherTag(Parcel in) {
        title = in.readString();
        text_color = in.readString();
        back_color = in.readString();
        stroke_color = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getBack_color() {
        return back_color;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }

    public String getStroke_color() {
        return stroke_color;
    }

    public void setStroke_color(String stroke_color) {
        this.stroke_color = stroke_color;
    }

    @Override
    public String toString() {
        return "TeacherTag{" +
                "title='" + title + '\'' +
                ", text_color='" + text_color + '\'' +
                ", back_color='" + back_color + '\'' +
                ", stroke_color='" + stroke_color + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, text, background, stroke must match the Parcel constructor.
        dest.writeString(title);
        dest.writeString(text_color);
        dest.writeString(back_color);
        dest.writeString(stroke_color);
    }

    public static final Creator<TeacherTag> CREATOR = new Creator<TeacherTag>() {
        @Override
        public TeacherTag createFromParcel(Parcel in) {
            return new TeacherTag(in);
        }

        @Override
        public TeacherTag[] newArray(int size) {
            return new TeacherTag[size];
        }
    };
}
