/*
 * Produces the next ball for a track from a per-level schedule. Each call to generate advances a
 * counter, and special ball types whose scheduled counter values match it are built first, in the
 * priority order of ballTypes. Otherwise a plain ball gets a color from pickColor and may receive
 * one ice, cage, closed or cover rule. Color choice looks at the run of equal states at the front
 * of the pool and uses the static ballWeights, rebuilt from the level by initWeights, to decide
 * whether to repeat that color. Per-type progress lives in the cursors and sequenceCursors maps,
 * keyed by name.
 */
package app.ball3;

import app.ads2.BallList;
import app.ball.RollBall;
import app.callback.Consumer;
import app.callback.PairHandler;
import app.tile.TileVariantL;
import app.tile.TileVariantM;
import torravan.BallSetManager;
import config.Config;
import game.ballpush.SpawnManager;
import game.level.Level;
import game.util.RandomUtil;
import math.TrigUtil;

import java.util.HashMap;

/**
 * 小球生成器。
 * 按各特殊球的生成计划依次生成，否则按权重随机颜色。
 */
public class BallGenerator {
    private final Level config;
    private final SpawnManager palette;
    /**
     * Length of one counter cycle; once the counter passes it, the counter resets and the ball set
     * manager reloads.
     */
    private final int maxCount;

    /**
     * Percent chances, indexed by run length minus one, of repeating the front color; static, so
     * shared by every generator and refilled by initWeights.
     */
    public static int[] ballWeights = new int[5];
    /**
     * Scratch list reused by randomColorExcept and cleared on each use; static, so every generator
     * shares it.
     */
    static final BallList<Integer> candidates = new BallList<>(6);

    /**
     * Number of generate calls in the current cycle; every scheduled position is compared against
     * it.
     */
    private int counter = 0;
    /**
     * Next schedule entry for each ball type and special rule, keyed by name; the names differ, so
     * the two groups never collide.
     */
    private final HashMap<String, Integer> cursors = new HashMap<>();
    /**
     * Next entry of each special type's ice sequence, keyed by type name.
     */
    private final HashMap<String, Integer> sequenceCursors = new HashMap<>();

    public BallGenerator(Level config, SpawnManager palette) {
        this.config = config;
        this.palette = palette;
        this.maxCount = config.getNum();
        // Order is priority: when two types are scheduled at the same counter value, only the
        // first spawns and the other keeps its cursor, matching again only when the counter
        // returns to that value after a reset. The fifth argument becomes the ball color directly,
        // except -1, which makes spawnBall pick a color from the pool.
        this.ballTypes = new BallType[]{
            new BallType("owlBall", config.getStoneNum(), config.getStonePos(), config.getStoneIces(), 20, null),
            new BallType("birdBall", config.getBirdNum(), config.getBirdPos(), config.getBirdIces(), 30, null),
            new BallType("lavaBall", config.getLavaNum(), config.getLavaPos(), config.getLavaIces(), 25, null),
            new BallType("disColorBall", config.getDiscolorNum(), config.getDiscolorPos(), config.getDiscolorIces(), -1,
                ball -> applyDisColor(config, ball)),
            new BallType("lightingBall", config.getLightningNum(), config.getLightningPos(), null, 60, null),
            new BallType("snowBall", config.getSnowNum(), config.getSnowPos(), null, 34, null),
            new BallType("flowerBall", config.getFlowerNum(), config.getFlowerPos(), null, 36,
                ball -> applyFlowerColor(palette, ball)),
            new BallType("bubbleBall", config.getBottleNum(), config.getBottlePos(), null, 35, null),
            new BallType("shellBall", config.getJellyNum(), config.getJellyPos(), null, 31, null),
            new BallType("oreBall", config.getOreNum(), config.getOrePos(), null, 41, null),
            new BallType("woodBall", config.getWoodNum(), config.getWoodPos(), null, 62, null),
            new BallType("tricolorBall", config.getTriColorNum(), config.getTriColorPos(), null, 63, null),
            new BallType("chomperBall", config.getChomperNum(), config.getChomperPos(), null, 64, null),
            new BallType("birdEggBall", config.getBirdEggNum(), config.getBirdEggPos(), null, 47, null),
            new BallType("gemBall", config.getGemNum(), config.getGemPos(), null, 42,
                ball -> applyGemColor(palette, ball))
        };
        // Tried in this order on plain balls, and at most one applies per ball; only ice uses the
        // value it is given, the others ignore it.
        this.specialRules = new SpecialRule[]{
            new SpecialRule("ice", config.getIceNum(), config.getIcePos(), config.getIces(), RollBall::setIce),
            new SpecialRule("cage", config.getCageNum(), config.getCagePos(), null, (ball, v) -> applyIceFreeze(ball, v)),
            new SpecialRule("closed", config.getThornNum(), config.getThornPos(), null, (ball, v) -> applyClosedBlock(ball, v)),
            new SpecialRule("cover", config.getCoverNum(), config.getCoverPos(), null, (ball, v) -> applyCoverLayer(ball, v))
        };
    }

