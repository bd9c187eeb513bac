/*
 * Chooses each new ball that enters the chain. Each getBall call advances a cycle counter.
 * Scheduled special balls (maker sets) and scheduled attachments on plain balls (attach sets)
 * appear when that counter matches the next entry of their position lists. Otherwise getBall makes
 * a coloured ball whose colour depends on the run of equal types at the start of the given array.
 * Colour odds come from the level's same-count percentages when present, else from the static BPS
 * table, which is rebuilt per level.
 */
package com.badlogic.gdx.game.core;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.apis.CallBackObj2;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.data.InGameBallData;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateHelper;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetFlower;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetGem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;
import java.util.HashMap;

public class BallMaker {
    /**
     * Percent chance, indexed by run length minus one, that the next colour repeats the run at the
     * head of the array; static, so every BallMaker shares it.
     */
    public static int[] BPS = new int[5];
    /**
     * Scratch list reused by randColorExcept on each call.
     */
    static final Array<Integer> COLOR_RAND = new Array<>(6);
    private static ConfigLevel lastLevel;
    private final ConfigLevel level;
    private final InGameBallData inGameBallData;
    private final int ballAllNum;
    MakerSet[] makerSets;
    AttachSet[] attachSets;
    /**
     * getBall raises this before use, so with ballAllNum 3 successive calls see 1, 2, 3, 0, 1, and
     * so on.
     */
    private int indexBall = 0;
    /**
     * Per set name, the index of that set's next scheduled position; it moves only when the set
     * fires.
     */
    private final HashMap<String, Integer> createBallMap = new HashMap<>();
    /**
     * Per special-ball name, the index of the next value in its ice list.
     */
    private final HashMap<String, Integer> attachIceMap = new HashMap<>();

    public BallMaker(ConfigLevel level, InGameBallData inGameBallData) {
        this.level = level;
        this.inGameBallData = inGameBallData;
        ballAllNum = level.getNum();

        // getBall tries these in this order and uses only the first whose next position matches;
        // type -1 means the colour comes from getBallColor.
        makerSets = new MakerSet[]{
                new MakerSet("owlBall", level.getStoneNum(), level.getStonePos(), level.getStoneIces(), 20, null),
                new MakerSet("birdBall", level.getBirdNum(), level.getBirdPos(), level.getBirdIces(), 30, null),
                new MakerSet("lavaBall", level.getLavaNum(), level.getLavaPos(), level.getLavaIces(), 25, null),
                new MakerSet("disColorBall", level.getDiscolorNum(), level.getDiscolorPos(), level.getDiscolorIces(), -1, ball -> {
                    ball.setDiscolorTime(level.getDiscolorTime());
                }),
                new MakerSet("lightingBall", level.getLightningNum(), level.getLightningPos(), null, 60, null),
                new MakerSet("snowBall", level.getSnowNum(), level.getSnowPos(), null, 34, null),
                new MakerSet("flowerBall", level.getFlowerNum(), level.getFlowerPos(), null, 36, (ball) -> {
                    ball.changeTo(TorraVanSetFlower.getRandomFlowerId(inGameBallData));
                }),
                new MakerSet("bubbleBall", level.getBubbleNum(), level.getBubblePos(), null, 35, null),
                new MakerSet("shellBall", level.getJellyNum(), level.getJellyPos(), null, 31, null),
                new MakerSet("oreBall", level.getOreNum(), level.getOrePos(), null, 41, null),
                new MakerSet("woodBall", level.getWoodNum(), level.getWoodPos(), null, 62, null),
                new MakerSet("tricolorBall", level.getTriColorNum(), level.getTriColorPos(), null, 63, null),
                new MakerSet("chomperBall", level.getChomperNum(), level.getChomperPos(), null, 64, null),
                new MakerSet("birdEggBall", level.getBirdEggNum(), level.getBirdEggPos(), null, 47, null),
                new MakerSet("gemBall", level.getGemNum(), level.getGemPos(), null, 42, (ball) -> {
                    ball.changeTo(TorraVanSetGem.getRandomId(inGameBallData));
                }),
        };

        // Applied only to plain coloured balls, and at most one per ball; the Integer passed is
        // the set's value for that position, or 1.
        attachSets = new AttachSet[]{
                new AttachSet("ice", level.getIceNum(), level.getIcePos(), level.getIces(), (ball, attachBaseInt) -> {
                    ball.setIce(attachBaseInt);
                }),
                new AttachSet("cage", level.getCageNum(), level.getCagePos(), null, (ball, attachBaseInt) -> {
                    ball.setCage(1);
                }),
                new AttachSet("closed", level.getThornNum(), level.getThornPos(), null, (ball, attachBaseInt) -> {
                    ball.addClosedAttach();
                }),
                new AttachSet("cover", level.getCoverNum(), level.getCoverPos(), null, (ball, attachBaseInt) -> {
                    ball.setCover(1);
                })
        };
    }

