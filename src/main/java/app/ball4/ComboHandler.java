/*
 * Turns one combo into a set of per-ball rules for RuleChain. Each public hook is a lambda over a
 * private handler. The handler tests one ball condition and, on a match, forwards the ball to the
 * owner's shooter with the current combo settings. Those settings (slot, chained, flagged, mode)
 * are shared mutable state that only setState writes, and hooks read them when they run.
 * handleBounce and handleHit also change the ball directly.
 */
package app.ball4;

import app.actor.Actions;

import app.anim.BallAnim;

import app.ball.RollBall;

import app.ball3.RuleChain;

import app.ball3.StageController;

import app.core.SoundManager;

import app.home.GameScene;

/**
 * 处理连击效果
 */
public class ComboHandler {
  /**
   * Each hook wraps one handler. The handler returns true when the ball has the condition it tests
   * and false otherwise, even when the settings stop any effect from firing.
   */
  public final RuleChain.Rule bounceHook;
  public final RuleChain.Rule snapHook;
  public final RuleChain.Rule tapHook;
  public final RuleChain.Rule chargeHook;
  public final RuleChain.Rule guardHook;
  public final RuleChain.Rule waitHook;
  public final RuleChain.Rule spinHook;

  public final RuleChain.Rule jumpHook;
  public final RuleChain.Rule dashHook;
  public final RuleChain.Rule blockHook;
  public final RuleChain.Rule lockHook;
  public final RuleChain.Rule hitHook;
  public final RuleChain.Rule fallbackHook;
  public final RuleChain.Rule specialHook;
  public final RuleChain.Rule linkHook;
  public final RuleChain.Rule reachHook;
  public final RuleChain.Rule finishHook;
  public final RuleChain.Rule sweepHook;
  public final RuleChain.Rule pushHook;
  public final RuleChain.Rule releaseHook;
  /**
   * Supplies getShooter for every effect call; stage is used only by handleRelease to reach the
   * effect layer.
   */
  StageController owner;
  GameScene stage;
  // 事件的目标色
  private int slot;
  /**
   * Both are forwarded unchanged to the shooter; chained reaches only onLava and onChain.
   */
  private boolean chained;
  private boolean flagged;
  /**
   * Null until setState runs; handleHit calls equals on it, so setState must come before any hit
   * on a state-64 ball.
   */
  private ComboMode mode;

  public ComboHandler(StageController owner, GameScene stage) {
    this.chained = false;
    this.slot = -1;
    this.flagged = false;
    this.mode = null;

    this.bounceHook = ball -> this.handleBounce(ball);
    this.snapHook = ball -> this.handleSnap(ball);
    this.tapHook = ball -> this.handleTap(ball);
    this.chargeHook = ball -> this.handleCharge(ball);
    this.guardHook = ball -> this.handleGuard(ball);
    this.waitHook = ball -> this.handleWait(ball);
    this.spinHook = ball -> this.handleSpin(ball);
    this.jumpHook = ball -> this.handleJump(ball);
    this.dashHook = ball -> this.handleDash(ball);
    this.blockHook = ball -> this.handleBlock(ball);
    this.lockHook = ball -> this.handleLock(ball);
    this.hitHook = ball -> this.handleHit(ball);
    this.fallbackHook = ball -> this.handleFallback(ball);
    this.specialHook = ball -> this.handleSpecial(ball);
    this.linkHook = ball -> this.handleLink(ball);
    this.reachHook = ball -> this.handleReach(ball);
    this.finishHook = ball -> this.handleFinish(ball);
    this.sweepHook = ball -> this.handleSweep(ball);
    this.pushHook = ball -> this.handlePush(ball);
    this.releaseHook = ball -> this.handleRelease(ball);

    this.owner = owner;
    this.stage = stage;
  }

  private static void resetFlags(RollBall ball) {
    BallAnim.getAnimValue(ball, BallAnim.OPENED);
  }

  /**
   * Runs 6 seconds after opening and sets flags back to 1, the state in which handleHit opens the
   * ball again.
   */
  private static void restoreRound(RollBall ball) {
    BallAnim.getAnimValue(ball, BallAnim.CLOSE);
    ball.flags = 1;
  }

  /**
   * Acts only on state-64 balls and uses flags as a two-step toggle. With flags 1 under HIT or
   * EFFECT, the ball opens, flags drops to 0 and two delayed actions are queued. A hit while flags
   * is 0 under ROUND or EFFECT calls onButterfly. Under BASE neither branch fires, yet true is
   * still returned.
   */
  private boolean handleHit(RollBall ball) {
    if (!ball.isStateSixtyFour()) {
      return false;
    }

    switch (ball.flags) {
      case 0 -> {
        if (this.mode.equals(ComboMode.ROUND) || this.mode.equals(ComboMode.EFFECT)) {
          owner.getShooter().onButterfly(ball, flagged);
        }
      }
      case 1 -> {
        if (this.mode.equals(ComboMode.HIT) || this.mode.equals(ComboMode.EFFECT)) {
          SoundManager.playEffect("sound/se/butterflyBallOpen.mp3");
          ball.flags = 0;
          ball.addAction(Actions.delay(BallAnim.getAnimValue(ball, BallAnim.OPEN),
              Actions.runnable(() -> resetFlags(ball))));
          // 6 秒后回复
          ball.addAction(Actions.delay(6.0F,
              Actions.runnable(() -> restoreRound(ball))));
        }
      }
    }

    return true;
  }

  private boolean handleFallback(RollBall ball) {
    if (ball.isStateSixtyTwo()) {
      owner.getShooter().onBarrel(ball, this.flagged);
      return true;
    }
    return false;
  }

