/*
 * Intro dialog for the activity with a picture, a countdown badge, a help text and a continue
 * button that swaps this dialog for LuckyResultPopup.
 */
package app.welvidor;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.utils.Align;

import app.ui.BaseDialog;
import app.ui2.PositionedNode;
import app.ui2.SlotFrame;
import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;
import app.settings.TitledDialog;
import app.core.ResourceManager;
import app.ads2.Temp;
import layout.Layout;
import layout.LayoutTable;
import scene.Actor;
import ui.widgets.StyledLabel;
import welvidor.WelviDorActivity;

public class LuckyStartPanel extends BaseDialog {
    TitledDialog dialog;

    public LuckyStartPanel() {
        dialog = new TitledDialog(710, 520, S.welviDor, this);
        LayoutTable.attach(content3, dialog);

        LayoutTable lt = new LayoutTable(dialog);

        Actor bg1 = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-start-tu.png");
        lt.place(bg1, Align.top, 0, -40);
        dialog.getContentGroup().pack();

        // The badge hands its label to refreshCoinCount, which writes the formatted end time into
        // it.
        SlotFrame tokenSlot = CoinBadgeFactory.createCallbackBadge((l)->{
            LuckyStartPanel.refreshCoinCount(l);
        });
        lt.add(tokenSlot);
        Layout.align(tokenSlot, bg1, Align.center, Align.bottom);
        StyledLabel levelLabel = TextLabelBuilder.createBitmapLabel(S.welviDorHelp, 500, 35, TextLabelBuilder.COLOR_CREAM);
        lt.place(levelLabel, Align.bottom, 0, 70);
        PositionedNode startButton = new PositionedNode(IconFactory.createMarker(280, 80), TextLabelBuilder.createPlainLabel(S._continue, 160, 45));
        startButton.setListener((b)->{startGame(b);});
        lt.addAt(startButton, Align.bottom, Align.center, 0, 12);
    }

    // Shows the time left until the activity ends.
    private static void refreshCoinCount(StyledLabel l) {
        l.setText(Temp.formatTime(WelviDorActivity.getInstance().getEndTime()));
    }

    /**
     * Called with the pressed button, which is not used.
     */
    private void startGame(Actor start) {
        BaseDialog panel = new LuckyResultPopup();
        // Listeners move to the new popup and are cleared here before hiding, so they stay
        // attached only to the popup that replaces this one.
        panel.getListeners().addAll(this.getListeners());
        this.getListeners().clear();
        this.tryHide(true);
        panel.showAndAdd();
    }
}
