/*
 * Loads the clover event's shop, gift and clock-in tables from tab-separated config files and
 * keeps the event's persisted progress: sign-in day, last refresh time, whether today's sign-in is
 * still open, and per-key purchase counts. The singleton constructor parses the three tables,
 * seeds the sign-in time on first run, advances the day counter through refreshDay, and subscribes
 * to new-level victories to grant clovers while the event is ongoing. Shop code reads limits
 * through isLimit and getRemainderLimit and records purchases with addCountOfLimit.
 */
package com.badlogic.gdx.active.actives.clover.services;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.clover.data.ClockInData;
import com.badlogic.gdx.active.actives.clover.data.CloverSaveKey;
import com.badlogic.gdx.active.actives.clover.data.GiftData;
import com.badlogic.gdx.active.actives.clover.data.GridData;
import com.badlogic.gdx.active.actives.clover.data.LimitData;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDInt1;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.rb.core.GameLog;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ParseUtil;
import com.badlogic.gdx.utils.UU;

import java.util.Calendar;

public class CloverDataService {

	private static CloverDataService instance;

	private final static Preferences preferences = SaveU.FActiveBase();

	/** 存档; 签到天数 */
	private final static SDInt claimDay = new SDInt(CloverSaveKey.CLAIM_DAY.getSaveKey(), preferences);
	/** 存档; 签到时间 */
	private final static SDLong claimTime = new SDLong(CloverSaveKey.CLAIM_TIME.getSaveKey(), preferences);
	/** 存档; 是否可以签到 */
	private final static SDBool canClaim = new SDBool(CloverSaveKey.CLAIM_CAN.getSaveKey(), preferences);
	/** 存档; 限制购买数据 */
	private final static SDInt1 limitMap = new SDInt1(CloverSaveKey.LIMIT_Map.getSaveKey(), preferences);

	private final Array<GiftData> giftDataArray = new Array<>();
	private final Array<GridData> gridDataArray = new Array<>();
	private final Array<ClockInData> clockInDataArray = new Array<>();


	private CloverDataService() {

		parseGridData();
		parseGiftData();

		parseClockInData();
		// Set before refreshDay reads the counter, so an unsaved sign-in day starts at 1.
		claimDay.defaultVal = 1;

		// claimTime 可以作为表示当前活动是否经历过初始化 用以在遗落的地方添加初始化代码
		if(claimTime.get() == 0){
			claimTime.set(UU.timeNow()).flush();
		}

		// Runs on every construction. The listener registered next adds 2 clovers when the victory
		// flag is true and 1 otherwise, and only while the event is ongoing.
		refreshDay();

		// 关卡结束
		EventService.VICTORY_NEW_LEVEL.add(b -> {
			// 判断活动是否激活
			if(CloverActiveService.getInstance().isActiveOngoing())
				TypeItem.Clover.increase(b ? 2:1);
		});

	}

	public static CloverDataService getInstance() {
		if(instance == null)
			instance = new CloverDataService();
		return instance;
	}

	public static void limitMapClear(){
		limitMap.clear(CloverSaveKey.LIMIT_Map.getBaseKey());
	}

