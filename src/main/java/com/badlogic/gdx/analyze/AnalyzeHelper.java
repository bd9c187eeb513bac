/*
 * Counts game events and passes milestone ones to every registered IAnalyzeSDK, through static
 * methods backed by one instance made on first use. A level pass is reported once per qualifying
 * level, and full-screen and video ad views each report on every tenth view. The per-level flags
 * and both view counters live in the "ZML_ANALYZE" preferences and are flushed after each change,
 * so they carry over between runs. Register SDKs with addSDKApi before events arrive, since only
 * listeners present at that moment are called.
 */
package com.badlogic.gdx.analyze;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.CommonPreferences;
import com.badlogic.gdx.data.save.SDBool1;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;

public class AnalyzeHelper {
	private static AnalyzeHelper instance;
	final Array<IAnalyzeSDK> apis;
	Preferences saveFile;
	//通关数据统计
	SDBool1 sdLevelPassAnalyzed;
	SDInt sdWatchAdVideoCount;
	SDInt sdWatchAdFullCount;
	private AnalyzeHelper() {
		apis = new Array<>();
		saveFile = CommonPreferences.getPreferences("ZML_ANALYZE");
		sdLevelPassAnalyzed = new SDBool1("LPss%s", saveFile);
		sdWatchAdVideoCount = new SDInt("WatchADVideoCount", saveFile);
		sdWatchAdFullCount = new SDInt("WatchAdFullCount", saveFile);
	}

	private static AnalyzeHelper getInstance(){
		if(instance == null) instance = new AnalyzeHelper();
		return instance;
	}

	private void _levelPassed(int levelId){
		//第20关及每50关的倍数各统计一次
		if((levelId == 20 || levelId%50 == 0) && !sdLevelPassAnalyzed.get(levelId)){
			for (IAnalyzeSDK iAnalyzeSDK : apis) {
				iAnalyzeSDK.levelPassed(levelId);
			}
			LLU.v(this, "通关统计分析>>", levelId);
			sdLevelPassAnalyzed.set(levelId, true).flush();
		}
	}

	private void _watchAdFull(){
		// A stored 9 gives 10 here, so the SDKs fire and the counter restarts at 0; any stored
		// value of 9 or more fires.
		int count = sdWatchAdFullCount.get()+1;
		LLU.v(this, "WatchAdFull:", count);
		if(count >= 10){
			for (IAnalyzeSDK iAnalyzeSDK : apis) {
				iAnalyzeSDK.watchAdFullScreen10Times();
			}
			sdWatchAdFullCount.set(0).flush();
		}
		else sdWatchAdFullCount.set(count).flush();
	}

	private void _watchAdVideo(){
		int count = sdWatchAdVideoCount.get()+1;
		LLU.v(this, "WatchAdVideo:", count);
		if(count >= 10){
			for (IAnalyzeSDK iAnalyzeSDK : apis) {
				iAnalyzeSDK.watchAdVideo10Times();
			}
			getInstance().sdWatchAdVideoCount.set(0).flush();
		}
		else sdWatchAdVideoCount.set(count).flush();
	}

	/**
	 * Listeners are appended and called in that order; adding the same one twice makes it fire
	 * twice.
	 */
	public static void addSDKApi(IAnalyzeSDK api){
		getInstance().apis.add(api);
	}

	//通关数据统计
	public static void levelPassed(int levelId){
		getInstance()._levelPassed(levelId);
	}
	public static void watchAdFull(){
		getInstance()._watchAdFull();
	}
	public static void watchAdVideo(){
		getInstance()._watchAdVideo();
	}

}
