/*
 * A vertical reel holding one image per SlotSymbol, spaced slotSpacing apart and looping over
 * wrapLength. spinTo tweens an invisible container actor upward. Each image gets an action that
 * derives its Y from the container's Y modulo wrapLength, so all images scroll together and wrap
 * around. When the tween ends, selectedIndex becomes the landing slot and the callback runs.
 */
package app.lucky;

import actions.Actions;
import anim.Callback;
import callback.SimpleCallback;
import app.core.ResourceManager;
import math.Interpolation;
import scene2d.Action;
import scene2d.Actor;
import scene2d.Group;
import slots.SlotSymbol;
import ui.Image;
import game.util.RandomUtil;

public class SpinWheel extends Group {
	/** 条目图像 */
	Image[] slots = new Image[SlotSymbol.values().length];
	/** 用于驱动滚动动画的位置参照 */
	Actor container;
	/** 当前滚轮停留的条目索引 */
	int selectedIndex = 0;
	/** 滚轮条目之间的距离 */
	float slotSpacing = 130;
	/** 滚轮总长度, 用于循环效果 */
	float wrapLength;
	/** 是否正在旋转 */
	boolean spinning;
	/** 是否完成旋转动画 */
	boolean spinFinished;

	public SpinWheel() {
		for (int i = 0; i < slots.length; i++) {
			Image slot = ResourceManager.createSpriteActor(SlotSymbol.values()[i].imagePath);
			slot.setOrigin(1);
			addActor(slot);
			slots[i] = slot;
		}
		// With slotSpacing 130, wrapLength is 130 times the number of symbols.
		wrapLength = slotSpacing * slots.length;
		addActor(container = new Actor());
	}

	/** 获取当前停留的条目 */
	public SlotSymbol getSelected() {
		return SlotSymbol.values()[selectedIndex];
	}

	/**
	 * 让当前停留的条目放大并晃动（用于中奖提示等场景）
	 */
	public void highlightSelected() {
		slots[selectedIndex].addAction(Actions.sequence(
				Actions.scaleTo(1.3f, 1.3f, 0.2f),
				Actions.rotateBy(-30, 0.05f),
				Actions.rotateBy(60, 0.05f),
				Actions.rotateBy(-60, 0.05f),
				Actions.rotateBy(30, 0.05f),
				Actions.scaleTo(1, 1, 0.2f)));
	}

	/**
	 * 播放滚轮旋转动画，最终停在指定条目上
	 *
	 * @param fullRounds 额外转的完整圈数（用于制造滚动效果）
	 * @param stopIndex  最终停下的条目索引，负数表示随机
	 * @param callback   旋转结束时的回调
	 */
	public void spinTo(final int fullRounds, int stopIndex, final SimpleCallback callback) {
		spinning = true;
		spinFinished = false;
		float totalMove = wrapLength * fullRounds;
		// A stopIndex of slots.length or more is used as given, so getSelected throws once the
		// reel lands there.
		final int landingSlot = stopIndex < 0 ? RandomUtil.randomIndex(slots.length) : stopIndex;
		// Beyond the full rounds, the move adds wrapLength minus (selectedIndex - landingSlot) *
		// slotSpacing. Modulo wrapLength, this is the landing image's offset above the selected
		// one. For example, selected 1 and landing 3 add wrapLength + 260, i.e. 260 net, which
		// brings the image laid out 260 above image 1 down to image 1's place.
		float targetY = totalMove + (wrapLength - (selectedIndex - landingSlot) * slotSpacing);
		// The reel is relaid out and the container zeroed before the per-image actions are
		// created, so each action's captured startPos matches a container Y of 0.
		layoutSlots();
		container.setY(0);
		// The tween lasts fullRounds * 0.1 s; the first callback ends the per-image actions and
		// the second one publishes the result.
		container.addAction(Actions.sequence(Actions.moveBy(0, targetY, fullRounds * 0.1f, Interpolation.i),
				new Callback() {
					@Override
					public void run() {
						spinFinished = true;
					}
				}, new Callback() {
					@Override
					public void run() {
						selectedIndex = landingSlot;
						spinning = false;
						if (callback != null) {
							callback.call();
						}
					}
				}));
		// 给每个条目添加循环滚动动作
		for (Image slot : slots) {
			slot.addAction(new Action() {
				float startPos = slot.getY();

				@Override
				public boolean act(float delta) {
					float position = startPos - container.getY();
					position = position % wrapLength;
					if (position < 0) {
						position += wrapLength;
					}
					target.setY(position);
					// Each per-image action keeps running until the first callback sets
					// spinFinished.
					return spinFinished;
				}
			});
		}
	}

	/** 重新排列条目位置，使其围绕当前停留条目循环排列 */
	public void layoutSlots() {
		// The reel's size must be set before this runs, because the selected image is centred
		// using it.
		float x = getWidth() / 2, y = getHeight() / 2;
		slots[selectedIndex].setPosition(x, y, 1);
		int index = (selectedIndex + 1) % slots.length;
		y += slotSpacing;
		while (index != selectedIndex) {
			Image slot = slots[index];
			// The following images are stacked slotSpacing apart above the selected one; positions
			// that reach wrapLength wrap back toward 0.
			if (y >= wrapLength) {
				y %= wrapLength;
			}
			slot.setPosition(x, y, 1);
			index++;
			index = index % slots.length;
			y += slotSpacing;
		}
	}

}
