package com.badlogic.gdx.net.api;

import java.util.ArrayList;

/**
 * 自定义的网络关卡数据集更新回调
 */
public interface INetActiveLevelDatasUpdateCall
{
	/**
	 * 更新网络活动关卡数据
	 *
	 * @param levelActiveIndex 关卡活动索引
	 * @param newDataSet       数据集
	 */
	public void updateActiveLevelDatas(long levelActiveIndex, ArrayList<EvdaNorData> newDataSet);

}
