/*
 * Abstract 125 by 430 panel that creates one BtnItem per GAME_PROPs entry and lays them out in a
 * vertical column. btnItems[i] always belongs to GAME_PROPs[i], which getBtnItemStagePos relies
 * on. Subclasses supply updateBar, run on every act after the children act, and showStar. They may
 * override usedItem, which BtnItem calls after an ad-paid use.
 */
package com.badlogic.gdx.game.ui;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

public abstract class GameDataBox extends Group {
	/**
	 * Array order sets both the button order and the index mapping into btnItems.
	 */
	public static final TypeItem GAME_PROPs[] = {
		TypeItem.GP2_Bomb, TypeItem.GP1_Thunder, TypeItem.GP3_Meteorolite,
	};

	protected final GameData gameData;
	protected BtnItem btnItems[];

	public GameDataBox(GameData gameData) {
		setTransform(false);

		this.btnItems = new BtnItem[GAME_PROPs.length];
		this.gameData = gameData;

		setSize(125, 430);

		
		// Called from the constructor, so an override runs before a subclass's own field
		// initializers.
		initBtnItems();
	}

	@Override
	public void act(float delta) {

		super.act(delta);

		updateBar();
	}


	public void usedItem(BtnItem btnItem) {
	}

	public BtnItem[] getBtnItems() {
		return btnItems;
	}
	
	/**
	 * The returned vector is UU.tmpPos itself, holding the button center in stage coordinates; for
	 * an item not in GAME_PROPs it is returned unchanged.
	 */
	public Vector2 getBtnItemStagePos(TypeItem item) {
		Vector2 pos = UU.tmpPos;
		
		for (int i = 0; i < GAME_PROPs.length; i++) {
			
			if (GAME_PROPs[i] == item) {
				pos.set(btnItems[i].getX(Align.center), btnItems[i].getY(Align.center));
				return localToStageCoordinates(pos);
			}
		}
		
		return pos;
	}

	protected abstract void updateBar();

	/**
	 * Brings the item buttons above what a subclass added after them.
	 */
	protected void btnsToFront() {
		for (BtnItem btn : btnItems) {
			btn.toFront();
		}
	}

	protected void initBtnItems() {
		for (int i = 0; i < btnItems.length; i++) {
			btnItems[i] = new BtnItem(this, GAME_PROPs[i]);
			addActor(btnItems[i]);
		}

		UU.LayoutV(310, getWidth() - 35, getHeight()/2, btnItems);
	}

	public abstract void showStar(int star_num,float x,float y);
	
	/**
	 * 设置对应道具按钮可免费使用一次
	 */
	public void setBtnFreeUseOnce(TypeItem prop) {
		for (BtnItem btn : btnItems) {
			if (btn.itemType == prop) {
				btn.setFreeUseOnce();
				
				return;
			}
		}
	}
	
	/**
	 * Three visible buttons or none leave positions alone; for two, each button's target Y is
	 * found by laying them out, the old positions are restored, and both move there in 0.1 s at
	 * the first button's X; a single button moves to the vertical center.
	 */
	protected void updateBtnItemPos() {
		// 检查并移动道具位置
		Array<Actor> showedBtns = new Array<>(2);
		for (Actor act : btnItems) {
			if (act.isVisible()) {
				showedBtns.add(act);
			}
		}

		if (showedBtns.isEmpty()) {
			return;
		}
		
		if (showedBtns.size==2) {
			Actor act1 = showedBtns.get(0);
			Actor act2 = showedBtns.get(1);
			final float fixX = act1.getX();
			final float y1 = act1.getY();
			final float y2 = act2.getY();
			
			// This moves the actors at once, which is why their targets are read next and their
			// start positions are put back before animating.
			UU.LayoutV(310, getRight() + 25, getHeight()/2, act1, act2);
			final float destY1 = act1.getY();
			final float destY2 = act2.getY();
			
			act1.setPosition(fixX, y1);
			act2.setPosition(fixX, y2);
			
			act1.addAction(Actions.moveTo(fixX, destY1, 0.1f));
			act2.addAction(Actions.moveTo(fixX, destY2, 0.1f));
		} else if (showedBtns.size==1) {
			Actor btn = showedBtns.get(0);
			btn.addAction(Actions.moveTo(btn.getX(), getHeight()/2 - btn.getHeight()/2, 0.1f));
		}
	}
}
