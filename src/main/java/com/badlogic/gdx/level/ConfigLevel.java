/*
 * Holds one level's configuration together with the player's progress on it (score, best score,
 * stars, combo, opened flag). initLevel(int) picks a Levelgson, either from NetMainLevelM's
 * network data or from the bundled maps/level<N>.json parsed with Gson, and hands it to
 * initLevel(Levelgson). That method copies the gson's values into the fields, deep-copying point
 * arrays and flipping rail y coordinates, while every other array is shared by reference. Getters
 * expose the values to game code, and a few of them derive results: getSpeed clamps by rail count,
 * getJellyTime defaults to 10, and getUploadLevelID offsets challenge levels. The score, star and
 * max-combo setters only ever raise their best values.
 */
package com.badlogic.gdx.level;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.level.net.NetMainLevelM;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DEBUG;
import com.badlogic.gdx.utils.LLU;
import com.google.gson.Gson;

public class ConfigLevel {
    public final int levelId;
    private final LevelGroupType levelGroupType;
    /**
     * Defaults to false and changes only through setOpened.
     */
    private boolean isOpened;

    /**
     * Most recent score passed to setScore; bestScore tracks the highest one seen.
     */
    private int score = 0;
    private int bestScore = 0;
    /**
     * Derived in initLevel(Levelgson) from star3Score and never set directly.
     */
    private int maxStarScore;
    /*[关卡配置]-----------------------------------------*/
    public int speedModVal = 0;

    /**
     * Last config applied by initLevel(Levelgson). initLevel(int) clears it again, so
     * initLevelLastGson can reapply it only when the gson came through the constructor or a direct
     * initLevel(Levelgson) call.
     */
    Levelgson lastGson;

    Array<Integer> _validPos;

    private int uploadActiveId;
    private int time;
    /**
     * These initial values remain in effect when the two-argument constructor is used and no
     * initLevel call follows.
     */
    private int popNum = 5;
    private int speed = 50;
    private int num = 100;
    private int ballTypeNum = 4;
    private int shootType = 0;
    private int rollInPos = 150;
    private int star = 0;
    private int combo = 0;
    private int maxCombo = 0;
    /**
     * Deep copy of gson.pos; unlike the rails, its y values are not flipped.
     */
    private Point[] pos;
    /**
     * Rail points are copied from the gson and then y-flipped (720 - y) in initLevel(Levelgson);
     * rail2 being non-empty is what makes the level double-track.
     */
    private Point[] rail1;
    private Point[] rail2;

    private int levelTypeIndex;
    private int scoreTarget;
    private int star1Score;
    private int star2Score;
    private int star3Score;

    private int[] ballPRs;
    public int[] ballPRCountMods;
    public int[] ballPRMods;
    private int[] ballSameCountPRs;

    // [石头]
    private int stoneNum;
    private boolean stoneIsTarget;
    private int[] stonePos;
    private int[] stoneIces;
    public int[] stoneCounts;
    public int[] stonePrs;// 随机比例
    public int[] stoneIceLayerPRs;

    // [坚冰]
    private int iceNum;
    private boolean iceIsTarget;
    private int[] icePos;
    private int[] ices;
    private int[] iceCounts;
    private int[] iceLayerPRs;
    private int[] icePRs;

    // 【鸟】
    private int birdNum;
    private boolean birdIsTarget;
    private int[] birdPos;
    private int[] birdIces;
    public int[] birdCounts;
    public int[] birdPrs;
    public int[] birdIceLayerPRs;

    // [笼子]
    private int cageNum;
    private boolean cageIsTarget;
    private int[] cagePos;
    private int[] cageCounts;
    private int[] cagePRs;

    // [锁链]
    private int coverNum;
    private boolean coverIsTarget;
    private int[] coverPos;
    private int[] coverCounts;
    private int[] coverPRs;

    // [荆棘]
    private int thornNum;
    private int[] thornPos;
    public int[] thornCounts;
    public int[] thornPRs;

