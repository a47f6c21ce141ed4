// Stand-in for the youth Banner library's BannerConfig: the indicator positions that
// Banner.setIndicatorGravity takes (callers also pass the values 6 and 7 directly).
package com.youth.banner;

public class BannerConfig {
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
