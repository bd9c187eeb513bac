/*
 * Holds the overlays that can sit on a ball: ice at levels 1 to 3, a cage, a cover and a spine
 * closed attachment. Each overlay is kept as a counter or reference alongside the picture drawn
 * for it. The setters clear the group's children before drawing, so a cover hides ice and cage.
 * The reduce methods report the removed target, add 20 points and redraw whatever lies beneath.
 * The closed attachment flips between open and shut on a timed loop, and canClearClosed reads that
 * flag.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.data.TargetType;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;

import org.cnoom.gdx.util.GroupUtil;

public class RollBallAppend extends Group {

    public final RollBall rollBall;

    public RollBallAppend(RollBall ball) {
        setSize(RollBall.SIZE, RollBall.SIZE);
        setOrigin(Align.center);
        setTransform(false);
        rollBall = ball;
    }

    /**
     是否已添加激活道具
     */
    private boolean isAppendActiveProp = false;

    //冰冻状态效果
    private int ice = 0;
    //笼子状态
    private int cage = 0;
    //遮挡状态
    private int cover = 0;

    /**
     * Its user object holds a Boolean: true means open and clearable, false means shut.
     */
    private SkeletonActorExtend closed_attach;

    //region getset
    public int ice() {
        return ice;
    }

    public int cover() {
        return cover;
    }

    public int cage() {
        return cage;
    }
    //endregion


    public void setCage(int cage) {
        this.cage = cage;
        // Clearing the children also removes any ice picture, so the vine picture replaces it.
        clearChildren();
        if (cage == 0) {
            return;
        }
        addCenterSizePic(RM.image("images/game/ingame/ballappend/nei-tengman.png"));
    }

    public void setCover(int cover) {
        this.cover = cover;
        clearChildren();
        if (cover == 0) {
            return;
        }
        // The cover picture is drawn by the rolling animation, not by this group.
        rollBall.ballRollAnimation.setCover(cover);
    }

    public void setIce(int ice) {
        // A caged ball ignores new ice values entirely. A covered ball stores the value but draws
        // nothing until the cover is gone.
        if (cage > 0) return;
        this.ice = ice;
        if (cover > 0) return;
        clearChildren();
        if (ice == 0) {
            return;
        }
        // The level picks the picture; for example, level 2 loads nei-xue2.png.
        addCenterSizePic(RM.imageF("images/game/ingame/ballappend/nei-xue%d.png",ice));
    }

    //region 消除逻辑
    public void reduceCover() {
        if (cover > 0) {
            GameM.element().helperEffect.coverReduce(rollBall);
            GameM.gameData().ingameData.ballEliminated(TargetType.Cover);
            rollBall.addScore(20);
            setCover(0);
        }

        // Redraws what the cover was hiding. With ice 2 and cage 1, setIce returns early because
        // of the cage, and setCage then draws the vines.
        if (this.cover == 0) {
            if (this.ice > 0) {
                setIce(this.ice);
            }
            if (this.cage > 0) {
                setCage(this.cage);
            }
            rollBall.ballRollAnimation.setCover(0);
        }

    }

    public void reduceIce() {
        if (ice > 0) {
            GameM.element().helperEffect.iceReduce(rollBall);
            // The ice target counts only when the last layer melts.
            if (ice == 1){
                GameM.gameData().ingameData.ballEliminated(TargetType.Ice);
            }
            rollBall.addScore(20);
            // Under a cage the counter drops without a redraw, because the cage picture is the one
            // on screen.
            if (cage > 0) ice--;
            else setIce(ice - 1);
        }
    }

    public void reduceCage() {
        if (cage > 0) {
            GameM.gameData().ingameData.ballEliminated(TargetType.Cage);
            rollBall.addScore(20);
            setCage(0);
        }
    }

    public void clearClosed() {
        clearChildren();

        GameM.element().helperEffect.closedRemove(rollBall);
        closed_attach=null;
        rollBall.addScore(20);
    }
    //endregion

    private int getClosedAnimationIndex(boolean isOpenState) {
        return isOpenState ? 0 : 1;
    }

    private void addCenterSizePic(Actor actor) {
        actor.setSize(RollBall.SIZE, RollBall.SIZE);
        actor.setOrigin(Align.center);
        addActor(actor);
        U.centerBy(actor, this);
    }

    public void tryAddIce(int iceVal) {
        if (ice > 0) {
            // An already frozen ball gains one level, capped at 3; for example, 3 becomes 4 and is
            // clamped back to 3. The picture is redrawn only when nothing covers or cages the
            // ball.
            if (++ice > 3) {
                ice = 3;
            }
            if (cover > 0 || cage > 0) return;
            clearChildren();
            addCenterSizePic(RM.imageF("images/game/ingame/ballappend/nei-xue%d.png",ice));
            return;
        }

        // The special types listed here never freeze. Other types freeze at level 1 unless they
        // are glowworm, flower or gem balls, or already carry an overlay.
        switch (rollBall.getBallType()) {
            case RollBall.LightningBall:
            case RollBall.Bomb:
            case RollBall.Magic:
            case RollBall.WoodBall:
            case RollBall.TricolorBall:
            case RollBall.Chomper:
            case RollBall.Windmill:
            case RollBall.ShellBall:
            case RollBall.BirdEgg:
            case RollBall.Ore:
            case RollBall.BubbleBall:
            case RollBall.SnowBall:
                break;
            default:
                if (!(rollBall.isGlowwormBall()||rollBall.isFlowerBall()||rollBall.isGem()||rollBall.isFlowerBall()||rollBall.append.isHasAppends()))
                setIce(1);
                break;
        }
    }

    public boolean isClosedAttach() {
        return closed_attach!=null;
    }

    public boolean isHasAppends() {
        return ice>0||cage>0||cover>0||isClosedAttach();
    }

    public void addClosedAttach() {
        if (closed_attach==null) {
            closed_attach = RM.loadSpine("images/game/balleffect/ball_closed/Off_ball.json");
            closed_attach.setUserObject(false);//开关标记
            // The delay is computed once, when the loop is built, from the shut state's animation.
            // Each cycle waits, plays the animation for the current state (index 1 while shut, 0
            // while open) with a sound, then flips the flag, so the first cycle opens the
            // attachment.
            closed_attach.addAction(Actions.forever(Actions.sequence(Actions.delay(6), Actions.delay(closed_attach.getAnimationDelay(getClosedAnimationIndex((boolean) closed_attach.getUserObject()))),
                    Actions.run(()->{
                        closed_attach.playAnimation(getClosedAnimationIndex((boolean) closed_attach.getUserObject()),false);
                        SM.se("sound/se/closedBall_change.mp3");
                    }), Actions.run(()->{
                        boolean newUserObject =!((boolean) closed_attach.getUserObject());
                        closed_attach.setUserObject(newUserObject);

                    })
                    )));
            addCenterSizePic(closed_attach);
        }
    }

    public void addClosedAttachGuide() {
        // Tutorial variant: the same attachment without the timed loop, so it stays shut until
        // closed_attach_open_guide is called. That call needs this method or addClosedAttach to
        // have run first.
        closed_attach = RM.loadSpine("images/game/balleffect/ball_closed/Off_ball.json");
        closed_attach.setUserObject(false);//开关标记
        addCenterSizePic(closed_attach);
    }

    public void closed_attach_open_guide() {
        closed_attach.setUserObject(Boolean.TRUE);
        SM.se("sound/se/closedBall_change.mp3");
        closed_attach.playAnimation(1, false);
    }

    public void addProp(Actor prop) {
        // Only the first prop is accepted; later calls are ignored, since the flag is not cleared
        // here.
        if (isAppendActiveProp) return;
        GroupUtil.addActor(this,prop);
        isAppendActiveProp =true;
    }

    public boolean canClearClosed() {
        // With no attachment this returns false.
        if (closed_attach==null) return false;
        return (boolean) closed_attach.getUserObject();
    }
}
