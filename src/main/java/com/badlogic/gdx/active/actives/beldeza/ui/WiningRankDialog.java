/*
 * Builds the ranking dialog: a framed box holding a multiplier strip, a step-reward progress bar,
 * a scrollable ranking list and a countdown. The constructor builds the frame first, then a
 * ScrollRank subclass. That subclass's request() either asks the service for ranks or, when rank
 * data was passed in, goes straight to the victory state. Its showVictory() calls initContent,
 * which fills in everything else. The player's row is shown twice, once inside the list and once
 * pinned under it. With preloaded data and a rewarded rank, tryPopReward opens that rank's chest
 * and claims its items.
 */
package com.badlogic.gdx.active.actives.beldeza.ui;

import com.badlogic.gdx.active.actives.beldeza.bean.RankBean;
import com.badlogic.gdx.active.actives.beldeza.bean.RewardBean;
import com.badlogic.gdx.active.actives.beldeza.bean.RewardStepData;
import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaService;
import com.badlogic.gdx.actor.HpBar;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.Bubble;
import com.badlogic.gdx.actors.ui.Chest;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.actors.ui.rank.RankRowAbstract;
import com.badlogic.gdx.actors.ui.rank.ScrollRank;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.vip.VipService;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.net.api.NetRankData;
import com.badlogic.gdx.net.api.NetRankUser;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.UserService;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class WiningRankDialog extends BaseDialog {
	/**
	 * One shared service instance, used by the static factory, the instance methods and
	 * RankRow.createChest.
	 */
	private final static BeldeZaService service = BeldeZaService.getInstance();
	private DialogBox dialogBox;
	ScrollRank scrollRankPane;
	/**
	 * Preloaded rank data. While non-null, request() skips the service call and tryPopReward may
	 * pop a chest. tryPopReward sets it back to null once a reward is handed out.
	 */
	private NetRankData netRankData;

	WiningRankDialog(final NetRankData netRankData) {
		this.netRankData = netRankData;
		initDialog();
		initScrollRank();
	}

	/**
	 * Passes the service's current rank data in, so the reward-pop path is live. The callback runs
	 * only after the dialog finishes hiding. The dialog is returned to the caller and is not shown
	 * here.
	 */
	public static WiningRankDialog ShowReward(final CallBack callback) {
		final WiningRankDialog g = new WiningRankDialog(service.getNetRankData());
		g.addDialogCall(new DialogCall(DialogCall.CallType.HideDone) {
			@Override
			public void call(BaseDialog dialog) {
				callback.call();
			}
		});
		return g;
	}

	private void initContent() {
		// 初始化dialog内容
		Group g = U.groupUntransform();
		g.setSize(630, 540);
		GroupUtil.addActor(dialogBox, g, 0, -20);
		{ // 活动说明
			GroupUtil.addActor(g, LabelFactory.border(S.winRankInfo, 20, Color.WHITE, 1, UU.color(88, 55, 19)), Align.top, 0, -10);
			GroupUtil.addActor(
					g,
					new WinningInfo(service.getWinTimes()),
					Align.top, 0, -40);
			GroupUtil.addActor(g, new RewardStepGroup(), Align.top, 0, -105);
		}
		RankRow userRow = null, toRow = null;
		Table table = new Table();
		// Uses the preloaded data while it is set; otherwise it reads whatever the service
		// currently holds.
		NetRankUser[] rankUsers = (netRankData == null ? service.getNetRankData() : netRankData).getRankUsers();
		for (NetRankUser rankUser : rankUsers) {
			RankRowAbstract.RankData rankData = new RankRowAbstract.RankData(rankUser.getAvatar(), rankUser.getName(), rankUser.getRank(), rankUser
					.getScore1(), rankUser.getScore2(), rankUser.isVip1());
			// The player gets two separate RankRow instances because a scene2d actor has only one
			// parent: userRow is pinned below the pane and toRow sits in the list.
			if (ANetMange.getInstance().isPlayerByUid(rankUser.getUid())) {
				userRow = new RankRow(rankData, true, dialogBox);
				table.add(toRow = new RankRow(rankData, true, dialogBox)).pad(2).row();
			} else {
				table.add(new RankRow(rankData, false, dialogBox)).pad(2).row();
			}
		}
		table.pack();
		table.top();
		scrollRankPane.toFront();
		scrollRankPane.setActor(table);
		scrollRankPane.setScrollingDisabled(true, false);
		// Every cell was filled with a RankRow in the loop above, so this cast holds. Chests are
		// added only after the table is packed.
		for (Cell cell : table.getCells()) {
			((RankRow) cell.getActor()).createChest();
		}
		if (userRow == null) {
			// A player missing from the list is pinned with the service's collection amount as the
			// score, and is never linked through setUserRow.
			userRow =
					new RankRow(new RankRowAbstract.RankData(UserService.getUserAvatarId(), UserService.getUserName(), -1, service.getCollectionAmount(), 0,
							VipService.getInstance().isVip()),
							true, dialogBox);// 没有上榜的排名为-1
		} else {
			// Links the in-list copy of the player's row to the scroll pane.
			scrollRankPane.setUserRow(toRow);
		}
		scrollRankPane.setUserRowShow(userRow);
		userRow.createChest();
		GroupUtil.addActor(dialogBox, userRow);
		// Pins the player's row at the bottom edge of the scroll pane.
		ActorUtil.align(userRow, scrollRankPane, Align.bottom);
		// Must come after both rows have run createChest, because it takes one of their chests.
		tryPopReward(userRow, toRow);
		Actor countDown = ImageLabelCommonFactory.countDown(l -> {
			long remainLongTime = service.getRemainLongTime();
			// When no time remains, the label shows the end text instead of a formatted time.
			if(remainLongTime==0){
				l.setText(S.end);
			}else {
				l.setText(UU.timeDMS(remainLongTime));
			}
		});
		GroupUtil.addActor(dialogBox, countDown, Align.bottom, 0, 12);
		countDown.toFront();
		U.disTouch(countDown);
	}

	private void initDialog() {
		Image bg = RM.image("images/ui/active/beldeZa/lsrank-dadibanbg.png");
		dialogBox = new DialogBox(bg, S.winRankTitle, this);
		// Drops the title frame and moves the title 25 units down. The close button is also
		// shifted to fit the custom background.
		dialogBox.getTitleBox().remove();
		dialogBox.getTitleG().moveBy(0, -25);
		dialogBox.getLbTitle().resetSizeFill(200, 38);
		dialogBox.getLbTitle().setFontColor(ColorUtil.color(252, 251, 150)); // 252,251,150
		dialogBox.getBtnClose().moveBy(-100, -39);
		// The whole box is aligned to the bottom of the dialog root.
		GroupUtil.addActor(this.uiRoot, dialogBox, Align.bottom);
		Actor helper = RM.image("images/ui/active/beldeZa/ty-bangzhu.png");
		GroupUtil.addActor(dialogBox, helper, Align.topLeft, 100, -30);
		helper.addListener(new BtnClickGray() {
			@Override
			public void clicked(Actor actor) {
				new BeldeZaHelpDialog().showUp();
			}
		});
	}

	private void initScrollRank() {
		// Loading and failure views are sized to match dialogBox, so initDialog must run before
		// this.
		scrollRankPane = new ScrollRank() {
			@Override
			protected Group initGPLoading() {
				Group g = new Group();
				ActorUtil.reSizeByReference(g, dialogBox);
				GroupUtil.addActor(g, LabelFactory.noBorder(S.loading, 40, UU.color(255, 255, 162)), 0, 50);
				SkeletonActorExtend spine = RM.loadSpine("images/ui/rank/loading.json");
				GroupUtil.addActor(g, spine, 0, -40);
				spine.playAnimation(0, true);
				return g;
			}

			@Override
			protected Group initGPFail() {
				Group g = new Group();
				ActorUtil.reSizeByReference(g, dialogBox);
				FixLabel failLabel =
						LabelFactory.noBorder(S.loadFail + "!", 40, UU.color(255, 255, 162));
				Btn btn =
						new BtnLabel(CommonImageFactory.btnGreen(280, 80), LabelFactory.greenBtnFixLabel(S.retry, 100, 50));
				GroupUtil.addActor(g, failLabel, 0, 30);
				GroupUtil.addActor(g, btn, 0, -60);
				// The retry button on the failure view calls the pane's retry().
				btn.setClick(a -> {
					retry();
				});
				return g;
			}

			@Override
			public void request() {
				// With no preloaded data, the service is asked for ranks and handed this pane.
				// Otherwise the pane goes straight to the victory state.
				if (netRankData == null) {
					service.requestRank(this);
				} else {
					setState(State.VICTORY);
				}
			}

			@Override
			protected void showVictory() {
				initContent();
			}

			@Override
			public void clearContent() {

			}
		};

		// The pane is sized and added, and the close button raised above it, before request() is
		// called. This way the content always lands in a placed pane.
		scrollRankPane.setSize(620, 360);
		GroupUtil.addActor(dialogBox, scrollRankPane, Align.bottom, 0, 40);
		dialogBox.getBtnClose().toFront();
		scrollRankPane.request();
	}

	/**
	 * rankRow is the pinned player row and rankRow2 is its copy inside the list.
	 */
	private void tryPopReward(RankRow rankRow, RankRow rankRow2) {
		if (this.netRankData != null) {
			RankBean rankBean = service.getRankBeanByRank(rankRow.getRankData().getRank());
			if (rankBean != null) {
				// Input is blocked until the chest removal animation calls dialogUnBlock.
				dialogBlock();
				int rank = rankRow.getRankData().getRank();
				// Ranks below 5 animate the list row's chest and other ranks use the pinned row's
				// chest. For example, rank 3 uses rankRow2.chest.
				Chest chest = rank < 5 ? rankRow2.chest : rankRow.chest;
				// Moved onto the dialog root so the chest draws above the dialog content during
				// the animation.
				GroupUtil.addActor(this.uiRoot, chest);
				// The delay lasts as long as the value playOpen returns. After that delay the
				// chest shows, the reward items are claimed, and the removal animation plays.
				chest.addAction(Actions.sequence(Actions.delay(chest.playOpen()), Actions.run(() -> {
					chest.playShow();
					RewardU.claim(rankBean.getItemdatas(), () -> {
						chest
								.playChestRemoveAnim(() -> {
									dialogUnBlock();
									// Both rows lose their chests once the reward has been
									// collected.
									rankRow.chest.remove();
									rankRow2.chest.remove();
								});
					});
				})));
				// Cleared so that a later content rebuild neither pops nor claims the reward
				// again.
				this.netRankData = null;
			}
		}
	}

	/**
	 * 进度奖励列表组件
	 */
	private static class RewardStepGroup extends Group {
		BeldeZaService rankService = BeldeZaService.getInstance();

		RewardStepGroup() {
			// bg
			GroupUtil.addActorAndSize(this, RM.image("images/ui/active/beldeZa/lsrank-jianglidi.png"));
			// progress
			GroupUtil.addActor(this, RM.image("images/ui/active/beldeZa/lsrank-jianglidi-jindudi.png"));
			// The bar tracks progress toward the step after the current one.
			RewardStepData nowStepData = rankService.getNowStepData();
			RewardBean nextRewardBean = rankService.getRewardBean(nowStepData.getStep() + 1);
			HpBar progressBar =
					new HpBar(RM.region("images/ui/active/beldeZa/lsrank-jianglidi-jindutiao.png"), HpBar.BarType.Horizon);
			// Current amount over the next step's need. For example, 30 collected toward a need of
			// 100 sets the bar to 0.3 and the text to "30/100".
			progressBar.setPercent((float) nowStepData.getAmount() / nextRewardBean.getNeeds(), true);
			GroupUtil.addActor(this, progressBar);
			// left
			Image left = RM.image("images/ui/active/beldeZa/lsrank-rukouicon.png");
			ActorUtil.resizeByHeight(left, 60);
			GroupUtil.addActor(this, left, Align.left, 30, 0);
			// right
			GroupUtil.addActor(this, new ItemContainLabel(nextRewardBean.getItemData(), 70), Align.right, -30, 0);
			// progress text
			FixLabel fixLabel =
					LabelFactory.border(nowStepData.getAmount() + "/" + nextRewardBean.getNeeds(), 20, Color.WHITE, 1,
							UU.color(88, 55, 19));
			GroupUtil.addActor(this, fixLabel);
			// Once the current step is past the next reward's level, the bar is full and the text
			// reads needs/needs.
			if (nowStepData.getStep() > nextRewardBean.getLevel()) {
				progressBar.setPercent(1, true);
				fixLabel.setText(nextRewardBean.getNeeds()
						+ "/" + nextRewardBean.getNeeds());
			}
			// Tapping the group opens the configuration dialog.
			this.addListener(new BtnClickGray() {
				@Override
				public void clicked(Actor actor) {
					new BeldeZaConfig().showUp();
				}
			});
		}
	}

	/**
	 * 排名表格中每一行的对象
	 */
	private static class RankRow extends RankRowAbstract {
		/**
		 * Stays null when this rank has no reward or chest creation failed. getRewardActor returns
		 * it as is.
		 */
		Chest chest;
		DialogBox dialogBox;

		protected RankRow(RankData rd, boolean isPlayer, DialogBox dialogBox) {
			super(rd, isPlayer, new String[]{"images/ui/active/beldeZa/lsrank-diban1.png",
					"images/ui/active/beldeZa/lsrank-diban2.png"});
			this.dialogBox = dialogBox;
		}

		@Override
		public Actor getRewardActor() {
			return chest;
		}

		@Override
		protected void initRight() {
			Image bg = RM.image("images/ui/active/beldeZa/lsrank-diban1-1.png");
			// The score background sits 130 units in from the row's right edge, leaving room for
			// the chest.
			groupUtil.addActor(bg, Align.right, -100 - 30, 0);

			Image left = RM.image("images/ui/active/beldeZa/lsrank-rukouicon.png");
			ActorUtil.resizeByHeight(left, 50);
			groupUtil.addActor(left);
			ActorUtil.align(left, bg, Align.center, Align.left, 20, 0);

			FixLabel scoreLabel =
					LabelFactory.border(rankData.getScore1() + "", 25, UU.color(253, 253, 156), 1,
							UU.color(18, 82, 41));
			groupUtil.addActor(scoreLabel);
			ActorUtil.align(scoreLabel, bg, Align.center, Align.right, -40, 0);
		}

		/**
		 * Shows the rank's reward items in a bubble on the dialog box. The bubble is tied to taps
		 * on the chest and follows the chest's position.
		 */
		private void showRewardBubble(Chest chest, ItemDatas itemDatas) {
			Bubble.setBubble(dialogBox,
					Bubble.addCommonTableShow(itemDatas))
					.setListener(chest)
					.setUpdatePosition(bubble -> updateBubblePosition(chest, bubble));
		}

		private static void updateBubblePosition(Chest chest, Bubble bubble) {
			// Takes the chest's centre in screen coordinates and anchors the bubble's bottom
			// there.
			Vector2 localToStageCoordinates = chest.localToScreenCoordinates(new Vector2(chest.getWidth() * 0.5f, chest.getHeight() * 0.5f));
			bubble.setPositionScreen(localToStageCoordinates, Align.bottom);
		}

		private void createChest() {
			RankBean rankBean = service.getRankBeanByRank(rankData.getRank());
			if (rankBean == null) {
				return;
			}
			try {
				Chest chest = new Chest(rankBean.getChestType());
				// The chest is scaled so its width equals the row height minus 20.
				ActorUtil.resizeByWidth(chest, getHeight() - 20);
				groupUtil.addActor(chest, Align.right, -20, 0);
				showRewardBubble(chest, rankBean.getItemdatas());
				this.chest = chest;
			} catch (Exception e) {
				LLU.e(e.getMessage());
			}
		}
	}
}
