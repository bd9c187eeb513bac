/*
 * Holds one activity's level payload: an id, a checksum string and the raw levelDatas text. It is
 * built from a Gson JsonObject and expanded on demand into typed configs through EvdaNorDataSet.
 */
package com.badlogic.gdx.net.api;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 关卡数据
 */
public class EvdaNorData implements Serializable
{
	private static final long serialVersionUID = -6451023434507588852L;

	/**
	 * 活动ID
	 */
	@SerializedName("activeId")
	public int activeId;
	/**
	 * 该数据的md5码
	 */
	@SerializedName("md5") 
	public String md5;
	/**
	 * 数据内容
	 */
	@SerializedName("levelDatas")
	public String levelDatas;

	/**
	 * Returns null for a null object, or when any of the three keys is missing or has the wrong
	 * type, because that exception is caught and printed.
	 */
	public static EvdaNorData parseByJsonObject(JsonObject object)
	{
		if (object != null)
		{
			try
			{
				EvdaNorData newDatas = new EvdaNorData();
				newDatas.activeId = object.get("activeId").getAsInt();
				newDatas.md5 = object.get("md5").getAsString();
				newDatas.levelDatas = object.get("levelDatas").getAsString();
				return newDatas;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	 * @param dataClass 数据配置的实体类
	 * @param roadClass 关卡路线配置的实体类
	 */
	public <DT, RT> EvdaNorDataSet<DT, RT> parseLevelConfigs(Class<DT> dataClass, Class<RT> roadClass)
	{
		EvdaNorDataSet<DT, RT> newLevelDataSet = new EvdaNorDataSet<>();
		newLevelDataSet.parseEvdaNorData(dataClass, roadClass, levelDatas);
		return newLevelDataSet;
	}

}
