/*
 * Shows the Revive_Token count with that item's icon, re-reading TypeItem.Revive_Token.getCount()
 * every 0.1s through a TimeLoopAction, with isAnimationNumOn set false before polling starts.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.utils.Align;

public class ReviveCoinBox extends CustomTargetBox {

    public ReviveCoinBox(UpperItemCountBox mainIconBox) {
        super(mainIconBox);
        isAnimationNumOn = false;
        lbCount.setAlignment(Align.center);
        addAction(new TimeLoopAction(0.1f) {
            @Override
            public void loopCall() {
                setShowCount(TypeItem.Revive_Token.getCount());
            }
        });
    }

    @Override
    protected String getIcon() {
        return TypeItem.Revive_Token.getIconPath();
    }
}