  /**
   * Any snow ball gets true, but onFlower runs only if matchesTarget accepts the ball for the
   * current slot.
   */
  private boolean handleSpecial(RollBall ball) {
    if (!ball.isSnowState()) {
      return false;
    }
    if (this.matchesTarget(this.slot, ball)) {
      this.owner.getShooter().onFlower(ball, this.flagged);
    }
    return true;
  }

  private boolean handleLink(RollBall ball) {
    if (!ball.isStateThirtyFive()) {
      return false;
    }
    this.owner.getShooter().onSimple(ball, this.flagged);
    return true;
  }

  private boolean handleReach(RollBall ball) {
    if (ball.isStateTwentyFive()) {
      this.owner.getShooter().onLava(ball, this.chained, this.flagged);
      return true;
    }
    return false;
  }

  private boolean handleFinish(RollBall ball) {
    if (ball.isStateSixtyOne()) {
      this.owner.getShooter().onExplodeChain(ball, this.flagged);
      return true;
    }
    return false;
  }

  private boolean handleSweep(RollBall ball) {
    if (ball.isStateThirtyFour()) {
      ButterflyBallRenderer effects = this.owner.getShooter();
      boolean flagged = this.flagged;
      effects.onLinkNeighbors(ball, flagged, flagged);
      return true;
    }
    return false;
  }

  private boolean handleTap(RollBall ball) {
    if (ball.hasCage()) {
      this.owner.getShooter().onCheckExplode(ball);
      return true;
    }
    return false;
  }

  private boolean handlePush(RollBall ball) {
    if (!ball.isStateSixtyThree()) {
      return false;
    }
    this.owner.getShooter().onTricolor(ball, this.slot);
    return true;
  }

  /**
   * Blocked or non-basic balls are declined. The push always passes true as its second argument,
   * and a ball still paused afterwards is added to the effect layer's paused list.
   */
  private boolean handleRelease(RollBall ball) {
    if (!ball.isBasicState() || ball.isBlocked()) {
      return false;
    }
    this.owner.getShooter().onPush(ball, true, this.flagged);
    if (ball.getPaused()) {
      this.stage.getEffectLayer().addPausedBall(ball);
    }
    return true;
  }

  private boolean handleCharge(RollBall ball) {
    if (!ball.attachments.hasAttachments()) {
      return false;
    }
    this.owner.getShooter().flashBall(ball);
    return true;
  }

  private boolean handleGuard(RollBall ball) {
    if (ball.isStateNinetyTwo()) {
      this.owner.getShooter().applyColor(ball, this.slot, this.flagged);
      return true;
    }
    return false;
  }

  private boolean handleWait(RollBall ball) {
    if (ball.isStateThirty() && !ball.isBlocked()) {
      this.owner.getShooter().onBird(ball, this.flagged);
      return true;
    }
    return false;
  }

  private boolean handleSpin(RollBall ball) {
    if (ball.isStateSixty()) {
      this.owner.getShooter().onChain(ball, this.chained, this.flagged);
      return true;
    }
    return false;
  }

  private boolean handleJump(RollBall ball) {
    if (ball.isStateThirtyOne()) {
      this.owner.getShooter().onPearl(ball, this.flagged);
      return true;
    }
    return false;
  }

  private boolean handleDash(RollBall ball) {
    if (ball.isStateFortyOne()) {
      this.owner.getShooter().onDecay(ball, this.flagged);
      return true;
    }
    return false;
  }

  private boolean handleBlock(RollBall ball) {
    if (ball.isStateFortySeven()) {
      this.owner.getShooter().onBirdEgg(ball, this.flagged);
      return true;
    }
    return false;
  }

  /**
   * A negative slot matches everything. Otherwise a colour code comes from the state: state minus
   * 36 for snow balls, state minus 42 for wind balls, else -1, which never equals a non-negative
   * slot. Example: slot 2 and a snow ball in state 38 give 38 - 36 = 2, a match.
   */
  private boolean matchesTarget(int slot, RollBall ball) {
    if (slot < 0) {
      return true;
    }
    int colorCode = -1;
    if (ball.isSnowState()) {
      colorCode = ball.getState() - 36;
    } else if (ball.isWindState()) {
      colorCode = ball.getState() - 42;
    }
    return colorCode == slot;
  }

  /**
   * Ice melts when the slot equals the ball's state, when the ball is not basic, or when the slot
   * is negative. Example: slot 3 and a basic ball in state 5 keep the ice, yet true is still
   * returned.
   */
  private boolean handleBounce(RollBall ball) {
    if (!ball.hasIce()) {
      return false;
    }
    if (this.slot == ball.getState()) {
      ball.meltIce();
    } else if (!ball.isBasicState() || this.slot < 0) {
      ball.meltIce();
    }
    return true;
  }

  private boolean handleSnap(RollBall ball) {
    if (ball.hasCover()) {
      this.owner.getShooter().onSpring(ball);
      return true;
    }
    return false;
  }

  private boolean handleLock(RollBall ball) {
    if (!ball.isWindState()) {
      return false;
    }
    if (this.matchesTarget(this.slot, ball)) {
      this.owner.getShooter().onSwap(ball, this.flagged);
    }
    return true;
  }

  /**
   * Overwrites the shared settings that all hooks read at run time; call it before the chain runs
   * for a combo.
   */
  public void setState(int slot, boolean chained, boolean flagged, ComboMode mode) {
    this.slot = slot;
    this.chained = chained;
    this.flagged = flagged;
    this.mode = mode;
  }

  /**
   * 连击的类型
   */
  public enum ComboMode {
    BASE("基本连消"),
    HIT("直击"),
    EFFECT("特殊效果"),
    ROUND("侧消");

    final String label;

    ComboMode(String label) {
      this.label = label;
    }
  }
}
