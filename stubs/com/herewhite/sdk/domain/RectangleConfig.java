// Stand-in for the Herewhite whiteboard SDK's RectangleConfig: the area the camera is fitted to.
package com.herewhite.sdk.domain;

public class RectangleConfig {
    private final double width;
    private final double height;

    public RectangleConfig(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
