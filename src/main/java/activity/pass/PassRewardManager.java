package activity.pass;

import app.ads2.ConfigParser;
import app.callback.Callback;
import app.callback.Consumer;
import app.home.MainScene;
import app.menu.GameEvents;
import app.pass.PassPageProvider;
import game.level.Level;
import game.model.ItemStack;
import java.util.List;
import prefs.BoolPreference;
import prefs.FlagPreference;
import prefs.IntPreference;
import config.PassConfig;
import config.PassKey;

// Manager class for handling reward logic related to the active pass system
// Includes EXP tracking, reward calculation, claim status, and integration with event system
public class PassRewardManager {
    private static PassRewardManager instance;

    // EXP (golden points), level, and reward claim states are managed using grouped preferences
    private static final IntPreference goldenItem;
    private static final IntPreference levelItem;
    private static final BoolPreference claimMap;
    private static final FlagPreference payItem;

    private PassConfig passConfig; // holds all loaded reward configurations

    // In-memory counters (not persisted)
    public int rewardCount = 0;  // how many level-ups happened in current session
    public boolean bought = false; // set after the pass is bought

    // 静态初始化块，初始化各种首选项实例
    static {
        // These run when the class loads, before the constructor, and share PassHelper's store.
        goldenItem = new IntPreference(PassKey.GOLDEN.getKey(), PassHelper.store);
        levelItem = new IntPreference(PassKey.LEVEL.getKey(), PassHelper.store);
        claimMap = new BoolPreference(PassKey.CLAIM_MAP.getKey(), PassHelper.store);
        payItem = new FlagPreference(PassKey.IS_PAY.getKey(), PassHelper.store);
    }

    private PassRewardManager() {
        loadConfig();       // Load reward tiers
        registerListener(); // Register to game event system
    }

    public static void claimAll() {
        // This clears the whole claim map, so every reward reads as unclaimed afterwards.
        claimMap.clear(PassKey.CLAIM_MAP.getMapKey());
    }

    // Called when one or more points are gained
    // When EXP exceeds required threshold, triggers level-up logic
    private void addExp(int exp) {
        //如果当前等级达到最大等级，直接返回
        if (getLevel() == passConfig.getMaxLevel()) {
            // At max level any further exp is discarded.
            return;
        }

        // Below max level the display level is one above the stored level, so this is the exp
        // needed to reach the next level. At level 3 with 90 exp, a need of 100 and a gain of 2,
        // the total is 92 and only exp is stored. At 99 exp the total is 101, so 1 exp carries
        // over and the level becomes 4.
        int curLevelNeed = passConfig.getLevelInfo(getDisplayLevel()).getExp(); // 下一等级需要的所有需要经验
        int curLevelExp = goldenItem.get() + exp; // 累积经验金币

        // Sufficient EXP: subtract required amount and level up
        if (curLevelExp >= curLevelNeed) {
            // Only one level is gained per call, even when the carried exp already exceeds the
            // next level's need.
            goldenItem.set(curLevelExp - curLevelNeed);
            levelItem.add(1).flush();
            rewardCount++;

            // Register end-of-level callback if not already added
            Consumer<Callback> callback = this.callback;
            List<Consumer<Callback>> endListeners = GameEvents.endListeners;
            // The contains check keeps a single registration, so onCallback runs once per level
            // end however many level-ups happened.
            if (!endListeners.contains(callback)) {
                endListeners.add(callback);
            }
        } else {
            //在当前等级基础上累积经验，仅更新经验
            goldenItem.set(curLevelExp).flush();
        }
    }

