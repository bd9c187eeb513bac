/*
 * Shows the in-game revive dialog, where the player can continue by watching an ad, spending
 * revive tokens or paying coins, with the costs rising with the revive count. The constructor
 * works out both costs, builds the revive pane (animation, an optional bonus item, the title and
 * the buttons), wires the close button, and may add a gold ticket when the pass event is running
 * and not yet bought. Every revive path ends in reviveExecute, which queues a one-shot hide
 * callback that resumes and revives the game, then hides the dialog. The close button sets isQuit,
 * so backCall either asks for confirmation or ends the game before hiding.
 */
package com.badlogic.gdx.dialog.game;

import com.badlogic.gdx.active.actives.pass.services.PassActiveService;
import com.badlogic.gdx.active.actives.pass.services.PassDataService;
import com.badlogic.gdx.active.actives.pass.ui.PassPartUI;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.BtnLabelIcon;
import com.badlogic.gdx.actors.ui.ItemGroup;
import com.badlogic.gdx.actors.ui.ReviveCoinBox;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogLuckyShop;
import com.badlogic.gdx.dialog.UIDialogBox;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.ParameterM;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.GroupUtil;

public class DialogRevive extends BaseDialog {

	final int reviveCount;
	/**
	 * Token cost is the revive count capped at 4: count 2 costs 2 tokens, count 6 costs 4.
	 */
	final int reviveCostProp;
	final int reviveCostCoin;

	UIDialogBox dialogBox;
	ReviveCoinBox reviveCoinBox;
	Group revivePane;

	public DialogRevive(int reviveCount) {
		isRemoveWhenHide = false;// 对话框是否在隐藏时，自动从场景中移除
		isBlockBackKey = true;

		this.reviveCount = reviveCount;
		this.reviveCostProp = Math.min(4, reviveCount);
		// Both costs must be set before initRevivePane runs, because the button builders read
		// them.
		this.reviveCostCoin = getReviveCoin(reviveCount);
		dialogBox = new UIDialogBox(540, 350, S.reviveTitle, this);
		uiRoot.addActor(dialogBox);
		U.centerBy(dialogBox, this);

		initRevivePane();

		// 关闭按钮处理
		dialogBox.getBtnClose().toFront();
		// isQuit is set before backCall so that backCall treats this close as quitting the game
		// rather than a plain hide.
		dialogBox.getBtnClose().setClick(a -> {
			isQuit = true;
			backCall(true);
		});

		itemCountBox.coinBox();
		reviveCoinBox = new ReviveCoinBox(itemCountBox);
		itemCountBox.addActor(reviveCoinBox);

		canPopPass();
	}

	/**
	 * Returns early unless the pass event is ongoing and the user has not bought it; otherwise it
	 * moves the box up 100 and attaches the ticket against the box's bottom edge, offset by -50.
	 */
	private void canPopPass() {
		if (!PassActiveService.getInstance().isActiveOngoing()) {
			return;
		}
		if (PassDataService.getInstance().userIsBuy()) {
			return;
		}
		dialogBox.moveBy(0, 100);
		PassPartUI.GoldTicket goldTicketShow = new PassPartUI.GoldTicket();
		GroupUtil.addActor(dialogBox, goldTicketShow, Align.bottom, Align.top, 0f, -50);
	}

	private BtnLabel createBtnReviveByADs(float width) {
		BtnLabel btnRevivByAds = UIU.btnFree(width);
		btnRevivByAds.setClick(btnReviveFreeClick);
		return btnRevivByAds;
	}

	private BtnLabel createBtnReviveByCoin(float width) {
		// The coin button is 80 high; its label is refit into a 36-high box and re-centred
		// vertically inside the button.
		BtnLabelIcon<Image> btnCoin = UIU.btnCoin(reviveCostCoin, width, 80);
		btnCoin.getLbTxt().resetSizeFill(btnCoin.getLbTxt().getWidth(), 36);
		btnCoin.getLbTxt().setY(btnCoin.getHeight() / 2, Align.center);
		btnCoin.setClick(btnReviveCoinClick);
		return btnCoin;
	}

