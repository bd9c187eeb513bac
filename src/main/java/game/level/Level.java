/*
 * Holds the settings of one game level, plus the player's progress counters for that level. A
 * Level is built with a fixed id and category and keeps its declared defaults until loadLevel or
 * applyLevel copies a Levelgson record into its fields. After that, plain getters hand the fields
 * out. loadLevel picks the source: an EvdaNorManager record when there is one outside debug
 * builds, otherwise maps/level<id>.json parsed with Gson. applyLevel deep-copies the point paths
 * and flips the rail y values, but shares int arrays with the record; the tick interval, score
 * threshold, rail count and level code are derived from the loaded fields.
 */
package game.level;

import app.ads2.BuildConfig;
import app.ads2.Logger2;
import app.asset.TextureManager;
import com.badlogic.gdx.Point;
import com.badlogic.gdx.level.Levelgson;
import com.google.gson.Gson;
import evdanor.EvdaNorManager;

/**
 * Every getter returns the live field, not a copy, so an array a caller gets back changes if the
 * caller writes to it, and a later applyLevel replaces it.
 */
public class Level {

    /**
     * Level number passed to the constructor; getLevelCode returns it as is for main levels and
     * adds 10000 for hard challenge levels.
     */
    public final int id;

    /**
     * Copied from the record's levelType by applyLevel; it is separate from category, which is
     * fixed at construction and never changed.
     */
    private int levelType;

    /** 移动速度 */
    private int speed = 50;


    /**
     * Set once in the constructor; isMainLevel, isHardChallenge, isTestLevel and getLevelCode all
     * compare against it.
     */
    private final LevelType category;
    /**
     * num, popNum, ballNum, shootType and rollInPos keep these defaults only until applyLevel
     * overwrites them from the record.
     */
    private int num = 100;
    private int popNum = 5;
    private int bossId = 0;
    /**
     * Read by GameMode.hasTimeLimit, where any value above zero means the level has a time limit;
     * it stays 0 until a record is applied.
     */
    private int time;
    private boolean isDifficult;
    private int progress;

    /**
     * The three star scores come straight from the record; star3Score also feeds the derived
     * threshold in applyLevel.
     */
    private int star1Score;
    private int star2Score;
    private int star3Score;

    private int ballNum = 4;
    private int shootType = 0;
    /**
     * Only raised by updateStarCount and never lowered; applyLevel does not touch it, so loading
     * or reloading a level keeps it.
     */
    private int starCount = 0;
    private int collectId;
    /**
     * currentCombo follows every setCurrentCombo call, while maxCombo only ever grows; applyLevel
     * resets neither.
     */
    private int currentCombo = 0;
    private int maxCombo = 0;
    private boolean enabled;
    /**
     * Package-private reference to the last record passed to applyLevel; loadLevel clears it after
     * applying, and reloadLevel only acts while it is non-null.
     */
    Levelgson levelData;


    /**
     * Written only through setLastCollected; bestCount next to it only grows through
     * updateMaxCount.
     */
    private int lastCollected = 0;
    private int bestCount = 0;

    private String bossSet;
    /**
     * Holds new Point objects copied from the record's bossPos; unlike the rails, its y values are
     * not flipped.
     */
    private Point[] bossPos;

    private int stoneNum;
    private boolean stoneIsTarget;
    private int[] stonePos;
    /**
     * Public arrays like this one point to the same array objects as the loaded record, so writes
     * through them also change levelData while it is held.
     */
    public int[] stoneCounts;
    public int[] stonePrs;
    public int[] stoneIceLayerPRs;
    private int[] stoneIces;


    private int iceNum;
    private boolean iceIsTarget;
    private int[] icePos;
    private int[] ices;
    private int[] iceCounts;
    private int[] iceLayerPRs;
    private int[] icePRs;

    private int cageNum;
    private boolean cageIsTarget;
    private int[] cagePos;
    private int[] cageCounts;
    private int[] cagePRs;

    private int coverNum;
    private boolean coverIsTarget;
    private int[] coverPos;
    private int[] coverCounts;
    private int[] coverPRs;

    private int thornNum;
    private int[] thornPos;
    public int[] thornCounts;
    public int[] thornPRs;

