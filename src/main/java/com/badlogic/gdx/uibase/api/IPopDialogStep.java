/*
 * A step that reports whether a dialog needs popping and supplies that BaseDialog.
 */
package com.badlogic.gdx.uibase.api;

import com.badlogic.gdx.uibase.BaseDialog;

public interface IPopDialogStep {
    boolean isNeedPop();
    BaseDialog popDialog();
}
