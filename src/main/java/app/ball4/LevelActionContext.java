/*
 * Reports level start, revive and end to analytics from the session's level settings and counters.
 * On a failed finish it also stores the rank and advances the game flow.
 */
package app.ball4;

import analytics.AnalyticsEvents;

import app.core.GameProgress;

import app.home.GameScene;

import app.platform.EventLogger;

import game.ballpush.BallTally;

import game.ballpush.GameSession;

import game.level.Level;

import game.model.LevelStats;

/**
 * 游戏逻辑管理器
 */
public class LevelActionContext extends ActionContext {
  public LevelActionContext(GameScene stage, GameSession info) {
    super(stage, info);
  }

  /**
   * Reads level identity and counters from info before logging. stats.ratio is cast to int, which
   * truncates toward zero, and that truncated value is both logged and stored. A failed finish
   * then calls storeLevelRank and then proceed, in that order; a successful one only logs.
   */
  public void finish(boolean success) {
    GameSession info = this.info;
    Level level = info.settings;
    BallTally stats = info.stats;
    int levelCode = level.getLevelCode();
    int touchPacket = level.getDefaultValue();
    int progress = level.getProgress();
    int ratio = (int) stats.ratio;
    int ballCount = stats.ballCount;
    LevelStats stats2 = info.ballTracker;
    int charm = stats2.charm;
    int heart = stats2.heart;
    int bubbleCount = stats2.bubbleCount;
    int dropSpeed = stats2.dropSpeed;
    int winGrade = stats2.winGrade;
    int bubbleColor = stats2.bubbleColor;
    int dragCount = stats2.dragCount;
    int props = stats2.props;
    int unlocked = stats2.unlocked;
    int extraStat = stats2.extraStat;

    AnalyticsEvents.logEndStage(levelCode, touchPacket, progress, ratio, success, ballCount, charm, heart, bubbleCount, dropSpeed, winGrade, bubbleColor, dragCount, props, unlocked, extraStat);

    if (!success) {
      GameProgress.storeLevelRank(level, ratio);
      GameProgress.getFlowController().proceed();
    }
  }

  /**
   * Logs only a revive event with the given voice and treasureType; no game state changes.
   */
  public void playVoice(String voice, int treasureType) {
    GameSession info = this.info;
    Level level = info.settings;

    AnalyticsEvents.logRevive(level.getLevelCode(), level.getDefaultValue(), level.getProgress(), voice, treasureType);
  }

  /**
   * The level_1_ event is logged every time; the enter-stage event is logged only while
   * GameProgress.isReady() is false.
   */
  public void startLevel() {
    EventLogger.logger.logEvent("level_1_" + info.settings.getLevelCode());
    Level levelDetail = info.settings;
    int levelCode = levelDetail.getLevelCode();
    if (!GameProgress.isReady()) {
      AnalyticsEvents.logEnterStage(levelCode, levelDetail.getDefaultValue(), levelDetail.getProgress());
    }
  }
}
