/*
 * Callback that receives a Label together with a CharSequence of text.
 */
package com.badlogic.gdx.uibase.extendcls.font;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public interface IFontLabelTextChanged {
	void textChanged(Label label, CharSequence text);
}
