/*
 * Checks, one piece at a time, the rules the user journeys rest on: the page and shelf XML
 * loaders, touch areas and their listener, the button callback and state factories, the bitmap and
 * sound caches, the media service, the text and animation drawables, DrawingRunnable, and the book
 * view with missing files or before the service binds. Most tests build one object directly
 * against Robolectric's application and its assets. Loaders and factories read Global's static
 * fields, which are shared across tests, so setUp points gContext at the application and resets
 * scale and sound. Tests that change other Global fields put them back themselves.
 */
package com.nd.android.abook.threepigs;

import static com.nd.android.abook.threepigs.JobsTest.BOOK;
import static com.nd.android.abook.threepigs.JobsTest.RES;
import static com.nd.android.abook.threepigs.JobsTest.assertColour;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.nd.android.abook.threepigs.actionview.action.ActionCallBack;
import com.nd.android.abook.threepigs.actionview.action.ActionDomain;
import com.nd.android.abook.threepigs.actionview.action.ActionDomainListener;
import com.nd.android.abook.threepigs.actionview.action.ButtonActionCallbackFactory;
import com.nd.android.abook.threepigs.actionview.action.GotoShelfCallBack;
import com.nd.android.abook.threepigs.actionview.bean.Book;
import com.nd.android.abook.threepigs.actionview.bean.Frame;
import com.nd.android.abook.threepigs.actionview.bean.PageContentHost;
import com.nd.android.abook.threepigs.actionview.media.IMediaPlayerService;
import com.nd.android.abook.threepigs.actionview.media.MediaPlayerService;
import com.nd.android.abook.threepigs.actionview.media.SoundPoolManage;
import com.nd.android.abook.threepigs.actionview.view.BookContentView;
import com.nd.android.abook.threepigs.actionview.view.ContentView;
import com.nd.android.abook.threepigs.activity.BookShelfActivity;
import com.nd.android.abook.threepigs.activity.LuancherActivity;
import com.nd.android.abook.threepigs.framedrawables.AminationStayFrameDrawable;
import com.nd.android.abook.threepigs.framedrawables.ButtonComponent;
import com.nd.android.abook.threepigs.framedrawables.ButtonStateFactory;
import com.nd.android.abook.threepigs.framedrawables.FrameDrawableFactory;
import com.nd.android.abook.threepigs.framedrawables.TextVelocityFrameDrawable;
import com.nd.android.abook.threepigs.loader.BitmapLoader;
import com.nd.android.abook.threepigs.loader.BookshelfLoader;
import com.nd.android.abook.threepigs.loader.PagesLoader;

