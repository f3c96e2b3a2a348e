/*
 * A toggle button whose image also follows the global language. Each onClick flips clicked,
 * starting from off, and nextFrame looks up the image on every call, so a language change shows on
 * the next draw.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;

public class ButtonLanguageAwareFrameDrawable implements FrameDrawable {

	private boolean clicked = false;
	private Bitmap[] frames;
	private Bitmap[] en_frames;
	private float x;
	private float y;
	
	ButtonLanguageAwareFrameDrawable(Bitmap[] frames, Bitmap[] en_frames, float x, float y) {
		this.x = x;
		this.y = y;
		this.frames = frames;
		this.en_frames = en_frames;
	}
	
	@Override
	public int getType() {
		return Global.TYPE_BUTTON_LANGUATEAWARE;
	}
	
	@Override
	public boolean onClick() {
		clicked = !clicked;
		return true;
	}

	@Override
	public Bitmap nextFrame() {
		// A Global.LANGUATE of 0 uses frames and other values use en_frames. In either array,
		// index 0 is off and index 1 is on, so both need two bitmaps.
		return Global.LANGUATE == 0 ? chinese() : english() ;
	}

	private Bitmap english() {
		return !clicked ? en_frames[0] : en_frames[1];
	}

	private Bitmap chinese() {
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
