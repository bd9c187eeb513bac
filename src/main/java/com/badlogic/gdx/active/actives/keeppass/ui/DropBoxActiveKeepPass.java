/*
 * Shows a panel with the current power icon spinning behind a mask image, a three-segment progress
 * bar and a "lv/3" label, and clicking it opens the keep-pass dialog. The level is read once in
 * the constructor. delayShowLvUp replays the step from lv-1 to lv: it first rolls the visuals back
 * one level, then after 1 second plays the mask shake, a one-shot spine effect and the icon spin.
 * At about 2.5 seconds it swaps in the new level's label, bar segment, icon and a particle burst.
 */
package com.badlogic.gdx.active.actives.keeppass.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.active.actives.keeppass.data.ActiveKeepPassData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class DropBoxActiveKeepPass extends Group {
	public final ActiveKeepPassData active;
	public DropBoxActiveKeepPass(ActiveKeepPassData ac) {
		setTransform(false);
		this.active = ac;
		// lv is a snapshot, and later power changes are not reflected here.
		lv = ac.getPower();
		UU.groupAddSize(this, "images/ui/game/ks-huodong-diaopai.png");

		UU.resizeByHeight(icon = RM.image(active.getPowerIcon()), 130);
		this.addActor(icon);
		icon.setOrigin(Align.center);
		icon.setPosition(this.getWidth() / 2, 105, Align.center);
		icon.addAction(forever(Actions.rotateBy(-360, 10)));

		this.addActor(pmask = RM.image("images/ui/active/keeppass/ls-icon-zhongxing.png"));
		pmask.setSize(icon.getWidth(), icon.getHeight());
		pmask.setOrigin(Align.center);
		U.centerTo(pmask, icon);

		final Image img = RM.image("images/ui/active/keeppass/jindutiao-di.png");
		this.addActor(img);
		img.setPosition(this.getWidth() / 2, 20, Align.center);

		barLv = new Image[3];
		for (int i = 0; i < barLv.length; i++) {
			Image l = RM.image(StringUtil.format("images/ui/active/keeppass/ls-diao-jindu%d.png", i + 1));
			this.addActor(l);
			barLv[i] = l;

			// Segments with an index at or above lv are hidden, so lv 2 shows segments 0 and 1.
			if (i >= lv) {
				l.setVisible(false);
			}
		}
		// The middle segment is centred, and the outer two are attached to its left and right
		// edges.
		barLv[1].setPosition(this.getWidth() / 2, 20, Align.center);
		barLv[0].setPosition(barLv[1].getX(), 20, Align.right);
		barLv[2].setPosition(barLv[1].getRight(), 20, Align.left);

		lb = UIU.lb(lv + "/3", 24, Color.WHITE);
		lb.setBorder(1, UU.color(29, 52, 8));
		this.addActor(lb);
		lb.setPosition(this.getWidth() / 2, 20, Align.center);
		UU.distouchChilds(this);
		addClickShow();
	}

	private void addClickShow() {
		addListener(new BtnClickGray() {
			@Override
			public void clicked(Actor actor) {
				new DialogActiveKeepPass(active).showUp();
			}
		});
	}

	// 延迟效果
	public void delayShowLvUp() {
		// lv must be at least 1, or barLv[lv - 1] is out of range. With lv 3, this shows "2/3" and
		// hides segment 2.
		lb.setText(lv - 1 + "/3");
		barLv[lv - 1].setVisible(false);
		// Scale 0 hides the icon and mask until the animation grows them back.
		pmask.setScale(0);
		icon.setScale(0);
		// Stops the endless spin added in the constructor so the scripted spin can replace it.
		icon.clearActions();
		// The first callback fires after 1 second and the second after a further 1.5 seconds, at
		// about 2.5 seconds.
		this.addAction(sequence(delay(1), new CallAction() {
			@Override
			public void call() {
				// The seven 0.05-second nudges cancel out in both x and y (x: -2+4-4+4-4+4-2 = 0),
				// so the mask jiggles in place while growing to scale 2.
				pmask.addAction(sequence(scaleTo(1, 1, 0.1f),
						delay(0.4f), parallel(scaleTo(2, 2, 0.4f), sequence(
								Actions.moveBy(-2, -2, 0.05f), Actions.moveBy(4, 0, 0.05f),
								Actions.moveBy(-4, 4, 0.05f), Actions.moveBy(4, 0, 0.05f),
								Actions.moveBy(-4, -4, 0.05f), Actions.moveBy(4, 0, 0.05f),
								Actions.moveBy(-2, 2, 0.05f))),
						delay(0.3f), scaleTo(1, 1, 0.3f, Interpolation.bounceOut)));
				SkeletonActorExtend zhadan = RM.loadSpine("images/ui/active/keeppass/effect/Zuma_Lite_fc.json");
				addActor(zhadan);
				U.centerTo(zhadan, icon);
				zhadan.playAnimation(0, false);
				// The spine actor removes itself once its first animation's duration has passed.
				zhadan.addAction(delay(zhadan.getAnimationDelay(0), Actions.removeActor()));

				// Starting 1 second after this callback, the icon grows from 0 to 2, then shrinks
				// to 1 while making five quick turns, then spins once every 2 seconds.
				icon.addAction(sequence(delay(1),
						scaleTo(2, 2, 0.2f),
						parallel(scaleTo(1, 1, 0.4f), Actions.rotateBy(-360 * 5, 0.4f, Interpolation.circle)),
						forever(Actions.rotateBy(-360, 2))));
			}
		}, delay(1.5f), new CallAction() {
			@Override
			public void call() {
				lb.setText(lv + "/3");
				barLv[lv - 1].setVisible(true);
				// Swaps in the icon for the new level lv.
				icon.setDrawable(RM.drawable(ActiveKeepPassData.getPowerIcon(lv)));
				icon.addAction(delay(0.2f, scaleTo(1, 1, 0.2f)));
				pmask.addAction(delay(0.2f, scaleTo(1, 1, 0.2f)));
				GIParticleActor lizi = RM.createParticle("images/ui/active/keeppass/effect/zuma2_ptlizi");
				addActor(lizi);
				U.centerTo(lizi, icon);
				lizi.oncePlayRemove();
			}
		}));
	}

	/**
	 * Mask drawn over the icon at the icon's size and centred on it.
	 */
	Image pmask;
	Image icon;
	Image[] barLv;
	/**
	 * Power level read at construction; it sets how many bar segments are visible and the label
	 * number.
	 */
	int lv;
	FixLabel lb;
}
