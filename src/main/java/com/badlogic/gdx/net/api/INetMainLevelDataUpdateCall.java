package com.badlogic.gdx.net.api;

/**
 * 自定义的网络主要等级关卡数据集更新回调
 */
public interface INetMainLevelDataUpdateCall
{
	/**
	 * 更新网络主要关卡数据
	 *
	 * @param data 关卡数据
	 */
	public void updateNetMainLevelData(EvdaNorData data);
	
}
