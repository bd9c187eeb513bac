/*
 * Shows a 650x300 update notice with wrapped text and a green button that asks MainGame to open
 * the store page for a fixed package id. When ADU.isNewVersionUpdateFix is set, the close button
 * is hidden and the back key is blocked, leaving the store button as the only control. The box is
 * recentred on each layout flush, and the dialog is removed when hidden.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;

public class DialogNewVersionHint extends BaseDialog {

    UIDialogBox dialogBox;

    public DialogNewVersionHint() {
        this.isRemoveWhenHide = true;
        dialogBox = new UIDialogBox(650, 300, S.update, this);

        uiRoot.addActor(dialogBox);

        if (ADU.isNewVersionUpdateFix) {
            dialogBox.btnClose.setVisible(false);
            isBlockBackKey = true;
        }

        FixLabel label = FontM.lbUI(S.appUpdateInfo, Color.WHITE);
        label.setFontScale(0.6f);
        // A 560 px wrap width keeps the text inside the 650 px box before U.centerBy centres it.
        label.setWidth(560);
        label.setWrap(true);
        dialogBox.addActor(label);
        U.centerBy(label, dialogBox);

        BtnLabel btn_update = UIU.btnGreen(S.openStore);
        dialogBox.addActor(btn_update);
        // The x value is half the box width, and with Align.center this centres the button
        // horizontally; its centre sits 10 px above the box's bottom edge.
        btn_update.setPosition(dialogBox.getWidth() / 2, 10, Align.center);
        btn_update.setClick(new CallBackObj<Actor>() {
            @Override
            public void call(Actor obj) {
                MainGame.instance.openStore("com.example.marble.blast.lite");
            }
        });

    }

    @Override
    public void childLayoutUpdateAndFlushDialog() {
        U.centerBy(dialogBox, this);
    }
}
