package com.badlogic.gdx.net.api;

/**
 * 自定义网络排行榜数据更新回调
 */
public interface INetRankDataUpdateCall
{
	/**
	 * 更新网络排行榜数据
	 *
	 * @param rankIndex 排行榜等级索引
	 * @param data   数据
	 */
	public void updateRankData(int rankIndex, NetRankData data);

}
