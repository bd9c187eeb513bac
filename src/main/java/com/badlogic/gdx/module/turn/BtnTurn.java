/*
 * Main-screen button that opens the lucky-wheel dialog once level 11 is passed, and otherwise
 * shows a tip naming that level. A looping action re-reads TurnService on each tick. It shows the
 * dot only while today's spins remain and level 11 is passed, so the dot follows spins made inside
 * the dialog without the dialog notifying it.
 */
package com.badlogic.gdx.module.turn;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.UU;

public class BtnTurn extends BaseMainBtn {
    public BtnTurn() {
        super(true);
        Actor icon = RM.image("images/ui/main/mainBtn/zhuanpan.png");
        addIcon(icon);
        icon.moveBy(0,1);
        addDot();
        addAction(new TimeLoopAction(0.2f) {
            @Override
            public void loopCall() {
                int spinCount = TurnService.getInstance().getSpinCountToday();
                dot.setVisible(spinCount < TurnService.DAY_SPIN_COUNT && LevelM.isPassedLevel(11));
            }
        });
        setClick(actor -> {
            if (LevelM.isPassedLevel(11)) {
                new TurnDialog().showUp();
            } else {
                UU.tips(StringUtil.format(S.needPassLevel_$s, 11));
            }
        });
    }
}
