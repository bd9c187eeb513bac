/*
 * Static helpers that each return a sprite button made from a fixed image path. createMarker
 * instead delegates to UiFactory's alternate button at the given size.
 */
package app.widget;

import app.ads2.UiFactory;
import app.core.ResourceManager;
import ui.base.Button;

public class IconFactory {
    public static Button createMarker(float fitWidth, float fitHeight) {
        return UiFactory.createAltButton(fitWidth, fitHeight);
    }

    public static Button createCountdownIcon() {
        return ResourceManager.createSpriteActor("images/ui/common/ty-daojishi-icon.png");
    }

    public static Button createCloseIcon() {
        return ResourceManager.createSpriteActor("images/ui/common/ty-close.png");
    }

    public static Button createHelpIcon() {
        return ResourceManager.createSpriteActor("images/ui/c/ty-helpanniu.png");
    }

    public static Button createCheckIcon() {
        return ResourceManager.createSpriteActor("images/ui/common/gou.png");
    }

    public static Button createTimerIcon() {
        return ResourceManager.createSpriteActor("images/ui/common/daojishi.png");
    }
}
