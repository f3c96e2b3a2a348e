/*
 * Rectangle used as a tap area, given by two corners: (topX, topY) and (rightX, rightY).
 * getScalableRegion only wraps the constructor, so callers scale the coordinates before passing
 * them in.
 */
package com.nd.android.abook.threepigs.actionview.bean;

/**
 * 点击事件的边界，每个事件都有一个点击区域。
 * 
 * 
 */
public class ClickRegion {
    public float topX, topY, rightX, rightY;

    public ClickRegion() {

    }

    public ClickRegion(float topX, float topY, float rightX, float rightY) {
        this.topX = topX;
        this.topY = topY;
        this.rightX = rightX;
        this.rightY = rightY;
    }

    /**
     * 返回点击区域
     */
    public static ClickRegion getScalableRegion(float topX, float topY,
            float rightX, float rightY) {
        return new ClickRegion(topX, topY, rightX, rightY);
    }
}