    private int birdNum;
    private boolean birdIsTarget;
    private int[] birdPos;
    private int[] birdIces;
    public int[] birdCounts;
    public int[] birdPrs;
    public int[] birdIceLayerPRs;

    private int lavaNum;
    private boolean lavaIsTarget;
    private int[] lavaPos;
    private int[] lavaIces;
    private int[] lavaCounts;
    private int[] lavaPRs;

    private int discolorNum;

    /**
     * Array fields from here on are assigned from the record by reference; a null in the record
     * stays null here, so callers of the getters must handle null.
     */
    private int collectProbability[];
    /**
     * The mixed bracket syntax makes this an int[][], the same type as int[][] collectCounts.
     */
    private int[] collectCounts[];

    private float discolorTime;
    private int discolorPos[];
    private int discolorIces[];

    private int lightningNum;
    private int lightningPos[];

    private int woodNum;
    private int woodPos[];
    private int woodCounts[];
    private int woodPRs[];

    private int magicCounts[];
    private int magicPRs[];

    private int glowwormCounts[];
    private int glowwormPRs[];


    private int chomperNum;
    private int chomperPos[];

    private int chomperCounts[];
    private int chomperPRs[];

    private int blueStoneCounts[];
    private int blueStonePRs[];

    private int spiderCounts[];
    private int spiderPRs[];

    private int ballSameCountPRs[];
    private int ballPRs[];


    public int snowNum;
    public int snowPos[];

    private int snowCounts[];
    private int snowPRs[];

    private int triColorNum;
    private int triColorPos[];

    private int triColorCounts[];
    private int triColorPRs[];

    public int bottleNum;
    public int bottlePos[];

    private int bottleCounts[];
    private int bottlePRs[];

    private int flowerNum;
    private int flowerPos[];
    private int flowerCounts[];
    private int flowerPRs[];

    private int oreNum;
    private int orePos[];
    private int oreCounts[];
    private int orePRs[];


    private int gemNum;
    private int gemPos[];
    private int gemCounts[];
    private int gemPRs[];


    private int birdEggNum;
    private int birdEggPos[];
    private int birdEggCounts[];
    private int birdEggPRs[];

    private int colorChangeCounts[];
    private int colorChangePRs[];
    private int colorChangeIceLayerPRs[];

    private int lightningCounts[];
    private int lightningPRs[];


    private int jellyNum;
    private int jellyPos[];
    private int jellyTime;

    private int jellyCounts[];
    private int jellyPRs[];

    private int triColorIceLayerPRs[];

    public int[] reservedValues;

    // ── 基础配置 ──────────────────────────────────────────────────────
    private int threshold;
    /**
     * Copy of star1Score taken in applyLevel; threshold, declared just above, is derived in the
     * same place from star3Score.
     */
    private int star1Backup;

    // ── 路径/目标 ──────────────────────────────────────────────────────
    private Point[] rail1;
    /**
     * Optional second path; when it is non-null and non-empty, getRailCount and getTickInterval
     * treat the level as two-rail.
     */
    private Point[] rail2;
    /**
     * Deep-copied from the record without a null check, so the record must supply pos; unlike the
     * rails it keeps the record's y values.
     */
    private Point[] pos;
    /**
     * Default used until a record is applied; applyLevel always overwrites it with the record's
     * rollInPos.
     */
    private int rollInPos = 150;


    /**
     * Only sets identity; every other field keeps its declared default or zero/null until a record
     * is applied.
     */
    public Level(int id, LevelType category) {
        this.id = id;
        this.category = category;
    }

    /**
     * Only stores the flag; nothing in this class reads enabled back.
     */
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    /**
     * The category given at construction; it decides how getLevelCode numbers the level and which
     * of the is… checks return true.
     */
    public enum LevelType {
        MainLevel("MainLevel"),
        TestLevel("TestLevel"),
        HardChallengeLevel("HardChallLevel");
        private final String label;

        LevelType(String label) {
            this.label = label;
        }
    }

    public int[] getColorChangeCounts() {
        return colorChangeCounts;
    }

    public Point[] getRail2() {
        return rail2;
    }

    public int[] getColorChangeIceLayerPRs() {
        return colorChangeIceLayerPRs;
    }


