/*
 * An intro dialog for the pond quest, built as a titled 710 by 520 panel with a hint image, a
 * countdown badge, help text and a continue button. The badge refreshes its text through
 * updateQuestLabel, which reads the remaining time from the LavaPanel singleton on each call.
 * Continue replaces this dialog with a new LavaDialog and hands its listeners over to it.
 */
package ui.lava;

import com.badlogic.gdx.constants.S;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.ui2.PositionedNode;
import app.ui2.TimerBadge;
import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;
import lava.LavaPanel;
import layout.AlignUtil;
import layout.LayoutHelper;
import scene.Actor;
import sprites.Button;
import ui.widgets.ClickButton;
import ui.widgets.StyledLabel;

public class LavaStartDialog extends BaseDialog {
    TitledDialog dialog;
    public LavaStartDialog() {
        dialog=new TitledDialog(710,520,S.pondQuest,this);
        LayoutHelper.addCentered(content3,dialog);
        LayoutHelper helper=new LayoutHelper(dialog);
        Button quest = ResourceManager.createSpriteActor("images/ui/active/lava/lx-kaishitishi.png");
        helper.place(quest,2,0,-40);
        dialog.getContentGroup().clearChildren();
        final TimerBadge timeLabelComp = CoinBadgeFactory.createCallbackBadge(LavaStartDialog::updateQuestLabel);
        helper.add(timeLabelComp);
        // The badge is aligned against the hint image, so the image has to be placed first.
        AlignUtil.alignTo(timeLabelComp,quest,1,4);
        Actor questHelp = TextLabelBuilder.createBitmapLabel(S.pondQuestHelp, 500, 35, TextLabelBuilder.COLOR_CREAM);
        helper.place(questHelp,4,0,70);
        ClickButton next = new PositionedNode(IconFactory.createMarker( 280, 80), TextLabelBuilder.createPlainLabel(S._continue, 160, 45));
        next.setClickCallback(this::onContinueClicked);
        helper.placeAligned(next,4, 1,0 ,12);
    }

    /**
     * 统一更新剩余时间文本
     */
    private static void updateQuestLabel(StyledLabel label) {
        // Looks up the singleton on every call instead of holding a reference, so each refresh
        // reads current state.
        LavaPanel panel=LavaPanel.getInstance();
        label.setText(Temp.formatTime(panel.getRemainingTime()));
    }
    private void onContinueClicked(Actor r) {
        LavaDialog res=new LavaDialog();
        // Listeners registered on this dialog move to the board, and the list here is cleared
        // before tryHide so the moved listeners stay attached only to the new dialog.
        res.getListeners().addAll(getListeners());
        getListeners().clear();
        tryHide(true);
        res.showAndAdd();
    }
}
