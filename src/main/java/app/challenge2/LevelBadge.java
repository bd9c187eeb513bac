/*
 * Draws a level badge made of a frame, an open-door sprite behind two front door leaves, a crown,
 * and the level number. setState shows the leaves only for state 0 and sets the crown's own
 * projection for every state except 2. playOpenAnimation collapses the leaves sideways and then
 * restores them. playWinCrown pulses the crown, turns its projection off, and adds a crown-shaped
 * flash that scales up, fades and removes itself.
 */
package app.challenge2;

import app.ads2.Temp;
import app.ads2.UiFactory;
import app.base.Callback;
import app.challenge.ChallengeLevelManager;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.image.ImageActor;
import game.action.Actions;
import game.stage.GameStage;
import game.util.SceneUtil;
import ui.base.Button;
import ui.widgets.ProjectionGroup;
import ui.widgets.StyledLabel;

// ---------------------------------------------------------------------------------------------------------------------------------------------

/**
 * 关卡徽章 (组件)
 */
public class LevelBadge extends GameStage {

    Button frame;
    Button doorOpen;
    Button doorFrontA;
    Button doorFrontB;
    ProjectionGroup crown;
    StyledLabel levelNumber;

    public LevelBadge(int level) {
        setTouchable(false);

        // 底框
        frame = Temp.addImage(this, "images/ui/challenge/kn-guankamenkuang.png");

        float x = getWidth() / 2;

        addActor(doorOpen = ResourceManager.createSpriteActor("images/ui/challenge/kn-guankamenkaihou.png"));
        doorOpen.setPosition(x, 2, 4);

        addActor(doorFrontA = ResourceManager.createSpriteActor("images/ui/challenge/kn-guankamen2.png"));
        doorFrontA.setPosition(x, 2, 20);

        addActor(doorFrontB = ResourceManager.createSpriteActor("images/ui/challenge/kn-guankamen1.png"));
        doorFrontB.setPosition(x, 2);

        frame.toBack();

        // 皇冠
        crown = Temp.createImage("images/ui/challenge/kn-huangguan.png");
        Temp.setY(crown, 55);
        crown.setZIndex(1);
        // The crown starts with its own projection when the manager's current index is at or below
        // this level. setState overrides this value on every refresh.
        crown.useOwnProjection = ChallengeLevelManager.getCurrentLevelIndex() <= level;
        addActor(crown);
        crown.setPosition(x, 156, 4);

        // 数字
        addActor(levelNumber = UiFactory.createLevelIcon(level));
        levelNumber.setPosition(x, 85, 1);
    }

    /**
     * 开门效果动画
     */
    public void playOpenAnimation() {
        // Returns early while leaf A is hidden, which setState does for states 1 and 2.
        // refreshState calls showDoors first, so the animation can still play.
        if (!doorFrontA.isVisible()) {
            return;
        }

        // Leaf B gets a higher z index than leaf A, so it stays in front of leaf A while both
        // animate.
        doorFrontA.setZIndex(12);
        // The x scale falls to 0 over 0.2s while y stays at 1; the final setScale restores the
        // leaf so a later play starts from a full door.
        doorFrontA.addAction(Actions.sequence(
                Actions.scaleTo(0, 1, 0.2f),
                Actions.pingPong(false),
                Actions.setScale(1, 1)
        ));

        doorFrontB.setZIndex(20);
        doorFrontB.addAction(Actions.sequence(
                Actions.scaleTo(0, 1, 0.2f),
                Actions.pingPong(false),
                Actions.setScale(1, 1)
        ));

        // 开门音效
        SoundManager.playEffect("sound/se/kn-guanka-kaimen.mp3");
    }

    /**
     * 获得动画
     */
    public void playWinCrown() {
        // The crown grows to 1.4 over 0.2s and holds for 0.1s. The callback then clears its own
        // projection and plays the sound, and the crown settles to 0.9 and then to 1, about 0.6s
        // in all.
        crown.addAction(Actions.sequence(
                Actions.scaleToEased(1.4f, 1.4f, 0.2f, p3.f_2.z),
                Actions.wait(0.1f),
                new Callback() {
                    @Override
                    public void run() {
                        LevelBadge.this.crown.useOwnProjection = false;
                        SoundManager.playEffect("sound/se/kn-win-huangguan.mp3");
                    }
                },
                Actions.scaleTo(0.9f, 0.9f, 0.2f),
                Actions.scaleTo(1, 1, 0.1f)
        ));

        // The flash is a copy of the crown image sized to the crown. It starts transparent at
        // scale 2 and is centred on the crown; removeSelf detaches it when its sequence ends.
        ImageActor starFlash = new ImageActor("images/ui/challenge/kn-huangguan.png");
        starFlash.setClip(true);
        starFlash.getColor().alpha = 0;
        starFlash.setSize(crown.getWidth(), crown.getHeight());
        starFlash.setZIndex(1);
        starFlash.setScale(2);
        addActor(starFlash);
        SceneUtil.center(starFlash, crown);

        starFlash.addAction(Actions.sequence(
                Actions.pingPong(false),
                Actions.wait(0.2f),
                Actions.pingPong(true),
                Actions.parallel(
                        Actions.scaleTo(1.4f, 1.4f, 0.1f),
                        Actions.pause(0.1f)
                ),
                Actions.parallel(
                        Actions.scaleTo(3.0f, 3.0f, 0.3f),
                        Actions.fadeTo(0.3f, p3.f_2.w)
                ),
                Actions.removeSelf()
        ));
    }

    public void showDoors() {
        doorFrontA.setVisible(true);
        doorFrontB.setVisible(true);
    }

    /**
     * State 0 shows both leaves. States 1 and 2 hide them, and only state 2 turns the crown's own
     * projection off.
     */
    public void setState(int state) {
        if (state == 0) {
            doorFrontA.setVisible(true);
            doorFrontB.setVisible(true);
        } else {
            doorFrontA.setVisible(false);
            doorFrontB.setVisible(false);
        }
        crown.useOwnProjection = 2 != state;
    }

}
