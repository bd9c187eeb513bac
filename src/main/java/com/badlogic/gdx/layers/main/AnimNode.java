/*
 * Wraps one queued animation; play hands it endCall, which lets AnimList start the next animation.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;

public class AnimNode {
    CallBackObj<CallBack> anim;
    CallBack endCall = ()->{
        AnimList.playDone();
    };
    public AnimNode(CallBackObj<CallBack> anim) {
        this.anim = anim;
    }

    public void play() {
        anim.call(endCall);
    }
}
