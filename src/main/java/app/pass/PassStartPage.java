/*
 * Intro dialog with a start image and a badge. The badge callback writes the activity's formatted
 * elapsed time into its label. There is also a help text and a continue button that hides the
 * dialog; PassStartProvider listens for that hide to open the full pass page.
 */
package app.pass;

import activity.pass.PassActivity;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.ui2.PositionedNode;
import app.ui2.SlotFrame;
import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;
import com.badlogic.gdx.constants.S;
import layout.Button;
import scene.Actor;
import ui.table.Table;
import ui.table.TableEffects;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

/**
 * Intro page shown when the pass starts
 */
public class PassStartPage extends BaseDialog {
    TitledDialog dialog;

    public  PassStartPage(){
        dialog = new TitledDialog(710,520,S.goldenPass,this);
        Table.addCentered(content3,dialog);

        Table table = new Table(dialog);

        Button startImage = ResourceManager.createSpriteActor("images/ui/active/pass/kaishi-tupian.png");
        table.addAt(startImage,2,0,-40);

        dialog.getContentGroup().toFront();

        // showMedalCount sets the label to the formatted elapsed time each time it is called.
        // Unlike Countdown, it has no end-text case.
        SlotFrame timer = CoinBadgeFactory.createCallbackBadge(PassStartPage::showMedalCount);
        table.add(timer);
        TableEffects.alignTo(timer,startImage,1, 4);

        StyledLabel help = TextLabelBuilder.createBitmapLabel(S.collectMedals,500,35,TextLabelBuilder.COLOR_CREAM);
        table.addAt(help,4,0,70);

        RepeatButton frame = new PositionedNode(IconFactory.createMarker(280, 80), TextLabelBuilder.createPlainLabel(S._continue, 160, 45));
        frame.setOnClick(this::onContinueClicked);
        table.addAligned(frame,4,1,0,12);
    }

    private static void showMedalCount(StyledLabel l) {
        l.setText(Temp.formatTime(PassActivity.getInstance().getElapsed()));
    }

    /**
     * Hiding with true ends this page; the HideDone listener added in PassStartProvider then opens
     * a PassPage.
     */
    private void onContinueClicked(Actor actor) {
        tryHide(true);
    }

    @Override
    protected void onEnter() {

    }
}
