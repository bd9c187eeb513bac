/*
 * The base of a chain of quit confirmations that share one list and one final callback. Quit hides
 * the current dialog and takes the next one from the front of the list. It passes that dialog the
 * same callback and the same list and shows it. When the list is empty, the callback runs instead.
 * Cancel reuses the box's close click.
 */
package com.badlogic.gdx.dialog.game;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.UIU;

import java.util.ArrayList;

public class DialogReturnExtend extends BaseDialog {
    /**
     * Consumed from the front and shared by every dialog in the chain. It must be non-null before
     * confirm() runs.
     */
    ArrayList<DialogReturnExtend> dialogReturnExtends;
    CallBackObj<Actor> confirmCall;

    /**
     * Returns null on an empty list instead of throwing; confirm() treats null as the end of the
     * chain.
     */
    private DialogReturnExtend removeFirstExtendDialog(){
        if (dialogReturnExtends.isEmpty())
            return null;
        return dialogReturnExtends.remove(0);
    }

    protected void addBtnYesNo(DialogBox dialogBox) {
        Btn btnYes = UIU.btnGreen(220,S.quit);//quit
        dialogBox.addActor(btnYes);
        Btn btnNo = UIU.btnBlue(220,S.cancel);
        dialogBox.addActor(btnNo);

        LayoutU.layoutH(dialogBox.getWidth()-60,dialogBox.getWidth()/2,10,btnYes,btnNo);

        btnYes.setClick(actor->confirm());
        btnNo.setClick(dialogBox.getBtnClose().getClickCall());
    }

    //调用下一层或者结束并返回
    protected void confirm(){
        backCall(true);
        DialogReturnExtend dialogReturnExtend = removeFirstExtendDialog();
        // With extra dialogs A and B: quit on the first shows A with [B] left, quit on A shows B
        // with [] left, and quit on B calls confirmCall with B as the actor argument.
        if(dialogReturnExtend ==null) {
            confirmCall.call(this);
        }else {
            dialogReturnExtend.setConfirmCall(confirmCall);
            dialogReturnExtend.setDialogReturnExtends(dialogReturnExtends);
            dialogReturnExtend.showUp();
        }
    }

    public void setConfirmCall(CallBackObj<Actor> confirmCall) {
        this.confirmCall = confirmCall;
    }

    public void setDialogReturnExtends(ArrayList<DialogReturnExtend> dialogReturnExtends) {
        this.dialogReturnExtends = dialogReturnExtends;
    }
}
