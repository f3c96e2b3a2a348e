/*
 * Singleton that loads asset bitmaps, scales them by the global SCALEWIDTH_OTHER and SCALEHEIGHT
 * factors through BitmapLoader, and groups each result under the current clazz key, so recycle can
 * free a whole group in one call. The key is a static field set by getInstance(String), and every
 * load goes under the key set most recently.
 */
package com.nd.android.abook.threepigs.loader;

import android.graphics.Bitmap;

import com.nd.android.abook.threepigs.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not thread safe.
 *
 */
public final class ClazzAwareBitmapLoader {
	private static ClazzAwareBitmapLoader instance = new ClazzAwareBitmapLoader();
	/**
	 * Shared by all callers. It stays null until getInstance(String) runs, and HashMap then files
	 * bitmaps under a null key.
	 */
	private static String curClazz;
	private Map<String, List<Bitmap>> bitmaps;
	
	private ClazzAwareBitmapLoader() {
		this.bitmaps = new HashMap<String, List<Bitmap>>();
	}
	
	/**
	 * setting the "current clazz" for further usage, as indicated by "addingTrack" method.
	 */
	public static ClazzAwareBitmapLoader getInstance(String clazz) {
		curClazz = clazz;
		return instance;
	}
	
	public static ClazzAwareBitmapLoader getInstance() {
		return instance;
	}

	/* Loads a Bitmap and ratio it to Global.SCALEWIDTH_OTHER and Global.SCALEHEIGHT */
	public Bitmap loadABitmap(String pathName) {
		Bitmap bitmap = BitmapLoader.getImageFromAssetFile(pathName);
		// A failed decode returns null and records nothing.
		if (bitmap == null) {
			return null;
		} else {
			bitmap = BitmapLoader.resizeImage(bitmap, Global.SCALEWIDTH_OTHER, Global.SCALEHEIGHT);
			addingTrack(bitmap);
			return bitmap;
		}
	}
	
	private void addingTrack(Bitmap resizeBitmap) {
		List<Bitmap> list = this.bitmaps.get(curClazz);
		if (list == null) {
			list = new ArrayList<Bitmap>();
		}
		list.add(resizeBitmap);
		this.bitmaps.put(curClazz, list);
	}
	
	public Bitmap loadANormalBitmap(String pathName){
		return loadABitmap(pathName);
	}

	/**
	 * Bitmaps handed out earlier under this key become recycled. An unknown key does nothing.
	 */
	public void recycle(String clazz) {
		List<Bitmap> list = this.bitmaps.get(clazz);
		if (list != null) {
			for (Bitmap bm : list) {
				bm.recycle();
			}
			list.clear();
			this.bitmaps.remove(clazz);
		}
	}

}
