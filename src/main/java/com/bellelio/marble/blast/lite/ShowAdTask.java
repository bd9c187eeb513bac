package com.bellelio.marble.blast.lite;

import core.MainGame;

import task.Callback;

class ShowAdTask extends Callback {

    final InterstitialTimer timer;

    ShowAdTask(InterstitialTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onDone() {
        // Removes the timer from the game loop, so no further interval fires.
        MainGame.instance.unregister(this.timer.listener);
    }
}
