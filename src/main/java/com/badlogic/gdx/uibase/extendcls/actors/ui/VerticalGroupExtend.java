/*
 * Vertical group whose layout pass can be switched off: while isNeedAutoLayout is false, validate
 * returns early, so children keep whatever positions were set by hand.
 */
package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

public class VerticalGroupExtend extends VerticalGroup {
    boolean isNeedAutoLayout = true;

    public boolean isNeedAutoLayout() {
        return isNeedAutoLayout;
    }

    public void setNeedAutoLayout(boolean needAutoLayout) {
        isNeedAutoLayout = needAutoLayout;
    }

    @Override
    public void validate() {
        if (!isNeedAutoLayout) return;
        super.validate();
    }


}