	/**
	 * Skips the header line. Column 0 is the day and columns 2 and 3 form the reward item; column
	 * 1 is not read. A missing file is only logged, and any exception ends parsing while keeping
	 * the rows already added.
	 */
	private void parseClockInData() {
		FileHandle handle = RM.getResFile("conf/actives/cloverClockIn.txt");
		if(!handle.exists()){
			GameLog.error( "#cloverClockIn_txt#" + " _loadConfig faild! > file[" + handle.path() + "] not found!" );
		}

		try{
			String[] lines = handle.readString().split("\n");

			for(int i = 1;i<lines.length;++i){
				String[] datas = lines[i].trim().split("\t");

				int day = Integer.parseInt(datas[0]);
				ItemData reward = ParseUtil.parseItemData(datas[2], datas[3]);

				clockInDataArray.add(new ClockInData(day,reward));
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Skips the header. In each row, column 0 is the price id, 1 the product id and 2 the purchase
	 * limit, and rewards are parsed from column 3 on.
	 */
	private void parseGiftData() {
 		String[] lines = ParseUtil.parseFile("conf/actives/cloverGift.txt");

		try{

			for(int i = 1;i<lines.length;++i){
				String[] datas = lines[i].trim().split("\t");
				int priceId = Integer.parseInt(datas[0]);
				String productId = datas[1];
				int limit = Integer.parseInt(datas[2]);

				ItemDatas rewardData = ParseUtil.pareseItemDatas(datas,3);

				GiftData giftData = new GiftData(priceId, limit, productId, rewardData);
				giftDataArray.add(giftData);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Skips the header. Column 0 is the id, 1 the grid id, 3 the limit type and 4 the limit. Costs
	 * come from columns 5 up to 9 and rewards from column 9 on, and column 2 is not read. A bad
	 * row stops the loop for the remaining rows.
	 */
	private void parseGridData() {
		try{
			String[] lines = ParseUtil.parseFile("conf/actives/cloverShop.txt");

			for(int i = 1;i<lines.length;++i){
				String[] datas = lines[i].trim().split("\t");
				int id = Integer.parseInt(datas[0]);
				int p = Integer.parseInt(datas[1]);

				int limitType = Integer.parseInt(datas[3]);
				int limit = Integer.parseInt(datas[4]);

				ItemDatas cost = ParseUtil.pareseItemDatas(datas,5,9);

				ItemDatas reward = ParseUtil.pareseItemDatas(datas,9);

				GridData cloverGrid = new GridData(id, p,limitType,limit, cost, reward);

				gridDataArray.add(cloverGrid);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the count, adds one and writes it back under the entry's key, flushing immediately;
	 * for example, a stored 2 becomes 3.
	 */
	public void addCountOfLimit(LimitData limitData){
		int value = limitMap.get(limitData.getKey());

		limitMap.set(limitData.getKey(),value+1).flush();
	}

	/** 是否可以签到 */
	public boolean canClaim(){
		return canClaim.get(true);
	}

	/** 标记今日已签到 */
	public void frrClaim(){
		canClaim.set(false).flush();
	}

	/** 获取当前签到的奖励 */
	public ItemData getClockInReward() {
		// Once today's sign-in is taken, the next day's reward is shown: claimDay 3 with canClaim
		// false looks up day 4.
		int day = claimDay.get() + (canClaim.get(true) ? 0:1);

		for(ClockInData clockInData : clockInDataArray){
			if(clockInData.getDay() == day)
				return clockInData.getReward();
		}
		// When no day matches, the reward at index 1 (the second row) is returned.
		return clockInDataArray.get(1).getReward();
	}

	/** 获取指定关卡的四叶草（困难关/挑战关卡给两个） */
	public int getCloverCountOfLevel(ConfigLevel level) {
		return level.isDifficult() || level.isHardChallengeLevel()        ? 2 : 1;
	}

	public GiftData getGiftBySku(String sku){
		for(GiftData giftData : giftDataArray){
			// Every GiftData carries EnumSKU.CloverGift, so a matching string returns the first
			// gift in the array.
			if(giftData.getSku().sku.equals(sku))
				return giftData;
		}
		return null;
	}

	public Array<GiftData> getGiftDataArray() {
		return giftDataArray;
	}

	public Array<GridData> getGridDataArray() {
		return gridDataArray;
	}

	/**
	 * Unlimited entries always report 1. Limited ones report the limit minus recorded buys; for
	 * example, limit 3 after 1 buy gives 2.
	 */
	public int getRemainderLimit(LimitData data){
		if(!isLimit(data)){
			return 1;
		}else{
			return data.getLimit() - limitMap.get(data.getKey());
		}
	}

	/**
	 * True once the counter reaches 14 and today's sign-in has already been taken.
	 */
	public boolean isClaimEnd(){
		return claimDay.get() >= 14 && !canClaim();
	}

	public boolean isLimit(LimitData limitData){
		return limitData.getLimitType() == 1;
	}

	/** 刷新签到天数 */
	public void refreshDay(){

		// Runs at most once per calendar day. Afterwards the current time is stored as the new
		// reference and sign-in reopens.
		if(UU.isToday(claimTime.get())){
			return;
		}
		Calendar calendar = Calendar.getInstance();
		int dayOfYear0 = calendar.get(Calendar.DAY_OF_YEAR);
		int year0 = calendar.get(Calendar.YEAR);

		// 上次 签到时间
		calendar.setTimeInMillis(claimTime.get());
		int dayOfYear1 = calendar.get(Calendar.DAY_OF_YEAR);
		int year1 = calendar.get(Calendar.YEAR);
		// In the same year, day 40 after day 37 adds 3. Across a year change the calendar still
		// holds the last sign-in, so that year's length is used: going from day 365 to 2 January
		// adds 365 − 365 + 2 = 2.
		if(year0 == year1){
			//在相同年内
			claimDay.add(dayOfYear0 - dayOfYear1);
		}else{
			//过年里
			claimDay.add(calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - dayOfYear1 + dayOfYear0);
		}

		canClaim.set(true);
		claimTime.set(UU.timeNow()).flush();
	}

}
