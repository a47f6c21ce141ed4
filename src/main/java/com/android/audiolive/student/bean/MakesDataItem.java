/*
 * Holds one entry of the works list. An entry is either a banner row carrying a list of BannerInfo
 * or a teacher's work card carrying names, fee, level, tags and cover images. getItemType maps the
 * string category onto one of the int type constants, so a multi-type list adapter can pick a
 * layout for each entry. The object moves between components as a Parcelable. writeToParcel writes
 * every field in a fixed order and the Parcel constructor reads them back in that same order, so a
 * new field must be added at the same position in both.
 */
package com.android.audiolive.student.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.audiolive.main.bean.BannerInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * @description: 作品列表对象
 */
public class MakesDataItem implements Parcelable, MultiItemEntity {
    //未设置
    public static final int ITEM_TYPE_UNKNOWN = 0;
    //作品列表项
    public static final int ITEM_TYPE_ROOM = 1;
    //banner
    public static final int ITEM_TYPE_BANNER = 2;
    /***  item类型 ***/
    private String itemCategory = "";
    /**
     * Starts as ITEM_TYPE_ROOM, so an entry with no category is treated as a work card;
     * getItemType may rewrite this field on every call.
     */
    private int itemType = ITEM_TYPE_ROOM;
    ///////////banner字段//////////////////////////////////////////////
    private String width = "726";
    private String height = "200";
    /**
     * Meant for banner entries; it stays null unless set or read back from a parcel.
     */
    private List<BannerInfo> banners;
    ///////////老师字段//////////////////////////////////////////////
    //用户的标签
    private List<TeacherTag> tags;
    private String id;
    private String true_name;
    //作品名称
    private String course_title;
    //作品类型
    private String course_type;
    private String master;
    private String college;
    private String experience;
    private String userid;
    //老师等级
    private String level = "1.0";
    //作品价格 0表示免费
    private String course_fee;
    //所属类目-弦乐/管乐等
    private String instrument_id;
    //作品封面
    private List<String> covers;
    //在线状态
    private String online = "0";
    //是否为演奏视频
    private String show_video;

    /**
     * Leaves every field at its declared default: lists and most strings start null, while level,
     * online, width and height start at their preset strings.
     */
    public MakesDataItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side alone would
     * put values into the wrong fields or misread the rest of the stream.
     */
    protected MakesDataItem(Parcel in) {
        itemCategory = in.readString();
        itemType = in.readInt();
        width = in.readString();
        height = in.readString();
        // A list written as null comes back as null rather than empty, so callers still have to
        // null-check banners, tags and covers.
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
        covers = in.createStringArrayList();
        online = in.readString();
        show_video = in.readString();
    }

    @Override
    public int getItemType() {
        // An empty or null category gives ITEM_TYPE_ROOM, "item_room" gives ITEM_TYPE_ROOM, and
        // "item_banner" gives ITEM_TYPE_BANNER.
        if (TextUtils.isEmpty(itemCategory)) {
            itemType = ITEM_TYPE_ROOM;
        } else {
            if (itemCategory.equals("item_room")) {
                itemType = ITEM_TYPE_ROOM;
            } else if (itemCategory.equals("item_banner")) {
                itemType = ITEM_TYPE_BANNER;
            }
        }
        // Example: with category "promo" after setItemType(ITEM_TYPE_UNKNOWN) this returns 0,
        // while with category "" it returns 1 whatever was set before.
        return itemType;
    }

    /**
     * The value sticks only while the category is non-empty and unrecognised; otherwise the next
     * getItemType call overwrites it.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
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

    @Override
    public String toString() {
        return "MakesDataItem{" +
                "itemCategory='" + itemCategory + '\'' +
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
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format read back by the Parcel constructor; keep the
        // two in step.
        dest.writeString(itemCategory);
        dest.writeInt(itemType);
        dest.writeString(width);
        dest.writeString(height);
        // Typed lists need BannerInfo and TeacherTag to be Parcelable; on read they are rebuilt
        // through each type's CREATOR.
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
        // Covers are written as a plain string list and read back with createStringArrayList.
        dest.writeStringList(covers);
        dest.writeString(online);
        dest.writeString(show_video);
    }

    /**
     * Required by the Parcelable contract: Android reads this static field to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Creator<MakesDataItem> CREATOR = new Creator<MakesDataItem>() {
        @Override
        public MakesDataItem createFromParcel(Parcel in) {
            return new MakesDataItem(in);
        }

        @Override
        public MakesDataItem[] newArray(int size) {
            return new MakesDataItem[size];
        }
    };
}
