// Stand-in for the Herewhite whiteboard SDK's WhiteSdkConfiguration: device type and zoom limits.
package com.herewhite.sdk;

import com.herewhite.sdk.domain.DeviceType;

public class WhiteSdkConfiguration {
    public WhiteSdkConfiguration(DeviceType deviceType, double zoomMaxScale, double zoomMinScale) {
    }
}
