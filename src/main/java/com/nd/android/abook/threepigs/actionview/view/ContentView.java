package com.nd.android.abook.threepigs.actionview.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nd.android.abook.threepigs.DrawingRunnable;
import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.Utils;
import com.nd.android.abook.threepigs.actionview.action.ActionCallBack;
import com.nd.android.abook.threepigs.actionview.action.ActionDomain;
import com.nd.android.abook.threepigs.actionview.action.ActionDomainListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentView is a SurfaceView for drawing FrameDrawables.<br>
 * If you want to use it, take the following steps:
 * <ul><li>First, create a subclass of ContentView using {@link ContentView#ContentView(Activity)}.</li>
 * <li>{@link #init(Context)} -- this method will be called by constructor,
 * and override it for your initialization.</li>
 * <li>{@link #onSurfaceCreated()} -- this method will be called when surface created.
 * You should create FrameDrawables and ActionDomains and add them to the view.</li>
 * <li>{@link #onSurfaceDestroyed()} -- this method will be called when surface destroyed.
 * Release the resources of the page here.</li>
 * <li>{@link #onNextPage()} -- this method will be called if goto next page.
 * Assemble FrameDrawables and create the connection between FrameDrawables using ActionCallBack.</li>
 * <li>{@link #onPreviousPage()} -- similar to {@link ContentView#onNextPage()}.</li>
 * <li>{@link ContentView#hasNext()} -- return whether has next page.</li>
 * <li>{@link ContentView#hasPrevious()} -- return whether has previous page.</li>
 * </ul>
 * @see FrameDrawable
 * @see ActionDomain 
 */

public abstract class ContentView extends SurfaceView implements SurfaceHolder.Callback  {
	
	/**
	 * Created per surface in surfaceCreated; null before that, so addFrameDrawable does nothing
	 * then.
	 */
	protected DrawingRunnable runner;
	protected Thread drawThread;
	protected ActionDomainListener domain;
	private GestureDetector gd; 
	protected Activity activity;		
	/**
	 * Run by actionCallBack when a page's action id matches; entries are never removed here.
	 */
	protected List<ActionCallBack> nextpageCallbacks;
	
	/**
	 * Construct a ContentView.<br>
	 * The ContentView should be correctly attach to an Activity's own contentview.
	 * @param activity
	 */
	public ContentView(Activity activity) {
		super(activity);
		this.activity = activity;
		domain = new ActionDomainListener();
		nextpageCallbacks = new ArrayList<ActionCallBack>();
		gd = new GestureDetector(activity,new NextPageGestureListener());
		getHolder().addCallback(this);
		// init runs from this constructor, before the subclass constructor body, so subclass
		// fields are not yet assigned inside it.
		init(activity);
	   	
		Log.i("com.nd.android.abook.threepigs", "ContentView init completed!");
	}	
	
	/**
	 * Initialization method called by the construct function.
	 * @param context
	 */
	protected abstract void init(Context context);
	
	/**
	 * Called when the surface created.
	 */
	protected abstract void onSurfaceCreated();
	/**
	 * Called when the surface destroyed
	 */
	protected abstract void onSurfaceDestroyed();
	
	/**
	 * Called when goto next page
	 */
	protected abstract void onNextPage();
	/**
	 * Called when goto previous page
	 */
	protected abstract void onPreviousPage();
	
	/**
	 * 
	 * @return true if has next page
	 */
	protected abstract boolean hasNext();	
	/**
	 * 
	 * @return true if has previous page
	 */
	public abstract boolean hasPrevious();	
	
	
	/**
	 * Go to the next page
	 */
	public void nextPage() {
		// Serializes page turns on this view. The runner is put into its nexting state while
		// frames and domains are cleared and the subclass rebuilds them, then released.
		synchronized (this) {
			if(hasNext()) {
				runner.nexting();
				runner.emptyFrames();
				domain.unregister();
				onNextPage();
				runner.nextingOk();
			}
		}
	}
	
	/**
	 * Go to the previous page
	 */
	public void previousPage() {
		synchronized (this) {
			if(hasPrevious()) {
				runner.nexting();
				runner.emptyFrames();
				domain.unregister();
				onPreviousPage();
				runner.nextingOk();
			}
		}
	}	
	
	public abstract void sound();
	
	
	/**
	 * Runs every registered next-page callback whose id equals the numeric actionId; empty or
	 * non-numeric ids do nothing.
	 */
	protected void actionCallBack(String actionId){
		if(Utils.isEmpty(actionId)){
			return;
		}
		int id;
		try{
			id=Integer.parseInt(actionId);
		}catch(NumberFormatException e){
			e.printStackTrace();
			Log.e("com.nd.android.abook.threepigs","Error action id!!!");
			return;
		}
		for(ActionCallBack callback:this.nextpageCallbacks){
			if(callback.actionId()==id){
				callback.action();
			}
		}
	}
		
	/**
	 * Add a FrameDrawable to this view.
	 * @param theFrame FrameDrawable to draw
	 */
	public void addFrameDrawable(FrameDrawable theFrame){
		if(runner!=null) runner.addFrameDrawable(theFrame);
	}
	
	/**
	 * Add an ActionCallBack which is run on next page when its action id matches the page's action id.
	 * @param callback the callback to add
	 * @see ActionCallBack
	 */
	public void addNextpageCallback(ActionCallBack callback){
		this.nextpageCallbacks.add(callback);
	}
	
	/**
	 * Register an ActionDomain and its ActionCallBack to this view.
	 * @param action
	 * @param callback
	 */
	public void registerActionDomain(ActionDomain action,ActionCallBack callback){
		domain.register(action, callback);
	}
	
	/**
	 * Touches are divided by the scale factors to match the unscaled coordinates of ActionDomains.
	 * Only ACTION_DOWN counts as a click; returning true keeps the gesture stream coming.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		gd.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			domain.onClick(event.getX()/Global.SCALEWIDTH_OTHER, event.getY()/Global.SCALEHEIGHT);
		}		
		return true;
	}
	
	class NextPageGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 150;
		private static final int SWIPE_THRESHOLD_VELOCITY = 80;
		
		 @Override
         public boolean onFling(MotionEvent e1, MotionEvent e2,
                 float velocityX, float velocityY) {
		 		// A leftward drag over 150 px with speed over 80 turns forward; e.g. x 600 to 400
		 		// at speed −500 goes to the next page. A rightward drag needs positive velocityX
		 		// over 80.
		 		if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
             && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
		 			nextPage();
		 		}
		 		if ((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
		             && (velocityX > SWIPE_THRESHOLD_VELOCITY)) {
			 		previousPage();
		 		}
		 		return true;
		 }	
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) { 
        holder.setFixedSize(width, height);
	}

	/**
	 * runner must exist before onSurfaceCreated so subclasses' addFrameDrawable calls reach it;
	 * the thread starts after the first frames are added.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		runner = new DrawingRunnable(holder);
        this.drawThread = new Thread(runner);
        onSurfaceCreated();
        this.drawThread.start();
		
	}

	/**
	 * The draw thread is stopped and joined before onSurfaceDestroyed releases page resources.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		runner.stop();
        try {
			drawThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		domain.unregister();
		onSurfaceDestroyed();		
	}

	public Activity getActivity(){
		return activity;
	}
	
	
}
