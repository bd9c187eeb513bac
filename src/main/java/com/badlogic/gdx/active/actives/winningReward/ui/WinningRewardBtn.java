/*
 * Builds the main-screen entry button for the winning-streak activity and keeps it in step with
 * the service. The constructor wraps the static icon group and finds its label by name. It then
 * starts a half-second loop that refreshes the timer and streak text and shows the button only
 * while the activity is valid; a click opens the reward dialog.
 */
package com.badlogic.gdx.active.actives.winningReward.ui;

import com.badlogic.gdx.active.actives.winningReward.service.WinningRewardService;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

public class WinningRewardBtn extends BaseMainBtn {
    WinningRewardService service = WinningRewardService.getInstance();
    FixLabel info;

    public WinningRewardBtn() {
        super(false);
        Group group = U.groupUntransform();
        GroupUtil.addActor(group, createGroup());
        addIcon(group);
        // Found by the name that createGroup assigns; if the name is missing it stays null, which
        // the loop checks.
        info = group.findActor("label");
        addLabelFloor();
        group.moveBy(0, 5);

        setClick(actor -> {
            new WinningRewardDialog().showUp();
        });

        addAction(new TimeLoopAction(0.5f) {

            @Override
            public void loopCall() {
                boolean valid = service.isValid();

                if (valid) {
                    lb.setText(UU.timeDMS(service.getRemainLongTime()));

                    if (info != null) info.setText(service.getNowPoint());
                }

                // Skips setVisible when the visibility already matches.
                if (valid == isVisible()) return;
                setVisible(valid);
            }
        });
    }

    public static Group createGroup() {
        Group group = U.groupUntransform();
        GroupUtil.addActorAndSize(group, RM.image("images/ui/active/winningStreakReward/lsjl-rukouicon.png"));
        Actor label = LabelFactory.noBorder("" + WinningRewardService.getInstance().getNowPoint(), 25, Color.WHITE);
        GroupUtil.addActor(group, label, 1, -3);
        // Named so that callers such as the constructor can find it with findActor.
        label.setName("label");

        return group;
    }

}
