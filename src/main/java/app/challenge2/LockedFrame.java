/*
 * Draws the closed top-of-map frame: the generic floor image with a door group built from the same
 * frame, open-door and leaf sprites as LevelBadge. A coming-soon label is added when requested.
 */
package app.challenge2;

import com.badlogic.gdx.constants.S;

import app.ads2.Temp;
import app.ads2.UiFactory;
import app.core.ResourceManager;
import game.stage.Actor;
import game.stage.GameStage;
import game.util.SceneUtil;
import ui.base.Button;

/**
 * 锁定关卡 (组件)
 */
public class LockedFrame extends GameStage {

    Button background;

    public LockedFrame(boolean comming) {
        setTouchable(false);

        // 背景
        background = Temp.addImage(this, "images/ui/challenge/kn-lou-tongyong.png");

        float x = getWidth() / 2;
        // 分组
        var group = buildFrame(comming);
        addActor(group);
        // Uses the same 57 offset as a generic level node's badge, so the frame lines up with the
        // floors below it.
        group.setPosition(x, 57, 4);
    }

    private GameStage buildFrame(boolean comming) {
        GameStage group = SceneUtil.createNonTouchableGroup();

        // 底框
        Actor image = Temp.addImage(group, "images/ui/challenge/kn-guankamenkuang.png");

        float x = group.getWidth() / 2;

        // 开口
        Actor keyHole = ResourceManager.createSpriteActor("images/ui/challenge/kn-guankamenkaihou.png");
        group.addActor(keyHole);
        keyHole.setPosition(x, 2, 4);

        // 正面2
        Actor atomicOne = ResourceManager.createSpriteActor("images/ui/challenge/kn-guankamen2.png");
        group.addActor(atomicOne);
        atomicOne.setPosition(x, 2, 20);

        // 正面1
        Actor atomicTwo = ResourceManager.createSpriteActor("images/ui/challenge/kn-guankamen1.png");
        group.addActor(atomicTwo);
        atomicTwo.setPosition(x, 2);

        // Sent to the back after the sprites are added, so the frame draws behind them.
        image.toBack();

        // 敬请期待
        if (comming) {
            Actor comingSoon = UiFactory.createLevelIcon(S.comingSoon);
            group.addActor(comingSoon);
            comingSoon.setPosition(x, 85, 1);
        }
        return group;
    }


}
