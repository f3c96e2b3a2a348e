/*
 * Plays a frame sequence a set number of times, then reports the end by returning null from
 * nextFrame. Each frame is held for at least duration milliseconds, checked against the wall clock
 * on each call. onClick changes nothing.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;

public class AminationGoneFrameDrawable implements FrameDrawable {
	private int step;
	private Bitmap[] frames;
	private float x;
	private float y;
	private int duration;
	private int time;
	private int sumtime;
	private long lastDrawTime = -1;
	
	AminationGoneFrameDrawable(Bitmap[] frames, float x, float y, int duration, int time) {
		this.duration = duration;
		this.frames = frames;
		this.x = x;
		this.y = y;
		this.time = time;
		this.sumtime = 1;
		this.step = 0;
	}
	
	@Override
	public int getType() {
		return Global.TYPE_AMINATION_GONE;
	}

	@Override
	public boolean onClick() {
		return true;
	}

	@Override
	public Bitmap nextFrame() {
		Bitmap bitmap = null;
		
		// Past the last frame, time sets the number of passes: with 3 frames and time 2 the
		// sequence plays twice, then sumtime returns to 1 and null is returned.
		if (step >= frames.length) {
			if (sumtime >= time) {
				sumtime = 1;
				Log.i("com.nd.android.abook.threepigs", "AminationGoneFrameDrawable finished!");
				return null;
			} else {
				sumtime++;
			}
			
			step = 0;
		}
		
		if (lastDrawTime == -1 ) {
			lastDrawTime = System.currentTimeMillis();
			Log.i("com.nd.android.abook.threepigs", "AminationGoneFrameDrawable started!");
			step = 0;
			bitmap = frames[0];
		} else {
			//控制动画渲染的频率，保持动画恒定的速率
			long currentTime = System.currentTimeMillis();
			
			if (currentTime - lastDrawTime <= duration) {
				bitmap = frames[step];
			} else {
				lastDrawTime = currentTime;
				// Post-increment returns the current frame and then moves step on, so the next
				// frame first appears on the following call.
				bitmap = frames[step++];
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
