/*
 * Input listener that tints the listener actor gray and plays a sound on press, then restores
 * white on release. clicked runs only when the release lands over the actor and within 20 stage
 * units horizontally of the press. isTouched allows one tracked press at a time, and setActorColor
 * recurses into groups so only non-group descendants are tinted.
 */
package com.badlogic.gdx.uibase.extendcls;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * 按钮点击类,按下时显示灰色,抬起时如果超出范围则不会执行clicked();
 *
 */
public abstract class BtnClickGray extends InputListener {
    /**
     * While a press is held, another touchDown returns false, so that touch is not tracked by this
     * listener.
     */
    boolean isTouched = false;
    int touchPointer;
    int touchButton;
    float touchX;
    /**
     * A null path disables the sound; the no-argument constructor uses RM.btnClickSound.
     */
    public String btnSoundPath;

    public BtnClickGray(String btnSound) {
        this.btnSoundPath = btnSound;
    }

    public BtnClickGray() {
        btnSoundPath =  RM.btnClickSound;
    }

    /**
     * Group actors themselves never get the color, only their non-group descendants; an empty
     * group changes nothing.
     */
    public static void setActorColor(Actor actor, Color c) {
        if (actor instanceof Group) {
            Group g = (Group) actor;
            for (Actor a : g.getChildren()) {
                setActorColor(a, c);
            }
        } else {
            actor.setColor(c);
        }
    }

    /**
     * Adapts a CallBack into a listener with the default click sound.
     */
    public static BtnClickGray setClick(final CallBack clicked) {
        return new BtnClickGray() {
            @Override
            public void clicked(Actor a) {
                clicked.call();
            }
        };
    }

    abstract public void clicked(Actor actor);

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (isTouched) {
            return false;
        }

        isTouched = true;
        touchPointer = pointer;
        touchButton = button;
        touchX = event.getStageX();

        setActorColor(event.getListenerActor(), Color.GRAY);

        if (btnSoundPath != null) {
            SM.se(btnSoundPath);
        }
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (!isTouched) {
            return;
        }

        // The release is ignored only when both pointer and button differ; a match on either one
        // lets it through.
        if (pointer != touchPointer && button != touchButton) {
            return;
        }

        isTouched = false;

        // Drag guard on horizontal stage distance only: a press at x=100 released at x=125 moves
        // 25, which is over 20, so no click.
        if (Math.abs(event.getStageX() - touchX) > 20) {
            setActorColor(event.getListenerActor(), Color.WHITE);
            return;
        }

        Actor listenerActor = event.getListenerActor();
        // x and y are local to the listener actor; hit returns null when the release is outside a
        // touchable part of it.
        Actor a = listenerActor.hit(x, y, true);
        if (a != null) {
            setActorColor(event.getListenerActor(), Color.WHITE);
            clicked(event.getListenerActor());
        } else {
            setActorColor(event.getListenerActor(), Color.WHITE);
        }
    }

}
