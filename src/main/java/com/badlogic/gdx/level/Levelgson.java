/*
 * Holds one level's settings as public fields with no methods or logic, so every value is set
 * directly and any field left unfilled keeps Java's default of 0, false or null. The fields form
 * general settings, point arrays for the path and rails, ball PRs arrays, a group for each item
 * name such as stone, ice or bird, and a boss group.
 */
package com.badlogic.gdx.level;

import com.badlogic.gdx.Point;

/**
 * One level as stored in maps/level<N>.json, read with Gson. ConfigLevel.initLevel copies the
 * fields into the running config; the field names are the JSON keys.
 */
public class Levelgson {
    public int speed;
    public int num;
    public int popNum;
    // 颜色数量
    public int ballNum;
    public int shootType;
    public int rollInPos;
    public int levelType;
    // 大于0为限时关卡
    public int time;
    public int jellyTime;
    public int star1Score;
    public int star2Score;
    public int star3Score;
    public boolean isDifficult;

    /**
     * These are object arrays, so a level that omits them leaves them null rather than empty, and
     * iterating them without a null check fails.
     */
    public Point[] pos;
    public Point[] rail1;
    public Point[] rail2;

    public int[] ballPRs;
    public int[] ballSameCountPRs;

    public int collectId;
    /**
     * Two-dimensional, so each row is its own array and rows may differ in length.
     */
    public int[][] collectCounts;
    public int[] collectProbability;

    /**
     * Only the stone, ice, bird, cage, cover and lava groups carry an IsTarget flag; code that
     * treats every group alike cannot read one for the others.
     */
    public int stoneNum;
    public boolean stoneIsTarget;
    public int[] stonePos;
    public int[] stoneIces;
    public int[] stoneCounts;
    public int[] stonePrs;
    public int[] stoneIceLayerPRs;

    public int iceNum;
    public boolean iceIsTarget;
    public int[] icePos;
    public int[] ices;
    public int[] iceCounts;
    public int[] icePRs;
    public int[] iceLayerPRs;

    public int birdNum;
    public boolean birdIsTarget;
    public int[] birdPos;
    public int[] birdIces;
    public int[] birdCounts;
    public int[] birdPrs;
    public int[] birdIceLayerPRs;

    public int birdEggNum;
    public int[] birdEggPos;
    public int[] birdEggCounts;
    public int[] birdEggPRs;

    public int bottleNum;
    public int[] bottlePos;
    public int[] bottleCounts;
    public int[] bottlePRs;

    public int cageNum;
    public boolean cageIsTarget;
    public int[] cagePos;
    public int[] cageCounts;
    public int[] cagePRs;

    public int chomperNum;
    public int[] chomperPos;
    public int[] chomperCounts;
    public int[] chomperPRs;

    public int coverNum;
    public boolean coverIsTarget;
    public int[] coverPos;
    public int[] coverCounts;
    public int[] coverPRs;

    /**
     * Unlike most groups this one has no Counts or PRs arrays, only positions, ices and a time.
     */
    public int discolorNum;
    // 十分之一秒
    public int discolorTime;
    public int[] discolorPos;
    public int[] discolorIces;

    public int flowerNum;
    public int[] flowerPos;
    public int[] flowerCounts;
    public int[] flowerPRs;

    public int gemNum;
    public int[] gemPos;
    public int[] gemCounts;
    public int[] gemPRs;

    public int jellyNum;
    public int[] jellyPos;
    public int[] jellyCounts;
    public int[] jellyPRs;

    public int lightningNum;
    public int[] lightningPos;
    public int[] lightningCounts;
    public int[] lightningPRs;

    public int oreNum;
    public int[] orePos;
    public int[] oreCounts;
    public int[] orePRs;

    public int snowNum;
    public int[] snowPos;
    public int[] snowCounts;
    public int[] snowPRs;

    public int thornNum;
    public int[] thornPos;
    public int[] thornCounts;
    public int[] thornPRs;

    public int triColorNum;
    public int[] triColorPos;
    public int[] triColorCounts;
    public int[] triColorPRs;
    public int[] triColorIceLayerPRs;

    public int woodNum;
    public int[] woodPos;
    public int[] woodCounts;
    public int[] woodPRs;

    public int lavaNum;
    public boolean lavaIsTarget;
    public int[] lavaPos;
    public int[] lavaIces;
    public int[] lavaCounts;
    public int[] lavaPRs;

    /**
     * These pairs have no Num count or Pos array, only Counts and PRs.
     */
    public int[] blueStoneCounts;
    public int[] blueStonePRs;
    public int[] glowwormCounts;
    public int[] glowwormPRs;
    public int[] magicCounts;
    public int[] magicPRs;
    public int[] spiderCounts;
    public int[] spiderPRs;

    public int[] colorChangeCounts;
    public int[] colorChangePRs;
    public int[] colorChangeIceLayerPRs;

    /**
     * bossSet is the only String field and bossPos a third Point array; both stay null when not
     * filled.
     */
    public int bossId;
    public String bossSet;
    public Point[] bossPos;
}
