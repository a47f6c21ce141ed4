/*
 * Builds calendar labels and hourly schedule slots relative to the current day, using the default
 * time zone and locale. getDateStrings is the base: it shifts the current moment by a number of
 * days and returns the date, month, day and a time string, and the single-day getters, the
 * seven-day WeekInfo list and the eight-day DateSchooItem list all read from it. buildPublishItems
 * turns a WeekInfo list plus existing courses into one slot per day per hour from 6:00 to 23:00,
 * attaches any course whose start equals a slot's start, then regroups the slots hour by hour.
 */
package com.android.audiolive.date;

import com.android.audiolive.main.bean.DateSchooItem;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DateUtil {
    private static final String TAG = "DateUtil";

    /**
     * The whole method is synchronized, so lazy creation cannot race; the object holds no other
     * state and every formatter is created per call.
     */
    public static synchronized DateUtil getInstance() {
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }

    private static volatile DateUtil instance = null;


    /**
     * Parses element 0 back with yyyy-MM-dd, so the time of day is dropped and the result is local
     * midnight of the shifted day; 0 is returned if parsing fails. The loop only logs.
     */
    public long getDateMillis(int position) {
        String[] dayFormat = getDateStrings(position);
        LogUtil.debug(TAG, "dayFormat:" + dayFormat.toString());
        for (int i = 0; i < dayFormat.length; i++) {
            LogUtil.debug(TAG, "INDEX:" + i + "CONTENT:" + dayFormat[i]);
        }
        String dateString = dayFormat[0];
        String pattern = "yyyy-MM-dd";

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        Date date = null;
        try {
            date = sdf.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Element 2, the two-digit day of month; any runtime error yields "01" instead of propagating.
     */
    public String getDay(int position) {
        String result;
        try {
            String[] dayFormat = getDateStrings(position);
            result = dayFormat[2];
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = "01";
        }
        return result;
    }

    /**
     * Month and day joined as MM/dd; any runtime error yields "01/01".
     */
    public String getMonthDay(int position) {
        String result;
        try {
            String[] dayFormat = getDateStrings(position);
            result = dayFormat[1] + "/" + dayFormat[2];
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = "01/01";
        }
        return result;
    }

    /**
     * Element 0, the full yyyy-MM-dd string; errors yield a fixed literal.
     */
    public String getDate(int position) {
        String result;
        try {
            String[] dayFormat = getDateStrings(position);
            result = dayFormat[0];
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = "2019-01-01";
        }
        return result;
    }

    /**
     * Seven consecutive days, positions 0 to 6 in order. Each entry takes date, month and day from
     * getDateStrings, the short weekday name of the default locale from getWeekDayName, and
     * date_time from element 3 parsed as a long. getDaysInMonth feeds only the log line.
     */
    public List<WeekInfo> getWeekInfos() {
        String[] dayFormatFirst = getDateStrings(0);
        String[] dayFormatSecond = getDateStrings(1);
        String[] dayFormatThird = getDateStrings(2);
        String[] dayFormatFor = getDateStrings(3);
        String[] dayFormatFive = getDateStrings(4);
        String[] dayFormatSix = getDateStrings(5);
        String[] dayFormatSeven = getDateStrings(6);
        int dayOfMonth = getDaysInMonth();

        LogUtil.debug("DateUtil", "今天是：" + dayFormatFirst[0] + "," + getWeekDayName(dayFormatFirst[0]) + ",本月总计：" + dayOfMonth + "天");


        List<WeekInfo> moreInfos = new ArrayList<>();
        WeekInfo weekInfo_1 = new WeekInfo();
        weekInfo_1.setDate(dayFormatFirst[0]);
        weekInfo_1.setMoon(dayFormatFirst[1]);
        weekInfo_1.setWeek(getWeekDayName(dayFormatFirst[0]));
        weekInfo_1.setDay(dayFormatFirst[2]);
        weekInfo_1.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatFirst[3]));
        moreInfos.add(weekInfo_1);

        WeekInfo weekInfo_2 = new WeekInfo();
        weekInfo_2.setDate(dayFormatSecond[0]);
        weekInfo_2.setMoon(dayFormatSecond[1]);
        weekInfo_2.setWeek(getWeekDayName(dayFormatSecond[0]));
        weekInfo_2.setDay(dayFormatSecond[2]);
        weekInfo_2.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatSecond[3]));
        moreInfos.add(weekInfo_2);

        WeekInfo weekInfo_3 = new WeekInfo();
        weekInfo_3.setDate(dayFormatThird[0]);
        weekInfo_3.setMoon(dayFormatThird[1]);
        weekInfo_3.setWeek(getWeekDayName(dayFormatThird[0]));
        weekInfo_3.setDay(dayFormatThird[2]);
        weekInfo_3.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatThird[3]));
        moreInfos.add(weekInfo_3);

        WeekInfo weekInfo_4 = new WeekInfo();
        weekInfo_4.setDate(dayFormatFor[0]);
        weekInfo_4.setMoon(dayFormatFor[1]);
        weekInfo_4.setWeek(getWeekDayName(dayFormatFor[0]));
        weekInfo_4.setDay(dayFormatFor[2]);
        weekInfo_4.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatFor[3]));
        moreInfos.add(weekInfo_4);

        WeekInfo weekInfo_5 = new WeekInfo();
        weekInfo_5.setDate(dayFormatFive[0]);
        weekInfo_5.setMoon(dayFormatFive[1]);
        weekInfo_5.setWeek(getWeekDayName(dayFormatFive[0]));
        weekInfo_5.setDay(dayFormatFive[2]);
        weekInfo_5.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatFive[3]));
        moreInfos.add(weekInfo_5);

        WeekInfo weekInfo_6 = new WeekInfo();
        weekInfo_6.setDate(dayFormatSix[0]);
        weekInfo_6.setMoon(dayFormatSix[1]);
        weekInfo_6.setWeek(getWeekDayName(dayFormatSix[0]));
        weekInfo_6.setDay(dayFormatSix[2]);
        weekInfo_6.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatSix[3]));
        moreInfos.add(weekInfo_6);

        WeekInfo weekInfo_7 = new WeekInfo();
        weekInfo_7.setDate(dayFormatSeven[0]);
        weekInfo_7.setMoon(dayFormatSeven[1]);
        weekInfo_7.setWeek(getWeekDayName(dayFormatSeven[0]));
        weekInfo_7.setDay(dayFormatSeven[2]);
        weekInfo_7.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatSeven[3]));
        moreInfos.add(weekInfo_7);

        return moreInfos;
    }


    /**
     * Eight days, positions 0 to 7. Unlike getWeekInfos, the weekday is the single Chinese
     * character from getChineseWeekDay, found by turning element 3 back into a Date, and every
     * course count starts as "0".
     */
    public List<DateSchooItem> getDateSchoolItems() {
        String[] dayFormatFirst = getDateStrings(0);
        String[] dayFormatSecond = getDateStrings(1);
        String[] dayFormatThird = getDateStrings(2);
        String[] dayFormatFor = getDateStrings(3);
        String[] dayFormatFive = getDateStrings(4);
        String[] dayFormatSix = getDateStrings(5);
        String[] dayFormatSeven = getDateStrings(6);
        String[] dayFormatEight = getDateStrings(7);

        int dayOfMonth = getDaysInMonth();

        LogUtil.debug("DateUtil", "今天是：" + dayFormatFirst[0] + "," + getWeekDayName(dayFormatFirst[0]) + ",本月总计：" + dayOfMonth + "天");
        List<DateSchooItem> dateSchooItems = new ArrayList<>();

        DateSchooItem dateSchooItem_first = new DateSchooItem();
        dateSchooItem_first.setMonthDay(dayFormatFirst[1] + "/" + dayFormatFirst[2]);
        dateSchooItem_first.setDay(dayFormatFirst[2]);
        dateSchooItem_first.setWeek(getChineseWeekDay(new Date(FileNameUtils.getInstance().parseLong(dayFormatFirst[3]))));
        dateSchooItem_first.setCourse_num("0");
        dateSchooItem_first.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatFirst[3]));
        dateSchooItems.add(dateSchooItem_first);

        DateSchooItem dateSchooItem_second = new DateSchooItem();
        dateSchooItem_second.setMonthDay(dayFormatSecond[1] + "/" + dayFormatSecond[2]);
        dateSchooItem_second.setDay(dayFormatSecond[2]);
        dateSchooItem_second.setWeek(getChineseWeekDay(new Date(FileNameUtils.getInstance().parseLong(dayFormatSecond[3]))));
        dateSchooItem_second.setCourse_num("0");
        dateSchooItem_second.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatSecond[3]));
        dateSchooItems.add(dateSchooItem_second);

        DateSchooItem dateSchooItem_third = new DateSchooItem();
        dateSchooItem_third.setMonthDay(dayFormatThird[1] + "/" + dayFormatThird[2]);
        dateSchooItem_third.setWeek(getChineseWeekDay(new Date(FileNameUtils.getInstance().parseLong(dayFormatThird[3]))));
        dateSchooItem_third.setDay(dayFormatThird[2]);
        dateSchooItem_third.setCourse_num("0");
        dateSchooItem_third.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatThird[3]));
        dateSchooItems.add(dateSchooItem_third);

        DateSchooItem dateSchooItem_four = new DateSchooItem();
        dateSchooItem_four.setMonthDay(dayFormatFor[1] + "/" + dayFormatFor[2]);
        dateSchooItem_four.setWeek(getChineseWeekDay(new Date(FileNameUtils.getInstance().parseLong(dayFormatFor[3]))));
        dateSchooItem_four.setDay(dayFormatFor[2]);
        dateSchooItem_four.setCourse_num("0");
        dateSchooItem_four.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatFor[3]));
        dateSchooItems.add(dateSchooItem_four);

        DateSchooItem dateSchooItem_five = new DateSchooItem();
        dateSchooItem_five.setMonthDay(dayFormatFive[1] + "/" + dayFormatFive[2]);
        dateSchooItem_five.setWeek(getChineseWeekDay(new Date(FileNameUtils.getInstance().parseLong(dayFormatFive[3]))));
        dateSchooItem_five.setDay(dayFormatFive[2]);
        dateSchooItem_five.setCourse_num("0");
        dateSchooItem_five.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatFive[3]));
        dateSchooItems.add(dateSchooItem_five);

        DateSchooItem dateSchooItem_six = new DateSchooItem();
        dateSchooItem_six.setMonthDay(dayFormatSix[1] + "/" + dayFormatSix[2]);
        dateSchooItem_six.setWeek(getChineseWeekDay(new Date(FileNameUtils.getInstance().parseLong(dayFormatSix[3]))));
        dateSchooItem_six.setDay(dayFormatSix[2]);
        dateSchooItem_six.setCourse_num("0");
        dateSchooItem_six.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatSix[3]));
        dateSchooItems.add(dateSchooItem_six);

        DateSchooItem dateSchooItem_seven = new DateSchooItem();
        dateSchooItem_seven.setMonthDay(dayFormatSeven[1] + "/" + dayFormatSeven[2]);
        dateSchooItem_seven.setWeek(getChineseWeekDay(new Date(FileNameUtils.getInstance().parseLong(dayFormatSeven[3]))));
        dateSchooItem_seven.setDay(dayFormatSeven[2]);
        dateSchooItem_seven.setCourse_num("0");
        dateSchooItem_seven.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatSeven[3]));
        dateSchooItems.add(dateSchooItem_seven);

        DateSchooItem dateSchooItem_eight = new DateSchooItem();
        dateSchooItem_eight.setMonthDay(dayFormatEight[1] + "/" + dayFormatEight[2]);
        dateSchooItem_eight.setWeek(getChineseWeekDay(new Date(FileNameUtils.getInstance().parseLong(dayFormatEight[3]))));
        dateSchooItem_eight.setDay(dayFormatEight[2]);
        dateSchooItem_eight.setCourse_num("0");
        dateSchooItem_eight.setDate_time(FileNameUtils.getInstance().parseLong(dayFormatEight[3]));
        dateSchooItems.add(dateSchooItem_eight);
        return dateSchooItems;
    }


    /**
     * 拿到当前这个月总共多少天
     */
    public int getDaysInMonth() {
        // Setting day 1 and then rolling DAY_OF_MONTH by -1 wraps inside the same month without
        // changing month or year, landing on the last day: in a 30-day month, 1 rolls to 30; in a
        // leap-year February, to 29.
        Calendar time = Calendar.getInstance(); // 获取当前日期
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.roll(Calendar.DAY_OF_MONTH, -1);
        return time.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 获取输入位置的本地日期
     * 位置：
     * 0：今天，1：明天，2：后天...
     * -1：昨天，-2：前天...
     *
     * @param position 相对今天的天数偏移
     * @return [yyyy-MM-dd, MM, dd, 时间戳]
     */
    public String[] getDateStrings(int position) {
        // Formatters are built per call, so no SimpleDateFormat, which is not thread-safe, is
        // shared between threads.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dayFormat_day = new SimpleDateFormat("dd");
        SimpleDateFormat dayFormat_month = new SimpleDateFormat("MM");

        String[] dayFormats = new String[4];
        Date date = new Date();
        //当前日期的日历
        Calendar calendar = Calendar.getInstance();
        //以当前时间为基准
        calendar.setTime(date);
        //日期往后推 position 天
        calendar.add(Calendar.DATE, position);
        // Calendar.add keeps the time of day, so position 1 is about 24 hours after now, not
        // midnight; across a daylight-saving change the gap is 23 or 25 hours.
        date = calendar.getTime();
        dayFormats[0] = dayFormat.format(date);
        dayFormats[1] = dayFormat_month.format(date);
        dayFormats[2] = dayFormat_day.format(date);
        // Element 3 is what toTimeString makes of the shifted epoch milliseconds; callers read it
        // back with parseLong.
        dayFormats[3] = FileNameUtils.getInstance().toTimeString(date.getTime());
        return dayFormats;
    }

    /**
     * Formats with pattern E, the default locale's short weekday name; any failure, including
     * malformed or null input, returns "-1".
     */
    public String getWeekDayName(String param) {
        SimpleDateFormat simpDate;
        Date date;
        String result = "-1";
        try {
            String pattern = "yyyy-MM-dd";
            simpDate = new SimpleDateFormat(pattern);
            date = simpDate.parse(param);
            SimpleDateFormat sdw = new SimpleDateFormat("E");
            result = sdw.format(date);
        } catch (Exception e) {
            System.out.println("错误!");
        }

        return result;
    }


    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
     * directly: a Wednesday gives 4 - 1 = 3, which selects "三". The check keeps the index at 0 or
     * above.
     */
    public String getChineseWeekDay(Date date) {
        String[] weeks = {"日", "一", "二", "三", "四", "五", "六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;  //DAY_OF_WEEK 以周日为1，减1后对应数组下标
        if (index < 0) {
            index = 0;
        }

        return weeks[index];
    }


    /**
     * Two-digit day of the current month in the default time zone.
     */
    public String getCurrentDay() {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        Date date = new Date();
        return format.format(date);
    }

    /**
     * 得到当前的日期，格式如：2019-03-28
     */
    public String getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return format.format(date);
    }

    /**
     * 得到当前的日期，格式如：2019年03月
     */
    public String getCurrentYearMonth() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        Date date = new Date();
        return format.format(date);
    }


    /**
     * Parses in the default time zone and returns epoch milliseconds; a parse failure returns 0.
     */
    public long parseTime(String timeString, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        Date date = null;
        try {
            date = sdf.parse(timeString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * The result has days × 18 items. For seven WeekInfo entries that is 126: the first seven are
     * the 6:00 slot of each day in list order, the next seven the 7:00 slots, and so on up to
     * 23:00.
     */
    public List<PublishInto> buildPublishItems(List<CourseInfo> infos, List<WeekInfo> moreInfos) {
        //总计整合的列表
        List<PublishInto> allLists = new ArrayList<>();


        for (int i = 0; i < moreInfos.size(); i++) {
            WeekInfo weekInfo = moreInfos.get(i);
            List<PublishInto> publishIntos = buildDayItems(weekInfo, infos);
            allLists.addAll(publishIntos);

        }

        //时间显示列表，从 6:00 ------> 23:00 ,18个小时
        List<String> times = new ArrayList<>();
        /**
         * 同一天显示的时间从6点开始，每天18个小时
         */
        final int ONE_DAY_SHOW_HOUR = 18;
        final int ONE_DAY_START_HOUR = 6;
        int start = ONE_DAY_START_HOUR;
        // Builds "6:00" through "23:00" without zero padding, matching the names buildDayItems
        // gives its slots, because filterByName compares them exactly.
        for (int i = 0; i < ONE_DAY_SHOW_HOUR; i++) {
            times.add(start + ":00");
            start++;
        }

        //最终的完整列表
        List<PublishInto> results = new ArrayList<>();

        /**
         * 过滤出指定时间的列表
         */
        for (String time : times) {
            // Each hour's matches keep the order of allLists, which follows the day order of
            // moreInfos.
            Collection<? extends PublishInto> publishIntos = filterByName(time, allLists);
            results.addAll(publishIntos);
        }


        return results;

    }

    /**
     * 每一天的时间列表数据聚集，
     *
     * @param info    某一天
     * @param courses 已有的课程
     */
    private List<PublishInto> buildDayItems(WeekInfo info, List<CourseInfo> courses) {


        List<PublishInto> results = new ArrayList<>();

        /**
         * 同一天显示的时间从6点开始到24点结束，每天18个小时，方便 6:00---7:00 是 6:00
         * 没有或最后晚上的 24:00 点，不要
         */
        final int ONE_DAY_SHOW_HOUR = 18;
        final int ONE_DAY_START_HOUR = 6;
        int start = ONE_DAY_START_HOUR;

        // The name stays unpadded for display and filtering, while padHour gives the parser a
        // two-digit hour: "7:00" becomes "07:00", so the parsed string is the date followed by "
        // 07:00:00".
        for (int j = 0; j < ONE_DAY_SHOW_HOUR; j++) {
            PublishInto publishInto = new PublishInto();
            publishInto.setDate(info.getDate());
            publishInto.setDay(info.getDay());
            publishInto.setMoon(info.getMoon());
            publishInto.setWeek(info.getWeek());
            publishInto.setName(start + ":00");


            String nameTemp = padHour(publishInto.getName());
            String dateTimeString = info.getDate() + " " + nameTemp + ":00";

            // A failed parse leaves the start at 0, and the end then becomes 59 minutes.
            long startTime = DateUtil.getInstance().parseTime(dateTimeString, "yyyy-MM-dd HH:mm:ss");
            publishInto.setStart_time(startTime);

            //结束时间为开始后59分钟
            long endTime = startTime + (59 * 60 * 1000);

            // End is start plus 3,540,000 ms (59 minutes), so the 6:00 slot ends at 6:59 and
            // consecutive slots do not overlap.
            publishInto.setEnd_time(endTime);

            if (null != courses) {
                for (CourseInfo courseInfo : courses) {
                    // Appending "000" turns a seconds value into milliseconds as text, e.g. "3600"
                    // becomes "3600000"; only an exact match with the slot start attaches a
                    // course, and the first match wins.
                    String starttime_temp = courseInfo.getStarttime() + "000";
                    long start_time = FileNameUtils.getInstance().parseLong(starttime_temp);
                    if (startTime == start_time) {
                        publishInto.setCourseInfo(courseInfo);
                        publishInto.setType(courseInfo.getType());
                        break;
                    }
                }
            }
            results.add(publishInto);
            start++;
        }

        return results;
    }

    /**
     * Only strings shorter than five characters get a leading zero: "9:00" becomes "09:00", while
     * "10:00" is left as it is.
     */
    private String padHour(String hour) {
        if ((hour.length() < 5)) {
            hour = "0" + hour;
        }
        return hour;
    }


    /**
     * Exact, case-sensitive name match; a null or empty list gives an empty result, and matches
     * keep their input order.
     */
    private Collection<? extends PublishInto> filterByName(String name, List<PublishInto> allLists) {
        List<PublishInto> results = new ArrayList<>();

        if (null != allLists && allLists.size() > 0) {
            for (int i = 0; i < allLists.size(); i++) {
                PublishInto publishInto = allLists.get(i);
                if (publishInto.getName().equals(name)) {
                    results.add(publishInto);
                }
            }
        }


        return results;
    }
}
