/*
 * Loads balloon rewards from a tab-separated asset into three rarity pools and builds the item bag
 * a balloon gives. On first run, generateBalloons always returns three items. After that it picks
 * an item count by weight (1:20, 2:50, 3:30) and passes it to buildPlan. buildPlan draws each item
 * from a different rarity pool, choosing within the pool by weight. init must run before any draw,
 * because a weighted pick on an empty pool returns null.
 */
package balloon;

import app.ads2.BallList;
import app.balloon.BalloonBase;
import app.balloon.BalloonField;
import app.balloon.BalloonItem;
import app.balloon.Weighted;
import app.core.ResourceManager;
import app.log.DebugLog;
import game.model.ItemBag;
import game.model.ItemStack;
import game.util.RandomUtil;
import java.util.Objects;
import o1.BoolPreference;
import z1.a_2;
import app.ads2.ConfigParser;

public class BalloonConfig {

    private static final BallList<BalloonItem> commonPool = new BallList<>();
    private static final BallList<BalloonItem> rarePool = new BallList<>();
    private static final BallList<BalloonItem> epicPool = new BallList<>();
    /**
     * Each entry's id doubles as the number of items. The weights sum to 100, so two items are
     * chosen half the time.
     */
    private static final BallList<BalloonBase> weights = new BallList<>(new BalloonBase[]{
            createEntry(1, 20),
            createEntry(2, 50),
            createEntry(3, 30)
    });
    private static final BoolPreference firstRun =
            new BoolPreference(BalloonField.IsFirst.getKey(), AdBalloonGate.cache);

    private static BalloonBase createEntry(final int id, final int value) {
        return new BalloonBase(id) {
            @Override
            public int getWeight() {
                return value;
            }
        };
    }


    /**
     * Throws NullPointerException when pickByWeight finds nothing, for example on an empty pool.
     */
    private static ItemStack pickBalloonType(BallList<BalloonItem> pool) {
        BalloonItem item = (BalloonItem) pickByWeight(sumWeights(pool), pool);
        Objects.requireNonNull(item);
        return item.getConfig();
    }

    /**
     * Each rarity is removed once drawn, so every item comes from a distinct pool; iterations must
     * be at most 3.
     */
    private static ItemBag buildPlan(int iterations) {
        ItemBag bag = new ItemBag();
        BallList<Integer> rarities = new BallList<>(new Integer[]{1, 2, 3});

        for (int i = 0; i < iterations; i++) {
            int r = rarities.removeIndex(RandomUtil.randomIndex(rarities.size));
            switch (r) {
                case 1:
                    bag.add(pickBalloonType(commonPool));
                    break;
                case 2:
                    bag.add(pickBalloonType(rarePool));
                    break;
                case 3:
                    bag.add(pickBalloonType(epicPool));
                    break;
            }
        }
        return bag;
    }

    private static <E extends Weighted> int sumWeights(BallList<E> items) {
        int total = 0;
        for (E e : items) {
            total += e.getWeight();
        }
        return total;
    }

    /**
     * Walks the running total until it reaches the target. Example: with weights 20, 50 and 30 and
     * a target of 60, the totals are 20, then 70, so the second entry is chosen. Returns null only
     * when the target exceeds the sum.
     */
    private static <E extends Weighted> Weighted pickByWeight(int maxW, BallList<E> items) {
        int target = RandomUtil.randomIntInRange(1, maxW);
        int accum = 0;
        for (E e : items) {
            accum += e.getWeight();
            if (accum >= target) return e;
        }
        return null;
    }

    /**
     * firstRun defaults to true and is saved as false before the first plan is built.
     */
    public static ItemBag generateBalloons() {
        if (firstRun.getOrDefault(true)) {
            firstRun.set(false).flush();
            return buildPlan(3);
        }
        BallList<BalloonBase> list = weights;
        int maxW = sumWeights(list);
        BalloonBase chosen = (BalloonBase) pickByWeight(maxW, list);
        Objects.requireNonNull(chosen);
        return buildPlan(chosen.id);
    }

    public static void init() {
        loadConfig();
    }

    private static void loadConfig() {
        a_2 cfg = ResourceManager.getAsset("conf/balloon.txt");
        // A missing file is only logged. The reading below sits in a try block that prints any
        // exception.
        if (!cfg.f()) {
            DebugLog.print("#balloon_txt# _loadConfig faild! > file[" + cfg.p() + "] not found!");
        }
        try {
            String raw = cfg.u();
            String[] lines = raw.split("\n");
            // the first line is the column header
            for (int k = 1; k < lines.length; ++k) {
                // The columns are id, rarity, weight and two fields passed to
                // ConfigParser.parseReward. Rarities other than 1 to 3 are ignored. A malformed
                // row throws and ends the loop, keeping the rows already added.
                String[] tokens = lines[k].trim().split("\t");

                int id = Integer.parseInt(tokens[0]);
                int r = Integer.parseInt(tokens[1]);
                int w = Integer.parseInt(tokens[2]);
                ItemStack st = ConfigParser.parseReward(tokens[3], tokens[4]);
                switch (r) {
                    case 1:
                        commonPool.add(new BalloonItem(id, w, st));
                        break;
                    case 2:
                        rarePool.add(new BalloonItem(id, w, st));
                        break;
                    case 3:
                        epicPool.add(new BalloonItem(id, w, st));
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
