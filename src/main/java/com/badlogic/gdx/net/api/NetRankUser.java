/*
 * Represents one leaderboard row, decoded from a pipe-delimited server string by fromNetSet.
 * compareTo orders rows best-first by four scores, then by update time, then by uid. The
 * isPassVip, isVip1 and isVip2 checks read the vip field as binary digits.
 */
package com.badlogic.gdx.net.api;

import com.badlogic.gdx.net.util.ConfigSetStr;
import com.badlogic.gdx.net.util.NetU;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NetRankUser implements Serializable, Comparable<NetRankUser>
{
	private static final long serialVersionUID = 3204122093959838183L;
	@SerializedName("uid")
	int uid; // 用户id(唯一标示)
	@SerializedName("name")
	String name; // 用户设置的名称
	@SerializedName("vip")
	String vip; // vip标记(二进制字符串)
	@SerializedName("rank")
	int rank; // 用户在排行榜中的排名
	@SerializedName("avatar")
	int avatar; // 头像(索引)
	@SerializedName("avatarBox")
	int avatarBox; // 头像框(索引)
	@SerializedName("score1")
	int score1; // 积分分数1
	@SerializedName("score2")
	int score2; // 积分分数2
	@SerializedName("score3")
	int score3; // 积分分数3
	@SerializedName("score4")
	int score4; // 积分分数4
	@SerializedName("time")
	long updateTime;
	
	public NetRankUser()
	{
	}
	
	/**
	 * UID|RANK|AVATAR|BOX|SCORE(*4)|TIME|NAME|VIP
	 *
	 * @param netSet 例子:
	 * 455|20|7|1|200|100|200|300|1489733049680|SR55UZ4XXNP|2-0
	 * @return NetRankUser
	 */
	public static NetRankUser fromNetSet(String netSet)
	{
		int uid = 0;
		int rank = 0;
		int avatar = 0;
		int avatarBox = 0;
		int score1 = 0;
		int score2 = 0;
		int score3 = 0;
		int score4 = 0;
		long updateTime = 0;
		String name = "";
		String vip = "";

		// The nextValue calls must run in this order to match
		// UID|RANK|AVATAR|BOX|SCORE(*4)|TIME|NAME|VIP. Each call passes a default whose type
		// selects the int, long or String overload.
		ConfigSetStr ss = new ConfigSetStr(netSet, "[|]");
		uid = ss.nextValue(0);
		rank = ss.nextValue(0);
		avatar = ss.nextValue(0);
		avatarBox = ss.nextValue(0);
		score1 = ss.nextValue(0);
		score2 = ss.nextValue(0);
		score3 = ss.nextValue(0);
		score4 = ss.nextValue(0);
		updateTime = ss.nextValue(0L);
		name = ss.nextValue("");
		vip = ss.nextValue("");
		// A uid of zero or below rejects the row with null, and NetRankData.fromNetJson then drops
		// it.
		if (uid > 0)
		{
			NetRankUser newUser = new NetRankUser();
			newUser.uid = uid;
			newUser.rank = rank;
			newUser.avatar = avatar;
			newUser.avatarBox = avatarBox;
			newUser.score1 = score1;
			newUser.score2 = score2;
			newUser.score3 = score3;
			newUser.score4 = score4;
			newUser.updateTime = updateTime;
			newUser.name = name;
			newUser.vip = vip;

			// When NetU.emptyString reports the name empty, it falls back to Player.
			if (NetU.emptyString(newUser.name))
				newUser.name = "Player";

			return newUser;
		}
		return null;
	}

	/**
	 * 分数从高到低依次比较, 分数相同时更新时间早的在前, 最后按uid
	 */
	@Override
	public int compareTo(NetRankUser o)
	{
		// Higher scores sort first: score1 decides, then score2, score3 and score4. With all four
		// equal, the smaller updateTime comes first, and uid breaks any remaining tie. For
		// example, 200/100 against 200/90 returns -1.
		if (score1 > o.score1)
			return -1;
		if (score1 < o.score1)
			return 1;
		if (score2 > o.score2)
			return -1;
		if (score2 < o.score2)
			return 1;
		if (score3 > o.score3)
			return -1;
		if (score3 < o.score3)
			return 1;
		if (score4 > o.score4)
			return -1;
		if (score4 < o.score4)
			return 1;
		if (updateTime < o.updateTime)
			return -1;
		if (updateTime > o.updateTime)
			return 1;
		return Integer.compare(uid, o.uid);
	}

	public int getAvatar()
	{
		return avatar;
	}

	public int getAvatarBox()
	{
		return avatarBox;
	}

	public String getName()
	{
		return name;
	}

	public int getRank()
	{
		return rank;
	}

	public int getScore1()
	{
		return score1;
	}

	public int getScore2()
	{
		return score2;
	}

	public int getScore3()
	{
		return score3;
	}

	public int getScore4()
	{
		return score4;
	}

	public int getUid()
	{
		return uid;
	}

	/**
	 * @return true 是通行证已购身份
	 */
	public boolean isPassVip()
	{
		// Reading the whole string as base 2 means "10" gives 2 and passes, while "1" gives 1 and
		// fails. Characters other than 0 and 1 make parseInt throw NumberFormatException.
		if (NetU.emptyString(vip))
			return false;
		// 整个vip串按二进制解析
		return Integer.parseInt(vip, 2) >= 2;
	}

	public boolean isVip1()
	{
		// Needs at least three characters. The digits at indexes 1 and 2 form a two-bit value that
		// passes at 2 or 3, so "010" and "011" pass and "001" does not.
		if (NetU.emptyString(vip) || vip.length() < 3)
			return false;
		// vip串第2-3位按二进制解析
		return Integer.parseInt(vip.substring(1, 3), 2) >= 2;
	}

	public boolean isVip2()
	{
		// Only the character at index 2 counts, so "001" passes and "010" does not.
		if (NetU.emptyString(vip) || vip.length() < 3)
			return false;
		// vip串第3位按二进制解析
		return Integer.parseInt(vip.substring(2, 3), 2) == 1;
	}

	public void setAvatar(int avatar)
	{
		this.avatar = avatar;
	}

	public void setAvatarBox(int avatarBox)
	{
		this.avatarBox = avatarBox;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public void setScore1(int score1)
	{
		this.score1 = score1;
	}

	public void setScore2(int score2)
	{
		this.score2 = score2;
	}

	public void setScore3(int score3)
	{
		this.score3 = score3;
	}

	public void setScore4(int score4)
	{
		this.score4 = score4;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

}
