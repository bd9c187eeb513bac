/*
 * Shows a dialog with three power stages side by side, an info text, an optional countdown to the
 * activity end and a continue button that closes it. The constructor builds all content once
 * through initDialogBox, which calls createPowerPage three times; each page adds itself to dlgBox,
 * and the caller then lays the pages out in a row. When the dialog is first shown, the data is
 * marked as hinted and its start and end times are initialised before the base show logic runs.
 * The countdown label re-reads the end time and the server time on every tick.
 */
package com.badlogic.gdx.active.actives.keeppass.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.active.actives.keeppass.data.ActiveKeepPassData;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.dialog.UIDialogBox;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/**
 * 活动通行证
 * 
 */
public class DialogActiveKeepPass extends BaseDialog {
	public final ActiveKeepPassData active;
	UIDialogBox dlgBox;
	FixLabel lbTime;

	public DialogActiveKeepPass(ActiveKeepPassData active) {
		// The dialog is removed when hidden, which fits callers such as the drop box creating a
		// new instance for each click.
		this.isRemoveWhenHide = true;
		this.active = active;
		dlgBox = new UIDialogBox(675, 490, S.activeKeepPass, this);
		this.uiRoot.addActor(dlgBox);
		initDialogBox();
		// The title group is brought to the front after all content is added, so the pages and
		// labels cannot cover it.
		dlgBox.getTitleG().toFront();
	}

	@Override
	public void childLayoutUpdateAndFlushDialog() {
		U.centerBy(dlgBox, this);
	}

	@Override
	protected void childShowCalled() {
		// This runs only on the first show: after setStartHinted, later shows skip both calls.
		if (!active.isStartHinted()) {
			active.setStartHinted();
			active.initStartEndTime();
		}
		super.childShowCalled();
	}

	private Group createPowerPage(int iCur) {
		// Power is 1-based and the page index is 0-based, so a power of 2 highlights page index 1.
		final boolean isCur = (active.getPower() - 1 == iCur);
		Group g = U.groupUntransform();

		{
			UU.groupAddSize(g,
					isCur ? "images/ui/active/keeppass/ls-help-xianshidi2.png"
							: "images/ui/active/keeppass/ls-help-xianshidi1.png");

			Image fengchegan = RM.image("images/ui/active/keeppass/ls-help-fengchegan.png");
			g.addActor(fengchegan);
			fengchegan.setPosition(g.getWidth() / 2, 6);

			// The icon lookup takes a 1-based level, so page 0 shows the level 1 icon.
			Image icon = RM.image(ActiveKeepPassData.getPowerIcon(iCur + 1));
			UU.resizeByHeight(icon, 100);
			icon.setOrigin(Align.center);
			g.addActor(icon);
			icon.setPosition(fengchegan.getX(Align.center), fengchegan.getTop(), Align.center);
			if (isCur) {
				// The current stage spins one full turn per second, and the other stages spin once
				// every 10 seconds.
				icon.addAction(forever(Actions.rotateBy(-360, 1)));

				Image zhongxing = RM.image("images/ui/active/keeppass/ls-icon-zhongxing.png");
				zhongxing.setSize(icon.getWidth(), icon.getHeight());
				g.addActor(zhongxing);
				U.centerTo(zhongxing, icon);
			} else {
				icon.addAction(forever(Actions.rotateBy(-360, 10)));
			}
		}

		Image arrow = RM.image("images/ui/active/keeppass/ls-help-jiantou.png");
		g.addActor(arrow);
		arrow.setPosition(g.getWidth() / 2, 180, Align.center);

		Image ldi = RM.image("images/ui/active/keeppass/ls-youxinei.png");
		g.addActor(ldi);
		ldi.setPosition(g.getWidth() / 2, g.getHeight() - 70, Align.center);
		// Reads the bomb count array by page index, so the array needs at least three entries.
		FixLabel lb = UIU.lbBold("x" + active.getBombCounts()[iCur], 28, Color.WHITE);
		lb.setBorder(1, Color.BLACK);
		g.addActor(lb);
		lb.setPosition(ldi.getRight(), ldi.getY());

		// The page is attached to dlgBox here, so the caller only has to position it.
		dlgBox.addActor(g);
		return g;
	}

	private void initDialogBox() {
		// With no data the box keeps only its title, with no pages, text or button.
		if (active == null) {
			return;
		}

		Group gs[] = new Group[3];

		for (int i = 0; i < gs.length; i++) {
			gs[i] = createPowerPage(i);
		}

		// Passes three times the first page's width as the row span, the box's horizontal centre
		// and a y of the box height minus 208.
		LayoutU.layoutH(gs[0].getWidth() * 3, dlgBox.getWidth() / 2, dlgBox.getHeight() - 208, gs);

		FixLabel lb = UIU.lb(S.activeKeepPassInfo, 24, UU.color(253, 239, 207));
		lb.setWrap(true);
		lb.setWidth(470);
		dlgBox.addActor(lb);
		lb.setPosition(dlgBox.getWidth() / 2, 90, Align.center);

		// The countdown strip is built only when an end time is set at construction.
		if (active.endTime() > 0) {
			Image bjimage = RM.image("images/ui/active/keeppass/ls-xiangxi-daojishidi.png");
			dlgBox.addActor(bjimage);
			bjimage.setPosition(0, 420);

			Image clockImage = RM.image("images/ui/c/ty-daojishi-icon.png");
			UU.resizeByHeight(clockImage, 30);
			dlgBox.addActor(clockImage);
			clockImage.setPosition(bjimage.getX() + 20, bjimage.getY(Align.center), Align.center);

			// The time label reuses the info label's font colour.
			lbTime = UIU.lb("00:00:00", 20, lb.getStyle().fontColor);
			lbTime.setAlignment(Align.left);
			dlgBox.addActor(lbTime);
			lbTime.setPosition(clockImage.getRight() + 5, bjimage.getY(Align.center), Align.left);
			lbTime.addAction(new TimeLoopAction(1) {
				@Override
				public void loopCall() {
					long endT = active.endTime();
					long curT = ServerTimeMgr.getServerTime();
					// Until the end time is reached, the label shows the remaining time. After
					// that it switches to the end text, centres it and sets isLoopDone.
					if (curT < endT) {
						lbTime.setText(UU.timeStr(endT - curT));
					} else {
						lbTime.setText(S.end);
						lbTime.setAlignment(Align.center);
						this.isLoopDone = true;
					}
				}
			});
		}

		BtnLabel btn = UIU.btnGreen(S._continue);
		dlgBox.addActor(btn);
		btn.setPosition(dlgBox.getWidth() / 2, 0, Align.center);
		btn.setClick(new CallBackObj<Actor>() {
			@Override
			public void call(Actor t) {
				// Delegates closing to the base dialog's backCall with true.
				backCall(true);
			}
		});
	}
}
