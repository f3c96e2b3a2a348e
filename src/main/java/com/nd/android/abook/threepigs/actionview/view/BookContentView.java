/*
 * Book page view that draws pages from a PageContentHost built on pagesFile and reads each page
 * aloud through the bound MediaPlayerService. On surface creation it makes its own MediaPlayer,
 * binds the service and shows the start page. Once connected, the service receives that player and
 * audio starts. Each page turn resets the player, moves the host and plays the new page's audio.
 * showText and hideText swap the text and text-switch drawables together with their touch domains.
 */
package com.nd.android.abook.threepigs.actionview.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.Utils;
import com.nd.android.abook.threepigs.actionview.action.ActionCallBack;
import com.nd.android.abook.threepigs.actionview.action.ActionDomain;
import com.nd.android.abook.threepigs.actionview.bean.PageContentHost;
import com.nd.android.abook.threepigs.actionview.media.IMediaPlayerService;
import com.nd.android.abook.threepigs.framedrawables.TextVelocityFrameDrawable;
import com.nd.android.abook.threepigs.loader.BitmapLoader;

public class BookContentView extends ContentView {

	private TextVelocityFrameDrawable textFd;
	private FrameDrawable textSwitchFd;
	public ActionDomain textDomain;
	public ActionCallBack textCallback;
	public ActionDomain textSwitchDomain;
	public ActionCallBack textSwitchCallback;
	private PageContentHost host;
	/**
	 * Null until onServiceConnected runs and again after a disconnect, so every other use checks
	 * it first.
	 */
	private IMediaPlayerService mpService;
	private ServiceConnection mpServiceConn;
	private String pagesFile;
	/**
	 * Created in onSurfaceCreated, lent to the service, and released in onSurfaceDestroyed.
	 */
	private MediaPlayer mp;

	public BookContentView(Activity context, String pagesFile) {
		super(context);
		this.pagesFile = pagesFile;
	}

	@Override
	protected void init(Context context) {
	}

