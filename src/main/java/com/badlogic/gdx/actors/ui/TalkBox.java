/*
 * Speech bubble: a nine-patch background built from the content's width and height plus padding,
 * with the content added at offsets 0 and -15, removing itself after 2s.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

public class TalkBox extends Group {
    TalkBox(Actor actor) {
        this(actor,40,60);
    }

    /**
     * Wraps text in a 235 by 80 label padded by 30 and 60, so the bubble is 265 by 140.
     */
    public static TalkBox txt(String str){
        FixLabel fixLabel = UIU.lb(str, 23, UU.color(255,237,202));
        fixLabel.setSize(235,80);
        fixLabel.setWrap(true);
        return new TalkBox(fixLabel,30,60);
    }

    /**
     * Clicking actor removes this bubble before its 2s timeout.
     */
    public void setTouchRemoveActor(Actor actor) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                TalkBox.this.remove();
            }
        });
    }

    /**
     * addW and addH pad the content; the one-argument constructor uses 40 and 60.
     */
    TalkBox(Actor actor, float addW, float addH) {
        GroupUtil.addActorAndSize(this, RM.imageNp("images/ui/common/qipaokuang.png"
                , actor.getWidth() + addW, actor.getHeight() + addH, 114, 50, 64, 30));
        GroupUtil.addActor(this, actor,0,-15);
        addAction(Actions.delay(2, Actions.removeActor()));
    }
}
