/*
 * Builds book pages into a BookContentView from the Frame lists that PagesLoader returns. The
 * initialize methods pick a page by number, next or previous, and initPage walks that page's
 * frames, dispatching on type. Bitmaps load through the shared BitmapLoader, keyed by
 * loader.curPage(), and FrameDrawableFactory wraps them. Buttons also get an ActionDomain built
 * from a ClickRegion, plus a callback registered on the view. maybeInitControls adds navigation
 * frames the same way, and recycle passes the current page to BitmapLoader.recycle.
 */
package com.nd.android.abook.threepigs.actionview.bean;

import android.graphics.Bitmap;
import android.util.Log;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.Utils;
import com.nd.android.abook.threepigs.actionview.action.ActionCallBack;
import com.nd.android.abook.threepigs.actionview.action.ActionDomain;
import com.nd.android.abook.threepigs.actionview.action.ButtonActionCallbackFactory;
import com.nd.android.abook.threepigs.actionview.action.GoneAminationCallBack;
import com.nd.android.abook.threepigs.actionview.action.HideTextAminationCallBack;
import com.nd.android.abook.threepigs.actionview.action.ShowTextAminationCallBack;
import com.nd.android.abook.threepigs.actionview.media.SoundPoolManage;
import com.nd.android.abook.threepigs.actionview.view.BookContentView;
import com.nd.android.abook.threepigs.framedrawables.ButtonComponent;
import com.nd.android.abook.threepigs.framedrawables.ButtonStateFactory;
import com.nd.android.abook.threepigs.framedrawables.FrameDrawableFactory;
import com.nd.android.abook.threepigs.loader.BitmapLoader;
import com.nd.android.abook.threepigs.loader.PagesLoader;

import java.util.List;

/**
 * 每页的内容的管理
 * 
 * 
 */
public class PageContentHost {

	/**
	 * 声音管理
	 */
	private SoundPoolManage sp;

	/**
	 * Page cursor; it stays null when construction fails. Its curPage() value is passed to page
	 * bitmap loads and to recycle.
	 */
	private PagesLoader loader;

	private BitmapLoader bmLoader;