    /**
     * Uniform pick from the level's colour list, ignoring the chain.
     */
    private int ballRandom() {
        int i = RandomUtil.randInt(inGameBallData.getLevelBallColors().length);
        return inGameBallData.getLevelBallColors()[i];
    }

    /**
     * Counts the run of equal types from index 0 and keeps that colour while the run is shorter
     * than a freshly drawn target; e.g. a run of 3 repeats with target 4 and switches with target
     * 3 or less. A first ball of type above 5 gets a uniform colour.
     */
    private int getBallColorBySameCountPRs(Array<RollBall> ballArray) {
        if (ballArray.first().getBallType() > 5) {
            return ballRandom();
        }

        int preColor = ballArray.get(0).getBallType();
        int preColorCount = 1;
        for (int i = 1; i < ballArray.size && ballArray.get(i).getBallType() == preColor; i++) {
            preColorCount++;
        }
        if (preColorCount < getRandSameCount()) {
            return preColor;
        }
        return randColorExcept(preColor);
    }

    /**
     * Draws a target run length: entry i is the percent chance of i + 2, and what remains up to
     * 100 gives 1. With {20, 30}, r below 50 returns 1, r = 60 leaves 10 and returns 2, and r = 75
     * leaves 25 and returns 3. At a sum of 100 or more, RandomUtil.randIndex picks the index
     * instead.
     */
    private int getRandSameCount() {
        int[] ballSameCountPRs = level.getBallSameCountPRs();
        int percentSum = 0;
        for (int value : ballSameCountPRs) {
            percentSum += value;
        }
        if (percentSum >= 100) {
            return RandomUtil.randIndex(ballSameCountPRs) + 2;
        }

        int r = RandomUtil.randInt(100);
        if (r < 100 - percentSum) {
            return 1;
        }
        r -= 100 - percentSum;

        for (int i = 0; i < ballSameCountPRs.length; i++) {
            r -= ballSameCountPRs[i];
            if (r < 0) {
                return i + 2;
            }
        }
        return ballSameCountPRs.length + 1;
    }

    /**
     * Uniform pick among the level colours other than not.
     */
    private int randColorExcept(int not) {
        COLOR_RAND.clear();
        for (int i = 0; i < inGameBallData.getLevelBallColors().length; i++) {
            int color = inGameBallData.getLevelBallColors()[i];
            if (color != not) {
                COLOR_RAND.add(color);
            }
        }
        return COLOR_RAND.get(RandomUtil.randInt(COLOR_RAND.size));
    }

    /**
     * Gives a new special ball the next value from its set's ice list, wrapping after the last
     * one. A null list does nothing, and the length check stops an empty list before the modulo.
     */
    private void tryAddBallIce(RollBall inBall, String ballName, int[] iceArr) {
        if (inBall == null || iceArr == null) {
            return;
        }

        Integer iceCount = attachIceMap.get(ballName);
        if (iceCount == null) {
            iceCount = 0;
        }
        if (iceCount >= iceArr.length) {
            return;
        }
        inBall.setIce(iceArr[iceCount]);
        iceCount++;
        iceCount %= iceArr.length;
        attachIceMap.put(ballName, iceCount);
    }

    /**
     * Uses the same schedule as tryMakeBall, but on an existing ball. It fires only when the set's
     * next position equals indexBall and passes that position's value from inData, or 1. The
     * cursor then wraps to 0 after count.
     */
    private boolean tryAttach(RollBall inBall, String name, int count, int[] pos, int[] inData, CallBackObj2<RollBall, Integer> attach) {
        Integer createBallCount = createBallMap.get(name);
        if (createBallCount == null) {
            createBallCount = 0;
        }
        if (createBallCount >= count) {
            return false;
        }
        if (pos[createBallCount] != indexBall) {
            return false;
        }

        attach.call(inBall, tryCreateDefaultArr(inData, pos.length)[createBallCount]);
        createBallCount++;
        createBallCount %= count;

        createBallMap.put(name, createBallCount);
        return true;
    }

