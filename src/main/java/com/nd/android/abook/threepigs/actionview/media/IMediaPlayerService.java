/*
 * Contract for controlling a MediaPlayer that a client hands over through bindMediaPlayer.
 */
package com.nd.android.abook.threepigs.actionview.media;

import android.media.MediaPlayer;

public interface IMediaPlayerService{
	void bindMediaPlayer(MediaPlayer mp);
	boolean play(String file);
	boolean stop();
	boolean pause();
	boolean reset();
}