    /**
     * Returns 2 only for a non-empty rail2; otherwise it returns 1, even when rail1 is null or
     * empty.
     */
    public int getRailCount() {
        return rail2 != null && rail2.length > 0 ? 2 : 1;
    }

    public int[] getColorChangePRs() {
        return colorChangePRs;
    }

    public int getRollInPos() {
        return rollInPos;
    }

    public int[] getCoverCounts() {
        return coverCounts;
    }

    public int getCurrentCombo() {
        return currentCombo;
    }

    public int getCoverNum() {
        return coverNum;
    }

    public int getShootType() {
        return shootType;
    }

    public int[] getCoverPRs() {
        return coverPRs;
    }

    public int[] getSnowCounts() {
        return snowCounts;
    }


    public int[] getCoverPos() {
        return coverPos;
    }

    public int getSnowNum() {
        return snowNum;
    }

    // ─── Discolor ─────────────────────────────────────────────────────────────

    public int[] getDiscolorIces() {
        return discolorIces;
    }

    public int[] getSnowPRs() {
        return snowPRs;
    }

    public int getDiscolorNum() {
        return discolorNum;
    }

    public int[] getSnowPos() {
        return snowPos;
    }

    public int[] getDiscolorPos() {
        return discolorPos;
    }

    /** 毫秒间隔转为秒；双轨关卡下限 20ms，单轨关卡下限 17ms */
    public float getTickInterval() {
        // speedBonus is added before the floor, so a negative bonus cannot push the interval below
        // the minimum: speed 50 with bonus −40 gives 10 ms, which is raised to 17 ms (0.017) on
        // one rail or 20 ms (0.02) on two.
        int ms = speed + speedBonus;
        // Same two-rail test as getRailCount, so the floor and the rail count always agree.
        if (rail2 != null && rail2.length > 0) {
            ms = Math.max(20, ms);
        } else {
            ms = Math.max(17, ms);
        }
        // Float division keeps the fraction; the default speed 50 with no bonus gives 0.05.
        return ms / 1000.0f;
    }

    /** 速度微调：累加到 speed 上 */
    public int speedBonus = 0;

    public float getDiscolorTime() {
        return discolorTime;
    }

    public int getStarCount() {
        return starCount;
    }

    // ==================== Flower Getters ====================

    public int[] getFlowerCounts() {
        return flowerCounts;
    }

    public int getStar1Score() {
        return star1Score;
    }

    public int getFlowerNum() {
        return flowerNum;
    }

    public int getStar2Score() {
        return star2Score;
    }

    public int[] getFlowerPRs() {
        return flowerPRs;
    }

    public int getStar3Score() {
        return star3Score;
    }

    public int[] getFlowerPos() {
        return flowerPos;
    }

    public int[] getStoneCounts() {
        return stoneCounts;
    }

    // ==================== Gem Getters ====================

    public int[] getGemCounts() {
        return gemCounts;
    }

    public int[] getStoneIceLayerPRs() {
        return stoneIceLayerPRs;
    }

    public int getGemNum() {
        return gemNum;
    }

    public int[] getStoneIces() {
        return stoneIces;
    }

    public int[] getGemPRs() {
        return gemPRs;
    }

    public int getStoneNum() {
        return stoneNum;
    }

    public int[] getGemPos() {
        return gemPos;
    }

    public int[] getStonePos() {
        return stonePos;
    }

    // ==================== Glowworm Getters ====================

    public int[] getGlowwormCounts() {
        return glowwormCounts;
    }

    public int[] getStonePRs() {
        return stonePrs;
    }

    public int[] getGlowwormPRs() {
        return glowwormPRs;
    }

    public int[] getThornCounts() {
        return thornCounts;
    }

    public int[] getIceCounts() {
        return iceCounts;
    }

    public int getThornNum() {
        return thornNum;
    }

    public int[] getIceLayerPRs() {
        return iceLayerPRs;
    }

    public int[] getThornPRs() {
        return thornPRs;
    }

    public int getIceNum() {
        return iceNum;
    }

    public int[] getThornPos() {
        return thornPos;
    }

    public int[] getIcePRs() {
        return icePRs;
    }

    public int getTime() {
        return time;
    }

    public int[] getIcePos() {
        return icePos;
    }

