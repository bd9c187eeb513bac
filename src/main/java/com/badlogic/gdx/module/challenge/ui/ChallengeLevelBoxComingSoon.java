/*
 * Builds the placeholder floor stacked above the last real level. It uses the generic floor image
 * and a closed door made from the same images as ChallengeLevelDoor, but has no button, crown or
 * state. When isShow is true, the coming-soon label sits where a level number would be.
 */
package com.badlogic.gdx.module.challenge.ui;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/**
 * 挑战模式渲染关卡行
 */
public class ChallengeLevelBoxComingSoon extends Group {
    Image box;

    public ChallengeLevelBoxComingSoon(boolean isShow) {
        setTransform(false);
        box = UU.groupAddSize(this, "images/ui/challenge/kn-lou-tongyong.png");
        float centerX = getWidth() / 2;
        Actor door = initDoor(isShow);
        addActor(door);
        // The door uses the same bottom offset (57) as the generic floors, so it lines up with the
        // doors below it.
        door.setPosition(centerX, 57, Align.bottom);
    }

    /** 关卡门 */
    private Group initDoor(boolean isShow) {
        Group group = U.groupUntransform();
        Actor mb = UU.groupAddSize(group, "images/ui/challenge/kn-guankamenkuang.png");
        float centerX = group.getWidth() / 2;
        Actor doorBg = RM.image("images/ui/challenge/kn-guankamenkaihou.png");
        group.addActor(doorBg);
        doorBg.setPosition(centerX, 2, Align.bottom);
        Actor doorLeft = RM.image("images/ui/challenge/kn-guankamen2.png");
        group.addActor(doorLeft);
        // The left panel's bottom-right corner and the right panel's bottom-left corner both sit
        // on the center line, so the two halves close the doorway.
        doorLeft.setPosition(centerX, 2, Align.bottomRight);
        {
            Actor doorRight = RM.image("images/ui/challenge/kn-guankamen1.png");
            group.addActor(doorRight);
            doorRight.setPosition(centerX, 2);
        }
        // The frame is brought in front of the panels so it covers their edges.
        mb.toFront();
        if (isShow) {
            Actor lb = UIU.lbChallengeLevelNum(S.comingSoon);
            group.addActor(lb);
            // The label uses the same font and position (85) as the level number on real doors.
            lb.setPosition(centerX, 85, Align.center);
        }

        return group;
    }

}
