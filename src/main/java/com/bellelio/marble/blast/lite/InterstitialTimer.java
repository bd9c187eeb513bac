/*
 * Counts frame time from MainGame's update callback and, every 300 seconds, asks MainGame to show
 * the main full-screen ad if InitOfIAction reports one loaded. The ShowAdTask passed along removes
 * this timer from MainGame when called.
 */
package com.bellelio.marble.blast.lite;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.listener.TimeUpdateListener;

// Tries to show an ad each time the interval has elapsed.
class InterstitialTimer implements TimeUpdateListener {

    final GameActivity activity;
    float elapsed;
    final float interval;
    final TimeUpdateListener listener;

    InterstitialTimer(GameActivity activity) {
        this.activity = activity;
        this.interval = 300.0f;
        this.elapsed = 300.0f;
        // Holds this instance so ShowAdTask can remove exactly the listener that was registered.
        this.listener = this;
    }

    @Override
    public void update(float delta) {
        this.elapsed += delta;
        if (this.elapsed >= this.interval) {
            // Reset before the ad check, so when no ad is loaded or an exception occurs, the next
            // try waits a full interval; at 60 frames per second that is about 18,000 updates.
            this.elapsed = 0.0f;
            try {

                if (this.activity.gameView.isMainFullAdLoaded()) {
                    MainGame.instance.showMainFullAd("interval", new ShowAdTask(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
