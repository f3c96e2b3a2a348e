/*
 * Bound service whose onBind returns the same ServiceBinder every time, and that binder drives a
 * MediaPlayer supplied by the client through bindMediaPlayer. Every control method returns false
 * until a player has been bound. play loads an app asset by file descriptor, prepares it
 * synchronously and starts it.
 */
package com.nd.android.abook.threepigs.actionview.media;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.nd.android.abook.threepigs.Global;

public class MediaPlayerService extends Service{

	private ServiceBinder binder=new ServiceBinder(); 
	
	@Override
	public IBinder onBind(Intent intent){
		return binder;
	}
	
	class ServiceBinder extends Binder implements IMediaPlayerService{

		private MediaPlayer mp;
		
		public void bindMediaPlayer(MediaPlayer mp){
			this.mp=mp;
			Log.i("com.nd.android.abook.threepigs","Bind mp to IMediaPlayerService");
		}
		
		public boolean play(String file){
			if(mp==null){
				return false;
			}else{
				// The descriptor's start offset and length are passed because an asset may be a
				// region inside the package file. Any failure, including setDataSource on a player
				// not in its idle state, makes play return false.
				try(AssetFileDescriptor afd=Global.gContext.getAssets().openFd(file)){			//load the asset file
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					mp.prepare();
					mp.start();
				}catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
				Log.i("com.nd.android.abook.threepigs","Mediaplayer start play");
				return true;
			}
		}
		public boolean stop(){
			if(mp==null){
				return false;
			}else{
				if(mp.isPlaying()){
					mp.stop();
				}
				Log.i("com.nd.android.abook.threepigs","Mediaplayer stop");
				return true;
			}
		}
		/**
		 * Also returns false when a player is bound but is not playing.
		 */
		public boolean pause(){
			if(mp==null){
				return false;
			}else{
				if(mp.isPlaying()){
					mp.pause();
					Log.i("com.nd.android.abook.threepigs","Mediaplayer pause");
					return true;
				}
			}
			return false;
		}
		public boolean reset(){
			if(mp==null){
				return false;
			}else{
				mp.reset();
				return true;
			}
		}
	}
}
