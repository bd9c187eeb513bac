/*
 * Intro dialog for the lava event: a framed box with a hint picture, a countdown of the remaining
 * event time centered on the picture's bottom edge, help text and a continue button. Continue
 * hands this dialog's pending callbacks over to a new LavaDialog, closes itself and opens the map,
 * so the callbacks fire when the map closes instead.
 */
package com.badlogic.gdx.active.actives.lava.ui;

import com.badlogic.gdx.active.actives.lava.LavaService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class LavaStartHintDialog extends BaseDialog {

    DialogBox dialogBox;

    public LavaStartHintDialog() {
        dialogBox = new DialogBox(710, 520, S.pondQuest, this);
        GroupUtil.addActor(uiRoot, dialogBox);

        GroupUtil util = new GroupUtil(dialogBox);

        Image k = RM.image("images/ui/active/lava/lx-kaishitishi.png");
        util.addActor(k, Align.top, 0, -40);
        // The hint image is added after the box's title, so the title group is raised to draw over
        // it.
        dialogBox.getTitleG().toFront();
        ImageLabel imageLabel = ImageLabelCommonFactory.countDown(timeLabel ->
                timeLabel.setText(UU.timeDMS(LavaService.getInstance().getRemainLongTime())));
        util.addActor(imageLabel);
        ActorUtil.align(imageLabel,k,Align.center,Align.bottom);

        Actor label = LabelFactory.noBorderAuto(S.pondQuestHelp, 500, 35, LabelFactory.LIGHT_BROWN);
        util.addActor(label, Align.bottom, 0, 70);

        Btn btn = new BtnLabel(CommonImageFactory.btnGreen(280, 80)
                , LabelFactory.greenBtnFixLabel(S._continue, 160, 45));
        btn.setClick(actor -> {
            BaseDialog lavaDialog= new LavaDialog();
            // Callbacks are moved before backCall, and the list is cleared so closing this dialog
            // does not run them; they fire only when the map dialog closes.
            lavaDialog.getDialogCalls().addAll(getDialogCalls());
            getDialogCalls().clear();
            backCall(true);
            lavaDialog.showUp();
        });
        util.addActor(btn, Align.bottom, Align.center, 0, 12);
    }

}
