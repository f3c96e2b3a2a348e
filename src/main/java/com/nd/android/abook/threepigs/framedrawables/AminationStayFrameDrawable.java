/*
 * Plays a frame sequence once, then stays on its last frame. The constructor used picks the mode:
 * a preloaded Bitmap array, or frames decoded one at a time from numbered PNG files through
 * BitmapLoader and scaled by the Global book scale factors. nextFrame dispatches on whether frames
 * is null, and both paths advance at most one frame per duration milliseconds.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.loader.BitmapLoader;

public class AminationStayFrameDrawable implements FrameDrawable {

	private int step;
	private Bitmap[] frames;
	private float x;
	private float y;
	private int duration;
	private long lastDrawTime = -1;
	private String seriesName;
	private int seriesLen;
	
	private BitmapLoader bmLoader;
	private Bitmap currentBitmap;
	
	public AminationStayFrameDrawable( float x, float y, int duration, int seriesLen, String seriesName) {
		this.x = x;
		this.y = y;
		this.duration = duration;
		this.seriesLen = seriesLen;
		this.seriesName = seriesName;
		
		this.step = 1;
		bmLoader = BitmapLoader.getInstance();
		
		// A file name is seriesName plus step padded to four digits, so step 1 loads seriesName
		// followed by "0001.png". This first frame is decoded at once, using the scale factors
		// that LuancherActivity.fixsize sets.
		currentBitmap = bmLoader.loadATempBitmap("com.nd.android.abook.threepigs/res/" + String.format(seriesName+"%1$04d.png", step),
				Global.SCALEWIDTH_BOOK, Global.SCALEHEIGHT_BOOK);
	}
	
	public AminationStayFrameDrawable(float x, float y, int duration, Bitmap[] frames) {
		this.x = x;
		this.y = y;
		this.duration = duration;
		this.frames = frames;
		
		this.step = 0;
	}
	
	@Override
	public int getType() {
		return Global.TYPE_AMINATION_STAY;
	}

	@Override
	public boolean onClick() {
		return true;
	}

	@Override
	public Bitmap nextFrame() {
		if (this.frames != null) {
			return getNextFrame();
		} else {
			return decodeNextFrame();
		}
	}

	private Bitmap decodeNextFrame() {
		Bitmap bitmap = null;
		
		// Once step reaches seriesLen, no more files are loaded and the current bitmap is kept;
		// with a seriesLen of 3, files 0001 to 0003 are shown.
		if (step >= seriesLen) {
			bitmap = currentBitmap;
		} else if (lastDrawTime == -1 ) {
			lastDrawTime = System.currentTimeMillis();
			bitmap = currentBitmap;
		} else {
			//控制动画渲染的频率，保持动画恒定的速率
			long currentTime = System.currentTimeMillis();
			
			if (currentTime - lastDrawTime <= duration) {
				bitmap = currentBitmap;
			} else {
				lastDrawTime = currentTime;
				currentBitmap = bmLoader.loadATempBitmap("com.nd.android.abook.threepigs/res/" + String.format(seriesName+"%1$04d.png", ++step),
						Global.SCALEWIDTH_BOOK, Global.SCALEHEIGHT_BOOK);
				bitmap = currentBitmap;
			}					
		}
		return bitmap;
	}

	private Bitmap getNextFrame() {
		Bitmap bitmap = null;
		
		// Pre-increment stops step at the last index, which is then held; the array needs at least
		// one frame.
		if (step >= frames.length - 1) {
			bitmap = frames[frames.length - 1];
		} else if (lastDrawTime == -1 ) {
			lastDrawTime = System.currentTimeMillis();
			bitmap = frames[step];
		} else {
			//控制动画渲染的频率，保持动画恒定的速率
			long currentTime = System.currentTimeMillis();
			
			if (currentTime - lastDrawTime <= duration) {
				bitmap = frames[step];
			} else {
				lastDrawTime = currentTime;
				bitmap = frames[++step];
			}					
		}
		
		return bitmap;
	}
	
	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public Paint getPaint() {
		return null;
	}

}
