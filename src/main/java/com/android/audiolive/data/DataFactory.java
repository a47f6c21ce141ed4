/*
 * Builds the fixed lists the app's screens show: main tab pages and their tab labels, the profile
 * menu, banners, placeholder schedule, report and image rows, booking filter menus and timed
 * teacher reminders for a lesson. Most lists depend on the build type that UserSession reports, so
 * getMainFragments and getMainTabs must be kept in step: the tab at position n labels the fragment
 * at index n. Date-based lists are handed off to DateUtil, and the instrument menu is read from
 * the instruments UserSession holds. Each call builds new lists and new objects, so callers may
 * change what they get without affecting later calls.
 */
package com.android.audiolive.data;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.android.audiolive.R;
import com.android.audiolive.bean.MainTabInfo;
import com.android.audiolive.config.ApiUrls;
import com.android.audiolive.date.DateUtil;
import com.android.audiolive.main.bean.BannerInfo;
import com.android.audiolive.main.bean.CourseScheduleInfo;
import com.android.audiolive.main.bean.DateSchooItem;
import com.android.audiolive.main.bean.MineItem;
import com.android.audiolive.main.bean.TeachReportItem;
import com.android.audiolive.main.ui.fragment.IndexCourseFragment;
import com.android.audiolive.main.ui.fragment.IndexMineFragment;
import com.android.audiolive.main.ui.fragment.IndexReportFragment;
import com.android.audiolive.molde.BUILD_TYPE;
import com.android.audiolive.room.bean.RoomTipsText;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.bean.CourseMakeMenus;
import com.android.audiolive.student.bean.ImageInfo;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMicrosFragment;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.audiolive.web.ui.fragment.WebViewFragment;
import com.android.comlib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DataFactory {

    /**
     * Log tag, used by getRoomTips.
     */
    private static final String TAG = "DataFactory";

    /**
     * volatile, so a thread that sees a non-null reference also sees a fully built instance under
     * the double-checked creation in getInstance.
     */
    private static volatile DataFactory instance;

    /**
     * getBanners reads indexes 0 to 3 of this array, so it must keep at least four entries.
     */
    private String[] bannerUrls = {
            "https://cdn.example/images/banner/1.png",
            "https://cdn.example/images/banner/2.png",
            "https://cdn.example/images/banner/3.png",
            "https://cdn.example/images/banner/4.png",};

    /**
     * The first call creates the instance and every later call returns that same one; the method
     * lock and the inner check both stop two threads from each creating one.
     */
    public static synchronized DataFactory getInstance() {
        if (instance == null) {
            synchronized (DataFactory.class) {
                if (instance == null) {
                    instance = new DataFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Pages are added in tab order, and getMainTabs must list its tabs in the same order and
     * count. getBuildType must not return null, since equals is called on it; a type other than
     * the three handled here yields an empty list.
     */
    public List<Fragment> getMainFragments() {
        List<Fragment> list = new ArrayList<>();
        BUILD_TYPE type = UserSession.getInstance().getBuildType();
        // The DEBUG build shows every page: the two teacher pages first, then the student pages,
        // then the shared profile page, seven in all.
        if (type.equals(BUILD_TYPE.DEBUG)) {
            list.add(new IndexCourseFragment());
            list.add(new IndexReportFragment());
            list.add(new IndexCourseMicrosFragment());
            list.add(new IndexCourseBeginFragment());
            list.add(new IndexCourseMakesFragment());
            // The ranking page is a web page loading the ranking address from ApiUrls, not a
            // native fragment.
            list.add(WebViewFragment.newInstance(ApiUrls.getInstance().getRankingUrl()));
            list.add(new IndexMineFragment());
        } else if (type.equals(BUILD_TYPE.STUDENT)) {
            list.add(new IndexCourseMicrosFragment());
            list.add(new IndexCourseBeginFragment());
            list.add(new IndexCourseMakesFragment());
            list.add(WebViewFragment.newInstance(ApiUrls.getInstance().getRankingUrl()));
            list.add(new IndexMineFragment());
        } else if (type.equals(BUILD_TYPE.TEACHER)) {
            list.add(new IndexCourseFragment());
            list.add(new IndexReportFragment());
            list.add(new IndexMineFragment());
        }
        return list;
    }

    /**
     * Each tab gets a label, a selector drawable and its position, and that position is the index
     * of the matching page in getMainFragments. In a STUDENT build, for example, position 3 is the
     * ranking tab, and index 3 of getMainFragments is the WebViewFragment.
     */
    public List<MainTabInfo> getMainTabs() {
        List<MainTabInfo> list = new ArrayList<>();
        BUILD_TYPE type = UserSession.getInstance().getBuildType();
        // Positions run 0 to 6 here, matching the seven pages that getMainFragments adds for
        // DEBUG.
        if (type.equals(BUILD_TYPE.DEBUG)) {
            list.add(new MainTabInfo("课程表", R.drawable.tab_course_selector, 0));
            list.add(new MainTabInfo("陪练单", R.drawable.tab_teachs_selector, 1));
            list.add(new MainTabInfo("微课", R.drawable.tab_course_offers_selector, 2));
            list.add(new MainTabInfo("上课", R.drawable.tab_course_begin_selector, 3));
            list.add(new MainTabInfo("约课", R.drawable.tab_course_make_selector, 4));
            list.add(new MainTabInfo("排行", R.drawable.tab_course_top_selector, 5));
            list.add(new MainTabInfo("我的", R.drawable.tab_mine_selector, 6));
        } else if (type.equals(BUILD_TYPE.STUDENT)) {
            list.add(new MainTabInfo("微课", R.drawable.tab_course_offers_selector, 0));
            list.add(new MainTabInfo("上课", R.drawable.tab_course_begin_selector, 1));
            list.add(new MainTabInfo("约课", R.drawable.tab_course_make_selector, 2));
            list.add(new MainTabInfo("排行", R.drawable.tab_course_top_selector, 3));
            list.add(new MainTabInfo("我的", R.drawable.tab_mine_selector, 4));
        } else if (type.equals(BUILD_TYPE.TEACHER)) {
            list.add(new MainTabInfo("课程表", R.drawable.tab_course_selector, 0));
            list.add(new MainTabInfo("陪练单", R.drawable.tab_teachs_selector, 1));
            list.add(new MainTabInfo("我的", R.drawable.tab_mine_selector, 2));
        }
        return list;
    }

    /**
     * Unlike the two methods above, this one branches on isDebugBuild and isTeacherBuild, and
     * every other build, including a student build, gets the last list. Each entry sets a
     * category, icon, title and type code, plus a spacing flag: isSpace "1" or isLine "1". The
     * closing type 6 entry sets neither flag.
     */
    public List<MineItem> getMineItems() {
        List<MineItem> list;
        // The debug list is the last list with the type 2 entry inserted in second place: types 1,
        // 2, 3, 7, 8, 9, 10, 5, 11, 4, 6.
        if (UserSession.getInstance().isDebugBuild()) {
            list = new ArrayList<>();
            MineItem item;
            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_tuijian);
            item.setTitle("推荐有奖");
            item.setIsSpace("1");
            item.setType(1);
            list.add(item);

            item = new MineItem();
            // Type 2 is the only entry, in any of the lists, with category "2".
            item.setItemCategory("2");
            item.setIcon(R.drawable.ic_mine_zhibo);
            item.setTitle("在线授课");
            item.setIsLine("1");
            item.setType(2);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_shebei);
            item.setTitle("设备检测");
            item.setIsLine("1");
            item.setType(3);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_follow_tearcher);
            item.setTitle("关注老师");
            item.setIsLine("1");
            item.setType(7);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_follow_course);
            item.setTitle("微课收藏");
            item.setIsSpace("1");
            item.setType(8);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_upload);
            item.setTitle("上传乐谱");
            item.setIsLine("1");
            item.setType(9);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_traecher_identify);
            item.setTitle("教师入驻");
            item.setIsLine("1");
            item.setType(10);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_yijian);
            item.setTitle("意见反馈");
            item.setIsLine("1");
            item.setType(5);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_about);
            item.setTitle("关于我们");
            item.setIsLine("1");
            item.setType(11);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_kefu);
            item.setTitle("在线客服");
            item.setIsLine("1");
            item.setType(4);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_shezhi);
            item.setTitle("系统设置");
            item.setType(6);
            list.add(item);

        } else if (UserSession.getInstance().isTeacherBuild()) {
            list = new ArrayList<>();
            MineItem item;
            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_tuijian);
            item.setTitle("推荐有奖");
            item.setIsSpace("1");
            item.setType(1);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_traecher_identify);
            item.setTitle("教师入驻");
            item.setIsLine("1");
            item.setType(10);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("2");
            item.setIcon(R.drawable.ic_mine_zhibo);
            item.setTitle("在线授课");
            item.setIsLine("1");
            item.setType(2);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_shebei);
            item.setTitle("设备检测");
            item.setIsLine("1");
            item.setType(3);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_kefu);
            item.setTitle("在线客服");
            item.setIsSpace("1");
            item.setType(4);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_yijian);
            item.setTitle("意见反馈");
            item.setIsLine("1");
            item.setType(5);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_shezhi);
            item.setTitle("系统设置");
            item.setType(6);
            list.add(item);

        } else {
            list = new ArrayList<>();
            MineItem item;
            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_tuijian);
            item.setTitle("推荐有奖");
            item.setIsSpace("1");
            item.setType(1);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_shebei);
            item.setTitle("设备检测");
            item.setIsLine("1");
            item.setType(3);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_follow_tearcher);
            item.setTitle("关注老师");
            item.setIsLine("1");
            item.setType(7);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_follow_course);
            item.setTitle("微课收藏");
            item.setIsSpace("1");
            item.setType(8);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_upload);
            item.setTitle("上传乐谱");
            item.setIsLine("1");
            item.setType(9);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_traecher_identify);
            item.setTitle("教师入驻");
            item.setIsLine("1");
            item.setType(10);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_yijian);
            item.setTitle("意见反馈");
            item.setIsLine("1");
            item.setType(5);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_about);
            item.setTitle("关于我们");
            item.setIsLine("1");
            item.setType(11);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_kefu);
            item.setTitle("在线客服");
            item.setIsLine("1");
            item.setType(4);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_shezhi);
            item.setTitle("系统设置");
            item.setType(6);
            list.add(item);
        }
        return list;
    }

    /**
     * The loop runs a fixed four times, so bannerUrls must hold at least four entries or indexing
     * throws. Each banner uses its image address as its id, and width and height are passed as the
     * strings "1080" and "404".
     */
    public List<BannerInfo> getBanners() {
        List<BannerInfo> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            BannerInfo item = new BannerInfo();
            item.setId(bannerUrls[i]);
            item.setWidth("1080");
            item.setHeight("404");
            list.add(item);
        }
        return list;
    }

    /**
     * Delegates to DateUtil; nothing is built here.
     */
    public List<DateSchooItem> getDateSchoolItems() {
        return DateUtil.getInstance().getDateSchoolItems();
    }

    /**
     * Returns ten default-constructed entries for any date value; nothing is fetched or filled in.
     */
    public List<CourseScheduleInfo> getCourseSchedules(String date) {
        List<CourseScheduleInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CourseScheduleInfo item = new CourseScheduleInfo();
            list.add(item);
        }
        return list;
    }

    /**
     * Same pattern: ten default-constructed entries, the same for every tag value.
     */
    public List<TeachReportItem> getTeachReports(int tag) {
        List<TeachReportItem> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            TeachReportItem item = new TeachReportItem();
            list.add(item);
        }
        return list;
    }

    /**
     * Six entries, all sharing one icon address.
     */
    public List<ImageInfo> getImages() {
        List<ImageInfo> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ImageInfo item = new ImageInfo();
            item.setIcon("http://images.example/zb/image/09ce692069f16a66bac31dec56e44df0.jpg");
            list.add(item);
        }
        return list;
    }

    /**
     * Type 0 builds the instrument menu, with one entry per instrument in UserSession, labelled by
     * name and keyed by id. Any other type returns five fixed time slots.
     */
    public List<CourseMakeMenus> getCourseMakeMenus(int type) {
        List<CourseMakeMenus> list = new ArrayList<>();
        if (type == 0) {
            // 乐器列表
            for (LoginInfo.InstrumentsBean instrumentsBean : UserSession.getInstance().getInstruments()) {
                list.add(new CourseMakeMenus(instrumentsBean.getName(),instrumentsBean.getId()));
            }
        } else {
            // Each slot id holds the start and end hours separated by a comma. For example, "8,12"
            // is the 08:00 to 12:00 slot. The slots leave 21:00 to 06:00 uncovered.
            list.add(new CourseMakeMenus("06：00 - 08：00","6,8"));
            list.add(new CourseMakeMenus("08：00 - 12：00","8,12"));
            list.add(new CourseMakeMenus("12：00 - 14：00","12,14"));
            list.add(new CourseMakeMenus("14：00 - 18：00","14,18"));
            list.add(new CourseMakeMenus("18：00 - 21：00","18,21"));
        }
        return list;
    }
    
    /**
     * Returns a fixed id, not one of the ids produced by getCourseMakeMenus.
     */
    public String getDefaultMenuId() {
        return "0";
    }

    /**
     * A whole-day range in the same "start,end" hour format as the slot ids, from hour 0 to hour
     * 24.
     */
    public String getDefaultTimeRange(){
        return  "0,24";
    }

    /**
     * Delegates to DateUtil.
     */
    public List<WeekInfo> getWeekInfos() {
        return DateUtil.getInstance().getWeekInfos();
    }

    /**
     * Both lists go straight to DateUtil.buildPublishItems, which does all the pairing of courses
     * and weeks.
     */
    public List<PublishInto> getPublishIntos(List<CourseInfo> courseInfos, List<WeekInfo>weekInfos) {
        return DateUtil.getInstance().buildPublishItems(courseInfos,weekInfos);
    }

    /**
     * The android.resource scheme combined with the caller's package name makes the URI resolve
     * against this app's own resources.
     */
    public Uri getResourceUri(Context context) {
        // Raw resource addressed by its numeric id
        return Uri.parse("android.resource://"+context.getPackageName() + "/2131623936");
    }

    /**
     * duration is compared with 25*60 on the same seconds scale as the tip offsets. For example,
     * 3000 is over 1500 and gets the seven-tip schedule ending at 50*60, while 1500 or less gets
     * the five-tip schedule ending at 25*60. Tips are listed in ascending order of their second
     * value.
     */
    public List<RoomTipsText> getRoomTips(long duration) {
        LogUtil.debug(TAG, "getRoomTips-->" + duration);
        List<RoomTipsText> list;
        // The test is strict, so a duration of exactly 1500 goes to the shorter schedule.
        if (duration > 25*60) {
            list = new ArrayList<>();

            RoomTipsText tipsText = new RoomTipsText();
            tipsText.setContent("1.课程开始了，记得和学生打招呼哦。 \n2.对音。 \n3.请老师询问学生的练习情况并给到练习指令。");
            // Offsets in this list, in order: 1, 300, 420, 900, 2700, 2880 and 3000 seconds.
            tipsText.setSecond(1);
            list.add(tipsText);

            tipsText = new RoomTipsText();
            tipsText.setContent("老师记得在上课时完成以下内容： \n1.在谱面及视频框中圈画 \n2.分段练习 \n3.慢速练习 \n4.模唱示范 \n5.注意演奏技法 \n6.表扬学生");
            tipsText.setSecond(5 * 60);
            list.add(tipsText);

            tipsText = new RoomTipsText();
            tipsText.setContent("学生不熟练的时候，注意分段、慢速练习。\n圈画能让学生更好地理解老师的话哦。");
            tipsText.setSecond(7 * 60);
            list.add(tipsText);

            tipsText = new RoomTipsText();
            tipsText.setContent("学生不熟悉时，模唱示范效果更好。别忘记表扬学生哦。\n实时的互动会让学生更有积极性哦。");
            tipsText.setSecond(15 * 60);
            list.add(tipsText);

            tipsText = new RoomTipsText();
            tipsText.setContent("课程将于5分钟后结束，请老师把控好授课时间，做好课程总结及与学生/家长的沟通交流");
            // 2700 is 300 seconds before the last tip at 3000, matching the five-minute warning in
            // the text.
            tipsText.setSecond(45 * 60);
            list.add(tipsText);

            tipsText = new RoomTipsText();
            tipsText.setContent("课程即将结束，请老师整理好仪容仪表，和学生说再见吧。");
            tipsText.setSecond(48 * 60);
            list.add(tipsText);

            tipsText = new RoomTipsText();
            tipsText.setContent("已到下课时间，将在10分钟后自动结束课程");
            tipsText.setSecond(50 * 60);
            list.add(tipsText);

        } else {
            list = new ArrayList<>();
            RoomTipsText tipsText = new RoomTipsText();
            tipsText.setContent("1.课程开始了，记得和学生打招呼哦。 \n2.对音。 \n3.请老师询问学生的练习情况并给到练习指令。");
            tipsText.setSecond(1);
            list.add(tipsText);

            tipsText = new RoomTipsText();
            tipsText.setContent("老师记得在上课时完成以下内容： \n1.在谱面及视频框中圈画 \n2.分段练习 \n3.慢速练习 \n4.模唱示范 \n5.注意演奏技法 \n6.表扬学生");
            tipsText.setSecond(5 * 60);
            list.add(tipsText);


            tipsText = new RoomTipsText();
            tipsText.setContent("课程将于5分钟后结束，请老师把控好授课时间，做好课程总结及与学生/家长的沟通交流");
            tipsText.setSecond(20 * 60);
            list.add(tipsText);

            tipsText = new RoomTipsText();
            tipsText.setContent("课程即将结束，请老师整理好仪容仪表，和学生说再见吧。");
            tipsText.setSecond(23 * 60);
            list.add(tipsText);

            tipsText = new RoomTipsText();
            tipsText.setContent("已到下课时间，将在10分钟后自动结束课程");
            tipsText.setSecond(25 * 60);
            list.add(tipsText);
        }

        return list;
    }

}
