/*
 * A single actor that draws step shadows for the listed balls. It skips hidden balls and those not
 * above its own z-index, so every shadow lies beneath its ball.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.game.ball.face.BallDrawer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class BallShadow extends Actor {

    /**
     * 保持所有需要显示出来的球在 zIndex>当前Actor的zIndex即可
     */
    public final Array<RollBall> drawBalls = new Array<>();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        
        // Read once per frame, since ball order may change between frames.
        int selfZ = getZIndex();
        
        for(int i=0;i<drawBalls.size;i++) {
            RollBall rb = drawBalls.get(i);
            if(rb.isVisible() && rb.getZIndex() > selfZ)
                BallDrawer.drawStepShadow(rb, batch, parentAlpha);
        }
        
    }

}
