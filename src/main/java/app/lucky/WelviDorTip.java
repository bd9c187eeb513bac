/*
 * Shows a touchable tip with a count label that is refreshed every frame from the activity
 * manager's count text. A tap shows a guide-hint sprite next to the tip in the tip's parent and
 * restarts its animation.
 */
package app.lucky;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.listen.ClickListener;
import app.widget.TextLabelBuilder;
import game.action.Actions;
import game.stage.Action;
import game.stage.Actor;
import game.stage.GameStage;
import game.util.SceneUtil;
import welvidor.WelviDorActivity;
import math.Vector2;
import ui.base.Button;
import ui.widgets.StyledLabel;

public class WelviDorTip extends GameStage {

    StyledLabel countLabel;
    Button guideHint;

    public WelviDorTip() {
        setTouchable(true);

        Temp.addImage(this, "images/ui/active/welviDor/zp-daojudi.png");

        // "999" is only an initial value; the next line replaces it with the real count.
        countLabel = TextLabelBuilder.createOutlinedLabel("999", 70, 36, Color2.WHITE, 1, Temp.colorFromHex("#5b1f00"));
        countLabel.setText(WelviDorActivity.getInstance().getManager().getCountText());
        addActor(countLabel);
        countLabel.setPosition(getWidth()-15, getHeight()/2+4, 16);

        // Returning false keeps the action attached, so the label is updated on every frame.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                countLabel.setText(WelviDorActivity.getInstance().getManager().getCountText());
                return false;
            }
        });

        guideHint = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-yindaodianji.png");
        guideHint.setVisible(false);
        SceneUtil.disableTouch(guideHint);

        Temp.addClickListener(this, new ClickListener() {
            @Override
            public void onClick(Actor actor) {
                // The hint is added to the tip's parent on the first tap only, so the tip must
                // already have a parent by then.
                if (guideHint.getParent() == null) {
                    // 初始化引导点击位置
                    getParent().addActor(guideHint);
                    guideHint.setPosition(getX()+50, getY()-10, 20);
                }
                guideHint.setVisible(true);
                guideHint.restart();
                // The hint restarts, then runs pingPong(false) after a 2s delay.
                guideHint.addAction(Actions.delay(2f, Actions.pingPong(false)));
            }
        });
    }

    // 提示位置
    public Vector2 createHintAction() {
        // Returns the point 20 in from the left and 10 above the vertical centre, passed through
        // Temp.getPosition.
        return Temp.getPosition(this, 20, getHeight()/2+10);
    }

}
