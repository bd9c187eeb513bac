package app.ui2;

import s4.e;
import app.layout.LayoutHelper;
import ui.widgets.DebugGroup;
import ui.widgets.StyledLabel;

/**
 * 이미지 크기에 맞춘 틀 위에 라벨을 겹쳐 놓습니다.
 */
public class SlotFrame extends DebugGroup {


	e content;
	StyledLabel frame;

	public SlotFrame(e content, StyledLabel frame) {
	   // sync defaults to true.
	   this(content, frame, true);
	}

	public e getContent() {
		return content;
	}

	public StyledLabel getFrame() {
		return frame;
	}

	/**
	 * @param sync true이면 라벨 크기를 틀 크기에 맞춥니다.
	 */
	public SlotFrame(e content, StyledLabel frame, boolean sync) {
		this.content = content;
		this.frame = frame;

		LayoutHelper.addAsBase(this, content);
		if(sync) {
			// G0() and t0() are read after content is added as base, so the label takes that size.
			frame.A1(G0(), t0());
		}
		LayoutHelper.attach(this, frame);
	}

}
