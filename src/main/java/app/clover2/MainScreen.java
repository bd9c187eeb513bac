/*
 * Builds the main-menu clover button: icon, nameplate and red dot are set once, and a click calls
 * CloverActions.tick. A timed action shows the button only while the event is ongoing, updating
 * its timer text and showing the red dot only when the clover UI is not open.
 */
package app.clover2;

import app.action.TimedAction;
import app.core.ResourceManager;
import app.ads2.Temp;
import clover.CloverActions;
import clover.CloverEvent;
import game.ui.MenuButton;
import scene.Actor;

public class MainScreen extends MenuButton {

    public MainScreen() {
        super(false);
        setIcon(ResourceManager.createSpriteActor("images/ui/main/mainBtn/siyecao.png"));
        showNameplate();
        showRedDot();
        setListener(MainScreen::startGame);
        addAction(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                boolean ongoing = CloverEvent.getInstance().isOngoing();
                if (ongoing) {
                    redDot.setVisible(!CloverActions.isOpen());
                    timerLabel.setText(Temp.formatTime(CloverEvent.getInstance().getElapsed()));
                }
                // Calls setVisible only when the button's visibility differs from the event state.
                if (ongoing == isVisible()) return;
                setVisible(ongoing);
            }
        });

    }

    private static void startGame(Actor actor) {
        CloverActions.tick();
    }

}
