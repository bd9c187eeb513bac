/*
 * Main-menu button for the beginner gift. Tapping it opens the gift page directly. A timed action
 * calls openGiftOnce, which keeps the button visible only while canShowGift is true, so it hides
 * after the pack is bought.
 */
package app.gift;

import com.badlogic.gdx.constants.S;

import app.action.TimedAction;
import app.core.ResourceManager;
import app.scene.SceneActor;
import game.ui.MenuButton;

public class NewbieGuideScreen extends MenuButton {
    
    public NewbieGuideScreen() {
        super(false);
        setIcon(ResourceManager.createSpriteActor("images/ui/main/mainBtn/xinshou.png"));
        showNameplate();
        timerLabel.setText(S.onceOnly);
        setListener(NewbieGuideScreen::onTapButton);
        addAction(new TimedAction(1.0f) {
            @Override
            public void onTick() {
                NewbieGuideScreen.this.openGiftOnce();
            }
        });
    }
    
    private static void onTapButton(SceneActor self) {
        BeginnerGiftManager.createPage();
    }
    
    /**
     * Only toggles visibility; it opens nothing.
     */
    public void openGiftOnce() {
        boolean canShow = BeginnerGiftManager.canShowGift();
        setVisible(canShow);
    }
}
