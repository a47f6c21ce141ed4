/*
 * Collects stateless string, date, size and hash helpers behind a lazily created shared instance.
 * The date helpers build a new SimpleDateFormat on each call from one of three fixed patterns,
 * while getCurrentTime reuses the shared timeFormat field instead. The tag-extraction methods and
 * measureTextWidth do their empty checks through isEmptyOrNullString, so the literal text "null"
 * in any letter case counts as empty there. Size formatting compares against binary multiples of
 * 1024 held in instance fields. No method requires another to be called first.
 */
package com.android.comlib.utils;

import android.text.TextPaint;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class FormatUtils {
    public final String empty = "";
    private final String datePattern = "yyyy-MM-dd";
    private final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private final String fileTimePattern = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Set only by getInstance; the public constructor still allows separate instances, which
     * behave the same since every field is fixed at construction.
     */
    private static volatile FormatUtils instance = null;

    /**
     * Binary unit thresholds: kilo is 1024, mega 1,048,576 and giga 1,073,741,824, held as doubles
     * so the divisions in formatFileSize keep their fractions.
     */
    private final double kilo = 1024;
    private final double mega = kilo * kilo;
    private final double giga = kilo * mega;

    /**
     * Uses the device default locale and time zone, and is shared by every getCurrentTime call on
     * this instance.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public FormatUtils() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still produce a single instance.
     */
    public static synchronized FormatUtils getInstance() {
        if (instance == null) {
            instance = new FormatUtils();
        }

        return instance;
    }

    public String getCurrentTime() {
        return timeFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Returns a space for null or empty input without reading any index; for other strings index
     * must lie in 0..length-1, as charAt enforces.
     */
    public char charAtSafe(String s, int index) {
        if (s == null || s.length() <= 0) {
            return ' ';
        }
        return s.charAt(index);
    }

    /**
     * Pads the measured width of the trimmed text by a tenth of the text size truncated to int;
     * for example, textSize 25 adds 2 to the measureText result. Null, empty or "null" text gives
     * 0.
     */
    public float measureTextWidth(String text, float textSize) {
        float width;
        if (isEmptyOrNullString(text)) {
            width = 0;
        } else {
            TextPaint tp = new TextPaint();
            tp.setTextSize(textSize);
            String onlyText = text.trim();
            width = (int) (textSize * .1) + tp.measureText(onlyText) ;
        }

        return width;
    }

    /**
     * A new formatter is built per call, so callers never share formatter state; pattern must be
     * valid SimpleDateFormat syntax.
     */
    public String formatDate(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    public String formatMillis(long millis, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date(millis);

        return simpleDateFormat.format(date);
    }

    public String formatDate(Date date) {
        return formatDate(date, datePattern);
    }

    public String formatMillisAsDate(long millis) {
        Date date = new Date(millis);
        return formatDate(date, datePattern);
    }

    public String getDate() {
        Date now = new Date();
        return formatDate(now, datePattern);
    }

    /**
     * Dashes replace the space and colons of dateTimePattern, so the result can sit inside a file
     * name.
     */
    public String getFileTimestamp() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat(fileTimePattern);
        return df.format(now);
    }

    public String getDateTime() {
        Date now = new Date();
        return formatDate(now, dateTimePattern);
    }

    public String formatDateTime(Date date) {
        return formatDate(date, dateTimePattern);
    }

    public String formatDateTimeMillis(long millis) {
        Date date = new Date(millis);
        return formatDate(date, dateTimePattern);
    }

    /**
     * Takes the current instant and formats it in the requested zone, so near midnight the result
     * can differ from getDate. TimeZone.getTimeZone returns GMT for an unknown id, so such an id
     * yields the GMT date.
     */
    public String getDateInTimeZone(String timeZoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        long millis = calendar.getTimeInMillis();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        return simpleDateFormat.format(new Date(millis));
    }

    /**
     * Appends the separator after every element and then removes the last one; for example, [a, b]
     * with "," builds "a,b," and trims it to "a,b". Null elements are appended as "null".
     */
    public String join(ArrayList<String> list, String separator) {
        StringBuffer sb = new StringBuffer();

        if (list != null && list.size() > 0) {
            for (String string : list) {
                sb.append(string);
                sb.append(separator);
            }

            // This removes the whole trailing separator.
            sb.delete(sb.length() - separator.length(), sb.length());
        }

        return sb.toString();
    }

    /**
     * With no elements the buffer stays empty, and the length check skips a delete that would
     * otherwise start at a negative index.
     */
    public String join(Iterator<String> iterator, String separator) {
        StringBuffer sb = new StringBuffer();

        if (iterator != null) {
            while (iterator.hasNext()) {
                sb.append(iterator.next());
                sb.append(separator);
            }

            if (sb.length() > 0)
                sb.delete(sb.length() - separator.length(), sb.length());
        }

        return sb.toString();
    }

    /**
     * Whitespace-only strings count as valid here, unlike isBlank.
     */
    public boolean isEmptyOrNullString(String str) {
        return str == null || str.length() == 0 || str.equalsIgnoreCase("null");
    }

    public boolean isValid(String str) {
        return !isEmptyOrNullString(str);
    }

    public String trimOrEmpty(String str) {
        if (str == null)
            return "";

        return str.trim();
    }

    /**
     * 毫秒转时间字符串
     *
     * @param mills
     * @return string format: mm:ss/hh:mm:ss, 90000 => 01:30, 3690000 => 01:01:30
     */
    public String formatDuration(long mills) {
        // Partial seconds are truncated, so 1999 ms shows as 00:01. Hours do not wrap at 24; for
        // example, 90000000 ms is 90000 s, giving 25:00:00.
        int totalSeconds = (int) (mills / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Whole hours are dropped because mins wraps at 60; for example, 3725 seconds shows as 02:05.
     */
    public String formatSeconds(int seconds) {
        int secs = seconds % 60;
        int mins = seconds / 60 % 60;
        return String.format("%02d:%02d", mins, secs);
    }

    /**
     * Uses the smallest unit whose threshold the size stays under; for example, 1536 is below
     * mega, so 1536/1024 gives "1.5KB". Byte counts print as whole numbers, and %.1f follows the
     * default locale's decimal mark.
     */
    public String formatFileSize(long fileS) {
        String fileSizeString;

        if (fileS < kilo) {
            fileSizeString = fileS + "B";
        } else if (fileS < mega) {
            fileSizeString = String.format("%.1f", fileS / kilo) + "KB";
        } else if (fileS < giga) {
            fileSizeString = String.format("%.1f", fileS / mega) + "MB";
        } else {
            fileSizeString = String.format("%.1f", fileS / giga) + "GB";
        }

        return fileSizeString;
    }

    /**
     * @param strToNarrow, String to narrow;
     * @param stFirtTag,   start tag;
     * @param stLastTag,   end tag;
     * @return the text between the tags, or an empty string if the end tag is not found
     */
    public String extractBetween(String strToNarrow, String stFirtTag,
                                 String stLastTag) {
        int iterBegin;
        int iterEnd;
        // Read before any check, so stFirtTag must be non-null. An empty start tag leaves
        // iterBegin at 0, and the extraction starts at the beginning of the string.
        int BLen = stFirtTag.length();

        iterBegin = 0;
        if (!getInstance().isEmptyOrNullString(stFirtTag)) {
            iterBegin = strToNarrow.indexOf(stFirtTag);
        }

        if (iterBegin > -1) {
            iterEnd = -1;
            if (!getInstance().isEmptyOrNullString(stLastTag)) {
                // The end search starts after the whole start tag; for example, "<a>x</a>" with
                // "<a>" and "</a>" finds the start at 0, searches from 3, finds the end at 4 and
                // returns "x".
                iterEnd = strToNarrow.indexOf(stLastTag, iterBegin + BLen);
            }

            if (iterEnd > -1) {
                return strToNarrow.substring(stFirtTag.length() + iterBegin, iterEnd);
            }
        }

        // Reached when the start tag is not found, or the end tag is not found, empty or "null".
        return "";
    }

    /**
     * Extracts the text after the start tag, up to the end tag if it is found.
     *
     * @param strToNarrow, String to narrow;
     * @param stFirtTag,   start tag;
     * @param stLastTag,   end tag;
     * @param sResult,     returned when the start tag is not found;
     * @return the extracted text, or sResult
     */
    public String extractBetweenOrKeep(String strToNarrow, String stFirtTag,
                                       String stLastTag, String sResult) {
        int iterBegin;
        int iterEnd;
        int BLen = stFirtTag.length();

        iterBegin = 0;
        if (!getInstance().isEmptyOrNullString(stFirtTag)) {
            iterBegin = strToNarrow.indexOf(stFirtTag);
        }

        if (iterBegin > -1) {
            iterEnd = -1;
            if (!getInstance().isEmptyOrNullString(stLastTag)) {
                iterEnd = strToNarrow.indexOf(stLastTag, iterBegin + BLen);
            }

            if (iterEnd > -1) {
                sResult = strToNarrow.substring(stFirtTag.length() + iterBegin, iterEnd);
            } else {
                // With no usable end tag the rest after the start tag is returned; for example,
                // "key=value" with "key=" and ";" gives "value".
                sResult = strToNarrow.substring(stFirtTag.length() + iterBegin);
            }
        }

        // sResult comes back unchanged only when the start tag is not found.
        return sResult;
    }

    public String extractBetweenOrEmpty(String strToNarrow, String stFirtTag, String stLastTag) {
        // Passes an empty default, so a missing start tag gives ""; unlike extractBetween, a
        // missing end tag still returns the tail.
        return extractBetweenOrKeep(strToNarrow, stFirtTag, stLastTag, "");
    }

    /**
     * Concatenate the given strings. Nulls are silently ignored. If all strings
     * are null, an empty string is returned.
     *
     * @param strings Strings to concatenate, or null.
     * @return Concatenated string, never null.
     */
    public String concat(String... strings) {
        StringBuffer s = new StringBuffer();
        if (strings != null) {
            for (String item : strings) {
                if (item != null) {
                    s.append(item);
                }
            }
        }
        return s.toString();
    }

    /**
     * Returns the string, or the empty string if null.
     *
     * @param string String or null.
     * @return Non-null string.
     */
    public String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }

    /**
     * null-safe string equals;
     */
    public boolean equals(String str1, String str2) {
        // Identical references, including two nulls, match at once. A null first argument is then
        // compared as "", so equals(null, "") is true, while a non-null first argument uses
        // String.equals, which returns false for a null second argument.
        if (str1 == str2) {
            return true;
        }

        if (str1 == null) {
            str1 = "";
        }

        return str1.equals(str2);
    }

    /**
     * Returns whether a string is null, empty, or contains only spaces.
     *
     * @param string String or null.
     * @return Whether the string is blank.
     */
    public boolean isBlank(String string) {
        return string == null || string.trim().length() == 0;
    }

    public String joinObjects(Object[] objects, String separator) {
        StringBuffer sb = new StringBuffer();

        boolean hasContent = false;
        // The separator is prepended to every element after the first, so nothing needs trimming;
        // null elements print as "null", but the array itself must be non-null.
        for (Object obj : objects) {
            if (!hasContent) {
                sb.append(obj);
                hasContent = true;
            } else {
                sb.append(separator + obj);
            }
        }

        return sb.toString();
    }

    /**
     * Hashes the UTF-8 bytes of message, which must be non-null, into 32 lowercase hex characters,
     * and returns null if either checked exception is caught.
     */
    public String md5Hex(String message) {
        String str = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md5.digest(message.getBytes("UTF-8"));

            StringBuilder hexValue = new StringBuilder(md5Bytes.length * 2);
            for (byte b : md5Bytes) {
                // Masking turns negative bytes into 0..255, so -1 becomes 255 and prints ff;
                // values below 0x10 get a leading zero, so 10 prints 0a, not a.
                final int octet = ((int) b) & 0xff;
                if (octet < 0x10) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(octet));
            }

            str = hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }
}
