/*
 * Intro dialog for the star turntable, returned by TurntableScreenFactory. It sets up a 700x505
 * titled dialog, removes the default content, and adds a picture, a badge showing the remaining
 * activity time, a title and a continue button. The continue button reuses the close button's
 * listener, so both dismiss the dialog in the same way.
 */
package turntable2;

import com.badlogic.gdx.constants.S;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.settings.TitledDialog;
import app.turntable.TurntableActiveManager;
import app.ui.BaseDialog;
import app.ui2.PositionedNode;
import app.ui2.SlotFrame;
import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;
import layout.ActorBuilder;
import layout.ActorUtils;
import sprites.Button;
import ui.widgets.StyledLabel;

/**
 * 转盘动画
 */
public class TurntableHintScreen extends BaseDialog
{
    TitledDialog dialog;
    ActorBuilder layer = new ActorBuilder(content3);

    TurntableHintScreen()
    {
        dialog = new TitledDialog(700, 505, S.starSpin, this);
        dialog.getCloseButton().translate(5, 5);
        layer.addBack(dialog);
        layer.addChild(dialog);

        Button image = ResourceManager.createSpriteActor("images/ui/active/starTurntable/tishi-tupian.png");
        layer.placeAt(image, 2, 0, -35);

        // The content group is cleared before the badge is added, so none of TitledDialog's
        // default content stays.
        dialog.getContentGroup().clearChildren();
        // The badge calls back into updateStarCount to fill its label. Despite the method's name,
        // that text is the activity's remaining time, not a star count.
        SlotFrame starCounter = CoinBadgeFactory.createCallbackBadge(label -> updateStarCount(label));
        dialog.addActor(starCounter);
        ActorUtils.attachTo(starCounter, image, 1, 4);

        StyledLabel title = TextLabelBuilder.createLabel(S.passLevelStar + "!", 21, TextLabelBuilder.COLOR_CREAM);
        layer.placeAt(title, 4, 0, 60);

        PositionedNode button = new PositionedNode(IconFactory.createMarker(280, 80), TextLabelBuilder.createPlainLabel(S._continue, 170, 45));
        layer.placeAligned(button, 4, 1, 0, 12);

        // Sharing the close listener means continue and close behave the same.
        button.setListener(dialog.getCloseButton().getListener());
    }

    private static void updateStarCount(StyledLabel label)
    {
        // Remaining time is the activity end time minus Temp.now(), formatted by
        // Temp.formatDuration.
        TurntableActiveManager active = TurntableActiveManager.getInstance();
        label.setText(Temp.formatDuration(active.getEndTime() - Temp.now()));
    }
}