	/**
	 * If PagesLoader fails, the error is logged and the host has no pages: nothing is shown and
	 * there is no next or previous page.
	 */
	public PageContentHost(String filePath) {
		// Both managers are singletons, so every host shares them.
		sp = SoundPoolManage.getInstance();
		bmLoader = BitmapLoader.getInstance();
		try {
			loader = new PagesLoader(filePath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("com.nd.android.abook.threepigs",
					"Error init ContentResourcesLoader!!!");
		}
	}

	/**
	 * 初始化页
	 */
	public void initializePage(BookContentView view, int pageNum) {
		List<Frame> rss = loader == null ? null : loader.getFrameResources(pageNum);
		if (rss != null) {
			initPage(view, rss);
		}
	}

	/**
	 * 初始化到前一页
	 */
	public void initializePreviousPage(BookContentView view) {
		List<Frame> rss = loader == null ? null : loader.last();
		if (rss != null) {
			initPage(view, rss);
		}
	}

	/**
	 * 到下一页
	 */
	public void initializeNextPage(BookContentView view) {
		List<Frame> rss = loader == null ? null : loader.next();
		if (rss != null) {
			initPage(view, rss);
		}
	}

	/**
	 * 
	 * 导航栏 如果有下一页，添加导航按钮
	 */
	public void maybeInitControls(BookContentView view) {
		// Controls are added only while a next page exists, so the last page gets no control
		// frames.
		if (loader != null && loader.hasNext()) {
			List<Frame> rss = loader.getControls();
			if (rss != null) {
				initControls(view, rss);
			}
		}
	}

	/**
	 * Handles three frame types; any other type in the controls list is ignored. A button is
	 * skipped when isValidActionId rejects its id or any of its bitmaps fails to load.
	 */
	private void initControls(BookContentView view, List<Frame> rss) {
		for (Frame rs : rss) {
			if (rs.type == Global.TYPE_BUTTON) {

				if (ButtonActionCallbackFactory.isValidActionId(rs.actionId)) {
					// load bitmaps
					Bitmap[] maps = loadNormalBitmaps(rs);
					// The tap area starts at (X, Y) and spans the first bitmap's size divided by
					// the scale factors. For example, a 200x100 bitmap at (10, 20) with both
					// factors equal to 2 gives (10, 20) to (110, 70).
					if (maps != null) {
						// action domain
						ActionDomain domain = new ActionDomain(
								ClickRegion.getScalableRegion(rs.X, rs.Y, rs.X
										+ maps[0].getWidth()
										/ Global.SCALEWIDTH_OTHER, rs.Y
										+ maps[0].getHeight()
										/ Global.SCALEHEIGHT));
						// is in-book control
						domain.setControl(true);
						// frame drawable
						FrameDrawable frame = FrameDrawableFactory.createButton(
								maps,
								rs,
								ButtonStateFactory
										.getState(rs.actionId));
						// callback
						ActionCallBack callback = ButtonActionCallbackFactory
								.produceAActionCallBack(rs.actionId, view,
										frame);
						// The same frame object is both drawn and handed to the callback.
						view.registerActionDomain(domain, callback);
						view.addFrameDrawable(frame);
					}
				}

			} else if (rs.type == Global.TYPE_STATIC) {
				// Static control frames are drawn like static page images and get no tap area.
				staticType(view, rs);
			} else if (rs.type == Global.TYPE_TEXTSHOW) {
				Bitmap[] maps = loadNormalBitmaps(rs);
				if (maps == null) {
					continue;
				}
				FrameDrawable fd = FrameDrawableFactory.createButton(maps, rs,
						true);
				// text only action domain
				ActionDomain domain = new ActionDomain(
						ClickRegion.getScalableRegion(rs.X, rs.Y, rs.X
								+ maps[0].getWidth() / Global.SCALEWIDTH_OTHER,
								rs.Y + maps[0].getHeight() / Global.SCALEHEIGHT));
				// is in-book control
				domain.setControl(true);
				// show text callback
				ShowTextAminationCallBack callback = new ShowTextAminationCallBack(
						view);
				// The text switch goes to the view only through setTextSwitch; it is not
				// registered or added as a drawable here.
				view.setTextSwitch(fd, domain, callback);
			}
		}
	}

	/**
	 * 导航栏加载bitmap
	 */
	private Bitmap[] loadNormalBitmaps(Frame rs) {
		// Loads each framesName entry in order; the first failure drops the partial array and
		// returns null, so callers get all bitmaps or none. An empty framesName yields an empty
		// array.
		int len = rs.framesName.length;
		Bitmap[] maps = new Bitmap[len];
		int count = 0;
		for (String name : rs.framesName) {
			// load
			Bitmap bm = bmLoader.loadANormalBitmap(loader.curPage(),
					"com.nd.android.abook.threepigs/res/" + name);
			if (bm == null) { // early stop
				maps = null;
				break;
			}
			maps[count++] = bm;
		}
		return maps;
	}

	/**
	 * 获取音频的名称
	 */
	public String getTheAudio() {
		return loader == null ? null : loader.getTheAudio();
	}

	/**
	 * Frames are handled in list order, so drawables reach the view in that order; unmatched types
	 * are ignored.
	 */
	private void initPage(BookContentView view, List<Frame> rss) {
		for (Frame rs : rss) {

			if (rs.type == Global.TYPE_STATIC) {// 静态图

				staticType(view, rs);

			} else if (rs.type == Global.TYPE_STATIC_OTHER) {// 固定帧动画

				// Both fixed frame-animation types share staticTypeOther, where loadABitmap picks
				// the loader from the type.
				staticTypeOther(view, rs, rs.type);

			} else if (rs.type == Global.TYPE_STATIC_LOADING) {// 固定帧动画

				staticTypeOther(view, rs, rs.type);

			} else if (rs.type == Global.TYPE_STATIC_CZXMB) {

				staticTypeCZXMB(view, rs);

			} else if (rs.type == Global.TYPE_STATIC_LANGUATEAWARE) {

				// Both language variants are loaded up front. Each name is aFrameName plus _cn or
				// _en plus the frame's language suffix; for example, name a and suffix x give
				// a_cnx and a_enx.
				Bitmap bm = bmLoader.loadABitmapBook(loader.curPage(),
						"com.nd.android.abook.threepigs/res/" + rs.aFrameName + "_cn"
								+ rs.language);
				Bitmap bmen = bmLoader.loadABitmapBook(loader.curPage(),
						"com.nd.android.abook.threepigs/res/" + rs.aFrameName + "_en"
								+ rs.language);
				FrameDrawable fd = FrameDrawableFactory
						.createStaticLanguageAware(bm, bmen, rs);
				view.addFrameDrawable(fd);

			} else if (rs.type == Global.TYPE_AMINATION_GONE) {

				// Gone animations add no drawable here, only a tap area taken from the frame's own
				// clickRegion. A sound is loaded only when soundPath is set; otherwise the
				// callback gets NO_SOUND.
				int soundId = Global.NO_SOUND;
				ActionDomain domain = new ActionDomain(rs.clickRegion);
				if (rs.soundPath != null) {
					soundId = sp.load("com.nd.android.abook.threepigs/res/" + rs.soundPath);
				}
				GoneAminationCallBack callback = new GoneAminationCallBack(
						view, rs, soundId);

				view.registerActionDomain(domain, callback);

			} else if (rs.type == Global.TYPE_TEXT) {

				FrameDrawable fd = FrameDrawableFactory.createText(
						loadABitmapBook(rs), rs);
				view.addFrameDrawable(fd);

			} else if (rs.type == Global.TYPE_AMINATION_STAY) {

				// Stay animations are built from the frame alone; no bitmap is loaded here.
				FrameDrawable fd = FrameDrawableFactory
						.createStayAmination(rs);
				view.addFrameDrawable(fd);

			} else if (rs.type == Global.TYPE_BUTTON_LANGUATEAWARE) {

				// The button is built only if both the _cn and _en sets come back non-null and the
				// first _cn bitmap, which gives its size, loaded. Otherwise the frame is skipped.
				Bitmap[] maps = loadLanguageAwareBitmaps(rs, "_cn", rs.type);
				if (maps != null && maps[0] != null) {
					Bitmap[] maps_en = loadLanguageAwareBitmaps(rs, "_en",
							rs.type);
					if (maps_en != null) {
						ActionDomain domain = new ActionDomain(
								ClickRegion.getScalableRegion(rs.X, rs.Y, rs.X
										+ maps[0].getWidth()
										/ Global.SCALEWIDTH_OTHER, rs.Y
										+ maps[0].getHeight()
										/ Global.SCALEHEIGHT));
						FrameDrawable frame = FrameDrawableFactory
								.createButtonLanguageAware(maps, maps_en,
										rs);
						ActionCallBack callback = ButtonActionCallbackFactory
								.produceAActionCallBack(rs.actionId, view,
										frame);
						view.registerActionDomain(domain, callback);
						view.addFrameDrawable(frame);
					}
				}

			} else if (rs.type == Global.TYPE_BUTTON_COMPONENT_LANGUATEAWARE) {

				// Split button: Long_Button divides the area into halves with separate action ids,
				// under the same load checks as the language-aware button above.
				Bitmap[] maps = loadLanguageAwareBitmaps(rs, "_cn", rs.type);
				if (maps != null && maps[0] != null) {
					Bitmap[] maps_en = loadLanguageAwareBitmaps(rs, "_en",
							rs.type);
					if (maps_en != null) {
						Long_Button(rs, view, maps, maps_en);
					}

				}
			} else if (rs.type == Global.TYPE_BUTTON_CZXMB_LANGUATEAWARE) {

				Bitmap[] maps = loadLanguageAwareBitmaps(rs, "_cn", rs.type);
				if (maps != null && maps[0] != null) {
					Bitmap[] maps_en = loadLanguageAwareBitmaps(rs, "_en",
							rs.type);
					if (maps_en != null) {
						Long_Button(rs, view, maps, maps_en);
					}

				}

			} else if (rs.type == Global.TYPE_TEXTVELOCITY) {

				// A text bitmap that fails to load skips the frame.
				Bitmap bm = loadABitmapBookText(rs);
				if (bm == null) {
					continue;
				}
				FrameDrawable fd = FrameDrawableFactory.createTextVelocity(
						bm, rs);

				// text only action domain
				ActionDomain domain = new ActionDomain(
						ClickRegion.getScalableRegion(rs.X, rs.Y, rs.X
								+ bm.getWidth() / Global.SCALEWIDTH_OTHER, rs.Y
								+ bm.getHeight() / Global.SCALEHEIGHT - 240));
				// hide text callback
				HideTextAminationCallBack callback = new HideTextAminationCallBack(
						view);
				// The domain and callback are given to setText and also registered, and the
				// drawable is added. The tap height is the scaled bitmap height less 240; for
				// example, a scaled height of 600 leaves 360.
				view.setText(fd, domain, callback);
				view.registerActionDomain(domain, callback);
				view.addFrameDrawable(fd);
			}
		}
	}

	/**
	 * Splits the first bitmap's scaled width into a left and a right half, each with its own
	 * domain and a callback from ids.left or ids.right. Both callbacks share one ButtonComponent,
	 * whose state comes from the left id. For example, width 300, factor 1, X 50: left 50–200,
	 * right 200–350.
	 */
	private static void Long_Button(Frame rs, BookContentView view, Bitmap[] maps,
			Bitmap[] maps_en) {
		// 左半边按钮
		ActionDomain domainLeft = new ActionDomain(
				ClickRegion.getScalableRegion(rs.X, rs.Y, rs.X
						+ maps[0].getWidth() / 2 / Global.SCALEWIDTH_OTHER,
						rs.Y + maps[0].getHeight() / Global.SCALEHEIGHT));
		ButtonComponent buttonFrame = (ButtonComponent) FrameDrawableFactory
				.createButtonComponentLanguageAware(maps, maps_en, rs,
						ButtonStateFactory.getState(rs.ids.left));
		ActionCallBack callbackLeft = ButtonActionCallbackFactory.produceAActionCallBack(rs.ids.left, view, buttonFrame);
		view.registerActionDomain(domainLeft, callbackLeft);

		// 右半边按钮
		ActionDomain domainRight = new ActionDomain(
				ClickRegion.getScalableRegion(
						rs.X + maps[0].getWidth() / 2
								/ Global.SCALEWIDTH_OTHER, rs.Y, rs.X
								+ maps[0].getWidth() / Global.SCALEWIDTH_OTHER,
						rs.Y + maps[0].getHeight() / Global.SCALEHEIGHT));
		ActionCallBack callbackRight = ButtonActionCallbackFactory.produceAActionCallBack(rs.ids.right, view, buttonFrame);
		view.registerActionDomain(domainRight, callbackRight);
		// A single drawable serves both halves.
		view.addFrameDrawable((FrameDrawable) buttonFrame);
	}

	/**
	 * The three static helpers differ only in loader. This one reads from the ThreePigs book
	 * folder, CZXMB reads straight from res/, and Other dispatches on type.
	 */
	private void staticType(BookContentView view, Frame rs) {
		Bitmap bm = loadABitmapBook(rs);
		FrameDrawable fd = FrameDrawableFactory.createStatic(bm, rs);
		view.addFrameDrawable(fd);
	}

	private void staticTypeCZXMB(BookContentView view, Frame rs) {
		Bitmap bm = loadABitmapCZXMB(rs);
		FrameDrawable fd = FrameDrawableFactory.createStatic(bm, rs);
		view.addFrameDrawable(fd);
	}

	private void staticTypeOther(BookContentView view, Frame rs, int type) {
		Bitmap bm = loadABitmap(rs, type);
		FrameDrawable fd = FrameDrawableFactory.createStatic(bm, rs);
		view.addFrameDrawable(fd);
	}

	/**
	 * 加载多语言的Bitmap
	 */
	private Bitmap[] loadLanguageAwareBitmaps(Frame rs, String lan, int type) {
		// Returns null when the frame has no language, which makes the caller skip the button.
		// Failed loads stay as null entries rather than aborting, which is why callers check
		// maps[0]. Each name is name + lan + language.
		Bitmap[] maps = null;

		if (!Utils.isEmpty(rs.language)) {

			int len = rs.framesName.length;
			maps = new Bitmap[len];
			int count = 0;
			for (String name : rs.framesName) {
				String frameName;
				frameName = name + lan + rs.language;

				String s = "com.nd.android.abook.threepigs/res/" + frameName;
				Bitmap bm = bmLoader.loadABitmapBook(loader.curPage(), s);
				maps[count++] = bm;
			}
		}
		return maps;
	}

	/**
	 * 加载单个Bitmap
	 */
	private Bitmap loadABitmap(Frame rs, int type) {
		// With a language set, the name gains Utils.getLanguage(Global.LANGUATE) and then the
		// frame's suffix. TYPE_STATIC_OTHER loads against the current page. Other types, such as
		// TYPE_STATIC_LOADING, use loadATempBitmap with the book scale factors and no page.
		String frameName = rs.aFrameName;
		if (rs.language != null) {
			frameName += Utils.getLanguage(Global.LANGUATE) + rs.language;
		}
		Bitmap bm;
		if (type == Global.TYPE_STATIC_OTHER) {
			bm = bmLoader.loadABitmapOther(loader.curPage(),
					"com.nd.android.abook.threepigs/res/" + frameName);
		} else {
			bm = bmLoader.loadATempBitmap("com.nd.android.abook.threepigs/res/" + frameName,
					Global.SCALEWIDTH_BOOK, Global.SCALEHEIGHT_BOOK);
		}

		return bm;
	}

	/**
	 * 加载单个Bitmap
	 */
	private Bitmap loadABitmapBook(Frame rs) {
		// Same naming as loadABitmap, but the file sits under the ThreePigs book folder.
		String frameName = rs.aFrameName;
		if (rs.language != null) {
			frameName += Utils.getLanguage(Global.LANGUATE) + rs.language;
		}
		return bmLoader.loadABitmapBook(loader.curPage(),
				"com.nd.android.abook.threepigs/res/NetDragon.iBooks/ThreePigs/" + frameName);
	}

	private Bitmap loadABitmapCZXMB(Frame rs) {
		String frameName = rs.aFrameName;
		if (rs.language != null) {
			frameName += Utils.getLanguage(Global.LANGUATE) + rs.language;
		}
		return bmLoader.loadABitmapBook(loader.curPage(),
				"com.nd.android.abook.threepigs/res/" + frameName);
	}

	/**
	 * 加载文字类型的Bitmap
	 */
	private Bitmap loadABitmapBookText(Frame rs) {

		// Unlike the other loaders, the current language follows content/text and comes before
		// aFrameName, and the frame suffix is appended last. For example, language L, name n and
		// suffix s give content/textLns.
		String frameName = rs.aFrameName;
		if (rs.language != null) {
			frameName += rs.language;
		}
		return bmLoader.loadABitmapBook(loader.curPage(),
				"com.nd.android.abook.threepigs/res/NetDragon.iBooks/ThreePigs/"
						+ "content/text"
						+ Utils.getLanguage(Global.LANGUATE) + frameName);
	}

	/**
	 * Bitmap Array(动画)
	 */
	public Bitmap[] loadBitmapSeries(Frame rs) {
		// Each name is bmseriesName plus a 1-based, four-digit zero-padded index and .png. For
		// example, walk with length 3 gives walk0001.png to walk0003.png. Failed loads remain as
		// entries.
		int len = rs.bmseriesLen;
		Bitmap[] maps = new Bitmap[len];
		for (int i = 0; i < len; i++) {
			maps[i] = BitmapLoader
					.getInstance()
					.loadABitmapOther(
							loader.curPage(),
							"com.nd.android.abook.threepigs/res/"
									+ String.format(
											rs.bmseriesName + "%1$04d.png",
											i + 1));
		}
		return maps;
	}

	/**
	 * False when the pages could not be loaded.
	 */
	public boolean hasPrevious() {
		return loader != null && loader.hasLast();
	}

	public boolean hasNext() {
		return loader != null && loader.hasNext();
	}

	public String getAudio() {
		return loader == null ? null : loader.getTheAudio();
	}

	public String getActionId() {
		return loader == null ? null : loader.getTheActionId();
	}

	public void recycle() {
		// Does nothing when loader is null.
		if (loader != null) bmLoader.recycle(loader.curPage());
	}
}
