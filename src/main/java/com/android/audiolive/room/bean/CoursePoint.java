/*
 * Holds one course evaluation point, identified by id, with five rated aspects stored as strings.
 * These aspects are rhythm control, sight reading, fingering, sitting posture and expression.
 */
package com.android.audiolive.room.bean;

/**
 * Description: 课程测评点的实体类
 */
public class CoursePoint {

    /**
     * Every field stays null until its setter runs, and toString prints unset fields as null
     * inside quotes.
     */
    private String id;//测评点id
    private String rhythm_control;//节奏控制
    private String read_music;//识谱
    private String fingering;//指法
    private String sitting;//坐姿
    private String expression;//表情

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRhythm_control() {
        return rhythm_control;
    }

    public void setRhythm_control(String rhythm_control) {
        this.rhythm_control = rhythm_control;
    }

    public String getRead_music() {
        return read_music;
    }

    public void setRead_music(String read_music) {
        this.read_music = read_music;
    }

    public String getFingering() {
        return fingering;
    }

    public void setFingering(String fingering) {
        this.fingering = fingering;
    }

    public String getSitting() {
        return sitting;
    }

    public void setSitting(String sitting) {
        this.sitting = sitting;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * Lists all six fields in declaration order, each wrapped in single quotes, which is meant for
     * logging a whole point at once.
     */
    @Override
    public String toString() {
        return "CoursePoint{" +
                "id='" + id + '\'' +
                ", rhythm_control='" + rhythm_control + '\'' +
                ", read_music='" + read_music + '\'' +
                ", fingering='" + fingering + '\'' +
                ", sitting='" + sitting + '\'' +
                ", expression='" + expression + '\'' +
                '}';
    }
}
