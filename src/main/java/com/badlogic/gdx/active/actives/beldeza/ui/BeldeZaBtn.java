/*
 * A main-screen button for the BeldeZa activity. It shows an icon and a countdown label, and on a
 * one-second loop it asks BeldeZaService whether the activity is valid, showing or hiding itself
 * to match. A click opens the winning-rank dialog when the service reports a positive collection
 * amount, and the tip dialog otherwise. checkShowPassGet flies a copy of the icon from another
 * actor into this button. If itemData has been set by then, addGetAnimation fills a vertical bar
 * and bounces the item before the callback runs; otherwise the callback runs at once.
 */
package com.badlogic.gdx.active.actives.beldeza.ui;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaService;
import com.badlogic.gdx.actor.HpBar;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class BeldeZaBtn extends BaseMainBtn {

	BeldeZaService service = BeldeZaService.getInstance();

	public BeldeZaBtn() {
		super(false);
		Actor icon = RM.image("images/ui/active/beldeZa/lsrank-rukouicon.png");
		ActorUtil.resizeByHeight(icon, 70);
		addIcon(icon);
		icon.moveBy(5, 10);
		addLabelFloor();
		// Re-runs updateVisible every loop of one second, so the remaining-time text and the
		// visibility follow the service.
		addAction(new TimeLoopAction(1f) {

			@Override
			public void loopCall() {
				updateVisible();
			}
		});
		setClick(p -> {
			if (service.getCollectionAmount() > 0) {
				new WiningRankDialog(null).showUp();
			} else {
				new BeldeZaTip().showUp();
			}
		});
		// Runs once now so the button starts with the right visibility instead of waiting for the
		// first loop tick.
		updateVisible();
	}

	private Group createBarGroup(ItemData itemData) {
		Group root = U.groupUntransform();
		GroupUtil.addActorAndSize(root, RM.image("images/ui/active/beldeZa/lsrank-rukouicon-jindudiban.png"));
		// Index 0 puts the bar group behind the button's existing children.
		addActorAt(0, root);
		ActorUtil.align(root, Align.bottom, Align.center);
		GroupUtil.addActor(root, RM.image("images/ui/active/beldeZa/lsrank-rukouicon-jindudi.png"));
		HpBar bar = new HpBar(RM.region("images/ui/active/beldeZa/lsrank-rukouicon-jindutiao.png"), HpBar.BarType.Vertical);
		GroupUtil.addActor(root, bar, 0, -1);
		bar.setName("bar");
		ItemContainLabel item = new ItemContainLabel(itemData, 50);
		item.setName("item");
		item.setOrigin(Align.center);
		FixLabel la = item.getLabel();
		la.setFontColor(UU.color(254, 249, 219));
		la.resetSizeFill(40, 20);
		la.setBorder(1, BeldeZaConfig.borderColor);
		GroupUtil.addActor(root, item, Align.top, 0, -10);
		return root;
	}

	private void updateVisible() {
		boolean valid = service.isValid();
		if (valid) {
			lb.setText(UU.timeDMS(service.getRemainLongTime()));
		}
		// The label is only refreshed while valid; setVisible is skipped when the state has not
		// changed.
		if (valid == isVisible()) {
			return;
		}
		setVisible(valid);
	}

	/**
	 * Must be set before checkShowPassGet for the get animation to play; addGetAnimation resets it
	 * to null, so each assignment plays once.
	 */
	public ItemData itemData;

	public void addGetAnimation(CallAction end) {
		// Main-layer input stays blocked until the last run action of the item sequence unblocks
		// it.
		LayerMain.I().setBlocking(true);
		ItemData data = itemData;
		Group root = createBarGroup(data);
		HpBar bar = root.findActor("bar");
		Actor item = root.findActor("item");
		bar.setAnimationDelay(1);
		// Snapping to 0 and then setting 1 without the immediate flag makes the bar animate from
		// empty to full.
		bar.setPercent(0, true);
		bar.setPercent(1, false);
		// The item animation waits one second, matching the bar's animation delay.
		bar.addAction(Actions.delay(1, Actions.run(() -> {
			item.addAction(Actions.sequence(Actions.moveBy(0, 30, 0.3f, Interpolation.sineOut), Actions.moveBy(0, -10, 0.3f, Interpolation.sineIn),
					Actions.scaleTo(1.2f, 1.2f, 0.3f, Interpolation.sineOut), Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.sineIn),
					Actions.visible(false), Actions.delay(0.2f), Actions.run(() -> {
						LayerMain.I().setBlocking(false);
						// Cleared before end.call, so the callback and any later checkShowPassGet
						// see no pending item.
						itemData = null;
						end.call();
						root.remove();
					})));
		})));
	}

	public void checkShowPassGet(Actor getFrom, CallAction end) {
		// When the activity is not valid, no icon flies and the callback runs at once.
		if (!service.isValid()) {
			end.call();
			return;
		}
		Actor icon = RM.image("images/ui/active/beldeZa/lsrank-rukouicon.png");
		UU.resizeByHeight(icon, getHeight() * 0.7f);
		addActor(icon);
		// The icon is a child of this button, so the centre of getFrom is converted into this
		// button's local coordinates.
		Vector2 fP = getFrom.localToActorCoordinates(this, ActorUtil.getSelfPos(getFrom, Align.center));
		icon.setPosition(fP.x, fP.y, Align.center);
		Vector2 tP = ActorUtil.getSelfPos(this, Align.center);
		icon.setOrigin(Align.center);
		icon.setScale(0.3f);
		icon.addAction(Actions.sequence(Actions
				.parallel(Actions.scaleTo(1, 1, 0.5f, Interpolation.sineOut), Actions.moveToAligned(tP.x, tP.y, Align.center, 0.5f, Interpolation.sineOut)),
				Actions.scaleTo(0, 0, 0.3f, Interpolation.sineOut),
				Actions.run(() -> {
					// itemData is checked when the flight ends, so a value assigned during the
					// flight still triggers the get animation.
					if (itemData != null) {
						addGetAnimation(end);
					} else {
						end.call();
					}
				}), Actions.removeActor()));

	}
}
