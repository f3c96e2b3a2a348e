/*
 * Action callback that asks the given BookContentView to hide its text. Its actionId returns 0.
 */
package com.nd.android.abook.threepigs.actionview.action;

import com.nd.android.abook.threepigs.actionview.view.BookContentView;

/**
 * 隐藏文字
 * 
 */
public class HideTextAminationCallBack implements ActionCallBack {
    private BookContentView view;

    public HideTextAminationCallBack(BookContentView view) {
        this.view = view;
    }

    @Override
    public int actionId() {
        return 0;
    }

    @Override
    public void action() {
        view.hideText();
    }
}
