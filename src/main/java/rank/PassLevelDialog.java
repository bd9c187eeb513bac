/*
 * Builds the rose-ranking dialog shown when ranking is not disabled, or when RankDialogProvider is
 * in force mode. It has a titled frame of 710 by 515, a picture, and a badge showing the rose
 * activity's remaining time. Below those are a text label and a continue button that closes the
 * dialog the same way the close button does.
 */
package rank;

import com.badlogic.gdx.constants.S;

import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

import app.ui.BaseDialog;

import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;

import layout.Layout;
import layout.LayoutUtils;

import app.settings.TitledDialog;

import app.core.ResourceManager;

import rose.activity.RoseActivityManager;

import s4.e;

import app.ads2.Temp;

import app.brarato.FrameData;
import app.ui2.PositionedNode;

class PassLevelDialog extends BaseDialog {

    TitledDialog titleBar;
    Layout layout = new Layout(this.content3);

    PassLevelDialog() {
        super();

        titleBar = new TitledDialog(710, 515, S.roseRanking, this);
        this.layout.add(titleBar);
        this.layout.addActor(titleBar);

        // make the content
        e bangdi = ResourceManager.createSpriteActor("images/ui/active/roseRank/tupian.png");
        this.layout.addAligned(bangdi, 2, 0, -35);

        titleBar.getContentGroup().O1();

        // The badge is given updateRoseText, which fills its label from the shared
        // RoseActivityManager. That is why the function can be static.
        FrameData roseText = CoinBadgeFactory.createCallbackBadge(PassLevelDialog::updateRoseText);
        titleBar.P1(roseText);
        LayoutUtils.alignTo(roseText, bangdi, 1, 4);

        StyledLabel bottom = TextLabelBuilder.createLabel(S.passLevelRose + "!", 21, TextLabelBuilder.COLOR_CREAM);
        this.layout.addAligned(bottom, 4, 0, 80);

        RepeatButton continueBtn = new PositionedNode(IconFactory.createMarker(280, 80), TextLabelBuilder.createPlainLabel(S._continue, 170, 45));
        layout.addWithOffset(continueBtn, 4, 1, 0, 12);

        // The continue button reuses the close button's listener, so any change to closing applies
        // to both buttons.
        continueBtn.setListener(titleBar.getCloseButton().getListener());
    }

    private static void updateRoseText(StyledLabel label) {
        RoseActivityManager data = RoseActivityManager.getInstance();
        label.setText(Temp.formatTime(data.getRemainingTime()));
    }

}
