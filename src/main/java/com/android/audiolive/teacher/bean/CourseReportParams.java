/*
 * A mutable holder for twelve string entries. Each entry has a plain getter and setter with no
 * checks, so any field may be null, empty or any text. toString renders every field for logging.
 */
package com.android.audiolive.teacher.bean;

/**
 * A setter stores the reference it is given as is. A fresh instance returns null from every getter
 * until the matching setter runs.
 */
public class CourseReportParams {
    /**
     * The underscored field names carry straight into the accessor names: rhythm_control pairs
     * with getRhythm_control and setRhythm_control, and the same holds for every other field.
     */
    private String rhythm_control;
    private String read_music;
    private String fingering;
    private String sitting;
    private String expression;
    private String oral_evaluation;
    private String review;
    private String papers;
    private String on_time;
    private String manner;
    private String profession;
    private String guide;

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

    public String getOral_evaluation() {
        return oral_evaluation;
    }

    public void setOral_evaluation(String oral_evaluation) {
        this.oral_evaluation = oral_evaluation;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getPapers() {
        return papers;
    }

    public void setPapers(String papers) {
        this.papers = papers;
    }

    public String getOn_time() {
        return on_time;
    }

    public void setOn_time(String on_time) {
        this.on_time = on_time;
    }

    public String getManner() {
        return manner;
    }

    public void setManner(String manner) {
        this.manner = manner;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    /**
     * Fields are written as name='value' in declaration order, separated by ", " inside
     * CourseReportParams{...}. An unset field prints as 'null' in quotes. For example, with only
     * fingering set to "3", the output begins CourseReportParams{rhythm_control='null',
     * read_music='null', fingering='3', ... and that slot looks the same as a field holding the
     * text "null".
     */
    @Override
    public String toString() {
        return "CourseReportParams{" +
                "rhythm_control='" + rhythm_control + '\'' +
                ", read_music='" + read_music + '\'' +
                ", fingering='" + fingering + '\'' +
                ", sitting='" + sitting + '\'' +
                ", expression='" + expression + '\'' +
                ", oral_evaluation='" + oral_evaluation + '\'' +
                ", review='" + review + '\'' +
                ", papers='" + papers + '\'' +
                ", on_time='" + on_time + '\'' +
                ", manner='" + manner + '\'' +
                ", profession='" + profession + '\'' +
                ", guide='" + guide + '\'' +
                '}';
    }
}
