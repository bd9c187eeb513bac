/*
 * A looping frame animation of eight regions, where frames 1 to 8 of the path pattern fill
 * regions[0..7] before init() runs.
 */
package com.badlogic.gdx.game.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.uibase.extendcls.actors.FrameActor;

public class KeyBird extends FrameActor {

    public KeyBird() {
        regions = new TextureRegion[8];
        for (int i = 1; i <= 8; i++) {
            regions[i - 1] = RM.regionF(
                    "images/game/balleffect/ball_keybird/yingwu%d.png", i);
        }
        init();

        isPlayLoop = true;
    }

}
