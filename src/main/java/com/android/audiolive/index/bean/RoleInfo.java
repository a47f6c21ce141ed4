/*
 * Flat record of one role profile in which every field is kept as a String exactly as supplied.
 * This covers ids, fees, counts, times and flags such as online and is_agency. Each field has a
 * getter and a setter, and toString lists all 24 fields. Nothing is parsed, converted or checked
 * here. Callers must therefore convert numbers or flags themselves and must handle null for any
 * field that was never set.
 */
package com.android.audiolive.index.bean;

public class RoleInfo {

    /**
     * Kept as text; no date or time format is enforced, and the same holds for updtime.
     */
    private String addtime;
    private String college;
    private String experience;
    private String extension;
    /**
     * id and userid are separate fields that the class never links; setting one leaves the other
     * unchanged.
     */
    private String id;
    /**
     * Held as text even though it reads like an identifier; no lookup or validation happens here.
     */
    private String instrument_id;
    /**
     * Plain string; this class neither loads nor checks any media it may point to, and the same
     * holds for photo and show_video.
     */
    private String intro_video;
    private String major;
    private String photo;
    /**
     * Status is opaque text; any meaning of its values lives in the code that reads it.
     */
    private String status;
    private String true_name;
    private String type;
    private String updtime;
    private String userid;
    /**
     * Holds all labels in one string; if the text carries several values, nothing here splits
     * them.
     */
    private String labels;
    private String level;
    /**
     * Fee values are strings, so arithmetic on them needs parsing first, which throws on null or
     * non-numeric text; the same applies to practise_fee.
     */
    private String major_fee;
    /**
     * Flag held as text; compare it with equals rather than ==, because two equal strings need not
     * be the same object.
     */
    private String online;
    private String pinstruments;
    private String practise_fee;
    /**
     * Count stored as text, so it cannot be incremented directly; parse it, change it and store
     * the new string.
     */
    private String rejecttimes;
    private String show_video;
    private String signature;
    /**
     * Same treatment as online: a string flag with no default, null until set.
     */
    private String is_agency;

    /**
     * Each getter returns the stored reference unchanged, or null if the matching setter was never
     * called.
     */
    public String getAddtime() {
        return addtime;
    }

    /**
     * Each setter overwrites without checks; a null argument clears the field.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    public void setInstrument_id(String instrument_id) {
        this.instrument_id = instrument_id;
    }

    public String getIntro_video() {
        return intro_video;
    }

    public void setIntro_video(String intro_video) {
        this.intro_video = intro_video;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdtime() {
        return updtime;
    }

    public void setUpdtime(String updtime) {
        this.updtime = updtime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMajor_fee() {
        return major_fee;
    }

    public void setMajor_fee(String major_fee) {
        this.major_fee = major_fee;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getPinstruments() {
        return pinstruments;
    }

    public void setPinstruments(String pinstruments) {
        this.pinstruments = pinstruments;
    }

    public String getPractise_fee() {
        return practise_fee;
    }

    public void setPractise_fee(String practise_fee) {
        this.practise_fee = practise_fee;
    }

    public String getRejecttimes() {
        return rejecttimes;
    }

    public void setRejecttimes(String rejecttimes) {
        this.rejecttimes = rejecttimes;
    }

    public String getShow_video() {
        return show_video;
    }

    public void setShow_video(String show_video) {
        this.show_video = show_video;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns null for any record whose is_agency was never set, so callers reading it as a flag
     * must treat null separately.
     */
    public String getIs_agency() {
        return is_agency;
    }

    public void setIs_agency(String is_agency) {
        this.is_agency = is_agency;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order; unset fields print as the text null
        // inside the quotes, e.g. id='null'.
        return "RoleInfo{" +
                "addtime='" + addtime + '\'' +
                ", college='" + college + '\'' +
                ", experience='" + experience + '\'' +
                ", extension='" + extension + '\'' +
                ", id='" + id + '\'' +
                ", instrument_id='" + instrument_id + '\'' +
                ", intro_video='" + intro_video + '\'' +
                ", major='" + major + '\'' +
                ", photo='" + photo + '\'' +
                ", status='" + status + '\'' +
                ", true_name='" + true_name + '\'' +
                ", type='" + type + '\'' +
                ", updtime='" + updtime + '\'' +
                ", userid='" + userid + '\'' +
                ", labels='" + labels + '\'' +
                ", level='" + level + '\'' +
                ", major_fee='" + major_fee + '\'' +
                ", online='" + online + '\'' +
                ", pinstruments='" + pinstruments + '\'' +
                ", practise_fee='" + practise_fee + '\'' +
                ", rejecttimes='" + rejecttimes + '\'' +
                ", show_video='" + show_video + '\'' +
                ", signature='" + signature + '\'' +
                ", is_agency='" + is_agency + '\'' +
                '}';
    }
}
