/*
 * Header panel for the lava dialog, sized to its background image. It stacks the title, a wrapped
 * help text under the title, and a countdown near the bottom edge. The countdown is refreshed
 * through a callback that formats the remaining event time from the service.
 */
package com.badlogic.gdx.active.actives.lava.ui;

import com.badlogic.gdx.active.actives.lava.LavaService;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

public class LavaDialogTopBox extends Group {

    public LavaDialogTopBox() {
        setTransform(false);

        UU.groupAddSize(this, RM.image("images/ui/active/lava/lx-dingdi.png"));
        // The title's position depends on the group size set from the background just above, so
        // the background must be added first.
        Actor titleLabel=LabelFactory.noBorderAuto(S.pondQuest, 300, 52, UU.color("fdeec8"));
        addActor(titleLabel);
        titleLabel.setPosition(getWidth() / 2, getHeight() - 2, Align.top);

        FixLabel helpLabel = LabelFactory.border(S.pondQuestHelp, 28, Color.WHITE.cpy(), 1, UU.color("483e3c"));
        helpLabel.setWrap(true);
        helpLabel.setSize(410, 70);
        addActor(helpLabel);
        // Anchored to the title's bottom edge (its y after top alignment) minus 4, so moving the
        // title moves the help text too.
        helpLabel.setPosition(getWidth() / 2, titleLabel.getY() - 4, Align.top);

        Actor countDown = ImageLabelCommonFactory.countDown(timeLabel ->
                timeLabel.setText(UU.timeDMS(LavaService.getInstance().getRemainLongTime())));
        addActor(countDown);
        countDown.setPosition(getWidth()/2,15,Align.top);

    }
}
