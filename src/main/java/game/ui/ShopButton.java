/*
 * Builds a full-size menu button with the shop icon and a nameplate label; each tap creates and
 * shows a new ShopScreen.
 */
package game.ui;

import app.core.ResourceManager;
import app.settings.ShopScreen;
import com.badlogic.gdx.constants.S;
import scene.Actor;

public class ShopButton extends MenuButton {
    public ShopButton() {
        super(false);
        setIcon(ResourceManager.createSpriteActor("images/ui/main/mainBtn/shangdain.png"));
        showNameplate();
        timerLabel.setText(S.shop);
        setListener(ShopButton::openShop);
    }

    private static void openShop(Actor actor) {
        new ShopScreen().showAndAdd();
    }
}
