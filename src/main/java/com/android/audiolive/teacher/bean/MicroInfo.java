/*
 * Record of an uploaded micro course video that can travel through a Parcel. The Parcel
 * constructor and writeToParcel read and write the same six strings in the same order. The format
 * depends on that order, because a Parcel stores values without field names.
 */
package com.android.audiolive.teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A micro course video uploaded by the teacher. status "1" means it passed review. Parcelable
 * because it is handed to the player screen as an Intent extra.
 */
public class MicroInfo implements Parcelable {
    private String cover;
    private String path;
    private String title;
    private String instrument;
    private String upload_date;
    private String status;

    /**
     * Reached through CREATOR; the reads must match the write order below, since swapping any two
     * shifts every later field.
     */
    protected MicroInfo(Parcel in) {
        cover = in.readString();
        path = in.readString();
        title = in.readString();
        instrument = in.readString();
        upload_date = in.readString();
        status = in.readString();
    }

    /**
     * The static CREATOR is what Android uses to rebuild instances from a Parcel; newArray only
     * allocates the typed array.
     */
    public static final Creator<MicroInfo> CREATOR = new Creator<MicroInfo>() {
        @Override
        public MicroInfo createFromParcel(Parcel in) {
            return new MicroInfo(in);
        }

        @Override
        public MicroInfo[] newArray(int size) {
            return new MicroInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so null fields come back as null after the round trip.
        dest.writeString(cover);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(instrument);
        dest.writeString(upload_date);
        dest.writeString(status);
    }

    public String getCover() {
        return cover;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getInstrument() {
        return instrument;
    }

    public String getUpload_date() {
        return upload_date;
    }

    public String getStatus() {
        return status;
    }
}
