/*
 * The in-game pause dialog: music and sound toggles, a home button and a continue button. Continue
 * reuses the close button's click. Home shows DialogReturnConfirm when ConfirmService reports a
 * pending confirmation and otherwise leaves at once through backHome. Once the dialog has finished
 * hiding, the game flow is resumed with backPaused(true).
 */
package com.badlogic.gdx.dialog.game;

import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.UIDialogBox;
import com.badlogic.gdx.dialog.btns.BtnMusic;
import com.badlogic.gdx.dialog.btns.BtnSound;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class DialogPause extends BaseDialog {
    UIDialogBox dialogBox;
    BtnMusic btnMusic;
    BtnSound btnSound;
    Btn btnHome;
    BtnLabel btnContinue;

    {
        // Instance initializer; it runs before the constructor body.
        isBlockBackKey = true;
    }

    public DialogPause() {
        dialogBox = new UIDialogBox(460, 320, S.pause, this);
        uiRoot.addActor(dialogBox);

        dialogBox.addActor(btnMusic = new BtnMusic());
        dialogBox.addActor(btnSound = new BtnSound());
        dialogBox.addActor(btnHome = new Btn(RM.image("images/ui/c/set-home.png")));
        btnHome.setClick(btnHomeClicked);

        dialogBox.addActor(btnContinue = UIU.btnGreen(S._continue));
        btnContinue.setPosition(dialogBox.getWidth() / 2, 75, Align.center);
        // Continue gets the same callback object as the close button, so both act the same way.
        btnContinue.setClick(dialogBox.getBtnClose().getClickCall());

        UU.LayoutH(380, dialogBox.getWidth() / 2, 190, btnMusic, btnSound, btnHome);
    }

    /**
     * Leaving runs in this order: leave event, stop all sounds, record main levels through
     * recordWinEndLevel, then ActivesM.stepGameLose. After that a full-screen ad is shown.
     * Quitting the game layer and firing DEFEAT_LEVEL happen only inside the ad callback, whatever
     * its success flag.
     */
    public void backHome() {
        GameM.event().eventGameLeave();

        SM.stopAll();

        if (GameM.gameData().levelConfig.isMainLevel()) {
            GameM.recordWinEndLevel(GameM.gameData().levelConfig.levelId, true);
        }
        ActivesM.stepGameLose(GameM.gameData(), true);
        ADU.showFullScreenAD(true, "GPause_returnM", (success)->{
            GameM.quitLayerGame();
            EventService.eventInvoke(EventService.DEFEAT_LEVEL);
        });
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor passes it to setClick, even though it is declared below.
     */
    private CallBackObj<Actor> btnHomeClicked = a -> {
        if (DialogReturnConfirm.isNeedShowReturnConfirm()) {
            // backHome is handed to the confirm chain as its final callback, so leaving happens
            // only after every confirm step says yes.
            new DialogReturnConfirm(a1 -> backHome()).showUp();
        } else {
            backHome();
        }
    };


    @Override
    protected void childHideDoneNoSuper() {
        GameM.flow().backPaused(true);
    }

    @Override
    public void childLayoutUpdateAndFlushDialog() {
        U.centerBy(dialogBox, this);
    }

    @Override
    protected void childShowDoneNoSuper() {

    }
}
