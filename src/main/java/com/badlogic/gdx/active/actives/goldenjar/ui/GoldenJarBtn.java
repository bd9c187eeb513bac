/*
 * Main-screen entry for the activity, which opens the main dialog on click and checks the services
 * on a repeating 0.5 interval of TimeLoopAction.
 */
package com.badlogic.gdx.active.actives.goldenjar.ui;

import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarActiveService;
import com.badlogic.gdx.active.actives.goldenjar.services.GoldenJarDataService;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.utils.UU;

public class GoldenJarBtn extends BaseMainBtn {
    
    public GoldenJarBtn() {
        super(false);
        final Actor icon = RM.image("images/ui/main/mainBtn/zadan.png");
        addIcon(icon);
        icon.moveBy(0, 7);
        addLabelFloor();
        addDot();
        setClick(actor -> click());
        final GoldenJarActiveService activeService = GoldenJarActiveService.getInstance();
        final GoldenJarDataService dataService = GoldenJarDataService.getInstance();
        addAction(new TimeLoopAction(0.5f) {
            @Override
            public void loopCall() {
                // Shown only while the activity runs and the shown pass is below the last target.
                final boolean visible = activeService.isActiveOngoing() && !dataService.isEnd();
                if (visible) {
                    GoldenJarBtn.this.lb.setText(UU.timeDMS(activeService.getEndTime() - UU.timeNow()));
                    // The dot marks chests reached by the real pass but not yet shown, for example
                    // real step 3 against shown step 2.
                    final boolean dot = dataService.getShowStep() != dataService.getNowStep();
                    GoldenJarBtn.this.dot.setVisible(dot);
                }
                // setVisible is called only when the wanted state differs from the current one.
                if (visible == GoldenJarBtn.this.isVisible()) { return; }
                GoldenJarBtn.this.setVisible(visible);
            }
        });
    }
    
    private void click() {
        new GoldenJarMainDialog().showUp();
    }
}
