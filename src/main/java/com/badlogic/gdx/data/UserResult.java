/*
 * Gson-mapped user record from the server, with progress held as raw strings: levels, island
 * levels, task ids, config and tools. initLevels derives three totals from the levels string:
 * passed-level count, stars and scores. These totals are transient, so they are not serialized and
 * remain 0 until initLevels runs.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.util.StringUtil;
import com.google.gson.annotations.SerializedName;

public class UserResult {
    @SerializedName("u")
    private String uuId;
    @SerializedName("n")
    private String nickName;
    @SerializedName("h")
    private int headPic;
    @SerializedName("c1")
    private int coins = 0;
    @SerializedName("c2")
    private int cost = 0;
    @SerializedName("b")
    private boolean isBuyer;
    @SerializedName("ics")
    private boolean isSycCoins = false;
    @SerializedName("ls")
    private String levels;
    @SerializedName("il")
    private String islandLevels;
    @SerializedName("tks")
    private String taskIds;
    @SerializedName("cf")
    private String config;
    @SerializedName("t")
    private String tools;
    @SerializedName("ho")
    private int honors;
    @SerializedName("cp")
    private int champions;
    /**
     * Marked transient so Gson neither writes nor reads these fields.
     */
    private transient int passLevels, stars, scores;

    public int getChampions() {
        return champions;
    }

    public int getCoins() {
        return coins;
    }

    public String getConfig() {
        return config;
    }

    public int getCost() {

        return cost;
    }

    public int getHeadPic() {
        return headPic;
    }

    public int getHonors() {
        return honors;
    }

    public String getIslandLevels() {
        return islandLevels;
    }

    public String getLevels() {
        return levels;
    }

    /**
     * A null nickname reads as "".
     */
    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public int getPassLevels() {
        return passLevels;
    }

    public int getScores() {
        return scores;
    }

    public int getStars() {
        return stars;
    }

    public String getTaskIds() {
        return taskIds;
    }

    public String getTools() {
        return tools;
    }

    public String getUuId() {
        return uuId;
    }

    /**
     * Resets the totals first, so repeated calls do not double count. levels is split on ";" into
     * entries, and passLevels counts every entry, even one whose values fail to convert. Each
     * entry is split on ",", with part 0 added to stars and part 1 to scores; for example,
     * "3,1200;2,800" gives 2 levels, 5 stars and 2000 score. Any exception is printed and leaves
     * the totals as summed so far.
     */
    public void initLevels() {
        try {
            passLevels = 0;
            stars = 0;
            scores = 0;
            String[] lvs = StringUtil.split(levels, ";");
            if (lvs != null) {
                passLevels = lvs.length;
                for (int i = 0; i < lvs.length; i++) {
                    String lvData = lvs[i];
                    // 三项 等级 分数 数据
                    String[] lvValues = StringUtil.split(lvData, ",");
                    if (lvValues != null) {
                        // An entry with a single part adds its stars here before lvValues[1]
                        // throws, and the catch then ends the loop.
                        stars += StringUtil.convertInt(lvValues[0], 0);
                        scores += StringUtil.convertInt(lvValues[1], 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isBuyer() {
        return isBuyer;
    }

    public boolean isSycCoins() {
        return isSycCoins;
    }

    public void setConfig(String config) {
        this.config = config;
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

    public void setSycCoins(boolean sycCoins) {
        isSycCoins = sycCoins;
    }

}