    // [小花]
    private int flowerNum;
    private int[] flowerPos;
    private int[] flowerCounts;
    private int[] flowerPRs;

    // [花瓶]
    public int bubbleNum;
    public int[] bubblePos;
    private int[] bubbleCounts;
    private int[] bubblePRs;

    private int jellyNum;
    private int[] jellyPos;
    private int[] jellyCounts;
    private int[] jellyPRs;
    private int jellyTime;

    // [雪花瓶]
    public int snowNum;
    public int[] snowPos;
    private int[] snowCounts;
    private int[] snowPRs;

    private int[] glowwormCounts;
    private int[] glowwormPRs;

    // [小怪兽]
    private int bossId;
    private String bossSet;
    private Point[] bossPos;

    // [蜘蛛网]
    private int[] spiderCounts;
    private int[] spiderPRs;

    // 蓝色碎石
    private int[] blueStoneCounts;
    private int[] blueStonePRs;

    // [熔岩]
    private int lavaNum;
    private boolean lavaIsTarget;
    private int[] lavaPos;
    private int[] lavaIces;
    private int[] lavaCounts;
    private int[] lavaPRs;

    // [迷雾石]
    private int discolorNum;
    private float discolorTime;
    private int[] discolorPos;
    private int[] discolorIces;

    // [闪电石]
    private int lightningNum;
    private int[] lightningPos;
    private int[] lightningCounts;
    private int[] lightningPRs;

    // [木头]
    private int woodNum;
    private int[] woodPos;
    private int[] woodCounts;
    private int[] woodPRs;// 随机比例

    // [魔法]
    private int[] magicCounts;
    private int[] magicPRs;

    // [三色石]
    private int triColorNum;
    private int[] triColorPos;
    private int[] triColorCounts;
    private int[] triColorPRs;// 随机比例
    private int[] triColorIceLayerPRs;

    // [大嘴花]
    private int chomperNum;
    private int[] chomperPos;
    private int[] chomperCounts;
    private int[] chomperPRs;

    // [变色块]
    private int[] colorChangeCounts;
    private int[] colorChangePRs;// 随机比例
    private int[] colorChangeIceLayerPRs;

    // [矿石]
    private int oreNum;
    private int[] orePos;
    private int[] oreCounts;
    private int[] orePRs;

    // [宝石]
    private int gemNum;
    private int[] gemPos;
    private int[] gemCounts;
    private int[] gemPRs;

    private int birdEggNum;
    private int[] birdEggPos;
    private int[] birdEggCounts;
    private int[] birdEggPRs;

    // [收集关]
    private int collectItemId;
    private int[][] collectItemCount;
    private int[] collectItemCountProbability;

    private boolean isDifficult;

    /**
     * Stores the gson and applies it at once. initLevel returns early on a null gson, so a null
     * argument leaves every config field at its default.
     */
    public ConfigLevel(int levelId, LevelGroupType levelGroupType, Levelgson lastGson) {
        this.levelId = levelId;
        this.levelGroupType = levelGroupType;
        this.lastGson = lastGson;
        initLevel(lastGson);
    }

    /**
     * Builds an object with only its identity set; the config fields keep their defaults until one
     * of the initLevel overloads runs.
     */
    public ConfigLevel(int levelId, LevelGroupType levelGroupType) {
        this.levelId = levelId;
        this.levelGroupType = levelGroupType;
    }

