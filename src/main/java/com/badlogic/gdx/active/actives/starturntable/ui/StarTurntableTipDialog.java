/*
 * Intro dialog for the star wheel event. It shows a titled 700x505 box with a picture, a countdown
 * to the event end below the picture, a hint line and a continue button. The continue button
 * closes the dialog through the same callback as the close button.
 */
package com.badlogic.gdx.active.actives.starturntable.ui;

import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableActiveService;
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

public class StarTurntableTipDialog extends BaseDialog {
	GroupUtil groupUtil = new GroupUtil(uiRoot);
	DialogBox dialogBox;

	StarTurntableTipDialog() {
		dialogBox = new DialogBox(700, 505, S.starSpin, this);
		dialogBox.getBtnClose().moveBy(5, 5);
		groupUtil.addActor(dialogBox);
		// From here on, groupUtil places actors inside dialogBox rather than uiRoot.
		groupUtil.setGroup(dialogBox);
		Image image = RM.image("images/ui/active/starTurntable/tishi-tupian.png");
		groupUtil.addActor(image, Align.top, 0, -35);
		// The picture was added after the title group, so the title is raised to draw over it.
		dialogBox.getTitleG().toFront();
		// The callback rebuilds the text from the end time minus now, so it keeps counting down
		// while the dialog is open.
		ImageLabel timeLb = ImageLabelCommonFactory.countDown(label ->
				label.setText(UU.timeDMS(StarTurntableActiveService.getInstance().getEndTime() - UU.timeNow())));
		dialogBox.addActor(timeLb);
		ActorUtil.align(timeLb,image,Align.center,Align.bottom);
		FixLabel fixLabel = LabelFactory.noBorder(S.passLevelStar+"!", 21, LabelFactory.LIGHT_BROWN);
		groupUtil.addActor(fixLabel, Align.bottom, 0, 60);
		Btn btn = new BtnLabel(CommonImageFactory.btnGreen(280, 80)
				,LabelFactory.greenBtnFixLabel(S._continue,170,45));
		groupUtil.addActor(btn,Align.bottom,Align.center,0,12);
		// Reuses the close button's callback, so continuing and closing behave the same.
		btn.setClick(dialogBox.getBtnClose().getClickCall());
	}
}
