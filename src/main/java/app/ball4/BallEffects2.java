/*
 * Spawns one-off visual effects, with their sounds, on the effect stage when special balls break
 * or skills fire. Each public show method picks an asset path and hands it to a small set of
 * private spawners. A spawner creates a sprite, atlas or frame animation, adds it to stage2, and
 * either places it at a point or pins it to a RollBall. Pinning works through per-frame actions
 * that re-centre the effect on the ball until the ball has no parent, or, for atlas effects, until
 * the ball starts moving. Fly-off effects share one tween toward a point 100 units above the top
 * centre of the stage, timed by distance.
 */
package app.ball4;

import app.ball.RollBall;

import app.ball2.ButterflyBallRenderer;
import app.ball2.GemBallRenderer;

import app.action.PathMoveAction;
import app.action.TimedAction;

import app.home.GameScene;

import app.cylarix.SoundEffects;

import app.spine.AnchoredSprite;

import game.ballpush.GameSession;

import game.effects.AnimatedSprite;

import callbacks.Callback;

import targets.ActionTarget;

import math.TrigUtil;
import math.Vector2;

import mapview.MapActor;

import scene.Action;
import scene.Actor;
import scene.Camera;
import scene.GameStage;

import app.core.ResourceManager;
import app.core.SoundManager;

import actions.Actions;

import game.util.RandomUtil;
import game.util.SceneUtil;

import helpers.Easing;
import app.ads2.Temp;

public class BallEffects2 extends ActionContext {
    /**
     * Indexed by a flower ball's state minus 36, so only states 36 to 40 have an entry; see
     * showFlowerEffect.
     */
    private final String[] flowerPaths = {
            "images/game/balleffect/ball_flower/particle/Flower_red",
            "images/game/balleffect/ball_flower/particle/Flower_blue",
            "images/game/balleffect/ball_flower/particle/Flower_green",
            "images/game/balleffect/ball_flower/particle/Flower_yellow",
            "images/game/balleffect/ball_flower/particle/Flower_violet"};
    /**
     * Effect stage taken from the scene at construction; every actor spawned here goes onto it,
     * while the inherited stage is used only for the lightning shake.
     */
    final GameStage stage2;

    public BallEffects2(GameScene SC, GameSession GF) {
        super(SC, GF);
        stage2 = SC.getEffectStage();
    }

    /**
     * Centres action on res now and again on every frame through an added action; that action
     * finishes once res has no parent, leaving the effect where it last was. It does not remove
     * action itself.
     */
    private void bindRemoval(final Actor action, final Actor res) {
        final Actor finalRes = res;
        SceneUtil.setOriginToCenterOf(action, res);
        action.addAction(new Action() {
            @Override
            public boolean act(float p1) {
                if (finalRes.getParent() == null) {
                    return true;
                } else {
                    SceneUtil.setOriginToCenterOf(action, finalRes);
                }
                return false;
            }
        });
    }

    /**
     * Plays the frame sequence built from format and the range min to max at a fixed point; no
     * removal is scheduled here beyond whatever initFinishListener sets up.
     */
    private void spawnAnimationAt(String format, int min, int max, float x, float y) {
        final AnimatedSprite valueActor = new AnimatedSprite(format, min, max);
        valueActor.initFinishListener();
        this.stage2.addActor(valueActor);
        valueActor.setPosition(x, y, 1);
    }

    /**
     * Same as spawnAnimationAt, but the animation follows the ball through bindRemoval instead of
     * taking a fixed position.
     */
    private void spawnAnimationOn(String format, int min, int max, RollBall RollBall) {
        final AnimatedSprite valueActor = new AnimatedSprite(format, min, max);

        valueActor.initFinishListener();
        this.stage2.addActor(valueActor);
        SceneUtil.setOriginToCenterOf(valueActor, RollBall);
        this.bindRemoval(valueActor, RollBall);
    }

