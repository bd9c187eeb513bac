/*
 * Builds a square settings button whose every tap creates and shows a new settings dialog.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.utils.UU;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.dialog.DialogSetting;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.utils.Align;

public class BtnSet extends Btn {
    public BtnSet() {
        // The size has to be set before setImage, which fits and places the picture using getWidth
        // and getHeight.
        setSize(70, 70);
        setImage("images/ui/main/gk-shezhi-anniu.png");
        setClick(BtnSet::openSettings);
    }

    /**
     * Builds and shows a new DialogSetting on every tap.
     */
    private static void openSettings(Actor actor) {
        new DialogSetting().showUp();
    }


    protected void setImage(String path) {
        Actor image = RM.image(path);
        UU.resizeByWidthOrHeight(image, getWidth(), getHeight());
        addActor(image);
        // Anchors the image's top-center to the middle of the button's top edge.
        image.setPosition(getWidth() / 2, getHeight(), Align.top);
        setOrigin(Align.center);
    }
}
