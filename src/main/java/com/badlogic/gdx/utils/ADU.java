package com.badlogic.gdx.utils;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.analyze.AnalyzeHelper;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.module.vip.VipService;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.util.StringUtil;

/**
 * 广告工具: ad settings (defaults below until the server config "liteAdSet"/"LTADSet" overrides
 * them) and the ad calls, which go to the platform through MainGame.instance.
 */
public class ADU {
	/**
	 * Latest game version and whether updating is required, from the UVR and UFX config keys.
	 */
	public static int newVersion;
	public static boolean isNewVersionUpdateFix;

	private static ADU instance;
	int winAdCount;
	boolean showAdOnEnter;
	int skipLevelCount;
	boolean showWinAd;
	boolean closeMixAd;

	private static boolean isAdOpen = false;
	private static long lastShowAdTime = 0;

	private ADU() {
		winAdCount = 1;
		showAdOnEnter = true;
		skipLevelCount = 5;
		showWinAd = true;
		closeMixAd = true;
	}

	private static ADU getInstance() {
		if (instance == null) instance = new ADU();
		return instance;
	}

	public static boolean isBuyUser() {
		return MainGame.instance.getUser().isBuyer();
	}

	/**
	 * 去广告用户
	 */
	private static boolean isNoAdUser() {
		return MainGame.instance.getUser().isRemoveADForever();
	}

	public static int getWinCountShowAD() {
		return getInstance().winAdCount;
	}

	public static boolean isShowAppStartAD() {
		return getInstance().showAdOnEnter;
	}

	public static boolean isShowWinAD() {
		return getInstance().showWinAd;
	}

	/**
	 * Win and lose ads are skipped until level skipLevelCount is passed; a count below 1 never
	 * skips.
	 */
	public static boolean isSkipWinLoseAD() {
		int skipLevelCount = getInstance().skipLevelCount;
		if (skipLevelCount < 1) return false;
		return !LevelM.isPassedLevel(skipLevelCount);
	}

	/**
	 * closeMixAd true means the interstitial fallback of showADs is off.
	 */
	private static boolean isMixAdOpen() {
		return !getInstance().closeMixAd;
	}

	public static boolean isHasADs() {
		// Same availability test that showADs uses when choosing what to show.
		return isHasVideoAD() || (isMixAdOpen() && isHasFullScreenAD(false));
	}

	public static boolean isHasFullScreenAD(boolean main) {
		return main ? MainGame.instance.isMainFullAdLoaded() : MainGame.instance.isHasFullScreenAD();
	}

	public static boolean isHasVideoAD() {
		return MainGame.instance.isVideoAdLoaded();
	}

	public static void setIsAdOpen(boolean isOpen) {
		isAdOpen = isOpen;
	}

	public static boolean isAdOpen() {
		return isAdOpen;
	}

	public static void setLastShowAdTime() {
		lastShowAdTime = System.currentTimeMillis();
	}

	/**
	 * No-ad users and a VIP skip get true without any ad. Otherwise video is preferred, and an
	 * interstitial is the fallback only while mix ads are open. With neither, a toast is shown and
	 * run gets false. run may be null.
	 */
	public static void showADs(final String tag, final CallBackObj<Boolean> run) {
		if (isNoAdUser()) {
			LLU.v(ADU.class, "去广告用户跳过广告[MixAD:" + tag + "]");
			if (run != null) run.call(true);
			return;
		}
		if (VipService.getInstance().isSkip(tag + "[MixAD]")) {
			if (run != null) run.call(true);
			return;
		}

		ThinkingdataHelper.callWatchAd("MixAD", tag, isHasADs(), null);

		if (isHasVideoAD()) {
			LLU.v(ADU.class, "显示视频广告 [", tag, "]");
			MainGame.instance.showVideoAD(tag, result -> videoCallback(tag, result, run));
		} else if (isMixAdOpen() && isHasFullScreenAD(false)) {
			LLU.v(ADU.class, "显示插屏广告 [", tag, "]");
			MainGame.instance.showFullScreenAD(tag, result -> fullCallback(tag, result, run));
		} else {
			LLU.v(ADU.class, "无广告回调 [", tag, "]");
			UU.tips(S.payAdNoAdPleaseWait);
			if (run != null) run.call(false);
		}
	}

	/**
	 * Only the no-ad flag skips here; VIP skipping is not consulted. run gets false when the
	 * requested interstitial type is not loaded.
	 */
	public static void showFullScreenAD(boolean main, final String tag, final CallBackObj<Boolean> run) {
		if (isNoAdUser()) {
			LLU.v(ADU.class, "去广告用户跳过广告[FullAD:" + tag + "]");
			if (run != null) run.call(true);
			return;
		}
		ThinkingdataHelper.callWatchAd("FullAD", tag, isHasFullScreenAD(true) || isHasFullScreenAD(false), null);

		if (!isHasFullScreenAD(main)) {
			LLU.v(ADU.class, tag, "[当前没有插屏广告!]");
			if (run != null) run.call(false);
			return;
		}

		if (main) {
			LLU.v(ADU.class, "显示Main插屏广告 [", tag, "]");
			// The main interstitial only reports that it closed, so it counts as watched.
			MainGame.instance.showMainFullAd(tag, () -> fullCallback(tag, true, run));
		} else {
			LLU.v(ADU.class, "显示插屏广告 [", tag, "]");
			MainGame.instance.showFullScreenAD(tag, result -> fullCallback(tag, result, run));
		}
	}

