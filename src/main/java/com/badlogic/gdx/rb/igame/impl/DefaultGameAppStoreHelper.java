/*
 * Logs each store, rating, achievement and leaderboard request under a fixed tag when the static
 * isLogOn flag is set, and does nothing else. The only call with an effect is buy, which reports
 * success right away so purchase flows can finish without a real store.
 */
package com.badlogic.gdx.rb.igame.impl;

import com.badlogic.gdx.apis.CallBackObj2;
import com.badlogic.gdx.rb.core.GameLog;
import com.badlogic.gdx.rb.igame.IGameAppStoreHelper;

/**
 *
 * 默认实现 只输出日志
 */

public class DefaultGameAppStoreHelper implements IGameAppStoreHelper {
	public static boolean isLogOn;
	/**
	 * Object varargs let ints such as ids and scores be autoboxed into the log line.
	 */
	private void log(Object...o){
		if(isLogOn)GameLog.debug("[DefaultGameAppStoreHelper]",o);
	}

	@Override
	public void AchievementsIncrement(int achievementId, int count) {
		log("AchievementsIncrement arg:",achievementId,",count:",count);
	}

	@Override
	public void AchievementsUnlock(int achievementId) {
		log("AchievementsUnlock arg:",achievementId);
	}

	@Override
	public void buy(String productId, CallBackObj2<String, String> payCall) {
		log("buy itemId:",productId);
		// productId is passed as both callback arguments; a null callback is skipped, so buy(id,
		// null) only logs.
		if(payCall!=null)payCall.call(productId,productId);
	}

	@Override
	public void openGoogleAchievement() {
		log("openGoogleAchievement");
	}

	@Override
	public void openGoogleClientConnect() {
		log("openGoogleClientConnect");
	}

	@Override
	public void openGoogleLeader(int level) {
		log("openGoogleLeader level:",level);
	}

	@Override
	public void openStore(String apkName) {
		log("openStore apkName:",apkName);
	}

	@Override
	public void openStoreDeveloper() {
		log("openStoreDeveloper");
	}

	@Override
	public void rateBtnClickCall() {
		log("rateBtnClickCall");
	}

	@Override
	public void repairIAP() {
		log("repairIAP");
	}

	@Override
	public void showRateNativeDialog() {
		log("showRateNativeDialog");
	}

	@Override
	public void submitScoreToGoogle(int level, int score) {
		log("submitScoreToGoogle level:",level,",score:",score);
	}
}
