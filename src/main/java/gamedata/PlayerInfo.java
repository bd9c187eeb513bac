/*
 * Represents one leaderboard entry: a player's uid, name, avatar, avatar box, four scores, a time
 * value, rank and a vip string. parse builds an entry from one record that ConfigSet splits with
 * the pattern "[|]". compareTo orders entries by the four scores descending, then by time
 * ascending, then by uid ascending.
 */
package gamedata;

import app.meta.SerializedName;
import game.config.ConfigSet;
import game.config.ConfigUtils;

import java.io.Serializable;

public class PlayerInfo implements Serializable, Comparable<PlayerInfo> {
    private static final long serialVersionUID = 3204122093959838183L;

    @SerializedName("uid")
    int uid;
    @SerializedName("name")
    String name;
    @SerializedName("avatar")
    int avatar;
    @SerializedName("avatarBox")
    int avatarBox;
    @SerializedName("vip")
    String vip;
    @SerializedName("score1") int primaryScore;
    @SerializedName("score2") int secondaryScore;
    @SerializedName("score3") int tertiaryScore;
    @SerializedName("score4") int quaternaryScore;
    @SerializedName("time")
    long playTime;
    @SerializedName("rank")	 int rank;

    /**
     * Tokens are read in this fixed order: uid, rank, avatar, avatar box, score1 to score4, time,
     * name, vip. The record's field order must match it.
     */
    public static PlayerInfo parse(String json) {
        final ConfigSet set = new ConfigSet(json, "[|]");
        int uid = set.nextValue(0);
        int rank = set.nextValue(0);
        int avatar = set.nextValue(0);
        int avatarBox = set.nextValue(0);
        int score1 = set.nextValue(0);
        int score2 = set.nextValue(0);
        int score3 = set.nextValue(0);
        int score4 = set.nextValue(0);
        long time = set.nextValue(0L);
        String name = set.nextValue("");
        String vip = set.nextValue("");

        // A uid of 0 or below makes the whole record unusable, so null is returned. A blank name
        // is replaced with "Player" so callers always get a displayable name.
        if(uid > 0) {
            PlayerInfo one = new PlayerInfo();
            one.uid = uid;
            one.rank = rank;
            one.avatar = avatar;
            one.avatarBox = avatarBox;
            one.primaryScore = score1;
            one.secondaryScore = score2;
            one.tertiaryScore = score3;
            one.quaternaryScore = score4;
            one.playTime = time;
            one.name = name;
            one.vip = vip;

            if(ConfigUtils.isBlank(one.name)) one.name = "Player";

            return one;
        }

        return null;
    }

    /**
     * Higher scores sort first. For example, a primaryScore of 90 comes before 80 whatever the
     * other scores are. Only when all four scores are equal does the order fall through to
     * playTime, where the smaller time comes first. uid ascending is the final tie-break, so two
     * entries compare equal only when their uids also match.
     */
    @Override
    public int compareTo(PlayerInfo playerInfo) {
        if(primaryScore > playerInfo.primaryScore)
            return -1;
        else if(primaryScore < playerInfo.primaryScore)
            return 1;

        if(secondaryScore > playerInfo.secondaryScore)
            return -1;
        else if(secondaryScore < playerInfo.secondaryScore)
            return 1;

        if(tertiaryScore > playerInfo.tertiaryScore)
            return -1;
        else if(tertiaryScore < playerInfo.tertiaryScore)
            return 1;

        if(quaternaryScore > playerInfo.quaternaryScore)
            return -1;
        else if(quaternaryScore < playerInfo.quaternaryScore)
            return 1;

        if(playTime < playerInfo.playTime)
            return -1;
        else if(playTime > playerInfo.playTime)
            return 1;

        return Integer.compare(uid, playerInfo.uid);

    }

    public int getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public int getPrimaryScore() {
        return primaryScore;
    }

    public int getSecondaryScore() {
        return secondaryScore;
    }

    public int getUid(){ return uid; }

    /**
     * Treats characters 1 and 2 of the vip string as a base-2 number from 0 to 3, and counts 2 or
     * 3 as vip. For example, "x10" gives 2 and so returns true. A blank string returns false.
     */
    public boolean isVip(){
        if(ConfigUtils.isBlank(vip)) return false;
        int num = Integer.parseInt(vip.substring(1,3), 2);
        return num >= 2; }

    public void setName(String name) { this.name = name;    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
