/*
 * Tracks fire points earned from passing levels and which rewards along the pass have been
 * claimed, keeping both in one preferences store and loading the ordered reward thresholds from a
 * tab-separated config on first access. Every public static method goes through the lazily created
 * instance, so the config and saved values load on the first call of any of them. The flags
 * isHasValidClaim and isClaimedAll are cached and recomputed by updateCheckClaimedAll after
 * loading, after each point gain and after each claim. The saved hint id holds the highest
 * threshold reached when the dialog last showed, so the prompt returns only once a higher
 * threshold is reached.
 */
package com.badlogic.gdx.module.levelpass;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.CommonPreferences;
import com.badlogic.gdx.data.save.SDBool1;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.levelpass.data.LevelPassRewardData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;

/**
 * 通关之路模块管理
 * 
 */
public class LevelPassM {

	/**
	 * Level that must be passed before the pass becomes active; also inserted into the locked tip.
	 */
	public static final int OPEN_LEVEL=5;


	private static LevelPassM instance;


	/**是否更新通关等级后 主界面按钮豪华动画*/
	public static boolean isNewPassLevelShowGetAnimation;
	/**上次通关 后词条奖励获得的数量 */
	public static int lastNewPassLevelGetCount;




	// 火种图标 通关后耍炫酷使用
	public static final String ICON="images/ui/passlevelreward/jl-guoguanhuozhong.png";


	// ================ 存档 ====================================={

	Preferences saveFile;
	/**火种数量*/
	SDInt sdPoint;
	/**是否已领取*/
	SDBool1 sdClaimed;
	/**
	 * Highest reached threshold id at the moment the dialog last finished showing.
	 */
	SDInt sdAutoShowRewardId;

	// }======================= 存档 =====================



	Array<LevelPassRewardData> rewardDatas=new Array<>();





	/**
	 * Set only by updateCheckClaimedAll, so these reflect the state as of the last load, point
	 * gain or claim.
	 */
	boolean isHasValidClaim,isClaimedAll;










	private LevelPassM() {
		this.saveFile=CommonPreferences.getPreferences("PassLv");
		this.sdPoint=new SDInt("Point",saveFile);
		this.sdClaimed=new SDBool1("Cm_%s", saveFile);
		this.sdAutoShowRewardId=new SDInt("HintID",this.saveFile);

		// Runs after the save entries exist because updateCheckClaimedAll reads them.
		loadConfig();
	}






	private boolean _isActiveValid(){

		if(!LevelM.isPassedLevel(OPEN_LEVEL))return false;


		// An empty config or a fully claimed list also keeps the pass inactive.
		return !rewardDatas.isEmpty()&&!isClaimedAll;
	}

	/**是否之前有未领取*/
	private boolean _isHasUnclaimedBefor(int id){

		// Ids ascend, so the scan stops at the first id not below the target; with ids 3, 7, 12,
		// target 12 and only 3 claimed, reward 7 makes it return true.
		for(LevelPassRewardData reward:rewardDatas){
			if(reward.id>=id)return false;

			if(!sdClaimed.get(reward.id))
				return true;
		}

		return false;
	}

	private  boolean _isHasValidClaimHint(){

		if(!isHasValidClaim)return false;

		// Finds the largest threshold not above the points, relying on ascending ids; points 8
		// with ids 3, 7, 12 give 7.
		int validId=0;
		int currPoint=sdPoint.get();
		for(LevelPassRewardData d:rewardDatas){
			if (currPoint<d.id)break;

			validId=d.id;
		}



		int lastId=sdAutoShowRewardId.get();

		// With 8 points and 3 recorded, 3 < 7 prompts; after recordHintClaim stores 7 it stays
		// false until points reach 12.
		return lastId<validId;
	}
	private void _recordHintClaim(){
		int validId=0;
		int currPoint=sdPoint.get();
		for(LevelPassRewardData d:rewardDatas){
			if (currPoint<d.id)break;

			validId=d.id;
		}

		// Same search as _isHasValidClaimHint, so recording makes that check false until a higher
		// threshold is reached.
		sdAutoShowRewardId.set(validId).flush();
	}








	public static void claimed(int id){
		getInstance().sdClaimed.set(id,true).flush();
		// Refreshes the cached flags so isActiveValid sees the new claim.
		getInstance().updateCheckClaimedAll();
	}

	public static void clearData(){
		getInstance().saveFile.clear();
		getInstance().saveFile.flush();
	}


	/**
	 * Only the claimed flags of loaded rewards are reset; points and the hint id are kept.
	 */
	public static void debugResetClaim(){
		SDBool1 sd=getInstance().sdClaimed;
		for(int i=0;i<getRewardItems().size;i++){
			sd.set(getRewardItems().get(i).id,false);
		}

		sd.preference.flush();
	}


	public static int getPoint(){
		return getInstance().sdPoint.get();
	}

	public static Array<LevelPassRewardData> getRewardItems(){
		return getInstance().rewardDatas;
	}



	private static LevelPassM getInstance(){
		if(instance==null){
			instance=new LevelPassM();
		}
		return instance;
	}

	public static boolean isActiveValid(){
		return getInstance()._isActiveValid();
	}

	public static boolean isClaimValid(int id){
		// An id equals the cumulative fire needed, so a reward unlocks once points reach it.
		return getPoint()>=id ;
	}

	/**是否已领取*/
	public static boolean isClaimed(int id){

		return  getInstance().sdClaimed.get(id);
	}
	/**是否之前有未领取*/
	public static boolean isHasUnclaimedBefor(int id){
		return getInstance()._isHasUnclaimedBefor(id);
	}

	public static boolean isHasValidClaimHint(){
		return getInstance()._isHasValidClaimHint();
	}



	private void loadConfig() {
		String text=RM.getResFile("conf/passlevel.txt").readString();
		String[] lines=text.split("\r\n");

		rewardDatas.clear();

		LLU.v(this, "载入配置... lines:",lines.length);
		// Carries the previous reward's id so each line's first column acts as a step added to it.
		int beforId=0;
		for(String config:lines){
			if(config.trim().isEmpty())continue;

			if(config.startsWith("#"))continue;

			// Lines that parse to null are skipped and do not advance beforId.
			LevelPassRewardData data=LevelPassRewardData.parseOf(config,beforId);
			if(data!=null){
				rewardDatas.add(data);
				beforId=data.id;
			}
		}

		updateCheckClaimedAll();

		LLU.v(this, "奖励数量:",rewardDatas.size," 已领取所有:",isClaimedAll);
	}


	/**通关获得 通关之路火种奖励*/
	public static void passLevelAddPoint(int p){
		LevelPassM m=getInstance();

		m.sdPoint.add(p).flush();

		m.updateCheckClaimedAll();
	}

	/**记录本次提示领取*/
	public static void recordHintClaim(){
		getInstance()._recordHintClaim();
	}

	/**
	 * Only the first unclaimed reward in order is examined; with ids 3, 7, 12, 3 claimed and 8
	 * points, reward 7 sets isHasValidClaim and clears isClaimedAll. An empty list leaves
	 * isClaimedAll true.
	 */
	private void updateCheckClaimedAll(){
		isHasValidClaim=false;
		isClaimedAll=true;
		for(LevelPassRewardData data:rewardDatas){
			if(!sdClaimed.get(data.id)){

				if (sdPoint.get()>=data.id) {
					isHasValidClaim=true;
				}

				isClaimedAll=false;
				break;
			}
		}
	}
}
