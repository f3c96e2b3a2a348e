/*
 * Drives the whole app as a user would, through Device: launch, taps at screen coordinates, flings
 * and waits, then checks pixel colours on the drawn screen, the front activity and Global
 * settings. The helpers toShelf, toCatalog and toReading build on one another, so each test starts
 * from a known screen. Global fields and ShadowSoundPoolAssets.PLAYED are static and outlive a
 * test, so setUp resets the language, sound and play record. tearDown closes the device so every
 * activity and surface is destroyed before the next test. Two tests launch nothing and call the
 * animation factories, page host and ScreenShot directly.
 */
package com.nd.android.abook.threepigs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.nd.android.abook.threepigs.actionview.action.RepeatableAminationCallBack;
import com.nd.android.abook.threepigs.actionview.bean.Frame;
import com.nd.android.abook.threepigs.actionview.bean.PageContentHost;
import com.nd.android.abook.threepigs.actionview.flipping.ScreenShot;
import com.nd.android.abook.threepigs.actionview.media.SoundPoolManage;
import com.nd.android.abook.threepigs.actionview.view.BookContentView;
import com.nd.android.abook.threepigs.activity.BookCatalogActivity;
import com.nd.android.abook.threepigs.activity.BookContextActivity;
import com.nd.android.abook.threepigs.activity.BookGalleryActivity;
import com.nd.android.abook.threepigs.activity.BookShelfActivity;
import com.nd.android.abook.threepigs.activity.LuancherActivity;
import com.nd.android.abook.threepigs.framedrawables.FrameDrawableFactory;

