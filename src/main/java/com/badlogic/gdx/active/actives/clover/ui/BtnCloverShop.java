/*
 * Main-screen button that opens the clover shop when clicked. A 0.5-second loop keeps it in step
 * with the event: it shows the button only while the event is ongoing, and during that time it
 * refreshes the dot and the remaining-time label.
 */
package com.badlogic.gdx.active.actives.clover.ui;

import com.badlogic.gdx.active.actives.clover.services.CloverActiveService;
import com.badlogic.gdx.active.actives.clover.services.CloverShopService;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.utils.UU;

public class BtnCloverShop extends BaseMainBtn {
    public BtnCloverShop() {
        super(false);
        addIcon(RM.image("images/ui/main/mainBtn/siyecao.png"));
        addLabelFloor();
        addDot();
        setClick(actor -> CloverShopService.openShop());
        addAction(new TimeLoopAction(0.5f) {
            @Override
            public void loopCall() {
                boolean ongoing = CloverActiveService.getInstance().isActiveOngoing();

                if (ongoing) {
                    // The dot stays visible until isOpenShopToday reports the shop has been opened
                    // today.
                    dot.setVisible(!CloverShopService.isOpenShopToday());
                    lb.setText(UU.timeDMS(CloverActiveService.getInstance().getRemainLongTime()));
                }

                // Comparing first means setVisible runs only on the tick when the ongoing state
                // flips.
                if (ongoing != isVisible()) {
                    setVisible(ongoing);
                }
            }
        });
    }
}
