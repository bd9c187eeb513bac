/*
 * Builds countdown widgets that pair a clock image with a small label whose text a callback
 * rewrites on a repeating timer. The callback variants create the label and attach the timer
 * action. They then pass it either to the plain variant or to an ImageLabel on a caller-supplied
 * image, with an extra clock icon added at its left.
 */
package com.badlogic.gdx.factory;

import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

public class ImageLabelCommonFactory {
	
	public static ImageLabel countDown(FixLabel label) {
		Image clock = CommonImageFactory.timeClockImage();
		final ImageLabel img = new ImageLabel(clock, label);
		// Shifts the text 22 right and 2 up relative to the clock image.
		img.getLabel().moveBy(22, 2);
		return img;
	}
	
	//自带倒计时，带闹钟。
	public static ImageLabel countDown(CallBackObj<FixLabel> cb) {
		// "123" is shown only until the first tick, when the callback receives the label and can
		// set its real text.
		final FixLabel nums = UIU.lb("123", 18, UU.color(252, 238, 203));
		// Every half second the action hands the same label to the callback, so the callback must
		// write the text itself.
		nums.addAction(new TimeLoopAction(0.5f) {
			@Override
			public void loopCall() {
				cb.call(nums);
			}
		});
		
		return countDown(nums);
	}

	public static ImageLabel countDown(Image img, CallBackObj<FixLabel> cb) {
		final FixLabel nums = UIU.lb("123", 18, UU.color(252, 238, 203));
		
		nums.addAction(new TimeLoopAction(0.5f) {
			@Override
			public void loopCall() {
				cb.call(nums);
			}
		});
		
		final ImageLabel clock = new ImageLabel(img, nums);
		// 另外加个闹钟图标
		Image timeIcon = CommonImageFactory.clockIcon();
		// Widen the widget by half the icon width and shift the existing children right by the
		// same amount, leaving room for the icon added at the left edge.
		clock.setWidth(clock.getWidth() + (timeIcon.getWidth() * 0.5f));
		for (Actor a : clock.getChildren()) {
			a.moveBy(timeIcon.getWidth() * 0.5f, 0);
		}

		GroupUtil.addActor(clock, timeIcon, Align.left);

		return clock;
	}

}
