/*
 * Models one row of a multi-type list that is either a teacher entry in one of two layouts or a
 * banner row, and can be passed between Android components as a Parcelable. The row kind comes
 * from the item_category string, which getItemType maps to an integer view type each time the
 * adapter asks. Teacher rows use the profile and course fields, while banner rows use banners with
 * width and height. Parcel reading and writing must keep one identical field order, because the
 * Parcel stores values by position, not by name.
 */
package com.android.audiolive.student.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.audiolive.main.bean.BannerInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MediaInfo implements Parcelable, MultiItemEntity {
    /**
     * View type codes returned by getItemType: the two teacher layouts are 0 and 1, and the banner
     * row is 2.
     */
    public static final int ITEM_TYPE_TEACHER0 = 0;
    public static final int ITEM_TYPE_TEACHER1 = 1;
    public static final int ITEM_TYPE_BANNER = 2;
    private String item_category = "0";//"0" / "1" teacher items, "item_banner" banner
    /**
     * A cached result of getItemType, which overwrites it on each call whenever item_category is
     * empty or one of the three known values.
     */
    private int itemType = ITEM_TYPE_TEACHER0;
    /**
     * Banner size kept as strings; these defaults apply only to objects built with the no-arg
     * constructor, since the Parcel constructor replaces them with the stored values.
     */
    private String width = "726";
    private String height = "200";
    private List<BannerInfo> banners;

    private List<TeacherTag> tags;
    private String id;
    private String true_name;
    private String course_title;
    private String course_type;
    private String master;
    private String college;
    private String experience;
    private String userid;
    /**
     * The defaults for level, online and is_recommand are also replaced, possibly by null, when an
     * object is rebuilt from a Parcel.
     */
    private String level = "1.0";
    private String course_fee;
    private String instrument_id;
    private List<String> covers;//视频封面
    private String online = "0";
    private String show_video;
    private String is_recommand = "0";

    public MediaInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; adding a field means inserting it
     * at the same position in both, or every later field gets the wrong value.
     */
    protected MediaInfo(Parcel in) {
        item_category = in.readString();
        itemType = in.readInt();
        width = in.readString();
        height = in.readString();
        // writeTypedList marks a null list, so a null banners or tags list comes back as null
        // here, not as an empty list.
        banners = in.createTypedArrayList(BannerInfo.CREATOR);
        tags = in.createTypedArrayList(TeacherTag.CREATOR);
        id = in.readString();
        true_name = in.readString();
        course_title = in.readString();
        course_type = in.readString();
        master = in.readString();
        college = in.readString();
        experience = in.readString();
        userid = in.readString();
        level = in.readString();
        course_fee = in.readString();
        instrument_id = in.readString();
        // A null covers list written by writeStringList likewise comes back as null.
        covers = in.createStringArrayList();
        online = in.readString();
        show_video = in.readString();
        is_recommand = in.readString();
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    /**
     * Maps item_category to a view type and stores it in itemType, for example "1" gives 1 and
     * "item_banner" gives 2, while null or "" gives 0. Any other value, such as "2" or
     * "ITEM_BANNER" (the comparison is case-sensitive), leaves itemType unchanged, so the result
     * is then 0 by default or whatever setItemType last stored.
     */
    @Override
    public int getItemType() {
        // isEmpty is true for null as well, so the equals calls below never run on a null
        // category.
        if (TextUtils.isEmpty(item_category)) {
            itemType = 0;
        } else if (item_category.equals("0")) {
            itemType = ITEM_TYPE_TEACHER0;
        } else if (item_category.equals("1")) {
            itemType = ITEM_TYPE_TEACHER1;
        } else if (item_category.equals("item_banner")) {
            itemType = ITEM_TYPE_BANNER;
        }
        return itemType;
    }

    /**
     * The value set here survives only while item_category is a value getItemType does not
     * recognise; otherwise the next getItemType call overwrites it.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItem_category() {
        return item_category;
    }

    public void setItem_category(String item_category) {
        this.item_category = item_category;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }

    public List<TeacherTag> getTags() {
        return tags;
    }

    public void setTags(List<TeacherTag> tags) {
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCourse_fee() {
        return course_fee;
    }

    public void setCourse_fee(String course_fee) {
        this.course_fee = course_fee;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    public void setInstrument_id(String instrument_id) {
        this.instrument_id = instrument_id;
    }

    public List<String> getCovers() {
        return covers;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getShow_video() {
        return show_video;
    }

    public void setShow_video(String show_video) {
        this.show_video = show_video;
    }

    public String getIs_recommand() {
        return is_recommand;
    }

    public void setIs_recommand(String is_recommand) {
        this.is_recommand = is_recommand;
    }

    /**
     * The output is labelled MakesDataItem and lists every field, including nested banners and
     * tags through their own toString.
     */
    @Override
    public String toString() {
        return "MakesDataItem{" +
                "item_category='" + item_category + '\'' +
                ", itemType=" + itemType +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", banners=" + banners +
                ", tags=" + tags +
                ", id='" + id + '\'' +
                ", true_name='" + true_name + '\'' +
                ", course_title='" + course_title + '\'' +
                ", course_type='" + course_type + '\'' +
                ", master='" + master + '\'' +
                ", college='" + college + '\'' +
                ", experience='" + experience + '\'' +
                ", userid='" + userid + '\'' +
                ", level='" + level + '\'' +
                ", course_fee='" + course_fee + '\'' +
                ", instrument_id='" + instrument_id + '\'' +
                ", covers=" + covers +
                ", online='" + online + '\'' +
                ", show_video='" + show_video + '\'' +
                ", is_recommand='" + is_recommand + '\'' +
                '}';
    }

    /**
     * Returns 0 to report that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item_category);
        dest.writeInt(itemType);
        dest.writeString(width);
        dest.writeString(height);
        // banners and tags are written as typed lists of their Parcelable elements, matching
        // createTypedArrayList with each element type's CREATOR on the read side.
        dest.writeTypedList(banners);
        dest.writeTypedList(tags);
        dest.writeString(id);
        dest.writeString(true_name);
        dest.writeString(course_title);
        dest.writeString(course_type);
        dest.writeString(master);
        dest.writeString(college);
        dest.writeString(experience);
        dest.writeString(userid);
        dest.writeString(level);
        dest.writeString(course_fee);
        dest.writeString(instrument_id);
        dest.writeStringList(covers);
        dest.writeString(online);
        dest.writeString(show_video);
        dest.writeString(is_recommand);
    }
}