	private BtnLabel createBtnReviveByItem(float width) {
		// The label reads like "x3"; the 50-high icon is made untouchable so taps reach the
		// button, and the label is raised so it draws above the icon.
		String countTip = "x" + reviveCostProp;
		BtnLabel btnRevive = UIU.btnBlue(width, countTip);
		btnRevive.getLbTxt().resetSize();
		Image propImg = RM.image("images/ui/passlevelreward/fuhuobi-icon.png");
		UU.resizeByHeight(propImg, 50);
		btnRevive.addActor(propImg);
		U.disTouch(propImg);
		btnRevive.getLbTxt().toFront();
		LayoutU.LayoutHChildWidth(width - 80, btnRevive.getWidth() / 2, btnRevive.getHeight() / 2, propImg,
				btnRevive.getLbTxt());
		btnRevive.setClick(btnReviveItemClick);
		return btnRevive;
	}

	@Override
	public boolean backCall(boolean isAnimated) {
		// 点击了退出，提示用户是否退出
		if (isQuit && DialogReturnConfirm.isNeedShowReturnConfirm()) {
			BaseDialog dialog = new DialogReturnConfirm(a -> {
				GameM.layerGame().helperFlow().gameOver();
				isQuit = false;
				backCall(true);
			});
			dialog.addDialogCall(new DialogCall(DialogCall.CallType.HideDone) {
				@Override
				public void call(BaseDialog d) {
					isQuit = false;
				}
			});
			dialog.showUp();
			return false;
		} else if (isQuit) {
			// With no confirmation needed, the game ends right away and the dialog hides.
			GameM.layerGame().helperFlow().gameOver();
		}

		return super.backCall(isAnimated);
	}

	private void eventRevivePop() {
		for (CallBack revivePop : EventService.REVIVE_POP) {
			revivePop.call();
		}
	}

	@Override
	public void childLayoutUpdateAndFlushDialog() {
		// Each layout flush notifies every REVIVE_POP listener.
		eventRevivePop();
	}

	@Override
	protected void childShowDoneNoSuper() {
		GameRES.Sound.playReviveShowSE();
	}

	/**
	 * 900 coins per revive for counts 1 to 3; count 4 or more, and also 0 or negative counts, fall
	 * to the default of 3600.
	 */
	public static int getReviveCoin(int count) {
		switch (count) {
		case 1:
			return 900;
		case 2:
			return 1800;
		case 3:
			return 2700;
		default:
			return 3600;
		}
	}

	public static TypeItem getReviveCountItem(int count) {
		// No bonus item below a count of 2; counts 4 and up all get the meteorolite.
		if (count < 2) {
			return null;
		} else if (count == 2) {
			return TypeItem.GP1_Thunder;
		} else if (count == 3) {
			return TypeItem.GP2_Bomb;
		} else {
			return TypeItem.GP3_Meteorolite;
		}
	}

	/**
	 * 布局复活界面
	 */
	private void initRevivePane() {
		// 布局复活界面
		revivePane = U.groupUntransform();
		revivePane.setSize(dialogBox.getWidth(), dialogBox.getHeight());
		dialogBox.addActor(revivePane);

		float centerPosY = revivePane.getHeight() / 2;
		SkeletonActorExtend spineAnim = RM.loadSpine("images/ui/game/revive/lite_fuhuo.json");
		revivePane.addActor(spineAnim);
		spineAnim.playAnimation(0, true);
		spineAnim.setPosition(revivePane.getWidth() / 2, centerPosY, Align.center);
		U.disTouch(spineAnim);

		TypeItem reviveItem = getReviveCountItem(reviveCount);
		if (reviveItem != null) {
			// When a bonus item is shown, the animation shrinks to 0.76 and shifts 100 left,
			// leaving room for the "+" and the 90x90 item on the right.
			spineAnim.getSkeleton().getRootBone().setScale(0.76f);
			spineAnim.moveBy(-100, 0);

			Actor addImg = FontM.lbUIBold("+");
			revivePane.addActor(addImg);
			float countPosX = revivePane.getWidth() / 2 + 60;
			float countPosY = centerPosY + 15;
			addImg.setPosition(countPosX, countPosY, Align.center);

			ItemData itemdata = new ItemData(reviveItem, 1);
			ItemGroup countItem = new ItemGroup(itemdata, 90, 90);
			revivePane.addActor(countItem);
			countItem.setPosition(revivePane.getWidth() - 128, countPosY, Align.center);
		}

		FixLabel lbTitle = UIU.lbTitle(S.reviveInfo);
		revivePane.addActor(lbTitle);
		lbTitle.resetSizeFill(440, 26);
		lbTitle.setPosition(revivePane.getWidth() / 2, 105, Align.center);

		updateBtnShows();
	}

