/*
 * Shows a 455x320 rating prompt with a star image, a question label and two image buttons in a
 * 335x80 row at the bottom. Both buttons close the dialog through backCall(true), and the right
 * one calls MainGame.rate first. The box is recentred on every layout flush, and the dialog is
 * removed when hidden.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;

import org.cnoom.gdx.util.GroupUtil;

public class DialogRateUs extends BaseDialog {

    DialogBox dialogBox;

    public DialogRateUs() {
        this.isRemoveWhenHide = true;

        dialogBox = new DialogBox(455, 320, S.comment, this);

        uiRoot.addActor(dialogBox);

        // 五星
        Image i_star = RM.image("images/ui/rate/rate-star.png");
        // This overload takes only x and y offsets, and the question label below uses the same
        // form with (0, -55).
        GroupUtil.addActor(dialogBox, i_star, 0, 25);

        Label lbTitle = FontM.lbUI(S.doYouLikeOurGame, Color.WHITE);
        lbTitle.setFontScale(.6f);
        U.resizeLabel(lbTitle);

        GroupUtil.addActor(dialogBox, lbTitle, 0, -55);

        Group btnGroup = U.groupUntransform();
        btnGroup.setSize(335, 80);

        // 按钮区域
        GroupUtil.addActor(dialogBox, btnGroup, Align.bottom, Align.center, 0, 12);

        Image i_anniu1 = RM.image("images/ui/rate/rate-anniu1.png");
        i_anniu1.addListener(new BtnClickGray() {
            @Override
            public void clicked(Actor actor) {
                // The left button only closes the dialog.
                DialogRateUs.this.backCall(true);
            }
        });

        GroupUtil.addActor(btnGroup, i_anniu1, Align.left);

        Image i_anniu2 = RM.image("images/ui/rate/rate-anniu2.png");
        i_anniu2.addListener(new BtnClickGray() {
            @Override
            public void clicked(Actor actor) {
                // rate is called before backCall, so the rating request is made before the dialog
                // closes.
                MainGame.instance.rate();
                DialogRateUs.this.backCall(true);
            }
        });

        GroupUtil.addActor(btnGroup, i_anniu2, Align.right);
    }

    @Override
    public void childLayoutUpdateAndFlushDialog() {
        U.centerBy(dialogBox, this);
    }

}
