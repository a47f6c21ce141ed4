/*
 * Carries one version record as strings and makes it Parcelable so it can be passed between
 * Android components, for example in an Intent or Bundle. writeToParcel and the Parcel constructor
 * move all ten fields in the same fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.android.audiolive.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {

    private String id;
    private String version;
    private String down_url;
    private String desp;
    private String addtime;
    /**
     * version_code and size are strings as well, so any numeric comparison has to parse them
     * first.
     */
    private String version_code;
    private String size;
    private String uptimec;
    /**
     * These two default to "0" on plain construction, but the Parcel constructor replaces them
     * with whatever was written, including null.
     */
    private String compel_update = "0";
    private String wifi_auto_down = "0";


    /**
     * Leaves the eight other fields null.
     */
    public VersionInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field on
     * only one side shifts every later value into the wrong field.
     */
    protected VersionInfo(Parcel in) {
        id = in.readString();
        version = in.readString();
        down_url = in.readString();
        desp = in.readString();
        addtime = in.readString();
        version_code = in.readString();
        size = in.readString();
        uptimec = in.readString();
        compel_update = in.readString();
        wifi_auto_down = in.readString();
    }

    /**
     * Parcelable needs this: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the given size filled with nulls.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUptimec() {
        return uptimec;
    }

    public void setUptimec(String uptimec) {
        this.uptimec = uptimec;
    }

    public String getCompel_update() {
        return compel_update;
    }

    public void setCompel_update(String compel_update) {
        this.compel_update = compel_update;
    }

    public String getWifi_auto_down() {
        return wifi_auto_down;
    }

    public void setWifi_auto_down(String wifi_auto_down) {
        this.wifi_auto_down = wifi_auto_down;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", down_url='" + down_url + '\'' +
                ", desp='" + desp + '\'' +
                ", addtime='" + addtime + '\'' +
                ", version_code='" + version_code + '\'' +
                ", size='" + size + '\'' +
                ", uptimec='" + uptimec + '\'' +
                ", compel_update='" + compel_update + '\'' +
                ", wifi_auto_down='" + wifi_auto_down + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Each field is written with writeString, which also accepts null, so unset
     * fields come back as null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(version);
        dest.writeString(down_url);
        dest.writeString(desp);
        dest.writeString(addtime);
        dest.writeString(version_code);
        dest.writeString(size);
        dest.writeString(uptimec);
        dest.writeString(compel_update);
        dest.writeString(wifi_auto_down);
    }
}
