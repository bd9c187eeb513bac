/*
 * Main-screen button that opens the challenge layer. The constructor builds a spinning icon and a
 * floor label, then installs a click handler. A click shows a tip formatted with 100 and stops
 * there unless ChallengeM.isCouldEnterChallenge() is true. Otherwise enterChallenge blocks the top
 * layer and drops a stage capture into it, pivoted on this button's centre. A later action
 * unblocks the layer, clears to LayerChallenge and hands it the capture plus an offset for its
 * enter effect.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.module.challenge.ChallengeM;
import com.badlogic.gdx.module.challenge.LayerChallenge;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.extendcls.actors.StageCapturePic;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.UU;

public class BtnChallenge extends BaseMainBtn {
    Image icon;

    public BtnChallenge() {
        super(false);

        Actor image = RM.image("images/ui/main/mainBtn/kunnan.png");
        addIcon(image);

        // Spins the icon one full turn clockwise every 2 seconds, repeating for as long as the
        // action stays attached.
        image.addAction(Actions.forever(Actions.rotateBy(-360, 2)));

        addLabelFloor();
        lb.setText(S.challenge);

        UU.distouchChilds(this);

        setClick(actor -> {
            if (ChallengeM.isCouldEnterChallenge() == false) {
                UU.tips(StringUtil.format(S.needPassLevel_$s, 100));
                return;
            }

            enterChallenge();
        });
    }

    protected void enterChallenge() {
        BaseLayer layer = LayerM.getLastLayer();
        layer.setBlocking(true);

        StageCapturePic capture = new StageCapturePic();
        // UU.tmpPos is a shared scratch vector, so its value is copied into end and the capture
        // origin before anything else can reuse it.
        Vector2 start = UU.tmpPos;
        start.set(getWidth() / 2, getHeight() / 2);
        localToStageCoordinates(start);
        // end is the offset from this button's stage centre to the stage centre; with a 1280x720
        // stage and the button centred at (200,100) it is (440,260).
        Vector2 end = new Vector2(UU.stage().getWidth() / 2 - start.x, UU.stage().getHeight() / 2 - start.y);
        capture.setOrigin(start.x, start.y);
        layer.addActor(capture);

        // The transition runs from an action on this button rather than inline, after the capture
        // is already in the layer; blocking is released before the layers are cleared.
        addAction(new CallAction() {
            @Override
            public void call() {
                layer.setBlocking(false);
                LayerChallenge layerChallenge = LayerM.clearAndTransLayerTo(LayerChallenge.class);
                layerChallenge.showEnterEffect(capture,end);
            }

        });

        SM.se("sound/se/kn-rukoudianji.mp3");
    }
}
