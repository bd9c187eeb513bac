/*
 * Carries one activity's metadata and its raw dataSet string. It can be built from a JSON string
 * or from a parsed JsonObject and written back with toJson. parseDataSet turns its dataSet text
 * into a JsonObject.
 */
package com.badlogic.gdx.net.api;

import com.badlogic.gdx.net.util.NetU;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 网络活动数据
 */
public class NetActiveData implements Serializable
{
	private static final long serialVersionUID = -3025186195530021550L;

	/**
	 * 活动类型
	 */
	@SerializedName("activeType")
	public int activeType;
	/**
	 * 活动ID
	 */
	@SerializedName("activeId")
	public int activeId;
	/**
	 * 开始时间
	 */
	@SerializedName("startTime")
	public long startTime;
	/**
	 * 活动结束时间
	 */
	@SerializedName("endTime")
	public long endTime;
	/**
	 * 数据版本号
	 */
	@SerializedName("dataVersion")
	public int dataVersion;
	/**
	 * 数据内容
	 */
	@SerializedName("dataSet")
	public String dataSet;

	public NetActiveData()
	{
	}

	public NetActiveData(int activeType, int activeId, long startTime, long endTime, int dataVersion, String dataSet)
	{
		super();
		this.activeType = activeType;
		this.activeId = activeId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.dataVersion = dataVersion;
		this.dataSet = dataSet;
	}

	/**
	 * Json串转NetActiveData实体类
	 *
	 * @param json json串
	 * @return NetActiveData 活动数据
	 */
	public static NetActiveData fromJson(String json)
	{
		try
		{
			// Malformed JSON or a type mismatch is caught, printed, and turned into a null result.
			return NetU.GSON.fromJson(json, NetActiveData.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Json对象转换为NetActiveData实体数据
	 *
	 * @param object json对象
	 * @return NetActiveData 活动数据
	 */
	public static NetActiveData parseByJsonObject(JsonObject object)
	{
		if (object != null)
		{
			try
			{
				NetActiveData newDatas = new NetActiveData();
				newDatas.activeType = object.get("activeType").getAsInt();
				newDatas.activeId = object.get("activeId").getAsInt();
				newDatas.startTime = object.get("startTime").getAsLong();
				newDatas.endTime = object.get("endTime").getAsLong();
				// This path reads the keys dataVer and data, not the dataVersion and dataSet names
				// that fromJson and toJson use through Gson, so the two input shapes are not
				// interchangeable.
				newDatas.dataVersion = object.get("dataVer").getAsInt();
				newDatas.dataSet = object.get("data").getAsString();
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
	 * Returns null when dataSet is null or is not valid JSON. A body without a leading brace gets
	 * wrapped, so "a":1 becomes {"a":1}.
	 */
	public JsonObject parseDataSet()
	{
		try
		{
			String realDataSet = this.dataSet;
			// 缺少外层大括号时补上
			if (!realDataSet.startsWith("{"))
			{
				realDataSet = "{" + this.dataSet + "}";
			}
			return JsonParser.parseString(realDataSet).getAsJsonObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 转为Json串
	 *
	 * @return Json串
	 */
	public String toJson()
	{
		// Uses the SerializedName keys, so the output has the shape fromJson reads.
		return NetU.GSON.toJson(this);
	}
}
