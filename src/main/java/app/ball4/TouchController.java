/*
 * Turns touches on a catch-all actor into aiming and shooting, spawns the next ball from the
 * shooter and, in debug builds, maps key presses to cheats. Press and drag aim the shooter unless
 * the touch lands on the shooter's ball. On release the code either taps that ball, moves the
 * shooter to a launch point, or aims and spawns a ball when the game is idle. spawnBall takes the
 * shooter's next ball, sets it up by kind, positions it and refills the shooter. The speed and
 * auto-shoot flags are static, so every instance shares them.
 */
package app.ball4;

import app.ads2.DebugUtils;
import app.ads2.Logger2;
import app.ads2.Temp;
import app.ads2.BuildConfig;
import app.challenge.ChallengeLevelManager;
import app.core.LevelManager;
import app.game.battle.SkillButton;
import app.home.GameScene;
import app.cylarix.SoundEffects;
import app.ball.BallState;
import app.ball.RollBall;
import app.combo.ScaleConfig;
import autoplay.AutoShooter;
import common.Config;
import game.ballpush.BallType;
import game.ballpush.GameSession;
import game.ballpush.PushMode;
import game.level.Level;
import shooter.ChuteBall;
import shooter.Shooter;
import shooter.SpecialBall;
import math.Vector2;
import q4.Action;
import q4.Actor;
import q4.InputEvent;
import q4.InputListener;
import r4.Actions;
import tracking.ShotTracker;

import com.badlogic.gdx.Point;

public class TouchController extends ActionContext {
    public static boolean autoShootEnabled = false;
    public static boolean fastMode = false;
    public static boolean turboMode = false;
    /**
     * Reset to zero, not reduced, when it fires, so any time past the interval is dropped.
     */
    public float autoShootTimer;
    /**
     * Gates only the level-jump debug keys.
     */
    public boolean debugEnabled=true;
    /**
     * While true, spawnIfIdle never spawns, even on a valid release.
     */
    public boolean holdBall = false;

    private InputListener touchListener = new InputListener() {
        Vector2 touchPoint = new Vector2();
        // Counts presses in flight; a second press while one is held is refused, so only one
        // pointer drives aiming.
        int tapCount = 0;
        boolean dragging = false;

        private boolean isNotGameOver() {
            // Refuses input only when the game is over and paused at the same time; either flag
            // alone still lets touches through.
            return !TouchController.this.info.state.isGameOver() || !TouchController.this.info.state.isPaused();
        }

        @Override
        public boolean i(InputEvent event, float x, float y, int button, int keycode) {
            if (this.tapCount > 0) {
                return false;
            }

            // The count rises before the game-over check and drops again if the press is refused,
            // since no release follows a refused press.
            ++this.tapCount;
            if (!isNotGameOver()) {
                --this.tapCount;
                return false;
            }

            this.dragging = true;
            this.touchPoint.m(x, y);
            // touchPoint is passed to a1 and reused afterward, so the hit tests below read
            // whatever a1 leaves in it.
            TouchController.this.stage.getStage().a1(this.touchPoint);

            // A touch on the ball neither aims nor shoots here, since attemptToShoot is false. A
            // touch elsewhere aims the shooter at the point unless settings state is 1.
            if (!TouchController.this.isOnBall(this.touchPoint.a, this.touchPoint.b, false)) {
                if (TouchController.this.info.settings.getState() != 1) {
                    TouchController.this.moveBall(this.touchPoint.a, this.touchPoint.b);
                }
                return true;
            }

            return true;
        }

        @Override
        public void j(InputEvent event, float x, float y, int button) {
            // A drag repeats the press handling without touching tapCount.
            if (!isNotGameOver()) {
                return;
            }

            this.touchPoint.m(x, y);
            TouchController.this.stage.getStage().a1(this.touchPoint);

            if (!TouchController.this.isOnBall(this.touchPoint.a, this.touchPoint.b, false)) {
                if (TouchController.this.info.settings.getState() != 1) {
                    TouchController.this.moveBall(this.touchPoint.a, this.touchPoint.b);
                }
            }
        }

        @Override
        public void k(InputEvent event, float x, float y, int keyCode, int button) {
            // Ignores a release with no accepted press, which keeps tapCount from going negative.
            if (this.tapCount < 1) {
                return;
            }
            --this.tapCount;

            if (!isNotGameOver()) {
                return;
            }

            this.dragging = false;
            this.touchPoint.m(x, y);
            TouchController.this.stage.getStage().a1(this.touchPoint);

            // With attemptToShoot true, a release on a ready ball calls onTapped inside isOnBall,
            // and nothing below runs.
            if (!TouchController.this.isOnBall(this.touchPoint.a, this.touchPoint.b, true)) {
                Shooter shooter = TouchController.this.stage.getHudLayer().getShooter();
                if (TouchController.this.info.settings.getState() == 1) {
                    // In state 1 the shooter is not aimed at the touch; t1 gets the touch x minus
                    // v0() and the shooter's own J0().
                    shooter.t1(this.touchPoint.a - shooter.v0(), shooter.J0());
                    TouchController.this.spawnIfIdle();
                } else {
                    // With two or more launch points, a release on one of them moves the shooter
                    // there through isOnPoint and fires nothing.
                    if (TouchController.this.stage.getHudLayer().getLaunchPoints().length > 1
                            && TouchController.this.isOnPoint(this.touchPoint.a, this.touchPoint.b)) {
                        return;
                    }
                    TouchController.this.moveBall(this.touchPoint.a, this.touchPoint.b);
                    TouchController.this.spawnIfIdle();
                }
            }
        }

    };

