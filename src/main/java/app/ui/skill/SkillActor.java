/*
 * Shows a skill meter that fills as energy balls fly into it and fires a bomb ball when it is
 * full. spawnEnergy puts a ball in the parent stage, bursts it outward and flies it to the meter.
 * On arrival it adds one to chargeCount, flashes the absorb glow and updates the bar. The
 * hundredth arrival resets the count, plays the boom animation, flashes the back glow and loads a
 * BOOM ball into the launcher.
 */
package app.ui.skill;

import actions.Actions;
import app.action.FlyActions;
import app.core.GameSession;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.ads2.Temp;
import app.spine.AnchoredSprite;
import board.BallLauncher;
import board.SkillBall;
import game.ballpush.BallType;
import game.util.RandomUtil;
import game.util.SceneUtil;
import tasks.Callback;
import mapview.MapActor;
import math.Easing;
import math.TrigUtil;
import scene.Actor;
import scene.GameStage;
import widget.Button;

public class SkillActor extends GameStage {
    Button background, outerFrame, backGlow; // 背景
    Button absorbGlow;
    ChargeBarActor chargeBar; // 蓄能条
    MapActor skillEffect;
    AnchoredSprite boomEffect;
    int state = 0;
    /**
     * The number of balls absorbed since the last full charge; each one is worth one percent of
     * the bar.
     */
    int chargeCount;

    /**
     * The insert indexes set the layering: backGlow at 0 and then absorbGlow at 1 end up behind
     * the background, the bar and the frame.
     */
    public SkillActor() {
        background = Temp.addImage(this, "images/ui/game/startprop/3/showingame/ks-skill3-nei-di.png");
        addActor(chargeBar = new ChargeBarActor());
        SceneUtil.setOriginCenter(chargeBar, this);
        outerFrame = ResourceManager.createSpriteActor("images/ui/game/startprop/3/showingame/ks-skill3-nei-gai.png");
        addActor(outerFrame);
        SceneUtil.setOriginCenter(outerFrame, this);
        backGlow = ResourceManager.createSpriteActor("images/ui/game/startprop/3/showingame/ks-skill3-nei-beilanguang.png");
        addActorAt(0, backGlow);
        SceneUtil.setOriginCenter(backGlow, this);
        backGlow.setVisible(false);
        backGlow.setOrigin(1);
        backGlow.setScale(3);

        absorbGlow = ResourceManager.createSpriteActor("images/ui/game/startprop/3/showingame/ks-skill3-nei-xishouguang.png");
        addActorAt(1, absorbGlow);
        SceneUtil.setOriginCenter(absorbGlow, this);
        absorbGlow.setVisible(false);

        boomEffect = ResourceManager.createAnimation("images/ui/game/startprop/3/showingame/Boom_jn.json");
        addActor(boomEffect);
        SceneUtil.setOriginCenter(boomEffect, this);
        boomEffect.setVisible(false);

        skillEffect = ResourceManager.newAtlas("images/ui/game/startprop/3/showingame/ks-skill3-jineng-fudonglizi");
        addActor(skillEffect);
        SceneUtil.setOriginCenter(skillEffect, this);
        skillEffect.start();
        // init property value
        chargeBar.setChargePercent(0);

        SceneUtil.disableTouch(this);
    }

    /**
     * Rejects a repeat of the current state, a move to 0 from anything but 2, and any move to 1 or
     * 2 from 3. For example, from 0 a call to setState(1) plays the sound, a second setState(1) is
     * ignored, and setState(2) clears the actions and drops back to 0.
     */
    private void setState(int i) {
        if(state==i)
            return;
        if(i==0&&state!=2)
            return;
        if(i==1&&state==3)
            return;
        if(i==2&&state==3)
            return;
        this.state=i;
        switch (state) {
            case 1: {
                // This clears only this actor's actions; energy balls carry their own actions, so
                // balls still in flight keep flying.
                clearActions();

                // 能量球收集音效
                SoundManager.playEffect("sound/se/nei-nengliangshouji.mp3");
                break;
            }
            case 2: {
                clearActions();
                // Moving to 0 is allowed only from 2, so each arrival reopens the sound for the
                // next spawn.
                setState(0);
                break;
            }
        }
    }