    BallType[] ballTypes;
    /**
     * Schedule for one special ball: the first capacity entries of weights are counter values at
     * which it spawns, quotas optionally holds ice values handed out in turn, and onSpawn adjusts
     * the new ball.
     */
    private static class BallType {
        final String name;
        final int capacity;
        final int[] weights;
        final int[] quotas;
        final int interval;
        final Consumer<RollBall> onSpawn;

        public BallType(String name, int cap, int[] weights, int[] quotas, int interval, Consumer<RollBall> onSpawn) {
            this.name = name;
            this.capacity = cap;
            this.weights = weights;
            this.quotas = quotas;
            this.interval = interval;
            this.onSpawn = onSpawn;
        }
    }

    SpecialRule[] specialRules;
    /**
     * Schedule for an effect on a plain ball: the first limit entries of weights are counter
     * values, and quotas holds the value passed to effect, which defaults to 1.
     */
    private static class SpecialRule {
        final String name;
        final int limit;
        final int[] weights;
        final int[] quotas;
        final PairHandler<RollBall, Integer> effect;

        public SpecialRule(String name, int limit, int[] weights, int[] quotas, PairHandler<RollBall, Integer> effect) {
            this.name = name;
            this.limit = limit;
            this.weights = weights;
            this.quotas = quotas;
            this.effect = effect;
        }
    }

    /**
     * Sums, for each of the five run lengths, the level's ball percentage and its extra count,
     * treating a missing or short array as 0. For example ballPRs {50, 40} with extraCounts {5}
     * gives {55, 40, 0, 0, 0}. Records the level so pickColor skips the rebuild for the same
     * level.
     */
    public static void initWeights(Level source) {
        for (int i = 0; i < ballWeights.length; i++) {
            int w = 0;
            if (source.getBallPRs() != null && i < source.getBallPRs().length) {
                w = source.getBallPRs()[i];
            }
            if (source.extraCounts != null && i < source.extraCounts.length) {
                w += source.extraCounts[i];
            }
            ballWeights[i] = w;
        }
        lastConfig = source;
    }

    private static Level lastConfig;

    public RollBall generate(BallList<RollBall> pool, BallSetManager manager) {
        this.counter++;
        // When the counter passes maxCount it restarts at 0, so this call is checked against
        // position 0 and the whole schedule repeats in the next cycle.
        if (this.counter > this.maxCount) {
            this.counter = 0;
            manager.reload();
        }
        RollBall result = null;
        for (BallType type : this.ballTypes) {
            result = spawnBall(type.name, type.capacity, pool, type.weights, type.interval, type.onSpawn);
            if (result != null) {
                // Only a scheduled special ball gets its ice sequence; the loop stops at the first
                // type that spawns.
                applySequenceColor(result, type.name, type.quotas);
                break;
            }
        }
        if (result != null) {
            return result;
        }
        int color = pickColor(pool);
        RollBall ball = new RollBall(color);
        // The plain ball takes the first rule whose schedule matches the counter.
        for (SpecialRule rule : this.specialRules) {
            if (tryApplyRule(ball, rule.name, rule.limit, rule.weights, rule.quotas, rule.effect)) {
                break;
            }
        }
        return ball;
    }

