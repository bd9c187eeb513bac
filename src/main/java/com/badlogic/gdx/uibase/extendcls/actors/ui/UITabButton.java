/*
 * Two-state tab button that shows its off actor until clicked, then swaps to its on actor, runs
 * tabClickCall and switches every other tab in the shared tabsArray back to off, giving
 * radio-style selection when all tabs share one array.
 */
package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Array;

public class UITabButton extends Group {
    protected Actor on;
    protected Actor off;
    /**
     * Tabs in this array are only ever switched off, never on, so the array may also contain this
     * tab.
     */
    public Array<UITabButton> tabsArray;
    public CallBack tabClickCall;
    public UITabButton(Actor off,Actor on){
        this.on=on;
        this.off=off;
        setTransform(false);
        // The group takes the off actor's size, and the on actor starts hidden.
        setSize(off.getWidth(),off.getHeight());
        addActor(off);
        addActor(on);
        U.disTouch(on);
        U.disTouch(off);
        on.setVisible(false);
        addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                UITabButton.this.click();
            }
        });
    }

    public void changeShowState(boolean isShowOn){
        on.setVisible(isShowOn);
        off.setVisible(!isShowOn);
    }

    public void click(){
        // An already selected tab ignores the click, so the callback runs only on the change from
        // off to on.
        boolean show=off.isVisible();
        if(!show){
            return;
        }
        changeShowState(show);
        if(tabClickCall!=null){
            tabClickCall.call();
        }
        if(tabsArray!=null){
            for(int i=0;i<tabsArray.size;i++){
                UITabButton tab= tabsArray.get(i);
                if(tab!=this){
                    tab.changeShowState(false);
                }
            }
        }
    }

    public Actor getTabOff() {
        return off;
    }

    public Actor getTabOn() {
        return on;
    }
}
