/*
 * Menu entry for the activity: an icon and nameplate that open LuckyResultPopup on click. A
 * TimedAction built with 0.5f updates the countdown and shows or hides the button to follow
 * whether the activity is active.
 */
package app.welvidor;

import app.action.TimedAction;
import app.ads2.Temp;
import app.core.ResourceManager;
import game.ui.MenuButton;
import game.util.SceneUtil;
import layout.LayoutTable;
import welvidor.WelviDorActivity;
import scene.Actor;
import scene.GameStage;

public class WelviDorScreen extends MenuButton {
    WelviDorActivity session = WelviDorActivity.getInstance();

    public WelviDorScreen() {
        super(false);
        GameStage iconGroup = SceneUtil.createNonTouchableGroup();
        LayoutTable.attach(iconGroup, createIcon());
        setIcon(iconGroup);
        showNameplate();
        iconGroup.setOffset(0, 5);
        addClickListener(WelviDorScreen::showResultPopup);
        addAction(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                boolean activityActive = session.isActive();
                if (activityActive) {
                    // The countdown text changes only while the activity is active.
                    timerLabel.setText(Temp.formatTime(session.getEndTime()));
                }
                boolean shown = isShown();
                // setShown is called only when visibility and activity state disagree.
                if (activityActive == shown) return;
                setShown(activityActive);
            }
        });
    }

    public static GameStage createIcon() {
        GameStage icon = SceneUtil.createNonTouchableGroup();
        LayoutTable.setImage(icon, ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-rukouicon.png"));
        return icon;
    }

    private static void showResultPopup(Actor b) {
        new LuckyResultPopup().showAndAdd();
    }
}
