/*
 * Plays queued animations one at a time in FIFO order. Each animation receives a callback that
 * calls playDone, which starts the next one. An animation that never calls it leaves isPlaying
 * true and blocks the queue.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;

import java.util.ArrayList;

public class AnimList {
    static ArrayList<AnimNode> nodeList = new ArrayList<>();
    static boolean isPlaying = false;

    public static void addAnim(CallBackObj<CallBack> anim) {
        nodeList.add(new AnimNode(anim));
        checkHasAnim();
    }

    public static void checkHasAnim() {
        if (nodeList.size() == 0) return;
        if (isPlaying) return;
        isPlaying = true;
        nodeList.remove(0).play();
    }

    public static void playDone() {
        isPlaying = false;
        checkHasAnim();
    }
}
