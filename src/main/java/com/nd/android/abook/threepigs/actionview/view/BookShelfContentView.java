/*
 * Two-page bookshelf view. The shelf page is built by addFrame on surface creation and when going
 * back. It draws a background, one button per valid book from the bookshelf XML, placeholder
 * images up to slot 7, and a more-books button in the next slot that turns to the next page.
 * onNextPage builds the other page: a static image plus a back button that returns to the shelf.
 * Bitmaps loaded under this class name are recycled before each page is built.
 */
package com.nd.android.abook.threepigs.actionview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.action.ActionDomain;
import com.nd.android.abook.threepigs.actionview.action.GotoBookActionCallback;
import com.nd.android.abook.threepigs.actionview.action.NextPageActionCallback;
import com.nd.android.abook.threepigs.actionview.action.PreviousPageActionCallback;
import com.nd.android.abook.threepigs.actionview.bean.Book;
import com.nd.android.abook.threepigs.actionview.bean.ClickRegion;
import com.nd.android.abook.threepigs.framedrawables.FrameDrawableFactory;
import com.nd.android.abook.threepigs.loader.BookshelfLoader;
import com.nd.android.abook.threepigs.loader.ClazzAwareBitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class BookShelfContentView extends ContentView {

	private static final int COL = 3;
	private static final int LINE = 3;
	private static final String DOT = ",";
	private ClazzAwareBitmapLoader bmLoader ;
	private BookshelfLoader loader ;
	/**
	 * Highest slot index filled by placeholders, so slots 0 to 7 are always occupied. With at most
	 * 8 valid books, the more-books button lands in slot 8.
	 */
	private static final int LIST=7;
	
	public BookShelfContentView(Activity context) {
		super(context);
		bmLoader = ClazzAwareBitmapLoader.getInstance(getClass().getName());
		parseBookShelf() ;
	}

	@Override
	protected void init(Context context) {
		
	}
	
	private void parseBookShelf() {
		try {
			loader = new BookshelfLoader("com.nd.android.abook.threepigs/res/shelf/bookshelf.xml") ;
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	protected void onNextPage() {
		bmLoader.recycle(getClass().getName());
		addStatic("more.jpg",0,0);
		
		Bitmap[] bms = {bmLoader.loadABitmap("com.nd.android.abook.threepigs/res/shelf/back1.png"),
			bmLoader.loadABitmap("com.nd.android.abook.threepigs/res/shelf/back2.png")};
		
		FrameDrawable afd = FrameDrawableFactory.createButton(bms, 235, 612);
		addFrameDrawable(afd);
		
		// Dividing the bitmap size by the scale factors puts the region in the same space as
		// touches, which ContentView.onTouchEvent divides by the same factors.
		registerActionDomain(new ActionDomain(new ClickRegion(235, 612, 235+bms[0].getWidth()/Global.SCALEWIDTH_OTHER, 612+bms[0].getHeight()/Global.SCALEHEIGHT)),
				new PreviousPageActionCallback(this, afd));
	}

	@Override
	protected void onSurfaceCreated() {
		addFrame(this);
	}

	@Override
	protected void onSurfaceDestroyed() {		
		bmLoader.recycle(getClass().getName());
	}


	@Override
	protected void onPreviousPage() {
		bmLoader.recycle(getClass().getName());
		addFrame(this);
	}
	
	public void addFrame(ContentView view) {
		
		FrameDrawable fd = FrameDrawableFactory.createStatic(
								bmLoader.loadABitmap("com.nd.android.abook.threepigs/res/shelf/shelf_bg.jpg"),0,0);
		view.addFrameDrawable(fd);
		
		int i=0;
		List<Book> books = loader == null ? new ArrayList<Book>() : loader.getBooksList() ;
		for(Book b : books) {
			// Invalid books take no slot, so i counts only the books shown.
			if(b.isValid()) {
				Bitmap[] bms = getLogos(b); 
				FrameDrawable afd = FrameDrawableFactory.createButton(bms, getShelfX(i), getShelfY(i));
				view.addFrameDrawable(afd);
				addActionDomain(afd,view,b,ClickRegion.getScalableRegion(getShelfX(i),
						getShelfY(i), getShelfX(i)+bms[0].getWidth()/Global.SCALEWIDTH_OTHER,
						getShelfY(i)+bms[0].getHeight()/Global.SCALEHEIGHT));
				i++;
			}
		}
		// 剩余空位用占位图填充
		for(;i<=LIST;i++) {
			addStatic("book_2.png",getShelfX(i),getShelfY(i));
		}
			
		Bitmap[] bms = {bmLoader.loadABitmap("com.nd.android.abook.threepigs/res/shelf/btn_morebooks_normal.png"),
				bmLoader.loadABitmap("com.nd.android.abook.threepigs/res/shelf/btn_morebooks_down.png")};
			
		FrameDrawable afd = FrameDrawableFactory.createButton(bms, getShelfX(i) , getShelfY(i));
		addFrameDrawable(afd);
		
		registerActionDomain(new ActionDomain(new ClickRegion(getShelfX(i), getShelfY(i), 
				getShelfX(i)+bms[0].getWidth()/Global.SCALEWIDTH_OTHER, getShelfY(i)+bms[0].getHeight()/Global.SCALEHEIGHT)),
				new NextPageActionCallback(this, afd));
	}
	
	private void addStatic(String name, float x, float y) {
		Bitmap logo =  bmLoader.loadABitmap("com.nd.android.abook.threepigs/res/shelf/"+name);
		FrameDrawable afd = FrameDrawableFactory.createStatic(logo, x, y);
		addFrameDrawable(afd);
	}
	
	/**
	 * A logo of "a.png,b.png" loads both names as the two button images, and any names after the
	 * second are ignored. A logo without a comma uses one bitmap for both.
	 */
	private Bitmap[] getLogos(Book b) {
		Bitmap[] logos = new Bitmap[2];
		if(b.logo.contains(DOT)) {
			String[] names = b.logo.split(DOT); 
			logos[0] = bmLoader.loadABitmap("com.nd.android.abook.threepigs/res/shelf/"+names[0]);
			logos[1] = bmLoader.loadABitmap("com.nd.android.abook.threepigs/res/shelf/"+names[1]);
		}
		else {
			Bitmap bm = bmLoader.loadABitmap("com.nd.android.abook.threepigs/res/shelf/"+b.logo);
			logos[0] = bm;
			logos[1] = bm;
		}
		
		return logos;
	}
	
	private void addActionDomain(FrameDrawable afd, ContentView view, Book b, ClickRegion scalableRegion) {
		
		view.registerActionDomain(new ActionDomain(scalableRegion),
				new GotoBookActionCallback(afd,activity,b.path));
	}
	
	
	
	/**
	 * Maps a slot to a column: i % 3 picks x 120, 251 or 382, so slot 4 gives 251.
	 */
	private int getShelfX(int count) {
		int num= count % COL;
		return num==0?120:(num==1? 251 : 382);
	}
	
	/**
	 * Maps a slot to a row: i / 3 picks y 429 or 550, and every row index from 2 up gives 671, so
	 * slot 8 gives 671.
	 */
	private int getShelfY(int count) {
		int num = count / LINE;
		return num==0? 429 : (num==1? 550 : 671);
	}

	@Override
	protected boolean hasNext() {
		return true;
	}

	@Override
	public boolean hasPrevious() {
		return true;
	}
	
	@Override
	public void sound(){}
	
}
