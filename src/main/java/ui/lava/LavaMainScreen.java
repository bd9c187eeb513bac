/*
 * A menu entry button for the lava event. Its icon is the entry image inside a non-touchable
 * group, and a click opens a new LavaDialog. A timed action added in the constructor keeps the
 * button in step with LavaPanel: it shows the remaining time while the event is active and hides
 * the button when the event is not.
 */
package ui.lava;

import app.action.TimedAction;
import app.ads2.Temp;
import app.core.ResourceManager;
import game.ui.MenuButton;
import game.util.SceneUtil;
import lava.LavaPanel;
import layout.LayoutHelper;
import scene.Actor;
import scene.GameStage;
import sprites.Button;

public class LavaMainScreen extends MenuButton{
    LavaPanel state=LavaPanel.getInstance();
    public LavaMainScreen() {
        super(false);
        GameStage iconContent=SceneUtil.createNonTouchableGroup();
        LayoutHelper.addCentered(iconContent,createRukouImage());
        setIcon(iconContent);
        showNameplate();
        iconContent.moveBy(0,5);
        setClickCallback(LavaMainScreen::showLavaDialog);
        addAction(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                boolean active= state.isActive();
                if (active){
                    // The countdown text is refreshed only while active, so a hidden button keeps
                    // its last text.
                    timerLabel.setText(Temp.formatTime(state.getRemainingTime()));
                }
                // setVisible is called only when the active state differs from the current
                // visibility.
                if (active==isVisible()) return;
                setVisible(active);
            }
        });
    }

    public static GameStage createRukouImage() {
        GameStage stage=SceneUtil.createNonTouchableGroup();
        Button sprite = ResourceManager.createSpriteActor("images/ui/active/lava/lx-rukou.png");
        LayoutHelper.addStretched(stage,sprite);
        return stage;
    }

    private static void showLavaDialog(Actor btn) {
        new LavaDialog().showAndAdd();
    }
}
