package com.nd.android.abook.threepigs.loader;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.nd.android.abook.threepigs.Global;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance. Bitmaps are tracked per page so recycle(page) can free them together; a
 * recycled bitmap must not be drawn again.
 */
public final class BitmapLoader {
	private static BitmapLoader instance = new BitmapLoader();
	private Map<String, List<Bitmap>> bitmaps;
	private List<Bitmap> coverFlowBitmaps;
	private List<Bitmap> tempList;
	
	private BitmapLoader() {
		this.bitmaps = new HashMap<String, List<Bitmap>>();
		this.coverFlowBitmaps = new ArrayList<Bitmap>();
		this.tempList = new ArrayList<Bitmap>();
	}
	
	public static BitmapLoader getInstance() {
		return instance;
	}
	
	public List<Bitmap> loadCoverFlowBitmaps(String pathName) {
		
		Bitmap bitmap;
		
		// A non-empty list is returned as cached, and the assets are not read again.
		if(coverFlowBitmaps.size() != 0) return coverFlowBitmaps;
		if(!FileExists(pathName)){
			String[] fileNames = null;
			try {
				fileNames = Global.gContext.getAssets().list(pathName);
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			// Files are loaded in reverse listing order. The first one that fails to decode stops
			// loading and keeps those already added.
			for(int i = fileNames.length - 1 ;i >= 0; i--){
				String filePath = pathName +"/" + fileNames[i];
				bitmap = getImageFromAssetFile(filePath);
				
				if(bitmap == null)
					return coverFlowBitmaps;
				else {
					bitmap = resizeImage(
							bitmap, Global.SCALEWIDTH_OTHER, Global.SCALEHEIGHT);
					coverFlowBitmaps.add(bitmap);
				}
			}
		}else{
			return coverFlowBitmaps;
		}
		return coverFlowBitmaps;
	}
	/*	Load a temp Bitmap
	 * 
	 */
	public Bitmap loadATempBitmap(String pathName, float scaleWidth, float scaleHeight){
		Bitmap bitmap = getImageFromAssetFile(pathName);
		
		if(bitmap == null)
			return null;
		else {
			bitmap = resizeImage(bitmap, scaleWidth, scaleHeight);
			// Kept until the next recycle(page) call that finds tracked bitmaps for its page.
			tempList.add(bitmap);
			return bitmap;
		}
	}
	
	/* Loads a Bitmap and ratio it to Global.SCALEWIDTH_OTHER and Global.SCALEHEIGHT */
	public Bitmap loadABitmapOther(String page, String pathName) {
		Bitmap bitmap = getImageFromAssetFile(pathName);
		if (bitmap == null) {
			return null;
		} else {
			bitmap = resizeImage(bitmap, Global.SCALEWIDTH_OTHER, Global.SCALEHEIGHT);
			addingTrack(page, bitmap);
			return bitmap;
		}
	}
	/* Loads a Bitmap and ratio it to Global.SCALEWIDTH_BOOK and
	 * Global.SCALEHEIGHT_BOOK */
	public Bitmap loadABitmapBook(String page, String pathName) {
		Bitmap bitmap = getImageFromAssetFile(pathName);
		if (bitmap == null) {
			return null;
		} else {
			bitmap = resizeImage(bitmap, Global.SCALEWIDTH_BOOK, Global.SCALEHEIGHT_BOOK);
			addingTrack(page, bitmap);
			return bitmap;
		}
	}
	
	private void addingTrack(String page, Bitmap resizeBitmap) {
		// The list is made on the first bitmap for a page and put back each time.
		List<Bitmap> list = this.bitmaps.get(page);
		if (list == null) {
			list = new ArrayList<Bitmap>();
		}
		list.add(resizeBitmap);
		this.bitmaps.put(page, list);
	}
	
	public Bitmap loadANormalBitmap(String page, String pathName){
		return loadABitmapOther(page, pathName);
	}
	
	/*
	 *  Bitmap ratio method
	 */
	public static Bitmap resizeImage(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		
		/*
		 * since there may be cases where the size passed in(from the fla files) 
		 * equals to the size of the image, we ratio the image
		 */
		matrix.postScale(scaleWidth, scaleHeight);
		
		// The arguments are factors, not sizes: 480x320 scaled by 1.5, 1.5 gives 720x480.
		// Filtering is on to smooth the scaled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, width,
				height, matrix, true);

	}
	
	/*
	 *  Global methods
	 */
	public static Bitmap getImageFromAssetFile(String fileName) {
		Bitmap image = null;
		try {
			AssetManager am = Global.gContext.getAssets();
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			// Any failure, including a missing asset, is logged and returns null.
			Log.e("hyk", "getImageFromAssetFile ERROR:" + e);
		}
		return image;
	}
	
	
	/**
	 * Returns true only when the asset manager hands back no descriptor for the path;
	 * an existing file or a failing lookup both give false. A descriptor it hands back is closed.
	 */
	public static Boolean FileExists(String pathName){
		try {
			AssetFileDescriptor afd = Global.gContext.getAssets().openFd(pathName);
			if(afd == null)
				return true;
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 判断文件是否存在,true存在，false不存在
	 */
	public static Boolean FileExistsSound(String pathName){
		try {
			AssetFileDescriptor afd = Global.gContext.getAssets().openFd(pathName);
			if(afd != null){
				afd.close();
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Recycles the bitmaps tracked for the page, and then the temp bitmaps.
	 */
	public void recycle(String page) {
		List<Bitmap> list = this.bitmaps.get(page);
		if (list != null) {
			for (Bitmap bm : list) {
				bm.recycle();
			}
			list.clear();
			this.bitmaps.remove(page);
			// Temp bitmaps are freed only when the page had tracked bitmaps; an unknown page
			// leaves them alone.
			recycleTemp();
		}
	}
	/*
	 *	Recycles the bitmaps loaded by loadATempBitmap
	 */
	private void recycleTemp(){
		if(tempList.size()==0)
			return;
		else{
			for(Bitmap bm : tempList)
				bm.recycle();
			tempList.clear();
		}
	}
	/**
	 * 将转化的封面图片全部回收
	 */
	public void recycleCoverFlow(){
		// Clearing the list makes the next loadCoverFlowBitmaps call read the assets again.
		for(Bitmap bitmap : coverFlowBitmaps){
			bitmap.recycle();
		}
		coverFlowBitmaps.clear();
	}
}
