/*
 * A charge box that collects flying energy images and, every energeMax pickups, plays an invoke
 * effect and switches the shooter's current ball to a BOOM skill ball. addEnergy spawns an image
 * in the parent at a given point, bursts it outward and flies it to the box centre. On arrival it
 * increments energe, flashes a glow and updates the bar. step is a small state machine run by
 * animationToStep: a spawn moves it to STEP_JUMP_WAIT_ENERGY_COME, and each arrival moves it to
 * STEP_FALL_END_ENERGY_GET, which passes straight on to STEP_IDLE. The box takes no touch input.
 */
package com.badlogic.gdx.game.recharge;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.game.shooter.BoomBall;
import com.badlogic.gdx.game.shooter.ShooterGroup;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.extendcls.action.ExActions;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

public class RechargeBox extends Group
{

    private static final int STEP_IDLE = 0;
    private static final int STEP_JUMP_WAIT_ENERGY_COME = 1;
    private static final int STEP_FALL_END_ENERGY_GET = 2;
    private static final int STEP_FULL_INVOKING = 3;
    static final int energeMax = 100;
    /**
     * Current animation state, changed only through animationToStep and its guard rules.
     */
    int step = STEP_IDLE;

    int energe;

    Image bg = UU.groupAddSize(this, "images/ui/game/startprop/3/showingame/ks-skill3-nei-di.png");
    RechargeBar bar;
    Image box;
    Image efInvokeLight;
    Image efLight;

    SkeletonActorExtend skInvoke;

    GIParticleActor pa;

    public RechargeBox()
    {
        addActor(bar = new RechargeBar());
        U.centerBy(bar, this);
        addActor(box = RM.image("images/ui/game/startprop/3/showingame/ks-skill3-nei-gai.png"));
        U.centerBy(box, this);

        // Inserting at index 0 and then at index 1 puts both glows beneath the background, bar and
        // lid, with the invoke glow lowest.
        addActorAt(0, efInvokeLight = RM.image("images/ui/game/startprop/3/showingame/ks-skill3-nei-beilanguang.png"));
        U.centerBy(efInvokeLight, this);
        efInvokeLight.setVisible(false);
        efInvokeLight.setOrigin(Align.center);
        // The glow is scaled three times around its centre so it spreads well beyond the box.
        efInvokeLight.setScale(3);
        addActorAt(1, efLight = RM.image("images/ui/game/startprop/3/showingame/ks-skill3-nei-xishouguang.png"));
        U.centerBy(efLight, this);
        efLight.setVisible(false);
        addActor(skInvoke = RM.loadSpine("images/ui/game/startprop/3/showingame/Boom_jn.json"));
        U.centerBy(skInvoke, this);
        skInvoke.setVisible(false);

        addActor(pa = RM.createParticle("images/ui/game/startprop/3/showingame/ks-skill3-jineng-fudonglizi"));
        U.centerBy(pa, this);
        pa.start();

        // The bar starts empty. Left at RechargeBar's default of 1, it would draw full.
        bar.setPercent(0);

        U.disTouch(this);
    }

    private void animationToStep(int step_)
    {
        // A move to STEP_IDLE is accepted only from STEP_FALL_END_ENERGY_GET, and
        // STEP_FULL_INVOKING blocks moves to the jump and fall steps. Because a repeated step
        // returns here, the pickup sound plays once per wait, not once for each energy image
        // spawned.
        if (step == step_) return;
        if (step_ == STEP_IDLE && step != STEP_FALL_END_ENERGY_GET) return;
        if (step_ == STEP_JUMP_WAIT_ENERGY_COME && step == STEP_FULL_INVOKING) return;
        if (step_ == STEP_FALL_END_ENERGY_GET && step == STEP_FULL_INVOKING) return;

        step = step_;
        switch (step)
        {
            case STEP_IDLE:

                break;
            case STEP_JUMP_WAIT_ENERGY_COME:
                // Clears only the box group's own actions. The energy images belong to the parent
                // and keep flying.
                this.clearActions();
                SM.se("sound/se/nei-nengliangshouji.mp3");
                break;
            case STEP_FALL_END_ENERGY_GET:
                this.clearActions();
                // The guard accepts this nested call because step is now STEP_FALL_END_ENERGY_GET,
                // so the state lands on STEP_IDLE at once and the next spawn can play the sound
                // again.
                animationToStep(STEP_IDLE);
                break;
            case STEP_FULL_INVOKING:

                break;
        }
    }

