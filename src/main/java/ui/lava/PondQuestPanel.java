/*
 * Builds the quest banner shown at the top of the lava board: a backdrop, the quest title, wrapped
 * help text and a countdown badge. The badge reads the remaining time from the LavaPanel singleton
 * through refreshQuestText. Each child is positioned from the panel's own size, stacked downward
 * from the title.
 */
package ui.lava;

import com.badlogic.gdx.constants.S;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.widget.CoinBadgeFactory;
import app.widget.TextLabelBuilder;
import lava.LavaPanel;
import scene.Actor;
import scene.GameStage;
import ui.widgets.StyledLabel;

public class PondQuestPanel extends GameStage {

    public PondQuestPanel() {
        setTransform(false);
        // Added first because every position below is computed from this panel's width and height.
        Temp.addWithSize(this,ResourceManager.createSpriteActor("images/ui/active/lava/lx-dingdi.png"));
        Actor decor1= TextLabelBuilder.createBitmapLabel(S.pondQuest,300,52,Temp.parseColor("fdeec8"));
        addActor(decor1);
        decor1.setPosition(getWidth()/2,getHeight()-2,2);

        StyledLabel label=TextLabelBuilder.createStyledLabel(S.pondQuestHelp,28,Color2.WHITE.copy(),
                1f,Temp.parseColor("483e3c"));
        label.setWrap(true);
        label.setSize(410,70);
        addActor(label);
        // Anchored 4 below the title's y, so the help text follows wherever the title sits.
        label.setPosition(getWidth()/2,decor1.getY()-4,2);
        Actor timeLabel=
                CoinBadgeFactory.createCallbackBadge(PondQuestPanel::refreshQuestText);
        addActor(timeLabel);
        // The countdown badge is anchored 15 above the panel's bottom edge, independent of the
        // text above it.
        timeLabel.setPosition(getWidth()/2,15,2);
    }
    private static void refreshQuestText(StyledLabel label) {
        label.setText(Temp.formatTime(LavaPanel.getInstance().getRemainingTime()));
    }
}
