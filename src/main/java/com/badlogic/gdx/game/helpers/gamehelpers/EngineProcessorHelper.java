/*
 * Builds one handler per special ball kind, each a BallProcessor.IHandleBall lambda that returns
 * false when the ball is not its kind and otherwise claims it, usually by passing it to the
 * engine's clear helper. The lambdas share the mutable fields color, isDelayRemove, canAddScore
 * and destroyType, reading them when they run rather than when they are built. setValue must
 * therefore be called before a destroy pass so every handler sees that pass's settings. A true
 * result means the ball was claimed, even when a colour check or hit stage left it uncleared.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.ball.face.BallDrawerChomper;
import com.badlogic.gdx.game.core.BallProcessor;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**破坏帮助类*/
public class EngineProcessorHelper {

    Engine engine;
    LayerGame layerGame;
    /**
     * A negative value means no colour filter, so the ice, gem and flower handlers act on any
     * ball.
     */
    private int color = -1;
    private boolean isDelayRemove = false;
    private boolean canAddScore = false;
    /**
     * Stays null until setValue runs, and destroyChomper calls equals on it, so setValue has to
     * come first.
     */
    private DestroyType destroyType = null;

    //遮挡物
    public final BallProcessor.IHandleBall destroyIceProcessor;
    //覆盖物
    public final BallProcessor.IHandleBall destroyCoverProcessor;
    //笼子
    public final BallProcessor.IHandleBall destroyCageProcessor;
    //外锁
    public final BallProcessor.IHandleBall destroyClosedProcessor;


    //魔法球
    public final BallProcessor.IHandleBall destroyMagicProcessor;
    //鸟
    public final BallProcessor.IHandleBall destroyBirdProcessor;
    //闪电球
    public final BallProcessor.IHandleBall destroyLightingProcessor;
    //贝壳球
    public final BallProcessor.IHandleBall destroyShellProcessor;
    //矿石
    public final BallProcessor.IHandleBall destroyOreProcessor;
    //鸟蛋
    public final BallProcessor.IHandleBall destroyBirdEggProcessor;
    //宝石球
    public final BallProcessor.IHandleBall destroyGemProcessor;
    //食人花
    public final BallProcessor.IHandleBall destroyChomper;
    //木球
    public final BallProcessor.IHandleBall destroyWoodProcessor;
    //花球
    public final BallProcessor.IHandleBall destroyFlowerProcessor;
    //泡泡
    public final BallProcessor.IHandleBall destroyBubbleProcessor;
    //岩浆球
    public final BallProcessor.IHandleBall destroyLavaProcessor;
    //风车球
    public final BallProcessor.IHandleBall destroyWindmillProcessor;
    //雪球
    public final BallProcessor.IHandleBall destroySnowProcessor;
    //三色球 vagary ball
    public final BallProcessor.IHandleBall destroyTricolorBall;

    //基础球
    public final BallProcessor.IHandleBall destroyBaseProcessor;


