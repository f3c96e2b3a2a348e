/*
 * Builds this package's FrameDrawable kinds from bitmaps and a Frame record by copying the Frame's
 * fields into each constructor. Most overloads read only X and Y. The text, animation and velocity
 * variants also pass offsets, time, duration, target, velocity or the bitmap series fields, so the
 * Frame must carry the values the chosen kind uses. Every call returns a new object and nothing is
 * cached.
 */
package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.actionview.bean.Frame;

public class FrameDrawableFactory {
	public static FrameDrawable createStatic(Bitmap frame, float x, float y) {
		return new StaticFrameDrawable(frame, x, y);
	}
	public static FrameDrawable createStatic(Bitmap bm, Frame frs) {
		return new StaticFrameDrawable(bm, frs.X, frs.Y);
	}
	public static FrameDrawable createStaticLanguageAware(Bitmap bm, Bitmap bmen, Frame frs) {
		return new StaticLanguageAwareFrameDrawable(bm, bmen, frs.X, frs.Y);
	}
	public static FrameDrawable createText(Bitmap bm, Frame frs) {
		return new TextFrameDrawable(bm, frs.X, frs.Y, 
				frs.offX, frs.offY, frs.time, frs.duration);
	}
	/**
	 * Passes duration before time, the reverse of the order createText uses.
	 */
	public static FrameDrawable createGoneAmination(Bitmap[] bms, Frame page) {
		return new AminationGoneFrameDrawable(bms, page.X, page.Y, page.duration, page.time);
	}
	/**
	 * Takes no bitmaps; it passes the Frame's series length and series name instead.
	 */
	public static FrameDrawable createStayAmination(Frame page) {
		return new AminationStayFrameDrawable(page.X, page.Y, page.duration, page.bmseriesLen, page.bmseriesName);
	}
	public static FrameDrawable createButton(Bitmap[] bms, float x, float y) {
		return new ButtonFrameDrawable(bms, x, y);
	}
	public static FrameDrawable createButton(Bitmap[] bms, Frame rs, boolean isRight) {
		return new ButtonFrameDrawable(bms, rs.X, rs.Y, isRight);
	}
	public static FrameDrawable createButtonLanguageAware(
			Bitmap[] bms, Bitmap[] bms_en, Frame rs) {
		return new ButtonLanguageAwareFrameDrawable(bms, bms_en, rs.X, rs.Y);
	}
	/**
	 * The declared return type is Object, so callers must cast the result to use it as a drawable.
	 */
	public static Object createButtonComponentLanguageAware(
			Bitmap[] bms, Bitmap[] bms_en, Frame rs, boolean isRight) {
		return new ButtonComponentLanguageAwareFrameDrawable(
				bms, bms_en, rs.X, rs.Y, isRight);
	}
	
	public static FrameDrawable createRepeatAmination(Bitmap[] bms, Frame page) {
		return new AminationRepeatableFrameDrawable(bms, page.X, page.Y, page.duration, page.time);
	}
	
	public static FrameDrawable createTextVelocity(Bitmap bm, Frame frs) {
		return new TextVelocityFrameDrawable(bm, frs.target, frs.X, frs.Y, 
				frs.velocity);
	}
}
