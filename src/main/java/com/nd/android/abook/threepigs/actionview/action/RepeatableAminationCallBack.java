/*
 * Replays a frame animation each time action() runs. It calls the FrameDrawable's onClick and
 * plays soundId through the shared SoundPoolManage instance taken once in the constructor.
 */
package com.nd.android.abook.threepigs.actionview.action;

import com.nd.android.abook.threepigs.FrameDrawable;
import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.media.SoundPoolManage;

/**
 * 可重复执行的帧动画
 * 
 */
public class RepeatableAminationCallBack implements ActionCallBack {
    private FrameDrawable animation;
    private SoundPoolManage sp;
    private int soundId;

    public RepeatableAminationCallBack(FrameDrawable animation, int soundId) {
        this.animation = animation;
        sp = SoundPoolManage.getInstance();
        this.soundId = soundId;
    }

    @Override
    public int actionId() {
        return 0;
    }

    @Override
    public void action() {
        animation.onClick();
        // Global.NO_SOUND marks a frame without sound; PageContentHost passes it when a frame has
        // no soundPath.
        if (soundId != Global.NO_SOUND) {
            sp.play(soundId);
        }

    }

}
