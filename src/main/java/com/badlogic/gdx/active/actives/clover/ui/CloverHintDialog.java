package com.badlogic.gdx.active.actives.clover.ui;

import com.badlogic.gdx.constants.S;

import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.utils.UU;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.active.actives.clover.services.CloverActiveService;
import com.badlogic.gdx.factory.CommonImageFactory;
import org.cnoom.gdx.util.GroupUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.utils.Align;
import org.cnoom.gdx.util.ActorUtil;

/**
 * Intro dialog returned by PopCloverHint when the event starts. It shows an image, a timer badge
 * anchored to the image, a hint, and a continue button that closes it.
 */
public class CloverHintDialog extends BaseDialog {
    DialogBox dialog;

    public CloverHintDialog() {
        dialog = new DialogBox(710, 520, S.cloverTitle, this);
        GroupUtil.addActor(uiRoot, dialog);
        Image image = RM.image("images/ui/active/Clover/tupian.png");
        GroupUtil.addActor(dialog, image, Align.top, 0, -20);
        // The title is raised after the image is placed and before the badge, hint and
        // button are positioned against it.
        dialog.getTitleG().toFront();
        ImageLabel timer = ImageLabelCommonFactory.countDown(CloverHintDialog::updateHint);
        dialog.addActor(timer);
        ActorUtil.align(timer, image, Align.center, Align.bottom);
        FixLabel label = LabelFactory.noBorder(S.cloverHint, 21, UU.color(255, 237, 201));
        dialog.addActor(label);
        ActorUtil.align(label, image, Align.top, Align.bottom, 0, -40);
        Btn claim = new BtnLabel(CommonImageFactory.btnGreen(280, 80), LabelFactory.greenBtnFixLabel(S._continue, 170, 45));
        GroupUtil.addActor(dialog, claim, Align.bottom, Align.center, 0, 12);
        claim.setClick(this::onContinue);
    }

    private static void updateHint(FixLabel label) {
        // Formats the remaining time with no end-text fallback.
        label.setText(UU.timeDMS(CloverActiveService.getInstance().getRemainLongTime()));
    }

    private void onContinue(Actor actor) {
        hide();
    }
}