    public int[] getTriColorCounts() {
        return triColorCounts;
    }

    /**
     * Builds new Point objects, so later edits such as the y flip in applyLevel leave the source
     * alone. source and each element must be non-null, or a NullPointerException is thrown; an
     * empty source gives an empty array.
     */
    public Point[] copyPoints(Point[] source) {
        final Point[] copy = new Point[source.length];
        for (int i = 0; i < source.length; i++)
            copy[i] = new Point(source[i].x, source[i].y);
        return copy;
    }

    public int[] getIces() {
        return ices;
    }

    public int getTriColorNum() {
        return triColorNum;
    }

    public int[] getBallPRs() {
        return ballPRs;
    }

    public int[] getJellyCounts() {
        return jellyCounts;
    }

    public int[] getTriColorPRs() {
        return triColorPRs;
    }

    public int[] getBallSameCountPRs() {
        return ballSameCountPRs;
    }

    public int getJellyNum() {
        return jellyNum;
    }

    public int[] getTriColorPos() {
        return triColorPos;
    }

    public int getBallNum() {
        return ballNum;
    }

    public int[] getJellyPRs() {
        return jellyPRs;
    }

    public int getProgress() {
        return progress;
    }

    public int[] getBirdCounts() {
        return birdCounts;
    }

    public int[] getJellyPos() {
        return jellyPos;
    }

    // ─── LevelCode ────────────────────────────────────────────────────────────

    public int getLevelCode() {
        // Main levels use id as is, hard challenges add 10000 (id 42 becomes 10042), and every
        // test level returns 0 whatever its id.
        if (isMainLevel())
            return id;
        if (isHardChallenge())
            return id + 10000;
        return 0; // TestLevel
    }

    public int[] getBirdEggCounts() {
        return birdEggCounts;
    }

    public int[] getLavaCounts() {
        return lavaCounts;
    }

    /**
     * Constant 0, whatever level is loaded.
     */
    public int getDefaultValue() {
        return 0;
    }

    public int getBirdEggNum() {
        return birdEggNum;
    }

    public int[] getLavaIces() {
        return lavaIces;
    }

    public int[] getWoodCounts() {
        return woodCounts;
    }

    public int[] getBirdEggPRs() {
        return birdEggPRs;
    }

    public int getLavaNum() {
        return lavaNum;
    }

    public int getWoodNum() {
        return woodNum;
    }

    public int[] getBirdEggPos() {
        return birdEggPos;
    }

    public int[] getLavaPRs() {
        return lavaPRs;
    }

    public int[] getWoodPRs() {
        return woodPRs;
    }

    public int[] getBirdIceLayerPRs() {
        return birdIceLayerPRs;
    }

    public int[] getLavaPos() {
        return lavaPos;
    }

    public int[] getWoodPos() {
        return woodPos;
    }

    public int[] getBirdIces() {
        return birdIces;
    }

    public int[] getLightningCounts() {
        return lightningCounts;
    }

    /**
     * Fills this Level for levelId from one of two sources, with no merging: a network record when
     * one is usable, otherwise the bundled JSON file.
     */
    public void loadLevel(int levelId) {
        Levelgson net = EvdaNorManager.getLevel(levelId);
        // In a debug build the network record is always dropped, so debug runs always read the
        // bundled file.
        if (BuildConfig.DEBUG) {
            Logger2.log("网络配置", "DEBUG 取消应用网络关卡数据");
            net = null;
        }
        // A non-null network record wins and the file is not read at all.
        if (net != null) {
            Logger2.log("网络配置", "关卡[" + levelId + "]存在网络配置,使用网络配置关卡数据.");
            applyLevel(net);
            // Clears the stored record right after applying, so reloadLevel does nothing for
            // levels loaded here until applyLevel is called directly.
            levelData = null;
            return;
        }
        // Reads maps/level<levelId>.json, for example maps/level12.json for id 12, and parses it
        // into a Levelgson with a fresh Gson instance.
        final String json = TextureManager.getFileHandle("maps/level" + levelId + ".json").readString();
        applyLevel(new Gson().fromJson(json, Levelgson.class));
        levelData = null;
    }

    public int getBirdNum() {
        return birdNum;
    }

