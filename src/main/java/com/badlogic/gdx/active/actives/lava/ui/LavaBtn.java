/*
 * Main-screen entry button for the lava event. Its icon is built by createGroup and has a floor
 * label. Tapping it opens a LavaDialog. A loop action runs every 0.5 s while the event service
 * reports the event as valid: it refreshes the label with the remaining time and shows the button,
 * and it hides the button when the event is not valid.
 */
package com.badlogic.gdx.active.actives.lava.ui;

import com.badlogic.gdx.active.actives.lava.LavaService;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

public class LavaBtn extends BaseMainBtn {

    LavaService service = LavaService.getInstance();

    public LavaBtn() {
        super(false);

        // icon
        Group g = U.groupUntransform();
        GroupUtil.addActor(g, createGroup());
        addIcon(g);
        addLabelFloor();
        g.moveBy(0, 5);
        // Each tap builds a fresh dialog, so the dialog's state comes from the service and the
        // static lastHintLv, not from this button.
        setClick(actor -> {
            new LavaDialog().showUp();
        });
        addAction(new TimeLoopAction(0.5f) {
            @Override
            public void loopCall() {
                boolean b = service.isValid();
                if (b) {
                    lb.setText(UU.timeDMS(service.getRemainLongTime()));
                }
                // setVisible is only called when visibility actually differs from validity, so the
                // label keeps updating only while the button is shown.
                if (b == isVisible()) return;
                setVisible(b);
            }
        });
    }

    /**
     * Static so other screens can reuse the same entrance icon, sized to its image.
     */
    public static Group createGroup() {
        Group g = U.groupUntransform();
        GroupUtil.addActorAndSize(g, RM.image("images/ui/active/lava/lx-rukou.png"));
        return g;
    }

}