	private void updateBtnShows() {
		// Ads are offered only below maxRevive: if getReCount() returns 2, revive counts 1 and 2
		// show the ad button and count 3 does not.
		int maxRevive = ParameterM.getReCount() + 1;
		if (reviveCount < maxRevive && ADU.isHasADs()) {
			BtnLabel btnRevivByAds = createBtnReviveByADs(220);
			revivePane.addActor(btnRevivByAds);

			BtnLabel btnReviveByCoin;
			// The second button uses tokens when the player holds enough of them, and coins
			// otherwise.
			if (TypeItem.Revive_Token.getCount() >= reviveCostProp) {
				btnReviveByCoin = createBtnReviveByItem(220);
			} else {
				btnReviveByCoin = createBtnReviveByCoin(220);
			}
			revivePane.addActor(btnReviveByCoin);
			LayoutU.layoutH(revivePane.getWidth() - 60, revivePane.getWidth() / 2, 10, btnRevivByAds, btnReviveByCoin);
		} else if (TypeItem.Revive_Token.getCount() >= reviveCostProp) {
			BtnLabel btnRevvive = createBtnReviveByItem(220);
			revivePane.addActor(btnRevvive);
			BtnLabel btnReviveByCoin = createBtnReviveByCoin(220);
			revivePane.addActor(btnReviveByCoin);
			LayoutU.layoutH(revivePane.getWidth() - 60, revivePane.getWidth() / 2, 10, btnRevvive, btnReviveByCoin);
		} else {
			// Otherwise a single, wider coin button is centred near the bottom.
			Actor btnReviveByCoin = createBtnReviveByCoin(280);
			revivePane.addActor(btnReviveByCoin);
			btnReviveByCoin.setPosition(revivePane.getWidth() / 2, 10, Align.center);
		}
	}

	protected void reviveExecute(int reviveType) {
		// CallOnce_HideDone runs the revive once, after the hide finishes. The type passed is 1
		// for an ad, 0 for tokens, and the coin cost for coins.
		addDialogCall(new DialogCall(DialogCall.CallType.CallOnce_HideDone) {
			@Override
			public void call(BaseDialog d) {
				GameM.layerGame().helperFlow().backPaused(true);
				GameM.layerGame().helperFlow().reviveGame(reviveType);
			}
		});
		backCall(true);
	}

	private final CallBackObj<Actor> btnReviveFreeClick = new CallBackObj<Actor>() {
		// adShowing ignores repeated taps while an ad is pending; it is cleared after any result,
		// so a failed ad can be retried.
		boolean adShowing;

		@Override
		public void call(Actor t) {
			if (adShowing)
				return;
			adShowing = true;
			ADU.showADs("reviveDlg_revive", result -> onAdResult(result));
		}

		private void onAdResult(Boolean result) {
			if (result) {
				reviveExecute(1);
			}
			adShowing = false;
		}

	};

	boolean isQuit = false;

	private CallBackObj<Actor> btnReviveItemClick = new CallBackObj<Actor>() {
		@Override
		public void call(Actor t) {
			// The token count is checked again at click time; if it is short, the lucky shop opens
			// and nothing is spent.
			if (TypeItem.Revive_Token.getCount() < reviveCostProp) {
				new DialogLuckyShop().showUp();
				return;
			}
			TypeItem.Revive_Token.decrease(reviveCostProp);
			reviveExecute(0);
		}
	};

	private CallBackObj<Actor> btnReviveCoinClick = new CallBackObj<Actor>() {
		@Override
		public void call(Actor t) {
			// If coins are short, the coin box's click handler runs; otherwise the cost is
			// deducted and recorded before the revive.
			if (IM.getCoin() < reviveCostCoin) {
				itemCountBox.coinBox().coinClicked();
				return;
			}
			IM.coin().decrease(reviveCostCoin);
			ThinkingdataHelper.coinRecord("reviveDlg_revive", false, reviveCostCoin);
			reviveExecute(reviveCostCoin);
		}
	};
}
