/*
 * Builds the dialog shown after a level is passed: a fixed frame holding an image, a countdown
 * badge, a hint and a continue button. One layout helper places the frame in uiRoot and is then
 * pointed at the frame, so every later placement through it is relative to the frame. The
 * countdown label is refreshed through updateCountdown from the service's end time and the current
 * time.
 */
package com.badlogic.gdx.active.actives.goldenjar.ui;

import com.badlogic.gdx.constants.S;

import com.badlogic.gdx.utils.UU;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarActiveService;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ImageLabel;
import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.utils.Align;

/**
 * 过关后弹出的金罐弹窗
 */
public class GoldenJarDialog extends BaseDialog {
    GroupUtil layout = new GroupUtil(uiRoot);
    DialogBox background;

    GoldenJarDialog() {
        // Fixed 700×505 frame titled with S.goldJar.
        background = new DialogBox(700, 505, S.goldJar, this);
        background.getBtnClose().moveBy(5, 5);
        layout.addActor(background);
        // From here on layout adds to the frame instead of uiRoot; the frame must already be
        // added, or the image, hint and button would be placed in the wrong parent.
        layout.setGroup(background);

        Image image = RM.image("images/ui/active/drariMex/zadan-tupian.png");
        layout.addActor(image, Align.top, 0, -35);
        // Raised after the image is added so the image, placed near the top, does not cover the
        // title.
        background.getTitleG().toFront();

        // 倒计时
        ImageLabel countdown = ImageLabelCommonFactory.countDown(GoldenJarDialog::updateCountdown);
        // Added directly rather than through layout because its position comes from aligning
        // against the image, not the frame.
        background.addActor(countdown);
        ActorUtil.align(countdown, image, Align.center, Align.bottom);

        // 过关提示
        FixLabel hint = LabelFactory.noBorder(S.passLevelJar + "!", 21, LabelFactory.LIGHT_BROWN);
        layout.addActor(hint, Align.bottom, 0, 70);

        // 继续按钮
        Btn continueButton = new BtnLabel(CommonImageFactory.btnGreen(280, 80),
                LabelFactory.greenBtnFixLabel(S._continue, 170, 45));
        layout.addActor(continueButton, Align.bottom, Align.center, 0, 12);
        // Continue reuses the close button's listener, so both buttons close the dialog the same
        // way.
        continueButton.setClick(background.getBtnClose().getClickCall());
    }

    private static void updateCountdown(FixLabel label) {
        // Unlike the panel header, this does not check for time past the end before formatting.
        label.setText(UU.timeDMS(GoldenJarActiveService.getInstance().getEndTime() - UU.timeNow()));
    }

}
