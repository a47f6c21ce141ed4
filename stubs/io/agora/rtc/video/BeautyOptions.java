// Stand-in for Agora RTC's BeautyOptions (accepted by the engine, no image processing).
package io.agora.rtc.video;

public class BeautyOptions {
    public static final int LIGHTENING_CONTRAST_NORMAL = 1;

    public BeautyOptions(int contrastLevel, float lightening, float smoothness, float redness) {
    }
}
