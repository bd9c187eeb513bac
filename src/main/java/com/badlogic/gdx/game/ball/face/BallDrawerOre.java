/*
 * Draws an ore ball face whose picture follows the ball's stepHp, and reloads the region only when
 * that value changes. The constructor turns off actor rotation and preloads the picture for stepHp
 * 3. Each draw passes the current stepHp through tryUpdateRegion, then hands the cached region to
 * drawStepRegion.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.util.StringUtil;

/**
 * 矿石
 */
public class BallDrawerOre extends BallDrawer {
    String imagePath = "images/game/balleffect/ball_ore/nei-kuangshi%d.png";
    TextureRegion regionFire;
    /**
     * Last stepHp a region was loaded for; it starts at -1 so the first call always loads.
     */
    int showHp = -1;

    public BallDrawerOre() {
        isUseActorRotate = false;
        tryUpdateRegion(3);
    }

    private void tryUpdateRegion(int stepHp) {
        if (this.showHp == stepHp) {
            return;
        }
        this.showHp = stepHp;
        // A lower stepHp picks a higher file number: 3 formats index 1 and 0 formats index 4.
        // Other values still update showHp but keep the previous region.
        switch (stepHp) {
            case 0:
                regionFire = RM.region(StringUtil.format(imagePath, 4));
                break;
            case 1:
                regionFire = RM.region(StringUtil.format(imagePath, 3));
                break;
            case 2:
                regionFire = RM.region(StringUtil.format(imagePath, 2));
                break;
            case 3:
                regionFire = RM.region(StringUtil.format(imagePath, 1));
                break;
        }
    }

    @Override
    public void draw(BallRollAnimation ani, Batch batch, float delta) {
        tryUpdateRegion(ani.rollBall.stepHp);

        drawStepRegion(regionFire, ani, batch, delta);
    }
}
