/*
 * Starts the app. onCreate resets the shared Global playback flags and context, switches to full
 * screen, records the screen size and scale factors, and saves the current music stream volume. It
 * then shows a loading BookContentView, with a GotoShelfCallBack added as that view's next-page
 * callback. These steps write Global fields that later screens and drawables read, such as the
 * book scale factors used by AminationStayFrameDrawable.
 */
package com.nd.android.abook.threepigs.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.action.GotoShelfCallBack;
import com.nd.android.abook.threepigs.actionview.view.BookContentView;

public class LuancherActivity extends Activity {	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        standard();
    	fullScreen();
    	// fixsize runs before populateContent so the Global scale factors are already set when the
    	// loading view is built.
    	fixsize();
    	adjustStreamVolume();
    	populateContent();
    }
	
	private void standard() {
		Global.autoRead = true;
		Global.autoFlip = true;
		Global.sound = true;
		
		// The activity itself is stored as the global Context.
		Global.gContext = this;
	}
    
    private void adjustStreamVolume() {
    	AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		Global.STREAMVOLUME = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
    
	private void populateContent() {
		FrameLayout layout = new FrameLayout(this);
		BookContentView bookcontentView = new BookContentView(this, "com.nd.android.abook.threepigs/res/"+"loading/content.xml");
		
		GotoShelfCallBack callback = new GotoShelfCallBack(this);
		bookcontentView.addNextpageCallback(callback);
		
		layout.addView(bookcontentView);
		
		setContentView(layout);		
	}

	private void fixsize() {
		DisplayMetrics dm = new DisplayMetrics();
        WindowManager win = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        win.getDefaultDisplay().getMetrics(dm);
        Global.WIDTH = dm.widthPixels;
        Global.HEIGHT = dm.heightPixels;
        Log.w("com.nd.android.abook.threepigs", String.valueOf(dm.widthPixels));
        Log.w("com.nd.android.abook.threepigs", String.valueOf(dm.heightPixels));
        // Each factor is a screen dimension divided by a reference background size from Global;
        // for example, a 1280-pixel width over a 640 reference gives 2.
        Global.SCALEWIDTH_LOADING = Global.WIDTH / Global.BG_LOADING_WIDTH;
        Global.SCALEWIDTH_OTHER = Global.WIDTH / Global.BG_OTHER_WIDTH;
        Global.SCALEHEIGHT = Global.HEIGHT / Global.BG_HEIGHT;
    	Global.SCALEWIDTH_BOOK = Global.WIDTH / Global.BG_BOOK_WIDTH;
    	Global.SCALEHEIGHT_BOOK = Global.HEIGHT / Global.BG_BOOK_HEIGHT;
	}
	
	private void fullScreen() {
        //全屏,去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
