/*
 * Converts strings into primitives, colors and pixel sizes, returning caller-supplied defaults
 * instead of throwing. Each getter first asks RegexUtil whether the text is empty and, if so,
 * returns the default. A parse failure also falls back to the default. The toString overloads turn
 * empty values into "", and the dip and sp helpers convert units with the current display metrics.
 */
package com.android.comlib.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * 类型转换工具类
 */
public class ValueParser
{
    private static volatile ValueParser instance = null;

    public static synchronized ValueParser getInstance()
    {
        synchronized (ValueParser.class)
        {
            if(instance == null)
            {
                instance = new ValueParser();
            }
        }
        return instance;
    }

    private final String EMPTY_STRING = "";

    public String toString(String str)
    {
        // Whatever RegexUtil counts as empty becomes "", and anything else is returned as given.
        return RegexUtil.getInstance().isEmpty(str) ? EMPTY_STRING : str;
    }

    public String toString(Object value)
    {
        // value.toString() is only reached when RegexUtil does not report the object as empty.
        return RegexUtil.getInstance().isEmptyObject(value) ? EMPTY_STRING : value.toString();
    }

    public int getInt(String str)
    {
        return this.getInt(str, 0);
    }

    public int getInt(String str, int def)
    {
        if(RegexUtil.getInstance().isEmpty(str))
        {
            return def;
        }
        // ret keeps def when parsing fails. For example, "12a" or the overflowing "2147483648"
        // with def 5 both return 5.
        int ret = def;
        try
        {
            ret = Integer.parseInt(str);
        }
        catch (NumberFormatException e)
        {
        }
        return ret;
    }

    public boolean getBoolean(String str)
    {
        return this.getBoolean(str, false);
    }

    public boolean getBoolean(String str, boolean def)
    {
        if(RegexUtil.getInstance().isEmpty(str))
        {
            return def;
        }

        boolean ret = def;
        // Only "true"/"false" (any case) and "1"/"0" are recognised, so "yes" returns def.
        if("false".equalsIgnoreCase(str) || "0".equals(str))
        {
            ret = false;
        }
        else if("true".equalsIgnoreCase(str) || "1".equals(str))
        {
            ret = true;
        }
        return ret;
    }

    public float getFloat(String str)
    {
        return this.getFloat(str, 0f);
    }

    public float getFloat(String str, float def)
    {
        if(RegexUtil.getInstance().isEmpty(str))
        {
            return def;
        }
        // Unparseable text leaves the default untouched.
        float ret = def;
        try
        {
            ret = Float.parseFloat(str);
        }
        catch (NumberFormatException e)
        {
        }
        return ret;
    }

    public long getLong(String str)
    {
        return this.getLong(str, 0);
    }

    public long getLong(String str, long def)
    {
        if(RegexUtil.getInstance().isEmpty(str))
        {
            return def;
        }
        // Text outside the long range also fails to parse and returns def.
        long ret = def;
        try
        {
            ret = Long.parseLong(str);
        }
        catch (NumberFormatException e)
        {
        }
        return ret;
    }

    public short getShort(String str)
    {
        return this.getShort(str, (short)0);
    }

    public short getShort(String str, short def)
    {
        if(RegexUtil.getInstance().isEmpty(str))
        {
            return def;
        }
        // Values outside the short range, such as "40000", throw and return def.
        short ret = def;
        try
        {
            ret = Short.parseShort(str);
        }
        catch (NumberFormatException e)
        {
        }
        return ret;
    }

    public int getColor(String colorStr, int defaultColor)
    {
        if(RegexUtil.getInstance().isEmpty(colorStr))
        {
            return defaultColor;
        }
        int ret = defaultColor;
        try
        {
            // parseColor accepts #RRGGBB, #AARRGGBB or a color name and throws otherwise, which
            // leaves defaultColor.
            ret = Color.parseColor(colorStr);
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    public int dipToPx(Context context, float dip)
    {
        // The result is truncated, not rounded: 3 dip at density 1.5 is 4.5, which returns 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public int spToPx(Context context, float sp)
    {
        // sp uses scaledDensity, so the result follows the user's font size setting.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
