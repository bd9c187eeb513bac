/*
 * Periodically tries to mark a random enemy ball with a timed push effect. A countdown, started by
 * start and fed by onTick, calls resetTimer when it expires. resetTimer tries one mark at once,
 * may schedule one or two delayed attempts, and sets the next countdown. Every attempt does
 * nothing when three or more balls across the first two controllers are already marked.
 */
package app.ball4;

import static app.util.RandomSource.randomFloat;
import static app.util.RandomSource.randomIndex;

import app.action.TimedAction;

import app.actor.Actions;

import app.ads2.BallList;

import app.ball.RollBall;

import app.ball3.StageController;

import app.core.GameProgress;

import app.event.Callback;

import app.home.GameScene;

import game.ballpush.BallType;

import game.ballpush.GameSession;

import game.ballpush.GameState;

import game.util.RandomUtil;

public class RandomEventHandler extends ActionContext {
  // 下一次触发随机事件的计时器
  private float timer;
  final GameState config;


  public RandomEventHandler(GameScene stage, GameSession info) {
    super(stage, info);
    this.timer = RandomUtil.randomInRange(12, 24);
    this.config = info.state;
  }


  /**
   * Counts only the first two controllers. Example: 2 marked in the first and 1 in the second give
   * 3, so nothing is added; otherwise a random controller gets an effect with push time 5.0.
   */
  private void triggerHazard(StageController[] StageControllers) {
    int hazardCount = this.countMarked(StageControllers[0]);
    if (StageControllers.length >= 2) {
      hazardCount += this.countMarked(StageControllers[1]);
    }
    if (hazardCount >= 3) {
      return;
    }
    StageController controller = StageControllers[RandomUtil.randomUpTo(StageControllers.length - 1)];
    this.assignEffect(controller, 5.0F);
  }

  /**
   * Rolls a kind for the given level until none of the balls already has that push mode. It gives
   * up after 100 rolls and returns the last roll; an empty list returns -1 without rolling.
   */
  private int pickUniqueType(BallList<RollBall> balls, int level) {
    int candidate = -1;
    int attempts = 0;
    while (balls.size > 0) {
      candidate = BallType.rollBallKind(level);
      boolean conflict = false;
      for (int idx = 0; idx < balls.size; idx++) {
        if (balls.get(idx).getPushMode() == BallType.fromCode(candidate)) {
          conflict = true;
          break;
        }
      }
      if (!conflict)
        break;
      if (++attempts >= 100) {
        break;
      }
    }
    return candidate;
  }

  /**
   * Proceeds only if some ball is a normal push. It then makes up to 100 random picks for a ball
   * that is both unmarked and a normal push, marks the first one found and returns.
   */
  private void assignEffect(StageController controller, float timer) {
    BallList<RollBall> balls = controller.getEnemies();
    int attempts = 0;
    for (int i = 0; i < balls.size; i++) {
      if (balls.get(i).isNormalPush()) {
        do {
          int size = balls.size;
          if (size <= 0) {
            return;
          }
          int index = RandomUtil.randomUpTo(size) - 1;
          if (index >= 0 && index < balls.size) {
            RollBall ball = balls.get(index);
            if (ball.getPushMode() == BallType.NOMARL && ball.isNormalPush()) {
              ball.setPushMode(BallType.fromCode(this.pickUniqueType(balls, GameProgress.getCurrentWins())));
              ball.setPushTime(timer);
              return;
            }
          }
        } while (++attempts < 100);
        return;
      }
    }
  }

  /**
   * 随机延迟后, 若球的数量足够则触发附加效果, 返回延迟
   */
  private float scheduleStrike(StageController[] controllers) {
    float delay = randomFloat(0.0F, 5.0F);

    var guideLayer = this.stage.getGuideLayer();
    guideLayer.schedule(delay, new Callback() {
      @Override
      public void run() {
        int unitCount = controllers[0].getEnemyCount();
        if (controllers.length >= 2) {
          unitCount += controllers[1].getEnemyCount();
        }
        if (unitCount >= 10) {
          triggerHazard(controllers);
        }
      }
    });

    return delay;
  }

  /**
   * Example: gate 7 schedules two strikes, say at 1.2 and 3.4 seconds, so the base is 3.4 + 5 =
   * 8.4; gate 30 schedules one strike; gate 50 or more schedules none, giving a base of 5. A
   * second roll then adds 2-5, 8-12 or 12-16 seconds, with the bands weighted by lower and upper,
   * which depend on the controller count.
   */
  private void resetTimer() {
    StageController[] controllers = this.stage.getHudLayer().getControllers();
    this.triggerHazard(controllers);

    float delay = 0.0F;
    int gate = randomIndex(100);
    if (gate < 50) {
      delay = this.scheduleStrike(controllers);
      if (gate < 10) {
        float y = this.scheduleStrike(controllers);
        if (y > delay) {
          delay = y;
        }
      }
    }

    this.timer = delay + 5.0f;

    int lower, upper;
    if (controllers.length > 1) {
      lower = 60;
      upper = 100;
    } else {
      lower = 20;
      upper = 80;
    }

    int random = randomIndex(100);
    if (random < lower) {
      this.timer += randomFloat(2.0F, 5.0F);
    } else if (random < upper) {
      this.timer += randomFloat(8.0F, 12.0F);
    } else {
      this.timer += randomFloat(12.0F, 16.0F);
    }
  }

  /**
   * 统计有附加效果的球数量
   */
  private int countMarked(StageController controller) {
    int count = 0;
    BallList<RollBall> balls = controller.getEnemies();
    for (int i = 0; i < balls.size; i++) {
      if (balls.get(i).getPushMode() != BallType.NOMARL) {
        count++;
      }
    }
    return count;
  }

  /**
   * No countdown while input is locked.
   */
  public void onTick(float delta) {
    if (this.config.isInputLocked()) {
      return;
    }
    if (!this.config.isPaused()) {
      return;
    }
    this.updateTimer(delta);
  }

  /**
   * Overwrites the constructor's timer with 5-10 or 12-15 seconds on a coin flip, and after 5
   * seconds begins calling onTick with 0.2 on each TimedAction tick.
   */
  public void start() {

    if (randomIndex(2) == 1) {
      this.timer = randomFloat(5.0F, 10.0F);
    } else {
      this.timer = randomFloat(12.0F, 15.0F);
    }

    // 延迟 5 秒后开始更新计时器
    stage.getGuideLayer().addAction(Actions.delay(5.0F,
        new TimedAction(
            0.2f
        ) {
          @Override
          public void tick() {
            onTick(0.2f);
          }
        }
    ));
  }

  public void updateTimer(float delta) {
    this.timer -= delta;
    if (this.timer <= 0.0F) {
      this.resetTimer();
    }
  }

  /**
   * Setting 0 makes the next updateTimer call with a non-negative delta reach resetTimer, since
   * the check is <= 0 after subtracting.
   */
  public void reset() {
    this.timer = 0.0F;
  }
}