    /**
     * Without per-position values, every position gets 1; e.g. len 3 gives {1, 1, 1}.
     */
    private int[] tryCreateDefaultArr(int[] inData, int len) {
        if (inData == null || inData.length == 0) {
            int[] arr = new int[len];
            Arrays.fill(arr, 1);
            return arr;
        } else {
            return inData;
        }
    }

    /**
     * Returns null, leaving the cursor as is, unless entries remain and the next one equals
     * indexBall; a count of 0 returns before the modulo. After firing, the cursor wraps to 0 past
     * count, so the same positions fire again next cycle. Negative types take a chain colour, and
     * onCreate, if given, then adjusts the ball.
     */
    private RollBall tryMakeBall(String name, int count, Array<RollBall> ballArray, int[] pos, int type, CallBackObj<RollBall> create) {
        Integer createBallCount = createBallMap.get(name);
        if (createBallCount == null) {
            createBallCount = 0;
        }
        if (createBallCount >= count) {
            return null;
        }
        if (pos[createBallCount] != indexBall) {
            return null;
        }
        createBallCount++;
        createBallCount %= count;

        createBallMap.put(name, createBallCount);

        RollBall ret;
        if (type < 0) {
            ret = new RollBall(getBallColor(ballArray));
        } else {
            ret = new RollBall(type);
        }

        if (create != null) {
            create.call(ret);
        }
        return ret;
    }

    /**
     * Sums ballPRs and ballPRMods per index, treating null or short arrays as 0; e.g. {50, 40} and
     * mods {10} give {60, 40, 0, 0, 0}. It records the level so getBallColor rebuilds only on a
     * change.
     */
    public static void updateBPS(ConfigLevel updateLevel) {
        for (int i = 0; i < BPS.length; i++) {
            int x = 0;
            if (updateLevel.getBallPRs() != null && i < updateLevel.getBallPRs().length) {
                x = updateLevel.getBallPRs()[i];
            }
            if (updateLevel.ballPRMods != null && i < updateLevel.ballPRMods.length) {
                x += updateLevel.ballPRMods[i];
            }
            BPS[i] = x;
        }
        lastLevel = updateLevel;
    }

