/*
 * Menu button that opens a new SkinShopScreen on click and shows a red dot while SkinManager
 * reports skins unlocked but not yet shown in the shop, re-checking on each tick of a TimedAction
 * created with 1.0.
 */
package app.shooter.skin;

import scene.Actor;

import game.ui.MenuButton;

import app.action.TimedAction;

import app.core.ResourceManager;

public class SkinShopButton extends MenuButton {

    public SkinShopButton() {
        super(true);
        setIcon(ResourceManager.createSpriteActor("images/ui/game/shooter/ui/pifu-rukou.png"));
        showRedDot();
        setOnClick(actor -> openShop(actor));

        addAction(new TimedAction(1.0F) {
            @Override public void onTick() {
                redDot.setVisible(SkinManager.hasPendingUnlocks());
            }
        });
    }

    private static void openShop(Actor actor) {
        new SkinShopScreen().showAndAdd();
    }
}
