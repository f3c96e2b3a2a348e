/*
 * Opens the bookshelf screen: it turns on full-screen mode without a title bar, then sets a
 * FrameLayout holding one BookShelfContentView as the whole content.
 */
package com.nd.android.abook.threepigs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.android.abook.threepigs.actionview.view.BookShelfContentView;
import com.nd.android.abook.threepigs.actionview.view.ContentView;

public class BookShelfActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Called before populateContent because requestWindowFeature has to come before
    	// setContentView.
    	fullScreen();
    	populateContent();
    }

	private void populateContent() {
    	FrameLayout layout = new FrameLayout(this);
    	// The view is held through its ContentView type, so this method relies only on that base
    	// type.
    	ContentView contentview = new BookShelfContentView(this);
    	layout.addView(contentview);
    	setContentView(layout);
	}
	
	private void fullScreen() {
        //全屏,去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
