// Stand-in for the Herewhite whiteboard SDK's MemberState: this member's drawing tool, stroke
// colour (r, g, b) and stroke width.
package com.herewhite.sdk.domain;

public class MemberState {
    public void setCurrentApplianceName(String currentApplianceName) {
    }

    public void setStrokeColor(int[] strokeColor) {
    }

    public void setStrokeWidth(double strokeWidth) {
    }
}
