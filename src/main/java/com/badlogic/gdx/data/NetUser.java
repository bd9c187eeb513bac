/*
 * Gson-mapped user profile that uses short JSON keys. The getters smooth over missing values: the
 * uuid, Facebook and UM ids read as "" instead of null, and a null or empty nickname reads as
 * "Player". getGoogleId returns the field unchanged, so it can be null if the JSON sets it so.
 * Coins, cost, honors and champions are plain int fields.
 */
package com.badlogic.gdx.data;

import com.google.gson.annotations.SerializedName;

public class NetUser {
    /**
     * Has no default value; getUuId turns a missing uuid into "".
     */
    @SerializedName("u")
    private String uuId;
    @SerializedName("f")
    private String facebookId = "";
    @SerializedName("g")
    private String googleId = "";
    @SerializedName("m")
    private String umId = "";

    @SerializedName("n")
    private String nickName;
    @SerializedName("h")
    private int headPic;
    @SerializedName("c1")
    private int coins = 0;
    @SerializedName("c2")
    private int cost = 0;
    @SerializedName("ho")
    private int honors;
    @SerializedName("cp")
    private int champions;

    public int getChampions() {
        return champions;
    }

    public int getCoins() {
        return coins;
    }

    public int getCost() {

        return cost;
    }

    public String getFacebookId() {
        return facebookId == null ? "" : facebookId;
    }

    /**
     * Unlike the other id getters, this one applies no null fallback.
     */
    public String getGoogleId() {
        return googleId;
    }

    public int getHeadPic() {
        return headPic;
    }

    public int getHonors() {
        return honors;
    }

    /**
     * An empty string also falls back to "Player", not only null.
     */
    public String getNickName() {
        return nickName == null || nickName.length() == 0 ? "Player" : nickName;
    }

    public String getUmId() {
        return umId == null ? "" : umId;
    }

    public String getUuId() {
        return uuId == null ? "" : uuId;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    /**
     * Storing null is allowed; getFacebookId still returns "".
     */
    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setHeadPic(int headPic) {
        this.headPic = headPic;
    }

    public void setHonors(int honors) {
        this.honors = honors;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }
}
