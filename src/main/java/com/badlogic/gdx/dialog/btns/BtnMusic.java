/*
 * A toggle button for the saved music setting. A cross image sits centred 8px in from the button's
 * lower-right corner and is visible only while music is off; each click flips the stored flag,
 * flushes it and has SM reapply music on or off.
 */
package com.badlogic.gdx.dialog.btns;

import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.save.Saves;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;

public class BtnMusic extends Btn
{
    Image offSign;
    public BtnMusic() {
        super(RM.image("images/ui/c/set-yinxiao.png"));
        this.addActor(offSign = RM.image("images/ui/c/set-close.png"));
        offSign.setPosition(getWidth()-8,8,Align.center);
        U.disTouch(offSign);
        clickCall = a->{
            boolean b = Saves.sys().musicSet.get(true);
            Saves.sys().musicSet.set(!b).flush();
            SM.updateMusicOnOff();
            // b is the value before the flip, so the cross appears exactly when music was on and
            // has just been turned off.
            offSign.setVisible(b);
        };
        offSign.setVisible(!Saves.sys().musicSet.get(true));
    }
}
