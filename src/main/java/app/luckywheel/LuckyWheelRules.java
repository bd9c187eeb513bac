/*
 * Turns the wheel's pointer angle into a slice value and a display angle through four angle bands,
 * and decides after each finished level whether a super reward is due. playRound keeps its
 * counters, limits and phase flag in storage and resets some of them when server time moves to a
 * new day. It draws missing limits at random from GameConfig ranges and flushes the store before
 * returning. The single instance is created lazily without locking.
 */
package app.luckywheel;

import app.ads2.GameConfig;
import app.ads2.Logger2;
import app.ads2.Temp;
import game.util.RandomUtil;
import preference.BooleanPreference;
import preference.IntPreference;
import preference.LongPreference;
import servertime.ServerTime;
import settings.PrefKeys;
import storage.Storage;

public class LuckyWheelRules {
    private static LuckyWheelRules instance = null;
    
    private LuckyWheelRules() {}

    public static LuckyWheelRules getInstance() {
        if (instance == null) instance = new LuckyWheelRules();
        return instance;
    }
    /**
     * Band 2 gives 3, band 4 gives 10 with bonusWin and 5 without, and bands 1 and 3 give 4; for
     * example -20 falls in band 2 and yields 3.
     */
    public int sliceFor(float pointerAngle, boolean bonusWin) {
        int band = angleBand(pointerAngle);
        switch (band) {
            case 2:
                return 3;
            case 4:
                return bonusWin ? 10 : 5;
            default:
                return 4;
        }
    }

    /**
     * Each band maps to a fixed angle, for example 45 falls in band 4 and yields 60.
     */
    public float angleFor(float pointerAngle) {
        int band = angleBand(pointerAngle);
        switch (band) {
            case 1: return -67.5f;
            case 2: return -30f;
            case 3: return 7.5f;
            case 4: return 60f;
            default: return 4;
        }
    }

    /**
     * Bands are half-open: [-91,-45) is 1, [-45,-15) is 2, [-15,30) is 3 and [30,91] is 4; any
     * angle outside -91..91 also counts as band 1.
     */
    private int angleBand(float pointerAngle) {
        if (-91 <= pointerAngle && pointerAngle <-45) {
            return 1;
        }else if (-45 <= pointerAngle && pointerAngle <-15) {
            return 2;
        }else if (-15 <= pointerAngle && pointerAngle <30) {
            return 3;
        }else if (30 <= pointerAngle && pointerAngle <=91) {
            return 4;
        }else {
            return 1;
        }
    }

