/*
 * Reads two tab-separated config assets when constructed, then on each level start picks either
 * the stored debuff or a protective buff and rewrites the level's bonus, obstacle counts and
 * per-ball values with that config's factors. Preferences persist across sessions: the current
 * debuff id, a progress counter toward the next debuff, and the last-use time of protective buffs
 * 1 and 2. After chooseBuff, a caller passes its result to markBuffUsed, which starts that buff's
 * cooldown. updateWinningProgress advances the counter and may promote the debuff id,
 * consumeWinningBuff steps the id down by one, and resetBuffCounter zeroes the counter.
 */
package app.cylarix;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

import prefs.IntPreference;
import prefs.LongPreference;

import app.core.GameSession;
import app.core.LevelManager;
import app.core.ResourceManager;

import app.ads2.BallList;
import app.ads2.GameConfig;
import app.ads2.Logger2;
import app.ads2.ParseUtil;
import app.ads2.Temp;

import game.level.Level;

import storage.Storage;

import files.FileHandle;

/**
 * Level buff and debuff manager.
 *
 * <p>This class chooses debuffs and protective buffs at level start, applies their scale
 * settings to the level object, updates progressive debuff counters, tracks the active debuff id,
 * and applies the configured cooldowns for protective buffs.</p>
 */
public class CylaRixManager {
    BallList<BuffConfig> buffConfigs;
    BallList<DebuffConfig> debuffConfigs;
    String logTag = "GameLevelProtectHelper";
    /**
     * Level indices handed to LevelManager.isLevelIndexLocked; debuff handling runs only when that
     * check returns true for this index, and protective buffs use buffLevel the same way.
     */
    int debuffLevel = GameConfig.getBuffLevel(false);
    int buffLevel = GameConfig.getBuffLevel(true);
    /**
     * Replaced at the start of every chooseBuff call; applyBuffScale reads its type for the log
     * label, so scaling must not run before a choice exists.
     */
    BuffChoice currentChoice;
    /**
     * Empty when no buff applied, otherwise the type label followed by the config id.
     */
    String lastBuffDesc = "";

    LongPreference failedBuff1Store;
    LongPreference failedBuff2Store;

    /**
     * Holds the id of the current debuff config, with 0 meaning none; updateWinningProgress raises
     * it and consumeWinningBuff lowers it.
     */
    IntPreference winningBuffStore;
    /**
     * Counts updateWinningProgress calls since the last promotion or reset.
     */
    IntPreference toNextBuffStore;


    /**
     * Both config files are parsed before the preferences are opened, so a malformed asset throws
     * a RuntimeException and no manager is built.
     */
    public CylaRixManager(Storage storage) {
        loadBuffConfigs();
        loadDebuffConfigs();
        failedBuff1Store = new LongPreference("GameFailedBuff1time", storage);
        failedBuff2Store = new LongPreference("GameFailedBuff2time", storage);
        winningBuffStore = new IntPreference("GameWinningBuffNow", storage);
        toNextBuffStore = new IntPreference("toNextBuffTotal", storage);
    }

    private void applyBuffScale(int[] values, float scale, String name) {

        // The copy is taken before scaling so the log can show old and new counts side by side.
        int[] before = copyArray(values);
        scaleArray(values, scale);

        // 这里打印调整前和调整后的数组，便于调试
        if (values != null) {
            Logger2.info(logTag, "" +
                    (currentChoice.type == 1 ? "保护buff：" : "debuff: ") + name, before, values);
        }
    }

