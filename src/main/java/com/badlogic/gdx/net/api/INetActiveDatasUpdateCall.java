package com.badlogic.gdx.net.api;

import java.util.ArrayList;

/**
 * 自定义的网络活动数据更新回调
 */
public interface INetActiveDatasUpdateCall
{
	/**
	 * 更新网络活动数据
	 *
	 * @param childIndex 数据子索引
	 * @param datas      数据集
	 */
	public void updateActiveDatas(int childIndex, ArrayList<NetActiveData> datas);

}
