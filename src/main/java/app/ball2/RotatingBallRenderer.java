/*
 * Draws a ball as a 60x60 group of three stacked images: base, leaf and center. Each image has its
 * origin at the group center. Each render sets the leaf's rotation from the actor's elapsed time,
 * then places the group at the ball and draws it.
 */
package app.ball2;

import app.ball.BallActor;
import app.core.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.util.SceneUtil;

public class RotatingBallRenderer extends BallRenderer
{
    Group ringAnim;
    Image baseImage;
    Image leafImage;
    Image centerImage;

    public RotatingBallRenderer()
    {
        ringAnim = SceneUtil.createNonTouchableGroup();
        ringAnim.setSize(60, 60);
        baseImage = ResourceManager.createSpriteActor(
                "images/ui/active/keeppass/ls-youxinei-diban.png");
        // Children are drawn in the order they are added, so the leaf sits above the base and
        // below the center.
        ringAnim.addActor(baseImage);
        SceneUtil.setOriginCenter(baseImage, ringAnim);
        leafImage = ResourceManager.createSpriteActor(
                "images/ui/active/keeppass/ls-youxinei-fengye.png");
        ringAnim.addActor(leafImage);
        SceneUtil.setOriginCenter(leafImage, ringAnim);
        centerImage = ResourceManager.createSpriteActor(
                "images/ui/active/keeppass/ls-youxinei-zhongxin.png");
        ringAnim.addActor(centerImage);
        SceneUtil.setOriginCenter(centerImage, ringAnim);
    }

    @Override
    public void onRender(BallActor actor, Batch batch, float alpha)
    {
        // The leaf makes one turn per second; at 2.25 seconds the remainder 0.25 gives -90
        // degrees.
        leafImage.setRotation((actor.getElapsed() % 1.0f) * -360);
        actor.renderTo(ringAnim);
        ringAnim.draw(batch, alpha);
    }
}
