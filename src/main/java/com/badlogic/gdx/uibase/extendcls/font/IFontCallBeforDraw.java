/*
 * Pre-draw hook that takes a Label and a version id and returns an int.
 */
package com.badlogic.gdx.uibase.extendcls.font;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public interface IFontCallBeforDraw {
	int callBeforDraw(Label label, int versionId);
}
