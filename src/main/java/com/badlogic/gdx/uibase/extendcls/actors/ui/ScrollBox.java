/*
 * Scroll pane around an untransformed content group that, each time its children are drawn, first
 * hands that group to an optional callback so the content can be adjusted to the current scroll
 * state before it is painted.
 */
package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.util.U;

public class ScrollBox extends ScrollPane {
    public CallBackObj<Group> scrollUpdateCall;

    public ScrollBox(){
        super(U.groupUntransform());
    }
    protected void drawChildren(Batch batch, float parentAlpha) {
        updateBeforDraw();
        super.drawChildren(batch, parentAlpha);
    }

    public Group getContentGroup(){
        return (Group)getActor();
    }
    protected void updateBeforDraw(){
        if(scrollUpdateCall!=null){
            scrollUpdateCall.call(getContentGroup());
        }
    }
}
