/*
 * The two action ids of one split button, for its left and right halves.
 */
package com.nd.android.abook.threepigs.actionview.bean;

/**
 * 每个物体触发对应的事件的Id
 */
public class ActionIds {
    public int left, right;
}
