/*
 * Keeps persistent counters that decide when a golden egg is granted, and builds the item sets the
 * egg yields. Each of three sources has a counter in ad-settings storage. comLevelCount and
 * defeatCount count down toward zero, while watchAdCount counts up against a random total,
 * watchAdAll. rewardEgg rerolls a source's target from GameConfig ranges, and grantRewards seeds
 * any counter still at its default. grantEgg moves one counter, and checkGoldenEgg tests all
 * three, storing the winning source in eggComeType. rollSpells clears that source and draws items
 * from refilled pools. All state goes through one lazily created instance.
 */
package app.luckywheel;

import app.ads2.BallList;
import app.ads2.GameConfig;
import app.ads2.Logger2;
import app.ads2.Temp;
import app.callback.Callback;
import app.core.LevelManager;
import app.item.Item;
import app.menu.GameEvents;
import game.util.RandomUtil;
import i.Storage;
import o1.BoolPreference;
import o1.IntPreference;
import o1.LongPreference;
import settings.PrefKeys;

public class EggManager {

    /**
     * When run, the listener calls grantEgg(1); registerListener queues it into
     * GameEvents.pendingActions.
     */
    private final Callback eggListener = () -> tryEgg1();
    private static EggManager instance;
    private final Storage storage;
    private final IntPreference comLevelCount;
    private final IntPreference commonEggCount;
    private final IntPreference watchAdCount;
    private final IntPreference watchAdAll;
    private final IntPreference defeatCount;
    private final LongPreference lastGameTime;
    private final BoolPreference isComLevel;
    private final IntPreference eggComeType;
    private final BallList<Item> goldenList;
    private final BallList<Item> spellList;

    /**
     * Every preference shares the storage from PrefKeys.getAdSet(), so all the counters persist
     * together under their own keys.
     */
    private EggManager() {
        goldenList = new BallList<>();
        spellList = new BallList<>();
        storage = PrefKeys.getAdSet();
        comLevelCount = new IntPreference("ComLevelCount", storage);
        watchAdCount = new IntPreference("watchADSCount", storage);
        watchAdAll = new IntPreference("sdWatchAdAll", storage);
        defeatCount = new IntPreference("sdDefeatCount", storage);
        isComLevel = new BoolPreference("isComLevel", storage);
        eggComeType = new IntPreference("EggComeType", storage);
        commonEggCount = new IntPreference("CommonEggCount", storage);
        lastGameTime = new LongPreference("lastGameTime", storage);

    }

    /**
     * Not synchronized; lazy creation assumes that callers run on a single thread.
     */
    public static EggManager getInstance() {
        if (instance == null) {
            instance = new EggManager();
        }
        return instance;
    }

    /**
     * Removes the drawn item, so repeated draws from one list never repeat an item until
     * resetLists refills it. The list must not be empty.
     */
    private Item pickRandom(BallList<Item> source) {
        return source.removeIndex(RandomUtil.randomIndex(source.size));
    }

    private void resetLists() {
        goldenList.clear();
        goldenList.add(Item.GP1_Thunder);
        goldenList.add(Item.GP2_Bomb);
        spellList.clear();
        spellList.add(Item.SP1_LightningBall);
        spellList.add(Item.SP2_Frozen);
        spellList.add(Item.SP3_Recharge);
    }

    private void registerListener() {
        GameEvents.pendingActions.add(eggListener);
    }

    private void tryEgg1() {
        grantEgg(1);
    }

    /**
     * Does nothing unless LevelManager.isLevelIndexLocked(11) returns true. Type 1 decrements
     * comLevelCount when isComLevel is false. Type 2 increments watchAdCount only when isComLevel
     * is true. Type 3 decrements comLevelCount or defeatCount, depending on isComLevel. Any step
     * is skipped when eggComeType already equals that slot. slot stays 0 when no counter changed.
     */
    public void grantEgg(int type) {
        if (!LevelManager.isLevelIndexLocked(11)) {
            Logger2.log("战前砸蛋", "未通过指定关");
            return;
        }
        getInstance().grantRewards();
        int slot = 0;
        switch (type) {
            case 1:
                if (!isComLevel.getOrDefault(false) && eggComeType.get() != 1) {
                    slot = 1;
                    comLevelCount.add(-1).flush();
                }
                break;
            case 2:
                if (!isComLevel.getOrDefault(false) || eggComeType.get() == 2) break;
                slot = 2;
                watchAdCount.add(1).flush();

                break;
            case 3: {
                if (!isComLevel.getOrDefault(false)) {
                    if (eggComeType.get() == 1) break;
                    slot = 1;
                    comLevelCount.add(-1).flush();
                } else {
                    if (eggComeType.get() == 3) break;
                    slot = 3;
                    defeatCount.add(-1).flush();
                }
                break;
            }
        }

        // The array order maps slots 1, 2 and 3 to comLevelCount, watchAdCount and defeatCount for
        // the log. Slot 2 logs the count over watchAdAll, for example "3/7".
        IntPreference[] prefs = new IntPreference[]{comLevelCount, watchAdCount, defeatCount};
        if (slot == 0) {
            Logger2.log("战前砸蛋", "type:" + type, "不满足条件！");
        } else {
            int left = prefs[slot - 1].get();
            Logger2.log("战前砸蛋", "type:" + slot,
                    "num:" + (slot == 2 ? left + "/" + watchAdAll.get() : left));
        }
    }

