/*
 * Main-screen button that opens the daily clock-in dialog. Before level ClockInService.OPEN_LEVEL
 * is passed, a click only shows a tip naming that level; an allowed click builds a new
 * ClockInDialog.
 */
package com.badlogic.gdx.module.clockin;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.UU;

public class ClockInBtn extends BaseMainBtn {
    public ClockInBtn() {
        super(true);
        Actor qiandao = RM.image("images/ui/main/mainBtn/qiandao.png");
        this.addIcon(qiandao);
        qiandao.moveBy(0,3f);
        setClick(actor -> {
            // The level gate is checked on each click, not when the button is built.
            if (!ClockInService.isActiveValid()) {
                UU.tips(StringUtil.format(S.needPassLevel_$s, ClockInService.OPEN_LEVEL));
                return;
            }
            ClockInDialog clockInDialog = new ClockInDialog();
            clockInDialog.showUp();
        });
    }
}
