/*
 * Dialog shown after a level is passed: a 700x505 titled frame with an image, a countdown badge, a
 * hint and a continue button that closes the dialog the same way the close button does.
 */
package app.drarimex;

import com.badlogic.gdx.constants.S;

import app.ads2.GameUtil;
import app.core.ResourceManager;
import app.golden.ActiveManager;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.ui.button.Button;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;
import app.ui2.PositionedNode;
import app.ui2.SlotFrame;
import app.util.ActorUtil;
import app.util.Layout;
import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;

/**
 * 过关后弹出的金罐弹窗
 */
class RewardPanel extends BaseDialog {
    /**
     * The layout is bound to the inherited content3 group, and all anchoring below is relative to
     * it.
     */
    Layout layout = new Layout(content3);
    TitledDialog background;

    RewardPanel() {
        background = new TitledDialog(700, 505, S.goldJar, this);
        background.getCloseButton().setPosition(5, 5);
        layout.add(background);
        layout.attach(background);

        Button image = ResourceManager.createSpriteActor("images/ui/active/drariMex/zadan-tupian.png");
        layout.anchor(image, 2, 0, -35);
        background.getContentGroup().show();

        // 倒计时
        SlotFrame countdown = CoinBadgeFactory.createCallbackBadge(RewardPanel::updateCountdown);
        background.addActor(countdown);
        ActorUtil.attachTo(countdown, image, 1, 4);

        // 过关提示
        StyledLabel hint = TextLabelBuilder.createLabel(S.passLevelJar + "!", 21, TextLabelBuilder.COLOR_CREAM);
        layout.anchor(hint, 4, 0, 70);

        // 继续按钮
        RepeatButton continueButton = new PositionedNode(IconFactory.createMarker(280, 80),
                TextLabelBuilder.createPlainLabel(S._continue, 170, 45));
        layout.place(continueButton, 4, 1, 0, 12);
        // Sharing the close button's listener means both buttons close the dialog along the same
        // path.
        continueButton.setListener(background.getCloseButton().getListener());
    }

    private static void updateCountdown(StyledLabel label) {
        // Remaining time is the end time minus now in milliseconds, formatted by formatCountdown.
        label.setText(GameUtil.formatCountdown(ActiveManager.getInstance().getEndTime() - GameUtil.currentTime()));
    }

}
