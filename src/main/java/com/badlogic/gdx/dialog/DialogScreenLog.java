/*
 * Shows a message string as a wrapped label with a close image at the top right; clicking the
 * close image calls backCall(true). The label is recentred on each layout flush, and getLbInfo
 * gives other code access to it.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.actor.VLabel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.util.UIUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LBUtils;

public class DialogScreenLog extends BaseDialog {
    VLabel lbInfo;
    Image btnClose;

    public DialogScreenLog(String s) {
        addActor(btnClose = UIUtils.getImage("images/ui/c/ty-close.png"));
        // The close image's top-right corner is set 20 px in from the dialog's top-right corner,
        // using the dialog's size at construction time.
        btnClose.setPosition(getWidth() - 20, getHeight() - 20, Align.topRight);

        btnClose.addListener(new BtnClickGray() {
            @Override
            public void clicked(Actor actor) {
                DialogScreenLog.this.backCall(true);
            }
        });

        this.lbInfo = LBUtils.getVLabel(s, Align.center, 0.6f, Color.WHITE, true, -2);
        // The label is 60 px narrower than the dialog, so once centred the wrapped text keeps a 30
        // px margin on each side.
        this.lbInfo.setWidth(getWidth() - 60);
        this.lbInfo.setWrap(true);
        addActor(lbInfo);
    }

    @Override
    public void childLayoutUpdateAndFlushDialog() {
        U.centerBy(lbInfo, this);
    }

    public VLabel getLbInfo() {
        return lbInfo;
    }
}
