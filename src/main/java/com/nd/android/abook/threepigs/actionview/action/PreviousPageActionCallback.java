/*
 * Page-back action: action() first calls onClick on the given FrameDrawable, then asks the
 * ContentView for the previous page. actionId returns 0 rather than a Global id.
 */
package com.nd.android.abook.threepigs.actionview.action;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.actionview.view.ContentView;

/**
 * 上一页
 * 
 * 
 */
public class PreviousPageActionCallback implements ActionCallBack {
    private ContentView view;
    private FrameDrawable frame;

    public PreviousPageActionCallback(ContentView view, FrameDrawable frame) {
        this.view = view;
        this.frame = frame;
    }

    @Override
    public int actionId() {
        return 0;
    }

    @Override
    public void action() {
        frame.onClick();
        view.previousPage();
    }
}
