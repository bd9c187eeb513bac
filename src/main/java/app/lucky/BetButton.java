/*
 * A tappable multiplier button. Each tap shows a MultiplierRing above the button, advances the
 * ring one step and passes the ring's multiplier to setBet. setBet updates the label and notifies
 * betListener. The ring hides itself again 1.5 s after the latest tap, with a 0.1 s fade.
 */
package app.lucky;

import actions.Actions;
import app.widget.TextLabelBuilder;
import app.callback.Consumer;
import graphics.Color;
import listeners.TapListener;
import scene2d.Actor;
import scene2d.Group;
import app.ads2.Temp;
import game.util.SceneUtil;
import ui.widgets.StyledLabel;

public class BetButton extends Group {
	/** 当前倍率: x1/x5/x10/x20 */
	int bet = 1;
	StyledLabel betLabel;
	MultiplierRing multiplierRing;
	/** 下注倍率变化回调 */
	public Consumer<Integer> betListener;

	public BetButton() {
		setTransform(false);

		Temp.addBackground(this, "images/ui/active/welviDor/zp-anniujiabei.png");

		addActor(betLabel = TextLabelBuilder.createOutlinedLabel("x1", 70, 34, Color.e, 2, Temp.parseColor("#2775b8")));
		SceneUtil.setOriginCenter(betLabel, this);
		betLabel.moveBy(0, 15);

		// The ring is created here but only attached on the first tap, to the button's parent, so
		// the button must already be inside a group by then.
		SceneUtil.disableTouch(multiplierRing = new MultiplierRing());
		multiplierRing.setVisible(false);

		Temp.addClickEffect(this);
		addListener(new TapListener() {
			@Override
			public void onTap(Actor act) {
				if (multiplierRing.getParent() == null) { // first time open
					BetButton.this.getParent().addActor(multiplierRing);
					multiplierRing.setPosition(BetButton.this.getX(1), BetButton.this.getTop() + 40, 4);
				}

				// Clearing the pending hide and restoring full alpha lets repeated taps keep the
				// ring on screen.
				multiplierRing.clearActions();
				multiplierRing.setVisible(true);
				multiplierRing.getColor().a = 1;
				multiplierRing.addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeOut(0.1f), Actions.visible(false)));
				multiplierRing.advance();
				// While the ring is still sliding, advance ignores the tap, so this passes the
				// unchanged multiplier and betListener still fires.
				setBet(multiplierRing.getMultiplier());
			}
		});
	}

	/** 获取当前下注倍率 */
	public int getBet() {
		return bet;
	}

	/** 设置下注倍率，更新显示并触发回调 */
	public void setBet(int multi) {
		betLabel.setText("x" + multi);
		this.bet = multi;
		if (betListener != null) {
			betListener.accept(multi);
		}
	}

}
