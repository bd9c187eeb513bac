/*
 * Menu button that opens the spin-wheel panel. It shows a red dot while fewer than six spins have
 * been used today and level 11 is unlocked; before that level is unlocked, a click shows a toast
 * instead.
 */
package turntable;

import com.badlogic.gdx.constants.S;

import app.action.TimedAction;
import app.ads2.Temp;
import app.core.LevelManager;
import app.core.ResourceManager;
import game.ui.MenuButton;
import game.util.StringUtil;
import scene.Actor;

public class SpinButton extends MenuButton {
    public SpinButton() {
        super(true);
        Actor icon = ResourceManager.createSpriteActor("images/ui/main/mainBtn/zhuanpan.png");
        setIcon(icon);
        icon.moveBy(0, 1);

        showRedDot();
        addAction(new TimedAction(0.2f) {
            @Override
            public void onTick() {
                // getInstance runs the daily reset before the spin count is read, so a new day
                // clears the count here too.
                redDot.setVisible(TurnData.getInstance().getDaysSpun() < 6 && LevelManager.isLevelUnlocked(11));
            }
        });

        setListener(b -> onSpinClicked(b));
    }

    private static void onSpinClicked(Actor b) {
        if (!LevelManager.isLevelUnlocked(11)) {
            Temp.showToast(StringUtil.formatString(S.needPassLevel_$s, 11));
            return;
        }

        new TurnPanel().showAndAdd();
    }
}