    public int getLightningNum() {
        return lightningNum;
    }

    /**
     * Copies one record into the fields. Point arrays are deep-copied, int arrays are shared by
     * reference, and a few values are derived (threshold, star1Backup, discolorTime, flipped rail
     * y values).
     */
    public void applyLevel(Levelgson levelData) {
        // A null record leaves every field as it was.
        if (levelData == null) return;
        // Stored before copying so reloadLevel can reapply the same record later.
        this.levelData = levelData;


        this.speed = levelData.speed;
        this.num = levelData.num;
        this.popNum = levelData.popNum;
        this.pos = copyPoints(levelData.pos);
        // Rails are reset first so a record without a rail does not keep the rail of a level
        // applied earlier.
        this.rail1 = null;
        this.rail2 = null;
        this.jellyTime = levelData.jellyTime;


        if (levelData.rail1 != null) {
            this.rail1 = copyPoints(levelData.rail1);
        }

        if (levelData.rail2 != null) {
            this.rail2 = copyPoints(levelData.rail2);
        }



        this.ballNum = levelData.ballNum;
        this.shootType = levelData.shootType;
        this.rollInPos = levelData.rollInPos;
        this.levelType = levelData.levelType;
        this.time = levelData.time;


        this.star1Score = levelData.star1Score;
        this.star2Score = levelData.star2Score;
        this.star3Score = levelData.star3Score;
        // Integer math with the multiply done first: star3Score 7000 gives 70000 / 7 = 10000, and
        // 1000 gives 10000 / 7 = 1428 after truncation; a very large star3Score can overflow int.
        this.threshold = this.star3Score * 10 / 7;
        this.star1Backup = this.star1Score;




        this.stoneNum = levelData.stoneNum;
        this.stoneIsTarget = levelData.stoneIsTarget;
        // Assigned, not copied: from here on the Level and the record share these arrays.
        this.stonePos = levelData.stonePos;
        this.stoneIces =  levelData.stoneIces;
        this.stoneCounts = levelData.stoneCounts;
        this.stonePrs = levelData.stonePrs;
        this.stoneIceLayerPRs = levelData.stoneIceLayerPRs;

        this.iceNum = levelData.iceNum;
        this.iceIsTarget = levelData.iceIsTarget;
        this.icePos = levelData.icePos;
        this.ices = levelData.ices;


        this.cageNum = levelData.cageNum;
        this.cageIsTarget = levelData.cageIsTarget;
        this.cagePos = levelData.cagePos;

        this.coverNum = levelData.coverNum;
        this.coverIsTarget = levelData.coverIsTarget;
        this.coverPos = levelData.coverPos;

        this.thornNum = levelData.thornNum;
        this.thornPos = levelData.thornPos;
        this.thornCounts = levelData.thornCounts;
        this.thornPRs = levelData.thornPRs;

        this.birdNum = levelData.birdNum;
        this.birdIsTarget = levelData.birdIsTarget;
        this.birdPos = levelData.birdPos;
        this.birdIces = levelData.birdIces;
        this.birdCounts = levelData.birdCounts;
        this.birdPrs = levelData.birdPrs;
        this.birdIceLayerPRs = levelData.birdIceLayerPRs;

        this.lavaNum = levelData.lavaNum;
        this.lavaIsTarget = levelData.lavaIsTarget;
        this.lavaPos = levelData.lavaPos;
        this.lavaIces = levelData.lavaIces;

        this.discolorNum = levelData.discolorNum;
        // The record value is divided by 10 as a float, so 25 becomes 2.5 and the fraction is
        // kept.
        this.discolorTime = levelData.discolorTime / 10.0f;
        this.discolorPos = levelData.discolorPos;
        this.discolorIces = levelData.discolorIces;

        this.lightningNum = levelData.lightningNum;
        this.lightningPos = levelData.lightningPos;

        this.woodNum = levelData.woodNum;
        this.woodPos = levelData.woodPos;
        this.woodCounts = levelData.woodCounts;
        this.woodPRs = levelData.woodPRs;

        this.magicCounts = levelData.magicCounts;
        this.magicPRs = levelData.magicPRs;

        this.lavaCounts = levelData.lavaCounts;
        this.lavaPRs = levelData.lavaPRs;

        this.glowwormCounts = levelData.glowwormCounts;
        this.glowwormPRs = levelData.glowwormPRs;

        this.jellyNum = levelData.jellyNum;
        this.jellyPos = levelData.jellyPos;
        this.jellyCounts = levelData.jellyCounts;
        this.jellyPRs = levelData.jellyPRs;


        this.snowCounts = levelData.snowCounts;
        this.snowPRs = levelData.snowPRs;
        this.snowNum = levelData.snowNum;
        this.snowPos = levelData.snowPos;

        this.bottleCounts = levelData.bottleCounts;
        this.bottlePRs = levelData.bottlePRs;

        this.bottleNum = levelData.bottleNum;
        this.bottlePos = levelData.bottlePos;
        this.coverCounts = levelData.coverCounts;
        this.coverPRs = levelData.coverPRs;

        this.cageCounts = levelData.cageCounts;
        this.cagePRs = levelData.cagePRs;

        this.iceCounts = levelData.iceCounts;
        this.iceLayerPRs = levelData.iceLayerPRs;
        this.icePRs = levelData.icePRs;



        this.colorChangeCounts = levelData.colorChangeCounts;
        this.colorChangePRs = levelData.colorChangePRs;
        this.colorChangeIceLayerPRs = levelData.colorChangeIceLayerPRs;

        this.lightningCounts = levelData.lightningCounts;
        this.lightningPRs = levelData.lightningPRs;

        this.triColorNum = levelData.triColorNum;
        this.triColorPos = levelData.triColorPos;
        this.triColorCounts = levelData.triColorCounts;
        this.triColorPRs = levelData.triColorPRs;
        this.triColorIceLayerPRs = levelData.triColorIceLayerPRs;

        this.chomperNum = levelData.chomperNum;
        this.chomperPos = levelData.chomperPos;
        this.chomperCounts = levelData.chomperCounts;
        this.chomperPRs = levelData.chomperPRs;

        this.blueStoneCounts = levelData.blueStoneCounts;
        this.blueStonePRs = levelData.blueStonePRs;

        this.spiderCounts = levelData.spiderCounts;
        this.spiderPRs = levelData.spiderPRs;;
        this.ballSameCountPRs = levelData.ballSameCountPRs;

        this.flowerCounts = levelData.flowerCounts;
        this.flowerPos = levelData.flowerPos;
        this.flowerNum = levelData.flowerNum;
        this.flowerPRs = levelData.flowerPRs;
        this.oreNum = levelData.oreNum;
        this.orePos = levelData.orePos;
        this.oreCounts = levelData.oreCounts;
        this.orePRs = levelData.orePRs;

        this.gemNum = levelData.gemNum;
        this.gemPos = levelData.gemPos;
        this.gemCounts = levelData.gemCounts;
        this.gemPRs = levelData.gemPRs;

        this.birdEggNum = levelData.birdEggNum;
        this.birdEggPos = levelData.birdEggPos;
        this.birdEggCounts = levelData.birdEggCounts;
        this.birdEggPRs = levelData.birdEggPRs;

        this.collectId = levelData.collectId;
        this.collectCounts = levelData.collectCounts;
        this.collectProbability = levelData.collectProbability;

        this.ballPRs = levelData.ballPRs;

        this.isDifficult = levelData.isDifficult;
        this.bossId  = levelData.bossId;
        this.bossSet = levelData.bossSet;
        // Copied like pos so the boss points do not alias the record's Point objects.
        if (levelData.bossPos != null) {
            this.bossPos = copyPoints(levelData.bossPos);
        }

        // Mirrors each rail point's y about 720, so y 100 becomes 620. This runs on the fresh
        // copies, so the record keeps its values, and reapplying it through reloadLevel flips from
        // the originals again instead of undoing the flip.
        if (rail1 != null) {
            for (Point i : rail1) {
                i.y = 720 - i.y;
            }
        }
        if (rail2 != null) {
            for (Point i : rail2) {
                i.y = 720 - i.y;
            }
        }

    }

