/*
 * A group sized from its background image, with a label added on top that can be stretched to
 * cover the whole group.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.actors.ui.GrayGroup;

import org.cnoom.gdx.util.GroupUtil;

/** 以图片为底、上面叠放文字的组件 */
public class ImageLabel extends GrayGroup {
	Image image;
	FixLabel label;

	public ImageLabel(Image image, FixLabel label) {
		this(image, label, true);
	}

	public Image getImage() {
		return image;
	}

	public FixLabel getLabel() {
		return label;
	}

	public void resetImage(Image image) {
		// The new image goes in at index 0 so it draws beneath the label. The old one is removed
		// afterwards, and the group size is left unchanged.
		addActorAt(0, image);
		this.image.remove();
		this.image = image;
	}

	public ImageLabel(Image image, FixLabel label, boolean resizeLabel) {
		this.image = image;
		this.label = label;
		GroupUtil.addActorAndSize(this, image);
		if (resizeLabel) {
			label.setSize(this.getWidth(), this.getHeight());
		}
		GroupUtil.addActor(this, label);
	}
}
