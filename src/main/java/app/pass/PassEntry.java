package app.pass;

import activity.pass.PassActivity;
import activity.pass.PassRewardManager;
import app.action.TimedAction;
import app.ads2.Temp;
import app.core.ResourceManager;
import game.ui.MenuButton;
import scene.Actor;

/**
 * Main menu button that opens the pass page.
 * <p>Uses a {@link TimedAction} to poll the pass state periodically:
 * <ul>
 *   <li>Toggles visibility based on activity status (visible only during ongoing pass)</li>
 *   <li>Updates countdown timer label</li>
 *   <li>Shows red dot when there are rewards to claim</li>
 * </ul></p>
 */
public class PassEntry extends MenuButton {

    public PassEntry() {
        super(false);
        setIcon(ResourceManager.createSpriteActor("images/ui/main/mainBtn/tongxingzheng.png"));
        showNameplate();
        setOnClick(PassEntry::openPassPage);
        showRedDot();

        // Re-reads the pass state every 0.5 interval, so visibility, timer and red dot can trail
        // the real state by up to one tick.
        addAction(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                PassActivity activity = PassActivity.getInstance();
                boolean ongoing = activity.isOngoing();
                // The red dot and timer refresh only while the pass runs. Once it ends they keep
                // their last values and are hidden along with the button.
                if (ongoing) {
                    redDot.setVisible(PassRewardManager.getInstance().hasClaimable());
                    timerLabel.setText(Temp.formatTime(activity.getElapsed()));
                }
                // setVisible is called only when visibility actually changes.
                if (ongoing == PassEntry.this.isVisible()) return;
                PassEntry.this.setVisible(ongoing);
            }
        });
    }

    private static void openPassPage(Actor actor) {
        new PassPage().showAndAdd();
    }

}
