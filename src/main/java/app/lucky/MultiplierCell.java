/*
 * Draws one multiplier option in two looks. The inactive image is the background, and the active
 * image is stacked above it and starts hidden. The "x<multiplier>" label sits on top of both, and
 * setActive switches between the two images.
 */
package app.lucky;

import app.widget.TextLabelBuilder;
import app.core.ResourceManager;
import scene2d.Group;
import app.ads2.Temp;
import ui.Image;
import game.util.SceneUtil;
import ui.widgets.StyledLabel;

public class MultiplierCell extends Group {
	/** 该单元格对应的倍率值 */
	public final int multiplier;

	Image inactiveImage;
	Image activeImage;
	StyledLabel valueLabel;

	public MultiplierCell(int multiplier) {
		this.multiplier = multiplier;
		setTransform(false);

		inactiveImage = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-fanbei3.png");
		activeImage = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-fanbei4.png");
		Temp.setBackground(this, inactiveImage);

		addActor(activeImage);
		addActor(valueLabel = TextLabelBuilder.createStyledLabel("x" + multiplier, 42, Temp.parseColor("#fce4a6"), 2, Temp.parseColor("#bfb27b")));
		SceneUtil.setOriginCenter(valueLabel, this);
		activeImage.setVisible(false);
	}

	/** 设置选中状态 */
	public void setActive(boolean active) {
		// Both images are toggled together, so exactly one of them is visible in either state.
		inactiveImage.setVisible(!active);
		activeImage.setVisible(active);
	}
}