    Actor ballActor;

    public TouchController(GameScene stage, GameSession info) {
        super(stage, info);
        // P0 is overridden to return this actor whenever R0() is true, whatever the coordinates,
        // and null otherwise.
        ballActor = new Actor() {
            @Override
            public Actor P0(float f, float f2, boolean flag) {
                if (TouchController.this.ballActor.R0()) {
                    return TouchController.this.ballActor;
                } else {
                    return null;
                }
            }
        };
        this.ballActor.g0(this.touchListener);
    }

    /**
     * Busy unless paused is true, the shooter reports ready and the game is not over; spawnIfIdle
     * needs all three plus holdBall false.
     */
    public boolean isBusy() {
        return !this.info.state.isPaused()
                || !this.stage.getHudLayer().getShooter().isReadyToShoot()
                || this.info.state.isGameOver();
    }

    /**
     * Clears paused during the move so that isBusy reports busy. The follow-up action then sets
     * paused again and calls k1 with the point minus half of G0() and t0(); e.g. a point at x 300
     * with G0() of 100 gives 250.
     */
    protected void launchToPoint(int pointIndex) {
        SoundEffects.playSwitchSlot();
        this.info.state.setPaused(false);
        final Shooter shooter = this.stage.getHudLayer().getShooter();
        final Point[] points = this.stage.getHudLayer().getLaunchPoints();
        shooter.e0(Actions.L(Actions.o(points[pointIndex].x - shooter.G0() / 2.0F, points[pointIndex].y - shooter.t0() / 2.0F, 0.4F), new Action() {
            @Override
            public boolean a(float delta) {
                TouchController.this.info.state.setPaused(true);
                shooter.k1(points[pointIndex].x - shooter.G0() / 2.0F, points[pointIndex].y - shooter.t0() / 2.0F, shooter.G0(), shooter.t0());
                return true;
            }
        }));
    }

    public boolean onTap() {
        this.stage.getBattleLayer().handleTap();
        return false;
    }

    /**
     * spawnX is read from z0() before takeNextBall and reused for setSpawnX, v1, startTransition
     * and refill.
     */
    public BallState spawnBall() {
        Shooter shooter = this.stage.getHudLayer().getShooter();
        float spawnX = shooter.z0();
        BallState ball = shooter.takeNextBall();
        if (ball instanceof RollBall) {
            ball.j0();
            ball.w1(1.0F);
            // Only RollBalls with a state below 6 count toward shots and ShotTracker.
            if (((RollBall) ball).getState() < 6) {
                this.info.stats.shots++;
                ShotTracker.onBallShot();
            }
        }

        this.stage.getResourceLoader().onBallSpawned(ball);
        // ChuteBall is tested before SpecialBall, so a ball matching both takes the chute path
        // only.
        if (ball instanceof ChuteBall) {
            ((ChuteBall) ball).onLaunch();
            this.stage.getHudLayer().setSpawnX(spawnX);
            SoundEffects.playChuteBall();
        } else if (ball instanceof SpecialBall) {
            ((SpecialBall) ball).onLaunch();
            SoundEffects.playSpecialBall();
        } else {
            SoundEffects.playNormalBall();
        }

        // 计算发射起点
        Vector2 startPos = shooter.getLaunchPosition(ball);
        ball.u1(startPos.a, startPos.b, 1);
        ball.v1(spawnX);

        this.stage.getHudLayer().playLaunch(ball);
        // Scale is BuildConfig.scaleOffset + 1; e.g. an offset of 0.2 gives 1.2.
        ball.scale = BuildConfig.scaleOffset + 1.0F;

        this.stage.getHudLayer().startTransition(ball, spawnX);

        shooter.refill(spawnX);
        // RollBalls already got j0() above and are handed to the ball group; every other kind gets
        // j0() only here.
        if (ball instanceof RollBall) {
            this.stage.getHudLayer().getBallGroup().addBall((RollBall) ball);
        } else {
            ball.j0();
        }

        return ball;
    }

