/*
 * Singleton holding pass progress: current medals, pass level, per-card claim flags and the paid
 * flag, all as static values in the pass preferences. Construction first parses two tab-separated
 * config files into PassData, then subscribes to new-level victories. While the event is ongoing,
 * each victory adds 2 or 1 medals through fetchMedals. That method raises the level by at most one
 * per call and queues popDialog for main-layer entry so the unlock dialog shows there. Claims are
 * checked and recorded by card id.
 */
package com.badlogic.gdx.active.actives.pass.services;

import com.badlogic.gdx.active.actives.pass.data.PassData;
import com.badlogic.gdx.active.actives.pass.data.PassSaveKey;
import com.badlogic.gdx.active.actives.pass.ui.PassDialogPop;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDBool1;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.utils.ParseUtil;

import java.util.List;

public class PassDataService {
	private static PassDataService instance;
	/**
	 * Raised by each level-up in fetchMedals; popDialog only shows the unlock dialog while it is
	 * above zero.
	 */
	public int isNeedPlayUnlock = 0;
	public boolean isNeedPLayPay = false;
	private PassData passData;
	private static final SDInt nowGolden = new SDInt(PassSaveKey.GOLDEN.getSaveKey(), PassService.PREFERENCES);
	private static final SDInt nowLevel = new SDInt(PassSaveKey.LEVEL.getSaveKey(), PassService.PREFERENCES);
	private static final SDBool1 claimMap = new SDBool1(PassSaveKey.CLAIM_MAP.getSaveKey(), PassService.PREFERENCES);
	private static final SDBool isPay = new SDBool(PassSaveKey.IS_PAY.getSaveKey(), PassService.PREFERENCES);

	public static void clearMapSave() {
		claimMap.clear(PassSaveKey.CLAIM_MAP.getBaseKey());
	}

	public static PassDataService getInstance() {
		if (instance == null) {
			instance = new PassDataService();
		}
		return instance;
	}

	/**
	 * Always calls back, so the main-layer entry steps go on even when no level was unlocked.
	 */
	CallBackObj<CallBack> popDialog = (back) -> {
		if (isNeedPlayUnlock > 0) {
			LayerMain.I().addPopStep(new PassDialogPop());
		}
		back.call();
	};

	private PassDataService() {
		// Configs are parsed before the listener is added because fetchMedals reads passData.
		parseConfigs();
		init();
	}

	private void fetchMedals(int getMedal) {
		// Once the maximum level is reached, new medals are not added at all.
		if (getLevel() == passData.getMaxLevel()) {
			return;
		}
		// One level per call, with the surplus kept: need 10, hold 9, a hard win gives 2, so temp
		// 11 raises the level by one and leaves 1 medal.
		int needGolden = passData.getLevelDataByLevel(getNextLevel()).getNeedValues();
		int temp = getMedal + nowGolden.get();
		if (temp >= needGolden) {
			nowGolden.set(temp - needGolden);
			nowLevel.add(1).flush();
			isNeedPlayUnlock++;
			List<CallBackObj<CallBack>> list = EventService.ENTER_MAIN_LAYER;
			// The check keeps popDialog queued once even after several level-ups before the main
			// layer is entered.
			if (!(list.contains(popDialog))) {
				list.add(popDialog);
			}
		} else {
			nowGolden.set(temp).flush();
		}
	}

	private void init() {
		EventService.VICTORY_NEW_LEVEL.add((b) -> {
			if (PassActiveService.getInstance().isActiveOngoing()) {
				// The victory flag picks 2 medals when true, otherwise 1.
				fetchMedals(b ? 2 : 1);
			}
		});
	}

	/**
	 * 解析奖励文件和等级所需奖章文件
	 */
	private void parseConfigs() {
		passData = new PassData();
		try {
			String[] lines = ParseUtil.parseFile("conf/actives/passReward.txt");
			// Row 0 is skipped as a header; columns are id, level, item and count.
			for (int i = 1; i < lines.length; i++) {
				String lineStr = lines[i];
				lineStr = lineStr.trim();
				String[] colums = lineStr.split("\t");
				boolean pay = true;
				int id = Integer.parseInt(colums[0]);
				// Ids from 1000 to 1999 mark free cards and every other id a paid card, e.g. 1005
				// is free and 2005 is paid.
				if (id / 1000 == 1) {
					pay = false;
				}
				int level = Integer.parseInt(colums[1]);
				ItemData itemData = ParseUtil.parseItemData(colums[2], colums[3]);
				passData.addCardData(id, level, pay, itemData);
			}
			String[] needLines = ParseUtil.parseFile("conf/actives/passNeedToLevel.txt");
			for (int i = 1, n = needLines.length; i < n; i++) {
				String lineStr = needLines[i];
				lineStr = lineStr.trim();
				String[] colums = lineStr.split("\t");
				int level = Integer.parseInt(colums[0]);
				int needMedal = Integer.parseInt(colums[1]);
				passData.addLevelData(level, needMedal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean containClaim() {
		// Levels 0 through the current level are checked inclusive; the paid track counts only
		// after purchase, and a card must exist for each checked level and track.
		for (int i = 0; i <= getLevel(); i++) {
			if (!isClaimed(passData.getCardDataByLevel(i, false))) {
				return true;
			}
			if (userIsBuy()) {
				if (!isClaimed(passData.getCardDataByLevel(i, true))) {
					return true;
				}
			}
		}
		return false;
	}

	public void debugSetLevel(int level) {
		nowLevel.set(level).flush();
	}

	public int getCountOfLevel(ConfigLevel configLevel) {
		if (configLevel.isDifficult() || configLevel.isHardChallengeLevel()) {
			// Difficult and hard-challenge levels give 2 medals, others 1.
			return 2;
		}
		return 1;
	}

	public int getGolden() {
		return nowGolden.get();
	}

	public int getLevel() {
		return nowLevel.get();
	}

	public int getLevelNeedGolden(int level) {
		try {
			// When no row matches, the null lookup throws, and the catch falls back to 100.
			return passData.getLevelDataByLevel(level).getNeedValues();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 100;
	}

	public int getNextLevel() {
		SDInt nowLevel = PassDataService.nowLevel;
		// At the maximum level the next level is the current one.
		if (nowLevel.get() == passData.getMaxLevel()) {
			return nowLevel.get();
		}
		return nowLevel.get() + 1;
	}

	public PassData getPassData() {
		return passData;
	}

	public boolean isClaimed(PassData.CardData cardData) {
		// Claim flags are keyed by card id, not by level.
		return claimMap.get(cardData.getId());
	}

	public void recordBuy() {
		isPay.set(true).flush();
	}

	public void recordClaim(PassData.CardData cardData) {
		claimMap.set(cardData.getId(), true).flush();
	}

	public boolean userIsBuy() {
		// Reads false when no purchase was ever recorded.
		return isPay.get(false);
	}
}
