/*
 * Simple string checks. Two of them run a regex match over the whole string, compiling the pattern
 * on each call. The others are null-or-empty, containment and equality helpers. All are reached
 * through one lazily created shared instance.
 */
package com.android.comlib.utils;

import java.util.regex.Pattern;

public class RegexUtil {
    private static volatile RegexUtil instance = null;

    /**
     * The star allows zero characters, so isAlphanumeric("") is true.
     */
    private final String alphanumericPattern = "[A-Za-z0-9]*";
    /**
     * This matches "12", "1.5", ".5", "5." and "." and the empty string, but not "-1" or "1.2.3",
     * because matches() requires the whole string to fit.
     */
    private final String numericPattern = "\\d*\\.{0,1}\\d*";

    public static synchronized RegexUtil getInstance() {
        synchronized (RegexUtil.class) {
            if (instance == null) {
                instance = new RegexUtil();
            }
        }
        return instance;
    }

    public boolean isAlphanumeric(String str) {
        return Pattern.compile(alphanumericPattern).matcher(str).matches();
    }

    public boolean isNumeric(String str) {
        return Pattern.compile(numericPattern).matcher(str).matches();
    }

    public boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public boolean isEmptyObject(Object obj) {
        return obj == null || obj.toString().length() == 0;
    }

    /**
     * Returns true for a null or empty argument list, or as soon as any element is null or empty.
     * It returns false only when every element has at least one character.
     */
    public boolean isAnyEmpty(String... strings) {
        boolean result = true;
        if (strings == null || strings.length == 0) {
            return result;
        }
        for (String s : strings) {
            if (s == null || s.length() == 0) {
                return result;
            }
        }
        return false;
    }

    public boolean contains(String str, String contains) {
        // A null or empty str gives false before indexOf is reached.
        return isEmpty(str) ? false : str.indexOf(contains) > -1;
    }

    public boolean containsIgnoreCase(String str, String contains) {
        return isEmpty(str) ? false : str.toLowerCase().indexOf(contains.toLowerCase()) > -1;
    }

    public boolean equals(String str1, String str2) {
        // The same reference, including two nulls, gives true. A null str1 is compared as "", so
        // equals(null, "") is true while equals("", null) is false.
        return str1 == str2 ? true : (str1 == null ? "" : str1).equals(str2);
    }
}
