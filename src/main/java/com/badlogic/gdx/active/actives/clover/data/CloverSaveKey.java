/*
 * Lists the clover event's save keys. Each constructor prefixes the given name with
 * CloverService.TAG and an underscore, so END_TIME is stored as "clover_endTime".
 */
package com.badlogic.gdx.active.actives.clover.data;

import com.badlogic.gdx.active.actives.clover.services.CloverService;

/** 四叶草活动 */
public enum CloverSaveKey {

	/** 活动终止时间 */
	END_TIME("endTime"),
	
	/** 开启商店的时间 */
	OPEN_SHOP_TIME("openShopTime"),
	/** 活动状态 */
	NUMBERING("numbering"),

	/** 签到时间 */
	CLAIM_TIME("claimTime"),
	/** 签到天数 */
	CLAIM_DAY("claimDay"),
	/** 是否可以签到 */
	CLAIM_CAN("claimCan"),

	/** 存档有次数限制的内容 */
	LIMIT_Map("limitMap_%d","limitMap");

	final String saveKey;
	/**
	 * Only LIMIT_Map sets this, to "limitMap"; every other constant leaves it null.
	 */
	String baseKey;

	CloverSaveKey(String saveKey){
		this.saveKey = CloverService.TAG + "_" + saveKey;
	}

	CloverSaveKey(String saveKey,String baseKey){
		this.saveKey = CloverService.TAG + "_" + saveKey;
		this.baseKey = baseKey;
	}

	public String getBaseKey() {
		return baseKey;
	}

	public String getSaveKey() {
		return saveKey;
	}
}
