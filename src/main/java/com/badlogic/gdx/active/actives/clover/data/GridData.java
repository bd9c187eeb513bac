/*
 * Describes one clover shop slot, with its cost and reward item sets plus the LimitData fields;
 * the row id is reused as the limit key.
 */
package com.badlogic.gdx.active.actives.clover.data;

import com.badlogic.gdx.data.ItemDatas;

public class GridData extends LimitData {

	private final int id;
	private final int gridId;
	private final ItemDatas costData;
	private final ItemDatas rewardData;

	public GridData(int id, int gridId,int limitType,int limit, ItemDatas costData,ItemDatas rewardData) {
		super(id,limitType,limit);

		this.id = id;
		this.gridId = gridId;
		this.costData = costData;
		this.rewardData = rewardData;
	}


	/**
	 * A slot with id 0, grid 1, limit type 0 (so isLimit is false) and no cost or reward.
	 */
	public static GridData free(){
		return new GridData(0,1,0,0,null,null);
	}

	public ItemDatas getCostData() {
		return costData;
	}

	public int getGridId() {
		return gridId;
	}

	public int getId() {
		return id;
	}

	public ItemDatas getRewardData() {
		return rewardData;
	}
}
