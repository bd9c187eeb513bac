/*
 * Decides, through persistent counters, whether the pre-game egg is golden, and picks the props it
 * contains. Three counters can make an egg golden: a level countdown, an ad-watch count checked
 * against a random target, and a defeat countdown. countAdd changes them only after level 11 is
 * passed, and the sdIsComLevel flag chooses which ones move. isGoldenEgg tests every counter,
 * stores in sdEggComeType the last one that fired, and rerolls its target. watchEgg clears
 * sdEggComeType, and getRandomPops calls it before counting an ad. init hooks level events so that
 * finishing a level calls countAdd(1). isNextDay starts each calendar day over in level-count mode
 * with a new level target.
 */
package com.badlogic.gdx.services.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.ParameterM;
import com.badlogic.gdx.utils.UU;

public class StartService {

    public static final int funcGameStartADGift = 11;
    private static StartService instance;
    /**
     * Every counter below lives in these preferences, so values survive restarts once flushed.
     */
    private final Preferences preferences = SaveU.FAdSet();
    private final SDInt sdComLevel = new SDInt("ComLevelCount", preferences);
    private final SDInt sdWatchAdCount = new SDInt("watchADSCount", preferences);
    private final SDInt sdWatchAdAll = new SDInt("sdWatchAdAll", preferences);
    private final SDInt sdDefeatCount = new SDInt("sdDefeatCount", preferences);
    private final SDBool sdIsComLevel = new SDBool("isComLevel", preferences);
    private final SDInt sdEggComeType = new SDInt("EggComeType", preferences);
    private final CallBack finish = () -> countAdd(1);
    private final SDInt sdCommonEggCount = new SDInt("CommonEggCount", preferences);
    private final SDLong sdLastGameTime = new SDLong("lastGameTime", preferences);
    /**
     * Both pools are refilled by initPropArrays before each draw, and getRandomType removes what
     * it picks, so props within one egg are distinct.
     */
    private final Array<TypeItem> inGame = new Array<>();
    private final Array<TypeItem> beforeTheGame = new Array<>();

    private StartService() {
    }

    public static StartService getInstance() {
        if (null == instance) instance = new StartService();
        return instance;
    }

    private TypeItem getRandomType(Array<TypeItem> array) {
        return array.removeIndex(RandomUtil.randInt(array.size));
    }

    private void initPropArrays() {
        inGame.clear();
        inGame.add(TypeItem.GP1_Thunder);
        inGame.add(TypeItem.GP2_Bomb);
        beforeTheGame.clear();
        beforeTheGame.add(TypeItem.SP1_LightningBall);
        beforeTheGame.add(TypeItem.SP2_Frozen);
        beforeTheGame.add(TypeItem.SP3_Recharge);
    }

    /**
     * 通过第11关后，按类型累计金蛋条件计数
     *
     * @param eggType {1, 2, 3}
     */
    public void countAdd(int eggType) {
        int failLevel = 11;
        if (LevelM.isPassedLevel(failLevel)) {

            // Targets are seeded first, so an unset counter is never moved before it has a random
            // start value.
            getInstance().initSD();
            // 0 表示不满足条件
            int type = 0;
            switch (eggType) {
                case 1:
                    // Type 1 counts down levels only in level mode and only if the last golden egg
                    // was not of type 1. Type 2 counts ads only outside level mode. Type 3 counts
                    // down defeats outside level mode, but in level mode it counts as a type 1
                    // level.
                    if (!sdIsComLevel.get(false) && sdEggComeType.get() != 1) {
                        type = 1;
                        sdComLevel.add(-1).flush();
                    }
                    break;
                case 2:
                    if (sdIsComLevel.get(false) && sdEggComeType.get() != 2) {
                        type = 2;
                        sdWatchAdCount.add(1).flush();
                    }
                    break;
                case 3:
                    if (sdIsComLevel.get(false)){
                        if (sdEggComeType.get() != 3){
                            type = 3;
                            sdDefeatCount.add(-1).flush();
                        }
                    }else if (sdEggComeType.get() != 1){
                        type = 1;
                        sdComLevel.add(-1).flush();
                    }
                    break;
            }
            SDInt[] sd = new SDInt[]{sdComLevel, sdWatchAdCount, sdDefeatCount};
            if (type == 0) {

                LLU.v("\u6218\u524d\u7838\u86cb", "type:" + eggType, "\u4e0d\u6ee1\u8db3\u6761\u4ef6\uff01");
            } else {
                // type picks the matching counter: 1 is the level countdown, 2 the ad count, 3 the
                // defeat countdown.
                int show = sd[type - 1].get();
                if (type == 2) {
                    LLU.v("\u6218\u524d\u7838\u86cb", "type:" + type, "num:" + (show + "/" + sdWatchAdAll.get()));
                } else {
                    LLU.v("\u6218\u524d\u7838\u86cb", "type:" + type, "num:" + show);
                }
            }
        } else {

            LLU.v("\u6218\u524d\u7838\u86cb", "\u672a\u901a\u8fc7\u6307\u5b9a\u5173");
        }
    }

    /**
     * @param freshType 按类型 {1, 2, 3} 随机重置对应条件
     */
    public void freshSD(int freshType) {
        switch (freshType) {
            case 1:
                // New target drawn between the minimum and maximum given by ParameterM, then
                // flushed to storage.
                sdComLevel.set(RandomUtil.randInt(
                        ParameterM.eggComLevel(true),
                        ParameterM.eggComLevel(false))).flush();

                break;
            case 2:
                sdWatchAdAll.set(RandomUtil.randInt(
                        ParameterM.eggWatchAD(true),
                        ParameterM.eggWatchAD(false))).flush();
                // Ad progress restarts from zero against the new target.
                sdWatchAdCount.set(0).flush();
                break;
            case 3:
                sdDefeatCount.set(RandomUtil.randInt(
                        ParameterM.eggDefeat(true),
                        ParameterM.eggDefeat(false))).flush();
                break;
            default:
                break;
        }
    }

