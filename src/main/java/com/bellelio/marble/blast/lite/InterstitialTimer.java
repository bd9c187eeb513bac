package com.bellelio.marble.blast.lite;

import loop.Updatable;

import app.ads2.Temp;

// Tries to show an ad each time the interval has elapsed.
class InterstitialTimer implements Updatable {

    final GameActivity activity;
    float elapsed;
    final float interval;
    final Updatable listener;

    InterstitialTimer(GameActivity activity) {
        this.activity = activity;
        this.interval = 300.0f;
        // Starting elapsed at the interval makes the very first update try to show an ad.
        this.elapsed = 300.0f;
        this.listener = this;
    }

    @Override
    public void update(float delta) {
        this.elapsed += delta;
        if (this.elapsed >= this.interval) {
            // Reset before the attempt, so a refusal or exception waits a full interval before the
            // next try.
            this.elapsed = 0.0f;
            try {

                if (this.activity.gameView.adService.canShowAds() && Temp.getInstance() != null) {
                    Temp.getInstance().showAd(new ShowAdTask(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
