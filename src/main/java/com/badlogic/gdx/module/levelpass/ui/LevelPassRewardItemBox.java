/*
 * Shows one level-pass reward as a tappable tile: an item display over a base image, a glow image,
 * a status-marker layer and a separate numbered badge. updateStatusShow first resets every
 * state-dependent part, then uses LevelPassM to pick one of three looks: claimed, locked or
 * claimable. Only the claimable look turns touch back on and sets isClaimable. A tap runs
 * clickClaim, which checks again, grants the item through RewardU with a multiplier, and on
 * success marks the id claimed and redraws. The constructor never calls updateStatusShow, so no
 * marker appears until update or updateStatusShow runs.
 */
package com.badlogic.gdx.module.levelpass.ui;

import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.levelpass.LevelPassM;
import com.badlogic.gdx.module.levelpass.data.LevelPassRewardData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

public class LevelPassRewardItemBox extends Group {
	public final LevelPassRewardData rewardData;
	/**
	 * Holds the badge background and the id label, but it is never added to this box here; it is
	 * only exposed as a public field.
	 */
	public final Group numBox;
	private FixLabel lbNum;
	private Actor icon;
	private Actor sign;
	private Group gSign;
	private Image numBoxBg;
	private Image boxOpend;
	/**
	 * Written only by updateStatusShow, and true only after its claimable branch has run.
	 */
	boolean isClaimable;

	public LevelPassRewardItemBox(LevelPassRewardData rewardData) {
		super();
		this.rewardData = rewardData;
		setTransform(false);
		// 底板
		UU.groupAddSize(this, "images/ui/passlevelreward/jl-wupingdiban.png");
		boxOpend = RM.image("images/ui/passlevelreward/jl-dibanfaguang.png");
		addActor(boxOpend);
		U.centerBy(boxOpend, this);

		// icon
		GroupUtil.addActor(this, new ItemContainLabel(new ItemData(rewardData.itemType, rewardData.itemCount), 80f)
				.setFontColorExceptTime(UU.color(126, 35, 5)));

		// 状态签
		gSign = U.groupUntransform();
		addActor(gSign);

		// 序号框
		numBox = U.groupUntransform();
		numBoxBg = UU.groupAddSize(numBox, "images/ui/passlevelreward/jl-shuzidi.png");
		lbNum = UIU.lbBorder(rewardData.id);
		lbNum.resetSizeFill(34f, 24f);
		numBox.addActor(lbNum);
		U.centerBy(lbNum, numBox);

		UU.distouchChilds(this);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				clickClaim();
			}
		});

	}

	private void clickClaim() {
		int id = rewardData.id;
		if (LevelPassM.isClaimed(id))
			return;
		if (!(LevelPassM.isClaimValid(id)))
			return;
		// If LevelPassM reports an unclaimed reward before this id, only a tip is shown and
		// nothing is granted.
		if (LevelPassM.isHasUnclaimedBefor(id)) {
			UU.tips(S.claimBeforsNextClaimThis);
			return;
		}
		ItemDatas items = ItemDatas.of(true, new ItemData(rewardData.itemType, rewardData.itemCount));
		// The callback receives the chosen multiplier p. items.multReward(p) is what gets uploaded
		// and recorded, and p != 1 is passed as the record flag, so a plain claim with p = 1
		// records false.
		RewardU.claimMult("FireActive", items, new CallBackObj<Integer>() {

			@Override
			public void call(Integer p) {
				// The id is marked claimed before the redraw, so updateStatusShow takes the
				// claimed branch, which leaves touch disabled and blocks a second tap.
				LevelPassM.claimed(id);
				updateStatusShow();
				UU.uploadReward("claimFire", items.multReward(p), "rid", id, "mult", p);
				RewardU.rewardRecord("FireActive", "level_" + id, p, p != 1, items.multReward(p));
			}
		}, "" + id);
	}

	public boolean isClaimable() {
		return isClaimable;
	}

	public void update() {
		updateStatusShow();
	}

	public void updateStatusShow() {
		// Every branch below starts from this reset: no marker, touch off, glow hidden, default
		// number background, not claimable.
		gSign.clearChildren();
		U.disTouch(this);
		boxOpend.setVisible(false);
		numBoxBg.setDrawable(RM.drawable("images/ui/passlevelreward/jl-shuzidi.png"));
		isClaimable = false;
		int id = rewardData.id;
		if (LevelPassM.isClaimed(id)) {
			sign = RM.image("images/ui/game/start/ks-xuanzhongduihao.png");
			gSign.addActor(sign);
			// The marker's top-right corner sits 5 px beyond this box's top-right corner.
			sign.setPosition(getWidth() + 5f, getHeight() + 5f, Align.topRight);
		} else {
			if (!LevelPassM.isClaimValid(id)) {
				sign = RM.image("images/ui/passlevelreward/ty-suo.png");
				gSign.addActor(sign);
				sign.setPosition(getWidth() + 5f, getHeight() + 5f, Align.topRight);
				numBoxBg.setDrawable(RM.drawable("images/ui/passlevelreward/jl-shuzidi2.png"));
			} else {
				sign = new LevelPassRewardAdSignBox();
				gSign.addActor(sign);
				// Centred horizontally, with its top 10 px above the box.
				sign.setPosition(getWidth() / 2f, getHeight() + 10f, Align.top);
				boxOpend.setVisible(true);
				U.enTouch(this);
				isClaimable = true;
			}
		}

	}

}
