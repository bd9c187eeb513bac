/*
 * Main-screen button for the rank dialog, with a dot that a looping action keeps refreshing: the
 * dot shows while the rank is open and the button has not yet been clicked. Below the unlock
 * level, a click only shows a tip naming MainRankService.validLevel. Otherwise the click uploads
 * rank data, saves the click if the dot was showing, and opens a new MainRankDialog.
 */
package com.badlogic.gdx.module.rank.ui;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.rank.services.MainRankService;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.UU;

public class BtnMainRank extends BaseMainBtn {
    public BtnMainRank() {
        super(true);
        Actor icon = RM.image("images/ui/main/mainBtn/paihangbang.png");
        addIcon(icon);
        icon.moveBy(0, 3);
        addDot();
        // Stays false until the loop first runs, so a click before then does not save the click
        // flag.
        hasDot = false;

        dot.addAction(new TimeLoopAction(1) {
            @Override
            public void loopCall() {
                hasDot = !MainRankService.getInstance().isClick() && MainRankService.getInstance().isOpen();
                dot.setVisible(hasDot);
            }
        });
        setClick(actor -> {

            // 没过关
            if (!MainRankService.getInstance().isOpen()) {
                UU.tips(StringUtil.format(S.needPassLevel_$s, MainRankService.validLevel));
                return;
            }

            ANetMange.getInstance().uploadMainRank();

            if (hasDot) {
                MainRankService.getInstance().clickSave();
            }

            new MainRankDialog().showUp();
        });
    }

    boolean hasDot;
}
