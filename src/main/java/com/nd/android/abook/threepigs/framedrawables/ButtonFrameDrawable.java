/*
 * A toggle button: each onClick flips clicked, and nextFrame shows frames[0] when off and
 * frames[1] when on.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;

public class ButtonFrameDrawable implements FrameDrawable {

	private boolean clicked = false;
	/**
	 * Needs at least two bitmaps, indexed by the clicked state.
	 */
	private Bitmap[] frames;
	private float x;
	private float y;
	
	ButtonFrameDrawable(Bitmap[] frames, float x, float y) {
		this.x = x;
		this.y = y;
		this.frames = frames;
	}
	
	ButtonFrameDrawable(Bitmap[] frames, float x, float y, boolean isClick) {
		this(frames, x, y);
		// Lets a button start already toggled on, so its first frame is frames[1].
		this.clicked = isClick;
	}

	@Override
	public int getType() {
		return Global.TYPE_BUTTON;
	}
	
	
	@Override
	public boolean onClick() {
		clicked = !clicked;
		return true;
	}

	@Override
	public Bitmap nextFrame() {
		return !clicked ? frames[0] : frames[1];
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