    public void addEnergy(float x, float y)
    {
        Group parent = this.getParent();
        // Without a parent there is nowhere to add the image, so no energy is spawned and step
        // does not change.
        if (parent == null) return;

        final Actor energy = RM.image("images/ui/game/startprop/3/showingame/ks-skill3-nengliang.png");
        parent.addActor(energy);
        energy.setPosition(x, y, Align.center);

        energy.setScale(0.2f);
        // The image bursts 30–60 units out at a random angle before it homes in.
        float dis = RandomUtil.rand(30f, 60f);
        float deg = RandomUtil.rand(0f, 360f);
        float offX = MathUtils.cosDeg(deg) * dis;
        float offY = MathUtils.sinDeg(deg) * dis;
        float burstTime = RandomUtil.rand(0.2f, 0.4f);
        // The timing runs as follows: a 0.2–0.4 s burst, a 0.1 s pause, a 0.4 s flight to the box
        // centre, the pickup callback, then a 0.2 s shrink and fade before the image is removed.
        energy.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1, 1, burstTime, Interpolation.bounceOut),
                        Actions.moveBy(offX, offY, burstTime, Interpolation.pow3Out)
                ),

                Actions.delay(0.1f),
                ExActions.moveToTargetAligned(this, 0, 0, Align.center, 0.4f, (Interpolation.pow3Out)),

                new CallAction()
                {
                    @Override
                    public void call()
                    {
                        // Energy is counted when the image arrives, not when it is spawned.
                        energe++;
                        efLight.setVisible(true);
                        efLight.clearActions();
                        efLight.getColor().a = 1;
                        efLight.addAction(Actions.sequence(Actions.fadeOut(0.2f, Interpolation.pow3Out), Actions.visible(false)));
                        // For example, 37 pickups show 0.37.
                        bar.setPercent((float) energe / energeMax);

                        animationToStep(STEP_FALL_END_ENERGY_GET);

                        if (energe >= energeMax)
                        {
                            // The count is reset before the invoke sequence. The bar keeps showing
                            // 100 / 100 = 1, drawn in full, until the callback below sets it to 0
                            // about 0.1 s later. Any energy that arrives in between is included in
                            // that later value.
                            energe = 0;
                            // A still-visible invoke animation is not restarted. Each play hides
                            // itself after its animation delay.
                            if (!skInvoke.isVisible())
                            {
                                skInvoke.setVisible(true);
                                skInvoke.playAnimation(0, false);
                                skInvoke.addAction(Actions.delay(skInvoke
                                        .getAnimationDelay(0), Actions.visible(false)));
                            }
                            efInvokeLight.setVisible(true);
                            efInvokeLight.clearActions();
                            // The glow shows, goes off after 0.05 s and comes back after another
                            // 0.05 s, then the ball swap runs and a 0.2 s fade hides it.
                            efInvokeLight.addAction(
                                    Actions.sequence(
                                            Actions.alpha(1),
                                            Actions.delay(0.05f),
                                            Actions.alpha(0),
                                            Actions.delay(0.05f),
                                            Actions.alpha(1),
                                            new CallAction()
                                            {
                                                @Override
                                                public void call()
                                                {
                                                    // The shooter is looked up when the callback runs,
                                                    // so it is whichever shooter the current game layer
                                                    // holds at that moment.
                                                    ShooterGroup shooter = GameM.layerGame().helperElement().shooter();
                                                    // The box centre is passed.
                                                    shooter.changeCurrBallType(RechargeBox.this.getX(Align.center), RechargeBox.this.getY(Align.center), RollBallBuffType.BOOM, false);
                                                    // The skill flag is set only if the swap actually
                                                    // left a BoomBall as the current ball.
                                                    if (shooter.getCurrentBall() instanceof BoomBall)
                                                        ((BoomBall) shooter.getCurrentBall()).isSkill = true;
                                                    bar.setPercent((float) energe / energeMax);
                                                }
                                            },
                                            Actions.fadeOut(0.2f),
                                            Actions.visible(false)
                                    )
                            );
                        }
                    }
                },
                Actions.parallel(Actions.scaleTo(0, 0, 0.2f), Actions.fadeOut(0.2f)),
                Actions.removeActor()
        ));

        // Runs as soon as the image is spawned, before it arrives, and enters the waiting state.
        animationToStep(STEP_JUMP_WAIT_ENERGY_COME);
    }
}