    /**
     * Rerolls one source's target with RandomUtil.randomIntInRange between the two GameConfig
     * values. Type 2 also resets watchAdCount to 0, which restarts the ad tally. Other types
     * change nothing.
     */
    public void rewardEgg(int type) {
        switch (type) {
            case 1:
                comLevelCount.set(RandomUtil.randomIntInRange(GameConfig.readClearLevel(true), GameConfig.readClearLevel(false))).flush();
                break;
            case 2:
                watchAdAll.set(RandomUtil.randomIntInRange(GameConfig.readWatchAdLimit(true), GameConfig.readWatchAdLimit(false))).flush();
                watchAdCount.set(0).flush();
                break;
            case 3:
                defeatCount.set(RandomUtil.randomIntInRange(GameConfig.readFailLevel(true), GameConfig.readFailLevel(false))).flush();
                break;
        }
    }

    /**
     * Cycles through 1 to 10: an increment that reaches 11 wraps back to 1, so callers see 1, 2,
     * …, 10, 1.
     */
    public int advanceCounter() {
        commonEggCount.add(1).flush();
        if (commonEggCount.get() > 10) {
            commonEggCount.set(1).flush();
        }
        return commonEggCount.get();
    }

    /**
     * eggComeType is reset to 0 before grantEgg(2), so the slot-2 check can't block it here; it
     * still needs isComLevel. When mode is true, the result has three items: one golden, one
     * spell, and one from either list. Otherwise an even counter gives a golden item and a spell,
     * and an odd counter gives one item from a random list. For example, counter 4 gives two
     * items.
     */
    public BallList<Item> rollSpells(boolean mode) {
        BallList<Item> result = new BallList<>();
        resetEgg();
        grantEgg(2);
        resetLists();
        if (mode) {
            result.add(this.pickRandom(goldenList));
            result.add(this.pickRandom(spellList));
            boolean flag = RandomUtil.randomIndex(2) == 1;
            result.add(this.pickRandom(flag ? goldenList : spellList));
        } else {
            int counter = advanceCounter();
            if (counter % 2 == 0) {
                result.add(this.pickRandom(goldenList));
                result.add(this.pickRandom(spellList));
            } else {
                boolean flag = RandomUtil.randomIndex(2) == 1;
                result.add(this.pickRandom(flag ? goldenList : spellList));
            }
        }
        return result;
    }

    /**
     * Registration takes two stages: a callback queued into deferredActions later queues
     * eggListener into pendingActions.
     */
    public void registerUpdate() {
        GameEvents.deferredActions.add(() -> registerListener());
    }

    /**
     * Sentinel defaults mark unset values: 50 for comLevelCount and defeatCount, and -1 for
     * watchAdAll and eggComeType. A stored value equal to 50 is handled the same way as an unset
     * one.
     */
    public void grantRewards() {
        int progress = comLevelCount.getOrDefault(50);
        if (progress == 50) {
            getInstance().rewardEgg(1);
        } else {
            Logger2.log("战前砸蛋", "Type1 : ", progress);
        }
        progress = watchAdAll.getOrDefault(-1);
        if (progress == -1) {
            getInstance().rewardEgg(2);
        } else {
            Logger2.log("战前砸蛋", "Type2All : ", progress);
        }
        progress = defeatCount.getOrDefault(50);
        if (progress == 50) {
            getInstance().rewardEgg(3);
        } else {
            Logger2.log("战前砸蛋", "Type3 : ", progress);
        }
        int until = eggComeType.getOrDefault(-1);
        if (until == -1) {
            eggComeType.set(0).flush();
        } else {
            Logger2.log("战前砸蛋", "Egg from : ", until);
        }
    }

    /**
     * Runs three independent checks, and more than one can fire in one call. They run in the order
     * defeat, ad, level, so eggComeType ends as the last source that fired. The result is also
     * true when eggComeType was already positive before the call.
     */
    public boolean checkGoldenEgg() {
        getInstance().grantRewards();
        boolean awarded = false;
        if (eggComeType.get() > 0) {
            awarded = true;
            Logger2.log("战前砸蛋", "Golden egg from :" + eggComeType.get());
        }
        if (defeatCount.get() <= 0) {
            awarded = true;
            eggComeType.set(3).flush();
            getInstance().rewardEgg(3);
            Logger2.log("战前砸蛋", "Golden egg from :" + eggComeType.get());
        }

        int prob = watchAdAll.get();
        // Succeeds when randomIndex(watchAdAll) plus one is at most watchAdCount, so more watched
        // ads raise the odds.
        if (RandomUtil.randomIndex(prob) + 1 <= watchAdCount.get()) {
            awarded = true;
            eggComeType.set(2).flush();
            getInstance().rewardEgg(2);
            Logger2.log("战前砸蛋", "Golden egg from :" + eggComeType.get());
        }

        // Setting isComLevel enables grantEgg type 2 and routes type 3 to defeatCount.
        if (comLevelCount.get() <= 0) {
            awarded = true;
            eggComeType.set(1).flush();
            isComLevel.set(true);
            getInstance().rewardEgg(1);
            Logger2.log("战前砸蛋", "Golden egg from :" + eggComeType.get());
        }

        if (!awarded) {
            Logger2.log("战前砸蛋", "not Golden egg");
        }
        return awarded;
    }

    /**
     * The golden items are exactly the two that resetLists puts into goldenList.
     */
    public boolean isGoldenSpell(Item spell) {
        return spell == Item.GP1_Thunder || spell == Item.GP2_Bomb;
    }

    /**
     * At most once per day, as judged by Temp.isSameDay, rerolls comLevelCount and clears
     * isComLevel.
     */
    public void updateLastGame() {
        if (!Temp.isSameDay(lastGameTime.getOrDefault(0L))) {
            lastGameTime.set(Temp.now());
            comLevelCount.set(RandomUtil.randomIntInRange(GameConfig.readClearLevel(true), GameConfig.readClearLevel(false))).flush();
            isComLevel.set(false).flush();
        }
    }

    public void resetEgg() {
        eggComeType.set(0).flush();
    }
}
