/*
 * Holds one bitmap at a fixed position and returns that same bitmap from every nextFrame call,
 * with TYPE_STATIC as its type and no Paint.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;

/* Only static frame, no value(scale) will be changed with time. */
public class StaticFrameDrawable implements FrameDrawable {
	private Bitmap frame;
	private float x, y;
	
	StaticFrameDrawable(Bitmap frame, float x, float y) {
		this.frame = frame;
		this.x = x;
		this.y = y;
	}

	@Override
	public int getType() {
		return Global.TYPE_STATIC;
	}

	@Override
	public Bitmap nextFrame() {
		return frame;
	}

	/**
	 * Always reports the click as handled and changes no state.
	 */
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
