/*
 * A popup panel with a nine-patch background wrapped around content, hidden and untouchable until
 * shown. setBubble builds it around a group and adds it to a root. setListener shows it while a
 * press is held. setListenerLong shows it only once act sees that more than 200 units of
 * UU.timeNow have passed since the press that PressTimerListener recorded. attach re-places it
 * every 0.02 s relative to the target's centre.
 */
package com.badlogic.gdx.actors.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

/** 一个简易的气泡对话框<br>
 * 点击显示 {@link #setListener(Actor)}<br>
 * 长按显示 {@link #setListenerLong(Actor)}<br>
 * 跟随 attach, 自动判定在中线上方还是下方
 *
 */
public class Bubble extends Group {
	/**
	 * Press start from UU.timeNow, or 0 when no long press is pending; act treats values under 10
	 * as idle.
	 */
	private long touchTime = 0;
	
	final Image background = RM.imageNp("images/ui/common/daojukuang.png", 170, 115, 20, 20, 20, 20);
	private CallBackObj<Bubble> updatePosition;
	
	private Bubble() {
		GroupUtil.addActorAndSize(this, background);
		// Disabled so neither the bubble nor its content takes touches away from the actors whose
		// listeners toggle it.
		this.setTouchable(Touchable.disabled);
		this.setVisible(false);
	}
	
	public static Table addCommonTableShow(ItemDatas itemDatas) {
		Table content = new Table();
		Array<ItemData> items = itemDatas.items;
		final int size = items.size;
		// Fewer than five items go in one row. Five items split 2+3, and six or more put three in
		// the first row and the rest in the second.
		if (size < 5) {
			// 单排放置
			for (ItemData item : items) {
				ItemContainLabel icon = new ItemContainLabel(item, 55);
				icon.setFontColorExceptTime(ColorUtil.color(254, 246, 225));
				icon.setBorderExceptTime(1, ColorUtil.color(86, 1, 1));
				content.add(icon).padRight(10f).padLeft(10f).padTop(15f).padBottom(15);
			}
		} else {
			// 双排放置
			final int firstRowSize = size == 5? 2 : 3;
			Table firstRow = new Table();
			Table secondRow = new Table();
			for (int i = 0; i < firstRowSize ; i++) {
				ItemData item = itemDatas.items.get(i);
				ItemContainLabel icon = new ItemContainLabel(item, 55);
				icon.setFontColorExceptTime(ColorUtil.color(254, 246, 225));
				icon.setBorderExceptTime(1, ColorUtil.color(86, 1, 1));
				firstRow.add(icon).padRight(10f).padLeft(10f).padTop(15f);
			}
		    for (int i = firstRowSize; i < size; i++) {
		    	ItemData item = itemDatas.items.get(i);
		    	ItemContainLabel icon = new ItemContainLabel(item, 55);
		    	icon.setFontColorExceptTime(ColorUtil.color(254, 246, 225));
		    	icon.setBorderExceptTime(1, ColorUtil.color(86, 1, 1));
				secondRow.add(icon).padRight(10f).padLeft(10f).padBottom(15f);
			}
			content.add(firstRow).padBottom(10).row();
			content.add(secondRow);
		}
	    content.pack(); 
		return content;
	}
	
	private void resize(float w,  float h) {
		this.setSize(w, h);
		background.setSize(w, h);
	}

	public static Bubble setBubble(Group root, final Group c, float offW, float offH, float offX, float offY) {
		Bubble r = new Bubble();
		// Sized to the content plus offW/offH before the content is added with offX/offY.
		r.resize(c.getWidth()+offW,  c.getHeight()+offH);
		GroupUtil.addActor(r, c, offX, offY);
		GroupUtil.addActor(root, r);
		return r;
	}

	public static Bubble setBubble(Group root, final Group c) {
		return setBubble(root, c,0,0,0,0);
	}

	/** 长按计时达到后做真正的显示 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if(touchTime <10L) {
			return;
		}
		// Stays visible until touchUp resets touchTime to 0.
		if(UU.timeNow() - touchTime>200L) {
			Bubble.this.setVisible(true);
		}
	}
	
	/** 附加到一个组件身上，跟随组件移动而移动(改变坐标系)*/
	public void attach(Actor a) {
		this.attach(a, 0, 0);
	}
	
	public Bubble setListener(Actor a) {
		a.addListener(new PressShowListener(this));
		return this;
	}
	public Bubble setListenerLong(Actor a) {
		a.addListener(new PressTimerListener(this));
		return this;
	}

	public Bubble setPositionScreen(Vector2 now, int align) {
		// Screen point goes to local space and then to parent space, since setPosition works in
		// parent coordinates.
		now = localToParentCoordinates(screenToLocalCoordinates(now));
		setPosition(now.x, now.y, align);
		return this;
	}

	public void setUpdatePosition(CallBackObj<Bubble> updatePosition) {
		this.updatePosition = updatePosition;
	}

	public void attach(final Actor a, final float offsetX, final float offsetY) {
		// If the target centre's screen y is at least half the screen height, the bubble's bottom
		// edge is aligned to that point; otherwise its top edge is.
		this.addAction(new TimeLoopAction(0.02f){
			@Override
			public void loopCall() {
				Vector2 aPosScreen = a.localToScreenCoordinates(new Vector2(a.getWidth() * 0.5f, a.getHeight() * 0.5f));
				boolean isOnUpper = aPosScreen.y >= Gdx.graphics.getHeight() * 0.5F;
				int align = isOnUpper? Align.bottom : Align.top;
				Vector2 pos = Bubble.this.screenToLocalCoordinates(aPosScreen);
				pos = Bubble.this.localToParentCoordinates(pos);
				Bubble.this.setPosition(pos.x +offsetX ,pos.y +offsetY ,align);
			}
		});
	}


	/**
	 * Returning true on the showing press claims the touch, so touchUp arrives and hides the
	 * bubble; updatePosition runs just before it appears.
	 */
	private static class PressShowListener extends InputListener {
		Bubble bubble;
		public PressShowListener(Bubble bubble) {
			this.bubble = bubble;
		}
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if(!bubble.isVisible()) {
				if(bubble.updatePosition != null){
					bubble.updatePosition.call(bubble);
				}
				bubble.setVisible(true);
				bubble.toFront();
				return true;
			}
			return super.touchDown(event, x, y, pointer, button);
		}
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if(bubble.isVisible()) {
				bubble.setVisible(false);
			}
			super.touchUp(event, x, y, pointer, button);
		}
	}


	/**
	 * Only the first pointer starts the timer; touchDown refuses presses while touchTime is set.
	 */
	private static class PressTimerListener extends InputListener {
		Bubble bubble;
		
		PressTimerListener(Bubble bubble) {
			this.bubble = bubble;
		}
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if(bubble.touchTime==0L) {
				bubble.touchTime = UU.timeNow();
				return true;
			}
			return false;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Resetting to 0 cancels the pending reveal in act and lets touchDown accept the next
			// press.
			bubble.touchTime = 0L;
			bubble.setVisible(false);
			super.touchUp(event, x, y, pointer, button);
		}
	}

}
