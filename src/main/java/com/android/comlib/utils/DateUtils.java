package com.android.comlib.utils;

/**
 * Dates as text.
 */
public class DateUtils {

    private static volatile DateUtils instance;

    public static DateUtils getInstance() {
        if (instance == null) {
            synchronized (DateUtils.class) {
                if (instance == null) {
                    instance = new DateUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Epoch milliseconds given as text, in the pattern, e.g. ("1700000000000", "MM月dd日") gives
     * "11月15日" (local time zone); unparsable text counts as 0.
     */
    public String formatDate(String millis, String pattern) {
        return FormatUtils.getInstance().formatMillis(ValueParser.getInstance().getLong(millis), pattern);
    }
}
