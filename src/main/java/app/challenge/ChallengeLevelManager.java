/*
 * Loads hard challenge levels and keeps the player's challenge progress in a stored integer
 * preference, behind a lazily created singleton that the public static methods reach through
 * getInstance. The first call builds the instance, which opens the challenge storage and reads the
 * level count once from a bundled text file. loadLevel turns an index into an ID offset by 10000
 * and prefers network level data, falling back to local data. enterLevel puts that level into the
 * session, switches to the game scene and runs the deferred hooks.
 */
package app.challenge;

import com.badlogic.gdx.level.Levelgson;

import app.ads2.BuildConfig;
import app.ads2.Logger2;
import app.callback.EventHook;
import app.core.GameSession;
import app.core.LevelManager;
import app.core.ResourceManager;
import app.home.GameScene;
import app.menu.GameEvents;
import app.prefs.IntPreference;
import app.scene.ScreenManager;
import config.Config;
import config.Storage;
import game.level.Level;
import game.model.ResourceCache;
import game.util.StringUtil;
import evdanor.EvdaNorManager;

public class ChallengeLevelManager {
    //当前的关卡
    public static int currentLevelIndex = 0;
    private static ChallengeLevelManager instance;
    /**
     * Parsed once in the constructor; it is 0 when the file text is not a number, and then
     * loadLevel clamps every non-negative index to 0, giving lvID 10000.
     */
    private final int levelCount;
    IntPreference progressStore;
    Storage challengeStorage;

    private ChallengeLevelManager() {
         challengeStorage=ResourceCache.getOrCreate("LChallenge");
        (progressStore = new IntPreference("CURRLV",challengeStorage))
                .defaultValue = 1;

        int levels = StringUtil.parseIntOrDefault(
                ResourceManager.getAsset("conf/challengeLevels.txt").readString("ASCII"), 0);
        levelCount = levels;
        Logger2.log(this, "关卡数量:",levels);
    }

    /**
     * Reads the stored progress, which is 1 until something sets it.
     */
    public static int getCurrentLevelIndex() {
        return getProgressStore().get();
    }

    public static Level getCurrentLevel() {
        return getInstance().loadCurrentLevel();
    }

    private Level loadCurrentLevel() {
        return loadLevel(getCurrentLevelIndex());
    }

    public static void enterLevel(int level) {
        GameSession.setCurrentLevel(getLevel(level));
        ScreenManager.getScreen(GameScene.class);
        for (EventHook action : GameEvents.deferredActions) {
            action.call();
        }
    }

    public static void flushProgress() {
        getInstance().saveProgress();
    }

    private void saveProgress() {
        // This must be read before the reset below, or currentLevelIndex would always end up as 1.
        currentLevelIndex = progressStore.get();
        // 记下当前关卡后，把进度重置为 1
        progressStore.set(1)
                .flush();
    }

    public static Level getLevel(int index) {
        return getInstance().loadLevel(index);
    }

    private Level loadLevel(int index) {
        // Only the upper bound is clamped: with 50 levels, index 73 becomes 50 and gives lvID
        // 10050, while a negative index passes through unchanged.
        if (index >= levelCount) {
            index = levelCount;
        }
        int lvID=index + 10000;
        Level level = new Level(index, Level.LevelType.HardChallengeLevel);
        level.setMode(1);
        Levelgson levelConfig =
                EvdaNorManager.getLevel(lvID);

        // Debug builds always drop the network data, so they load the local data for lvID.
        if (BuildConfig.debug) {
            Logger2.log("网络配置","DEBUG 取消应用网络关卡数据");
            levelConfig=null;
        }

        if (levelConfig != null) {

            Logger2.log("网络配置","困难关卡应用网络关卡配置:",index + " lvID:",lvID);
            level.applyLevelData(levelConfig);
            return level;

        } else {

            level.loadLevelData(lvID);
            return level;

        }
    }

    public static int getLevelCount() {
        return getInstance().levelCount;
    }

    private static ChallengeLevelManager getInstance() {
        if (instance == null) {
            instance = new ChallengeLevelManager();
        }
        return instance;
    }

    /**
     * True when the config unlocks everything; otherwise true only once LevelManager reports level
     * 100 cleared, with the result logged either way.
     */
    public static boolean isChallengeUnlocked() {
        if (Config.unlockAll) {
            return true;
        }
        final Class<ChallengeLevelManager> traceClass = ChallengeLevelManager.class;
        final int gateLevel = 100;
        boolean res = LevelManager.isLevelCleared(gateLevel);
        Logger2.log(traceClass,"解锁关卡[",gateLevel,"] 通关状态[",res,"]");
        if (res) {
            return true;
        }
        return false;
    }

    public static IntPreference getProgressStore() {
        return getInstance().progressStore;
    }
}
