/*
 * Menu button for the streak feature, built from an icon group that shows the current streak
 * level. Clicking it opens a new StreakRewardPanel. A timed action runs every 0.5 s: while
 * StreakManager reports the streak active, it refreshes the timer text and the level number. It
 * also makes the button visible only in that state. createButton builds the icon and names its
 * level label "label", which the constructor then looks up.
 */
package app.streak;

import app.action.TimedAction;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.layout.LayoutHelper;
import app.progress.StreakManager;
import app.scene.Actor;
import app.scene.GameStage;
import app.widget.TextLabelBuilder;
import game.ui.MenuButton;
import game.util.SceneUtil;
import graphics.Color2;
import ui.widgets.StyledLabel;

public class StreakRewardButton extends MenuButton {

    StyledLabel label;

    StreakManager data = StreakManager.getInstance();

    public StreakRewardButton() {
        super(false);

        GameStage icon = SceneUtil.createNonTouchableGroup();
        LayoutHelper.add(icon, createButton());

        setIcon(icon);
        // The lookup depends on createButton's naming, and the tick below checks for null before
        // using the result.
        label = (StyledLabel)icon.findActor("label");

        showNameplate();
        icon.moveBy(0, 5);

        setClickListener(StreakRewardButton::openPanel);
        addAction(new TimedAction(.5f) {
            @Override
            public void onTick() {
                boolean isRaw = data.isActive(); // 显示时间
                if( isRaw ) {
                    timerLabel.setText(Temp.formatTime(data.getRemainingTime()));
                    if( label != null ) {
                        label.setNumber(data.getCurrentLevel());
                    }
                }
                // setVisible is called only when visibility and the active state differ, not on
                // every tick.
                if( isRaw == StreakRewardButton.this.isVisible() ) return;
                StreakRewardButton.this.setVisible(isRaw);
            }
        });
    }

    private static void openPanel(Actor o) {
        new StreakRewardPanel().showAndAdd();
    }

    public static GameStage createButton() {
        GameStage icon = SceneUtil.createNonTouchableGroup();
        LayoutHelper.setBackground(icon, ResourceManager.createSpriteActor("images/ui/active/winningStreakReward/lsjl-rukouicon.png"));
        Actor actor1 = TextLabelBuilder.createLabel(StreakManager.getInstance().getCurrentLevel() + "", 25, Color2.WHITE);
        LayoutHelper.addAt(icon, actor1, 1, -3);
        // This name is the key the constructor uses to find the label.
        actor1.setName("label");
        return icon;
    }
}
