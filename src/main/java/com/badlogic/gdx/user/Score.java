/*
 * Holds one player's leaderboard record, which Gson maps to the short JSON keys given by the
 * SerializedName annotations. The getters fill in missing text: a null or blank nick name reads as
 * "Player", and a null id reads as an empty string. Numeric fields default to zero.
 */
package com.badlogic.gdx.user;

import com.google.gson.annotations.SerializedName;

public class Score {
    @SerializedName("u")
    private String uuId;
    @SerializedName("n")
    private String nickName;
    @SerializedName("p")
    private int passLevels;
    @SerializedName("s1")
    private int stars;
    @SerializedName("c")
    private int challenge;
    @SerializedName("ch")
    private int champions;

    public int getChallenge() {
        return challenge;
    }

    public int getChampions() {
        return champions;
    }

    public int getLevels() {
        return passLevels;
    }

    public String getNickName() {
        if (nickName == null || nickName.trim().length() == 0)
            return "Player";
        return nickName;
    }

    public int getStars() {
        return stars;
    }

    public String getUuId() {
        return uuId == null ? "" : uuId;
    }

    public void setChallenge(int challenge) {
        this.challenge = challenge;
    }

    public void setChampions(int champions) {
        this.champions = champions;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Despite its name, this writes passLevels, which is the value getLevels returns.
     */
    public void setRankValue(int rankValue) {
        this.passLevels = rankValue;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    @Override
    public String toString() {
        // The challenge value is printed under the label "honors".
        return getClass() + "([uuId=" + uuId + "]" +
                "[nickName=" + nickName + "]" +
                "[passLevels=" + passLevels + "]" +
                "[stars=" + stars + "]" +
                "[honors=" + challenge + "])";
    }

    /**
     * Gson can use this no-argument constructor when it builds instances from JSON.
     */
    public Score() {
        super();
    }

    /**
     * Parameters map by position, not by name: jumpScore goes to passLevels, rankValue to stars,
     * and honors to challenge.
     */
    public Score(String uuId, String nickName, int jumpScore, int rankValue, int honors, int champions) {
        super();
        this.uuId = uuId;
        this.nickName = nickName;
        this.passLevels = jumpScore;
        this.stars = rankValue;
        this.challenge = honors;
        this.champions = champions;
    }
}
