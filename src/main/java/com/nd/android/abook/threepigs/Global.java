/*
 * Holds app-wide constants and mutable static settings read across packages: drawable type codes,
 * preference keys, asset directory paths, background sizes, screen scale factors, and user toggles
 * for language, auto flip, auto read and sound. The mutable fields are plain statics with no
 * synchronization. One part of the app sets them and others, such as the drawing thread and the
 * action callbacks, read them.
 */
package com.nd.android.abook.threepigs;

import android.content.Context;

public final class Global {
	public final static String TAG_V="com.nd.android.abook.threepigs";
	public final static int INVALID_TYPE=-1;
	
	public final static int TYPE_STATIC=1;
	public final static int TYPE_BUTTON=2;
	public final static int TYPE_AMINATION_GONE=3;
	public final static int TYPE_STATIC_OTHER=4;
	public final static int TYPE_TEXT=5;
	public final static int TYPE_AMINATION_STAY=6;
	public final static int TYPE_BUTTON_LANGUATEAWARE=7;
	public final static int TYPE_BUTTON_COMPONENT_LANGUATEAWARE=8;
	public final static int TYPE_STATIC_LANGUATEAWARE=9;
	public final static int TYPE_BUTTON_MATRIX=10;
	public final static int TYPE_TEXTVELOCITY=11;
	public final static int TYPE_BITMAP_CONTENT=12;
	public final static int TYPE_BUTTON_CZXMB_LANGUATEAWARE=13;
	public final static int TYPE_TEXTSHOW=14;
	public final static int TYPE_STATIC_CZXMB=15;
	public final static int TYPE_STATIC_LOADING=16;
	
	public final static int MODE = Context.MODE_PRIVATE;
	/**
	 * Sound id meaning "none"; callbacks skip playback when they see it.
	 */
	public final static int NO_SOUND = -1;
	
	public final static String CONTROL="999";
	
	public final static String SHAREDPREFERENCES="abook";
	public final static String THEBOOK = "thebook";
	public final static String ACTION_SERVICE = "com.nd.android.abook.threepigs.MediaPlayerService";
	
	/**
	 * Asset path prefix; a book path saved to preferences is appended to it to find that book's
	 * directory in the assets.
	 */
	public final static String DIR = "com.nd.android.abook.threepigs" + "/res/";
	public final static String DIR_SHELF = DIR + "shelf/";
	public final static String DIR_LANGUAGE = "com.nd.android.abook.threepigs/res/NetDragon.iBooks/ThreePigs/";
	
	public final static String DIR_COVER_AUDIO = "cover/audio";
	public final static String DIR_CONTENT_AUDIO="content/audio";
	public final static String DIR_TEXT="content/text";
	
	
	public final static String MP3=".mp3";
	public final static String CN="_cn";
	public final static String EN="_en";
	
	public final static String FROM_BOOK="BOOK";  
	public final static String FROM_OTHER="OTHER";
	
	public static final String INVALID_PAGE="error";
	public static int HEIGHT=0; 
	public static int WIDTH=0;
	public static float BG_BOOK_WIDTH=320f;
	public static float BG_BOOK_HEIGHT=480f;
	public static float BG_OTHER_WIDTH=600f;
	public static float BG_LOADING_WIDTH=768f;
	public static float BG_HEIGHT=1024f;
	public static float SCALEWIDTH_LOADING=0f;
	/**
	 * These scale factors start at 0 and multiply drawable coordinates when drawing, so they must
	 * be set before the first frame or every drawable lands at the origin.
	 */
	public static float SCALEWIDTH_OTHER=0f;
	public static float SCALEWIDTH_BOOK=0f;
	public static float SCALEHEIGHT_BOOK=0f;
	public static float SCALEHEIGHT=0f;
	public static float STREAMVOLUME=0f;
	public static String START_CATALOG_PAGE="1";
	public static String BOOK="";
	/**
	 * Computed once when the class loads, while BOOK is still empty, so it equals DIR and does not
	 * follow later changes to BOOK.
	 */
	public final static String DIR_BOOK = DIR + BOOK;
	/**
	 * The callbacks set 1 for English and 0 for Chinese; the store link treats any non-zero value
	 * as English.
	 */
	public static int LANGUATE=0;//0表示中文，1表示英文
	public final static int DOMAIN_PER_PAGE = 3;
	public static boolean autoFlip=true;
	public static boolean autoRead=true;
	public static boolean sound=true;
	public static int PAGE_NUM = 0;
	public static int START_PAGE = 0;
	public static final int MAX_WIDTH=1024;
	/**
	 * ActionDomain compares both touch coordinates against this bound.
	 */
	public static final int MAX_HEIGHT=1024;
	public static final int GOTO_SHELF = 100;
	public static final int STAND_WIDTH = 600; //标准宽度
	public static final int STAND_HEIGHT = 800;
	/**
	 * Minimum gap in milliseconds between two accepted touches on a control region.
	 */
	public final static int CONTROL_DURATION = 500;
	/**
	 * Must be set before a book is opened, since the book callback reads the assets through it.
	 */
	public static Context gContext = null;
}
