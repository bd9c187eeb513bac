/*
 * A main-screen button that opens a new DialogSkinShop on each click. Once a second it shows its
 * dot whenever ShooterSkinM reports newly unlocked skins.
 */
package com.badlogic.gdx.game.shooterskin;

import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;

public class ShooterSkinButton extends BaseMainBtn {
    public ShooterSkinButton() {
        super(true);
        addIcon(RM.image("images/ui/game/shooter/ui/pifu-rukou.png"));
        addDot();
        setClick(c -> {
            new DialogSkinShop().showUp();
        });

        addAction(new TimeLoopAction(1) {
            @Override
            public void loopCall() {
                dot.setVisible(ShooterSkinM.isDot());
            }
        });
    }
}
