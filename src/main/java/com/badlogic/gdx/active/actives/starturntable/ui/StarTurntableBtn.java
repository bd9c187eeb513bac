/*
 * Main-screen entry button for the star wheel, with an icon, a countdown label and a dot. Each tap
 * opens a new wheel dialog. Every 0.2 s it is shown only while the event is ongoing and the
 * service has not ended. While shown, it updates the remaining time and shows the dot when the
 * star amount covers the next spin cost.
 */
package com.badlogic.gdx.active.actives.starturntable.ui;

import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableActiveService;
import com.badlogic.gdx.active.actives.starturntable.service.StarTurntableDataService;
import com.badlogic.gdx.layers.main.BaseMainBtn;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.utils.UU;

public class StarTurntableBtn extends BaseMainBtn {

	public StarTurntableBtn() {
		super(false);
		Actor icon = RM.image("images/ui/main/mainBtn/xingxingzhuanpan.png");
		addIcon(icon);
		icon.moveBy(0, 5);

		addLabelFloor();

		addDot();

		setClick(actor -> click());
		StarTurntableActiveService activeService = StarTurntableActiveService.getInstance();
		StarTurntableDataService service = StarTurntableDataService.getInstance();
		addAction(new TimeLoopAction(0.2f) {
			@Override
			public void loopCall() {
				boolean v = activeService.isActiveOngoing() && !service.isEnd();
				if (v) {
					lb.setText(UU.timeDMS(activeService.getEndTime() - UU.timeNow()));
					dot.setVisible(service.getStarAmount() >= service.getCost());
				}
				// When hidden, the label and dot are left as last set, and visibility changes only
				// when the state flips.
				if (v == isVisible()) {
					return;
				}
				setVisible(v);
			}
		});
	}

	private void click() {
		// A fresh dialog is built on every tap, so its slices and counter reflect the service
		// state when it opens.
		StarTurnTableDialog viewDialog = new StarTurnTableDialog();
		viewDialog.showUp();
	}
}
