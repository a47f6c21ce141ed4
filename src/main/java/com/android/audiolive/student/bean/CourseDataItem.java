/*
 * Describes one row of the course home list, either a course room or a banner strip, and moves it
 * between Android components through a Parcel. The Parcel constructor and writeToParcel read and
 * write the same twenty-three fields in one fixed order, and CREATOR is how the platform rebuilds
 * an item from that stream. getItemType derives the row type from the itemCategory string and
 * stores it back into itemType, so the category usually wins over setItemType. Numbers such as
 * price, view counts and sizes are kept as strings.
 */
package com.android.audiolive.student.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.audiolive.main.bean.BannerInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * <pre>
 *     desc   : 课程首页数据
 * </pre>
 */
public class CourseDataItem implements Parcelable, MultiItemEntity {
    /**
     * Row type codes returned by getItemType; ITEM_TYPE_UNKNOWN comes back only when itemCategory
     * is a non-empty string other than the two known ones and setItemType(0) was called before.
     */
    public static final int ITEM_TYPE_UNKNOWN = 0;
    public static final int ITEM_TYPE_ROOM = 1;
    public static final int ITEM_TYPE_BANNER = 2;
    /**
     * Rebuilds items from a Parcel: createFromParcel hands the stream to the Parcel constructor,
     * and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<CourseDataItem> CREATOR = new Parcelable.Creator<CourseDataItem>() {
        @Override
        public CourseDataItem createFromParcel(Parcel source) {
            return new CourseDataItem(source);
        }

        @Override
        public CourseDataItem[] newArray(int size) {
            return new CourseDataItem[size];
        }
    };
    /**
     * Drives getItemType: "item_room" gives 1, "item_banner" gives 2, and empty or null also gives
     * 1.
     */
    private String itemCategory = "";
    /**
     * Default 1; getItemType overwrites it whenever itemCategory is empty or one of the two known
     * values, so a value from setItemType only survives for other categories.
     */
    private int itemType = ITEM_TYPE_ROOM;
    /**
     * Any code computing a size from these must parse them first; with the defaults the width to
     * height ratio is 726 / 200 = 3.63.
     */
    private String width = "726";    //首页头部轮播图宽度
    private String height = "200";   //首页头部轮播图高度
    /**
     * Null until set; a null list survives a Parcel round trip as null, because writeTypedList
     * writes a null marker and createTypedArrayList returns null for it.
     */
    private List<BannerInfo> banners;  //首页头部轮播数据
    private String title;
    /**
     * Counts and price are strings defaulting to "0", not ints; whatever the server sends is
     * stored as is, so callers must convert before doing arithmetic.
     */
    private String browse_num = "0";
    private String cover;
    private String id;
    private String instrument;
    private String is_private = "0";  //0 否  1是
    private String path;
    private String price = "0";
    private String publish_time;
    private String userid;
    private String collect = "0";
    private String teacher;
    private String true_name;
    private String avatar;
    private String college;
    private String experience;
    private String instrument_id;
    private String intro;

    public CourseDataItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on only one side shifts every later read onto the wrong value.
     */
    protected CourseDataItem(Parcel in) {
        this.itemCategory = in.readString();
        this.itemType = in.readInt();
        this.width = in.readString();
        this.height = in.readString();
        // Each banner is rebuilt through BannerInfo.CREATOR, matching writeTypedList on the write
        // side.
        this.banners = in.createTypedArrayList(BannerInfo.CREATOR);
        this.title = in.readString();
        this.browse_num = in.readString();
        this.cover = in.readString();
        this.id = in.readString();
        this.instrument = in.readString();
        this.is_private = in.readString();
        this.path = in.readString();
        this.price = in.readString();
        this.publish_time = in.readString();
        this.userid = in.readString();
        this.collect = in.readString();
        this.teacher = in.readString();
        this.true_name = in.readString();
        this.avatar = in.readString();
        this.college = in.readString();
        this.experience = in.readString();
        this.instrument_id = in.readString();
        this.intro = in.readString();

    }

    /**
     * flags is ignored; itemType is written too, even though getItemType may recompute it after
     * reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemCategory);
        dest.writeInt(this.itemType);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeTypedList(this.banners);
        dest.writeString(this.title);
        dest.writeString(this.browse_num);
        dest.writeString(this.cover);
        dest.writeString(this.id);
        dest.writeString(this.instrument);
        dest.writeString(this.is_private);
        dest.writeString(this.path);
        dest.writeString(this.price);
        dest.writeString(this.publish_time);
        dest.writeString(this.userid);
        dest.writeString(this.collect);
        dest.writeString(this.teacher);
        dest.writeString(this.true_name);
        dest.writeString(this.avatar);
        dest.writeString(this.college);
        dest.writeString(this.experience);
        dest.writeString(this.instrument_id);
        dest.writeString(this.intro);

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Recomputes the type on every call. Example: category "item_banner" stores and returns 2;
     * category "" after setItemType(2) stores and returns 1; category "video" leaves itemType as
     * it was and returns it.
     */
    @Override
    public int getItemType() {
        // TextUtils.isEmpty treats null and "" alike, so a null category also takes the room
        // branch.
        if (!TextUtils.isEmpty(itemCategory)) {
            // Matching is exact and case-sensitive; "Item_Room" falls through and keeps the
            // current itemType.
            if (itemCategory.equals("item_room")) {
                itemType = ITEM_TYPE_ROOM;
            } else if (itemCategory.equals("item_banner")) {
                itemType = ITEM_TYPE_BANNER;
            }
        } else {
            itemType = ITEM_TYPE_ROOM;
        }
        return itemType;
    }

    /**
     * Takes effect only while itemCategory is a non-empty unknown string, since getItemType
     * overwrites it otherwise.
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public void setBrowse_num(String browse_num) {
        this.browse_num = browse_num;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getIs_private() {
        return is_private;
    }

    public void setIs_private(String is_private) {
        this.is_private = is_private;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getInstrument_id() {
        return instrument_id;
    }

    public void setInstrument_id(String instrument_id) {
        this.instrument_id = instrument_id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String toString() {
        // Prints the stored itemType field, which can differ from what getItemType would return
        // until getItemType has run once.
        return "CourseDataItem{" +
                "itemCategory='" + itemCategory + '\'' +
                ", itemType=" + itemType +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", banners=" + banners +
                ", title='" + title + '\'' +
                ", browse_num='" + browse_num + '\'' +
                ", cover='" + cover + '\'' +
                ", id='" + id + '\'' +
                ", instrument='" + instrument + '\'' +
                ", is_private='" + is_private + '\'' +
                ", path='" + path + '\'' +
                ", price='" + price + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", userid='" + userid + '\'' +
                ", collect='" + collect + '\'' +
                ", teacher='" + teacher + '\'' +
                ", true_name='" + true_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", college='" + college + '\'' +
                ", experience='" + experience + '\'' +
                ", instrument_id='" + instrument_id + '\'' +
                ", intro='" + intro + '\'' +
                '}';
    }
}