    public int pickColor(BallList<RollBall> pool) {
        if (pool.size == 0) {
            return randomColor();
        }
        // Rebuilds the shared weights when another level last filled them, or on every call in
        // debug mode.
        if (lastConfig != this.config || Config.debug) {
            initWeights(this.config);
        }
        // A level with same-count percentages uses the run-based rule instead of the per-length
        // weights below.
        if (this.config.getBallSameCountPRs() != null && this.config.getBallSameCountPRs().length > 0) {
            return chooseByRun(pool);
        }
        // States above 5 at the front get a random color with no repeat logic.
        if (pool.first().getState() > 5) {
            return randomColor();
        }
        // Six or more equal leading states always yield a different color, so runs stop growing
        // there.
        if (pool.size >= 6
            && pool.get(0).getState() == pool.get(1).getState()
            && pool.get(1).getState() == pool.get(2).getState()
            && pool.get(2).getState() == pool.get(3).getState()
            && pool.get(3).getState() == pool.get(4).getState()
            && pool.get(4).getState() == pool.get(5).getState()) {
            return randomColorExcept(pool.get(0).getState());
        }
        // Checks go from the longest run down, so the longest matching run picks the weight; for
        // states 2, 2, 2, 1 only the length-three test matches, and color 2 repeats with chance
        // ballWeights[2].
        if (pool.size >= 5
            && pool.get(0).getState() == pool.get(1).getState()
            && pool.get(1).getState() == pool.get(2).getState()
            && pool.get(2).getState() == pool.get(3).getState()
            && pool.get(3).getState() == pool.get(4).getState()) {
            return chooseColor(pool.get(0).getState(), ballWeights[4]);
        }
        if (pool.size >= 4
            && pool.get(0).getState() == pool.get(1).getState()
            && pool.get(1).getState() == pool.get(2).getState()
            && pool.get(2).getState() == pool.get(3).getState()) {
            return chooseColor(pool.get(0).getState(), ballWeights[3]);
        }
        if (pool.size >= 3
            && pool.get(0).getState() == pool.get(1).getState()
            && pool.get(1).getState() == pool.get(2).getState()) {
            return chooseColor(pool.get(0).getState(), ballWeights[2]);
        }
        if (pool.size >= 2 && pool.get(0).getState() == pool.get(1).getState()) {
            return chooseColor(pool.get(0).getState(), ballWeights[1]);
        }
        return chooseColor(pool.get(0).getState(), ballWeights[0]);
    }

    public int getCounter() {
        return this.counter;
    }

    /**
     * Draws a color count from minColors upward: count i passes on to i + 1 while its roll falls
     * below ballWeights[i - 1], and the first count whose roll reaches that weight is returned.
     * minColors must be at least 1 for the index to be valid; if no roll reaches its weight,
     * minColors is returned. With same-count percentages set, countLimit decides instead.
     */
    public int pickMinColor(int minColors) {
        if (this.config.getBallSameCountPRs() != null && this.config.getBallSameCountPRs().length > 0) {
            return countLimit();
        }
        for (int i = minColors; i < 6; i++) {
            if (RandomUtil.randomIndex(100) >= ballWeights[i - 1]) {
                return i;
            }
        }
        return minColors;
    }

    private int randomColor() {
        int i = RandomUtil.randomIndex(this.palette.getSlots().length);
        return this.palette.getSlots()[i];
    }

    /**
     * Keeps current when a TrigUtil.randomInt(1, 100) roll is at or below weight, otherwise
     * returns another palette color.
     */
    private int chooseColor(int current, int weight) {
        if (TrigUtil.randomInt(1, 100) <= weight) {
            return current;
        }
        return randomColorExcept(current);
    }

    /**
     * Counts how many leading balls share the front state and keeps that color while the run is
     * shorter than a freshly drawn limit. For states 3, 3, 1 the run is 2, so a limit of 3 repeats
     * color 3 and a limit of 2 forces a different one.
     */
    private int chooseByRun(BallList<RollBall> pool) {
        if (pool.first().getState() > 5) {
            return randomColor();
        }
        int current = pool.get(0).getState();
        int run = 1;
        for (int i = 1; i < pool.size && pool.get(i).getState() == current; i++) {
            run++;
        }
        return run < countLimit() ? current : randomColorExcept(current);
    }

    /**
     * Draws a run limit from the same-count percentages. If they sum to 100 or more, a weighted
     * index plus 2 is returned. Otherwise the remainder up to 100 is the chance of returning 1,
     * which makes chooseByRun always change color. With {30, 20} the total is 50: r below 50 gives
     * 1, 50 to 79 gives 2, and 80 or more gives 3.
     */
    private int countLimit() {
        int[] weights = this.config.getBallSameCountPRs();
        int total = 0;
        for (int w : weights) {
            total += w;
        }
        int offset = 2;
        if (total >= 100) {
            return RandomUtil.randomWeightedIndex(weights) + offset;
        }
        int r = RandomUtil.randomIndex(100);
        if (r < 100 - total) {
            return 1;
        }
        r -= 100 - total;
        for (int i = 0; i < weights.length; i++) {
            r -= weights[i];
            if (r < 0) {
                return i + offset;
            }
        }
        // Falling through returns the same value as the last bucket, weights.length + 1.
        return weights.length + 1;
    }