    /**
     * 能量球飞到蓄能条
     *
     * @param absX 生成球的绝对位置x
     * @param absY 生成球的绝对位置y
     */
    public void spawnEnergy(float absX, float absY) {
        // With no parent nothing spawns and the state stays as it is.
        GameStage gameStage = getParent();
        if (gameStage == null)
            return;
        Actor energyBall = ResourceManager.createSpriteActor("images/ui/game/startprop/3/showingame/ks-skill3-nengliang.png");

        gameStage.addActor(energyBall);

        float x = absX, y = absY;
        energyBall.setPosition(x, y, 1);
        energyBall.setScale(0.2f);
        // The ball bursts to a random point 30 to 60 units away while growing to full size; for
        // example, deg1 90 with r 40 moves it by (0, 40).
        float r = RandomUtil.randomFloat(30, 60);
        float deg1 = RandomUtil.randomFloat(0, 360);
        float dur1 = RandomUtil.randomFloat(0.2f, 0.4f);
        energyBall.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1, 1, dur1, Easing.scaleEase),
                                Actions.moveBy(TrigUtil.cosDeg(deg1) * r, TrigUtil.sinDeg(deg1) * r,
                                        dur1, Easing.moveEase)
                        ),
                        Actions.delay(0.1f), // 等一会儿，再飞到中心
                        FlyActions.flyTo(this,
                                0, 0, 1,
                                0.4f, Easing.moveEase),
                        new Callback() {
                            @Override
                            public void run() {
                                // chargeBar len up              brightness
                                chargeCount++;
                                // The absorb flash restarts from full alpha on every arrival, so
                                // arrivals that overlap reset it instead of stacking.
                                absorbGlow.setVisible(true);
                                absorbGlow.clearActions();
                                absorbGlow.getColor().alpha=1;
                                absorbGlow.addAction(Actions.sequence(
                                        Actions.fadeOut(0.2f, Easing.moveEase),
                                        Actions.visible(false)
                                ));
                                chargeBar.setChargePercent(chargeCount / 100f);
                                setState(2);

                                // The 100th arrival first shows a full bar, then the count returns
                                // to 0 and the Callback below redraws the bar from it.
                                if (chargeCount >= 100) {
                                    chargeCount=0;
                                    // A boom animation that is still showing is not restarted; it
                                    // hides itself after the duration returned by getDuration(0).
                                    if(!boomEffect.isVisible()) {
                                        boomEffect.setVisible(true);
                                        boomEffect.setAnimation(0, false);
                                        boomEffect.addAction(
                                                Actions.delay(boomEffect.getDuration(0),
                                                        Actions.visible(false)
                                                )
                                        );
                                    }
                                    // Flashes the glow on, off and on at 0.05s steps, then loads
                                    // the ball and fades out.
                                    backGlow.setVisible(true);
                                    backGlow.clearActions();
                                    backGlow.addAction(
                                            Actions.sequence(// 两次闪后,放特效
                                                    Actions.alpha(1),
                                                    Actions.delay(0.05f),
                                                    Actions.alpha(0),
                                                    Actions.delay(0.05f),
                                                    Actions.alpha(1),
                                                    new Callback() {
                                                        @Override
                                                        public void run() {
                                                            BallLauncher ball = GameSession.getCurrentScreen().getBoard().getLauncher();
                                                            // A BOOM ball is loaded at this meter's position,
                                                            // and it is flagged as coming from the skill only
                                                            // when it is a SkillBall.
                                                            ball.loadBall(SkillActor.this.getX(1), SkillActor.this.getY(1), BallType.BOOM, false);
                                                            if (ball.getLoadedBall() instanceof SkillBall) {
                                                                ((SkillBall) ball.getLoadedBall()).fromSkill = true;
                                                            }
                                                            // chargeCount is read again here, so balls absorbed
                                                            // during the flash still count toward the next
                                                            // charge.
                                                            chargeBar.setChargePercent(chargeCount / 100f);
                                                        }
                                                    },
                                                    Actions.fadeOut(0.2f),
                                                    Actions.visible(false)
                                            ));
                                }

                            }
                        }
                        ,
                        Actions.parallel(
                                Actions.scaleTo(0, 0, 0.2f),
                                Actions.fadeOut(0.2f)
                        )
                        ,
                        Actions.removeActor()
                )
        );
        // This is set as soon as the ball starts moving; its arrival later moves the state to 2
        // and then back to 0.
        setState(1);
    }

}
