/*
 * Shows the book's page template full screen. Its BookContentView is rebuilt on every resume, so
 * the stored book prefix is read again each time the screen returns. BookGalleryActivity sets
 * Global.START_PAGE before it starts this screen, and onDestroy puts it back to 0.
 */
package com.nd.android.abook.threepigs.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.view.BookContentView;

public class BookContextActivity extends Activity {	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	fullScreen();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Content is built here rather than in onCreate, so each resume replaces the whole view
		// tree with a fresh BookContentView.
		populateContent();
	}

	private void populateContent() {
		SharedPreferences preferences = getSharedPreferences("abook", MODE_PRIVATE);
  		Global.BOOK = preferences.getString("thebook", "");
		FrameLayout layout = new FrameLayout(this);
		BookContentView bookcontentView = new BookContentView(this, "com.nd.android.abook.threepigs/res/" + Global.BOOK + "templeate_for_Android.xml");
		layout.addView(bookcontentView);
		setContentView(layout);
	}
	
	private void fullScreen() {
        //全屏,去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Global.START_PAGE = 0;
	}
	
}
