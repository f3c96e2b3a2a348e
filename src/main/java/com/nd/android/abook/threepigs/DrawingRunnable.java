/*
 * Runs a render loop on its own thread that locks the SurfaceHolder's canvas, draws one bitmap
 * from each registered FrameDrawable and posts the canvas. It repeats until stop() is called or no
 * drawables remain. Other threads add drawables to a pending list, which the loop merges into the
 * live list at the start of each pass. They remove a drawable by nulling its slot. Both lists are
 * guarded by this object's monitor. nexting() and nextingOk() pause and resume drawing without
 * ending the thread.
 */
package com.nd.android.abook.threepigs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawingRunnable implements Runnable {
	
	/**
	 * Cleared by stop() from another thread or by doDraw when nothing is left to draw; volatile so
	 * the loop sees the change.
	 */
	private volatile boolean running = true;
	private SurfaceHolder holder; 
	private List<FrameDrawable> frames;
	private List<FrameDrawable> buffers;
	/**
	 * While true, the loop keeps spinning but never locks or posts a canvas.
	 */
	private volatile boolean nexting;
	
	public DrawingRunnable(SurfaceHolder holder){
		this.holder = holder;
		frames = new ArrayList<FrameDrawable>();
		buffers = new ArrayList<FrameDrawable>();
		nexting = false;
	}

	public void run() {
		Log.w(Global.TAG_V, "DrawingRunnable thread started!");
		while(running){
			if(!nexting){
				synchronized(holder){
		        	Canvas canvas = null;
		            try {  
		            	// lockCanvas can return null; doDraw still advances every drawable in that
		            	// case but draws nothing.
		            	canvas = holder.lockCanvas(null);
		            	doDraw(canvas);
		            } finally {
		            	// do this in a finally so that if an exception is thrown  
		            	// during the above, we don't leave the Surface in an  
		            	// inconsistent state  
			            if (canvas != null) { 
			            	holder.unlockCanvasAndPost(canvas); 
			            } 
		            } 
				} 
			}
		}
		Log.w(Global.TAG_V, "DrawingRunnable thread finished!");
	}
	
	public void stop(){
		this.running = false;
	}
	
	public void nexting(){
		nexting = true;
	}
	
	public void nextingOk(){
		nexting = false;
	}
	
	public void addFrameDrawable(FrameDrawable theFrame) {
		synchronized(this){
			// Rejects a drawable already pending or already live, compared with equals, so it
			// never has two frames advanced per pass.
			if(!buffers.contains(theFrame) && !frames.contains(theFrame)){
				buffers.add(theFrame);
			}
		}
	}
	
	/**
	 * The slot is set to null rather than removed, and doDraw drops the null later. doDraw holds
	 * the same lock, so no iterator removal moves the index in between.
	 */
	public void removeFrameDrawable(FrameDrawable theFrame){
		synchronized(this){
			int idx = frames.indexOf(theFrame);
			if(idx >= 0){
				frames.set(idx, null);
			}
		}
	}
	
	public void emptyFrames(){
		synchronized(holder){
			frames.clear();
		}
	}
	
	private void doDraw(Canvas canvas) {
		  synchronized(this){
			  if(!buffers.isEmpty()){
				  Log.i(Global.TAG_V, "add all buffers, size:" + buffers.size() + ", frames size of " + frames.size());
				  // Pending drawables join at the end of the list, so they are drawn over the ones
				  // already live.
				  frames.addAll(buffers);
				  buffers.clear();
			  } 
	        if(frames.isEmpty()){
	        	Log.w(Global.TAG_V, "frames is empty!");
	        	// Ends the render loop after this pass; drawables added later are not drawn by
	        	// this runnable.
	        	running = false;
	        } else {
				Iterator<FrameDrawable> it = frames.iterator();
				while(it.hasNext()){
					FrameDrawable theFrame = it.next();
		        	if(theFrame == null){
		        		it.remove();
		        		continue;
		        	}
		        	// nextFrame is called once per drawable per pass, so animations advance at the
		        	// loop rate; a null bitmap marks a finished drawable, which is dropped.
		        	// Example: live [a, null, b] where b returns null leaves [a].
		        	Bitmap nextFrame = theFrame.nextFrame();
		        	if (nextFrame == null) {
						Log.i(Global.TAG_V,	"remove a frameDrawable, "+ theFrame.getClass().getName()+ ", frames size of "+ frames.size());
		        		it.remove();
		        		continue;
		        	} 
		        	if(canvas != null && !nextFrame.isRecycled()){
						// Layout positions are scaled, e.g. x 100 with SCALEWIDTH_OTHER 1.5 draws
						// at 150; the drawable's Paint is not applied.
						canvas.drawBitmap(nextFrame, theFrame.getX()* Global.SCALEWIDTH_OTHER, theFrame.getY()* Global.SCALEHEIGHT, null);			        		
		        	}
				}
	        }
		  }
	}
}
