/*
 * Static reporting helper that turns game moments such as ads, payments, stages, rewards, dialogs
 * and orchard actions into analytics calls. install stores one Thinkingdata implementation in a
 * static field. Every reporting method reads that field, builds a fresh HashMap of named
 * properties and passes it to track, userSet or userSetOnce. Overloads fill fixed defaults and
 * delegate to one shared method, so each event's key set lives in one place. install must run
 * first; until then the field is null and each reporting call throws NullPointerException.
 */
package com.badlogic.gdx.thinkingdata;

import java.util.Date;
import java.util.HashMap;

public class ThinkingdataHelper {

	/**
	 * Property key strings; the reporting methods repeat these strings as literals, so changing a
	 * constant here does not change what is sent.
	 */
	private static final String K_ACTIVE_ID = "activity_id";
	private static final String K_APPLE_COLLECTED = "apple_collected";
	private static final String K_APPLE_COUNT = "orchard_apple";
	private static final String K_APPLE_INDEX = "apple_index";
	private static final String K_ITEM_ARROW = "own_item4";
	private static final String K_ITEM_BOMB = "own_item1";
	private static final String K_ITEM_COIN = "own_coin";
	private static final String K_ITEM_ID = "item_id";
	private static final String K_ITEM_LIFE_TIME = "own_lifetime";
	private static final String K_ITEM_LIGHTNING = "own_item2";
	private static final String K_ITEM_LOTTERY = "own_item10";
	private static final String K_ITEM_METEORITE = "own_item0";
	private static final String K_ITEM_RAINBOW = "own_item3";
	private static final String K_ITEM_REVIVE = "own_item8";
	private static final String K_ITEM_SCORE20 = "own_item9";
	private static final String K_LEVEL_ID = "stage_id";
	private static final String K_ROAD_ID = "stage_road";
	private static final String K_TREE_HP = "tree_hp";
	private static final String K_TREE_INDEX = "tree_index";
	private static final String K_TREE_LV = "tree_lv";
	private static final String K_WATER = "orchard_water";

	/**
	 * Replaces any previously installed backend, and later calls all go to the new one; passing
	 * null makes every reporting method throw NullPointerException.
	 */
	public static void install(Thinkingdata thinkingdata)
	{
		ThinkingdataHelper.thinkingdata = thinkingdata;
	}
	/**
	 * Returns the installed backend, or null before install, so callers can reach backend methods
	 * this helper does not wrap.
	 */
	public static Thinkingdata T()
	{
		return thinkingdata;
	}

	/**
	 * Set only by install and read by every reporting method without a null check.
	 */
	private static Thinkingdata thinkingdata;