    public int[] getBirdPos() {
        return birdPos;
    }

    public int[] getLightningPRs() {
        return lightningPRs;
    }

    /**
     * Reapplies the held record, restoring every field that applyLevel sets; progress counters
     * such as starCount and maxCombo are untouched.
     */
    public void reloadLevel() {
        if (levelData != null) {
            applyLevel(levelData);
        }
    }

    public int[] getBirdPRs() {
        return birdPrs;
    }

    public int[] getLightningPos() {
        return lightningPos;
    }

    public boolean isDifficult() {
        return isDifficult;
    }

    public int[] getBottleCounts() {
        return bottleCounts;
    }

    public int[] getMagicCounts() {
        return magicCounts;
    }

    public boolean isHardChallenge() {
        return category == LevelType.HardChallengeLevel;
    }

    public int getBottleNum() {
        return bottleNum;
    }

    public int[] getMagicPRs() {
        return magicPRs;
    }

    public boolean isMainLevel() {
        return category == LevelType.MainLevel;
    }

    public int[] getBottlePRs() {
        return bottlePRs;
    }

    /**
     * Returns the value computed in applyLevel, star3Score × 10 / 7 truncated; it is 0 before any
     * record is applied.
     */
    public int getScoreThreshold() {
        return threshold;
    }

