/*
 * Relays level lifecycle events to analytics, level storage and a LevelActionContext. Most hooks
 * are empty; the active ones log and then drive the controller, finishing with true only after a
 * pass. handleEvent maps three PushMode values onto the enter, exit and back hooks.
 */
package app.ball4;

import app.ball.BallState;

import app.home.GameScene;

import game.ballpush.GameSession;
import game.ballpush.PushMode;
import game.level.Level;
import game.model.LevelStats;

import analytics.Analytics;

import java.util.HashMap;

import app.core.LevelManager;

import app.ads2.Logger2;

import app.stats.StatsTracker;

public class LevelStage extends ActionContext {
    /**
     * Built in the constructor from the same two arguments and never replaced; restart, exitLevel
     * and both logging methods end by calling it.
     */
    public final LevelActionContext controller;

    public LevelStage(GameScene SC, GameSession GF) {
        super(SC, GF);
        this.controller = new LevelActionContext(SC, GF);
    }

    public void onLevelEnter() {
    }

    public void onLevelExit() {
    }

    public void restart() {
        this.controller.startLevel();
    }

    public void onRetry() {
    }

    public void exitLevel() {
        this.controller.finish(false);
    }

    public void onItemUsed(BallState id) {
    }

    /**
     * Logs the start under the same "level_1_" code that onLevelPassed uses, then finishes the
     * controller with false.
     */
    public void logLevelStart() {
        Level level = this.info.level;
        Analytics.tracker.logLevelStart("level_1_" + level.getLevelCode());
        this.controller.finish(false);
    }

    public void onMessage(String p1) {
    }

    public void onLevelLoaded(Level level, LevelStats stats) {
    }

    public void onLevelPassed(Level level, boolean replay, int star) {
        String code = "level_1_" + level.getLevelCode();
        Analytics.tracker.logLevelEnd(code);
        HashMap map = new HashMap();
        map.put("level", code);
        map.put("star", "star" + star);
        Analytics.tracker.logEventWithParams("passLevels", map);
        // Only main levels are applied, saved and refreshed in LevelManager. Every passed level is
        // still reported to StatsTracker and finishes the controller with true.
        if (level.isMainLevel()) {
            Analytics.tracker.logLevelPass(level.levelId);
            LevelManager.applyLevel(level);
            LevelManager.saveLevel(level);
            LevelManager.refreshStats();
        }
        StatsTracker.reportLevel(level.levelId);
        this.controller.finish(true);
    }

    /**
     * 0 and 1 play the prop and ad voices, and 2 only writes a log line. A separate check plays
     * the coin voice with the amount for anything above 50, so 100 plays coin with 100, while 3 to
     * 50 do nothing.
     */
    public void onReward(int i) {
        if (i == 0) {
            this.controller.playVoice("prop", 0);
        } else if (i == 1) {
            this.controller.playVoice("ad", 0);
        } else if (i == 2) {
            Logger2.log(this, "测试复活不上报");
        }
        if (i > 50) {
            this.controller.playVoice("coin", i);
        }
    }

    public void onBackPressed() {
    }

    public void handleEvent(PushMode event) {
        switch (event) {
            case SlowPush:
                this.onLevelEnter();
                break;
            case StopPush:
                this.onLevelExit();
                break;
            case BackPush:
                this.onBackPressed();
                break;
            // Every other PushMode is ignored.
            default:
                break;
        }
    }
}
