/*
 * Builds and runs a star-spending prize wheel dialog. It shows a background with two star pillars,
 * a star counter in the top bar, a wheel of reward slices under a fixed pointer, and a spend
 * button. When the button is pressed, the data service tries to spend stars. On success the
 * counter is refreshed, the wheel spins to the slice whose id the service picked, and the service
 * is then asked to claim it. Input stays blocked for the whole spin. update() re-reads the claimed
 * state of every slice and relies on the constructor having built the turntable.
 */
package com.badlogic.gdx.active.actives.starturntable.ui;

import com.badlogic.gdx.active.actives.starturntable.data.StarTurntableItemData;
import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableDataService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.Bubble;
import com.badlogic.gdx.actors.ui.CustomTargetBox;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.actors.ui.UpperItemCountBox;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.BtnFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

import java.util.Objects;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class StarTurnTableDialog extends BaseDialog {
	/**
	 * Starts out adding actors into uiRoot. createStarColumn retargets it and leaves it on
	 * dialogBox, so later groupUtil.addActor calls for the columns, button, turntable and pointer
	 * land inside dialogBox.
	 */
	GroupUtil groupUtil = new GroupUtil(uiRoot);
	DialogBox dialogBox;
	Turntable turntable;
	StarCountBox starBox;
	StarTurntableDataService dataService = StarTurntableDataService.getInstance();

	public void update() {
		for (Turntable.TurntableItem item : turntable.items) {
			item.update();
		}
	}

	/**
	 * initBackground must run first, because it creates dialogBox and leaves groupUtil pointing at
	 * it for the steps after it.
	 */
	StarTurnTableDialog() {
		initBackground();
		initBox();
		initTurntable();
		initBtn();
	}

	private void initBox() {
		itemCountBox.coinBox();
		starBox = new StarCountBox(itemCountBox);
		itemCountBox.addActor(starBox);
		itemCountBox.updatePos();
	}

	private void initBackground() {
		dialogBox = new DialogBox();
		dialogBox.initFull(RM.image("images/ui/active/starTurntable/zhuanpan-di.png"), this);
		groupUtil.addActor(dialogBox, Align.bottom);
		// Takes the point 25 left of and 20 below the dialog's top-right corner, in uiRoot space,
		// and converts it into dialogBox's local space. This keeps the close button near that
		// corner wherever dialogBox sits.
		Vector2 vector2 = uiRoot.localToDescendantCoordinates(dialogBox, new Vector2(getWidth() - 25, getHeight() - 20));
		dialogBox.getBtnClose().setPosition(vector2.x, vector2.y, Align.topRight);
		Group starColumn = createStarColumn();
		groupUtil.addActor(starColumn, Align.bottomLeft, Align.bottomRight, -130, 0);
		Group starColumn2 = createStarColumn();
		groupUtil.addActor(starColumn2, Align.bottomRight, Align.bottomLeft, 130, 0);
	}

	/**
	 * Builds a 135x320 group with a pillar at the bottom and a star, scaled to the pillar's width
	 * plus 40, on top. groupUtil is switched to the new group for the placement, then set to
	 * dialogBox rather than back to its earlier target.
	 */
	private Group createStarColumn() {
		Group group = new Group();
		groupUtil.setGroup(group);
		group.setSize(135, 320);
		Image pillar = RM.image("images/ui/active/starTurntable/zhuzi.png");
		Image star = RM.image("images/ui/active/starTurntable/xing.png");
		ActorUtil.resizeByWidth(star, pillar.getWidth() + 40);
		groupUtil.addActor(pillar, Align.bottom);
		groupUtil.addActor(star, Align.top);
		groupUtil.setGroup(dialogBox);
		return group;
	}

	private void initBtn() {
		Image coinIcon = RM.image("images/ui/c/ty-xingxing1.png");
		ActorUtil.resizeByHeight(coinIcon, 55);
		BtnLabel btn = BtnFactory.iconBtnGreen(coinIcon, "x3", 270, 80);
		GroupUtil.layout(btn, coinIcon, Align.center, Align.right, -5, 0);
		// Auto-resize is turned off so the 0.1 larger scale sticks, and pack() resizes the label
		// to the new scale before it is laid out.
		btn.getLbTxt().setAutoResizeFontScale(false);
		btn.getLbTxt().setFontScale(btn.getLbTxt().getFontScaleX() + 0.1f);
		btn.getLbTxt().pack();
		btn.getLbTxt().setAlignment(Align.left);
		GroupUtil.layout(btn, btn.getLbTxt(), Align.center, Align.left, 10, 0);
		groupUtil.addActor(btn, Align.bottom, 0, 30);
		// Every 0.5 s the label shows the free text when the cost is 0, otherwise "x" plus the
		// cost, e.g. "x3". Once the service reports the end, the label shows the end text, the
		// loop stops, and the click is replaced so taps only show a tip.
		btn.addAction(new TimeLoopAction(0.5f) {
			@Override
			public void loopCall() {
				if (dataService.getCost() == 0) {
					btn.getLbTxt().setText(S.free);
				} else {
					btn.getLbTxt().setText("x" + dataService.getCost());
				}
				if (dataService.isEnd()) {
					btn.getLbTxt().setText(S.end);
					isLoopDone = true;
					btn.setClick(actor -> tipActiveEnd(actor));
				}
			}

			private static void tipActiveEnd(Actor actor) {
				UU.tips(S.activeEnd);
			}
		});
		// The service spends the stars first. The counter then takes the new amount before the
		// animation starts.
		btn.setClick(actor -> {
			if (dataService.tryCostToSpin()) {
				starBox.setShowCount(dataService.getStarAmount());
				spin();
			} else {
				UU.tips(S.needMoreStars);
			}
		});
	}

	private void initTurntable() {
		turntable = new Turntable();
		groupUtil.addActor(turntable, Align.top, 0, -70);
		Image pointer = RM.image("images/ui/active/starTurntable/zhizheng.png");
		groupUtil.addActor(pointer, Align.top, 0, -3);
	}

	/**
	 * Rotates the wheel to -1080 minus the target slice's own angle over 3 s with fast-to-slow
	 * easing. That is three full backward turns plus the turn that brings the slice under the
	 * pointer. For a slice at 90 the target is -1170. After 0.5 s the rotation is reset to -90,
	 * which looks the same because -1170 equals -90 minus 3×360, so the next spin starts from a
	 * small angle.
	 */
	private void spin() {
		int id = dataService.getSpinGetItemId();
		Actor target = turntable.getItemById(id);
		// Throws NullPointerException if no slice has the chosen id, before input is blocked.
		float originalRotation = Objects.requireNonNull(target).getRotation();
		dialogBlock();
		turntable.addAction(Actions.sequence(Actions.rotateTo(-1080 - originalRotation, 3, Interpolation.fastSlow),
				Actions.delay(0.5f),
				Actions.run(() -> {
					dialogUnBlock();
					turntable.setRotation(-originalRotation);
					dataService.claim(id, this);
				})));
	}

	public class Turntable extends Group {
		/**
		 * One slot per 45-degree slice, filled in data order. A data array with more than eight
		 * entries throws ArrayIndexOutOfBoundsException in initItems.
		 */
		TurntableItem[] items = new TurntableItem[8];

		/**
		 * Linear search that returns the first slice with a matching reward id, or null when none
		 * matches.
		 */
		private TurntableItem getItemById(int id) {
			for (TurntableItem turntableItem : items) {
				if (turntableItem.itemData.getId() == id) {
					return turntableItem;
				}
			}
			return null;
		}

		Turntable() {
			initBackground();
			initItems();
			initCenter();
			// Set after the background has sized the group, so rotations pivot on the wheel's
			// middle.
			setOrigin(Align.center);
		}

		private void initBackground() {
			GroupUtil.addActorAndSize(this, RM.image("images/ui/active/starTurntable/zhuanpan.png"));
		}

		private void initCenter() {
			Image center = RM.image("images/ui/active/starTurntable/zhuanpan-zhong.png");
			GroupUtil.addActor(this, center);
			center.setTouchable(Touchable.disabled);
		}

		private void initItems() {
			int i = 0;
			for (StarTurntableItemData data : dataService.getItemDataArray()) {
				TurntableItem turntableItem = new TurntableItem(data);
				items[i] = turntableItem;
				// Each slice's bottom is placed at the wheel's centre, and its origin is its
				// bottom, so rotating slot i by i×45 fans the slices around the centre, e.g. slot
				// 3 at 135 degrees.
				GroupUtil.addActor(this, turntableItem, Align.center, Align.bottom, 0, 0);
				turntableItem.rotateBy(i * 45);
				i++;
			}
		}

		private class TurntableItem extends Group {
			final StarTurntableItemData itemData;
			Image coverImage;
			FixLabel claimedLabel;

			TurntableItem(StarTurntableItemData itemData) {
				this.itemData = itemData;
				// Only children take touches, so a chest can open its bubble while the slice
				// itself ignores taps.
				setTouchable(Touchable.childrenOnly);
				coverImage = RM.image("images/ui/active/starTurntable/zhebu.png");
				// Added first so it gives the slice its size. initOverlay later moves it above the
				// reward.
				GroupUtil.addActorAndSize(this, coverImage);
				initReward();
				initOverlay();
				update();
				setOrigin(Align.bottom);
			}

			private void initOverlay() {
				// Removing and re-adding puts the cover after the reward in draw order, so it
				// hides the reward once the slice is claimed.
				coverImage.remove();
				GroupUtil.addActor(this, coverImage);
				claimedLabel = LabelFactory.border(S.claimed, 25, LabelFactory.PROP_LABEL_COLOR, 1, ColorUtil.color(104, 129, 15));
				claimedLabel.clearListeners();
				GroupUtil.addActor(this, claimedLabel, 0, 30);
				coverImage.setVisible(false);
				claimedLabel.setVisible(false);
			}

			private void initReward() {
				ItemDatas rewards = itemData.getRewards();
				Array<ItemData> rewardItems = rewards.items;
				// A single reward is shown as an icon with its count. Several rewards become a
				// chest that opens a bubble on dialogBox listing them all.
				if (rewardItems.size == 1) {
					ItemContainLabel reward = new ItemContainLabel(rewardItems.first(), 80)
							.setFontColorExceptTime(LabelFactory.PROP_LABEL_COLOR)
							.setBorderExceptTime(1, Color.BLACK);
					// Only non-time rewards have their count label shifted 15 left.
					if (reward.getType() != ItemContainLabel.Type.TIME_ITEM) {
						reward.getLabel().moveBy(-15, 0);
					}
					GroupUtil.addActor(this, reward, 0, 30);
				} else {
					Image chestImage = RM.image("images/ui/active/starTurntable/chest.png");
					GroupUtil.addActor(this, chestImage, 0, 30);
					Bubble.setBubble(dialogBox, Bubble.addCommonTableShow(rewards)).setListener(chestImage).attach(chestImage);
				}
			}

			/**
			 * Called from the constructor and from the dialog's update(), so cover and label
			 * follow the service's claimed flag for this id.
			 */
			private void update() {
				if (dataService.isClaimed(itemData.getId())) {
					coverImage.setVisible(true);
					claimedLabel.setVisible(true);
				} else {
					coverImage.setVisible(false);
					claimedLabel.setVisible(false);
				}
			}
		}
	}

	private class StarCountBox extends CustomTargetBox {
		public StarCountBox(UpperItemCountBox itemCountBox) {
			super(itemCountBox);
			changeRate = 1;
			lbCount.setAlignment(Align.center);
			lbCount.moveBy(-5, 0);
			// Seeds the counter from the service so it is correct before any spin.
			setShowCount(dataService.getStarAmount());
		}

		@Override
		protected String getIcon() {
			return "images/ui/c/ty-xingxing1.png";
		}
	}
}
