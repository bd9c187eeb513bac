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
		// hs is this group's height over the box's; at 200 over 100 the box keeps height 100 at
		// scale 0.5.
		float hs = getHeight() / scrollBox.getHeight();
		scrollBox.setHeight(getHeight() / hs);
		scrollBox.setScale(1 / hs);
		scrollBox.layout();
	}
}