    public static PassRewardManager getInstance() {
        if (instance == null) {
            instance = new PassRewardManager();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private void registerListener() {
        GameEvents.flagListeners.add((Consumer<Boolean>) this::onPayEvent);
    }

    // Triggered by game event
    // Adds EXP if the player is eligible and active
    private void onPayEvent(Boolean booleanT) {
        PassActivity activity = PassActivity.getInstance();
        if (activity.isOngoing()) {
            // true adds 2 points and false adds 1. Points only count while the pass is ongoing and
            // not expired.
            addExp(booleanT ? (Boolean.TRUE.equals(booleanT) ? 2 : 1): 1);
        }
    }

    Consumer<Callback> callback = this::onCallback;
    // Show UI popup if any level-ups happened during this level session
    private void onCallback(Callback runnable) {
        if (rewardCount > 0) {
            MainScene.getInstance().enqueueRequest(new PassPageProvider());
        }
        // The callback always runs, so the end-of-level chain continues whether or not the pass
        // page was queued.
        runnable.call();
    }

    // Loads pass config and progression rules from local txt files
    @SuppressWarnings("all")
    private void loadConfig() {
        passConfig = new PassConfig();
        try {
            // 解析奖励配置，跳过标题行
            String[] configLines = ConfigParser.readConfigLines("conf/actives/passReward.txt");
            for (int i = 1; i < configLines.length; i++) {
                // Rows are tab-separated: id, level, then the two reward fields passed to
                // parseReward.
                String[] line = configLines[i].trim().split("\t");
                int id = Integer.parseInt(line[0]);
                // Ids in the 1000–1999 range are free rewards; any other range is paid. For
                // example, 1005 is free and 2005 is paid.
                boolean paid = id / 1000 != 1;
                int level = Integer.parseInt(line[1]);
                ItemStack item = ConfigParser.parseReward(line[2], line[3]);
                passConfig.addReward(id, level, paid, item);
            }

            // 解析经验配置，跳过标题行
            String[] exConfigLines = ConfigParser.readConfigLines("conf/actives/passNeedToLevel.txt");
            for (int ii = 1; ii < exConfigLines.length; ii++) {
                String[] exLine = exConfigLines[ii].trim().split("\t");
                int curLevel = Integer.parseInt(exLine[0]); // 当前等级
                int curExp = Integer.parseInt(exLine[1]); // 升级到下一等级需要的经验
                passConfig.addLevelExp(curLevel, curExp);
            }

        } catch (Exception e) {
            // Rows parsed before a malformed one stay in passConfig. The rest of that file and any
            // later file are skipped, and nothing is rethrown.
            e.printStackTrace();
        }
    }

    public boolean hasClaimable() {
        // Levels 0 through the current level are inclusive. The free reward is checked at every
        // level; the paid one only after purchase.
        for (int level = 0; level <= this.getLevel(); level++) {
            PassConfig.PassItem rewardNoPay = passConfig.getReward(level, false);
            if (!isClaimed(rewardNoPay)) {
                return true;
            }
            if (isPaid()) {
                PassConfig.PassItem rewardPay = passConfig.getReward(level, true);
                if (!isClaimed(rewardPay)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setLevel(int level) {
        levelItem.set(level).flush();
    }

    public int getPayType(Level level) {
        boolean v = level.isDifficult() || level.isHardChallenge();
        return v ? 2 : 1;
    }

    public int getGolden() {
        return goldenItem.get();
    }

    public int getLevel() {
        return levelItem.get();
    }

    public int getNeedExp(int level) {
        try{
            return passConfig.getLevelInfo(level).getExp();
        }catch (Exception e){
            e.printStackTrace();
            // This fallback is used when the level has no entry in the exp table.
            return 100;
        }
    }

    public int getDisplayLevel() {
        // At max level the displayed level stops rising instead of showing max + 1.
        if (levelItem.get() == passConfig.getMaxLevel())
            return levelItem.get();
        return levelItem.get() + 1;
    }

    public PassConfig getConfig() {
        return passConfig;
    }

    public boolean isClaimed(PassConfig.PassItem config) {
        return claimMap.get(config.getKey());
    }

    public void setPaid() {
        payItem.set(true).flush();
    }

    //此奖励领取
    public void markClaimed(PassConfig.PassItem config) {
        claimMap.put(config.getKey(), true).flush();
    }

    public boolean isPaid() {
        // Defaults to false when the pass was never bought.
        return payItem.get(false);
    }
}
