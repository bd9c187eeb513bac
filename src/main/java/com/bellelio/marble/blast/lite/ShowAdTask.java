/*
 * Callback that InterstitialTimer passes to MainGame.showMainFullAd; when called, it removes that
 * timer from MainGame's time update listeners, so no further interval ads are tried.
 */
package com.bellelio.marble.blast.lite;

import com.badlogic.gdx.MainGame;

import com.badlogic.gdx.apis.CallBack;

class ShowAdTask implements CallBack {

    final InterstitialTimer timer;

    ShowAdTask(InterstitialTimer timer) {
        this.timer = timer;
    }

    @Override
    public void call() {
        MainGame.instance.removeTimeUpdateListener(this.timer.listener);
    }
}
