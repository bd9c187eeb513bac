/*
 * Holds one challenge event as read from JSON by Gson, with each field bound to a short serialized
 * key. The network level module reads its honorData id string and its level list. Getters for the
 * picture and name fields return "" in place of null, and getName also turns underscores into
 * spaces. isNeedUpdate compares the required version with the running game's version.
 * initTestLevels fills the level list from bundled map files instead of server data.
 */
package com.badlogic.gdx.level.net;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.level.Levelgson;
import com.badlogic.gdx.manager.TextureMgr;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChallengeData {

	/** 开始时间 */
	@SerializedName("s")
	private long startTime = 0l;
	/** 结束时间 */
	@SerializedName("e")
	private long endTime = 0l;
	@SerializedName("r1")
	private int reward1 = 0;
	@SerializedName("r2")
	private int reward2 = 0;
	@SerializedName("r3")
	private int reward3 = 0;
	/** 通关奖励 */
	@SerializedName("r4")
	private int passReward = 0;
	/** 奖励数据 */
	@SerializedName("rd")
	private String rewardData = "";
	/** 关卡ID列表, 逗号分隔 */
	@SerializedName("hd")
	private String honorData = "";
	/** 冠军奖励 */
	@SerializedName("crd")
	private String champRewardData = "";
	/** 礼包数据 */
	@SerializedName("gd")
	private String giftData = "";
	/** 活动图片 */
	@SerializedName("p")
	private String pubPic;
	/** 背景图片 */
	@SerializedName("bp")
	private String bgPic;
	@SerializedName("c1")
	private int color1;
	@SerializedName("c2")
	private int color2;
	/** id */
	@SerializedName("i")
	private int id;
	/** 名字 */
	@SerializedName("n")
	private String name;
	/** 最低版本需求 */
	@SerializedName("lvr")
	private int lowVer = 166;
	/** 关卡 */
	@SerializedName("la")
	private ArrayList<Levelgson> levelArray;
	
	/**
	 * A payload without a "bp" key leaves bgPic null, so callers get "" instead.
	 */
	public String getBgPic() {
		return bgPic == null ? "" : bgPic;
	}

	public String getChampRewardData() {
		return champRewardData;
	}

	public int getColor1() {
		return color1;
	}

	public int getColor2() {
		return color2;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getHonorData() {
		return honorData;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the stored list itself; it is null when the JSON had no "la" key and no setter ran.
	 */
	public ArrayList<Levelgson> getLevelArrayList() {
		return levelArray;
	}

	public int getLowVer() {
		return lowVer;
	}

	/**
	 * For example "Spring_Cup" becomes "Spring Cup"; a null name gives "".
	 */
	public String getName() {
		return name == null ? "" : name.replace("_", " ");
	}

	public int getPassReward() {
		return passReward;
	}

	public String getPubPic() {
		return pubPic == null ? "" : pubPic;
	}

	public int getReward1() {
		return reward1;
	}

	public int getReward2() {
		return reward2;
	}

	public int getReward3() {
		return reward3;
	}

	public String getRewardData() {
		return rewardData;
	}

	public long getStartTime() {
		return startTime;
	}
	
	/**
	 * Replaces any current list with eleven levels read from maps/level30.json through
	 * maps/level40.json inclusive, in that order. Nothing here catches a read or parse failure.
	 */
	public void initTestLevels() {
		levelArray = new ArrayList<>();
		Levelgson levelgson;
		Gson gson = new Gson();
		for (int i = 30; i <= 40; i++) {
			levelgson = gson.fromJson(TextureMgr.getFileHandle("maps/level" + i + ".json").readString(), Levelgson.class);
			levelArray.add(levelgson);
		}
	}

	/**
	 * True when the event needs a newer game than the one running; with the default lowVer of 166,
	 * version 165 gives true and 166 gives false.
	 */
	public boolean isNeedUpdate() {
		return lowVer > CooYoGame.verInt;
	}

	public void setBgPic(String bgPic) {
		this.bgPic = bgPic;
	}

	public void setChampRewardData(String champRewardData) {
		this.champRewardData = champRewardData;
	}

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setHonorData(String honorData) {
		this.honorData = honorData;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Stored as given; the network module expects the ids in honorData to cover every entry by
	 * position.
	 */
	public void setLevelArrayList(ArrayList<Levelgson> levelArray) {
		this.levelArray = levelArray;
	}

	public void setLowVer(int lowVer) {
		this.lowVer = lowVer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassReward(int passReward) {
		this.passReward = passReward;
	}

	public void setPubPic(String pubPic) {
		this.pubPic = pubPic;
	}

	public void setReward1(int reward1) {
		this.reward1 = reward1;
	}

	public void setReward2(int reward2) {
		this.reward2 = reward2;
	}

	public void setReward3(int reward3) {
		this.reward3 = reward3;
	}

	public void setRewardData(String rewardData) {
		this.rewardData = rewardData;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	
}