    public void updateAutoShoot(float deltaTime) {
        if (autoShootEnabled) {
            autoShootTimer += deltaTime;
            // If the interval is 0 or less, every call fires, since the timer is never negative.
            if (autoShootTimer >= ScaleConfig.defaultRatio) {
                autoShootTimer = 0.0F;
                AutoShooter.shoot(this.stage);
            }
        }
    }

    protected void spawnIfIdle() {
        if (!this.isBusy() && !this.holdBall) {
            this.spawnBall();
        }
    }

    protected void toggleSpeed() {
        // Cycles through four (fast, turbo) states: (false,false) to (true,false) to (false,true)
        // to (true,true) and back to (false,false).
        if (!fastMode || !turboMode) {
            if (fastMode) {
                fastMode = false;
                turboMode = true;
            } else if (turboMode) {
                fastMode = true;
            } else {
                fastMode = true;
            }

        } else {
            fastMode = false;
            turboMode = false;
        }

        this.stage.getEffectLayer().setFastMode(fastMode);
        this.stage.getEffectLayer().setTurboMode(turboMode);
    }

    public void moveBall(float x, float y) {
        this.stage.getHudLayer().getShooter().aimAt(x, y);
    }

    public void attachInput() {
        this.stage.getScreenLayer().R1(0, this.ballActor);
        this.registerDebugKeys();
    }

    protected void toggleAutoShoot() {
        autoShootEnabled = autoShootEnabled ^ true;
        this.stage.getEffectLayer().setAutoShoot(autoShootEnabled);
    }

    protected boolean isOnBall(float touchX, float touchY, boolean attemptToShoot) {
        Shooter shooter = this.stage.getHudLayer().getShooter();
        float ballX = shooter.H0() + shooter.v0();
        float ballY = shooter.J0() + shooter.w0();
        // The hit box is a 100-unit square centered on H0()+v0() and J0()+w0(), and it counts only
        // while the shooter is ready; e.g. a ball at (200, 400) accepts x in (150, 250) and y in
        // (350, 450).
        if (touchX 	> ballX - 50.0F
                && touchX < ballX + 50.0F
                && touchY < ballY + 50.0F
                && touchY > ballY - 50.0F
                && shooter.isReadyToShoot()) {
            if(attemptToShoot){
                shooter.onTapped();
            }
            return true;
        }
        return false;
    }

    protected boolean isOnPoint(float touchX, float touchY) {
        Point[] launchPoints = this.stage.getHudLayer().getLaunchPoints();

        // Reads launchPoints[0] and [1] unconditionally, so callers must supply at least two
        // points, as the release handler does.
        boolean paused = this.info.state.isPaused();
        float pointX = launchPoints[0].x;
        float pointY = launchPoints[0].y;
        float otherPointX = launchPoints[1].x;
        float otherPointY = launchPoints[1].y;
        // Each box is 140 units wide and only hits while paused; point 0 is tested first, so
        // overlapping boxes choose point 0.
        if (touchX > pointX - 70.0F && touchX < pointX + 70.0F &&
                touchY > pointY - 70.0F && touchY < pointY + 70.0F && paused) {
            this.launchToPoint(0);
            return true;
        } else if (touchX > otherPointX - 70.0F && touchX < otherPointX + 70.0F &&
                touchY > otherPointY - 70.0F && touchY < otherPointY + 70.0F && paused) {
            this.launchToPoint(1);
            return true;
        }
        return false;
    }