import device.Device;
import device.ShadowSoundPoolAssets;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** One test for each job of the app, run as a user runs it on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Both paths are relative to the asset root and are joined as RES + BOOK + file. BOOK alone is
	 * also the value stored under Global.THEBOOK when a book opens, and RulesTest imports both
	 * constants.
	 */
	static final String BOOK = "NetDragon.iBooks/ThreePigs/";
	static final String RES = "com.nd.android.abook.threepigs/res/";
	/**
	 * Stays null in the tests that never launch the app, which is why tearDown checks it.
	 */
	private Device device;

	@Before
	public void setUp() {
		// An earlier test may leave English (1) selected, for example by tapping the catalog's
		// language button, and the colour and audio checks below expect Chinese (0).
		Global.LANGUATE = 0;
		Global.sound = true;
		// Each SoundPool play adds one entry here, so the size checks count only this test's
		// plays.
		ShadowSoundPoolAssets.PLAYED.clear();
	}

	@After
	public void tearDown() {
		// close pauses, stops and destroys every activity still on the stack and drops the shown
		// surface.
		if (device != null) {
			device.close();
		}
	}

	private Activity front() {
		return device.front();
	}

	/** The screen shows the colour at x, y, give or take the rounding of scaled pictures. */
	private void assertShows(int colour, int x, int y) {
		// When a ContentView is on screen, screen() copies its surface bitmap; otherwise it draws
		// the front window's views onto black.
		assertColour(colour, device.screen().getPixel(x, y));
	}

	/**
	 * Checks the four 8-bit channels one by one and allows a difference of up to 4 in each. For
	 * example, 0xFF87CEEB against 0xFF88CDEB passes, with differences of 0, 1, 1 and 0. Only a
	 * larger gap fails, and it fails through assertEquals on the hex strings so the message shows
	 * both colours.
	 */
	static void assertColour(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			// The & 0xFF keeps just the one channel, so the sign bits that >> carries in from
			// alpha never reach the comparison.
			if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 4) {
				assertEquals(Integer.toHexString(expected), Integer.toHexString(actual));
			}
		}
	}

	private void toShelf() {
		device = Device.launch();
		// The loading sound lasts SOUND_LENGTH, then the launcher waits 1.5 s before opening the
		// shelf; the extra 500 ms is a margin.
		device.waitMs(Device.SOUND_LENGTH + 1500 + 500);
	}

	private void toCatalog() {
		toShelf();
		// This is the first book's slot on the shelf, the one whose folder is shipped.
		device.tap(170, 484);
		device.waitMs(300);
	}

	/** The first page of the book, with manual page flip. */
	private void toReading() {
		toCatalog();
		// Chooses manual page flip on the right half of the flip button, then taps "read with
		// narration".
		device.tap(400, 900);
		device.tap(170, 540);
		device.waitMs(800);
	}

	@Test
	public void launchShowsTheLoadingPageThenTheShelf() {
		device = Device.launch();
		device.waitMs(300);
		// The book layout is scaled from a 320-wide design to the 600-pixel screen width, while
		// the height keeps a scale of 1.
		assertEquals(600, Global.WIDTH);
		assertEquals(1024, Global.HEIGHT);
		assertEquals(600 / 320f, Global.SCALEWIDTH_BOOK, 0.001f);
		assertEquals(1f, Global.SCALEHEIGHT, 0.001f);
		assertTrue(front() instanceof LuancherActivity);
		assertShows(0xFF87CEEB, 5, 300); // the loading picture
		device.waitMs(Device.SOUND_LENGTH);
		assertTrue(front() instanceof LuancherActivity); // the page ended, the shelf waits 1.5 s
		// The 300 ms goes beyond the 1.5 s shelf delay, so the shelf has been started by then.
		device.waitMs(1500 + 300);
		assertTrue(front() instanceof BookShelfActivity);
	}

	@Test
	public void shelfShowsTheBooksAndOpensOnlyAShippedOne() {
		toShelf();
		assertShows(0xFFFF69B4, 123, 432); // first book's logo
		assertShows(0xFF4682B4, 254, 432); // second book's logo
		assertShows(0xFFCCCCCC, 385, 432); // an empty slot
		assertShows(0xFF32CD32, 385, 674); // "more books" after slot 7
		device.tap(301, 484); // its folder is not shipped
		assertTrue(front() instanceof BookShelfActivity);
		// Preferences are read through the front activity. Null shows that tapping a book that
		// isn't shipped records nothing; the next tap stores BOOK before the catalog opens.
		assertNull(front().getSharedPreferences(Global.SHAREDPREFERENCES, 0).getString(Global.THEBOOK, null));
		device.tap(170, 484);
		assertEquals(BOOK, front().getSharedPreferences(Global.SHAREDPREFERENCES, 0).getString(Global.THEBOOK, null));
		assertTrue(front() instanceof BookCatalogActivity);
	}

	@Test
	public void moreBooksPageAndBack() {
		toShelf();
		// This tap lands on the "more books" slot shown in green above.
		device.tap(432, 726);
		device.waitMs(200);
		assertShows(0xFF008080, 5, 300); // more.jpg
		assertShows(0xFFFFA500, 238, 615); // its back button
		// The tap falls on the more page's back button and returns to the shelf.
		device.tap(300, 642);
		device.waitMs(200);
		assertShows(0xFFFF69B4, 123, 432);
		// The shelf and the more page can also be swiped: a fling to the left shows the more page
		// and a fling to the right brings the shelf back.
		device.fling(true);
		device.waitMs(200);
		assertShows(0xFF008080, 5, 300);
		device.fling(false);
		device.waitMs(200);
		assertShows(0xFFFF69B4, 123, 432);
	}

	@Test
	public void catalogButtons() {
		toCatalog();
		assertShows(0xFFFFD700, 5, 300); // the Chinese cover
		assertShows(0xFFFF6347, 65, 505); // "read", Chinese
		// The language button is split in two: its left half selects English (1) and its right
		// half Chinese (0). The picture of the "read" button follows the choice.
		device.tap(180, 780); // language, left half: English
		device.waitMs(200);
		assertEquals(1, Global.LANGUATE);
		assertShows(0xFF4169E1, 65, 505); // "read", English
		device.tap(400, 780);
		assertEquals(0, Global.LANGUATE);
		device.tap(400, 900); // manual flip
		assertFalse(Global.autoFlip);
		device.tap(180, 900);
		assertTrue(Global.autoFlip);
		// The same button toggles Global.sound each time it is tapped.
		device.tap(427, 662); // sound
		assertFalse(Global.sound);
		device.tap(427, 662);
		assertTrue(Global.sound);
		// The two read buttons both open the reading screen and differ only in the Global.autoRead
		// value they set.
		device.tap(427, 540); // read without narration
		assertFalse(Global.autoRead);
		assertTrue(front() instanceof BookContextActivity);
		device.waitMs(600);
		device.tap(151, 980); // return
		assertTrue(front() instanceof BookCatalogActivity);
		device.tap(170, 540); // read with narration
		assertTrue(Global.autoRead);
		assertTrue(front() instanceof BookContextActivity);
		device.waitMs(600);
		device.tap(151, 980);
		device.tap(170, 662); // change book: the shelf lists two
		assertTrue(front() instanceof BookShelfActivity);
	}

	@Test
	public void readingTurnsPages() {
		toReading();
		assertShows(0xFF90EE90, 5, 300); // page 1
		assertShows(0xFFFFFF00, 115, 253); // type 9, Chinese
		assertShows(0xFFF0E68C, 63, 363); // type 15
		assertShows(0xFF696969, 3, 1000); // the controls
		// A fling to the left turns forward and a fling to the right turns back, the same as the
		// next and previous buttons.
		device.fling(true);
		device.waitMs(600);
		assertShows(0xFFF5DEB3, 5, 300); // page 2
		assertShows(0xFFFFFF00, 473, 153); // type 4
		device.tap(543, 980); // next
		device.waitMs(600);
		assertShows(0xFFFFB6C1, 5, 300); // page 3, the last
		assertShows(0xFFB22222, 63, 253); // type 16
		assertShows(0xFFFFB6C1, 3, 1000); // no controls
		device.fling(false);
		device.waitMs(600);
		assertShows(0xFFF5DEB3, 5, 300);
		device.tap(53, 980); // previous
		device.waitMs(600);
		assertShows(0xFF90EE90, 5, 300);
		device.tap(53, 980); // previous on the first page: the catalog
		assertTrue(front() instanceof BookCatalogActivity);
		device.tap(170, 540);
		device.waitMs(600);
		// Restart also leaves the reading screen for the catalog.
		device.tap(347, 980); // restart
		assertTrue(front() instanceof BookCatalogActivity);
	}

	@Test
	public void narrationFollowsTheLanguageAndFlipsPages() throws Exception {
		// Each asset file descriptor is turned into the string "asset@" plus its start offset, so
		// assertPlays can recognise a file by its offset. The listener collects every player
		// created, and the newest is the one in use.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		device = Device.launch();
		assertPlays(players, RES + "loading/loading.mp3"); // the default file
		device.waitMs(Device.SOUND_LENGTH + 1500 + 500);
		device.tap(170, 484);
		assertPlays(players, RES + BOOK + "cover/audio_cn/cover.mp3"); // the cover's
		device.tap(170, 540);
		assertPlays(players, RES + BOOK + "content/audio_cn/p1.mp3");
		// With narration on and auto flip left on, the page turns once page 1's sound of
		// SOUND_LENGTH ends, and page 2's narration starts.
		device.waitMs(Device.SOUND_LENGTH + 300); // auto flip
		assertShows(0xFFF5DEB3, 5, 300);
		assertPlays(players, RES + BOOK + "content/audio_cn/p2.mp3");
		device.tap(180, 860); // page 2's language button: English
		device.tap(445, 980); // sound off
		// Sound off pauses the current player rather than replacing it, and sound on resumes the
		// same player.
		assertFalse(last(players).isReallyPlaying());
		device.waitMs(600);
		device.tap(445, 980); // sound on again
		assertTrue(last(players).isReallyPlaying());
		device.tap(543, 980);
		// After switching to English, the next page's narration comes from audio_en instead of
		// audio_cn.
		assertPlays(players, RES + BOOK + "content/audio_en/p3.mp3");
	}

	private static ShadowMediaPlayer last(List<ShadowMediaPlayer> players) {
		return players.get(players.size() - 1);
	}

	private void assertPlays(List<ShadowMediaPlayer> players, String file) throws Exception {
		// Opens the same asset to read its start offset and builds the key that the transform
		// produces. It then checks that the newest player was given that source and is playing, so
		// it depends on the transform and listener set at the start of the test.
		long offset = RuntimeEnvironment.getApplication().getAssets().openFd(file).getStartOffset();
		assertEquals(DataSource.toDataSource("asset@" + offset), last(players).getDataSource());
		assertTrue(last(players).isReallyPlaying());
	}

	@Test
	public void pageTextSlidesOutAndComesBack() {
		toReading();
		assertShows(0xFFFFEFD5, 25, 820); // the text
		// A tap in the middle of the page slides the text away and the page's own picture shows in
		// its place. A text button appears at the lower right, and tapping it brings the text back
		// and hides the button.
		device.tap(300, 650);
		device.waitMs(200);
		assertShows(0xFF90EE90, 25, 820);
		assertShows(0xFFDDA0DD, 513, 873); // the text button
		device.tap(545, 895);
		device.waitMs(200);
		assertShows(0xFFFFEFD5, 25, 820);
		assertShows(0xFF90EE90, 513, 873);
	}

	@Test
	public void hotSpotPlaysItsSoundUnlessSoundIsOff() throws Exception {
		toReading();
		// The key names the sound by its asset descriptor, in the same form PLAYED records it,
		// followed by " at rate" and the playback rate.
		String oink = ShadowSoundPoolAssets.key(RuntimeEnvironment.getApplication().getAssets()
				.openFd(RES + BOOK + "content/sound/oink.mp3"));
		// A hot spot on page 1; its tap plays the oink sound once.
		device.tap(475, 375);
		assertEquals(List.of(oink + " at rate 1.0"), ShadowSoundPoolAssets.PLAYED); // normal speed
		device.tap(445, 980); // sound off
		device.tap(475, 375);
		// With sound off the tap adds no entry, so the count stays at one.
		assertEquals(1, ShadowSoundPoolAssets.PLAYED.size());
		device.waitMs(600);
		device.tap(445, 980);
		device.tap(151, 980); // the catalog releases the pool
		// Once the pool has been released, playing id 1 records nothing.
		SoundPoolManage.getInstance().play(1);
		assertEquals(1, ShadowSoundPoolAssets.PLAYED.size());
	}

	@Test
	public void galleryOpensAPage() {
		toReading();
		device.tap(249, 980);
		assertTrue(front() instanceof BookGalleryActivity);
		device.waitMs(300);
		// Page 1's thumbnail sits in the middle of the gallery.
		assertShows(0xFF90EE90, 245, 420); // page 1's thumbnail in the middle
		// A tap to the right of the middle thumbnail opens the next page, page 2.
		device.tap(430, 512);
		assertTrue(front() instanceof BookContextActivity);
		device.waitMs(600);
		assertShows(0xFFF5DEB3, 5, 300); // page 2
		device.tap(249, 980);
		device.tap(560, 512); // the last page, PAGE_NUM - 1
		assertTrue(front() instanceof BookGalleryActivity);
		// Instead of opening the last page, the gallery stays in front and shows a toast with the
		// text "2".
		assertEquals("2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void animationPiecesAndBitmapSeries() {
		// Created but not resumed, only so the page host has an activity to build its
		// BookContentView with.
		Activity launcher = Robolectric.buildActivity(LuancherActivity.class).create().get();
		Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Bitmap c = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Frame frame = new Frame();
		frame.duration = -1; // every call moves on
		frame.time = 2;
		FrameDrawable gone = FrameDrawableFactory.createGoneAmination(new Bitmap[] { a, b }, frame);
		List<Bitmap> shown = new ArrayList<>();
		for (Bitmap next = gone.nextFrame(); next != null; next = gone.nextFrame()) {
			shown.add(next);
		}
		// The first call returns the first bitmap once; then come two rounds of a and b
		// (frame.time is 2), and then null.
		assertEquals(List.of(a, a, b, a, b), shown); // two rounds, then it ends

		// A repeat animation keeps returning its first frame until its callback runs; the callback
		// also plays the given sound once.
		FrameDrawable repeat = FrameDrawableFactory.createRepeatAmination(new Bitmap[] { a, b, c }, frame);
		int sound = SoundPoolManage.getInstance().load(RES + BOOK + "content/sound/oink.mp3");
		assertEquals(a, repeat.nextFrame());
		assertEquals(a, repeat.nextFrame()); // idle until tapped
		new RepeatableAminationCallBack(repeat, sound).action();
		assertEquals(1, ShadowSoundPoolAssets.PLAYED.size());
		repeat.nextFrame();
		repeat.nextFrame();
		// The third call after the tap has reached b.
		assertEquals(b, repeat.nextFrame());
		// A second tap in the middle of a run sends the animation back to its first frame and
		// plays the sound again.
		new RepeatableAminationCallBack(repeat, sound).action();
		assertEquals(a, repeat.nextFrame()); // restarted, not c
		assertEquals(2, ShadowSoundPoolAssets.PLAYED.size());

		// The host is first set up for page 0 of the template before it loads a series.
		PageContentHost host = new PageContentHost(RES + BOOK + "templeate_for_Android.xml");
		host.initializePage(new BookContentView(launcher, null), 0);
		frame.bmseriesName = BOOK + "content/wolf";
		frame.bmseriesLen = 3;
		// Loads bmseriesLen pictures named from bmseriesName, with wolf0001.png first. The three
		// pixel greys get darker along the series, so their order is checked too.
		Bitmap[] series = host.loadBitmapSeries(frame);
		assertColour(Color.rgb(0xB3, 0xB3, 0xB3), series[0].getPixel(2, 2)); // wolf0001.png
		assertColour(Color.rgb(0x7F, 0x7F, 0x7F), series[1].getPixel(2, 2));
		assertColour(Color.rgb(0x4D, 0x4D, 0x4D), series[2].getPixel(2, 2));
	}

	@Test
	public void screenShotScalesTheViewAndReleasesItsCache() {
		View view = new View(RuntimeEnvironment.getApplication());
		view.setBackgroundColor(Color.RED);
		view.layout(0, 0, 10, 10);
		// ScreenShot multiplies the view's size by these two factors, so the 10 by 10 view becomes
		// 20 by 30.
		Global.SCALEWIDTH_OTHER = 2;
		Global.SCALEHEIGHT = 3;
		ScreenShot shot = new ScreenShot(view);
		Bitmap taken = shot.taking();
		assertEquals(20, taken.getWidth());
		assertEquals(30, taken.getHeight());
		// The red bottom-right pixel shows that the scaled picture fills the whole bitmap.
		assertColour(Color.RED, taken.getPixel(19, 29));
		Bitmap cache = view.getDrawingCache();
		assertNotNull(cache);
		shot.recycle();
		// recycle recycles the view's drawing cache that taking produced.
		assertTrue(cache.isRecycled());
		// setUp doesn't reset these static factors, so they are put back here for later tests.
		Global.SCALEWIDTH_OTHER = 1;
		Global.SCALEHEIGHT = 1;
	}
}