	/**
	 * Same skip rules as showADs, but with no interstitial fallback.
	 */
	public static void showVideoAD(final String tag, final CallBackObj<Boolean> run) {
		showVideoAD(tag, run, null);
	}

	/**
	 * tagShow goes to the call-watch-ad analytics event.
	 */
	public static void showVideoAD(final String tag, final CallBackObj<Boolean> run, String tagShow) {
		if (isNoAdUser()) {
			LLU.v(ADU.class, "去广告用户跳过广告[VideoAD:" + tag + "]");
			if (run != null) run.call(true);
			return;
		}
		if (VipService.getInstance().isSkip(tag + "[VideoAD]")) {
			if (run != null) run.call(true);
			return;
		}

		ThinkingdataHelper.callWatchAd("VideoAD", tag, isHasVideoAD(), tagShow);

		if (isHasVideoAD()) {
			LLU.v(ADU.class, "显示视频广告 [", tag, "]");
			MainGame.instance.showVideoAD(tag, result -> videoCallback(tag, result, run));
		} else {
			LLU.v(ADU.class, "无视频广告 [", tag, "]");
			UU.tips(S.payAdNoAdPleaseWait);
			if (run != null) run.call(false);
		}
	}

	/**
	 * Resume hook of the activity. The first resume after an ad opened only clears the flag; no
	 * resume ad within 60 s of the last ad; then only players past level 6 who are neither buyers
	 * nor no-ad users get the main interstitial, whose result is ignored.
	 */
	public static void onAppResume() {
		if (isAdOpen) {
			setIsAdOpen(false);
			return;
		}
		if (System.currentTimeMillis() - lastShowAdTime < 60 * 1000) {
			LLU.v(ADU.class, "resume AD < 60 s");
			return;
		}
		if (LevelM.isPassedLevel(6) && !isBuyUser() && !isNoAdUser() && isHasFullScreenAD(true)) {
			showFullScreenAD(true, RecordU.ADPos.RESUME, null);
		}
	}

	/**
	 * Re-reads the ad settings stored under "liteAdSet" with the server settings.
	 */
	public static void updateADUSets() {
		parseAdConfig(MainGame.instance.getMyPreferences().getString("liteAdSet", ""));
	}

	/**
	 * KEY_value pairs joined by ';', e.g. "WAS_1;SAL_10". A null or empty config changes nothing.
	 */
	public static void parseAdConfig(String adConfig) {
		if (adConfig == null || adConfig.length() <= 0) return;

		LLU.v(ADU.class, "解析广告配置:", adConfig);
		String[] items = adConfig.split(";");
		for (String item : items) getInstance().parseAdItem(item);
	}

	private void parseAdItem(String item) {
		String[] kv = item.split("_");
		// Items without '_' are skipped, and unknown keys fall through.
		if (kv.length <= 1) return;

		String key = kv[0];
		String value = kv[1];

		switch (key) {
			case "WAS":
				// Flags are true only for exactly "1".
				showWinAd = "1".equals(value);
				LLU.v(ADU.class, "是否显示胜利广告:", showWinAd);
				break;
			case "ASA":
				showAdOnEnter = "1".equals(value);
				LLU.v(ADU.class, "更新 进入游戏显示广告:", showAdOnEnter);
				break;
			case "SAL":
				skipLevelCount = StringUtil.convertInt(value, 5);
				LLU.v(ADU.class, "更新 跳过胜利失败广告关卡数:", skipLevelCount);
				break;
			case "NMA":
				closeMixAd = "1".equals(value);
				LLU.v(ADU.class, "是否关闭广告混合:", closeMixAd);
				break;
			case "WSC":
				winAdCount = StringUtil.convertInt(value, 1);
				LLU.v(ADU.class, "更新 胜利显示广告的胜利次数:", winAdCount);
				break;
			case "UVR":
				newVersion = StringUtil.convertInt(value, 0);
				LLU.v(ADU.class, "获取最新游戏版本号:", newVersion);
				break;
			case "UFX":
				isNewVersionUpdateFix = "1".equals(value);
				LLU.v(ADU.class, "是否强制要求更新:", isNewVersionUpdateFix);
				break;
		}
	}

	/**
	 * Only a watched ad is counted; run always gets the result.
	 */
	private static void fullCallback(String tag, Boolean result, CallBackObj<Boolean> run) {
		LLU.v(ADU.class, "插屏广告 回调 [", tag, "] 观看完成[", result, "]");
		if (result) {
			RecordU.showADFull(tag);
			AnalyzeHelper.watchAdFull();
		}
		if (run != null) run.call(result);
	}

	private static void videoCallback(String tag, Boolean result, CallBackObj<Boolean> run) {
		LLU.v(ADU.class, "视频广告 回调 [", tag, "] 观看完成[", result, "]");
		if (result) {
			RecordU.showADVideo(tag);
			AnalyzeHelper.watchAdVideo();
		}
		if (run != null) run.call(result);
	}
}
