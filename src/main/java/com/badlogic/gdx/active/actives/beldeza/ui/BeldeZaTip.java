/*
 * A dialog explaining the BeldeZa activity. It builds a 710 by 515 box with the rank title, a top
 * image, a live countdown under that image, tip text and a continue button that acts like the
 * close button. Once the show animation finishes, it calls the service's tip method.
 */
package com.badlogic.gdx.active.actives.beldeza.ui;

import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaService;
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
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class BeldeZaTip extends BaseDialog {

	GroupUtil groupUtil = new GroupUtil(uiRoot);
	DialogBox dialogBox;

	public BeldeZaTip() {
		float dialogW = 710, dialogH = 515;
		dialogBox = new DialogBox(dialogW, dialogH, S.winRankTitle, this);
		groupUtil.addActor(dialogBox);
		// From here on, groupUtil places actors relative to the dialog box instead of uiRoot.
		groupUtil.setGroup(dialogBox);

		Image top = RM.image("images/ui/active/beldeZa/lsrank-start.png");
		groupUtil.addActor(top, Align.top, 0, -35);

		// The title group is raised so the top image added just before does not cover it.
		dialogBox.getTitleG().toFront();

		// The callback reads the remaining time from the service each time it runs, so the text
		// keeps counting down.
		ImageLabel countDown = ImageLabelCommonFactory.countDown(la -> {
			la.setText(UU.timeDMS(BeldeZaService.getInstance().getRemainLongTime()));
		});
		dialogBox.addActor(countDown);
		ActorUtil.align(countDown, top, Align.center, Align.bottom);
		FixLabel tipTxt = LabelFactory.noBorder(S.winRankTipInfo, 21, LabelFactory.LIGHT_BROWN);
		groupUtil.addActor(tipTxt, Align.bottom, 0, 80);

		Btn btn = new BtnLabel(CommonImageFactory.btnGreen(280, 80), LabelFactory.greenBtnFixLabel(S._continue, 170, 45));
		groupUtil.addActor(btn, Align.bottom, Align.center, 0, 12);
		// Continue reuses the close button's click call, so both buttons close the dialog the same
		// way.
		btn.setClick(dialogBox.getBtnClose().getClickCall());
	}

	@Override
	protected void showDone() {
		super.showDone();
		// tip is called after super.showDone, so it runs only once the dialog is fully shown.
		BeldeZaService.getInstance().tip();
	}

}
