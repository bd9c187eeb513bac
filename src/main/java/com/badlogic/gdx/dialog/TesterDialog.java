/*
 * Runs a hidden toggle behind a 4×4 grid of coloured squares. The squares carry a shuffled set of
 * four 0s, four 1s, four 2s and four 3s, and each tap hides the square and records its value.
 * After all 16 taps the sequence is compared with SIGN. A match flips Tester.isTesterOn, hides the
 * dialog and sends LayerAddToStageAfterInit to LayerMain. Any mismatch reshuffles and starts the
 * attempt over.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.LayerEventMsg;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.util.UIUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Tester;

public class TesterDialog extends BaseDialog {
	/**
	 * The required tap order is the four red squares (1), then the four blue (2), then the four
	 * green (3), then the four white (0). Squares of the same colour can be tapped in any order
	 * among themselves.
	 */
	static final int[] SIGN = new int[]{1,1,1,1,2,2,2,2,3,3,3,3,0,0,0,0};
	Group g;
	Image[] btns = new Image[ SIGN.length ];
	
	Array<Integer> valArray = new Array<Integer>();
	public TesterDialog() {
		isRemoveWhenHide = true;
		isBlockBackKey = true;
		
		g = U.groupUntransform();
		g.setSize(600, 600);
		uiRoot.addActor(g);
		for (int i = 0; i < btns.length; i++) {
			Image actor = UIUtils.getImage(TextureMgr.getInstance().getPointTexture());
			actor.setSize(100, 100);
			int px = i % 4;
			int py = i /4;
			g.addActor(actor);
			// px and py run from 0 to 3, so each offset is 120×(index−1.5). For example, px 0 puts
			// a square's centre at 120 and px 3 at 480, leaving a 20 px gap between the 100 px
			// squares.
			actor.setPosition(g.getWidth()/2+120*(px-2+0.5f), g.getHeight()/2+120*(py-2+0.5f),Align.center);
			btns[i]= actor;
			actor.addListener(btnClickListener);
		}
		resetBtns();
	}
	private void resetBtns(){
		Array<Integer> c = new Array<Integer>();
		c.addAll(0,0,0,0, 1,1,1,1, 2,2,2,2, 3,3,3,3);
		valArray.clear();
		for (int i = 0; i < btns.length; i++) {
			Actor actor = btns[i];
			actor.setVisible(true);
			// Values are drawn from the bag without replacement, so each one appears exactly four
			// times per shuffle.
			int v = c.removeIndex(RandomUtil.randInt(c.size));
			actor.setUserObject(v);
			switch (v) {
			case 0:
				actor.setColor(Color.WHITE);
				break;
			case 1:
				actor.setColor(Color.RED);
				break;
			case 2:
				actor.setColor(Color.BLUE);
				break;
			case 3:
				actor.setColor(Color.GREEN);
				break;
			}
		}
	}
	@Override
	public void childLayoutUpdateAndFlushDialog() {
		U.centerTo(g, this);
	}
	private InputListener btnClickListener = new InputListener(){
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			Actor btn = event.getTarget();
			// The square is hidden so that it cannot be hit again, which means each square adds
			// exactly one value per attempt.
			btn.setVisible(false);
			int v = (Integer)(btn.getUserObject());
			valArray.add(v);
			
			if(valArray.size==SIGN.length){
				for (int i = 0; i < SIGN.length; i++) {
					// One wrong position reshuffles the grid and clears the recorded taps, and the
					// event is still consumed.
					if(valArray.get(i)!=SIGN[i]) { resetBtns(); return true; }
				}
				Tester.isTesterOn=!Tester.isTesterOn;
				hide();
				LayerMain.I().reciveEventMsg(LayerEventMsg.LayerAddToStageAfterInit);
			}
			return true;
		}
	};
}