    public EngineProcessorHelper(Engine engine, LayerGame layerGame){
        this.engine=engine;
        this.layerGame=layerGame;
        // Ice is claimed whenever present, and reduced only when colours agree. With color 3, an
        // iced colour ball of type 5 returns true but keeps its ice.
        destroyIceProcessor = ball -> {
            if (!ball.isIce()) return false;

            // Any of three cases lets the ice drop: no colour filter, a ball that is not a colour
            // ball, or a ball whose type equals the active colour.
            if (this.color == ball.getBallType() || !ball.isColorBall() || this.color < 0) {
                ball.reduceIce();
            }
            return true;
        };

        destroyCoverProcessor = ball -> {
            if (ball.isCover()) {
                this.engine.getClearHelper().clearCover(ball);
                return true;
            }
            return false;
        };

        destroyCageProcessor = ball -> {
            if (ball.isCage()) {
                this.engine.getClearHelper().clearCage(ball);
                return true;
            }
            return false;
        };

        destroyClosedProcessor = ball -> {
            // Checks the ball's append rather than the ball itself. It returns true even if
            // tryClearClosed leaves the lock in place.
            if (!ball.append.isClosedAttach()) return false;
            this.engine.getClearHelper().tryClearClosed(ball);
            return true;
        };

        destroyMagicProcessor = ball -> {
            if (ball.isMagicBall()) {
                this.engine.getClearHelper().clearMagicBall(ball, color, canAddScore);
                return true;
            }
            return false;
        };

        destroyBirdProcessor = ball -> {
            // A chained bird is left for another handler; this one returns false for it.
            if (ball.isBird() && !ball.isChain()) {
                this.engine.getClearHelper().clearBirdBall(ball,canAddScore);
                return true;
            }
            return false;
        };

        destroyLightingProcessor = ball -> {
            if (ball.isLightningBall()) {
                // Lightning, lava and snow are the only handlers that pass isDelayRemove on to the
                // clear helper.
                this.engine.getClearHelper().clearLightingBall(ball, isDelayRemove,canAddScore);
                return true;
            }
            return false;
        };
        //贝壳
        destroyShellProcessor = ball -> {
            if (ball.isShellBall()) {
                this.engine.getClearHelper().clearShell(ball,canAddScore);
                return true;
            }
            return false;
        };
        //矿石
        destroyOreProcessor= ball -> {
            if(ball.isOre()){
                this.engine.getClearHelper().clearOre(ball,canAddScore);
                return true;
            }
            return false;
        };
        //鸟蛋
        destroyBirdEggProcessor= ball -> {
            if(ball.isBirdEgg()){
                this.engine.getClearHelper().clearBirdEgg(ball,canAddScore);
                return true;
            }
            return false;
        };
        //宝石球
        destroyGemProcessor = ball -> {
            // An unmatched gem still returns true, so it is claimed without being cleared.
            if(!ball.isGem()) return false;
            if (canWorkColor(color, ball)) {
                this.engine.getClearHelper().clearGem(ball,canAddScore);
            }
            return true;
        };
        //食人花
        destroyChomper = ball -> {
            if (!ball.isChomper()) return false;
            // stepHp acts as a two-stage state. At 1 the chomper is closed and a hit opens it. At
            // 0 it is open and can be cleared. Any other value is claimed with no effect.
            switch (ball.stepHp){
                case 0:
                    // An open chomper is cleared only by side clears or special effects. A direct
                    // hit does nothing at this stage.
                    if (destroyType.equals(DestroyType.ROUND) || destroyType.equals(DestroyType.EFFECT)) {
                        this.engine.getClearHelper().clearChomper(ball,canAddScore);
                    }
                    break;
                case 1:
                    // A closed chomper opens only on a direct hit or an effect. A ROUND clear
                    // leaves it closed but still claimed.
                    if (destroyType.equals(DestroyType.HIT) || destroyType.equals(DestroyType.EFFECT)) {
                        SM.se("sound/se/butterflyBallOpen.mp3");
                        // Set at once so a later ROUND or EFFECT in the same window can clear the
                        // ball.
                        ball.stepHp = 0;
                        // The delay lasts as long as the value play returns for the OPEN
                        // animation, and STANDBY follows when it ends.
                        ball.addAction(Actions.delay(BallDrawerChomper.play(ball, BallDrawerChomper.OPEN),
                                Actions.run(() -> BallDrawerChomper.play(ball, BallDrawerChomper.STANDBY))));
                        // After six seconds the chomper closes and stepHp goes back to 1, so it
                        // must be hit again before it can be cleared.
                        ball.addAction(Actions.delay(6f, Actions.run(() -> {
                             BallDrawerChomper.play(ball, BallDrawerChomper.OFF);
                             ball.stepHp=1;
                        })));
                    }
                    break;
            }
            return true;
        };
        //木头球
        destroyWoodProcessor=ball -> {
            if (!ball.isWoodBall()) return false;
            this.engine.getClearHelper().clearWoodBall(ball, canAddScore);
            return true;
        };
        //花球
        destroyFlowerProcessor = ball -> {
            if (!ball.isFlowerBall()) return false;

            if (canWorkColor(color, ball)) {
                this.engine.getClearHelper().clearFlowerBall(ball, canAddScore);
            }
            return true;
        };
        //泡泡
        destroyBubbleProcessor=ball -> {
            if (!ball.isBubbleBall()) return false;
            this.engine.getClearHelper().clearBubbleBall(ball, canAddScore);
            return true;
        };
        //岩浆
        destroyLavaProcessor=ball -> {
            if (ball.isLavaBall()) {
                this.engine.getClearHelper().clearLavaBall(ball,isDelayRemove,canAddScore);
                return true;
            }
            return false;
        };

        //风车
        destroyWindmillProcessor=ball -> {
            if (ball.isWindmillBall()) {
                this.engine.getClearHelper().clearWindmillBall(ball, canAddScore);
                return true;
            }
            return false;
        };

        //雪球
        destroySnowProcessor=ball -> {
            if(ball.isSnowBall()){
                this.engine.getClearHelper().clearSnowBall(ball, isDelayRemove,canAddScore);
                return true;
            }
            return false;
        };
        //三色球
        destroyTricolorBall=ball -> {
            if (!ball.isTricolorBall()) return false;
            // Gets the raw color, including a negative one, with no canWorkColor check, and
            // receives no score flag.
            this.engine.getClearHelper().clearTriColorBall(ball, color);
            return true;
        };

        //基础消除球 销毁球
        destroyBaseProcessor = ball -> {
            // Chained colour balls and non-colour balls fall through with false.
            if (!ball.isColorBall() || ball.isChain()) return false;
                // The true argument is fixed here, unlike isDelayRemove, which other handlers pass
                // through.
                this.engine.getClearHelper().clearColorBall(ball, true, canAddScore);
            // Checked after clearColorBall, so the prop popup is shown for a ball that has just
            // been cleared.
            if(ball.isActiveAppend()){
                this.layerGame.helperUI().showGetProp(ball);
            }
            return true;
        };
    }


    /**球的颜色是否匹配*/
    private boolean canWorkColor(int color, RollBall ball) {
        // A negative colour skips matching, so any flower or gem passes.
        if (color < 0) return true;

        int type;

        //花球与宝石球的类型换算为颜色序号
        if (ball.isFlowerBall()) {
            // For example, a flower ball of type 38 gives 2 and matches only when color is 2.
            type = ball.getBallType() - 36;
        } else if (ball.isGem()) {
            type = ball.getBallType() - 42;
        } else {
            // -1 can never equal a colour that passed the check above, so other kinds always fail
            // here.
            type = -1;
        }
        return type == color;
    }

    /**设置参数*/
    public void setValue(int color, boolean isDelayRemove, boolean canAddScore, DestroyType destroyType) {
        // These four values stay in effect for every later handler call until the next setValue.
        this.color = color;
        this.isDelayRemove = isDelayRemove;
        this.canAddScore = canAddScore;
        this.destroyType = destroyType;
    }

    /**销毁类型*/
    public enum DestroyType {
        /**
         * Only HIT, EFFECT and ROUND are tested in the shown handlers; BASE appears only here.
         */
        BASE("基本连消"),
        HIT("直击"),
        EFFECT("特殊效果"),
        ROUND("侧消");

        final String describe;

        DestroyType(String describe) {
            this.describe = describe;
        }
    }
}