    /**
     * Makes fresh Point objects so that later in-place edits, such as the rail y flip, never touch
     * the gson's own points. Because of this, reapplying the same gson always starts from the
     * original coordinates instead of flipping twice. The array and every element must be
     * non-null, because each element's x and y are read.
     */
    public Point[] copyPoints(Point[] points) {
        Point[] newPoints = new Point[points.length];

        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            newPoints[i] = new Point(p.x, p.y);
        }
        return newPoints;
    }

    public int[] getBallPRCountMods() {
        return ballPRCountMods;
    }

    public int[] getBallPRMods() {
        return ballPRMods;
    }

    public int[] getBallPRs() {
        return ballPRs;
    }

    public int[] getBallSameCountPRs() {
        return ballSameCountPRs;
    }


    public int getBallTypeNum() {
        return this.ballTypeNum;
    }

    public int getBestScore() {
        return bestScore;
    }

    public int[] getBirdCounts() {
        return this.birdCounts;
    }

    public int[] getBirdEggCounts() {
        return this.birdEggCounts;
    }

    public int getBirdEggNum() {
        return this.birdEggNum;
    }

    public int[] getBirdEggPRs() {
        return this.birdEggPRs;
    }

    public int[] getBirdEggPos() {
        return this.birdEggPos;
    }

    public int[] getBirdIceLayerPRs() {
        return this.birdIceLayerPRs;
    }

    public int[] getBirdIces() {
        return this.birdIces;
    }

    public int getBirdNum() {
        return this.birdNum;
    }

    public int[] getBirdPos() {
        return this.birdPos;
    }

    public int[] getBirdPrs() {
        return this.birdPrs;
    }

    public int[] getBlueStoneCounts() {
        return blueStoneCounts;
    }

    public int[] getBlueStonePRs() {
        return blueStonePRs;
    }


    public int getBossId() {
        return this.bossId;
    }

    public Point[] getBossPos() {
        return this.bossPos;
    }

    public String getBossSet() {
        return bossSet;
    }

    public int[] getBubbleCounts() {
        return bubbleCounts;
    }

    public int getBubbleNum() {
        return this.bubbleNum;
    }

    public int[] getBubblePRs() {
        return bubblePRs;
    }

    public int[] getBubblePos() {
        return bubblePos;
    }

    public int[] getCageCounts() {
        return this.cageCounts;
    }

    public int getCageNum() {
        return this.cageNum;
    }

    public int[] getCagePRs() {
        return this.cagePRs;
    }

    public int[] getCagePos() {
        return this.cagePos;
    }

    public int[] getChomperCounts() {
        return this.chomperCounts;
    }

    public int getChomperNum() {
        return this.chomperNum;
    }

    public int[] getChomperPRs() {
        return chomperPRs;
    }

    public int[] getChomperPos() {
        return chomperPos;
    }

    public int[][] getCollectItemCount() {
        return this.collectItemCount;
    }

    public int[] getCollectItemCountProbability() {
        return this.collectItemCountProbability;
    }

    public int getCollectItemId() {
        return collectItemId;
    }

    public int[] getColorChangeCounts() {
        return colorChangeCounts;
    }

    public int[] getColorChangeIceLayerPRs() {
        return colorChangeIceLayerPRs;
    }

    public int[] getColorChangePRs() {
        return colorChangePRs;
    }

    public int getCombo() {
        return this.combo;
    }

    public int[] getCoverCounts() {
        return coverCounts;
    }

    public int getCoverNum() {
        return this.coverNum;
    }

    public int[] getCoverPRs() {
        return coverPRs;
    }

    public int[] getCoverPos() {
        return coverPos;
    }

    public int[] getDiscolorIces() {
        return discolorIces;
    }

    public int getDiscolorNum() {
        return this.discolorNum;
    }

    public int[] getDiscolorPos() {
        return this.discolorPos;
    }

    public float getDiscolorTime() {
        return discolorTime;
    }

    public int[] getFlowerCounts() {
        return flowerCounts;
    }

    public int getFlowerNum() {
        return this.flowerNum;
    }

    public int[] getFlowerPRs() {
        return this.flowerPRs;
    }

    public int[] getFlowerPos() {
        return this.flowerPos;
    }

    public int[] getGemCounts() {
        return this.gemCounts;
    }

    public int getGemNum() {
        return this.gemNum;
    }

    public int[] getGemPRs() {
        return this.gemPRs;
    }

    public int[] getGemPos() {
        return this.gemPos;
    }

    public int[] getGlowwormCounts() {
        return this.glowwormCounts;
    }

    public int[] getGlowwormPRs() {
        return this.glowwormPRs;
    }

    public int[] getIceCounts() {
        return this.iceCounts;
    }

    public int[] getIceLayerPRs() {
        return iceLayerPRs;
    }

    public int getIceNum() {
        return this.iceNum;
    }

    public int[] getIcePRs() {
        return icePRs;
    }

    public int[] getIcePos() {
        return this.icePos;
    }

    public int[] getIces() {
        return this.ices;
    }

    public int[] getJellyCounts() {
        return jellyCounts;
    }

    public int getJellyNum() {
        return this.jellyNum;
    }

    public int[] getJellyPRs() {
        return this.jellyPRs;
    }

    public int[] getJellyPos() {
        return this.jellyPos;
    }

    /**
     * A stored value of 0 is treated as unset and replaced by 10; the replacement is written back
     * into the field. The next initLevel(Levelgson) overwrites it with the gson's value again.
     */
    public int getJellyTime() {
        if (jellyTime == 0) {
            jellyTime = 10;
        }

        return jellyTime;
    }


    public Levelgson getLastGson() {
        return lastGson;
    }

    public int[] getLavaCounts() {
        return this.lavaCounts;
    }

    public int[] getLavaIces() {
        return this.lavaIces;
    }

    public int getLavaNum() {
        return this.lavaNum;
    }

    public int[] getLavaPRs() {
        return this.lavaPRs;
    }

    public int[] getLavaPos() {
        return this.lavaPos;
    }


    public LevelGroupType getLevelGroupType() {
        return levelGroupType;
    }

    public int getLevelId() {
        return this.levelId;
    }

    public int getLevelTypeIndex() {
        return this.levelTypeIndex;
    }

    public int[] getLightningCounts() {
        return this.lightningCounts;
    }

    public int getLightningNum() {
        return this.lightningNum;
    }

    public int[] getLightningPRs() {
        return this.lightningPRs;
    }

    public int[] getLightningPos() {
        return this.lightningPos;
    }

    public int[] getMagicCounts() {
        return this.magicCounts;
    }

    public int[] getMagicPRs() {
        return magicPRs;
    }

    public int getMaxCombo() {
        return maxCombo;
    }

    public int getMaxStarScore() {
        return maxStarScore;
    }

    public int getNum() {
        return this.num;
    }

    public int[] getOreCounts() {
        return this.oreCounts;
    }

    public int getOreNum() {
        return this.oreNum;
    }

    public int[] getOrePRs() {
        return this.orePRs;
    }

    public int[] getOrePos() {
        return this.orePos;
    }

    public int getPopNum() {
        return popNum;
    }

    public Point[] getPos() {
        return this.pos;
    }

    /**
     * Maps track index 0 to rail1 and 1 to rail2; any other index gives null, as does a rail the
     * config did not define.
     */
    public Point[] getRail(int id) {
        if (id == 0) {
            return this.rail1;
        } else if (id == 1) {
            return this.rail2;
        } else {
            return null;
        }
    }

    public Point[] getRail1() {
        return this.rail1;
    }

    public Point[] getRail2() {
        return this.rail2;
    }

    /**
     * 轨道数量
     */
    public int getRoadCount() {
        if (rail2 != null && rail2.length > 0) {// 双轨
            return 2;
        }

        return 1;
    }

    public int getRollInPos() {
        return this.rollInPos;
    }

    public int getScore() {
        return this.score;
    }

    public int getScoreTarget() {
        return this.scoreTarget;
    }

    public int getShootType() {
        return this.shootType;
    }

    public int[] getSnowCounts() {
        return this.snowCounts;
    }

    public int getSnowNum() {
        return this.snowNum;
    }

    public int[] getSnowPRs() {
        return this.snowPRs;
    }

    public int[] getSnowPos() {
        return this.snowPos;
    }

    /**
     * Adds speedModVal to the base speed, floors the sum at 20 for double-track levels or 17 for
     * single-track ones, then scales it by 1/1000. Example: speed 50 with mod -40 gives 10, which
     * is floored to 17 on one track (0.017) or 20 on two (0.020). The default speed of 50 with no
     * mod gives 0.05.
     */
    public float getSpeed() {
        int v = speed + speedModVal;

        if (rail2 != null && rail2.length > 0) {// 双轨
            return Math.max(20, v) / 1000f;
        } else {
            return Math.max(17, v) / 1000f;
        }
    }

    public int getSpeedModVal() {
        return this.speedModVal;
    }

    public int[] getSpiderCounts() {
        return this.spiderCounts;
    }

    public int[] getSpiderPRs() {
        return spiderPRs;
    }

    public int getStar() {
        return this.star;
    }

    public int getStar1Score() {
        return this.star1Score;
    }

    public int getStar2Score() {
        return this.star2Score;
    }

    public int getStar3Score() {
        return this.star3Score;
    }

    public int[] getStoneCounts() {
        return stoneCounts;
    }

    public int[] getStoneIceLayerPRs() {
        return stoneIceLayerPRs;
    }

    public int[] getStoneIces() {
        return this.stoneIces;
    }

    public int getStoneNum() {
        return this.stoneNum;
    }

    public int[] getStonePos() {
        return this.stonePos;
    }

    public int[] getStonePrs() {
        return stonePrs;
    }

    public int[] getThornCounts() {
        return this.thornCounts;
    }

    public int getThornNum() {
        return this.thornNum;
    }

    public int[] getThornPRs() {
        return this.thornPRs;
    }

    public int[] getThornPos() {
        return this.thornPos;
    }

    public int getTime() {
        return this.time;
    }

    public int[] getTriColorCounts() {
        return this.triColorCounts;
    }

    public int[] getTriColorIceLayerPRs() {
        return this.triColorIceLayerPRs;
    }

    public int getTriColorNum() {
        return this.triColorNum;
    }

    public int[] getTriColorPRs() {
        return this.triColorPRs;
    }

    public int[] getTriColorPos() {
        return this.triColorPos;
    }


    public int getUploadActiveID() {
        return this.uploadActiveId;
    }


    /**
     * 获取上传的关卡id
     */
    public int getUploadLevelID() {
        if (isMainLevel()) {
            return this.levelId;
        } else if (isHardChallengeLevel()) {
            return this.levelId + 10000;
        }

        return 0;
    }

    /**
     * 获取上传的轨道id,都为0
     */
    public int getUploadRoadID() {
        return 0;
    }

    public int[] getWoodCounts() {
        return woodCounts;
    }

    public int getWoodNum() {
        return this.woodNum;
    }

    public int[] getWoodPRs() {
        return this.woodPRs;
    }

    public int[] getWoodPos() {
        return this.woodPos;
    }

    public Array<Integer> get_validPos() {
        return _validPos;
    }

    /**
     * 初始化关卡
     *
     * @param level 关卡编号
     */
    public void initLevel(int level) {
        Levelgson gson = NetMainLevelM.getEvdaNorData(level);

        if (DEBUG.isIgnoreNetMainLevel) {
            LLU.v("网络配置", "DEBUG 取消应用网络关卡数据");
            gson = null;
        }

        if (gson != null) {
            LLU.v("网络配置", "关卡[" + level + "]存在网络配置,使用网络配置关卡数据.");
            initLevel(gson);
            this.lastGson = null;
        } else {
            this.initLevel(new Gson().fromJson(
                    TextureMgr.getFileHandle("maps/level" + level + ".json").readString(), Levelgson.class));
            this.lastGson = null;
        }
    }

    /**
     * Re-runs initLevel(Levelgson) on the remembered config, restoring every config field, the
     * rails and jellyTime; it does nothing when no gson is held. Progress fields such as score and
     * star are not touched.
     */
    public void initLevelLastGson() {
        if (this.lastGson != null) {
            this.initLevel(this.lastGson);
        }
    }

    public boolean isBirdIsTarget() {
        return this.birdIsTarget;
    }

    public boolean isCageIsTarget() {
        return this.cageIsTarget;
    }

    public boolean isCoverIsTarget() {
        return this.coverIsTarget;
    }

    /**
     * 是否是 困难 级别
     */
    public boolean isDifficult() {
        return isDifficult;
    }

    /**
     * 是否为 挑战关
     */
    public boolean isHardChallengeLevel() {
        return this.levelGroupType == LevelGroupType.HardChallengeLevel;
    }

    public boolean isIceIsTarget() {
        return this.iceIsTarget;
    }

    public boolean isLavaIsTarget() {
        return this.lavaIsTarget;
    }

    /**
     * 是否为 主关卡
     */
    public boolean isMainLevel() {
        return this.levelGroupType == LevelGroupType.MainLevel;
    }

    /**
     * 是否为未通关的 主关卡
     * 如果是主关卡
     * 当前星级 小于 1
     *
     * @return true 标示未通关
     */
    public boolean isMainLevelUnPassed() {
        // True only for main-group levels whose recorded star count is below 1. Since setStar
        // never lowers star, this stays false once a level has earned a star.
        return this.isMainLevel() && this.star < 1;
    }

    public boolean isOpened() {
        return this.isOpened;
    }

    public boolean isStoneIsTarget() {
        return this.stoneIsTarget;
    }

    /**
     * Always false here, so callers never take a reset-star-score path for this class.
     */
    public boolean isTempOnceLevelResetStarScore() {
        return false;
    }

    /**
     * 是否为测试关卡
     */
    public boolean isTestLevel() {
        return this.levelGroupType == LevelGroupType.TestLevel;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    /**
     * Keeps only the highest combo seen; a lower value is ignored, so maxCombo never decreases.
     */
    public void setMaxCombo(int combo) {
        if (combo > this.maxCombo) {
            this.maxCombo = combo;
        }
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOpened(boolean opened) {
        this.isOpened = opened;
    }

    /**
     * Always stores the latest score but raises bestScore only when the new score beats it.
     * Example: bestScore 800 with setScore(500) leaves 800, while setScore(900) sets both to 900.
     */
    public void setScore(int score) {
        this.score = score;
        if (score > this.bestScore) {
            this.bestScore = score;
        }
    }

    /**
     * Only raises the star count; passing a lower or equal value leaves it unchanged.
     */
    public void setStar(int star) {
        if (star > this.star) {
            this.star = star;
        }
    }

    public void setTime(int time) {
        this.time = time;
    }


    public void setUploadActiveId(int uploadActiveId) {
        this.uploadActiveId = uploadActiveId;
    }

    /**
     * A null gson returns before anything changes, so the previous config stays in place.
     */
    public void initLevel(final Levelgson gson) {
        if (gson == null) {
            return;
        }
        this.lastGson = gson;

        this.speed = gson.speed;
        this.num = gson.num;
        this.popNum = gson.popNum;
        this.pos = this.copyPoints(gson.pos);

        // Rails are cleared first, so a level without a rail2 does not keep the double track of
        // the previously applied config.
        this.rail1 = null;
        this.rail2 = null;
        this.jellyTime = gson.jellyTime;

        if (gson.rail1 != null) {
            this.rail1 = this.copyPoints(gson.rail1);
        }

        if (gson.rail2 != null) {
            this.rail2 = this.copyPoints(gson.rail2);
        }

        // The ball colour count comes from the gson's ballNum field.
        this.ballTypeNum = gson.ballNum;
        this.shootType = gson.shootType;
        this.rollInPos = gson.rollInPos;
        this.levelTypeIndex = gson.levelType;
        this.time = gson.time;
        this.star1Score = gson.star1Score;
        this.star2Score = gson.star2Score;
        this.star3Score = gson.star3Score;

        // Integer math, so the result is truncated: star3Score 7000 gives 10000, and 1000 gives
        // 1428 (10000 / 7 rounded down).
        this.maxStarScore = (this.star3Score * 10) / 7;

        // The score goal of the level is the one-star threshold.
        this.scoreTarget = this.star1Score;
        this.stoneNum = gson.stoneNum;
        this.stoneIsTarget = gson.stoneIsTarget;
        // From here on, arrays are assigned by reference, not copied, so changing one of them
        // through a getter also changes the gson that initLevelLastGson would reapply.
        this.stonePos = gson.stonePos;
        this.stoneIces = gson.stoneIces;

        this.stoneCounts = gson.stoneCounts;
        this.stonePrs = gson.stonePrs;

        this.stoneIceLayerPRs = gson.stoneIceLayerPRs;

        this.iceNum = gson.iceNum;
        this.iceIsTarget = gson.iceIsTarget;
        this.icePos = gson.icePos;
        this.ices = gson.ices;
        this.cageNum = gson.cageNum;
        this.cageIsTarget = gson.cageIsTarget;
        this.cagePos = gson.cagePos;
        this.coverNum = gson.coverNum;
        this.coverIsTarget = gson.coverIsTarget;
        this.coverPos = gson.coverPos;
        this.thornNum = gson.thornNum;
        this.thornPos = gson.thornPos;
        this.thornCounts = gson.thornCounts;
        this.thornPRs = gson.thornPRs;
        this.birdNum = gson.birdNum;
        this.birdIsTarget = gson.birdIsTarget;
        this.birdPos = gson.birdPos;
        this.birdIces = gson.birdIces;
        this.birdCounts = gson.birdCounts;
        this.birdPrs = gson.birdPrs;
        this.birdIceLayerPRs = gson.birdIceLayerPRs;
        this.lavaNum = gson.lavaNum;
        this.lavaIsTarget = gson.lavaIsTarget;
        this.lavaPos = gson.lavaPos;
        this.lavaIces = gson.lavaIces;
        this.discolorNum = gson.discolorNum;
        // The gson's value is stored in tenths, so 25 becomes 2.5F.
        this.discolorTime = gson.discolorTime / 10F;
        this.discolorPos = gson.discolorPos;
        this.discolorIces = gson.discolorIces;
        this.lightningNum = gson.lightningNum;
        this.lightningPos = gson.lightningPos;
        this.woodNum = gson.woodNum;
        this.woodPos = gson.woodPos;
        this.woodCounts = gson.woodCounts;
        this.woodPRs = gson.woodPRs;
        this.magicCounts = gson.magicCounts;
        this.magicPRs = gson.magicPRs;
        this.lavaCounts = gson.lavaCounts;
        this.lavaPRs = gson.lavaPRs;
        this.glowwormCounts = gson.glowwormCounts;
        this.glowwormPRs = gson.glowwormPRs;
        this.jellyNum = gson.jellyNum;
        this.jellyPos = gson.jellyPos;
        this.jellyCounts = gson.jellyCounts;
        this.jellyPRs = gson.jellyPRs;
        this.snowCounts = gson.snowCounts;
        this.snowPRs = gson.snowPRs;
        this.snowNum = gson.snowNum;
        this.snowPos = gson.snowPos;
        // The bubble fields take their data from the gson's bottle-named fields.
        this.bubbleCounts = gson.bottleCounts;
        this.bubblePRs = gson.bottlePRs;
        this.bubbleNum = gson.bottleNum;
        this.bubblePos = gson.bottlePos;
        this.coverCounts = gson.coverCounts;
        this.coverPRs = gson.coverPRs;
        this.cageCounts = gson.cageCounts;
        this.cagePRs = gson.cagePRs;
        this.iceCounts = gson.iceCounts;
        this.iceLayerPRs = gson.iceLayerPRs;
        this.icePRs = gson.icePRs;
        this.colorChangeCounts = gson.colorChangeCounts;
        this.colorChangePRs = gson.colorChangePRs;
        this.colorChangeIceLayerPRs = gson.colorChangeIceLayerPRs;
        this.lightningCounts = gson.lightningCounts;
        this.lightningPRs = gson.lightningPRs;
        this.triColorNum = gson.triColorNum;
        this.triColorPos = gson.triColorPos;
        this.triColorCounts = gson.triColorCounts;
        this.triColorPRs = gson.triColorPRs;
        this.triColorIceLayerPRs = gson.triColorIceLayerPRs;
        this.chomperNum = gson.chomperNum;
        this.chomperPos = gson.chomperPos;
        this.chomperCounts = gson.chomperCounts;
        this.chomperPRs = gson.chomperPRs;
        this.blueStoneCounts = gson.blueStoneCounts;
        this.blueStonePRs = gson.blueStonePRs;
        this.spiderCounts = gson.spiderCounts;
        this.spiderPRs = gson.spiderPRs;
        this.ballSameCountPRs = gson.ballSameCountPRs;
        this.flowerCounts = gson.flowerCounts;
        this.flowerPos = gson.flowerPos;
        this.flowerNum = gson.flowerNum;
        this.flowerPRs = gson.flowerPRs;
        this.oreNum = gson.oreNum;
        this.orePos = gson.orePos;
        this.oreCounts = gson.oreCounts;
        this.orePRs = gson.orePRs;
        this.gemNum = gson.gemNum;
        this.gemPos = gson.gemPos;
        this.gemCounts = gson.gemCounts;
        this.gemPRs = gson.gemPRs;

        this.birdEggNum = gson.birdEggNum;
        this.birdEggPos = gson.birdEggPos;
        this.birdEggCounts = gson.birdEggCounts;
        this.birdEggPRs = gson.birdEggPRs;

        // collectCounts is a two-dimensional array and is kept as is alongside its probability
        // array.
        this.collectItemId = gson.collectId;
        this.collectItemCount = gson.collectCounts;
        this.collectItemCountProbability = gson.collectProbability;
        this.ballPRs = gson.ballPRs;

        this.isDifficult = gson.isDifficult;

        this.bossId = gson.bossId;
        this.bossSet = gson.bossSet;

        // bossPos is replaced only when the gson defines one; otherwise the field keeps whatever
        // an earlier call left in it.
        if (gson.bossPos != null) this.bossPos = this.copyPoints(gson.bossPos);

        // 翻转轨道的 y 坐标
        if (this.rail1 != null) for (Point p : this.rail1) {
            p.y = 720 - p.y;
        }
        if (this.rail2 != null) for (Point p : this.rail2) {
            p.y = 720 - p.y;
        }
    }

    /**
     * Identifies which group a level belongs to; isMainLevel, isHardChallengeLevel, isTestLevel
     * and getUploadLevelID branch on it.
     */
    public enum LevelGroupType {
        MainLevel("MainLevel"),
        TestLevel("TestLevel"),
        /**
         * The display name is shortened to "HardChallLevel" and does not match the constant's
         * name.
         */
        HardChallengeLevel("HardChallLevel");

        private final String showName;

        LevelGroupType(String showName) {
            this.showName = showName;
        }

        public String getShowName() {
            return showName;
        }
    }

    /**
     * Pairs an id with a display name for the level's target mode.
     */
    public enum LevelTargetTypeEnum {
        TIME(1, "时间模式"),
        COLLECT(2, "收集模式 ");

        final int id;
        final String name;

        LevelTargetTypeEnum(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Decides time mode from the level's configured time alone: any positive time counts, and
         * 0 or less does not. It does not look at the enum constants.
         */
        public static boolean isTimeTypeLevel(ConfigLevel level) {
            return level.getTime() > 0;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
