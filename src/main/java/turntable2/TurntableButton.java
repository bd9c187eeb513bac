/*
 * Home-menu button that opens the star turntable screen when clicked. A timed action keeps the
 * button visible only while the turntable activity is ongoing and not all stars are claimed. While
 * it is visible, the same action refreshes the remaining-time label and the red dot.
 */
package turntable2;

import app.action.TimedAction;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.turntable.StarTurntableManager;
import app.turntable.TurntableActiveManager;
import game.ui.MenuButton;
import scene.Actor;

/**
 * 转盘主页按钮
 */
public class TurntableButton extends MenuButton
{
    public TurntableButton()
    {
        super(false);

        Actor icon = ResourceManager.createSpriteActor("images/ui/main/mainBtn/xingxingzhuanpan.png");
        setIcon(icon);
        icon.translate(0, 5);
        showNameplate();
        showRedDot();

        setListener(actor -> onButtonClicked(actor));
        TurntableActiveManager active = TurntableActiveManager.getInstance();
        StarTurntableManager stars = StarTurntableManager.getInstance();
        // The check repeats on each tick of this TimedAction, so the button appears or disappears
        // on its own when the activity state changes.
        addAction(new TimedAction(0.2f)
        {
            @Override
            public void onTick()
            {
                // 活动是否开启，和是否还有次数
                boolean canPlay = active.isOngoing() && !stars.isAllClaimed();

                if (canPlay)
                {
                    timerLabel.setText(Temp.formatDuration(active.getEndTime() - Temp.now()));
                    // For example, with a star amount of 3 and 2 claimed stars, 3 >= 2 and the dot
                    // shows. The claimed count is the same number the spin button displays after
                    // its "x".
                    redDot.setVisible(stars.getStarAmount() >= stars.getClaimedStars());
                }

                // Returns early when visibility already matches, so setVisible runs only on a
                // change.
                if (canPlay == isVisible()) return;

                setVisible(canPlay);
            }
        });
    }

    private void onButtonClicked(Actor actor)
    {
        openTurntable();
    }

    private void openTurntable()
    {
        new TurntableScreen().showAndAdd();
    }
}
