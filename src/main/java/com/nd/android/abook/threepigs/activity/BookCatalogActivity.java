/*
 * Shows a book's catalog full screen: onCreate hides the title bar, then builds one
 * BookContentView from an XML path made of the stored book prefix and a fixed catalog file name.
 * Each time the screen resumes, it calls release on the shared SoundPoolManage instance.
 */
package com.nd.android.abook.threepigs.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.media.SoundPoolManage;
import com.nd.android.abook.threepigs.actionview.view.BookContentView;

public class BookCatalogActivity extends Activity {	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// fullScreen must run before populateContent calls setContentView, because Android rejects
    	// requestWindowFeature once content has been set.
    	fullScreen();
    	populateContent();
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		SoundPoolManage.getInstance().release();
	}

	private void populateContent() {
    	SharedPreferences preferences = getSharedPreferences("abook", MODE_PRIVATE);
  		// The stored prefix goes into Global.BOOK, where other screens such as BookGalleryActivity
  		// also read it.
  		Global.BOOK = preferences.getString("thebook", "");
    	FrameLayout layout = new FrameLayout(this);
    	BookContentView bookcontentView = new BookContentView(this, "com.nd.android.abook.threepigs/res/" + Global.BOOK + "catalog_for_Android.xml");
    	layout.addView(bookcontentView);
    	setContentView(layout);
    			
	}
	
	private void fullScreen() {
        //全屏,去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
