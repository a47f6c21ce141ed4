package com.android.comlib.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The time, duration and value rules that the screens format their texts with. */
@RunWith(RobolectricTestRunner.class)
public class ComlibRulesTest {

    @Test
    public void durationsFormatInTheirThreeForms() {
        TimeUtils time = TimeUtils.getInstance();
        assertEquals("1小时02分钟05秒", time.formatDurationChinese(3725000));
        assertEquals("01分05秒", time.formatDurationChineseShort(65000));
        assertEquals("1:02:05", time.formatDurationClock(3725000));
        assertEquals("02:05", time.formatDurationClock(125000));
        assertEquals("00:00", time.formatDurationClock(0));
        assertEquals("00:00", time.formatDurationClock(24 * 60 * 60 * 1000));
    }

    @Test
    public void timeAgoBands() {
        TimeUtils time = TimeUtils.getInstance();
        long now = System.currentTimeMillis();
        assertEquals("1分钟内", time.formatTimeAgo(now - 30000));
        assertEquals("5分钟前", time.formatTimeAgo(now - 5 * 60000 - 1000));
        assertEquals("3小时前", time.formatTimeAgo(now - 3 * 3600000 - 1000));
        assertEquals(time.formatDate(now - 48 * 3600000L), time.formatTimeAgo(now - 48 * 3600000L));
        assertEquals("未知", time.formatTimeAgo("not a date", "yyyy-MM-dd"));
    }

    @Test
    public void valuesParseWithTheirDefaults() {
        ValueParser parser = ValueParser.getInstance();
        assertEquals(12, parser.getInt("12"));
        assertEquals(7, parser.getInt("12a", 7));
        assertEquals(7, parser.getInt("3000000000", 7));
        assertTrue(parser.getBoolean("1"));
        assertFalse(parser.getBoolean("FALSE", true));
        assertTrue(parser.getBoolean("yes", true));
    }
}
