/*
 * Draws a strip of five multiplier slots, each labelled "x" plus the matching
 * BeldeZaService.WinTimesMul entry, and highlights the slot at the given index. init lays out
 * slots named i0 to i4. addFixLabel centres a label named l0 to l4 on each slot. addTimesImage
 * finds the slot and label by those names, so the constructor must keep this call order.
 */
package com.badlogic.gdx.active.actives.beldeza.ui;

import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaService;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class WinningInfo extends Group {

	/**
	 * Only an index from 0 to 4 matches a named slot and label.
	 */
	public WinningInfo(int index) {
		setSize(462, 60);
		init();
		addFixLabel();
		addTimesImage(index);
	}

	private void addFixLabel() {
		for (int i = 0; i < 5; i++) {
			Actor image = this.findActor("i"+i);
			ActorUtil.align(createLabel(i), image);
		}
	}

	private void addTimesImage(int index) {
		LLU.debug("times:"+index);
		Actor actor = this.findActor("i"+index);
		Image img;
		// The two end slots have their own highlight art, and all three middle slots share one
		// image.
		if(index == 0){
			img = RM.image("images/ui/active/beldeZa/lsrank-level1-2.png");
		}else if(index == 4) {
			img = RM.image("images/ui/active/beldeZa/lsrank-level3-2.png");
		}else {
			img = RM.image("images/ui/active/beldeZa/lsrank-level2-2.png");
		}
		this.addActor(img);
		ActorUtil.align(img, actor, 0, -1);
		// The highlighted label turns white with a green border. It is brought to the front so it
		// stays above the overlay image added just before.
		FixLabel label = this.findActor("l"+index);
		label.setFontColor(Color.WHITE);
		label.setBorder(2, UU.color(55, 122, 52));
		label.toFront();
	}

	private FixLabel createLabel(int index) {
		FixLabel label = LabelFactory.noBorder("x"+BeldeZaService.WinTimesMul[index], 25, UU.color(88, 55, 19));
		label.setName("l"+index);
		this.addActor(label);
		return label;
	}

	/**
	 * Lays out the five level slots, named i0 to i4 from left to right.
	 */
	private void init() {
		Image first = RM.image("images/ui/active/beldeZa/lsrank-level1-1.png");
		GroupUtil.addActor(this, first, Align.left);
		first.setName("i0");
		
		for (int i = 0; i < 3; i++) {
			Image middle = RM.image("images/ui/active/beldeZa/lsrank-level2-1.png");
			// Middle slots sit 86, 179 and 272 units from the left edge, spaced 93 apart.
			GroupUtil.addActor(this, middle, Align.left, 86+(93*(i)), 0);
			middle.setName("i"+(i+1));
		}
		
		Image last = RM.image("images/ui/active/beldeZa/lsrank-level3-1.png");
		GroupUtil.addActor(this, last, Align.right);
		last.setName("i4");
	}
}
