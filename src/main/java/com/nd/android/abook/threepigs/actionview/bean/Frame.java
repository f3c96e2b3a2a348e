/*
 * Mutable record for one page element. Its type decides which fields PageContentHost reads, for
 * example framesName for buttons, aFrameName for single images, ids for split buttons and
 * clickRegion for gone animations.
 */
package com.nd.android.abook.threepigs.actionview.bean;

public final class Frame {
    public float X, Y;
    public int type;
    public int actionId;
    public int duration;

    /**
     * 语言
     */
    public String language;

    public float offX = 0, offY = 0;//控制下背景的位置的一些偏移量
    public int time = 0;//显示文字的时间

    public int bmseriesLen = -1;
    public String bmseriesName = null;
    public String aFrameName = null;
    public String soundPath = null;
    public String[] framesName = null;

    /**
     * 点击的边界
     */
    public ClickRegion clickRegion = null;

    /**
     * 每个物体触发对应的事件的Id
     */
    public ActionIds ids = null;

    /**
     * 动画帧的速度
     */
    public int velocity;

    /**
     * 移动的距离
     */
    public float target;

}
