/*
 * Parses date strings into epoch milliseconds and formats millisecond values as relative Chinese
 * "time ago" text, yyyy-MM-dd dates, or durations. formatTimeAgo(String, String) chains
 * parseDateToMillis into formatTimeAgo(long), which falls back to formatDate once the gap reaches
 * a day. The three duration formatters split milliseconds the same way and return "00:00" outside
 * the range from zero to one day. formatDuration only delegates to FormatUtils. Every call creates
 * its own SimpleDateFormat or Formatter, so no formatter instance is shared between calls.
 */
package com.android.comlib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils
{
    private static volatile TimeUtils instance = null;

    public static synchronized TimeUtils getInstance()
    {
        synchronized (TimeUtils.class)
        {
            if(instance == null)
            {
                instance = new TimeUtils();
            }
        }
        return instance;
    }

    /**
     * 时间转换成long类型毫秒数
     * 时间为空时返回当前时间，解析失败时返回0
     */
    public long parseDateToMillis(String date, String formatStr)
    {
        // 0 doubles as the parse-failure marker that formatTimeAgo(String, String) checks.
        long millis = 0;
        if (TextUtils.isEmpty(date))
        {
            // 如果时间为空，则为当前时间
            millis = System.currentTimeMillis();
        }
        else
        {
            // The pattern is applied with the default locale and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);
            try
            {
                // 使用parse传入字符串构造Data类型的实例, 使用getTime方法获时间的long类型毫秒数
                millis = simpleDateFormat.parse(date).getTime();
            }
            catch (ParseException e)
            {
                // On a parse error, millis stays 0.
                e.printStackTrace();
            }
        }
        return millis;
    }

    /**
     * 多久前函数 1、不足1分钟，显示：“1分钟内” 2、不足1小时，显示：“30分钟前” 3、超过1小时，不足24小时，显示：“2小时前”
     * 4、超过24小时，显示日期：yyyy-MM-dd
     */
    public String formatTimeAgo(long millis)
    {
        String publishTimeText = null;
        // 如果是刚刚,1分钟内之内
        Calendar cal = Calendar.getInstance();
        // 当前系统时间距离1970年1月1日0点的毫秒数
        long timeDiff = cal.getTimeInMillis() - millis;
        // Thresholds use integer division. A 125000 ms gap is 125 s, which is 2 minutes, so the
        // result is "2分钟前". A future time gives a negative gap and also lands in "1分钟内".
        if (timeDiff / 1000 < 60)
        {
            // 1分钟内
            publishTimeText = "1分钟内";
        }
        else if (timeDiff / 1000 / 60 < 60)
        {
            // 1小时内
            publishTimeText = timeDiff / 1000 / 60 + "分钟前";
        }
        else if ((timeDiff / 1000 / 60 / 60) < 24)
        {
            // 24小时内
            publishTimeText = timeDiff / 1000 / 60 / 60 + "小时前";
        }
        else
        {
            // 超过24小时
            publishTimeText = formatDate(millis);
        }
        return publishTimeText;
    }

    /**
     * 格式化时间 yyyy-MM-dd
     */
    public String formatDate(long millis)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // DateFormat accepts a Long here and formats it as that instant.
        return simpleDateFormat.format(millis);
    }

    /**
     * 格式化时间 多久前
     * 若解析得到的毫秒数不大于0则返回"未知"
     */
    public String formatTimeAgo(String publishTimeText, String formatStr)
    {
        String showTimeText = "未知";
        long millis = parseDateToMillis(publishTimeText, formatStr);

        // A failed parse (0) gives "未知", and so does any time at or before the epoch. An empty
        // string parses to now and shows "1分钟内".
        if (millis > 0)
        {
            showTimeText = formatTimeAgo(millis);
        }
        return showTimeText;
    }

    /**
     * 获取当前日期的日
     */
    public String formatDayOfMonth()
    {
        // Two-digit day of month in the default zone, for example "05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 格式化时长，显示“XX分钟XX秒”
     */
    public String formatDurationChinese(long ms)
    {
        String playDuration;
        // Zero, negative, and full-day or longer durations all collapse to "00:00", even in this
        // Chinese-unit format.
        if (ms <= 0 || ms >= 24 * 60 * 60 * 1000)
        {
            return "00:00";
        }

        // Example: 3725000 ms is 3725 s, which splits into 1 hour, 2 minutes and 5 seconds.
        long totalSeconds = ms / 1000;
        int seconds = (int) totalSeconds % 60;
        int minutes = (int) (totalSeconds / 60 % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0)
        {
            // The example gives "1小时02分钟05秒"; hours are not padded, minutes and seconds are.
            playDuration = formatter.format("%d小时%02d分钟%02d秒", hours, minutes, seconds).toString();
        }
        else
        {
            // Under an hour, the hours part is dropped, as in "02分钟05秒".
            playDuration = formatter.format("%02d分钟%02d秒", minutes, seconds).toString();
        }
        return playDuration;
    }

    /**
     * 格式化时长，显示“XX分XX秒”
     */
    public String formatDurationChineseShort(long ms)
    {
        String playDuration;
        if (ms <= 0 || ms >= 24 * 60 * 60 * 1000)
        {
            return "00:00";
        }

        long totalSeconds = ms / 1000;
        int seconds = (int) totalSeconds % 60;
        int minutes = (int) (totalSeconds / 60 % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0)
        {
            // Same split as formatDurationChinese, but with the shorter 分 unit, as in "1小时02分05秒".
            playDuration = formatter.format("%d小时%02d分%02d秒", hours, minutes, seconds).toString();
        }
        else
        {
            playDuration = formatter.format("%02d分%02d秒", minutes, seconds).toString();
        }
        return playDuration;
    }

    /**
     * 将毫秒转换为'00:00格式'或'00:00:00格式 ==定时器时间格式化
     */
    public String formatDurationClock(long ms)
    {
        String playDuration;
        if (ms <= 0 || ms >= 24 * 60 * 60 * 1000)
        {
            return "00:00";
        }

        long totalSeconds = ms / 1000;
        int seconds = (int) totalSeconds % 60;
        int minutes = (int) (totalSeconds / 60 % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0)
        {
            // The example gives "1:02:05"; under an hour it becomes "02:05".
            playDuration = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        else
        {
            playDuration = formatter.format("%02d:%02d", minutes, seconds).toString();
        }
        return playDuration;
    }

    /**
     * mm:ss or hh:mm:ss, as FormatUtils.formatDuration.
     */
    public String formatDuration(long ms)
    {
        // Only delegates, so its output is whatever FormatUtils produces.
        return FormatUtils.getInstance().formatDuration(ms);
    }
}
