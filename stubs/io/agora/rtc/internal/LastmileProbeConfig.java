// Stand-in for Agora RTC's LastmileProbeConfig: what RtcEngine.startLastmileProbeTest should probe.
package io.agora.rtc.internal;

public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
