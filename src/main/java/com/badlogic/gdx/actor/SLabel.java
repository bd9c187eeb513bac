/*
 * Wraps a VLabel in a Group so that group actions and color reach the label. After each text or
 * font scale change it resizes the group to the label's preferred size, and it copies every color
 * set on the group onto the label.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Group封装Label 提供效果的专用Label
 * 
 */
public class SLabel extends Group {
    public VLabel label;

    public SLabel(CharSequence text, Label.LabelStyle style) {
	addActor(label = new VLabel(text, style));
	setSize(label.getPrefWidth(), label.getPrefHeight());
	setColor(label.getColor());
    }

    public SLabel(VLabel label) {
	this.label = label;
	addActor(label);
	setSize(label.getPrefWidth(), label.getPrefHeight());
	setColor(label.getColor());
    }

    @Override
    public void act(float delta) {
	super.act(delta);
	// Actions may change the group's color in place without calling setColor, so while any action
	// runs the color is copied to the label each frame.
	if (getActions().size > 0)
	    label.setColor(getColor());
    }

    /**
     * see Label提供的setAlignment
     * 
     * @param alignment
     */
    public void setAlignment(int alignment) {
	label.setAlignment(alignment);
    }

    @Override
    public void setColor(Color color) {
	super.setColor(color);
	label.setColor(color);
    }

    public void setFontScale(float fontScale) {
	setFontScale(fontScale, fontScale);
    }

    /**
     * 设置描边
     * 
     * @param c
     */
    public void setStroke(Color c) {
	label.setStroke(c);
    }

    public void setText(CharSequence text) {
	label.setText(text);
	// Resizes after the change because the preferred size depends on the new text; setFontScale
	// resizes the same way.
	setSize(label.getPrefWidth(), label.getPrefHeight());
    }

    /**
     * see Label提供的setFontScale
     * 
     * @param fontScaleX
     * @param fontScaleY
     */
    public void setFontScale(float fontScaleX, float fontScaleY) {
	label.setFontScale(fontScaleX, fontScaleY);
	setSize(label.getPrefWidth(), label.getPrefHeight());
    }

    /**
     * 设置描边
     * 
     * @param c
     * @param stroke
     */
    public void setStroke(Color c, float stroke) {
	label.setStroke(c, stroke);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
	super.setColor(r, g, b, a);
	label.setColor(r, g, b, a);
    }
}
