/*
 * Holds one level's play session. It derives the star score targets from the Level settings, then
 * creates the GameState and SpawnManager, both of which keep a reference back to it. Other parts
 * reach shared objects through its public fields, a class-keyed service map and the world scene.
 * setWorld must run before getSpeedMultiplier or any GameState or SpawnManager method that goes
 * through getWorld(), since world starts null.
 */
package game.ballpush;

import java.util.HashMap;
import java.util.Map;

import game.model.LevelStats;

import app.ads2.BallList;
import app.ads2.ScoreRules;
import app.home.GameScene;
import app.item.Item;
import game.level.Level;

public class GameSession {

    public final LevelStats ballTracker = new LevelStats();

    /**
     * Default star ratios, used to derive the counts when the level has no star scores and
     * overwritten from the real scores otherwise.
     */
    private float ratioLow = 0.3F, ratioMid = 0.6F, ratioHigh = 0.95F;

    public final BallList<Item> spriteQueue = new BallList<>(3);

    public final BallList<Item> effectQueue = new BallList<>(3);

    public final BallTally stats = new BallTally();

    public final Level settings;

    public final int countSmall;

    public final int countMedium;

    public final int countLarge;

    public final int countTotal;

    public final GameState state;

    public final SpawnManager spawner;

    public final Map<Class<?>, Object> services = new HashMap<>();

    private int level = 1;

    private GameScene world;

    public final boolean boosted;

    public GameSession(Level settings) {
        this.settings = settings;
        if (settings.hasExtraRule()) {
            settings.updateStarCount(0);
            settings.setCurrentCombo(0);
        }
        // A nonzero first-star score means the level supplies explicit targets, and each ratio
        // becomes score over threshold, e.g. 200 of 1000 gives ratioLow 0.2. Otherwise the total
        // is balls times points per ball and the defaults apply, e.g. a total of 1000 gives 300,
        // 600 and 950 after the int cast truncates.
        if (settings.getStar1Score() != 0) {
            countMedium = settings.getStar2Score();
            countLarge = settings.getStar3Score();
            countSmall = settings.getStar1Score();
            countTotal = settings.getScoreThreshold();
            ratioLow = (float) countSmall / (float) countTotal;
            ratioMid = (float) countMedium / (float) countTotal;
            ratioHigh = (float) countLarge / (float) countTotal;
        } else {
            countTotal = settings.getNum() * ScoreRules.pointsPerBall(settings);
            countSmall = (int)((float)countTotal * ratioLow);
            countMedium = (int)((float)countTotal * ratioMid);
            countLarge = (int)((float)countTotal * ratioHigh);
        }
        boosted = false;
        // Created last so that both constructors, which receive this session and read its
        // settings, see every final field already assigned.
        state = new GameState(this);
        spawner = new SpawnManager(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        return (T) services.get(type);
    }
    
    public int getLevel() {
        return level;
    }

    public float getSpeedMultiplier() {
        // Linear in the HUD value: 0 gives 11, 150 gives 6, values just under 300 approach 1, and
        // 300 or more returns 0.
        float f1 = world.getHudLayer().isStarted();
        if(f1 >=300f) return 0f;
        return (1f-f1/300f)*10f+1f;
    }

    public boolean isOptionEnabled() {
        return Level.GameMode.hasTimeLimit(settings);
    }

    public GameScene getWorld() {
        return world;
    }

    public void setWorld(GameScene world) {
        this.world = world;
    }
}