    // Counts a finished level and decides whether it grants the super reward; counters reset on a new day.
    public boolean playRound() {
        
        Storage store = PrefKeys.getStorage();
        IntPreference passcount = new IntPreference("passcount",store);
        IntPreference defeatcount = new IntPreference("defeatcount",store);
        IntPreference floorscount = new IntPreference("floorscount",store);
        IntPreference floorslimit = new IntPreference("floorslimit",store);
        IntPreference defeatlimit = new IntPreference("defeatlimit",store);
        IntPreference passlimit = new IntPreference("passlimit",store);
        IntPreference maxlimit = new IntPreference("maxlimit",store);
        BooleanPreference isfloors = new BooleanPreference("isfloors",store);
        LongPreference winDldate = new  LongPreference("WinDldate",store);
        long dlDate = winDldate.get();
        long now = ServerTime.currentTime();
        boolean dSameDay = Temp.isSameDay(dlDate, now);
        // Only these five values reset on a new day; defeatcount and the three limits carry over.
        if(!dSameDay){
            passcount.set(0);
            floorscount.set(0);
            isfloors.set(false);
            winDldate.set(now);
            maxlimit.set(0);
        }
        int maxlimitValue = maxlimit.get();
        // The check runs before this round's increments, so once the daily super-reward count
        // exceeds 5 no round grants one until the next day.
        if(maxlimitValue>5){
            Logger2.log("胜利转盘","当天超级奖励已达到上限！");
            Logger2.log("胜利转盘","保底次数："+floorscount.get());
            Logger2.log("胜利转盘","失败次数："+defeatcount.get());
            Logger2.log("胜利转盘","通关次数："+passcount.get());
            return false;
        }
        boolean bigWin = false;
        // -1 marks a limit not yet drawn; adjustLimit replaces it and the result is stored back,
        // so it stays fixed until a branch below resets it to -1.
        int floorsLimitValue = floorslimit.getOrDefault(-1);
        int defeatLimitValue = defeatlimit.getOrDefault(-1);
        int passLimitValue = passlimit.getOrDefault(-1);
        floorsLimitValue = floors_limit_value(floorsLimitValue);
        defeatLimitValue = defeat_limit_value(defeatLimitValue);
        passLimitValue = pass_limit_value(passLimitValue);
        floorslimit.set(floorsLimitValue);
        defeatlimit.set(defeatLimitValue);
        passlimit.set(passLimitValue);
        int floorsValue = floorscount.get();
        floorsValue++;
        int defeatValue = defeatcount.get();
        // defeatcount is read and compared with its limit here; this method only ever resets it,
        // and the value read before any reset is what gets logged below.
        boolean  defeatIf = defeatValue>=defeatLimitValue;
        int passValue = passcount.get();
        passValue++;
        Boolean isfloorsValue = isfloors.get();
        passcount.set(passValue);
        // Before the first super reward of the day, a reward comes either from the defeat count
        // reaching its limit or from the floors count reaching its limit; either one switches
        // isfloors on, which only a new day turns off again.
        if(!isfloorsValue){
            if(defeatIf){
                floorscount.set(0);
                isfloors.set(true);
                defeatcount.set(0);
                defeatlimit.set(-1);
               bigWin = true;

                maxlimit.set(maxlimit.get()+1);
            }else{
                if(floorsValue>=floorsLimitValue){
                    floorscount.set(0);
                    floorslimit.set(-1);
                    isfloors.set(true);

                    maxlimit.set(maxlimit.get()+1);
                    bigWin = true;
                }else{
                    floorscount.set(floorsValue);
                }
            }

        }else{

            // Float division keeps the ratio exact: with a limit of 3 the third pass gives 1.0 and
            // no reward, while the fourth gives 1.33 and triggers it.
            float passF = (float)passValue/(float)passLimitValue;
            if(passF>1){
                passcount.set(0);
                passlimit.set(-1);
                maxlimit.set(maxlimit.get()+1);
                bigWin = true;
            }

            // Independent of the pass check, so one round can grant both and raise the daily count
            // by 2.
            if(defeatIf){
                defeatcount.set(0);
                defeatlimit.set(-1);
                maxlimit.set(maxlimit.get()+1);
                bigWin = true;
            }

        }
        Logger2.log("胜利转盘","保底次数："+floorscount.get());
        Logger2.log("胜利转盘","失败次数："+defeatValue);
        Logger2.log("胜利转盘","通关次数："+passcount.get());
        store.flush();
        return bigWin;
    }

    // -1 means no limit is stored yet, so a new one is drawn from the range.
    private int adjustLimit(int limit, int min, int max) {
        // For example a stored -1 with a range of 3 to 6 is replaced by a random value in that
        // range, while a stored 4 is returned unchanged.
        int newlimit = limit == -1 ? RandomUtil.randomIntInRange(min, max) : limit;
        if(limit!=newlimit){
            Logger2.log("change!!!", newlimit + "");
        }else{
            Logger2.log("limit_value:", newlimit + "");
        }
        return newlimit;
    }

    /**
     * The three helpers differ only in which GameConfig min and max they read for adjustLimit.
     */
    private int floors_limit_value(int value) {
        int min = GameConfig.readBaseRewardMin();
        int max = GameConfig.readBaseRewardMax();
        return adjustLimit(value, min, max);
    }

    private int defeat_limit_value(int value) {
        int min = GameConfig.readSuperFailMin();
        int max = GameConfig.readSuperFailMax();
        return adjustLimit(value, min, max);
    }

    private int pass_limit_value(int value) {
        int min = GameConfig.readPassMin();
        int max = GameConfig.readPassMax();
        return adjustLimit(value, min, max);
    }
}
