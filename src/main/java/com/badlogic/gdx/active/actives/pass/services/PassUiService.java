/*
 * Singleton that plugs the pass into the shared active UI hooks: it supplies the main-screen
 * button and adds a medal bubble to victory dialogs. It also handles buying the pass and claiming
 * cards. pay starts a purchase, and on success it records the purchase and grants the instant
 * rewards. It then either animates the registered PassDialog when the main layer is on top or
 * opens a new dialog. claimCard grants a card's reward once and records the claim afterwards. The
 * start, ball and game display hooks do nothing for the pass.
 */
package com.badlogic.gdx.active.actives.pass.services;

import com.badlogic.gdx.active.actives.pass.data.PassData;
import com.badlogic.gdx.active.actives.pass.ui.PassBtn;
import com.badlogic.gdx.active.actives.pass.ui.PassBuy;
import com.badlogic.gdx.active.actives.pass.ui.PassDialog;
import com.badlogic.gdx.active.data.IActiveUIServices;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.data.shop.EnumSKU;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.dialog.game.DialogVictory;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.PayM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.RewardU;

public class PassUiService implements IActiveUIServices {
	private static PassUiService instance;

	public static PassUiService getInstance() {
		if (instance == null) {
			instance = new PassUiService();
		}
		return instance;
	}

	@Override
	public Actor initBtn() {
		return new PassBtn();
	}

	/**
	 * Set through setPassDialog; pay uses it when the main layer is on top, so it must be set
	 * before a purchase finishes there.
	 */
	private PassDialog passDialog;

	public void pay(PassBuy passBuy) {
		PayM.buy("goldenPass", EnumSKU.PassBuy.sku, "goldenPass", 999, () -> {
			PassDataService.getInstance().recordBuy();
			RewardU.claim(PassService.INSTANT_REWARDS, () -> {
				PassDataService.getInstance().isNeedPLayPay = true;
				// Compares the exact class, so a subclass of LayerMain on top takes the new-dialog
				// branch.
				if (LayerM.getLastLayer().getClass() == LayerMain.class) {
					// Waits 0.5 seconds before the existing dialog plays its pay animation.
					passDialog.addAction(Actions.delay(0.5f, Actions.run(passDialog::canPlayPayAnim)));
				} else {
					new PassDialog().showUp();
				}
			});
			// passBuy is told of success and the buy level is stored in the purchase callback
			// itself, not inside the reward callback.
			passBuy.backCall(true);
			PassService.buyLevel.set(LevelM.playerCurrentLevelId()).flush();
		}, null, null);
	}

	@Override
	public void addToDialogVictory(DialogVictory dialogVictory, WinData winData) {
		// Only first-time level clears during an ongoing event get the bubble, showing 2 or 1
		// medals from getCountOfLevel.
		if (winData.isNewPassedLevel() && PassActiveService.getInstance().isActiveOngoing()) {
			dialogVictory.addBubbleBox(RM.image("images/ui/active/pass/jiangpai.png"), PassDataService.getInstance().getCountOfLevel(GameM.levelConfig()));
		}
	}

	@Override
	public void addToDialogStart(DialogStart dialogStart) {
	}

	@Override
	public void addBallAppendExtend(Array<BallGenerateSet> balls, GameData gameData) {
	}

	@Override
	public void addGameCollectShow(GameUIHelper table, GameData gameData) {
	}

	@Override
	public void addGameShow(GameUIHelper table) {
	}

	public void claimCard(PassData.CardData pData, CallBack callBack) {
		if (PassDataService.getInstance().isClaimed(pData)) {
			// An already claimed card returns without calling callBack.
			return;
		}
		ItemDatas itemDatas = ItemDatas.of(new ItemData[]{pData.getReward()});
		RewardU.claim(itemDatas, () -> {
			// The claim is recorded only once the reward callback runs, and then the caller is
			// called back.
			PassDataService.getInstance().recordClaim(pData);
			callBack.call();
			// A PASS_HEART reward also refills lives to the maximum and refreshes the life box.
			if (pData.getReward().getItem() == TypeItem.PASS_HEART) {
				TypeItem.Life.setCount(IM.getLifeMax());
				LayerMain.I().getLifeBox().updateShow();
			}
		});
	}

	public void setPassDialog(PassDialog passDialog) {
		this.passDialog = passDialog;
	}
}