	/**
	 * Formats the date with the backend's getTimeString and sends it as first_pay_time through
	 * userSetOnce; the private pay calls this with the current time after each order event.
	 */
	public static void setFirstPayTime(Date date)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("first_pay_time", thinkingdata.getTimeString(date));
		thinkingdata.userSetOnce(hashMap);
	}

	/**
	 * Same pattern as setFirstPayTime under first_game_start_time; whether a repeated call changes
	 * the stored value is decided by the backend's userSetOnce.
	 */
	public static void firstGameStartTime(Date date)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("first_game_start_time", thinkingdata.getTimeString(date));
		thinkingdata.userSetOnce(hashMap);
	}

	/**
	 * Uses userSet, so each call writes both values again, and stores the backend's time-zone
	 * offset for the same instant; date must be non-null because date.getTime() is called on it.
	 */
	public static void lastGameStartTime(Date date)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("last_game_start_time", thinkingdata.getTimeString(date));
		hashMap.put("time_zone_offset", thinkingdata.getTimezoneOffset(date.getTime()));
		thinkingdata.userSet(hashMap);
	}

	/**
	 * Reports an attempt to start an ad, with ad_watch_call "yes" when ad_call_succ is true and
	 * "no" otherwise. When _reason is null no reason key is added, so the event carries only three
	 * properties.
	 */
	public static void callWatchAd(String type, String ad_from, boolean ad_call_succ, String _reason) {
		HashMap hashMap = new HashMap();
		hashMap.put("ad_type", type);
		hashMap.put("ad_from", ad_from);
		hashMap.put("ad_watch_call", ad_call_succ?"yes":"no");

		// the reason is stored under a key derived from the ad source
		if (_reason != null) {
			// For example, ad_from "shop" gives the key "shop_", and a null ad_from gives "null_"
			// through string concatenation.
			hashMap.put(ad_from + "_", _reason);
		}

		thinkingdata.track("call_watch_ad", hashMap);
	}


	/**
	 * Shared body of the three watch helpers below; the booleans and ints are boxed into the map
	 * as Boolean and Integer, not turned into "yes"/"no" strings as callWatchAd does.
	 */
	public static void watchAd(String type, String from, boolean achMode, boolean isReal, int level, int stageRoad, int activeId) {
		HashMap hashMap = new HashMap();
		hashMap.put("ad_type", type);
		hashMap.put("ad_from", from);
		hashMap.put("ad_user_open", achMode);
		hashMap.put("ad_watch_done", isReal);
		hashMap.put("stage_id", level);
		hashMap.put("stage_road", stageRoad);
		hashMap.put("activity_id", activeId);

		thinkingdata.track("watch_ad", hashMap);
	}

	public static void watchVideoAd(String from, boolean ach, boolean isReal, int level, int stageRoad, int activeId) {
		// Tags the event with ad type VideoAD and forwards every other argument unchanged.
		watchAd("VideoAD", from, ach, isReal, level, stageRoad, activeId);
	}

	public static void watchCompanyAd(String from, boolean ach, boolean isReal, int level, int stageRoad, int activeId) {
		// Same as watchVideoAd but with ad type CompAD.
		watchAd("CompAD", from, ach, isReal, level, stageRoad, activeId);
	}

	public static void watchFullScreenAd(String from, boolean ach, int level, int stageRoad, int activeId) {
		// No isReal parameter here: ad_watch_done is always sent as true for FullAD.
		watchAd("FullAD", from, ach, true, level, stageRoad, activeId);
	}

	public static void pay(String orderId, int price, String sku, String orderType, String payFrom)
	{
		// Purchase outside a stage with no activity: is_ingame is false and stage_id, stage_road
		// and activity_id are all 0.
		pay(orderId, price, sku, orderType, payFrom, false, 0, 0, 0);
	}

	public static void pay(String orderId, int price, String sku, String orderType, String payFrom, int level, int stageRoad, int activeId) {
		// In-stage purchase, the only overload that sends is_ingame as true.
		pay(orderId, price, sku, orderType, payFrom, true, level, stageRoad, activeId);
	}

	public static void pay(String orderId, int price, String sku, String orderType, String payFrom, int activeId) {
		// Activity purchase outside a stage: is_ingame is false and the stage fields are 0, but
		// activity_id is kept.
		pay(orderId, price, sku, orderType, payFrom, false, 0, 0, activeId);
	}

	/**
	 * Tracks order_event with all nine values, then calls setFirstPayTime with the current time,
	 * so every purchase through any overload also sends a userSetOnce after the event. price is
	 * sent as the int given, with no currency or scaling applied here.
	 */
	private static void pay(String orderId, int price, String sku, String orderType, String payFrom, boolean inGame, int level, int stageRoad, int activeId) {
		HashMap hashMap = new HashMap();
		hashMap.put("order_id", orderId);
		hashMap.put("price", price);
		hashMap.put("sku", sku);
		hashMap.put("order_type", orderType);
		hashMap.put("pay_from", payFrom);
		hashMap.put("is_ingame", inGame);
		hashMap.put("stage_id", level);
		hashMap.put("stage_road", stageRoad);
		hashMap.put("activity_id", activeId);

		thinkingdata.track("order_event", hashMap);

		setFirstPayTime(new Date());
	}

	/**
	 * Tracks enter_stage with the stage, road and activity ids as Integer properties.
	 */
	public static void enterLevel(int level, int road, int active) {
		HashMap hashMap = new HashMap();
		hashMap.put("stage_id", level);
		hashMap.put("stage_road", road);
		hashMap.put("activity_id", active);
		thinkingdata.track("enter_stage", hashMap);
	}

  /**
   * Sends the source under the key app, not ad_from as the ad methods do.
   */
  public static void lifeEmptyADClicked(String from) {
		HashMap<String, Object> hashMap;
		(hashMap = new HashMap<String, Object>()).put("app", from);
        thinkingdata.track("life_empty_ad_click", hashMap);
	}

	/**
	 * Tracks end_stage with sixteen properties. Keys are assigned by position and several differ
	 * from the parameter names; for example, score is sent as stars and treasure as scores. Match
	 * callers to reported fields by the put lines, not the signature.
	 */
	public static void finishLevel(int level, int stageRoad, int activeId, int duration, boolean result, int shotCount, int score, int treasure, int reviveCount, int getCodeCount, int codeNumMax, int codeNumLeft, int treasureNum, boolean isFirstOpen, int diamondsCount, boolean applyGambling)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("stage_id", level);
		hashMap.put("stage_road", stageRoad);
		hashMap.put("activity_id", activeId);
		hashMap.put("duration", duration);
		hashMap.put("stage_result", result);
		hashMap.put("shot_nums", shotCount);
		hashMap.put("stars", score);
		hashMap.put("scores", treasure);
		hashMap.put("revives", reviveCount);
		hashMap.put("open_treaboxs", getCodeCount);
		hashMap.put("left_balls", codeNumMax);
		hashMap.put("path1_left_balls", codeNumLeft);
		hashMap.put("path2_left_balls", treasureNum);
		hashMap.put("is_first_win", isFirstOpen);
		hashMap.put("win_levels", diamondsCount);
		hashMap.put("is_apply_propset", applyGambling);
		thinkingdata.track("end_stage", hashMap);
	}

	/**
	 * IsGet10 is added only when clickTurn is true. For example, (false, true) sends just
	 * IsClickTurn "no", while (true, false) sends IsClickTurn "yes" and IsGet10 "no".
	 */
	public static void superTurntable(boolean clickTurn, boolean get10)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("IsClickTurn", clickTurn?"yes":"no");
		if (clickTurn) {
			hashMap.put("IsGet10", get10?"yes":"no");
		}
		thinkingdata.track("turntable", hashMap);

	}

	/**
	 * fail_level carries reviveWin only when isSrueatate is true, else 0. For example, (5, true,
	 * 12, false) sends Win_count 5, isFail "yes", fail_level 12 and QuitFail "no".
	 */
	public static void WinningRecord(int count, boolean isSrueatate, int reviveWin, boolean RpperOrGodWin)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("Win_count", count);
		hashMap.put("isFail", isSrueatate?"yes":"no");
        hashMap.put("fail_level", isSrueatate?reviveWin:0);
        hashMap.put("QuitFail", RpperOrGodWin?"yes":"no");
		thinkingdata.track("Winning_streak", hashMap);
	}

	/**
	 * Tracks revive with the stage context plus revive_type taken from str and revive_price taken
	 * from eventNum.
	 */
	public static void revive(int level, int stageRoad, int activeId, String str, int eventNum)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("stage_id", level);
		hashMap.put("stage_road", stageRoad);
		hashMap.put("activity_id", activeId);
		hashMap.put("revive_type", str);
		hashMap.put("revive_price", eventNum);
		thinkingdata.track("revive", hashMap);
	}

	/**
	 * In_decrease is the string Increase or Decrease, chosen by isAdd, and delta is sent unchanged
	 * with its sign not adjusted; for example, ("shop", false, 50) reports Decrease with count 50.
	 */
	public static void coinRecord(String str, boolean isAdd, int delta)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("position", str);
		hashMap.put("In_decrease", isAdd?"Increase":"Decrease");
		hashMap.put("count", delta);
		thinkingdata.track("coin_analyze", hashMap);
	}

	/**
	 * item_is_free receives the itemLack flag as a Boolean; the stage context keys match those of
	 * enterLevel.
	 */
	public static void useItem(int itemId, int stageId, int stageRoad, int activityId, boolean itemLack)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("item_id", itemId);
		hashMap.put("item_is_free", itemLack);
		hashMap.put("stage_id", stageId);
		hashMap.put("stage_road", stageRoad);
		hashMap.put("activity_id", activityId);
		thinkingdata.track("use_item", hashMap);
	}

	/**
	 * item_buy_num is the constant 3 on every call; no parameter changes it.
	 */
	public static void buyItem(int itemId, int level, int stageRoad, int activeId)
	{
		HashMap hashMap = new HashMap();
		hashMap.put("item_id", itemId);
		hashMap.put("item_buy_num", 3);
		hashMap.put("stage_id", level);
		hashMap.put("stage_road", stageRoad);
		hashMap.put("activity_id", activeId);
		thinkingdata.track("buy_item", hashMap);
	}

	/**
	 * Tracks claim with four fixed keys, then copies other on top, so an entry in other with the
	 * same key replaces a fixed one; for example, other holding claim_mult 5 overrides claimMult.
	 * other must be non-null, since HashMap.putAll throws NullPointerException on null.
	 */
	public static void claimReward(String rewardType, String typeParam, int activityId, int claimMult, HashMap<String, Object> other) {

		HashMap hashMap = new HashMap<String, Object>();
		hashMap.put("reward_type", rewardType);
		hashMap.put("type_param", typeParam);
		hashMap.put("activity_id", activityId);
		hashMap.put("claim_mult", claimMult);
		hashMap.putAll(other);
		thinkingdata.track("claim", hashMap);
	}

	/**
	 * Differs from the overload above in several ways: the event is claimReward, the key is
	 * reward_param, there is no activity id, and isAD becomes "yes"/"no". A null isAD throws
	 * NullPointerException on unboxing. As above, other is copied last and wins on shared keys.
	 */
	public static void claimReward(String reward_type, String reward_param, int claim_mult, Boolean isAD, HashMap<String, Object> other) {
		HashMap hashMap = new HashMap<String, Object>();
		hashMap.put("reward_type", reward_type);
		hashMap.put("reward_param", reward_param);
		hashMap.put("claim_mult", claim_mult);
		hashMap.put("isAD", isAD?"yes":"no");

		hashMap.putAll(other);
		thinkingdata.track("claimReward", hashMap);
	}

	/**
	 * The from argument is sent as param and isHome as pop, alongside the dialog name and
	 * stage_id.
	 */
	public static void dialogShow(String dialog, String from, boolean isHome, int level) {
		HashMap hashMap = new HashMap();
		hashMap.put("dialog", dialog);
		hashMap.put("param", from);
		hashMap.put("pop", isHome);
		hashMap.put("stage_id", level);
		thinkingdata.track("dialog_show", hashMap);
	}

	/**
	 * Reports only the dialog name, without the source or stage context that dialogShow sends.
	 */
	public static void dialogHide(String type) {
		HashMap hashMap = new HashMap();
		hashMap.put("dialog", type);
		thinkingdata.track("dialog_hide", hashMap);
	}

	/**
	 * Writes a snapshot of progress and inventory through userSet, so each call sends current
	 * values again. Item counts go to own_item keys 0 to 4 and 8 to 10, the same keys used by the
	 * item-count overload of claimReward.
	 */
	public static void setUserInfo(int maxStageLevel, int coinsAmount, int chargeAmount, boolean vipStatus, int treeLv, int orchardApple, int rolePower, int itemMeteorite, int itemBomb, int itemLightning, int itemRainbow, int itemArrow, int itemRevive, int itemScore20, int itemLottery) {
		HashMap hashMap = new HashMap();
        hashMap.put("max_stage_level", maxStageLevel);
        hashMap.put("charge_amount", chargeAmount);
        hashMap.put("coins_amount", coinsAmount);
        hashMap.put("role_power", rolePower);
        hashMap.put("vip_status", vipStatus);
        hashMap.put("orchard_1tree_lv", treeLv);
        hashMap.put("orchard_apple", orchardApple);
        hashMap.put("own_item0", itemMeteorite);
        hashMap.put("own_item1", itemBomb);
        hashMap.put("own_item2", itemLightning);
        hashMap.put("own_item3", itemRainbow);
        hashMap.put("own_item4", itemArrow);
        hashMap.put("own_item8", itemRevive);
        hashMap.put("own_item9", itemScore20);
        hashMap.put("own_item10", itemLottery);
        thinkingdata.userSet(hashMap);

	}

    /**
     * Copies the three maps after the fixed keys, in the order harem, shooter, achChallenge. On a
     * shared key the later map wins, so achChallenge overrides the other two and any fixed key
     * such as app_version. All three maps must be non-null.
     */
    public static void setUserInfo(int max_stage_level, int coins_amount, int charge_amount, boolean vip_status, int role_power, int shooter_skin, String app_version, HashMap<String, Object> shooter, HashMap<String, Object> achChallenge, HashMap<String, Object> harem) {
        HashMap hashMap = new HashMap();
        hashMap.put("max_stage_level", max_stage_level);
        hashMap.put("charge_amount", charge_amount);
        hashMap.put("coins_amount", coins_amount);
        hashMap.put("role_power", role_power);
        hashMap.put("vip_status", vip_status);
        hashMap.put("shooter_skin", shooter_skin);
        hashMap.put("app_version", app_version);
        hashMap.putAll(harem);
        hashMap.putAll(shooter);
        hashMap.putAll(achChallenge);
        thinkingdata.userSet(hashMap);

    }

	/**
	 * Item counts are only reported when greater than zero.
	 */
	public static void claimReward(String rewardType, String typeParam, int activityId, int claimMult, int coin, int lifeTime, int itemMeteorite, int itemBomb, int itemLightning, int itemRainbow, int itemArrow, int itemRevive, int itemScore20, int itemLottery) {
		// The four fixed keys are always sent, and each count below joins the map only when
		// positive, so a zero or negative amount omits its key instead of sending 0. For example,
		// coin 100 with lifeTime and every item 0 yields five properties, the fixed four plus
		// own_coin. Uses the same event name claim as the map overload.
		HashMap hashMap = new HashMap();
        hashMap.put("reward_type", rewardType);
        hashMap.put("type_param", typeParam);
        hashMap.put("activity_id", activityId);
        hashMap.put("claim_mult", claimMult);
		if (coin > 0) {
            hashMap.put("own_coin", coin);
        }

		if (lifeTime > 0) {
            hashMap.put("own_lifetime", lifeTime);
        }

		if (itemMeteorite > 0) {
            hashMap.put("own_item0", itemMeteorite);
        }

		if (itemBomb > 0) {
            hashMap.put("own_item1", itemBomb);
        }

		if (itemLightning > 0) {
            hashMap.put("own_item2", itemLightning);
        }

		if (itemRainbow > 0) {
            hashMap.put("own_item3", itemRainbow);
        }

		if (itemArrow > 0) {
            hashMap.put("own_item4", itemArrow);
        }

		if (itemRevive > 0) {
            hashMap.put("own_item8", itemRevive);
        }

		if (itemScore20 > 0) {
            hashMap.put("own_item9", itemScore20);
        }

		if (itemLottery > 0) {
            hashMap.put("own_item10", itemLottery);
        }

        thinkingdata.track("claim", hashMap);
	}


	/**
	 * activeId is concatenated with an empty string, so 7 is sent as the String "7", unlike the
	 * Integer activity_id used by the other events.
	 */
	public static void activeJoined(String active, int activeId) {
		HashMap hashMap = new HashMap();
        hashMap.put("active", active);
        hashMap.put("activeId", activeId+"");
        thinkingdata.track("active_joined", hashMap);
	}

	/**
	 * Same properties as activeJoined, sent under the event active_finished.
	 */
	public static void activeFinished(String active, int activeId) {
		HashMap hashMap = new HashMap();
        hashMap.put("active", active);
        hashMap.put("activeId", activeId+"");
        thinkingdata.track("active_finished", hashMap);
	}



	/**
	 * Shared body of the two public orchard claim methods, which differ only in other_player.
	 */
	private static void orchardAppleClaim(boolean otherPlayer, int treeIndex, int treeLv, int treeHp, int appleIndex, int appleCollected, int orchardApple, int orchardWater) {

		HashMap hashMap = new HashMap();
		hashMap.put("other_player", otherPlayer);
		hashMap.put("tree_index", treeIndex);
		hashMap.put("tree_lv", treeLv);
		hashMap.put("tree_hp", treeHp);
		hashMap.put("apple_index", appleIndex);
		hashMap.put("apple_collected", appleCollected);
		hashMap.put("orchard_apple", orchardApple);
		hashMap.put("orchard_water", orchardWater);

		thinkingdata.track("orchard_apple_claim", hashMap);
	}

	/**
	 * Claim from the player's own orchard: other_player is false and all tree and apple fields
	 * pass through.
	 */
	public static void orchardAppleClaim(int treeIndex, int treeLv, int treeHp, int appleIndex, int appleCollected, int orchardApple, int orchardWater) {

		orchardAppleClaim(false, treeIndex, treeLv, treeHp, appleIndex, appleCollected, orchardApple, orchardWater);
	}

	/**
	 * Claim from another player's orchard: other_player is true, and tree_index, tree_lv, tree_hp
	 * and apple_index are all sent as 0 since no tree data is given.
	 */
	public static void orchardAppleClaimOtherPlayer(int appleCollected, int orchardApple, int orchardWater) {
		orchardAppleClaim(true, 0, 0, 0, 0, appleCollected, orchardApple, orchardWater);
	}

	/**
	 * Tracks orchard_tree_up with the tree index, its level and the apples collected.
	 */
	public static void orchardTreeUpgrade(int treeIndex, int treeLv, int appleCollected) {

		HashMap hashMap = new HashMap();
		hashMap.put("tree_index", treeIndex);
		hashMap.put("tree_lv", treeLv);
		hashMap.put("apple_collected", appleCollected);

		thinkingdata.track("orchard_tree_up", hashMap);
	}

	/**
	 * Tracks orchard_apple_speed. It adds apple_remain_minus and speed_coin to the tree and apple
	 * fields of the claim event, but carries no other_player or orchard_apple.
	 */
	public static void orchardAppleSpeedUp(int treeIndex, int treeLv, int treeHp, int appleIndex, int appleRemainMinus, int speedCoin, int appleCollected, int orchardWater) {

		HashMap hashMap = new HashMap();
		hashMap.put("tree_index", treeIndex);
		hashMap.put("tree_lv", treeLv);
		hashMap.put("tree_hp", treeHp);
		hashMap.put("apple_index", appleIndex);
		hashMap.put("apple_remain_minus", appleRemainMinus);
		hashMap.put("speed_coin", speedCoin);
		hashMap.put("apple_collected", appleCollected);
		hashMap.put("orchard_water", orchardWater);

		thinkingdata.track("orchard_apple_speed", hashMap);
	}

}
