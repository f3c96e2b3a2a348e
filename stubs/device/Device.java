/*
 * Device stand-in, not the app's code: the parts of an Android phone that Robolectric does not
 * play by itself for this app. The screen (a ContentView's surface drawn into a screen bitmap, or
 * the views of a screen without one), the media player service's binding, a fixed length for every
 * sound, taps, flings and the back key, and the activity stack that follows started intents and
 * finishes.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.media.MediaPlayerService;
import com.nd.android.abook.threepigs.actionview.view.ContentView;
import com.nd.android.abook.threepigs.activity.LuancherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

public class Device {
	/** Every media data source lasts this long, in ms. */
	public static final int SOUND_LENGTH = 3000;
	/** Time between two frames of a surface, in ms. */
	private static final long FRAME = 16;

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private ActivityController<? extends Activity> resumed;
	private ContentView surfaced;
	private Screen holder;
	private Bitmap screen;
	/** Starts the app as its launcher icon does. */
	public static Device launch() {
		Device device = new Device();
		device.start(new Intent(device.app, LuancherActivity.class));
		return device;
	}

	private Device() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH, 0));
		MediaPlayerService service = Robolectric.setupService(MediaPlayerService.class);
		IBinder binder = service.onBind(new Intent(Global.ACTION_SERVICE));
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaPlayerService.class), binder);
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Brings the activity of the intent to the front, as startActivity does on a phone. */
	public void start(Intent intent) {
		leaveFront();
		try {
			Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).setup();
			stack.add(controller);
			resumed = controller;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		settle();
	}

	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		touch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** A quick swipe across the middle of the screen, to the left or to the right. */
	public void fling(boolean toLeft) {
		float from = toLeft ? Global.WIDTH - 20 : 20;
		float to = toLeft ? 20 : Global.WIDTH - 20;
		float y = Global.HEIGHT / 2f;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
		}
		touch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
		settle();
	}

	public void back() {
		front().onBackPressed();
		settle();
	}

	/** Closes every screen of the app, as when its task is removed. */
	public void close() {
		leaveFront();
		for (ActivityController<? extends Activity> controller : stack) {
			controller.destroy();
		}
		stack.clear();
	}

	/** Lets time pass, both for the main looper and for the drawing thread's clock. */
	public void waitMs(long ms) {
		for (long left = ms; left > 0; left -= FRAME) {
			long step = Math.min(left, FRAME);
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(step));
			settle();
		}
	}

	/** What the screen shows now. */
	public Bitmap screen() {
		if (surfaced == null) {
			Bitmap views = Bitmap.createBitmap(Global.WIDTH, Global.HEIGHT, Bitmap.Config.ARGB_8888);
			views.eraseColor(Color.BLACK);
			if (front() != null) {
				front().getWindow().getDecorView().draw(new Canvas(views));
			}
			return views;
		}
		synchronized (screen) {
			return screen.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	public void savePng(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void touch(MotionEvent event) {
		front().dispatchTouchEvent(event);
		event.recycle();
	}

	private void settle() {
		runDue();
		follow();
	}

	/**
	 * Runs what is due on the main looper. A task that keeps posting itself (a scroll) moves the
	 * clock on a frame every 50 turns, as the phone's clock goes on meanwhile.
	 */
	private static void runDue() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int turns = 1; !looper.isIdle(); turns++) {
			looper.runOneTask();
			if (turns % 50 == 0) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME));
			}
		}
	}

	/** Follows finished activities and started intents, so the front screen changes as on a phone. */
	private void follow() {
		boolean changed = true;
		while (changed) {
			changed = false;
			for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
				if (controller.get().isFinishing()) {
					changed = true;
					if (controller == resumed) {
						leaveFront();
					}
					controller.destroy();
					stack.remove(controller);
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				changed = true;
				if (next.getComponent() != null) { // a web page leaves the app
					start(next);
				}
			}
		}
		if (resumed == null && !stack.isEmpty()) {
			resumed = stack.get(stack.size() - 1);
			resumed.restart().resume();
		}
		showSurface();
	}

	/** The front activity leaves the screen: its surface goes, then it pauses and stops. */
	private void leaveFront() {
		hideSurface();
		if (resumed != null) {
			resumed.pause().stop();
			resumed = null;
		}
	}

	private void showSurface() {
		Activity front = resumed == null ? null : resumed.get();
		ContentView view = front == null ? null : find(front.getWindow().getDecorView());
		if (view != surfaced) {
			hideSurface();
			if (view != null) {
				screen = Bitmap.createBitmap(Global.WIDTH, Global.HEIGHT, Bitmap.Config.ARGB_8888);
				holder = new Screen();
				surfaced = view;
				view.surfaceCreated(holder);
				runDue();
			}
		}
	}

	private void hideSurface() {
		if (surfaced != null) {
			ContentView view = surfaced;
			surfaced = null;
			view.surfaceDestroyed(holder);
		}
	}

	private static ContentView find(View view) {
		if (view instanceof ContentView) {
			return (ContentView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ContentView found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The surface: each frame is drawn into a back buffer, then shown on the screen bitmap. */
	private class Screen implements SurfaceHolder {
		private final Bitmap buffer = Bitmap.createBitmap(Global.WIDTH, Global.HEIGHT, Bitmap.Config.ARGB_8888);
		private final Bitmap shown = screen;

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			try {
				Thread.sleep(FRAME);
			} catch (InterruptedException e) {
				return null;
			}
			buffer.eraseColor(Color.BLACK);
			return new Canvas(buffer);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (shown) {
				new Canvas(shown).drawBitmap(buffer, 0, 0, null);
			}
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, buffer.getWidth(), buffer.getHeight());
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
