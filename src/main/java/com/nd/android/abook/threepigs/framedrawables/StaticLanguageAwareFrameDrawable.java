/*
 * Holds a default bitmap and an alternative bitmap at one fixed position, and on each frame
 * returns whichever one the global language setting selects.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;

/* Only static frame, no value(scale) will be changed with time. */
public class StaticLanguageAwareFrameDrawable implements FrameDrawable {
	private Bitmap frame, frame_en;
	
	private float x, y;
	
	StaticLanguageAwareFrameDrawable(Bitmap frame, Bitmap frame_en, float x, float y) {
		this.frame = frame;
		this.frame_en = frame_en;
		this.x = x;
		this.y = y;
	}

	@Override
	public int getType() {
		return Global.TYPE_STATIC;
	}

	@Override
	public Bitmap nextFrame() {
		// The setting is read on every call, so a language change shows on the next frame without
		// rebuilding the drawable. Any value other than 0 selects frame_en.
		return Global.LANGUATE == 0 ? frame : frame_en;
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
