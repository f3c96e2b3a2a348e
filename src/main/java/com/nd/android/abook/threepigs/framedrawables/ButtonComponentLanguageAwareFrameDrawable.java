/*
 * Draws a two-position switch whose bitmap depends on both its position and the global language
 * setting. onLeft and onRight set the position, while onClick leaves it unchanged. It starts on
 * the left unless the five-argument constructor says otherwise.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;

public class ButtonComponentLanguageAwareFrameDrawable implements FrameDrawable, ButtonComponent {

	private Bitmap[] frames;
	private Bitmap[] en_frames;
	private boolean isRight = false;
	private float x;
	private float y;
	
	ButtonComponentLanguageAwareFrameDrawable(Bitmap[] frames, Bitmap[] en_frames, float x, float y) {
		this.x = x;
		this.y = y;
		this.frames = frames;
		this.en_frames = en_frames;
	}
	
	ButtonComponentLanguageAwareFrameDrawable(Bitmap[] frames, Bitmap[] en_frames, float x, float y, boolean isRight) {
		this.x = x;
		this.y = y;
		this.frames = frames;
		this.en_frames = en_frames;
		this.isRight = isRight;
	}
	
	@Override
	public void onLeft() {
		isRight = false;
	}
	
	@Override
	public void onRight() {
		isRight = true;
	}
	
	@Override
	public int getType() {
		return Global.TYPE_BUTTON_COMPONENT_LANGUATEAWARE;
	}

	@Override
	public boolean onClick() {
		return true;
	}

	@Override
	public Bitmap nextFrame() {
		// A Global.LANGUATE of 0 picks frames and any other value picks en_frames. In each array,
		// index 0 is the left image and index 1 the right, so both arrays need two entries.
		return Global.LANGUATE == 0 ? chinese() : english() ;
    }

	private Bitmap english() {
		return this.isRight ? en_frames[1] : en_frames[0];
	}

	private Bitmap chinese() {
		return this.isRight ? frames[1] : frames[0];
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
