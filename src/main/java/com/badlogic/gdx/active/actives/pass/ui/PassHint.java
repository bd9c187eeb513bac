/*
 * Builds a fixed-size dialog introducing the golden pass. It stacks a banner image near the top, a
 * countdown of the pass's remaining time under that image, a description near the bottom and a
 * green continue button that closes the dialog through backCall(true). All layout happens once in
 * the constructor, and the layout-refresh hook is left empty.
 */
package com.badlogic.gdx.active.actives.pass.ui;

import com.badlogic.gdx.active.actives.pass.services.PassActiveService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class PassHint extends BaseDialog {
    DialogBox dialogBox;

    public PassHint() {
        dialogBox = new DialogBox(710, 520, S.goldenPass, this);
        GroupUtil.addActor(uiRoot, dialogBox);
        GroupUtil gu = new GroupUtil(dialogBox);
        Image open = RM.image("images/ui/active/pass/kaishi-tupian.png");
        gu.addActor(open, Align.top, 0f, -40f);
        // The title group is raised after the banner image is added, so the image, which sits 40
        // units below the box's top, cannot draw over the title.
        dialogBox.getTitleG().toFront();

        // The countdown's text comes from this callback, which formats the remaining time reported
        // by the pass service at the moment it runs.
        ImageLabel time = ImageLabelCommonFactory.countDown(label -> label.setText(UU.timeDMS(PassActiveService.getInstance().getRemainLongTime())));
        gu.addActor(time);
        ActorUtil.align(time, open, Align.center, Align.bottom);

        FixLabel desc = LabelFactory.noBorderAuto(S.collectMedals, 500, 35, LabelFactory.LIGHT_BROWN);
        gu.addActor(desc, Align.bottom, 0f, 70f);

        BtnLabel confirmBtn = new BtnLabel(CommonImageFactory.btnGreen(280, 80), LabelFactory.greenBtnFixLabel(S._continue, 160, 45));
        confirmBtn.setClick(actor -> backCall(true));
        gu.addActor(confirmBtn, Align.bottom, Align.center, 0f, 12f);

    }

    @Override
    protected void childLayoutUpdateAndFlushDialog() {
    }
}