    /**
     * Scales in place and truncates toward zero, e.g. 5 * 0.5 = 2.5 becomes 2; a null array is
     * left alone.
     */
    private void scaleArray(int[] values, float num) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = (int) (values[i] * num);
        }
    }

    private DebuffConfig getCurrentDebuff() {

        if (!LevelManager.isLevelIndexLocked(debuffLevel)) {
            return null;
        }

        // Looks up the config whose id matches the stored value; with nothing stored the key 0 is
        // used, which no loaded config can have because loading rejects ids of 0 or less.
        return findDebuffById(winningBuffStore.getOrDefault(0));
    }

    private BuffConfig selectProtectBuff(int failCount, long timeNow) {

        BuffConfig match = null;

        // No protective buff with zero failures, or when the level-index check for buffLevel is
        // false.
        if (failCount < 1 || !LevelManager.isLevelIndexLocked(buffLevel)) {
            return null;
        }

        BuffConfig buff1 = findBuffById(1);

        BuffConfig buff2 = findBuffById(2);

        long fail1 = failedBuff1Store.get();

        Logger2.info(this, "失败次数", failCount);
        long daysPassed = (Temp.now() - fail1);

        // The stored last-use time must be older than the cooldown converted to milliseconds, e.g.
        // 24 hours gives 86,400,000 ms, and the fail count must reach the threshold.
        if (daysPassed > buff1.cooldownHours * 60L * 60 * 1_000

                // 失败次数足够
                && failCount >= buff1.failThreshold) {
            match = buff1;
        }

        long fail2 = failedBuff2Store.get();
        // Buff 2 is checked after buff 1 and, when its cooldown and elapsed-hours checks both
        // pass, it replaces any buff 1 match.
        if ((Temp.now() - fail2) > buff2.cooldownHours * 60L * 60 * 1_000) {
            // buff2 only applies once failThreshold hours have passed since timeNow
            if ((Temp.now() - timeNow) < (buff2.failThreshold * 1_000L * 60 * 60)) {
                return match;
            }
            return buff2;
        }

        return match;
    }

    private int[] copyArray(int[] arr) {
        if (arr == null) {
            return null;
        }
        int[] copy = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            copy[i] = arr[i];
        }
        return copy;
    }

    private DebuffConfig findDebuffById(int i) {
        for (DebuffConfig config : debuffConfigs) {
            if (config.configId == i) {
                return config;
            }
        }
        return null;
    }

    private BuffConfig findBuffById(int i) {
        for (BuffConfig config : buffConfigs) {
            if (config.configId == i) {
                return config;
            }
        }
        return null;
    }

    private void addBonusCoins(Level level, LevelConfigBase config) {
        level.speedBonus += config.rewardAmount;
    }

    private void applyObstacleScale(Level level, LevelConfigBase config) {
        // Uses only the last factor of the comma list, e.g. "1.0,0.8" scales every obstacle count
        // by 0.8.
        float scale = config.scaleValues.get(config.scaleValues.size - 1);
        applyBuffScale(level.getIceCounts(), scale, "ice_num");
        applyBuffScale(level.getCageCounts(), scale, "cage_num");
        applyBuffScale(level.getCoverCounts(), scale, "cover_num");
        applyBuffScale(level.getJellyCounts(), scale, "cover_num");
        applyBuffScale(level.getLavaCounts(), scale, "lava_num");
        applyBuffScale(level.getMagicCounts(), scale, "magic_num");
        applyBuffScale(level.getColorChangeCounts(), scale, "colorChange_num");
    }

    private void applyPerLevelScale(Level level, LevelConfigBase config) {
        int[] RPs = level.getBallPRs();
        // The index is incremented inside the assignment before scaleMap.get runs, so element 0 is
        // multiplied by the value under key 1, element 1 by key 2, and so on.
        for (int i = 0; i < RPs.length; ) {
            float orig = RPs[i];
            RPs[i++] = (int) (orig * config.scaleMap.get(i));
        }
    }

    private void loadDebuffConfigs() {
        debuffConfigs = new BallList<>();
        FileHandle file = ResourceManager.getAsset("conf/level_debuff.txt");
        boolean error = false;
        // Any exception inside, including a short row hitting parts[7] or a bad number in the
        // scale map, is caught and turned into the RuntimeException from finally.
        try (BufferedReader reader = file.reader(1024 * 1024, "UTF-8")) {
            // 跳过文件头
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                // Columns used are 0 id, 1 threshold, 3 reward, 5 factor list, 7 scale map, 8 and
                // 9 extra flags; a blank or non-numeric id yields 0 and aborts loading.
                int configId = ParseUtil.parseInt(parts, 0, 0);
                if (configId <= 0) {
                    Logger2.warn(this, "配置解析出错 line[", line, "]");
                    error = true;
                    break;
                }
                DebuffConfig config = new DebuffConfig(configId);
                config.failThreshold = ParseUtil.parseInt(parts, 1, 0);
                config.rewardAmount = ParseUtil.parseInt(parts, 3, 0);
                config.setValues(ParseUtil.parseFloats(parts, 5, ","));
                config.scaleMap = parseScaleMap(parts[7]);
                config.enabled = ParseUtil.parseInt(parts, 8, 1);
                config.limit = ParseUtil.parseInt(parts, 9, 0);
                debuffConfigs.add(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
        } finally {
            if (error) {
                throw new RuntimeException("关卡debuff配置存在错误!");
            }
        }
    }

    private void loadBuffConfigs() {
        buffConfigs = new BallList<>();
        FileHandle file = ResourceManager.getAsset("conf/level_buff.txt");
        boolean error = false;
        try (BufferedReader reader = file.reader(1024 * 1024, "UTF-8")) {
            // 跳过文件头
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                // The buff file has columns shifted by one relative to the debuff file: 2
                // threshold, 4 reward, 6 factors, 8 scale map, then 9 to 11 flags, cooldown hours
                // (default 24) and repeat.
                int configId = ParseUtil.parseInt(parts, 0, 0);
                if (configId <= 0) {
                    Logger2.warn(this, "配置解析出错 line[", line, "]");
                    error = true;
                    break;
                }
                BuffConfig config = new BuffConfig(configId);

                config.setFailThreshold(ParseUtil.parseInt(parts, 2, 0));
                config.setRewardAmount(ParseUtil.parseInt(parts, 4, 0));
                config.setValues(ParseUtil.parseFloats(parts, 6, ","));
                config.setScaleMap(parseScaleMap(parts[8]));
                config.setEnabled(ParseUtil.parseInt(parts, 9, 1));
                config.setCooldownHours(ParseUtil.parseInt(parts, 10, 24));
                config.setRepeatable(ParseUtil.parseInt(parts, 11, 1));
                buffConfigs.add(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
        } finally {
            if (error) {
                throw new RuntimeException("关卡buff配置存在错误!");
            }
        }
    }

    /**
     * 解析Map配置字符串
     */
    private Map<Integer, Float> parseScaleMap(String mapStr) {
        Map<Integer, Float> map = new HashMap<>();
        // Expects entries like "1,0.9;2,0.8", giving {1=0.9, 2=0.8}; a repeated key keeps its last
        // value, and a malformed entry throws.
        String[] entries = mapStr.split(";");
        for (String entry : entries) {
            String[] pair = entry.split(",");
            int key = Integer.parseInt(pair[0]);
            float value = Float.parseFloat(pair[1]);
            map.put(key, value);
        }
        return map;
    }

    private void flushLog() {
        toNextBuffStore.add(1).flush();
    }

    /**
     * Returned by chooseBuff and handed back to markBuffUsed; index holds the chosen config id.
     */
    public class BuffChoice {
        int type;// 0：无   1：保护  2：debuff
        int index;

        private BuffChoice(int type, int index) {
            this.type = type;
            this.index = index;
        }

        public int getType() {
            return type;
        }

        public void update(int type, int index) {
            this.index = index;
            this.type = type;
        }
    }


    public BuffChoice chooseBuff(Level level) {
        // Starts from type 0, so every early return reports that no buff was applied.
        currentChoice = new BuffChoice(0, 0);
        LevelConfigBase buff;
        lastBuffDesc = "";
        // Buffs apply only on a first play or a hard challenge; other replays skip everything.
        if (!level.isFirstPlay() && !level.isHardChallenge()) {
            Logger2.info(this, "不是主线最新未通关关卡，关卡buff不生效");
            return currentChoice;
        }

        // A stored debuff takes precedence; the protective buff is only tried when none is active.
        if ((buff = getCurrentDebuff()) != null) {
            currentChoice.update(2, buff.configId);
        } else {
            Logger2.info(this, "未触发debuff");
            buff = selectProtectBuff(GameSession.getCurrentWins(), GameSession.getElapsedTime());
            if (buff == null) {
                Logger2.info(this, "未触发关卡保护buff");
                return currentChoice;
            }
            currentChoice.update(1, buff.configId);
        }

        Logger2.info(this, "-=-=-=-" + (currentChoice.getType() == 1 ? "保护buff" : "debuff") + "生效！ ID: "
                + buff.configId);
        lastBuffDesc = "" + (currentChoice.getType() == 1 ? "保护buff" : "debuff") + buff.configId;
        // Bonus, obstacle scaling and per-ball scaling are all applied to the same level object
        // the caller passed in.
        addBonusCoins(level, buff);
        applyObstacleScale(level, buff);
        applyPerLevelScale(level, buff);
        return currentChoice;
    }

    public void consumeWinningBuff() {
        // Never decrements below zero, e.g. a stored id of 3 becomes 2 and 0 stays 0.
        if (winningBuffStore.getOrDefault(0) == 0) {
            return;
        }
        winningBuffStore.set(winningBuffStore.get() - 1).flush();
    }

    public void updateWinningProgress() {
        if (!LevelManager.isLevelIndexLocked(debuffLevel)) {
            return;
        }
        // The counter is bumped before the comparison, so the call that reaches the gap promotes
        // at once.
        flushLog();
        DebuffConfig curDebuff = findDebuffById(winningBuffStore.getOrDefault(0));
        if (curDebuff == null) {
            // With no current debuff a placeholder threshold of 0 is used, so promotion to id 1
            // needs its full threshold in counted calls.
            curDebuff = new DebuffConfig(0);
            curDebuff.failThreshold = 0;
        }
        DebuffConfig nextDebuff = findDebuffById(winningBuffStore.getOrDefault(0) + 1);
        if (nextDebuff == null) {
            return;
        }
        // Promotion needs the gap between consecutive thresholds, e.g. thresholds 3 and 7 require
        // a counter of 4.
        if (nextDebuff.failThreshold - curDebuff.failThreshold <= toNextBuffStore.getOrDefault(0)) {
            // 升级到下一级debuff
            winningBuffStore.set(nextDebuff.configId).flush();
            resetBuffCounter();
        }
    }

    public String getLastBuffDesc() {
        return lastBuffDesc;
    }

    public void markBuffUsed(BuffChoice buffChoice) {
        if (buffChoice.type != 1) {
            return;
        }
        // Stamping the current time here is what later blocks the same buff in selectProtectBuff
        // until its cooldown passes.
        if (buffChoice.index == 1) {
            failedBuff1Store.set(Temp.now()).flush();
        } else if (buffChoice.index == 2) {
            failedBuff2Store.set(Temp.now()).flush();
        }
    }

    public void resetBuffCounter() {
        toNextBuffStore.set(0).flush();
    }

    static class LevelConfigBase {

        final protected int configId;

        int failThreshold;
        int rewardAmount;
        protected BallList<Float> scaleValues;
        Map<Integer, Float> scaleMap;

        LevelConfigBase(int id) {
            configId = id;
        }

        /**
         * Copies the parsed float array into a BallList so applyObstacleScale can read the last
         * element by index.
         */
        public void setValues(float[] values) {
            scaleValues = new BallList<>();
            for (float value : values) {
                scaleValues.add(value);
            }
        }
    }

    static class BuffConfig extends LevelConfigBase {
        private int enabled;
        private int cooldownHours;
        private int repeatable;

        BuffConfig(int id) {
            super(id);
        }

        public void setEnabled(int enable) {
            this.enabled = enable;
        }

        public void setFailThreshold(int failThreshold) {
            this.failThreshold = failThreshold;
        }

        public void setRepeatable(int repeatable) {
            this.repeatable = repeatable;
        }

        public void setCooldownHours(int cooldownHours) {
            this.cooldownHours = cooldownHours;
        }

        public void setRewardAmount(int amount) {
            this.rewardAmount = amount;
        }

        @Override
        public void setValues(float[] values) {
            scaleValues = new BallList<>();
            for (float value : values) {
                scaleValues.add(value);
            }
        }

        public void setScaleMap(Map<Integer, Float> scaleMap) {
            this.scaleMap = scaleMap;
        }
    }

    static class DebuffConfig extends LevelConfigBase {
        int enabled;
        int limit;

        DebuffConfig(int id) {
            super(id);
        }
    }
}
