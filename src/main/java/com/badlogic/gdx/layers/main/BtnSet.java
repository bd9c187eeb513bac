package game.ui;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.settings.SettingsScreen;
import scene.Actor;
import ui.widgets.RepeatButton;

/**
 * 70×70 settings button. setSize must come before setImage, because the image is fitted to the
 * current size.
 */
public class SettingsButton extends RepeatButton {
    public SettingsButton() {
        setSize(70, 70);
        setImage("images/ui/main/gk-shezhi-anniu.png");
        setListener(SettingsButton::openSettings);
    }

    /**
     * Builds and shows a new SettingsScreen on every tap.
     */
    private static void openSettings(Actor actor) {
        new SettingsScreen().showAndAdd();
    }


    protected void setImage(String path) {
        Actor image = ResourceManager.createSpriteActor(path);
        Temp.fitTo(image, getWidth(), getHeight());
        addActor(image);
        image.setPositionAligned(getWidth() / 2, getHeight(), 2);
        Temp.center(this);
    }
}
