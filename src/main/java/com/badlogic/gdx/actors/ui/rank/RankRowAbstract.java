/*
 * Builds one leaderboard row as a scene2d Group. The constructor lays out its parts in a fixed
 * order: the background, the rank marker on the left, the avatar with the name, and then the
 * subclass's right-hand part. Because the background is added first, it lies beneath every later
 * child. RankData carries the values the row shows, and isPlayer picks the second background name
 * for the current player's own row.
 */
package com.badlogic.gdx.actors.ui.rank;

import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.vip.VipService;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public abstract class RankRowAbstract extends Group {
	protected RankData rankData;
	protected boolean isPlayer;

	protected GroupUtil groupUtil = new GroupUtil(this);

	/**
	 * bgName must hold at least two entries: index 0 for other rows and index 1 for the player's
	 * row. initRight runs from this constructor, so a subclass's own fields are not yet assigned
	 * when its initRight executes.
	 */
	protected RankRowAbstract(RankData rankData, boolean isPlayer, String[] bgName) {
		this.isPlayer = isPlayer;
		this.rankData = rankData;

		initBg(bgName[0], bgName[1]);
		initLeft();
		initUserProperty();
		initRight();
	}

	private void initBg(String normal, String player) {
		Actor bg = RM.imageNp(isPlayer ? player : normal, 615F, 80F, 13, 13, 13, 13);
		groupUtil.addActorAndSize(bg);
	}

	public RankData getRankData() {
		return rankData;
	}

	/**
	 * The base row has no reward actor, so callers must handle a null result.
	 */
	public Actor getRewardActor() {
		return null;
	}

	protected void initLeft() {
		int rank = rankData.getRank();
		Widget child;
		// Ranks 1 to 3 get a per-rank image; for example, rank 2 loads
		// images/ui/active/roseRank/2.png. Rank 4 and above get a bordered text label. Ranks below
		// 1 also take the image branch.
		if (rank < 4) {
			child = RM.image(StringUtil.format("images/ui/active/roseRank/%d.png", rank));
		} else {
			child = LabelFactory.borderAuto(rank + "", 60, 40, UU.color(253, 253, 156), 1, UU.color(18, 82, 41));
		}
		groupUtil.addActor(child, Align.left, Align.center, 50, 0);
	}

	protected void initUserProperty() {
		int id = rankData.getAvatarId();
		String name = rankData.getName();
		UserService.Avatar avatar = new UserService.Avatar(id);
		ActorUtil.resizeByScale(avatar, 0.8F);
		groupUtil.addActor(avatar, Align.left, Align.center, 125, 0);
		FixLabel lblName = LabelFactory.noBorder(name, 25, UU.color(59, 54, 39));
		// The VIP flag is applied to the label before it is added and aligned.
		VipService.getInstance().tryChangeName(lblName, rankData.isVip());
		groupUtil.addActor(lblName);
		// Places the name beside the avatar with a 10-unit horizontal gap, so the avatar must
		// already be positioned.
		ActorUtil.align(lblName, avatar, Align.left, Align.right, 10, 0);
	}

	protected abstract void initRight();

	/**
	 * Holder for one row's values, set only through the constructor. The base row never reads
	 * score1 or score2.
	 */
	public static class RankData {
		int avatarId;
		String name;
		int rank;
		int score1;
		int score2;
		boolean isVip;

		public RankData(int avatarId, String name, int rank, int score1, int score2, boolean isVip) {
			this.avatarId = avatarId;
			this.name = name;
			this.rank = rank;
			this.score1 = score1;
			this.score2 = score2;
			this.isVip = isVip;
		}

		public int getAvatarId() {
			return avatarId;
		}

		public String getName() {
			return name;
		}

		public int getRank() {
			return rank;
		}

		public int getScore1() {
			return score1;
		}

		public int getScore2() {
			return score2;
		}

		public boolean isVip() {
			return isVip;
		}

	}
}
