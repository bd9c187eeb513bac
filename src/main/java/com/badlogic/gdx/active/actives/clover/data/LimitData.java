/*
 * Base for purchasable entries whose buy count is tracked. CloverDataService counts buys per key
 * only when limitType is 1, and compares them with limit.
 */
package com.badlogic.gdx.active.actives.clover.data;

public class LimitData {
	/** 唯一key */
	protected final int key;
	/** 限制类型; 0无限制; 1数量限制 */
	protected final int limitType;
	/** 限制的数量 */
	protected final int limit;

	protected LimitData(int key,int limitType,int limit){
		this.key = key;
		this.limitType = limitType;
		this.limit = limit;
	}

	public int getKey() {
		return key;
	}

	public int getLimit() {
		return limit;
	}

	public int getLimitType() {
		return limitType;
	}
}
