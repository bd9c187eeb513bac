/*
 * Main-screen button for the beginner gift. Clicking it opens the offer through NoviceService.pop,
 * and a repeating TimeLoopAction keeps calling updateShow. The button therefore hides as soon as
 * NoviceService.isValid turns false, for example after a purchase.
 */
package com.badlogic.gdx.gift.novice;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;

/**
 * 新手礼包 按钮
 */
public class BtnNoviceGift extends BaseMainBtn {
    public BtnNoviceGift() {
        super(false);
        addIcon(RM.image("images/ui/main/mainBtn/xinshou.png"));
        addLabelFloor();
        lb.setText(S.onceOnly);
        setClick(actor -> NoviceService.pop());

        addAction(new TimeLoopAction(1) {
            @Override
            public void loopCall() {
                updateShow();
            }
        });
    }

    /**
     * Visibility follows NoviceService.isValid on each tick, so it can also reappear if validity
     * returns.
     */
    public void updateShow() {
        boolean visible = NoviceService.isValid();
        setVisible(visible);
    }
}
