/*
 * Builds a full-size screen from two groups, each holding one background image and its own copy of
 * the same animation file, with the right copy's skeleton root mirrored. playEntryAnimation then
 * gives the whole screen and both groups their entry actions and plays the door sound, so it
 * relies on the constructor having filled both groups first.
 */
package app.title;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.cylarix.SoundEffects;
import app.spine.AnchoredSprite;
import config.Config;
import game.util.SceneUtil;
import math.f_2;
import q4.e;
import r4.a_2;

public class TitleScreen extends e {

    /**
     * 左侧背景组
     */
    e leftGroup;

    /**
     * 左侧背景图片
     */
    s4.e leftBackground;

    /**
     * 右侧背景组
     */
    e rightGroup;

    /**
     * 右侧背景图片
     */
    s4.e rightBackground;

    /**
     * Creates a new instance of TitleScreen.
     */
    public TitleScreen() {
        A1(Config.WIDTH, Config.HEIGHT);
        p1(1);

        // Each group is created and stored inline, so leftGroup and rightGroup are already set
        // when their background image is added to them.
        leftBackground = Temp.addImage(leftGroup = SceneUtil.createNonTouchableGroup(), "images/ui/title/zhu-bg1.jpg");
        rightBackground = Temp.addImage(rightGroup = SceneUtil.createNonTouchableGroup(), "images/ui/title/zhu-bg2.jpg");

        P1(leftGroup);
        P1(rightGroup);

        rightGroup.t1(G0() / 2.0f, 0.0f);

        AnchoredSprite leftSprite = ResourceManager.createAnimation("images/dbres/zairujiemian.json");
        leftSprite.setItemIndex(0, true);
        leftGroup.P1(leftSprite);
        SceneUtil.setOriginCenter(leftSprite, this);

        AnchoredSprite rightSprite = ResourceManager.createAnimation("images/dbres/zairujiemian.json");
        rightSprite.setItemIndex(0, true);
        rightGroup.P1(rightSprite);
        SceneUtil.setOriginCenter(rightSprite, this);
        rightSprite.Y0(-leftGroup.G0(), 0);

        // A negative X scale on the skeleton root draws the right copy as a mirror image of the
        // left one.
        rightSprite.getCamera().getRoot().setScaleX(-1);
    }

    public float getMaxScale() {
        return 1;
    }

    /**
     * 播放入场动画
     */
    public void playEntryAnimation() {
        e0(a_2.I(
                A0() * 1.2f,
                A0() * 1.2f,
                1, f_2.v));
        e0(a_2.f(1, a_2.w()));


        // Both groups get the same action with opposite first arguments (half of G0(), negated for
        // the left and positive for the right), so whatever it does is symmetric between the
        // halves.
        leftGroup.e0(a_2.m(-G0() / 2f, 0, 1, f_2.v));
        rightGroup.e0(a_2.m(G0() / 2f, 0, 1, f_2.v));

        leftGroup.e0(a_2.j(a_2.L(
                a_2.l(0, 2, 0.02f),
                a_2.l(0, -2, 0.02f)
        )));
        rightGroup.e0(a_2.j(a_2.L(
                a_2.l(0, 2, 0.02f),
                a_2.l(0, -2, 0.02f)
        )));

        SoundEffects.playDoorOpen();//播放音效
    }
}
