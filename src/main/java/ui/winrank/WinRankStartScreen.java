/*
 * Builds the event's start dialog inside a 710x515 titled frame. A LayoutHelper bound to content3
 * is set relative to that frame, then places the start image, hint and continue button. A badge
 * next to the start image shows the remaining time through updateStarInfo. The continue button
 * takes its handler from the close button. Once showing finishes, it saves the activity version.
 */
package ui.winrank;

import com.badlogic.gdx.constants.S;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.ui2.PositionedNode;
import app.ui2.SlotFrame;
import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;
import app.beldeza.BeldeZaActivity;

import layout.ActorUtil;
import layout.LayoutHelper;

import s4.e;

import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

public class WinRankStartScreen extends BaseDialog {
    TitledDialog titleDialog;
    LayoutHelper table = new LayoutHelper(content3);

    public WinRankStartScreen() {
        table.add(titleDialog = new TitledDialog(710, 515, S.winRankTitle, this));

        // Must come before the place calls so the later placements use titleDialog as their
        // reference.
        table.relativeTo(titleDialog);

        e startButton = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-start.png");
        table.place(startButton, 2, 0, -35);

        titleDialog.getContentGroup().O1();

        // Coin badge displays remaining time via callback
        SlotFrame coinBadge = CoinBadgeFactory.createCallbackBadge(WinRankStartScreen::updateStarInfo);
        titleDialog.P1(coinBadge);
        // The start button is placed first because the badge is aligned to it.
        ActorUtil.alignEdges(coinBadge, startButton, 1, 4);

        StyledLabel hintText = TextLabelBuilder.createLabel(S.winRankTipInfo, 21, TextLabelBuilder.COLOR_CREAM);
        table.place(hintText, 4, 0, 80);

        // Continue button
        RepeatButton continueBtn = new PositionedNode(IconFactory.createMarker(280, 80),
                TextLabelBuilder.createPlainLabel(S._continue, 170, 45));
        table.placeEdge(continueBtn, 4, 1, 0, 12);

        // Continue gets what the close button's q2 returns, so both buttons share one handler.
        continueBtn.r2(titleDialog.getCloseButton().q2());
    }

    private static void updateStarInfo(StyledLabel label) {
        // Refreshes the badge text with the time the activity reports as remaining.
        label.d2(Temp.formatTime(BeldeZaActivity.getInstance().getRemainingTime()));
    }

    @Override
    protected void onShowFinished() {
        // Runs the base finish step first, then records the version with the activity.
        super.onShowFinished();
        BeldeZaActivity.getInstance().saveVersion();
    }
}
