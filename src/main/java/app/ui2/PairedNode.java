package app.ui2;

import s4.e;
import ui.widgets.StyledLabel;

/**
 * PositionedNode with one companion actor placed left of the label, both
 * vertically centered.
 */
public class PairedNode<T extends q4.b_2> extends PositionedNode {
	protected T partner;

	public PairedNode(e content, StyledLabel label, T partner) {
		super(content, label);
		this.partner = partner;
		S1(label, partner);

		float width = G0();
		float height = t0();
		// This centers the label, the partner and a 5 gap. Width 100, label 40 and partner 20 give
		// x = (100 - 65) / 2 = 17.5.
		partner.u1((width - (label.G0() + partner.G0() + 5)) / 2, height / 2, 8);
		// This must follow the partner call, since it reads partner.y0().
		label.u1(partner.y0() + 5, height / 2, 8);
	}

	public T getPartner() {
		return partner;
	}
}
