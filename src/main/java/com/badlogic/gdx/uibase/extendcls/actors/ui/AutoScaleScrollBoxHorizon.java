package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.scenes.scene2d.Group;

public class AutoScaleScrollBoxHorizon extends Group {
	final public ScrollBox	scrollBox	= new ScrollBox();
	final public Group		contentG	= scrollBox.getContentGroup();

	float srcHeight;

	float srcWidth;

	public AutoScaleScrollBoxHorizon(float srcWidth, float srcHeight) {
		super();
		this.srcHeight = srcHeight;
		this.srcWidth = srcWidth;
		scrollBox.setSize(srcWidth, srcHeight);
		addActor(scrollBox);
	}

	@Override
	protected void sizeChanged() {
		// The box keeps its source height, is scaled to fill this group's height and widened to
		// fill its width: at 200 over 100 the scale is 2, and a 400-wide group gives width 200.
		float hs = getHeight() / scrollBox.getHeight();
		scrollBox.setWidth(getWidth() / hs);
		scrollBox.setScale(hs);
		scrollBox.layout();
	}
}
