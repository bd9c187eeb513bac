/*
 * The first step of the chain of dialogs shown before leaving a game. It shows a tip,
 * ConfirmService's confirm table and quit/cancel buttons. The list of follow-up dialogs also comes
 * from ConfirmService, so confirming can walk through them before confirmCall finally runs. The
 * dialog is removed when it hides.
 */
package com.badlogic.gdx.dialog.game;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.services.game.ConfirmService;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;

import org.cnoom.gdx.util.GroupUtil;

public class DialogReturnConfirm extends DialogReturnExtend {
    DialogBox dialogBox;
    public DialogReturnConfirm(CallBackObj<Actor> confirmCall) {
        // Both values must be set before the user can press quit, because confirm() reads them.
        setConfirmCall(confirmCall);
        setDialogReturnExtends(ConfirmService.getInstance().getDialogExtends());
        isRemoveWhenHide = true;

        dialogBox = new DialogBox(540,350,S._return,this);
        GroupUtil.addActor(uiRoot,dialogBox);

        // The close cross is hidden, but its click callback is still used by the cancel button
        // that addBtnYesNo wires up.
        dialogBox.getBtnClose().setVisible(false);
        initDialog();
    }

    private void initDialog(){
        float centerX = dialogBox.getWidth() / 2;

        FixLabel lbTip = UIU.lbHelpText(S.youWillLose);
        lbTip.resetSizeFill(200,30);
        dialogBox.addActor(lbTip);
        lbTip.setPosition(centerX,dialogBox.getHeight()-80,Align.center);

        Actor confimTable = ConfirmService.getInstance().getConfimTable();
        dialogBox.addActor(confimTable);
        confimTable.setPosition(centerX,163,Align.center);

        addBtnYesNo(dialogBox);
    }

    /**
     * DialogPause uses this to choose between showing this dialog and leaving directly.
     */
    public static boolean isNeedShowReturnConfirm(){
        return ConfirmService.getInstance().hasConfirm();
    }
}
