/*
 * Input listener that, on press, plays a sound and grows the actor by a random 0 to 0.2 per axis
 * over 0.1 s. On release it springs back to the saved scale with elasticOut over 0.4 s, calling
 * btnClick if the release point lies inside the actor's local bounds. touchAction holds the
 * running scale action so it can be replaced, and isTouched blocks a second press.
 */
package com.badlogic.gdx.uibase.extendcls;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.RandomUtil;

public abstract class BtnClickScale extends InputListener  {
    float oldScaleX, oldScaleY;
    boolean isTouched;
    public String btnSoundPath;
    Action touchAction;

    public BtnClickScale(String btnSound) {
        this.btnSoundPath = btnSound;
    }

    public BtnClickScale() {
        btnSoundPath = RM.btnClickSound;
    }

    abstract public void btnClick(Actor actor);

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (isTouched) {
            return false;
        }

        isTouched = true;

        Actor a = event.getListenerActor();

        oldScaleX = a.getScaleX();
        oldScaleY = a.getScaleY();
        // signum makes growth move away from zero, so a mirrored scale of -1 targets between -1.2
        // and -1; a zero scale gets sign 0 and stays put.
        float signX = Math.signum(oldScaleX);
        float signY = Math.signum(oldScaleY);

        //sound
        if (btnSoundPath != null) {
            SM.se(btnSoundPath);
        }

        //animation
        if (touchAction != null) {
            // Removes the previous scale action so two scale actions do not run on the actor at
            // once.
            a.removeAction(touchAction);
        }

        a.addAction(touchAction = Actions.scaleTo(oldScaleX + signX * RandomUtil.rand(0f, 0.2f), oldScaleY + signY * RandomUtil.rand(0f, 0.2f), 0.1f));

        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

        Actor a = event.getListenerActor();
        // Bounds are inclusive and local to the actor; a release outside skips btnClick but still
        // restores the scale.
        if (x < 0 || x > a.getWidth() ||
                y < 0 || y > a.getHeight()) {
        } else {
            btnClick(event.getListenerActor());
        }

        a.removeAction(touchAction);
        // Restores the scale saved at press time, not the value reached mid-animation.
        a.addAction(touchAction = Actions.scaleTo(oldScaleX, oldScaleY, 0.4f, Interpolation.elasticOut));
        isTouched = false;
    }
}
