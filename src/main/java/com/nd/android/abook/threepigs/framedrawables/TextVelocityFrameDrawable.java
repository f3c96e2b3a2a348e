/*
 * Slides one bitmap vertically at a constant pixel-per-second velocity, measured from wall-clock
 * time between nextFrame calls, until the travelled distance passes target. velocity() restarts
 * the slide from the original y, and reverse() restarts it in the opposite direction.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;

public class TextVelocityFrameDrawable implements FrameDrawable {
	
	private float x, y;
	private Bitmap aframe;
	private float target;
	
	private long lastTime = -1;
	private volatile float displacement;	// displacement from beginning
	
	private int velocity; // unit:  pixel/second
	
	private int originalVelocity;
	private float originalY;
	
	TextVelocityFrameDrawable(Bitmap aframe, float target, float x, float y, 
			int velocity) {
		this.aframe = aframe;
		this.target = target;
		this.x = x;
		this.y = y;
		this.originalY = y;
		this.velocity = velocity;
		this.originalVelocity = velocity;
		
		this.displacement = 0;
	}

	@Override
	public int getType() {
		return Global.TYPE_TEXTVELOCITY;
	}

	@Override
	public Bitmap nextFrame() {
		updatePhysics();
		return aframe;
	}

	/**
	 * Moves y by velocity times the elapsed seconds since the previous call. The first call after
	 * construction or a reset only records the time.
	 */
	private void updatePhysics() {
		if (stopUpdating())
			return;
		if (lastTime == -1) {
			lastTime = System.currentTimeMillis();
		} else {
			long now = System.currentTimeMillis();
			
			// Example: velocity 200 and a 50 ms gap give 0.05 s, so y grows by 10 px.
			double duration = (now - lastTime) / 1000.0;
			float space = (float) (this.velocity * duration);
			
			this.y += space;
			
			this.lastTime = now;
			this.displacement += space;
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
	
	
	/* addtional methods to better the behaviour */
	public void velocity() {
		// Restores the starting y and velocity and clears lastTime, so the next nextFrame only
		// re-stamps the clock and does not jump.
		this.y = this.originalY;
		this.velocity = this.originalVelocity;
		this.displacement = 0;
		this.lastTime = -1;
	}
	
	public void reverse() {
		this.y = this.originalY;
		// The slide starts again from the original y with the sign of the original speed flipped.
		this.velocity = this.originalVelocity * -1;	// velocity is a int, no need for deep copy
		this.displacement = 0;
		this.lastTime = -1;
	}
	
	public boolean stopUpdating() {
		// The test runs before each step, so the last step can carry the absolute displacement
		// past target by up to one step's distance.
		return Math.abs(this.displacement) > this.target; 
	}
}
