/*
 * Moves one bitmap in fixed steps: each nextFrame call that comes more than duration ms after the
 * last step shifts x and y by offX and offY, until time steps have been taken. Movement happens
 * only inside nextFrame, so the object moves only while it is being drawn.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;

public class TextFrameDrawable implements FrameDrawable {
	private Bitmap frame;
	private float offX, offY;
	private int time, duration;
	private int walkTime = 0;
	private float x, y;
	private long lastDrawTime = -1;
	
	TextFrameDrawable(Bitmap frame, float startX, float startY, 
			float offX, float offY, 
			int time, int duration) {
		this.frame = frame;
		this.offX = offX;
		this.offY = offY;
		this.time = time;
		this.duration = duration;
		
		this.x = startX;
		this.y = startY;
	}

	@Override
	public int getType() {
		return Global.TYPE_TEXT;
	}

	@Override
	public Bitmap nextFrame() {
		// The first call only stamps the clock, so the first step can come no sooner than duration
		// ms later.
		if (lastDrawTime == -1) { // first time
			Log.i("com.nd.android.abook.threepigs", "TextFrameDrawable started!");
			lastDrawTime = System.currentTimeMillis();
			
			return frame;
		} else {	// second, third .....
			// all steps done?
			if (walkTime >= time) {
				return frame;
			} else {	// steps still left
				long now = System.currentTimeMillis();
				// Example: with duration 500, offX 10 and time 3, a call 600 ms after the stamp
				// moves x by 10. After three such steps x rests at startX + 30.
				if (now - lastDrawTime <= duration) {
					return frame;
				} else {	// enough duration
					
					x += offX;
					y += offY;
					++walkTime;
					// The stamp resets to now rather than advancing by duration, so time beyond
					// duration is dropped and a slow caller takes fewer steps per second.
					lastDrawTime = now;
					
					return frame;
				}
			}
		}
	}

	@Override
	public boolean onClick() {
		return true;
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