    /**
     * Advances indexBall; once it passes ballAllNum it wraps to 0 and the helper is reset. Returns
     * the first scheduled special ball, with any scheduled ice, or else a plain ball of
     * getBallColor's colour with at most one scheduled attachment.
     */
    public RollBall getBall(Array<RollBall> ballArray, BallGenerateHelper helper) {
        indexBall++;
        if (indexBall > ballAllNum) {
            indexBall = 0;
            helper.resetArr();
        }

        RollBall ret = null;
        for (MakerSet makerSet : makerSets) {
            ret = tryMakeBall(makerSet.name, makerSet.count, ballArray, makerSet.positions, makerSet.ballType, makerSet.onCreate);
            if (ret != null) {
                tryAddBallIce(ret, makerSet.name, makerSet.ices);
                break;
            }
        }
        if (ret != null) {
            return ret;
        }

        int ballColor = getBallColor(ballArray);
        ret = new RollBall(ballColor);

        for (AttachSet attachSet : attachSets) {
            if (tryAttach(ret, attachSet.name, attachSet.count, attachSet.positions, attachSet.ices, attachSet.onAttach)) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * An empty array gets a uniform colour. Without same-count percentages, the run from index 0
     * is measured up to 6: a run of 6 forces a different colour, and a run of k repeats with
     * chance BPS[k-1] percent. For example, with BPS[2] = 30, three equal heads repeat 30 times in
     * 100. BPS is rebuilt first when this level was not the last used, and always in debug.
     */
    public int getBallColor(Array<RollBall> ballArray) {
        if (ballArray.size == 0) {
            return ballRandom();
        }

        // refresh BPS when the level changed
        if (lastLevel != level || CooYoGame.is_debug) {
            updateBPS(level);
        }

        // 一定概率去除连续生成特定数量球
        if (level.getBallSameCountPRs() != null && level.getBallSameCountPRs().length > 0) {
            return getBallColorBySameCountPRs(ballArray);
        }

        if (ballArray.first().getBallType() > 5) {
            return ballRandom();
        }

        if (ballArray.size >= 6 && ballArray.get(0).getBallType() == ballArray.get(1).getBallType() && ballArray.get(1).getBallType() == ballArray.get(2).getBallType() && ballArray.get(2).getBallType() == ballArray.get(3).getBallType() && ballArray.get(3).getBallType() == ballArray.get(4).getBallType() && ballArray.get(4).getBallType() == ballArray.get(5).getBallType()) {
            return randColorExcept(ballArray.get(0).getBallType());
        } else if (ballArray.size >= 5 && ballArray.get(0).getBallType() == ballArray.get(1).getBallType() && ballArray.get(1).getBallType() == ballArray.get(2).getBallType() && ballArray.get(2).getBallType() == ballArray.get(3).getBallType() && ballArray.get(3).getBallType() == ballArray.get(4).getBallType()) {
            return ballRandom(ballArray.get(0).getBallType(), BPS[4]);
        } else if (ballArray.size >= 4 && ballArray.get(0).getBallType() == ballArray.get(1).getBallType() && ballArray.get(1).getBallType() == ballArray.get(2).getBallType() && ballArray.get(2).getBallType() == ballArray.get(3).getBallType()) {
            return ballRandom(ballArray.get(0).getBallType(), BPS[3]);
        } else if (ballArray.size >= 3 && ballArray.get(0).getBallType() == ballArray.get(1).getBallType() && ballArray.get(1).getBallType() == ballArray.get(2).getBallType()) {
            return ballRandom(ballArray.get(0).getBallType(), BPS[2]);
        } else if (ballArray.size >= 2 && ballArray.get(0).getBallType() == ballArray.get(1).getBallType()) {
            return ballRandom(ballArray.get(0).getBallType(), BPS[1]);
        } else {
            return ballRandom(ballArray.get(0).getBallType(), BPS[0]);
        }
    }

    public int getIndexBall() {
        return indexBall;
    }

    /**
     * Without same-count percentages, each length i from need3 up to 5 is returned with chance 100
     * - BPS[i - 1] percent. For example, need3 = 3 checks BPS[2], then BPS[3], then BPS[4], and
     * gives 3 again if all rolls pass. need3 must be at least 1 to index BPS.
     */
    public int getRandNeedSameCount(int need3) {
        if (level.getBallSameCountPRs() != null && level.getBallSameCountPRs().length > 0) {
            return getRandSameCount();
        }

        for (int i = need3; i < 6; i++) {
            if (RandomUtil.randInt(100) >= BPS[i - 1]) {
                return i;
            }
        }
        return need3;
    }

    /**
     * Clears only the schedule cursors; indexBall and the ice cursors keep their values.
     */
    public void reset() {
        createBallMap.clear();
    }

    /**
     * Returns ignore when a roll from 1 to 100 is at most per, otherwise another level colour.
     */
    private int ballRandom(int ignore, int per) {
        if (MathUtils.random(1, 100) <= per) {
            return ignore;
        } else {
            return randColorExcept(ignore);
        }
    }

    /**
     * One kind of scheduled special ball. count is how many entries of positions are used, ices
     * the optional cyclic ice values, ballType is negative for a chain colour, and onCreate is an
     * optional hook.
     */
    private static class MakerSet {
        final String name;
        final int count;
        final int[] positions;
        final int[] ices;
        final int ballType;
        final CallBackObj<RollBall> onCreate;

        public MakerSet(String name, int count, int[] positions, int[] ices, int ballType, CallBackObj<RollBall> create) {
            this.name = name;
            this.count = count;
            this.positions = positions;
            this.ices = ices;
            this.ballType = ballType;
            this.onCreate = create;
        }
    }

    /**
     * One kind of scheduled attachment; ices holds the per-position values passed to onAttach.
     */
    private static class AttachSet {
        final String name;
        final int count;
        final int[] positions;
        final int[] ices;
        final CallBackObj2<RollBall, Integer> onAttach;

        public AttachSet(String name, int count, int[] positions, int[] ices, CallBackObj2<RollBall, Integer> onAttach) {
            this.name = name;
            this.count = count;
            this.positions = positions;
            this.ices = ices;
            this.onAttach = onAttach;
        }
    }
}