	/**
	 * Must run before the service connects, because onServiceConnected hands mp to the binder.
	 */
	private void initMedia() {
		mp = new MediaPlayer();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i("com.nd.android.abook.threepigs", "Mediaplayer is completed");
				// 若有下一页且开启了自动翻页，则翻到下一页
				if (host.hasNext() && Global.autoFlip) {
					nextPage();
				}
			}
		});
	}

	/**
	 * The binder is cast directly to IMediaPlayerService, which works only when the service runs
	 * in this process and returns its ServiceBinder. setPackage limits the intent to this app.
	 */
	private void connectToMpService(final Context context) {
		mpServiceConn = new ServiceConnection() {
			// 服务连接断开时调用
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mpService = null;
			}

			// 当ServiceConnect连接成功时调用
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// 把返回的IBinder对象转为我们定义的IMediaPlayerService形式
				mpService = (IMediaPlayerService) service;
				// 通过该对象中的bindMediaPlayer(),将本视图的MediaPlayer实例传给服务使用
				mpService.bindMediaPlayer(mp);
				// 服务设置好MediaPlayer后开始播放
				playMedia();
				Log.i("com.nd.android.abook.threepigs","Success connect to IMediaPlayerService");
			}
		};
		Intent intent = new Intent("com.nd.android.abook.threepigs.MediaPlayerService");
		intent.setPackage(context.getPackageName());
		context.bindService(intent, mpServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onSurfaceCreated() {
		initMedia();
		connectToMpService(getActivity());
		host = new PageContentHost(pagesFile);
		host.initializePage(this, getStartPage());
		host.maybeInitControls(this);
	}

	/**
	 * Consumes Global.START_PAGE once. For example, with START_PAGE 5 this returns 5 and sets it
	 * to 0, so a later surface recreation starts at page 0.
	 */
	private int getStartPage() {
		if (Global.START_PAGE == 0) {
			return 0;
		}
		int start = Global.START_PAGE;
		Global.START_PAGE = 0;
		return start;
	}

	@Override
	protected void onSurfaceDestroyed() {
		host.recycle();
		mp.release();
		this.getActivity().unbindService(mpServiceConn);
	}

	@Override
	protected void onNextPage() {
		if (mpService != null) mpService.reset();
		host.recycle();
		actionCallBack(host.getActionId());
		host.initializeNextPage(this);
		host.maybeInitControls(this);
		playMedia();
	}

	@Override
	protected void onPreviousPage() {
		if (mpService != null) mpService.reset();
		host.recycle();
		host.initializePreviousPage(this);
		host.maybeInitControls(this);
		playMedia();
	}

	// 执行报读：依次查找当前语言内容音频、默认音频、封面当前语言音频
	public void playMedia() {
		// Only with auto-read and sound both on, once the service is bound (onServiceConnected
		// plays then). ".mp3" is appended if absent, e.g. "p3" becomes "p3.mp3"; if none of the
		// three files exists, nothing plays.
		if (Global.autoRead && Global.sound && mpService != null) {
			if (host.getTheAudio() != null) {
				String mp3 = host.getTheAudio();
				if(!mp3.contains(".mp3")){
					mp3=mp3+".mp3";
				}
				// 当前语音
				String file1 = "com.nd.android.abook.threepigs/res/NetDragon.iBooks/ThreePigs/content/audio"
						+ Utils.getLanguage(Global.LANGUATE) + mp3;
				// 默认语音
				String file2 = "com.nd.android.abook.threepigs/res/" + mp3;
				//封面当前语言语音
				String file3="com.nd.android.abook.threepigs/res/NetDragon.iBooks/ThreePigs/cover/audio"
					+ Utils.getLanguage(Global.LANGUATE) + mp3;
				if (BitmapLoader.FileExistsSound(file1)) {
					mpService.play(file1);
				} else {
					if (BitmapLoader.FileExistsSound(file2)) {
						mpService.play(file2);
					}else{
						if(BitmapLoader.FileExistsSound(file3)){
							mpService.play(file3);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean hasPrevious() {
		return host.hasPrevious();
	}

	@Override
	protected boolean hasNext() {
		return host.hasNext();
	}

	@Override
	public void sound() {
		if (Global.sound) {
			// 关闭音效时，重置MediaPlayer
			if (mpService != null) mpService.reset();
			Global.sound = false;
		} else {
			Global.sound = true;
			playMedia();
		}
	}

	public void setText(FrameDrawable fdText, ActionDomain textDomain, ActionCallBack textCallback) {
		this.textFd = (TextVelocityFrameDrawable) fdText;
		this.textDomain = textDomain;
		this.textCallback = textCallback;
	}

	public void setTextSwitch(FrameDrawable fdTextSwitch, ActionDomain textSwitchDomain,
			ActionCallBack textSwitchCallback) {
		this.textSwitchFd = fdTextSwitch;
		this.textSwitchDomain = textSwitchDomain;
		this.textSwitchCallback = textSwitchCallback;
	}

	/**
	 * Both domains are unregistered first so taps are ignored while the text animates in. The loop
	 * spins until stopUpdating reports the animation done, blocking the calling thread; only then
	 * is the text domain registered.
	 */
	public void showText() {
		unregisterDomain(textDomain);
		unregisterDomain(textSwitchDomain);
		removeFrameDrawable(textSwitchFd);
		textFd.velocity();
		addFrameDrawable(textFd);
		while (!textFd.stopUpdating()) {
		}
		registerActionDomain(textDomain, textCallback);
	}

	/**
	 * Mirror of showText: the text animates back through reverse, and only after it stops is it
	 * removed and the switch drawable and its domain restored.
	 */
	public void hideText() {
		unregisterDomain(textDomain);
		unregisterDomain(textSwitchDomain);
		textFd.reverse();
		while (!textFd.stopUpdating()) {
		}
		removeFrameDrawable(textFd);
		addFrameDrawable(textSwitchFd);
		registerActionDomain(textSwitchDomain, textSwitchCallback);
	}

	private void removeFrameDrawable(FrameDrawable theFrame) {
		if (runner != null) {
			runner.removeFrameDrawable(theFrame);
		}
	}

	private void unregisterDomain(ActionDomain actionDomain) {
		if (domain != null) {
			domain.unregisterDomain(actionDomain);
		}
	}
}