import device.ShadowSoundPoolAssets;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() {
		// Loaders reach assets through Global.gContext; one test below swaps it for a wrapper with
		// different assets.
		Global.gContext = RuntimeEnvironment.getApplication();
		Global.SCALEWIDTH_OTHER = 1;
		Global.SCALEHEIGHT = 1;
		Global.sound = true;
		ShadowSoundPoolAssets.PLAYED.clear();
	}

	@Test
	public void pagesLoaderKeepsDocumentOrderAndDropsBadFrames() throws Exception {
		// Building the loader parses the whole file and, as a side effect, sets Global.PAGE_NUM to
		// the number of pages.
		PagesLoader loader = new PagesLoader("test/pages.xml");
		assertEquals(3, Global.PAGE_NUM);
		List<Frame> first = loader.getFrameResources(0);
		// A frame with a bad coordinate or a bad bitmap count is dropped. The two frames left keep
		// their document order.
		assertEquals(2, first.size()); // a bad coor and a bad bitmaps len drop their frames
		assertEquals(1f, first.get(0).X, 0);
		assertEquals(2f, first.get(0).Y, 0);
		assertEquals(3, first.get(1).type); // a bad click keeps its frame
		assertNull(first.get(1).clickRegion);
		assertEquals("m", loader.getTheAudio());
		assertEquals("100", loader.getTheActionId());
		// The loader starts on the first page, so there is no previous page and last() returns
		// null.
		assertFalse(loader.hasLast());
		assertNull(loader.last());
		// next() moves to the following page and returns its frames. Page b has no audio, so
		// getTheAudio is null, and page c has an empty frame list.
		assertEquals(4, loader.next().get(0).type);
		assertNull(loader.getTheAudio());
		assertTrue(loader.next().isEmpty());
		assertEquals("c", loader.curPage());
		assertFalse(loader.hasNext());
		// At the last page next() returns null without moving, so one last() lands on b, not on a.
		assertNull(loader.next());
		loader.last();
		assertEquals("b", loader.curPage());
		List<Frame> controls = loader.getControls();
		assertEquals(1, controls.size());
		assertEquals(101, controls.get(0).actionId);
		assertArrayEquals(new String[] { "n", "n2" }, controls.get(0).framesName);
		// Controls come from their own element: one frame with action 101, two frame names and Y
		// 8.
		assertEquals(8f, controls.get(0).Y, 0);
	}

	@Test
	public void bookshelfLoaderAndValidBooks() throws Exception {
		List<Book> books = new BookshelfLoader(Global.DIR_SHELF + "bookshelf.xml").getBooksList();
		assertEquals(2, books.size());
		assertEquals(1, books.get(0).num);
		// The logo field keeps both file names in one comma-separated string.
		assertEquals("book_pigs.png,book_pigs_down.png", books.get(0).logo);
		assertEquals(BOOK, books.get(0).path);
		assertEquals("NetDragon.iBooks/Wolf/", books.get(1).path);
		Book book = new Book();
		book.logo = "a.png";
		// isValid needs a non-null logo and a non-empty path: a null path, an empty path or a null
		// logo each make it false.
		assertFalse(book.isValid());
		book.path = "";
		assertFalse(book.isValid());
		book.path = "b/";
		assertTrue(book.isValid());
		book.logo = null;
		assertFalse(book.isValid());
	}

	@Test
	public void actionDomainEdgesBoxAndControlWindow() throws Exception {
		ActionDomain domain = new ActionDomain(10, 20, 30, 40);
		// The bounds are left 10, top 20, right 30, bottom 40, and both edges count as inside.
		assertTrue(domain.onTouch(10, 20));
		assertTrue(domain.onTouch(30, 40));
		assertFalse(domain.onTouch(9.9f, 30));
		assertFalse(domain.onTouch(20, 40.1f));
		ActionDomain wide = new ActionDomain(-10, -10, 2000, 2000);
		// Touches beyond 1024 on either axis, or below 0, are rejected even inside a wider box.
		assertTrue(wide.onTouch(1024, 1024));
		assertFalse(wide.onTouch(1025, 5));
		assertFalse(wide.onTouch(5, 1025));
		assertFalse(wide.onTouch(-1, 5));
		// In control mode one touch is accepted, and then touches are refused until
		// Global.CONTROL_DURATION has passed on the real clock. The extra 20 ms of sleep covers
		// timing slack.
		domain.setControl(true);
		assertTrue(domain.onTouch(15, 25));
		assertFalse(domain.onTouch(15, 25));
		Thread.sleep(Global.CONTROL_DURATION + 20);
		assertTrue(domain.onTouch(15, 25));
	}

	@Test
	public void listenerRunsOnlyTheLastRegisteredHit() {
		List<Integer> ran = new ArrayList<>();
		ActionDomainListener listener = new ActionDomainListener();
		listener.register(new ActionDomain(0, 0, 100, 100), callback(1, ran));
		listener.register(new ActionDomain(50, 50, 150, 150), callback(2, ran));
		// (75, 75) lies in both areas, but only the area registered later runs. (10, 10) lies only
		// in the first area, and (200, 200) in neither.
		listener.onClick(75, 75);
		listener.onClick(10, 10);
		listener.onClick(200, 200);
		assertEquals(List.of(2, 1), ran);
	}

	private static ActionCallBack callback(final int id, final List<Integer> ran) {
		return new ActionCallBack() {
			public void action() {
				ran.add(id);
			}

			public int actionId() {
				return id;
			}
		};
	}

	/** A view that has a previous page or not. */
	static class PagedView extends ContentView {
		/**
		 * The value hasPrevious returns; the factory reads it when building the previous button's
		 * callback.
		 */
		boolean previous;

		PagedView(Activity activity) {
			super(activity);
		}

		protected void init(Context context) {
		}

		protected void onSurfaceCreated() {
		}

		protected void onSurfaceDestroyed() {
		}

		protected void onNextPage() {
		}

		protected void onPreviousPage() {
		}

		protected boolean hasNext() {
			return true;
		}

		public boolean hasPrevious() {
			return previous;
		}

		public void sound() {
		}
	}

	@Test
	public void buttonCallbacksByIdAndOverload() {
		PagedView view = new PagedView(Robolectric.buildActivity(Activity.class).get());
		Bitmap[] bms = { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888) };
		FrameDrawable frame = FrameDrawableFactory.createButton(bms, 0, 0);
		ButtonComponent bc = (ButtonComponent) FrameDrawableFactory.createButtonComponentLanguageAware(bms, bms,
				new Frame(), false);
		for (int id : new int[] { 101, 104, 105, 106, 110, 111, 112, 113 }) {
			// A plain button drawable gets a callback with its own id for these ids and null for
			// 103, 107, 108 and 109.
			assertEquals(id, ButtonActionCallbackFactory.produceAActionCallBack(id, view, frame).actionId());
		}
		for (int id : new int[] { 103, 107, 108, 109 }) {
			assertNull(ButtonActionCallbackFactory.produceAActionCallBack(id, view, frame));
		}
		// Without a previous page, id 102 falls back to a callback whose id is 110; once the view
		// has a previous page it keeps 102.
		assertEquals(110, ButtonActionCallbackFactory.produceAActionCallBack(102, view, frame).actionId());
		view.previous = true;
		assertEquals(102, ButtonActionCallbackFactory.produceAActionCallBack(102, view, frame).actionId());
		for (int id : new int[] { 103, 106, 107, 108, 109, 112 }) {
			// A language-aware ButtonComponent gets callbacks for a different set of ids, and gets
			// null for 101 and 113.
			assertEquals(id, ButtonActionCallbackFactory.produceAActionCallBack(id, view, bc).actionId());
		}
		assertNull(ButtonActionCallbackFactory.produceAActionCallBack(101, view, bc));
		assertNull(ButtonActionCallbackFactory.produceAActionCallBack(113, view, bc));
		for (int id = 101; id <= 113; id++) {
			// Only 101 to 113 inclusive are valid action ids.
			assertTrue(ButtonActionCallbackFactory.isValidActionId(id));
		}
		assertFalse(ButtonActionCallbackFactory.isValidActionId(100));
		assertFalse(ButtonActionCallbackFactory.isValidActionId(114));
	}

	@Test
	public void buttonStatesFollowTheSettings() {
		Global.sound = false;
		Global.autoFlip = false;
		Global.LANGUATE = 0;
		// With sound and auto flip off and language 0, these ids report true. With everything
		// switched the other way they report false, as does 101.
		assertTrue(ButtonStateFactory.getState(113));
		assertTrue(ButtonStateFactory.getState(103));
		assertTrue(ButtonStateFactory.getState(107));
		assertTrue(ButtonStateFactory.getState(108));
		assertTrue(ButtonStateFactory.getState(109));
		Global.sound = true;
		Global.autoFlip = true;
		Global.LANGUATE = 1;
		assertFalse(ButtonStateFactory.getState(113));
		assertFalse(ButtonStateFactory.getState(103));
		assertFalse(ButtonStateFactory.getState(109));
		assertFalse(ButtonStateFactory.getState(101));
		// Global.LANGUATE is static and setUp leaves it alone, so it is put back to 0 here;
		// autoFlip stays true.
		Global.LANGUATE = 0;
	}

	@Test
	public void bitmapLoaderRecyclesByPageAndCachesCoverFlow() {
		BitmapLoader loader = BitmapLoader.getInstance();
		String sun = RES + BOOK + "content/sun.png";
		// Bitmaps are grouped by the page key passed in, so the same file loaded under two keys
		// gives two bitmaps.
		Bitmap p = loader.loadABitmapOther("rule-p", sun);
		Bitmap q = loader.loadABitmapOther("rule-q", sun);
		Bitmap temp = loader.loadATempBitmap(sun, 1, 1);
		// Recycling an unknown page leaves even the temporary bitmap alone. Recycling a known page
		// recycles that page's bitmaps and the temporary ones, but no other page's.
		loader.recycle("no such page");
		assertFalse(temp.isRecycled());
		loader.recycle("rule-p");
		assertTrue(p.isRecycled());
		assertFalse(q.isRecycled());
		assertTrue(temp.isRecycled());
		// A file that can't be loaded gives null instead of a bitmap.
		assertNull(loader.loadABitmapOther("rule-q", RES + "missing.png"));

		// The loader is a singleton, so the cover flow is cleared first in case another test
		// filled it.
		loader.recycleCoverFlow();
		String flow = RES + BOOK + "coverflow";
		List<Bitmap> covers = loader.loadCoverFlowBitmaps(flow);
		assertEquals(3, covers.size());
		assertColour(0xFF90EE90, covers.get(0).getPixel(2, 2)); // position 0 is page 1
		Bitmap first = covers.get(0);
		// The covers stay cached: a second load returns the same bitmaps until recycleCoverFlow
		// recycles them and the next load decodes new ones.
		assertSame(first, loader.loadCoverFlowBitmaps(flow).get(0));
		loader.recycleCoverFlow();
		assertTrue(first.isRecycled());
		assertNotSame(first, loader.loadCoverFlowBitmaps(flow).get(0));
		loader.recycleCoverFlow();
	}

	@Test
	public void soundPoolPlaysOnlyItsOwnIdsWithSoundOn() {
		SoundPoolManage pool = SoundPoolManage.getInstance();
		// The pool is a singleton, so it is released first to drop ids loaded by other tests.
		pool.release();
		int id = pool.load(RES + BOOK + "content/sound/oink.mp3");
		assertTrue(id > 0);
		// A file that can't be loaded gives 0, while a loaded one gets a positive id.
		assertEquals(0, pool.load(RES + "missing.mp3"));
		// Playing an id the pool never loaded records nothing; neither does playing its own id
		// while Global.sound is false.
		pool.play(id + 1);
		assertTrue(ShadowSoundPoolAssets.PLAYED.isEmpty());
		Global.sound = false;
		pool.play(id);
		assertTrue(ShadowSoundPoolAssets.PLAYED.isEmpty());
		Global.sound = true;
		pool.play(id);
		assertEquals(1, ShadowSoundPoolAssets.PLAYED.size());
		// unload returns false for an unknown id. After a successful unload the id no longer
		// plays.
		assertFalse(pool.unload(id + 1));
		assertTrue(pool.unload(id));
		pool.play(id);
		assertEquals(1, ShadowSoundPoolAssets.PLAYED.size());
	}

	@Test
	public void mediaPlayerServiceAnswersFalseWithoutAPlayer() {
		IMediaPlayerService service = (IMediaPlayerService) Robolectric.setupService(MediaPlayerService.class)
				.onBind(null);
		String p1 = RES + BOOK + "content/audio_cn/p1.mp3";
		// Before a MediaPlayer is bound, every call returns false.
		assertFalse(service.play(p1));
		assertFalse(service.stop());
		assertFalse(service.pause());
		assertFalse(service.reset());
		// Every source then lasts 1000 ms, so play can succeed.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		service.bindMediaPlayer(new MediaPlayer());
		assertTrue(service.play(p1));
		assertTrue(service.pause());
		// The first pause succeeded, so the second finds nothing playing.
		assertFalse(service.pause()); // nothing plays
		assertTrue(service.reset());
		assertFalse(service.play(RES + "missing.mp3"));
	}

	@Test
	public void textStepsOncePerDurationUpToItsTime() throws Exception {
		Frame frame = new Frame();
		frame.offX = 10;
		frame.offY = 5;
		frame.time = 2;
		frame.duration = 200;
		// A text drawable without a bitmap moves by (offX, offY) at most once per duration (200
		// ms), and only time (2) times.
		FrameDrawable text = FrameDrawableFactory.createText(null, frame);
		text.nextFrame();
		text.nextFrame();
		assertEquals(0f, text.getX(), 0);
		Thread.sleep(250);
		text.nextFrame();
		// After 250 ms exactly one step has been taken: X 10, Y 5.
		assertEquals(10f, text.getX(), 0);
		assertEquals(5f, text.getY(), 0);
		Thread.sleep(600);
		text.nextFrame(); // a long gap is still one step
		// After a 600 ms gap the drawable still takes one step, to 20, not the three steps' worth
		// (30).
		assertEquals(20f, text.getX(), 0);
		Thread.sleep(250);
		text.nextFrame();
		// Both steps are used up, so X stays at 20 however long it waits.
		assertEquals(20f, text.getX(), 0);
	}

	@Test
	public void velocityTextMovesToItsTargetAndReverses() throws Exception {
		Frame frame = new Frame();
		frame.Y = 100;
		frame.velocity = 1000;
		frame.target = 50;
		TextVelocityFrameDrawable text = (TextVelocityFrameDrawable) FrameDrawableFactory.createTextVelocity(null,
				frame);
		// The first call leaves Y at its start of 100. Y grows once time passes, and stopUpdating
		// turns true once the movement has finished.
		text.nextFrame();
		assertEquals(100f, text.getY(), 0);
		Thread.sleep(20);
		text.nextFrame();
		assertTrue(text.getY() > 100);
		Thread.sleep(100);
		text.nextFrame();
		assertTrue(text.stopUpdating());
		float end = text.getY();
		Thread.sleep(20);
		text.nextFrame();
		assertEquals(end, text.getY(), 0);
		// reverse puts Y back to 100 and starts updating again, this time moving Y down.
		// velocity() then switches it back to moving up.
		text.reverse();
		assertEquals(100f, text.getY(), 0);
		assertFalse(text.stopUpdating());
		text.nextFrame();
		Thread.sleep(20);
		text.nextFrame();
		assertTrue(text.getY() < 100);
		text.velocity();
		text.nextFrame();
		Thread.sleep(20);
		text.nextFrame();
		assertTrue(text.getY() > 100);
	}

	@Test
	public void stayAnimationHoldsItsLastFrame() {
		Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// With two frames and a duration of -1, each call moves on, and after the last frame b
		// keeps coming back.
		FrameDrawable stay = new AminationStayFrameDrawable(0, 0, -1, new Bitmap[] { a, b });
		assertSame(a, stay.nextFrame());
		assertSame(b, stay.nextFrame());
		assertSame(b, stay.nextFrame());
		assertSame(b, stay.nextFrame());
	}

	@Test
	public void drawingRunnableDrawsEachFrameOnceAndEndsWhenNoneIsLeft() {
		final Bitmap shown = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		final int[] calls = { 0 };
		// Robolectric's holder hands out no canvas, as a surface that is not ready yet
		FrameDrawable frame = new AminationStayFrameDrawable(0, 0, 0, new Bitmap[] { shown }) {
			public Bitmap nextFrame() {
				// The shared counter returns a frame for the first three calls and null on the
				// fourth.
				return ++calls[0] < 4 ? shown : null;
			}
		};
		DrawingRunnable runner = new DrawingRunnable(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
		runner.addFrameDrawable(frame);
		runner.addFrameDrawable(frame);
		// Even with the same drawable added twice, the run ends after four nextFrame calls in all:
		// three frames, then the null that removes it.
		runner.run(); // returns once the finished frame is dropped and the list is empty
		assertEquals(4, calls[0]);
	}

	@Test
	public void anUnreadableShelfOpensTheShelfPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// Every asset lookup now goes to the system assets, where no shelf file exists.
		Global.gContext = new ContextWrapper(activity) {
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets(); // no bookshelf.xml there
			}
		};
		// Even when the shelf can't be read, the callback starts BookShelfActivity within 1.5 s of
		// main-looper time.
		new GotoShelfCallBack(activity).action();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(BookShelfActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookViewTurnsPagesBeforeTheServiceBindsAndWithoutItsFile() {
		Activity activity = Robolectric.buildActivity(LuancherActivity.class).create().get(); // the sizes
		// bindService is answered with the binder of a service that is already set up, but the
		// answer only arrives when the main looper runs.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, MediaPlayerService.class),
				Robolectric.setupService(MediaPlayerService.class).onBind(null));
		// With autoRead on, the view asks for each page's narration.
		Global.autoRead = true;
		BookContentView view = new BookContentView(activity, RES + BOOK + "templeate_for_Android.xml");
		view.surfaceCreated(view.getHolder()); // the binding is still on its way
		// Turning a page works before the binding arrives, and afterwards there is a previous
		// page. Calling sound() twice leaves the setting where it started.
		view.nextPage();
		assertTrue(view.hasPrevious());
		view.sound();
		view.sound();
		view.surfaceDestroyed(view.getHolder());

		// A view whose page file can't be read stays on an empty first page: nextPage doesn't move
		// it, so there is no previous page.
		BookContentView empty = new BookContentView(activity, RES + "missing.xml");
		empty.surfaceCreated(empty.getHolder());
		// Running the looper delivers the binding, and only then is the page's narration asked
		// for.
		shadowOf(Looper.getMainLooper()).idle(); // bound: the page's narration is asked for
		empty.nextPage();
		assertFalse(empty.hasPrevious());
		empty.surfaceDestroyed(empty.getHolder());
	}

	@Test
	public void framesWhosePicturesFailToLoadAreLeftOut() {
		BookContentView view = new BookContentView(Robolectric.buildActivity(Activity.class).get(), null);
		PageContentHost host = new PageContentHost("test/missing.xml");
		// Every frame of this page, and its control, has pictures that fail to load, so all of
		// them are left out.
		host.initializePage(view, 0); // types 7, 8, 13 and 11
		host.maybeInitControls(view); // type 14
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 3, 0));
		// A touch where the control would be starts no activity, since no button was registered
		// there.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no button there
	}
}
