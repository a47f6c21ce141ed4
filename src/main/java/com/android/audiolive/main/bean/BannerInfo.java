/*
 * Carries one banner between parsed replies and Intents. Setters or a parser fill the six strings,
 * and writeToParcel with the Parcel constructor copies them across processes, looked up through
 * CREATOR.
 */
package com.android.audiolive.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner: image, link and the image size (as strings; readers parse width and height and fall
 * back to 1080x404). Parcelable because the course beans carry banner lists in Intents.
 */
public class BannerInfo implements Parcelable {
    private String id;
    private String img;
    private String url;
    private String width;
    private String height;
    private String playimg;

    public BannerInfo() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding or reordering a
     * field must change both, or every later field shifts by one.
     */
    protected BannerInfo(Parcel in) {
        id = in.readString();
        img = in.readString();
        url = in.readString();
        width = in.readString();
        height = in.readString();
        playimg = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild banners, singly or as lists, from a
     * Parcel.
     */
    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel in) {
            return new BannerInfo(in);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(playimg);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    /**
     * Width and height stay unparsed strings here, so null or a non-number value passes through
     * untouched for the reader to deal with.
     */
    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPlayimg() {
        return playimg;
    }
}
