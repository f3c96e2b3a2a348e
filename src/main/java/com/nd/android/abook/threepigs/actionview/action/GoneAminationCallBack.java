/*
 * Plays a sound effect through the shared SoundPoolManage when its region fires. Both constructors
 * keep only the sound id and the pool instance. Its actionId is 0, outside the factory's 101 to
 * 113 range.
 */
package com.nd.android.abook.threepigs.actionview.action;

import android.graphics.Bitmap;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.bean.Frame;
import com.nd.android.abook.threepigs.actionview.media.SoundPoolManage;
import com.nd.android.abook.threepigs.actionview.view.BookContentView;

public class  GoneAminationCallBack implements ActionCallBack {
  
  /**播放声音的ID**/
  private int soundId;
  
  /**SoundPoolManage使用的实例**/
  private SoundPoolManage sp;

  public GoneAminationCallBack(BookContentView view, Frame rs, int soundId,
      Bitmap[] gifs) {
    super();
    this.soundId = soundId;
    this.sp = SoundPoolManage.getInstance();
  }
  
  public GoneAminationCallBack(BookContentView view, Frame rs, int soundId) {
    super();
    this.soundId = soundId;
    this.sp = SoundPoolManage.getInstance();
  }
  
  @Override
  public void action() {
    // NO_SOUND (-1) makes the region fire silently.
    if(soundId!=Global.NO_SOUND){
      sp.play(soundId);//播放声音
    }
    
  }

  @Override
  public int actionId() {
    return 0;
  }

}
