/*
 * A level-failed dialog built on DialogStart, with two constructors that lay it out differently.
 * The no-argument one throws away the inherited box and builds its own smaller box with three grey
 * stars and a retry button; its close button quits the game layer. The GameFlowHelper constructor
 * keeps DialogStart's layout and restyles it through adjustUI. In both, play or retry goes to
 * btnPlayClicked, a once-on-hide callback asks the flow helper for stepTryShowLevelType, and
 * showing finishes with playDrop.
 */
package com.badlogic.gdx.dialog.game;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.game.helpers.gamehelpers.GameFlowHelper;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class DialogLose extends DialogStart {
    /**
     * All three stars start stacked at the same top-centre spot; the outer two are then moved
     * apart and tilted.
     */
    Image[] starOffs = new Image[3];

    BtnLabel btnRetry ;
    public DialogLose() {
        // The box from DialogStart is removed and the dialogBox field is reassigned, so inherited
        // code that works on dialogBox uses this 450x350 box.
        dialogBox.remove();
        isCouldTouchBackClose = false;
        DialogBox box =dialogBox= new DialogBox(450,350,S.level+" "+GameM.gameData().levelConfig.levelId,this);
        uiRoot.addActor(box);

        for (int i = 0; i < starOffs.length; i++) {
            Image starOff = RM.image("images/ui/c/ty-xingxing2.png");
            UU.resizeByHeight(starOff,124);
            starOff.setOrigin(Align.center);
            box.addActor(starOff);
            starOff.setPosition(box.getWidth()/2,280,Align.top);
            starOffs[i] = starOff;
        }

        // Star 0 shifts 120 left and 20 down with a 15 degree tilt, and star 2 mirrors it. In a
        // 450-wide box the star centres land at x = 105, 225 and 345, with the middle star
        // highest.
        starOffs[0].moveBy( -120,  -20);
        starOffs[0].setRotation(15);
        starOffs[2].moveBy( 120,  -20);
        starOffs[2].setRotation(-15);

        btnRetry = UIU.btnGreen(S.retry);
        box.addActor(btnRetry);
        // The retry button is centred on a point 10px above the box's bottom edge.
        btnRetry.setPosition(box.getWidth() / 2, 10, Align.center);
        btnRetry.setClick(a->{
            btnPlayClicked();
        });

        // Runs once, after the dialog has finished hiding.
        addDialogCall(new DialogCall(DialogCall.CallType.CallOnce_HideDone) {
            @Override
            public void call(BaseDialog dialog) {
                GameM.layerGame().helperFlow()
                        . stepTryShowLevelType();
            }
        });
        box.getBtnClose().setClick(a->{
            GameM.quitLayerGame();
        });
    }
    /**
     * Makes room for a table with an icon and the level number 70px below the top. It does this by
     * moving the inherited lineTable and help down 20px and the egg and its background down 35px.
     * The title becomes S.Failed and the play button text becomes S.retry.
     */
    private void adjustUI(){
        {//add Suixin
            Table table = new Table();
            Actor icon = RM.image("images/ui/game/start/suixin.png");
            table.add(icon).size(icon.getWidth(), icon.getHeight()).padRight(5);
            table.add(FontM.lbUIBold(S.level+" "+GameM.levelConfig().levelId, UU.color(255, 245, 207), 106,30));
            GroupUtil.addActor(dialogBox,table, Align.top, 0, -70);
        }
        {
            lineTable.moveBy(0,-20);
            help.moveBy(0,-20);
            eggBackground.moveBy(0,-35);
            egg.moveBy(0,-35);
        }

        btnPlay.getLbTxt().setText(S.retry);
        dialogBox.getLbTitle().setText(S.Failed);
        dialogBox.getLbTitle().resetSizeFill(115,32);
        ActorUtil.align(dialogBox.getLbTitle(),Align.center);
        // Re-adding the close button moves it to the end of dialogBox's children, so it draws
        // above the table added here.
        dialogBox.addActor(dialogBox.getBtnClose());

        addDialogCall(new DialogCall(DialogCall.CallType.CallOnce_HideDone) {
            @Override
            public void call(BaseDialog dialog) {
                GameM.layerGame().helperFlow()
                        . stepTryShowLevelType();
            }
        });
    }

    @Override
    public void childLayoutUpdateAndFlushDialog() {
        U.centerBy(dialogBox,this);
    }

    @Override
    protected void childShowDoneNoSuper() {
        playDrop();
    }
    public DialogLose(GameFlowHelper flowHelper) {
        super(600 + 10);

        isCouldTouchBackClose = false;
        adjustUI();
        // Unlike the other constructor, closing here also calls LayerMain's checkDailyByLose after
        // leaving the game layer.
        dialogBox.getBtnClose().setClick(a->{
            GameM.quitLayerGame();
            LayerMain.I().checkDailyByLose();
        });

        btnPlay.setClick((Actor a) -> {
            btnPlayClicked();
        });
    }
}
