/*
 * Draws the door on each floor: frame, dark opening, two panels, a crown above and the level
 * number. updateShowStatus closes the panels only when locked and colors the crown only when
 * passed. playDoorOpenAnimation squeezes each panel to zero width toward its side of the frame,
 * then hides it and restores its scale; resetDoorClose shows the panels again so they can reopen.
 * playPassedAnimation pulses the crown, colors it midway with a sound, and flashes a glowing copy
 * that removes itself.
 */
package com.badlogic.gdx.module.challenge.ui;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.module.challenge.ChallengeM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.ui.BlendPic;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.actors.ui.GrayImage;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/**
 * 关卡门
 */
public class ChallengeLevelDoor extends Group {
    public static final int STATUS_LOCK = 0;
    // 当前期
    public static final int STATUS_CURR = 1;
    // 已通过
    public static final int STATUS_PASSED = 2;

    Image box;
    Image doorBg;
    Image doorL;
    Image doorR;
    //皇冠
    GrayImage passSign;
    //关卡号
    FixLabel lbNum;

    public ChallengeLevelDoor(int levelNum) {
        setTransform(false);
        box = UU.groupAddSize(this, "images/ui/challenge/kn-guankamenkuang.png");
        float centerX = getWidth() / 2;
        addActor(doorBg = RM.image("images/ui/challenge/kn-guankamenkaihou.png"));
        doorBg.setPosition(centerX, 2, Align.bottom);
        addActor(doorL = RM.image("images/ui/challenge/kn-guankamen2.png"));
        doorL.setPosition(centerX, 2, Align.bottomRight);
        addActor(doorR = RM.image("images/ui/challenge/kn-guankamen1.png"));
        doorR.setPosition(centerX, 2);
        // The frame goes in front of the panels. The crown and label are added after it, so they
        // draw on top.
        box.toFront();
        UU.resizeByHeight(passSign = UU.grayPic("images/ui/challenge/kn-huangguan.png"), 55);
        passSign.setOrigin(Align.center);
        // This starting tint is gray unless the player is past this level. For example, with
        // current level 5, doors 1 to 4 show a colored crown and 5 and up a gray one.
        // updateShowStatus later overrides it.
        passSign.isGray = ChallengeM.currentLevel() <= levelNum;
        addActor(passSign);
        passSign.setPosition(centerX, 156, Align.bottom);

        addActor(lbNum = UIU.lbChallengeLevelNum(levelNum));
        lbNum.setPosition(centerX, 85, Align.center);
    }

    public void playDoorOpenAnimation() {
        // Only the left panel is checked. When the door is already open, nothing plays, the sound
        // included.
        if (!doorL.isVisible()) return;
        // The bottom-left pivot makes the left panel collapse toward the frame's left edge, and
        // the right panel mirrors it. The final scaleTo(1, 1) puts the scale back after hiding, so
        // resetDoorClose shows full-width panels again.
        doorL.setOrigin(Align.bottomLeft);
        doorL.addAction(
                Actions.sequence(
                        Actions.scaleTo(0, 1, 0.2F),
                        Actions.visible(false),
                        Actions.scaleTo(1, 1)
                ));

        doorR.setOrigin(Align.bottomRight);
        doorR.addAction(
                Actions.sequence(
                        Actions.scaleTo(0, 1, 0.2F),
                        Actions.visible(false),
                        Actions.scaleTo(1, 1)
                ));

        SM.se("sound/se/kn-guanka-kaimen.mp3");

    }

    /** 播放局部关卡完成动画 */
    public void playPassedAnimation() {
        {
            // Timeline: the crown grows to 1.4x in 0.2 s and holds for 0.1 s. At 0.3 s it turns
            // colored and the sound plays. It then dips to 0.9x and settles at 1x by 0.6 s.
            passSign.addAction(Actions.sequence(
                    Actions.scaleTo(1.4F, 1.4F, 0.2F, Interpolation.sineOut),
                    Actions.delay(0.1f),
                    new CallAction() {
                        @Override
                        public void call() {
                            passSign.isGray = false;
                            SM.se("sound/se/kn-win-huangguan.mp3");
                        }
                    },
                    Actions.scaleTo(0.9F, 0.9F, 0.2F),
                    Actions.scaleTo(1F, 1F, 0.1F)
            ));
        }
        {
            BlendPic light = new BlendPic("images/ui/challenge/kn-huangguan.png");
            light.setBlending(true);
            light.getColor().a = 0F;
            light.setSize(passSign.getWidth(), passSign.getHeight());
            light.setOrigin(Align.center);
            light.setScale(2F);
            addActor(light);
            U.centerTo(light, passSign);
            // The glow starts at 2x but stays hidden for 0.2 s. It then shrinks to 1.4x while
            // fading in over 0.1 s, meeting the crown at its peak. Next it expands to 3x while
            // fading out over 0.3 s, and is removed at 0.6 s.
            light.addAction(Actions.sequence(
                    Actions.visible(false),
                    Actions.delay(0.2f),
                    Actions.visible(true),
                    Actions.parallel(
                            Actions.scaleTo(1.4F, 1.4F, 0.1F),
                            Actions.fadeIn(0.1F)
                    ),
                    Actions.parallel(
                            Actions.scaleTo(3F, 3F, 0.3F),
                            Actions.fadeOut(0.3F, Interpolation.pow5Out)
                    ),
                    Actions.removeActor()
            ));

        }
    }

    public void resetDoorClose() {
        doorL.setVisible(true);
        doorR.setVisible(true);
    }

    public void updateShowStatus(int status) {
        // The panels are closed only for STATUS_LOCK. Both the current and the passed state show
        // an open doorway.
        if (status == STATUS_LOCK) {
            doorL.setVisible(true);
            doorR.setVisible(true);
        } else {
            doorL.setVisible(false);
            doorR.setVisible(false);
        }
        // The crown is colored only for STATUS_PASSED and gray for every other status.
        passSign.isGray = STATUS_PASSED != status;
    }

}