    /**
     * Atlas effect pinned with bindRemovalWhenIdle, so it stops following once the ball's speed2
     * is above zero or the ball is detached.
     */
    private void spawnEffectOn(String path, RollBall RollBall) {
        MapActor mc = ResourceManager.newAtlas(path);
        this.stage2.addActor(mc);
        SceneUtil.setOriginToCenterOf(mc, RollBall);
        mc.initListener();
        this.bindRemovalWhenIdle(mc, RollBall);
    }

    /**
     * Sends a sprite that is already on stage2 off toward the top; i = -1 reverses the side-based
     * flip, and the animation switches to item 2 after the tween is queued.
     */
    private void flyAway(AnchoredSprite action) {
        this.animateTowardCenter(action, -1, action.getX(1), action.getY(1));
        action.setItemIndex(2, true);
    }

    /**
     * Runs the shared fly-off tween with a sign of 1, without repositioning or flipping the actor
     * first.
     */
    private void pulseOnce(AnchoredSprite action) {
        this.applyScaleWave(action, 1);
    }

    /**
     * Switches to the fly animation before queuing the tween, the reverse of the order in flyAway.
     */
    private void flyOffFlower(AnchoredSprite action) {
        action.setItemIndex(ButterflyBallRenderer.FLY_ANIMATION, true);
        this.animateTowardCenter(action, -1, action.getX(1), action.getY(1));
    }

    /**
     * Places action at (x, y), adds it to stage2 and tweens it toward a point centred horizontally
     * and 100 units above the stage top, ending with Actions.remove(). Callers pass the actor's
     * own current position, so the placement keeps it where it is.
     */
    private void animateTowardCenter(Actor action, int i, float x, float y) {
        Vector2 v2 = Temp.vector;
        action.setPosition(x, y, 1);
        this.stage2.addActor(action);
        // Temp.vector is shared scratch storage and is overwritten here; its coordinates are read
        // only before this method returns.
        v2.set(this.stage2.getWidth() / 2f, this.stage2.getHeight() + 100);
        // flag is +1 when the target lies left of the actor and -1 otherwise, times i, and becomes
        // the x scale; with i = -1 and the actor left of centre, -1 times -1 gives 1.
        float flag = ((v2.x < action.getX(1)) ? 1 : -1) * i;
        action.setScaleX(flag);
        // Duration f2 is the distance to the target divided by 200, clamped to 0.7..1.5: 100 units
        // gives 0.7, 240 gives 1.2, 500 gives 1.5.
        float f2 = Math.min(Math.max(v2.distance(action.getX(1), action.getY(1)) / 200, 0.7f), 1.5f);
        action.setAlignment(1);
        // f4 grows the scale to 1.7 over the first 0.4, then f3 brings it to 1.5 over the rest of
        // f2, keeping flag's sign on x so the mirroring holds. Because f2 is at least 0.7, f2 -
        // 0.4 stays positive.
        Action f3 = Actions.delay(0.4f, Actions.scaleTo(flag * 1.5f, 1.5f, f2 - 0.4f));
        Action f4 = Actions.scaleTo(flag * 1.7f, 1.7f, 0.4f);
        // Movement runs alongside the scaling, and the delayed easeIn starts 0.2 before f2 ends.
        // Removal waits for the whole parallel block.
        action.addAction(Actions.sequence(Actions.parallel(f4, f3, Actions.group(Easing.toward(v2.x, v2.y, 1, f2), Actions.delay(f2 - 0.2f, Actions.easeIn(0.2f)))), Actions.remove()));
    }