    private static void applyDisColor(Level ctx, RollBall ball) {
        ball.setColorChangeTime(ctx.getDiscolorTime());
    }

    private static void applyFlowerColor(SpawnManager palette, RollBall ball) {
        ball.resetState(TileVariantL.randomOffsetValue(palette));
    }

    private static void applyGemColor(SpawnManager palette, RollBall ball) {
        ball.resetState(TileVariantM.randomShiftValue(palette));
    }

    private static void applyIceFreeze(RollBall ball, Integer ignored) {
        ball.setCage(1);
    }

    private static void applyClosedBlock(RollBall ball, Integer ignored) {
        ball.showClosedBall();
    }

    private static void applyCoverLayer(RollBall ball, Integer ignored) {
        ball.setCover(1);
    }

    /**
     * Gathers palette colors other than exclude and picks one at random; a color listed twice in
     * the palette is twice as likely.
     */
    private int randomColorExcept(int exclude) {
        candidates.clear();
        for (int i = 0; i < this.palette.getSlots().length; i++) {
            int color = this.palette.getSlots()[i];
            if (color != exclude) {
                candidates.add(color);
            }
        }
        int idx = RandomUtil.randomIndex(candidates.size);
        return candidates.get(idx);
    }

    /**
     * Sets the ball's ice to the next value of the type's sequence and advances the cursor
     * cyclically, so {2, 1} gives 2, 1, 2 on successive spawns of that type. Nothing happens when
     * the type has no sequence.
     */
    private void applySequenceColor(RollBall ball, String key, int[] palette) {
        if (ball != null && palette != null) {
            Integer raw = this.sequenceCursors.get(key);
            int cursor = (raw == null) ? 0 : raw;
            if (cursor >= palette.length) {
                return;
            }
            ball.setIce(palette[cursor]);
            this.sequenceCursors.put(key, (cursor + 1) % palette.length);
        }
    }

    /**
     * Applies effect when the rule's next scheduled counter value equals the current counter, then
     * advances the cursor modulo limit. A limit of 0 returns at the first check, so the modulo
     * never sees zero.
     */
    private boolean tryApplyRule(RollBall ball, String key, int limit, int[] weights, int[] quotas, PairHandler<RollBall, Integer> effect) {
        Integer raw = this.cursors.get(key);
        int cursor = (raw == null) ? 0 : raw;
        if (cursor >= limit) {
            return false;
        }
        if (weights[cursor] != this.counter) {
            return false;
        }
        // Missing quotas give the value 1 for every schedule entry.
        effect.handle(ball, weightsOrDefault(quotas, weights.length)[cursor]);
        this.cursors.put(key, (cursor + 1) % limit);
        return true;
    }

    /**
     * Returns arr, or a new array of expectedLen ones when arr is null or empty.
     */
    private int[] weightsOrDefault(int[] arr, int expectedLen) {
        if (arr == null || arr.length == 0) {
            int[] filled = new int[expectedLen];
            java.util.Arrays.fill(filled, 1);
            return filled;
        }
        return arr;
    }

    /**
     * Same schedule test as tryApplyRule, but it creates the ball itself; the cursor advances
     * before the color is chosen.
     */
    private RollBall spawnBall(String key, int limit, BallList<RollBall> pool, int[] weights, int interval, Consumer<RollBall> modifier) {
        Integer raw = this.cursors.get(key);
        int cursor = (raw == null) ? 0 : raw;
        if (cursor >= limit) {
            return null;
        }
        if (weights[cursor] != this.counter) {
            return null;
        }
        this.cursors.put(key, (cursor + 1) % limit);
        // A negative fixed color means the ball takes a normal pool-based color.
        int color = interval >= 0 ? interval : pickColor(pool);
        RollBall ball = new RollBall(color);
        if (modifier != null) {
            modifier.accept(ball);
        }
        return ball;
    }
}
