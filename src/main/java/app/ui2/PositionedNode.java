package app.ui2;

import s4.e;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;
import game.util.SceneUtil;

/**
 * Wraps an image together with a label shown over it.
 */
public class PositionedNode extends RepeatButton {
	protected e content;
	protected StyledLabel frame;

	public PositionedNode(e content, StyledLabel frame) {
		super(content);
		this.content = content;
		this.frame = frame;
		// addTarget is called once here; moveTo re-centers the label but does not call addTarget
		// again.
		addTarget(frame);
	}

	public StyledLabel getFrame() {
		return frame;
	}

	/**
	 * Gives the wrapped image and this node the same size, then re-centers the label.
	 */
	public void moveTo(float x, float y) {
		// Both calls take the same x and y. setOriginCenter comes last so it reads this node after
		// the change.
		content.A1(x, y);
		A1(x, y);
		SceneUtil.setOriginCenter(frame, this);
	}
}