    protected void registerDebugKeys() {
        // Debug keys exist only when Config.debug or DebugUtils.isDebug() is true at attach time.
        if (Config.debug || DebugUtils.isDebug()) {
            Temp.getInstance().enableDebug(this.stage);
            this.stage.g0(new InputListener(){
                @Override
                public boolean d(InputEvent event, int keycode) {
                    Shooter shooter = TouchController.this.stage.getHudLayer().getShooter();
                    // Both coordinates come from I0(1) and K0(1) and are used only by the
                    // special-ball keys.
                    float ballX = shooter.I0(1);
                    float ballY = shooter.K0(1);
                    System.out.println("KeyDown>>" + i.j_2.b.c());
                    // Each event.q() value picks one debug action, compared in a fixed chain;
                    // unmatched values only reach the superclass call.
                    if (8 == event.q()) {
                        Logger2.log(this,"DEBUG Shoot:Arrow is removed");
                    } else if (9 == event.q()) {
                        Logger2.log(this,"DEBUG Item:Meteorolite");
                        SkillButton.castMeteorite();
                    } else if (10 == event.q()) {
                        Logger2.log(this,"DEBUG Shoot:Boom");
                        shooter.launchSpecial(ballX, ballY, BallType.BOOM_COMBO, false);
                    } else if (11 == event.q()) {
                        Logger2.log(this,"DEBUG Shoot:Lazer");
                        shooter.launchSpecial(ballX, ballY, BallType.LASER, false);
                    } else if (12 == event.q()) {
                        Logger2.log(this,"DEBUG RoadPush:Back");
                        TouchController.this.stage.getBattleLayer().applyPushMode(PushMode.BackPush);

                    } else if (13 == event.q()) {
                        Logger2.log(this,"DEBUG RoadPush:Slow");
                        TouchController.this.stage.getBattleLayer().applyPushMode(PushMode.SlowPush);

                    } else if (14 == event.q()) {
                        Logger2.log(this,"DEBUG RoadPush:Stop");
                        TouchController.this.stage.getBattleLayer().applyPushMode(PushMode.StopPush);

                    } else if (16 == event.q()) {
                        // 16 不处理
                    } else if (7 == event.q()) {
                        TouchController.this.stage.getBattleLayer().skillBar.trigger();
                    } else if (22 == event.q()) {
                        if (TouchController.this.debugEnabled) {
                            // For hard challenges the next level comes from
                            // ChallengeLevelManager.getLevel(levelId + 1) instead of
                            // LevelManager.getNextLevel.
                            Level level = LevelManager.getNextLevel(TouchController.this.info.settings.levelId);
                            app.core.GameSession.setCurrentLevel(TouchController.this.info.settings.isHardChallenge() ? ChallengeLevelManager.getLevel(TouchController.this.info.settings.levelId + 1) : level);

                            app.core.GameSession.startLevel();
                        }
                    } else if (21 == event.q()) {
                        if (TouchController.this.debugEnabled) {
                            // Going back clamps at 1, so from level 1 the same level restarts.
                            int levelId = TouchController.this.info.settings.levelId - 1;
                            if (levelId < 1) {
                                levelId = 1;
                            }
                            Level level = LevelManager.getLevel(levelId);
                            app.core.GameSession.setCurrentLevel(TouchController.this.info.settings.isHardChallenge() ? ChallengeLevelManager.getLevel(levelId) : level);

                            app.core.GameSession.startLevel();
                        }
                    } else if (44 == event.q()) {
                        TouchController.this.toggleAutoShoot();
                        Logger2.log(this, "自动射击开启!");
                    } else if (43 == event.q()) {
                        TouchController.this.toggleSpeed();
                        Logger2.log(this,"游戏速度改变!");
                    } else if (45 == event.q()) {
                        // The interval changes by 0.1 per press, with no lower bound.
                        ScaleConfig.defaultRatio -= 0.1F;
                        Logger2.log(this, "自动射击间隔缩短0.1秒,当前间隔[" + ScaleConfig.defaultRatio + "]");
                    } else if (33 == event.q()) {
                        ScaleConfig.defaultRatio += 0.1F;
                        Logger2.log(this, "自动射击间隔增加0.1秒,当前间隔[" + ScaleConfig.defaultRatio + "]");
                    }
                    // Every key, handled or not, returns the superclass handler's result.
                    return super.d(event, keycode);
                }
            });
        }
    }
}
