/*
 * Full-screen title backdrop split into two halves that slide apart like a door opening. Each half
 * is an image plus a looping Spine animation. The right half starts at half the width, and its
 * Spine copy is flipped horizontally through its root bone. showOpenDoorAndRemove zooms the
 * backdrop, moves the halves outward, shakes them and removes the backdrop once the one-second
 * animation ends.
 */
package com.badlogic.gdx.layers.title;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

public class BackgroundDoor extends Group {
    Image bgPicL;
    Image bgPicR;
    Group bgL, bgR;

    public BackgroundDoor() {
        setSize(CooYoGame.W, CooYoGame.H);
        // A centre origin makes the later zoom grow around the middle of the screen.
        setOrigin(Align.center);

        /* 老门背景，双开 */
        bgL = U.groupUntransform();
        bgPicL = UU.groupAddSize(bgL, "images/ui/title/zhu-bg1.jpg");
        bgR = U.groupUntransform();
        bgPicR = UU.groupAddSize(bgR, "images/ui/title/zhu-bg2.jpg");

        addActor(bgL);
        addActor(bgR);

        bgR.setPosition(this.getWidth() / 2, 0);

        SkeletonActorExtend spine = RM.loadSpine("images/dbres/zairujiemian.json");
        spine.playAnimation(0, true);
        bgL.addActor(spine);
        U.centerBy(spine, this);

        SkeletonActorExtend spine2 = RM.loadSpine("images/dbres/zairujiemian.json");
        spine2.playAnimation(0, true);
        bgR.addActor(spine2);
        U.centerBy(spine2, this);
        // The copy in the right half is shifted left by the left half's width, then mirrored
        // through a negative root bone x scale.
        spine2.moveBy(-bgL.getWidth() , 0);
        spine2.getSkeleton().getRootBone().setScaleX(-1);
    }
    
    public float getAnimTime() {
        // Matches the one-second duration used by showOpenDoorAndRemove.
        return 1.0f;
    }
    
    /** 播放开门动画，结束后移除自身 */
    public void showOpenDoorAndRemove() {
        final float time = 1;
        // Zooms to 1.2 times the current scale, so a backdrop that is already scaled keeps its
        // ratio.
        float s = 1.2f * this.getScaleX();
        this.addAction(Actions.scaleTo(s, s, time, Interpolation.pow5In));
        
        // Removal is timed to the one-second opening and also ends the endless shake below.
        addAction(Actions.delay(time, Actions.removeActor()));
        
        // Each half slides out by half the screen width, so both leave the view.
        bgL.addAction(Actions.moveBy(-this.getWidth() / 2, 0, time, Interpolation.pow5In));
        bgR.addAction(Actions.moveBy(this.getWidth() / 2, 0, time, Interpolation.pow5In));
        
        // A 2-pixel vertical jitter every 0.02 seconds, repeated for as long as the actor runs.
        bgL.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0, 2, 0.02f), Actions.moveBy(0, -2, 0.02f))));
        bgR.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(0, 2, 0.02f), Actions.moveBy(0, -2, 0.02f))));
        // 开门的声音
        GameRES.Sound.playDoorOpen();
    }
}
