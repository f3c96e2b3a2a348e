/*
 * Contract for an animated item the drawing loop advances each pass: a bitmap per frame, a
 * position, a paint, a type code and a click hook.
 */
package com.nd.android.abook.threepigs;

import android.graphics.Bitmap;
import android.graphics.Paint;

public interface FrameDrawable {

	/**获得下一帧动画的资源**/
	public Bitmap nextFrame();
	
	/**获得该帧动画画面的x坐标**/
	public float getX(); 
	
	public float getY();
	
	/**获得该帧动画画面的画笔样式**/
	public Paint getPaint();
	
	public int getType();
	
	/**action事件,一般响应控制按钮的单击事件**/
	public boolean onClick();

}
