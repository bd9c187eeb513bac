/*
 * Callbacks that StatsTracker fires for milestone levels and every tenth ad view.
 */
package app.stats;

public interface StatsListener {
    void onLevel(int level);
    void onVideoAd();
    void onFullAd();
}
