/*
 * Holds a leaderboard snapshot: the caller's own rank, a data version and an array of NetRankUser
 * rows. fromNetJson builds it from server JSON whose r array holds pipe-delimited strings, each
 * parsed by NetRankUser.fromNetSet.
 */
package com.badlogic.gdx.net.api;

import com.badlogic.gdx.net.util.NetU;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NetRankData implements Serializable
{
	private static final long serialVersionUID = -1862495513546546230L;

	@SerializedName("p")
	int playerRank;// 自己的排名
	@SerializedName("v")
	long rankDataVersion;// 排行榜数据版本, 未下发时为-1
	/**
	 * Starts with 50 slots, which the no-arg constructor fills with sample rows; fromNetJson
	 * replaces the array with one sized to the parsed users.
	 */
	@SerializedName("r")
	NetRankUser[] rankUsers = new NetRankUser[50];// 排名所有信息
	
	public String rowDataString;// 整理数据前的字符串

	public static NetRankData fromNetJson(String jsonData)
	{
		if (NetU.emptyString(jsonData))
			return null;
		try
		{
			JsonObject devDataSet = new JsonParser().parse(jsonData).getAsJsonObject();
			
			// 我的排名
			int playerRank = 0;
			JsonElement pR = devDataSet.get("p");
			// Without the p key the whole payload is rejected with null, before r is examined.
			if (pR == null)
			{
				return null;
			}
			playerRank = pR.getAsInt();
			
			// 解析排行榜数据
			JsonArray rankUs_json = devDataSet.get("r").getAsJsonArray();
			ArrayList<NetRankUser> rankUs_tempSet = new ArrayList<>(rankUs_json.size());
			for (int i = 0; i < rankUs_json.size(); i++)
			{
				NetRankUser newRankUser = NetRankUser.fromNetSet(rankUs_json.get(i).getAsString());
				// Rows whose parse yields null are dropped, so the final array can be shorter than
				// r.
				if (newRankUser != null)
					rankUs_tempSet.add(newRankUser);
			}
			
			NetRankData newRankData = new NetRankData();
			newRankData.playerRank = playerRank;
			newRankData.rankUsers = new NetRankUser[rankUs_tempSet.size()];
			for (int i = 0; i < rankUs_tempSet.size(); i++)
			{
				newRankData.rankUsers[i] = rankUs_tempSet.get(i);
			}
			
			JsonElement v = devDataSet.get("v");
			if (v != null)
			{
				newRankData.rankDataVersion = v.getAsLong();
			}
			else
			{
				// An absent v becomes -1, matching the field's note that -1 means the version was
				// not sent.
				newRankData.rankDataVersion = -1L;
			}
			newRankData.rowDataString = jsonData;

			return newRankData;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public NetRankData()
	{
		// 写测试数据
		for (int i = 0; i < rankUsers.length; i++)
		{
			rankUsers[i] = new NetRankUser();
			rankUsers[i].setRank(i + 1);
			rankUsers[i].setName("player" + (i + 1));
			rankUsers[i].score1 = 100 - i;
		}
	}

	public long getRankDataVersion()
	{
		return rankDataVersion;
	}

	public NetRankUser[] getRankUsers()
	{
		return rankUsers;
	}
	
	public void setPlayerRank(int playerRank)
	{
		this.playerRank = playerRank;
	}
	
	public void setRankUsers(NetRankUser[] rankUsers)
	{
		this.rankUsers = rankUsers;
	}
}
