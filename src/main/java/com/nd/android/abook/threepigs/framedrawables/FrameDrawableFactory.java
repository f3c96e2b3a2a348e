package com.nd.android.abook.threepigs.framedrawables;

import android.graphics.Bitmap;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.actionview.bean.Frame;

/**
 * Each method only wraps a constructor. The Frame-taking methods read fields straight from the
 * Frame, so a null Frame throws NullPointerException.
 */
public class FrameDrawableFactory {
	public static FrameDrawable createStatic(Bitmap frame, float x, float y) {
		FrameDrawable theStatic = null;
		theStatic = new StaticFrameDrawable(frame, x, y);
		return theStatic;
	}
	public static FrameDrawable createStatic(Bitmap bm, Frame frs) {
		FrameDrawable theStatic = null;
		theStatic = new StaticFrameDrawable(bm, frs.X, frs.Y);
		return theStatic;
	}
	public static FrameDrawable createStaticLanguageAware(Bitmap bm, Bitmap bmen, Frame frs) {
		FrameDrawable theStatic = null;
		theStatic = new StaticLanguageAwareFrameDrawable(bm, bmen, frs.X, frs.Y);
		return theStatic;
	}
	public static FrameDrawable createText(Bitmap bm, Frame frs) {
		FrameDrawable theText = null;
		theText = new TextFrameDrawable(bm, frs.X, frs.Y, 
				frs.offX, frs.offY, frs.time, frs.duration);
		return theText;
	}
	/**
	 * Animation constructors take duration before time, which is the reverse of
	 * TextFrameDrawable's order.
	 */
	public static FrameDrawable createGoneAmination(Bitmap[] bms, Frame page) {
		FrameDrawable theGone = null;
		theGone = new AminationGoneFrameDrawable(bms, page.X, page.Y, page.duration, page.time);
		return theGone;
	}
	/**
	 * Takes no bitmaps; the series length and name from the Frame are passed on instead.
	 */
	public static FrameDrawable createStayAmination(Frame page) {
		FrameDrawable theGone = null;
		theGone = new AminationStayFrameDrawable(page.X, page.Y, page.duration, page.bmseriesLen, page.bmseriesName);
		return theGone;
	}
	public static FrameDrawable createButton(Bitmap[] bms, float x, float y) {
		FrameDrawable theGone = null;
		theGone = new ButtonFrameDrawable(bms, x, y);
		return theGone;
	}
	public static FrameDrawable createButton(Bitmap[] bms, Frame rs, boolean isRight) {
		FrameDrawable theGone = null;
		theGone = new ButtonFrameDrawable(bms, rs.X, rs.Y, isRight);
		return theGone;
	}
	public static FrameDrawable createButtonLanguageAware(
			Bitmap[] bms, Bitmap[] bms_en, Frame rs) {
		FrameDrawable theGone = null;
		theGone = new ButtonLanguageAwareFrameDrawable(bms, bms_en, rs.X, rs.Y);
		return theGone;
	}
	/**
	 * Declared to return Object, so callers cast to ButtonComponentLanguageAwareFrameDrawable to
	 * use it.
	 */
	public static Object createButtonComponentLanguageAware(
			Bitmap[] bms, Bitmap[] bms_en, Frame rs, boolean isRight) {
		ButtonComponentLanguageAwareFrameDrawable theGone = null;
		theGone = new ButtonComponentLanguageAwareFrameDrawable(
				bms, bms_en, rs.X, rs.Y, isRight);
		return theGone;
	}
	
	public static FrameDrawable createRepeatAmination(Bitmap[] bms, Frame page) {
		FrameDrawable theGone = null;
		theGone = new AminationRepeatableFrameDrawable(bms, page.X, page.Y, page.duration, page.time);
		return theGone;
	}
	
	/**
	 * frs.target is the travel distance after which the text stops moving.
	 */
	public static FrameDrawable createTextVelocity(Bitmap bm, Frame frs) {
		FrameDrawable theText = null;
		theText = new TextVelocityFrameDrawable(bm, frs.target, frs.X, frs.Y, 
				frs.velocity);
		return theText;
	}
}
