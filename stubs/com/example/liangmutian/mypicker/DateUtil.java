// Stand-in for the MyPicker library's DateUtil: today's year and date, and a "yyyy-MM-dd" string
// split into [year, month, day] (today's date when the string cannot be read).
package com.example.liangmutian.mypicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** [year, month (1-12), day] of a "yyyy-MM-dd" string. */
    public static List<Integer> getDateForString(String date) {
        List<Integer> parts = new ArrayList<>();
        try {
            String[] fields = date.trim().split("-");
            if (fields.length == 3) {
                for (String field : fields) {
                    parts.add(Integer.parseInt(field.trim()));
                }
                return parts;
            }
        } catch (RuntimeException e) {
            // unreadable: today's date below
        }
        parts.clear();
        Calendar today = Calendar.getInstance();
        parts.add(today.get(Calendar.YEAR));
        parts.add(today.get(Calendar.MONTH) + 1);
        parts.add(today.get(Calendar.DAY_OF_MONTH));
        return parts;
    }
}
