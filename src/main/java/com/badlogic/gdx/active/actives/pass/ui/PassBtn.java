/*
 * Main-screen entry button for the pass. A click opens a new PassDialog. A looping action with a
 * 0.5 interval keeps the button visible only while the pass activity is ongoing, and refreshes its
 * dot from whether rewards can be claimed and its label with the remaining time.
 */
package com.badlogic.gdx.active.actives.pass.ui;

import com.badlogic.gdx.active.actives.pass.services.PassActiveService;
import com.badlogic.gdx.active.actives.pass.services.PassDataService;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.utils.UU;

public class PassBtn extends BaseMainBtn {
    public PassBtn() {
        super(false);
        addIcon(RM.image("images/ui/main/mainBtn/tongxingzheng.png"));
        addLabelFloor();
        setClick(actor1 -> new PassDialog().showUp());
        addDot();
        addAction(new TimeLoopAction(0.5f) {
            @Override
            public void loopCall() {
                // When the activity has ended, the dot and label keep their last values and only
                // visibility changes.
                boolean activeOngoing = PassActiveService.getInstance().isActiveOngoing();
                if (activeOngoing) {
                    dot.setVisible(PassDataService.getInstance().containClaim());
                    lb.setText(UU.timeDMS(PassActiveService.getInstance().getRemainLongTime()));
                }
                if (activeOngoing == isVisible()) return;//无变化不动作
                setVisible(activeOngoing);
            }
        });
    }
}
