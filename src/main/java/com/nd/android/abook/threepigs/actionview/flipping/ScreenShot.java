/*
 * Captures a View's drawing cache as a Bitmap and scales it by the global width and height
 * factors. The view must be set through a constructor or setView before taking or recycle is
 * called.
 */
package com.nd.android.abook.threepigs.actionview.flipping;

import android.graphics.Bitmap;
import android.view.View;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.loader.BitmapLoader;

public class ScreenShot {
	
	private View view;
	
	public ScreenShot(View view){
		this.view=view;
	}
	
	public ScreenShot(){		
	}
	
	public Bitmap taking() {
		view.setDrawingCacheEnabled(true);    //启用DrawingCache并创建位图 
		view.buildDrawingCache();   
		Bitmap bitmap = view.getDrawingCache();
		return BitmapLoader.resizeImage(bitmap, Global.SCALEWIDTH_OTHER, Global.SCALEHEIGHT);
	}
	
	public void recycle(){
		//Destroy the cache
		view.destroyDrawingCache();
	}
	
	public void setView(View view){
		this.view=view;
	}
}
