package com.badlogic.gdx.active.actives.roserank.ui;

import com.badlogic.gdx.constants.S;

import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;

import com.badlogic.gdx.uibase.BaseDialog;

import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.LabelFactory;

import org.cnoom.gdx.util.GroupUtil;
import org.cnoom.gdx.util.ActorUtil;

import com.badlogic.gdx.dialog.DialogBox;

import com.badlogic.gdx.mgr.RM;

import com.badlogic.gdx.active.actives.roserank.service.RoseRankActiveService;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.utils.UU;

import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.utils.Align;

/**
 * Intro dialog with a countdown image and a hint to pass levels. It opens when the rose ranking
 * activity is opened, and from the rose button before the rank has popped.
 */
public class RoseActiveDialog extends BaseDialog {

    DialogBox titleBar;
    GroupUtil layout = new GroupUtil(this.uiRoot);

    public RoseActiveDialog() {
        super();

        titleBar = new DialogBox(710, 515, S.roseRanking, this);
        this.layout.addActor(titleBar);
        this.layout.setGroup(titleBar);

        // make the content
        Image bangdi = RM.image("images/ui/active/roseRank/tupian.png");
        this.layout.addActor(bangdi, Align.top, 0, -35);

        titleBar.getTitleG().toFront();

        // The badge calls updateRoseText to refresh its label. The method is static and reads only
        // the activity singleton.
        ImageLabel roseText = ImageLabelCommonFactory.countDown(RoseActiveDialog::updateRoseText);
        titleBar.addActor(roseText);
        // The countdown is aligned against the image just added.
        ActorUtil.align(roseText, bangdi, Align.center, Align.bottom);

        FixLabel bottom = LabelFactory.noBorder(S.passLevelRose + "!", 21, LabelFactory.LIGHT_BROWN);
        this.layout.addActor(bottom, Align.bottom, 0, 80);

        Btn continueBtn = new BtnLabel(CommonImageFactory.btnGreen(280, 80), LabelFactory.greenBtnFixLabel(S._continue, 170, 45));
        layout.addActor(continueBtn, Align.bottom, Align.center, 0, 12);

        // The continue button reuses the close button's listener, so both close the dialog the
        // same way.
        continueBtn.setClick(titleBar.getBtnClose().getClickCall());
    }

    private static void updateRoseText(FixLabel label) {
        RoseRankActiveService data = RoseRankActiveService.getInstance();
        // Unlike RoseRankDialog, this shows the formatted time even at zero and never switches to
        // the end text.
        label.setText(UU.timeDMS(data.getRemainingTime()));
    }

}