    public int getCommonEggCount() {
        // Cycles through 1 to 10: a stored 10 becomes 11, is reset to 1, and 1 is returned.
        sdCommonEggCount.add(1).flush();
        if (sdCommonEggCount.get() > 10) {
            sdCommonEggCount.set(1).flush();
        }
        return sdCommonEggCount.get();
    }

    public Array<TypeItem> getRandomPops(boolean isGoldenEgg) {
        Array<TypeItem> res = new Array<>();
        // Clearing the egg type first lets the type 2 check in countAdd see 0 rather than a
        // leftover 2.
        watchEgg();
        countAdd(2);
        initPropArrays();
        if (isGoldenEgg) {
            res.add(getRandomType(inGame));
            res.add(getRandomType(beforeTheGame));
            // The golden egg takes one prop from each pool plus a third from a random pool; the
            // pools hold 2 and 3 items, so a third pick is always possible.
            res.add(getRandomType((RandomUtil.randInt(2) == 1 ? inGame : beforeTheGame)));


        } else {
            int commonEggCount = getCommonEggCount();
            // Odd counts give one prop and even counts give two, so ordinary eggs alternate
            // between 1 and 2 props.
            if (commonEggCount % 2 == 0) {
                res.add(getRandomType(inGame));
                res.add(getRandomType(beforeTheGame));
            } else {
                res.add(getRandomType((RandomUtil.randInt(2) == 1 ? inGame : beforeTheGame)));
            }
        }
        return res;
    }

    public void init() {
        // Each time a level is entered, the finish callback is appended to FINISH_LEVEL, so
        // finishing a level runs countAdd(1).
        EventService.ENTER_LEVEL.add(() -> EventService.FINISH_LEVEL.add(finish));
    }

    public void initSD() {
        // The defaults 50 and -1 mark a counter that was never set, which triggers a fresh random
        // target; a counter actually stored at exactly 50 is rerolled too.
        if (sdComLevel.get(50) == 50) {
            getInstance().freshSD(1);
        } else {
            LLU.v("\u6218\u524d\u7838\u86cb", "Type1 : ", sdComLevel.get(50));
        }
        if (sdWatchAdAll.get(-1) == -1) {
            getInstance().freshSD(2);
        } else {
            LLU.v("\u6218\u524d\u7838\u86cb", "Type2All : ", sdWatchAdAll.get(-1));
        }
        if (sdDefeatCount.get(50) == 50) {
            getInstance().freshSD(3);
        } else {
            LLU.v("\u6218\u524d\u7838\u86cb", "Type3 : ", sdDefeatCount.get(50));
        }
        if (sdEggComeType.get(-1) == -1) {
            sdEggComeType.set(0).flush();

        } else {
            LLU.v("\u6218\u524d\u7838\u86cb", "Egg from : ", sdEggComeType.get(-1));
        }
    }

    public boolean isGoldenEgg() {
        getInstance().initSD();
        boolean result = false;
        // A non-zero type left from an earlier check still counts as golden until watchEgg resets
        // it to 0.
        if (sdEggComeType.get() > 0) {
            LLU.v("\u6218\u524d\u7838\u86cb", "Golden egg from :" + sdEggComeType.get());
            result = true;
        }

        // Several checks can fire in one call; each resets its own counter, and sdEggComeType ends
        // with the last one that fired, so type 1 overrides 2, and 2 overrides 3.
        if (sdDefeatCount.get() <= 0) {
            sdEggComeType.set(3).flush();
            getInstance().freshSD(3);
            LLU.v("\u6218\u524d\u7838\u86cb", "Golden egg from :" + sdEggComeType.get());
            result = true;
        }
        // Chance grows with progress; for example, with a target of 5 and 2 ads watched, it fires
        // when the random draw plus one is at most 2.
        if (RandomUtil.randInt(sdWatchAdAll.get()) + 1 <= sdWatchAdCount.get()) {
            sdEggComeType.set(2).flush();
            // 清0，重新生成新的条件终点
            getInstance().freshSD(2);
            LLU.v("\u6218\u524d\u7838\u86cb", "Golden egg from :" + sdEggComeType.get());
            result = true;
        }
        if (sdComLevel.get() <= 0) {
            sdEggComeType.set(1).flush();
            // Switches out of level-count mode, so countAdd then counts ads and defeats instead of
            // levels.
            sdIsComLevel.set(true);
            getInstance().freshSD(1);
            LLU.v("\u6218\u524d\u7838\u86cb", "Golden egg from :" + sdEggComeType.get());
            result = true;
        }
        if (!result)
            LLU.v("\u6218\u524d\u7838\u86cb", "not Golden egg");
        return result;
    }

    public boolean isInGameType(TypeItem type) {
        // True only for the two types in the inGame pool.
        return type == TypeItem.GP1_Thunder || type == TypeItem.GP2_Bomb;
    }

    public void isNextDay() {
        // At most once per calendar day: it stores the current time, rerolls the level target and
        // turns level-count mode back on.
        if (!UU.isToday(sdLastGameTime.get(0L))) {
            sdLastGameTime.set(UU.timeNow());
            sdComLevel.set(RandomUtil.randInt(
                    ParameterM.eggComLevel(true),
                    ParameterM.eggComLevel(false))).flush();
            sdIsComLevel.set(false).flush();
        }
    }

    public void watchEgg() {
        sdEggComeType.set(0).flush();
    }


}
