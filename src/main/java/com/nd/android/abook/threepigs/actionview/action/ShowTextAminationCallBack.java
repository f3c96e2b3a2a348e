/*
 * Action callback that asks the given BookContentView to show its text. Its actionId returns 0.
 */
package com.nd.android.abook.threepigs.actionview.action;

import com.nd.android.abook.threepigs.actionview.view.BookContentView;

/**
 * 显示文字
 * 
 * 
 */
public class ShowTextAminationCallBack implements ActionCallBack {
    private BookContentView view;

    public ShowTextAminationCallBack(BookContentView view) {
        this.view = view;
    }

    @Override
    public int actionId() {
        return 0;
    }

    @Override
    public void action() {
        view.showText();
    }

}
