/*
 * Runs queued animations in order, each one starting the next when it calls back, and runs the end
 * callback once the queue is empty. start removes the first entry without checking, so at least
 * one animation has to be queued first.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;

public class AnimationArray {
	Array<CallBackObj<CallBack>> anims = new Array<>();
	protected CallBack endCall;

	private void next() {
		if (anims.size == 0) {

			if (endCall != null) {
				endCall.call();
			}
		} else {
			anims.removeIndex(0).call(() -> next());
		}
	}

	public void add(CallBackObj<CallBack> anim) {
		anims.add(anim);
	}

	public void addEndCall(CallBack call) {
		endCall = call;
	}

	public void start() {
		anims.removeIndex(0).call(() -> next());
	}
}
