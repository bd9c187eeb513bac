/*
 * Parses level JSON text into two name-keyed maps of Gson-built objects plus the lvs string. The
 * caller supplies the target classes, and a null class skips that section entirely.
 */
package com.badlogic.gdx.net.api;

import com.badlogic.gdx.net.util.NetU;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络游戏关卡数据集
 * 包含:
 * -数据配置;
 * -关卡路径规划数据;
 */
public class EvdaNorDataSet<DT, RT>
{
	/**
	 * 通用的关卡配置
	 * K: config id
	 * V: config obj
	 */
	public Map<String, DT> datasMap;
	/**
	 * 关卡路线配置
	 */
	public Map<String, RT> roadsMap;
	
	/**
	 * 关卡组配置
	 */
	public String lvSet;

	/**
	 * @param dataClass  游戏中的实现数据类
	 * @param roadClass  游戏中的关卡路线类
	 * @param netDatas   原始网络数据
	 */
	public void parseEvdaNorData(Class<DT> dataClass, Class<RT> roadClass, String netDatas)
	{
		// Resetting first means each call discards earlier results, and null or empty input leaves
		// empty maps and an empty lvSet.
		this.datasMap = new HashMap<>();
		this.roadsMap = new HashMap<>();
		this.lvSet = "";
		if (netDatas != null && netDatas.length() > 0)
		{
			try
			{
				JsonParser parser = new JsonParser();
				JsonObject newObj = parser.parse(netDatas).getAsJsonObject();
				if (dataClass != null)
				{
					JsonArray datasInfo = newObj.get("datas").getAsJsonArray();
					for (int i = 0; i < datasInfo.size(); i++)
					{
						JsonObject dataObj = datasInfo.get(i).getAsJsonObject();
						String dataName = dataObj.get("name").getAsString();
						JsonObject data = dataObj.get("data").getAsJsonObject();
						DT newData = NetU.GSON.fromJson(data, dataClass);
						// Entries that share a name overwrite earlier ones, since HashMap.put
						// replaces the value.
						this.datasMap.put(dataName, newData);
					}
				}
				if (roadClass != null)
				{
					JsonArray roadsInfo = newObj.get("roads").getAsJsonArray();
					for (int i = 0; i < roadsInfo.size(); i++)
					{
						JsonObject roadObj = roadsInfo.get(i).getAsJsonObject();
						String roadName = roadObj.get("name").getAsString();
						JsonObject road = roadObj.get("data").getAsJsonObject();

						RT newRoad = NetU.GSON.fromJson(road, roadClass);
						this.roadsMap.put(roadName, newRoad);
					}
				}
				// Read last, so any earlier failure leaves lvSet as the empty string while the
				// maps keep whatever entries were already added.
				this.lvSet = newObj.get("lvs").getAsString();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