    /**
     * True only for main levels with no stars recorded; hard challenge and test levels never count
     * as first play.
     */
    public boolean isFirstPlay() {
        return isMainLevel() && starCount < 1;
    }

    public int[] getBottlePos() {
        return bottlePos;
    }

    public int getNum() {
        return num;
    }

    public boolean hasExtraRule() {
        return false;
    }

    public int[] getCageCounts() {
        return cageCounts;
    }

    public int[] getOreCounts() {
        return oreCounts;
    }

    public boolean isTestLevel() {
        return category == LevelType.TestLevel;
    }

    public int getCageNum() {
        return cageNum;
    }

    public int getOreNum() {
        return oreNum;
    }

    public void setLastCollected(int i) {
        lastCollected = i;
    }

    public int[] getCagePRs() {
        return cagePRs;
    }


    public int[] getOrePRs() {
        return orePRs;
    }

    /**
     * Keeps the highest value ever passed in: calls with 5, 3, then 8 leave 8.
     */
    public void updateMaxCount(int collected) {
        if (collected > bestCount) bestCount = collected;
    }

    public int[] getCagePos() {
        return cagePos;
    }

    public int[] getOrePos() {
        return orePos;
    }

    public int[] getChomperCounts() {
        return chomperCounts;
    }

    public int getPopNum() {
        return popNum;
    }

    /**
     * The combo may drop, for example back to 0, but maxCombo keeps the highest value ever set;
     * neither value is reset by applyLevel.
     */
    public void setCurrentCombo(int newCombo) {
        currentCombo = newCombo;
        if (newCombo > maxCombo) {
            maxCombo = newCombo;
        }
    }

    public int getChomperNum() {
        return chomperNum;
    }

    public Point[] getPos() {
        return pos;
    }

    /**
     * Keeps the best result only: passing 2 after 3 leaves 3.
     */
    public void updateStarCount(int newCount) {
        if (newCount > starCount) {
            starCount = newCount;
        }
    }

    public int[] getChomperPRs() {
        return chomperPRs;
    }

    /**
     * Index 0 is rail1, 1 is rail2 and any other index gives null; either rail may also be null
     * when the record has none.
     */
    public Point[] getRail(int i) {
        switch (i) {
            case 0:
                return rail1;
            case 1:
                return rail2;
            default:
                return null;
        }
    }

    /**
     * Plain setter; the value is not checked or clamped.
     */
    public void setProgress(int i) {
        this.progress = i;
    }

    public int[] getChomperPos() {
        return chomperPos;
    }

    public Point[] getRail1() {
        return rail1;
    }

    /**
     * Each mode carries an id and a label; hasTimeLimit decides from a loaded Level whether time
     * applies.
     */
    public enum GameMode {
        TIME(1, "时间模式"), COLLECT(2, "收集模式 ");

        final int id;
        final String label;

        GameMode(int i, String s) {
            id = i;
            label = s;
        }

        /**
         * A time of zero or below counts as no limit; since time defaults to 0, a Level with no
         * record applied never has a limit.
         */
        public static boolean hasTimeLimit(Level level) {
            return level.getTime() > 0;
        }
    }


}