    /**
     * Like bindRemoval, but the following action also ends as soon as speed2 is positive, leaving
     * the effect in place as the ball starts moving.
     */
    private void bindRemovalWhenIdle(final Actor action, final RollBall RollBall) {
        SceneUtil.setOriginToCenterOf(action, RollBall);
        action.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (RollBall.getParent() == null || RollBall.speed2 > 0) {
                    return true;
                }
                SceneUtil.setOriginToCenterOf(action, RollBall);
                return false;
            }
        });
    }

    /**
     * Plays item 0 at (x, y) and removes the actor after a delay of item 0's value. The sprite is
     * returned so callers can change its playback.
     */
    private AnchoredSprite spawnStaticEffectAt(String path, float x, float y) {
        final AnchoredSprite action = ResourceManager.createAnimation(path);
        this.stage2.addActor(action);
        action.setItemIndex(0, false);
        action.addAction(Actions.delay(action.getItemValue(0), Actions.remove()));
        action.setPosition(x, y, 1);
        return action;
    }


    /**
     * Same tween as animateTowardCenter without the placement, stage adding and side flip; i is
     * used directly as the x scale sign. The actor's current position sets the duration.
     */
    private void applyScaleWave(Actor action, int i) {
        Vector2 v2 = Temp.vector;
        v2.set(this.stage2.getWidth() / 2f, this.stage2.getHeight() + 100);
        float f2 = Math.min(Math.max(v2.distance(action.getX(1), action.getY(1)) / 200, 0.7f), 1.5f);
        Action f3 = Actions.delay(0.4f, Actions.scaleTo(i * 1.5f, 1.5f, f2 - 0.4f));
        Action f4 = Actions.scaleTo(i * 1.7f, 1.7f, 0.4f);
        action.addAction(Actions.sequence(Actions.parallel(f4, f3, Actions.group(Easing.toward(v2.x, v2.y, 1, f2), Actions.delay(f2 - 0.2f, Actions.easeIn(0.2f)))), Actions.remove()));
    }

    /**
     * Plays item i pinned to the ball and schedules removal after item 0's value, whatever i is.
     */
    private AnchoredSprite spawnPlayEffect(String path, RollBall RollBall, int i) {
        AnchoredSprite action = ResourceManager.createAnimation(path);
        this.stage2.addActor(action);
        action.setItemIndex(i, false);
        action.addAction(Actions.delay(action.getItemValue(0), Actions.remove()));
        SceneUtil.setOriginToCenterOf(action, RollBall);
        this.bindRemoval(action, RollBall);
        return action;
    }

    /**
     * Plays the bomb sound and places the actor that seq builds from delay at (x, y) on stage2.
     */
    public void spawnWithActor(float x, float y, float delay, ActionTarget seq) {
        SoundEffects.playBomb();
        Actor action = seq.createActor(delay);
        this.stage2.addActor(action);
        action.setPosition(x, y, 1);
    }

    public void showWoodBallEffect(RollBall RollBall) {
        // flags 0 picks the shootbomb atlas; any other value, negative included, picks mutongboom.
        int numberOfShots = RollBall.flags;
        if (numberOfShots == 0) {
            this.spawnEffectOn("images/game/balleffect/ball_wood/particle/shootbomb", RollBall);
        } else {
            this.spawnEffectOn("images/game/balleffect/ball_wood/particle/mutongboom", RollBall);
        }
    }

    public void showSnowBallEffect(RollBall RollBall) {
        this.spawnEffectOn("images/game/balleffect/ball_snow/ice", RollBall);
    }

    public void showRocketEffect(RollBall RollBall) {
        this.spawnAnimationAt("images/game/balleffect/ball_rocket/kaichang-zhadan-po%d.png", 1, 4, RollBall.getX(1), RollBall.getY(1));
    }

    public void showCageEffect(RollBall RollBall) {
        SoundEffects.playCatEat();
        this.spawnPlayEffect("images/game/balleffect/append_cage/tm_ball.json", RollBall, 0);
    }

    public void showClosedBallEffect(RollBall RollBall) {
        SoundManager.playEffect("sound/se/closedBall_eliminate.mp3");
        this.spawnEffectOn("images/game/balleffect/ball_closed/particle/bihe_particle", RollBall);
    }

    public void showCoverBallEffect(RollBall RollBall) {
        SoundEffects.playIce();
        this.spawnAnimationOn("images/game/balleffect/append_cover/polie%d.png", 1, 8, RollBall);
    }

    public void showIceBallEffect(RollBall RollBall) {
        SoundEffects.playIceBreak();
        this.spawnEffectOn("images/game/balleffect/append_ice/jd-xue-lizipo", RollBall);
    }

    public void showLightningEffect(float x, float y, float flag) {
        SoundEffects.playLightningBallBreak();
        AnchoredSprite action = this.spawnStaticEffectAt("images/game/balleffect/ball_lightning/nei-shandian-po.json", x, y);
        // flag sets the playback speed and, capped at 4, raises the shake: flag 2 shakes at 19,
        // and flag 6 at 21, both for 0.3.
        action.play().restart().setSpeed(flag);
        float tempflag = flag;
        if (tempflag > 4) {
            tempflag = 4;
        }
        this.stage.getGuideLayer().shake(17 + tempflag, 0.3f);
    }

    public void showLavaBallEffect(RollBall RollBall) {
        SoundEffects.playSkullBallBreak();
        this.spawnPlayEffect("images/game/balleffect/ball_lava/nei-mianjuqiu-po.json", RollBall, 0);
    }

    public void showMagicBallEffect(RollBall RollBall) {
        SoundEffects.playQuestionBallBreak();
        this.spawnPlayEffect("images/game/balleffect/ball_magic/nei-wenhaoqiu-po.json", RollBall, 0);
    }

    public void showBirdBallEffect(RollBall RollBall) {
        SoundEffects.playBirdHelp();
        AnchoredSprite action = this.spawnPlayEffect("images/game/balleffect/ball_bird/niaoqiu.json", RollBall, 0);
        action.reset();

        action.setFollowCamera(true);
        final AnchoredSprite finalAction = action;
        // Calls flyAway once after 0.1 s; the removal at the end of that flight takes the actor
        // off the stage.
        action.addAction(Actions.delay(0.1f, Actions.run(() ->
                flyAway(finalAction))));
        // The TimedAction starts after a 0.495 delay with 0.528 passed through, and its onTick
        // plays the flap sound.
        action.addAction(Actions.delay(0.495f, new TimedAction(0.528f) {
            @Override
            public void onTick() {
                SoundEffects.playBirdFlap();
            }
        }));
    }

    public void showBirdEggEffect(RollBall RollBall) {
        final AnchoredSprite action = ResourceManager.createAnimation("images/game/balleffect/ball_birdEgg/Bird_ball.json");
        this.stage2.addActor(action);
        action.setItemIndex(0, false);
        // The run action fires on the egg's first act, after the centring below has already placed
        // it. The tween therefore starts from the ball's centre.
        action.addAction(
                Actions.run(() ->
                        pulseOnce(action)));
        SceneUtil.setOriginToCenterOf(action, RollBall);
        this.bindRemoval(action, RollBall);
    }

    public void showBubbleBallEffect(RollBall RollBall) {
        SoundManager.playEffect("sound/se/bubbleBalls.mp3");
        this.spawnEffectOn("images/game/balleffect/ball_bubble/Paopao_ball", RollBall);
    }

    public void showChomperEffect(RollBall RollBall) {
        SoundManager.playEffect("sound/se/flower_collect.mp3");
        final AnchoredSprite action = this.spawnPlayEffect("images/game/balleffect/ball_chomper/shiRenFlowButterFly.json", RollBall, ButterflyBallRenderer.CHOMPER_ANIMATION);
        // After 0.5 the chomper switches to its fly animation and leaves through flyOffFlower.
        action.addAction(
                Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.run(() ->
                                flyOffFlower(action))));
    }

    public void showFlowerEffect(RollBall RollBall) {
        SoundManager.playEffect("sound/se/flower_collect.mp3");
        // State 36 gives Flower_red and 40 gives Flower_violet; any state outside 36 to 40 indexes
        // past the array and throws.
        this.spawnEffectOn(flowerPaths[RollBall.getState() - 36], RollBall);
    }

    public void showDiamondEffect(RollBall RollBall) {
        SoundManager.playEffect("sound/se/diamondBalls.mp3");
        this.spawnEffectOn(GemBallRenderer.gemImagePath(RollBall.getState()), RollBall);
    }

    public void showSkillBoomEffect(float x, float y, float rotation) {
        SoundEffects.playBomb();
        MapActor mc = ResourceManager.newAtlas("images/game/effects/skill_2/boom");
        this.stage2.addActor(mc);
        mc.setPosition(x, y, 1);
        mc.setRotation(rotation);
        mc.initListener();
    }

    public void showOreBallEffect(RollBall RollBall) {
        SoundManager.playEffect("sound/se/oreBalls.mp3");
        this.spawnEffectOn("images/game/balleffect/ball_ore/particle/tukuang_ball", RollBall);
        // flags above 1 stop after the particles. A value of 1 or less also plays the
        // last-elimination sound and launches the ore sprite.
        int i = RollBall.flags;
        if (i > 1) {
            return;
        }
        SoundManager.playEffect("sound/se/oreBalls_lastElimination.mp3");
        Actor action = ResourceManager.createSpriteActor("images/game/balleffect/ball_ore/nei-kuangshi4.png");
        SceneUtil.disableTouch(action);
        this.stage2.addActor(action);
        SceneUtil.setOriginToCenterOf(action, RollBall);
        this.bindRemoval(action, RollBall);
        Camera course2 = this.stage2.getCamera();
        float x2 = course2.getWidth() * 0.5f;
        // Projects the top centre of the camera view through stage2 to get the x that the side
        // test below compares against.
        float x = this.stage2.project(new Vector2(x2, course2.getHeight())).x;
        // the ore flies off toward the side where the screen centre lies
        int i2 = x > action.getX(1) ? 1 : -1;
        // One-second path that starts and ends 100 units to the chosen side and 200 up, with its
        // origin 200 to that side; the sprite is removed when the path completes.
        PathMoveAction action2 = new PathMoveAction(1f);
        action2.setOrigin(i2 * 200 + action.getX(2), 0, 2);
        action2.setStart(action.getX(2) + i2 * 100, action.getY(2) + 200);
        action2.setEnd(action.getX(2) + i2 * 100, action.getY(2) + 200);
        action.addAction(Actions.sequence(action2, Actions.remove()));
    }

    public void showOwlEffect(RollBall RollBall, final float x, final float y) {
        SoundEffects.playCat();
        this.spawnStaticEffectAt("images/game/balleffect/ball_owl/nei-maotouying-dong.json", x, y);
        // A random angle and a distance of 100 to 140 give the cat's offset from (x, y) in polar
        // form.
        float angle = RandomUtil.randomFloat(0, 360);
        float f = RandomUtil.randomFloat(100, 140);
        final float catx = TrigUtil.cos(angle) * f;
        final float caty = TrigUtil.sin(angle) * f;
        final AnchoredSprite cat = ResourceManager.createAnimation("images/game/balleffect/ball_owl/cat.json");
        this.stage2.addActor(cat);
        cat.setPosition(x, y, 1);
        cat.setItemIndex(0, false);
        // The cat moves by its offset over item 0's length, then switches to item 2 and leaves
        // through applyScaleWave, which removes it.
        cat.addAction(
                Actions.sequence(
                        Actions.moveTo(cat.getX() + catx, cat.getY() + caty, cat.getItemValue(0)),
                        new Callback() {
                            @Override
                            public void run() {
                                cat.setItemIndex(2, true);
                                applyScaleWave(cat, 1);
                            }
                        }));
    }

    public void showShellBallEffect(RollBall RollBall) {
        SoundManager.playEffect("sound/se/pearlBalls_collect.mp3");
        this.spawnPlayEffect("images/game/balleffect/ball_shell/Beike_ball.json", RollBall, 0);
    }
}
