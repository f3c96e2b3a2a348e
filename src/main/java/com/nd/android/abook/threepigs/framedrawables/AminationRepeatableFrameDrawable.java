/*
 * Shows the first frame while idle, plays the frame sequence time times after each onClick, then
 * falls back to idle. Frame changes are paced by duration milliseconds against the wall clock.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.nd.android.abook.threepigs.FrameDrawable;

/**
 * 每次onClick调用即开始一轮动画
 */
public class AminationRepeatableFrameDrawable implements FrameDrawable {
	private Bitmap[] frames;
	private boolean running;
	private int step;
	private float x;
	private float y;
	private int duration;
	private int time;
	private int sumtime;
	
	private long lastDrawTime = -1;
	
	AminationRepeatableFrameDrawable(Bitmap[] frames, float x, float y, int duration, int time) {
		this.running = false;
		this.frames = frames;
		this.x = x;
		this.y = y;
		this.duration = duration;
		this.time = time;
		this.sumtime = 1;
	}

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public Bitmap nextFrame() {
		Bitmap bitmap;
		
		if (!running) {
			bitmap = frames[0];
		} else if (step >= frames.length) {
			if (sumtime >= time) {
				sumtime = 1;
				running = false;
			} else {
				sumtime++;
			}
			step = 0;
			
			bitmap = frames[0];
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
				bitmap = frames[step++];
			}					
		}
		
		return bitmap;
	}

	@Override
	public boolean onClick() {
		// Restarting clears step and sumtime but not lastDrawTime, which is set only on the first
		// running call and never reset.
		running = true;
		step = 0;
		sumtime = 1;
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
