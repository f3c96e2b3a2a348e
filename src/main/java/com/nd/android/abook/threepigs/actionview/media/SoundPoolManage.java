/*
 * Process-wide singleton wrapping a SoundPool for short asset sounds. load records each returned
 * sound id in soundIdList, and play and unload act only on ids found there, logging an error
 * otherwise. release unloads everything and swaps in a new pool, so the singleton stays usable
 * afterwards.
 */
package com.nd.android.abook.threepigs.actionview.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.nd.android.abook.threepigs.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundPoolManage {

	private List<Integer> soundIdList;
	private SoundPool sp;
	private static SoundPoolManage instance=new SoundPoolManage();
	
	private SoundPoolManage(){
		soundIdList=new ArrayList<Integer>();
		// Allows at most 10 simultaneous streams on the music stream; the last argument is the
		// sample-rate converter quality.
		sp=new SoundPool(10,AudioManager.STREAM_MUSIC, 1);
	}
	
	public static SoundPoolManage getInstance(){
		return instance;
	}
	
	/**
	 * Returns 0 when the asset cannot be opened.
	 */
	public int load(String file){
		int soundId;
		try{
			AssetFileDescriptor afd=Global.gContext.getAssets().openFd(file);
			soundId=sp.load(afd, 1);
			afd.close();
			soundIdList.add(soundId);
			Log.d("com.nd.android.abook.threepigs","load soundId:"+soundId);
		}catch (IOException e)
		{
			Log.d("com.nd.android.abook.threepigs","load soundId error");
			return 0;
		}
		return soundId;
	}
	
	public void play(int soundId){
		// Ignored entirely when Global.sound is off; otherwise plays with equal left and right
		// volume, priority 1, loop 0 (once) and rate 1.0.
		if(Global.sound){
		if(!soundIdList.contains(soundId)){
			Log.e("com.nd.android.abook.threepigs","Error to play, soundId:"+soundId);
		}else{
			sp.play(soundId, Global.STREAMVOLUME,Global.STREAMVOLUME, 1, 0, 1);
			Log.i("com.nd.android.abook.threepigs","play soundId:"+soundId);
			}
		}
	}
	
	public boolean unload(int soundId){
		if(!soundIdList.contains(soundId)){
			Log.e("com.nd.android.abook.threepigs","Error to unload, soundId:"+soundId);
			return false;
		}else{
			// The cast selects remove(Object), which removes the id value; a plain int would
			// remove by index instead.
			soundIdList.remove((Object)soundId);
			sp.unload(soundId);	
			Log.i("com.nd.android.abook.threepigs","unload soundId:"+soundId);
			return true;
			}
		}
	
	public void unload(){
		for(int i:soundIdList){
			sp.unload(i);
		}
		soundIdList.clear();
		Log.i("com.nd.android.abook.threepigs","All unload");
	}
	
	public void release(){
		unload();
		sp.release();
		sp = new SoundPool(10,AudioManager.STREAM_MUSIC, 1);
		Log.w("com.nd.android.abook.threepigs","SoundPool release");
	}
}
