/*
 * Drives one chain of RollBall objects along a path. The constructor samples a curve through the
 * given control points into pathSamples and pathPoints, then finds where that path crosses itself
 * and creates a CaveScreen and a drawing layer for each crossing. The enemies list holds the balls
 * in rising path-index order, and methods that look at neighbours i-1 and i+1 rely on that order.
 * Per-frame methods such as updateTick, processPairs, updateLinks and updateLingerTimers move
 * balls by reloading them at new path indices. Shots and effects run RuleChain arrays built from
 * ComboHandler rules after setState picks a ComboMode, and a run of three or more found by
 * countChain triggers fireCombo.
 */
package app.ball3;

import actions.Actions;
import actions.DelayAction;
import anim.BurstEffect;
import app.ads2.BallList;
import app.ads2.BuildConfig;
import app.ads2.Logger2;
import app.ads2.Temp;
import app.ball.BallGroup;
import app.ball.BallState;
import app.ball.RollBall;
import app.ball4.BallEffects;
import app.ball4.BallEffects2;
import app.ball4.BattleScene;
import app.ball4.ComboHandler;
import app.ball4.ComboHandler.ComboMode;
import app.ball4.GameLayer;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.core.SessionHolder;
import app.home.GameScene;
import app.cylarix.SoundEffects;
import app.map.Config;
import app.stub.EmptyStub;
import com.badlogic.gdx.Point;
import game.ballpush.BallType;
import game.ballpush.GameSession;
import game.ballpush.GameState;
import game.ballpush.PushMode;
import game.ballpush.SpawnManager;
import game.effects.TrailActor;
import game.level.Level;
import game.map.CaveScreen;
import game.model.ObstacleType;
import game.util.BezierCurve;
import game.util.GeometryUtil;
import game.util.SceneUtil;
import hero.Hero;
import hero.Projectile;
import hero.SpecialProjectile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import math.Color2;
import math.TrigUtil;
import math.Vector2;
import particle.ParticleEffect;
import rules.SeparationRule;
import scene.Action;
import scene.Actor;
import scene.GameStage;
import timer.Callback;
import tracking.ComboTracker;

public class StageController {
    /** 检测路径自交叉时的采样步长 */
    static int pathStride = 2;
    /** 击中判定规则链（8个） */
    RuleChain.Rule[] hitFilters;
    RuleChain.Rule[] splashFilters; /* 相邻球连带判定规则链（9个） */
    RuleChain.Rule[] allFilters; /* 全部20个过滤规则 */

    /**
     * Counts fireCombo calls in the current cascade. finishCombo resets it to 0 after recording
     * it, and maxCombo keeps the largest value seen.
     */
    private int comboCount = 0;
    private int maxCombo = 0;
    /**
     * Incremented once per cascade, on the step where comboCount reaches 2; getComboCount returns
     * this value, not comboCount.
     */
    private int bigComboCount = 0;
    /**
     * Path index of the frontmost active ball, refreshed by updateTick. Once the list is empty,
     * advanceSpawn steps it 60 samples per call to walk settle points along the path.
     */
    private int lastPosition = 0;
    private final int spawnLimit = 5;
    /**
     * Balls on the path, sorted by path index from the start of the path (list index 0) toward its
     * end. placeEnemy inserts at the sorted position, and spaceOutEnemies keeps a gap of at least
     * 30 samples.
     */
    private final BallList<RollBall> enemies = new BallList();
    /**
     * Balls waiting to be pulled back toward the ball in front of them in the list. queueCollision
     * adds each ball at most once, and processPairs drains the list.
     */
    private final BallList<RollBall> pendingLinks = new BallList();
    /**
     * Maps a shot ball in flight to the path ball it follows. updateLinks advances the followed
     * ball while the two stay close, and placeEnemy and removeEnemy drop the entry.
     */
    private HashMap<RollBall, RollBall> linkedPairs = new HashMap();
    /**
     * Total samples each pending ball has been pulled in processPairs; half of it becomes a linger
     * timer when the pull ends.
     */
    private final HashMap<RollBall, Integer> pushAmounts = new HashMap();
    /**
     * Remaining backward shift per ball, spent 9 samples per call by updateLingerTimers and capped
     * at 90.
     */
    private final HashMap<RollBall, Integer> lingerTimers = new HashMap();
    /**
     * One entry per sampled path point; the first two values are used as x and y. getPathLength is
     * its size, and balls are positioned by passing it to loadLevel.
     */
    private final BallList<BallList<Float>> pathSamples = new BallList();
    /**
     * For each special projectile, the balls it has already hit, so hitGroupAt hits a ball only
     * once per projectile.
     */
    private final HashMap<BallState, BallList<RollBall>> groupsByType = new HashMap();
    /**
     * One CaveScreen per self-crossing of the path, sorted by start index in connectCrossings;
     * isBlockedAt treats indices near any of them as blocked.
     */
    public final BallList<CaveScreen> barriers = new BallList();
    /**
     * Lane k and its bucket hold the balls after barrier k-1. Lane 0 covers the stretch before the
     * first crossing, so there is one more lane than there are barriers, and lanes and laneBuckets
     * stay index-aligned.
     */
    public final BallList<GameStage> lanes = new BallList();
    public final BallList<BallGroup> laneBuckets = new BallList();

    /**
     * The same sampled points as pathSamples, stored as float arrays and used by the crossing
     * search.
     */
    BallList<float[]> pathPoints = new BallList();

    /**
     * True while the opening fast roll-in runs in updateTick. It is cleared once the rear ball
     * passes the limit or spawning has ended.
     */
    private boolean started = false;
    /**
     * Emptied by clearDying; destroyEnemy drops a ball from it before applying the rule chain.
     */
    BallList<RollBall> dyingEnemies = new BallList();

    /**
     * Scratch lists. shiftEnemies reuses the right one and shiftGroup the left one to collect a
     * touching run of balls before moving them together.
     */
    private final BallList<RollBall> comboBufferLeft = new BallList();
    private final BallList<RollBall> comboBufferRight = new BallList();

    /**
     * Rearmost ball that refreshPending counts as live; updateTick and isBelowCritical read it
     * right after calling refreshPending.
     */
    private RollBall lastEnemy;

    /**
     * Set by refreshPending. It is true only when the rear live ball is behind the danger line and
     * no pull, effect or input lock is pending.
     */
    public boolean spawnReady;
    private boolean gameOver;
    private boolean finished;
    /**
     * Set 0.4 s after a ball is queued. processPairs acts only while this is true and pendingLinks
     * is not empty.
     */
    private boolean hasPendingAttack = false;
    /**
     * Millisecond clock of the last collect sound, so updateEnemies plays that sound at most once
     * per second.
     */
    private long lastSoundTime = 0L;
    private Vector2 touchPoint = new Vector2();
    private Vector2 targetPoint = new Vector2();
    private Vector2 aimPoint = new Vector2();
    /**
     * Result of the last updateState check, returned by isNoEnemies.
     */
    private boolean emptyField = false;
    private GameStage bonusSprite;
    /**
     * Path index of the bonus marker, set by addBonus to path length minus 300. releaseBonus sets
     * it to 0, which turns off the check in shiftEnemies.
     */
    private int bonusTimer;

    final BallList<RollBall> queue = new BallList(100);

    private final GameScene game;
    private final GameSession gameContext;
    private final GameState input;
    private final SpawnManager renderer;
    private final BattleScene world;
    private final GameLayer director;
    private final BallEffects2 effects;
    /**
     * Enemy count passed to the constructor. trySpawn stops adding at this size, and updateTick
     * scales its roll-in limit from it.
     */
    private final int maxEnemies;

    private final ComboHandler comboHandler;
    private final BallEffects shooter;

    /**
     * Order matters here: comboHandler must exist before initFilters reads its rules, and initPath
     * must fill pathPoints before buildPath searches them for crossings.
     */
    public StageController(GameScene game, int enemyCount, Point[] controlPoints) {
        this.game = game;
        this.gameContext = SessionHolder.getContext();
        this.input = this.gameContext.state;
        this.renderer = this.gameContext.spawner;
        this.world = game.getBattleScene();
        this.director = game.getGameLayer();
        this.effects = this.world.effects;
        this.maxEnemies = enemyCount;
        this.comboHandler = new ComboHandler(this, game);
        this.initFilters();
        this.shooter = new BallEffects(this, this.world, this.gameContext, this.director, this.comboHandler);
        this.initPath(controlPoints);
        this.buildPath();
    }

    /** 为路径的自交叉处生成桥段，按起点排序后各自分配一层 */
    private void connectCrossings() {
        // Lane 0 is created first, so balls before the first crossing have a layer.
        this.addLaneBucket();
        Vector2 v1 = new Vector2();
        Vector2 v2 = new Vector2();
        Vector2 v3 = new Vector2();
        Vector2 v4 = new Vector2();

        // Walks the path in segments of pathStride samples and tests each one against every
        // earlier segment that does not touch it. With stride 2, segment (i1-2, i1) is tested
        // against (i2-2, i2) for i2 up to i1-4.
        for(int i1 = pathStride; i1 < this.pathPoints.size; i1 += pathStride) {
            v1.set(this.pathPointAt(i1)[0], this.pathPointAt(i1)[1]);
            v2.set(this.pathPointAt(i1 - pathStride)[0], this.pathPointAt(i1 - pathStride)[1]);

            for(int i2 = pathStride; i2 < i1 - pathStride; i2 += pathStride) {
                v3.set(this.pathPointAt(i2)[0], this.pathPointAt(i2)[1]);
                v4.set(this.pathPointAt(i2 - pathStride)[0], this.pathPointAt(i2 - pathStride)[1]);

                // findBridgeCut is called twice with the segments swapped. first is the cut range
                // around the earlier pass, measured from the later segment, and second is the
                // range around the later pass; the CaveScreen receives the later range first.
                if(this.segmentsCross(v1, v2, v3, v4)) {
                    int[] first = this.findBridgeCut(i2 - pathStride, i2, i1 - pathStride, i1);
                    int[] second = this.findBridgeCut(i1 - pathStride, i1, i2 - pathStride, i2);
                    Logger2.log("Engine", ">>Bridge:", first[0], ",", first[1], " // ", second[0], ",", second[1], "// POSCOUNT:", this.pathPoints.size);
                    CaveScreen r1 = new CaveScreen(this.pathPoints, second[0], second[1], first[0], first[1]);
                    this.barriers.add(r1);
                }
            }
        }

        // Sorting by start index lets rebuildLaneBuckets count the barriers a ball has passed by
        // walking the list in order.
        this.barriers.sort((x, y) -> {
            return compareBarriers(x, y);
        });

        // Adds one extra lane per barrier, so lane k sits after barrier k-1.
        for(int i = 0; i < this.barriers.size; ++i) {
            CaveScreen screen = this.barriers.get(i);
            this.world.addUi(screen);
            this.addLaneBucket();
        }
    }

    /**
     * Returns the first ball in list order, not the closest one, whose point (getX()+30,
     * getY()+30) lies within maxDist. Balls below path index 20, near a barrier or invisible are
     * skipped; null means no ball qualified.
     */
    private RollBall findNearestEnemy(float x, float y, float maxDist) {
        for(int i = 0; i < this.enemies.size; ++i) {
            RollBall ball = this.enemies.get(i);
            if(ball.getIndex() >= 20 && !this.isBlockedAt(this.enemies.get(i).getIndex()) && ball.visible) {
                float centerX = ball.getX() + 30.0F;
                float centerY = ball.getY() + 30.0F;
                float dx = centerX - x;
                float dy = centerY - y;
                if(Math.sqrt(dx * dx + dy * dy) <= maxDist) {
                    return ball;
                }
            }
        }

        return null;
    }

    /**
     * Ascending by getFromIndex; equal starts compare as 0.
     */
    private static int compareBarriers(CaveScreen a, CaveScreen b) {
        if(a.getFromIndex() < b.getFromIndex()) {
            return -1;
        } else {
            return a.getFromIndex() > b.getFromIndex() ? 1 : 0;
        }
    }

    /**
     * Completion step of a NOW move scheduled by scheduleMove.
     */
    private void placeEnemyAt(RollBall ball, int position) {
        this.placeEnemy(ball, position);
    }

    /**
     * Takes every ball whose isGameOver2 is true out of the list at once, but removes its actor
     * from the stage through an action 0.1 s later.
     */
    private void removeDeadEnemies() {
        Iterator iter = this.enemies.iterator();

        while(iter.hasNext()) {
            RollBall ball = (RollBall)iter.next();
            if(ball.isGameOver2()) {
                iter.remove();
                ball.addAction(Actions.delay(0.1F, Actions.removeSelf()));
            }
        }

    }

    /**
     * Detaches the actor, forgets any link it owns and removes it from the list by identity.
     */
    private void removeEnemy(RollBall enemy) {
        enemy.remove();
        this.linkedPairs.remove(enemy);
        this.enemies.remove(enemy, true);
    }

    /**
     * Scores and clears one matched chain, then decides whether the cascade continues with a pull
     * or ends here.
     */
    private void fireCombo(RollBall trigger, BallList<RollBall> chain, int chainLength) {
        // Scoring starts at the second call of a cascade. On the first call count is 0 and nothing
        // is scored; on the second, count 1 gives base 2^0*100 = 100; on the third, 200.
        int count = this.comboCount++;
        if(this.comboCount >= 2) {
            int base = (int)Math.pow(2.0D, count - 1) * 100;
            this.director.addScore(this.comboCount - 1, base);
        }

        if(this.comboCount == 2) {
            ++this.bigComboCount;
        }

        Vector2 center = new Vector2();
        // Uses the ball at position size/2 in the chain list. For an even size it adds 30 to that
        // ball's path index, then clamps to the last sample; for example, size 4 takes
        // chain.get(2) plus 30.
        int middleIndex = chain.get(chain.size / 2).getIndex();
        int offset = chain.size % 2 == 0 ? 30 : 0;
        middleIndex += offset;
        if(middleIndex >= this.getPathLength()) {
            middleIndex = this.getPathLength() - 1;
        }

        center.x = (float)((Float)this.getPathPoint(middleIndex).get(0)).doubleValue();
        center.y = (float)((Float)this.getPathPoint(middleIndex).get(1)).doubleValue();
        this.director.onPointHit(center, this.comboCount - 1);

        // setState is repeated for each ball because refreshDying switches the handler to ROUND
        // mode, and the next ball must go through BASE mode again.
        for(int i = 0; i < chain.size; ++i) {
            RollBall ball = chain.get(i);
            this.comboHandler.setState(chainLength, false, true, ComboMode.BASE);
            (new RuleChain(this.allFilters)).applyAny(ball);
            this.refreshDying(ball);
        }

        // Settles the field after clearing: purges dead balls, checks for loss, refreshes spawner
        // slots and resets the shooter's chain count.
        this.removeDeadEnemies();
        this.updateState();
        this.gameContext.spawner.refreshSlots();
        this.shooter.setChainCount(0);
        SoundEffects.playCombo1();
        // trigger is the ball just behind the run, taken from countChain. If the ball after it is
        // linked (same state, gap over 35), the cascade continues by queueing that ball to be
        // pulled back. countChain runs with moving false so this count can never fire another
        // combo, and the combo is closed early if the trigger's run is shorter than 3.
        if(trigger != null) {
            int idx = this.enemies.indexOf(trigger, true);
            if(idx >= 0 && idx < this.enemies.size - 1 && this.isLinked(this.enemies.get(idx + 1), trigger)) {
                if(this.countChain(idx, false) < 3) {
                    this.finishCombo(center);
                }

                this.queueCollision(this.enemies.get(idx + 1));
                return;
            }
        }

        // No continuation: closes the cascade and forgets dying balls.
        this.finishCombo(center);
        this.clearDying();
    }

    /**
     * Applies the release rules to up to three balls gathered by pullForward, then refreshes once
     * for all of them.
     */
    private void resolveLinked(RollBall primary, RollBall secondary, RollBall tertiary) {
        this.releaseEnemy(primary);
        if(secondary != null) {
            this.releaseEnemy(secondary);
        }

        if(tertiary != null) {
            this.releaseEnemy(tertiary);
        }

        this.refreshAll();
    }

    /**
     * Hit by a special projectile. Each live, unblocked, on-path ball within 120 units of (x, y)
     * is hit once per projectile, as tracked in groupsByType, and gets the full chain in EFFECT
     * mode, a push, an effect and a neighbour check.
     */
    private void hitGroupAt(BallState projectile, float x, float y) {
        BallList<RollBall> pending = this.groupsByType.get(projectile);
        if(pending == null) {
            pending = new BallList();
            this.groupsByType.put(projectile, pending);
        }

        this.comboHandler.setState(-1, true, true, ComboMode.EFFECT);
        RuleChain chain = new RuleChain(this.allFilters);

        int count;
        for(count = 0; count < this.enemies.size; ++count) {
            RollBall ball = this.enemies.get(count);
            if(!ball.isGameOver2() && !this.isBlockedAt(ball.getIndex()) && ball.isOnPath()) {
                float eX = ball.getX(1);
                float eY = ball.getY(1);
                float dx = eX - x;
                float dy = eY - y;
                if((float)Math.sqrt(dx * dx + dy * dy) <= 120.0F && !pending.contains(ball, true)) {
                    pending.add(ball);
                    chain.applyAny(ball);
                    this.shooter.onPush(ball, false, true);
                    this.world.playComboEffect(eX, eY);
                    this.refreshDying(ball);
                    if(ball.isRemovable()) {
                        this.game.getEffectLayer().playRemoveEffect(ball);
                    }
                }
            }
        }

        // Unfreezes the game state before refreshField re-checks the field.
        this.gameContext.state.setFrozen(false);
        this.refreshField();
        // The delayed clear runs on every controller returned by the world, not only this one.
        this.game.getTimer().schedule(0.5F, new Callback() {
            @Override
            public void run() {
                StageController[] controllers = StageController.this.world.getStageControllers();
                for(StageController controller : controllers) {
                    controller.clearDying();
                }
            }
        });
    }

    /**
     * Scans from the end of the list for the first ball that is neither isGameOver2 nor
     * isStateTwenty; returns null if none.
     */
    private RollBall lastActiveEnemy() {
        for(int idx = this.enemies.size - 1; idx >= 0; --idx) {
            RollBall ball = this.enemies.get(idx);
            if(!ball.isGameOver2() && !ball.isStateTwenty()) {
                return ball;
            }
        }

        return null;
    }

    /**
     * Returns a squared distance, compared against the squared limit built in findBridgeCut so no
     * square root is needed.
     */
    private float pathDistance(float[] a, float[] b) {
        return Vector2.lengthSquared(a[0] - b[0], a[1] - b[1]);
    }

    /**
     * Strict segment intersection test. d1 and d2 are cross products that place p3 and p4 on
     * either side of line p1-p2; d3 and d4 do the same for p1 and p2 against line p3-p4. Both
     * products must be negative, so touching endpoints or collinear overlap give false. Example:
     * (0,0)-(2,2) against (0,2)-(2,0) gives d1=-4, d2=4, d3=4 and d4=-4, so the result is true.
     */
    private boolean segmentsCross(Vector2 p1, Vector2 p2, Vector2 p3, Vector2 p4) {
        float d1 = (p3.x - p1.x) * (p2.y - p1.y) - (p2.x - p1.x) * (p3.y - p1.y);
        float d2 = (p4.x - p1.x) * (p2.y - p1.y) - (p2.x - p1.x) * (p4.y - p1.y);
        float d3 = (p1.x - p3.x) * (p4.y - p3.y) - (p4.x - p3.x) * (p1.y - p3.y);
        float d4 = (p2.x - p3.x) * (p4.y - p3.y) - (p4.x - p3.x) * (p2.y - p3.y);
        return d1 * d2 < 0.0F && d3 * d4 < 0.0F;
    }

    /**
     * Collects the run around startIndex, walking forward and then backward. Each candidate is
     * tested with areSeparate against the start ball, not against its neighbour. A gap of 35 or
     * less always joins; a wider gap ends the walk when moving is true but is bridged when moving
     * is false. A non-rollable start or an out-of-range index returns 0, and otherwise the result
     * is the run size.
     */
    private int countChain(int startIndex, boolean moving) {
        if(startIndex >= 0 && startIndex < this.enemies.size) {
            BallList<RollBall> chain = new BallList<>();
            int i = startIndex;
            if(!this.enemies.get(startIndex).isRollable()) {
                return 0;
            } else {
                chain.add(this.enemies.get(startIndex));
                RollBall front = this.enemies.get(startIndex);

                while(i + 1 < this.enemies.size && !this.areSeparate(front, this.enemies.get(i + 1))) {
                    if(this.enemies.get(i + 1).getIndex() - this.enemies.get(i).getIndex() <= 35) {
                        chain.add(this.enemies.get(i + 1));
                    } else {
                        if(moving) {
                            break;
                        }

                        chain.add(this.enemies.get(i + 1));
                    }

                    ++i;
                }

                if(!front.isRollable() && chain.size <= 2) {
                    chain.clear();
                }

                int backIdx = startIndex - 1;

                while(backIdx >= 0 && !this.areSeparate(this.enemies.get(backIdx), front)) {
                    if(this.enemies.get(backIdx + 1).getIndex() - this.enemies.get(backIdx).getIndex() <= 35) {
                        chain.add(this.enemies.get(backIdx));
                    } else {
                        if(moving) {
                            break;
                        }

                        chain.add(this.enemies.get(backIdx));
                    }

                    --backIdx;
                }

                if(!this.enemies.get(startIndex).isRollable() && chain.size <= 2) {
                    chain.clear();
                }

                // Only a moving check fires a combo. backIdx now points at the first ball behind
                // the run that was not taken, or at -1.
                if(chain.size > 2 && moving) {
                    RollBall trigger = null;
                    if(backIdx >= 0 && backIdx < this.enemies.size) {
                        trigger = this.enemies.get(backIdx);
                    }

                    this.fireCombo(trigger, chain, front.getState());
                }

                return chain.size;
            }
        } else {
            return 0;
        }
    }

    /**
     * A ball in isStateSixtyThree next to an isUnmovable2 ball defers to SeparationRule with the
     * other ball's roll index. Two rollable on-path balls are joined only when getState matches,
     * and any other pair counts as separate.
     */
    private boolean areSeparate(RollBall first, RollBall second) {
        if(first.isStateSixtyThree() && second.isUnmovable2()) {
            return SeparationRule.isSeparated(second.getRollIndex(), first);
        } else if(second.isStateSixtyThree() && first.isUnmovable2()) {
            return SeparationRule.isSeparated(first.getRollIndex(), second);
        } else if(first.isOnPath() && second.isOnPath() && first.isRollable() && second.isRollable()) {
            return first.getState() != second.getState();
        } else {
            return true;
        }
    }

    /**
     * Clears through the director, plays a burst centred on the marker, then removes the marker.
     * Resetting bonusTimer to 0 stops shiftEnemies from checking it again.
     */
    private void releaseBonus() {
        this.director.clearAll();
        BurstEffect blast = ResourceManager.newAtlas("images/ui/game/startprop/2/ks-skill2-xue-po");
        this.world.uiLayer.addActor(blast);
        SceneUtil.setOriginToCenterOf(blast, this.bonusSprite);
        blast.initListener();
        this.bonusSprite.remove();
        this.bonusSprite = null;
        this.bonusTimer = 0;
    }

    /**
     * Moves the run that starts at startIndex by direction samples. Following balls are gathered
     * while gaps are at most 30, and a gap under 30 is first closed to exactly 30. When pushing
     * forward, it then checks from the end of the list for the bonus marker and for a ball
     * reaching the end of the path.
     */
    private void shiftEnemies(int startIndex, int direction) {
        this.comboBufferRight.clear();
        this.comboBufferRight.add(this.enemies.get(startIndex));

        for(int i = startIndex; i < this.enemies.size - 1; ++i) {
            if(this.enemies.get(i + 1).getIndex() - this.enemies.get(i).getIndex() <= 30) {
                if(this.enemies.get(i + 1).getIndex() - this.enemies.get(i).getIndex() < 30) {
                    this.enemies.get(i + 1).loadLevel(this.enemies.get(i).getIndex() + 30, this.pathSamples);
                }
            } else if(direction >= 0 || this.enemies.get(i + 1).getIndex() - this.enemies.get(i).getIndex() > 33) {
                break;
            }

            this.comboBufferRight.add(this.enemies.get(i + 1));
        }

        for(int i = 0; i < this.comboBufferRight.size; ++i) {
            // Moves are applied after collection, so every ball in the run shifts by the same
            // amount.
            this.comboBufferRight.get(i).loadLevel(this.comboBufferRight.get(i).getIndex() + direction, this.pathSamples);
        }

        if(direction > 0) {
            boolean changed = false;

            // Scans from the end of the list and stops at the first ball more than 6 samples from
            // the end of the path, since the list is ordered.
            for(int j = this.enemies.size - 1; j >= 0; --j) {
                RollBall enemy = this.enemies.get(j);
                // Any ball at or past the bonus index releases the bonus, except departing
                // isStateTwenty balls that are not blocked and dead balls, which only mark a
                // refresh.
                if(this.bonusSprite != null && this.bonusTimer > 0 && enemy.getIndex() >= this.bonusTimer) {
                    if(enemy.isStateTwenty() && !enemy.isBlocked()) {
                        continue;
                    }

                    if(enemy.isGameOver2()) {
                        changed = true;
                        continue;
                    }

                    this.releaseBonus();
                }

                if(enemy.getIndex() < this.getPathLength() - 6) {
                    break;
                }

                // Departing balls and flagged balls whose flags are 0 are ignored. A live ball at
                // the end of the path advances the round; a dead one only requests a field
                // refresh.
                if(enemy.isStateTwenty() && !enemy.isBlocked() || enemy.isFlagged() && enemy.flags == 0) {
                    continue;
                }

                if(!enemy.isGameOver2()) {
                    this.director.nextRound();
                    break;
                }

                changed = true;
            }

            if(changed) {
                this.refreshField();
            }
        }

    }

    /**
     * Creates a world layer with its own BallGroup, keeping lanes and laneBuckets index-aligned.
     */
    private void addLaneBucket() {
        GameStage lane = this.world.createLayer();
        this.lanes.add(lane);
        BallGroup bucket = new BallGroup();
        lane.addActor(bucket);
        this.laneBuckets.add(bucket);
    }

    /** 保证相邻球之间至少相隔30个路径点 */
    private void spaceOutEnemies() {
        // Single forward pass, so a correction can push the next ball too. For example, indices
        // 100, 110, 120 become 100, 130, 160.
        for(int i = 0; i < this.enemies.size - 1; ++i) {
            if(this.enemies.get(i + 1).getIndex() - this.enemies.get(i).getIndex() < 30) {
                this.enemies.get(i + 1).loadLevel(this.enemies.get(i).getIndex() + 30, this.pathSamples);
            }
        }
    }

    private void buildPath() {
        this.connectCrossings();
    }

    /**
     * Looks at the one or two balls before mover in the list that are isStateThirtyFive and less
     * than 35 samples apart, plays a delayed effect and then releases them all together. Returns
     * the index 30 samples before the lowest ball included, which pullFrontEnemiesAll uses as its
     * next limit.
     */
    private int pullForward(RollBall mover, int index, float duration) {
        int step = mover.getIndex();
        RollBall a = null;
        RollBall b = null;
        if(index - 1 >= 0) {
            RollBall prev = this.enemies.get(index - 1);
            if(prev.isStateThirtyFive() && mover.getIndex() - prev.getIndex() < 35) {
                a = prev;
                step = prev.getIndex();
                if(index - 2 >= 0) {
                    RollBall further = this.enemies.get(index - 2);
                    if(further.isStateThirtyFive() && prev.getIndex() - further.getIndex() < 35) {
                        b = further;
                        step = further.getIndex();
                    }
                }
            }
        }

        float targetX;
        float targetY;
        // With two partners the effect sits at the middle one; with one partner it sits halfway
        // between mover and partner; with none it sits at mover.
        if(a != null && b != null) {
            targetX = a.getX(1);
            targetY = a.getY(1);
        } else if(a != null) {
            targetX = (a.getX() - mover.getX()) / 2.0F + mover.getX(1);
            targetY = (a.getY() - mover.getY()) / 2.0F + mover.getY(1);
        } else {
            targetX = mover.getX(1);
            targetY = mover.getY(1);
        }

        RollBall first = a;
        RollBall second = b;
        // Release waits for the effect, so the balls are cleared only after duration seconds.
        this.world.playDelayedEffect(duration, targetX, targetY, () -> {
            this.resolveLinked(mover, first, second);
        });
        return step - 30;
    }

    private void updateTickNone() {
        this.gameContext.spawner.refreshSlots();
    }

    private float[] pathPointAt(int index) {
        return this.pathPoints.get(index);
    }

    /**
     * Built on first use, when comboHandler already exists. tryHit and hitChain treat positions 4
     * and up in this eight-rule order specially.
     */
    private RuleChain.Rule[] hitFilterChain() {
        if(this.hitFilters == null) {
            this.hitFilters = new RuleChain.Rule[]{this.comboHandler.firstHitRule, this.comboHandler.secondHitRule, this.comboHandler.thirdHitRule, this.comboHandler.fourthHitRule, this.comboHandler.fifthHitRule, this.comboHandler.sixthHitRule, this.comboHandler.seventhHitRule, this.comboHandler.eighthHitRule};
        }

        return this.hitFilters;
    }

    /**
     * New balls enter at path index 5 and are appended at the end of the list. Every shown caller
     * calls this only with an empty list, so the order is kept.
     */
    private void spawnEnemy() {
        RollBall enemy = this.renderer.acquire(this, this.enemies);
        enemy.loadLevel(5, this.pathSamples);
        this.enemies.add(enemy);
        this.addToLane(enemy);
    }

    /**
     * Walks backward from index through balls no more than 33 samples apart and returns the first
     * whose state differs from the ball at index or that is blocked. Returns null if the touching
     * run ends first.
     */
    private RollBall findSameLaneBefore(int index) {
        int state = this.enemies.get(index).getState();
        int checkIndex = index - 1;

        while(checkIndex >= 0 && this.enemies.get(checkIndex + 1).getIndex() - this.enemies.get(checkIndex).getIndex() <= 33) {
            if(this.enemies.get(checkIndex).getState() != state || this.enemies.get(checkIndex).isBlocked()) {
                return this.enemies.get(checkIndex);
            }

            --checkIndex;
        }

        return null;
    }

    /**
     * Each new or re-placed ball starts in lane 0; rebuildLaneBuckets later moves it by path
     * position.
     */
    private void addToLane(RollBall ball) {
        ball.index = 0;
        this.lanes.get(0).addActor(ball);
        this.laneBuckets.get(0).balls.add(ball);
    }

    private void showText(int text, float pathIndex, float radius) {
        this.director.addPointAt(text, pathIndex, radius);
    }

    /**
     * Queues a ball only once, and skips it if it is the last ball in the list and isStateTwenty.
     * hasPendingAttack is set by an overlay action 0.4 s later, so processPairs starts pulling
     * only then.
     */
    private void queueCollision(RollBall ball) {
        if(!this.pendingLinks.contains(ball, true)) {
            if(!ball.isStateTwenty() || this.enemies.peek() != ball) {
                this.pendingLinks.add(ball);
                DelayAction delay = new DelayAction();
                delay.setDuration(0.4F);
                this.world.addOverlay(Actions.sequence(delay, new Action() {
                    @Override
                    public boolean act(float delta) {
                        StageController.this.hasPendingAttack = true;
                        return true;
                    }
                }));
            }
        }
    }

    /**
     * Walks forward while gaps are at most 33 and returns the last ball before the first wider
     * gap, or the last ball in the list. For example, indices 0, 30, 60, 120 starting from 0 give
     * the ball at 60.
     */
    private RollBall findNextGap(int index) {
        do {
            ++index;
            if(index >= this.enemies.size) {
                return this.enemies.peek();
            }
        } while(this.enemies.get(index).getIndex() - this.enemies.get(index - 1).getIndex() <= 33);

        return this.enemies.get(index - 1);
    }

    /**
     * Moves the touching run that ends at index by direction, collecting toward lower list
     * indices. A gap under 30 first pulls the lower ball to exactly 30 behind. The move is applied
     * only if the ball at the starting index is on the path or at path index 5 or more.
     */
    private void shiftGroup(int index, int direction) {
        if(index >= 0) {
            if(this.enemies.size != 0) {
                if(index >= this.enemies.size) {
                    index = this.enemies.size - 1;
                }

                // Steps back over isStateTwenty balls without cover or ice. If every ball is such
                // a ball, index ends at -1 and nothing moves.
                if(index == this.enemies.size - 1) {
                    for(int i = index; i >= 0; --i) {
                        RollBall ball = this.enemies.get(i);
                        if(ball.hasCover() || ball.hasIce() || !ball.isStateTwenty()) {
                            index = i;
                            break;
                        }

                        --index;
                    }
                }

                if(index < 0) {
                    return;
                }

                this.comboBufferLeft.clear();

                for(this.comboBufferLeft.add(this.enemies.get(index)); index > 0 && this.enemies.get(index).getIndex() - this.enemies.get(index - 1).getIndex() <= 30; --index) {
                    if(this.enemies.get(index).getIndex() - this.enemies.get(index - 1).getIndex() < 30) {
                        this.enemies.get(index - 1).loadLevel(this.enemies.get(index).getIndex() - 30, this.pathSamples);
                    }

                    this.comboBufferLeft.add(this.enemies.get(index - 1));
                }

                if(this.comboBufferLeft.first().isOnPath() || this.comboBufferLeft.first().getIndex() >= 5) {
                    for(int i = 0; i < this.comboBufferLeft.size; ++i) {
                        this.comboBufferLeft.get(i).loadLevel(this.comboBufferLeft.get(i).getIndex() + direction, this.pathSamples);
                    }

                }
            }
        }
    }

    /**
     * Builds the nine neighbour rules on first use, including fourthHitRule, and returns a new
     * RuleChain on each call.
     */
    private RuleChain getRuleChain() {
        if(this.splashFilters == null) {
            this.splashFilters = new RuleChain.Rule[]{this.comboHandler.firstRoundRule, this.comboHandler.secondRoundRule, this.comboHandler.thirdRoundRule, this.comboHandler.fourthRoundRule, this.comboHandler.fifthRoundRule, this.comboHandler.sixthRoundRule, this.comboHandler.fourthHitRule, this.comboHandler.eighthRoundRule, this.comboHandler.ninthRoundRule};
        }

        return new RuleChain(this.splashFilters);
    }

    /** 第5条之后的击中规则生效时移除射出的球 */
    private boolean tryHit(RollBall source, RollBall target) {
        // Runs in HIT mode with the shot's state and stops at the first rule that applies. Rules
        // at positions 0 to 3 return false, so tryLaunch goes on to insert the shot; no rule
        // applying also returns false.
        this.comboHandler.setState(source.getState(), true, true, ComboMode.HIT);
        return (new RuleChain(this.hitFilterChain()) {
            @Override
            public boolean applyAny(RollBall ball) {
                int position = 0;
                for(Rule rule : this.rules) {
                    if(rule.apply(ball)) {
                        if(position > 3) {
                            source.remove();
                        }

                        return position > 3;
                    }

                    ++position;
                }

                return false;
            }
        }).applyAny(target);
    }

    /**
     * True while the spawner can still supply balls.
     */
    private boolean isTimerRunning() {
        return this.gameContext.spawner.canSpawn();
    }

    /**
     * A fixed order of twenty ComboHandler rules shared by fireCombo, destroyEnemy, releaseEnemy,
     * splashAt, hitGroupAt, countHitsInRadius and advanceSpawn.
     */
    private void initFilters() {
        this.allFilters = new RuleChain.Rule[]{this.comboHandler.firstHitRule, this.comboHandler.secondHitRule, this.comboHandler.thirdFullRule, this.comboHandler.fourthFullRule, this.comboHandler.ninthRoundRule, this.comboHandler.fifthRoundRule, this.comboHandler.eighthRoundRule, this.comboHandler.sixthRoundRule, this.comboHandler.secondRoundRule, this.comboHandler.fifthHitRule, this.comboHandler.sixthHitRule, this.comboHandler.seventhHitRule, this.comboHandler.eighthHitRule, this.comboHandler.thirdRoundRule, this.comboHandler.fourthRoundRule, this.comboHandler.thirdHitRule, this.comboHandler.seventeenthFullRule, this.comboHandler.eighteenthFullRule, this.comboHandler.fourthHitRule, this.comboHandler.firstRoundRule};
    }

    /**
     * Ends a cascade. It records comboCount-1 in stats and shows BOOM_COMBO at 2 or LASER at 3 and
     * up. For example, after three fireCombo calls comboCount is 3, so the multiplier is 2 and
     * BOOM_COMBO plays.
     */
    private void finishCombo(Vector2 position) {
        if(this.comboCount > this.maxCombo) {
            this.maxCombo = this.comboCount;
        }

        Hero player = this.world.getHero();
        int multiplier = this.comboCount - 1;
        this.gameContext.stats.record(multiplier, 1);
        SoundEffects.playPraise(this.comboCount - 1);
        if(multiplier == 2) {
            player.showEffect(position.x, position.y, BallType.BOOM_COMBO, false);
        }

        if(multiplier >= 3) {
            player.showEffect(position.x, position.y, BallType.LASER, false);
        }

        ComboTracker.record(this.comboCount);
        this.comboCount = 0;
        this.shooter.setChainCount(0);
    }

    /**
     * True when a is more than 35 samples ahead of b and both share state and are rollable,
     * uncovered and visible. Callers pass the higher-index ball first, such as
     * isLinked(enemies[i+1], enemies[i]), and a true result queues a pull.
     */
    private boolean isLinked(RollBall a, RollBall b) {
        return a.getState() != b.getState() ? false : (!a.isRollable() || !b.isRollable() ? false : (a.hasCover() || b.hasCover() ? false : (!a.visible || !b.visible ? false : a.getIndex() - b.getIndex() > 35)));
    }

    /**
     * Builds the path from curve pieces. Each piece runs from the midpoint of two control points,
     * through the next control point, to the following midpoint, with the first and last pieces
     * anchored on the end control points. For example, with P0..P3 piece 0 is P0, P1, mid(P1,P2)
     * and piece 1 is mid(P1,P2), P2, P3. Fewer than three points give no samples.
     */
    private void initPath(Point[] controlPoints) {
        this.pathSamples.clear();
        this.pathPoints.clear();

        for(int i = 0; i < controlPoints.length - 2; ++i) {
            Point p1;
            if(i == 0) {
                p1 = new Point(controlPoints[0].x, controlPoints[0].y);
            } else {
                p1 = new Point((controlPoints[i].x + controlPoints[i + 1].x) / 2, (controlPoints[i].y + controlPoints[i + 1].y) / 2);
            }

            Point p2 = new Point(controlPoints[i + 1].x, controlPoints[i + 1].y);
            Point p3;
            if(i <= controlPoints.length - 4) {
                p3 = new Point((controlPoints[i + 1].x + controlPoints[i + 2].x) / 2, (controlPoints[i + 1].y + controlPoints[i + 2].y) / 2);
            } else {
                p3 = new Point(controlPoints[i + 2].x, controlPoints[i + 2].y);
            }

            // 三点共线时微调中间控制点
            if((p3.x - p1.x) * (p2.y - p1.y) - (p3.y - p1.y) * (p2.x - p1.x) == 0) {
                ++p2.x;
                ++p2.y;
            }

            // Takes samples j = 1..steps. A zero step count is only logged and leaves that piece
            // empty, and null samples are skipped.
            int steps =  BezierCurve.setControlPoints(p1, p2, p3, 2.0F);
            if(steps == 0) {
                Logger2.log("Engine", "初始化地图出错! BezierUtil.init steps:", steps, " ", p1, p2, p3);
            }

            for(int j = 1; j <= steps; ++j) {
                BallList<Float> sample =  BezierCurve.sample(j);
                if(sample != null) {
                    this.pathSamples.add(sample);
                    // Keeps pathPoints in step with pathSamples, copying the first three values
                    // into a float array.
                    this.pathPoints.add(new float[]{sample.get(0), sample.get(1), sample.get(2)});
                }
            }
        }
        EmptyStub.noop();
    }

    /**
     * Used by checkCollisions. When both balls are rollable, uncovered and visible, a gap over 31
     * samples is enough, without comparing state; any other pair gives false.
     */
    private boolean isLinkedPair(RollBall primary, RollBall secondary) {
        if(primary.isRollable() && secondary.isRollable() && !primary.hasCover() && !secondary.hasCover() && primary.visible && secondary.visible) {
            return primary.getIndex() - secondary.getIndex() > 31;
        } else {
            return primary.getState() != secondary.getState() ? false : (!primary.isRollable() ? false : (!secondary.isRollable() ? false : (primary.hasCover() ? false : (secondary.hasCover() ? false : (!primary.visible ? false : (!secondary.visible ? false : (primary.getIndex() - secondary.getIndex() <= 40 ? false : true)))))));
        }
    }

    /**
     * Sends a shot ball to its place next to anchor. NEXT aims 30 past the target and links the
     * shot to the following ball when that ball is within 60. LAST aims 30 past the preceding ball
     * when it is within 60, or at the target's index otherwise, and links the shot to the target.
     * Returns true in every case.
     */
    private boolean scheduleMove(RollBall ball, int targetIndex, RollBall anchor, MoveMode mode) {
        int destination = anchor.getIndex();
        switch(mode) {
            case NEXT:
                destination = this.enemies.get(targetIndex).getIndex() + 30;
                if(targetIndex + 1 < this.enemies.size && this.enemies.get(targetIndex + 1).getIndex() - this.enemies.get(targetIndex).getIndex() < 60) {
                    this.linkedPairs.put(ball, this.enemies.get(targetIndex + 1));
                    ball.linkedPosition = this.enemies.get(targetIndex + 1).getIndex();
                }
                break;
            case LAST:
                if(targetIndex - 1 >= 0 && this.enemies.get(targetIndex).getIndex() - this.enemies.get(targetIndex - 1).getIndex() < 60) {
                    destination = this.enemies.get(targetIndex - 1).getIndex() + 30;
                } else {
                    destination = this.enemies.get(targetIndex).getIndex();
                }

                this.linkedPairs.put(ball, this.enemies.get(targetIndex));
                ball.linkedPosition = this.enemies.get(targetIndex).getIndex();
                break;
            default:
                break;
        }

        // Clamps to the last sample; for example, path length 500 and destination 520 give 499.
        final int clamped = destination >= this.getPathLength() ? this.getPathLength() - 1 : destination;

        float pathX = (float)((Float)this.getPathPoint(clamped).get(0)).doubleValue();
        float pathY = (float)((Float)this.getPathPoint(clamped).get(1)).doubleValue();
        Action move;
        // NOW flies straight to the anchor and then calls placeEnemy; the other modes use
        // PathFollower toward the clamped sample.
        if(mode == MoveMode.NOW) {
            move = Actions.sequence(Actions.moveTo(anchor.getX(1), anchor.getY(1), 1, BuildConfig.baseDuration + BuildConfig.extraDuration), Actions.run(() -> {
                this.placeEnemyAt(ball, clamped);
            }));
        } else {
            move = new PathFollower(this, ball, anchor, pathX, pathY, clamped);
        }

        ball.addAction(move);
        SoundEffects.playBallShot();
        return true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * True if any barrier reports the index within range with a margin of 10. Ball picking, blasts
     * and settle effects skip such indices.
     */
    public boolean isBlockedAt(int index) {
        for(int i = 0; i < this.barriers.size; ++i) {
            if(this.barriers.get(i).isWithinRange(index, 10)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Skipped while the game state or the session is spawning. Calls onLose when no balls remain
     * and none can spawn, or when a timed mode's timer has gone below zero.
     */
    public void updateState() {
        if(!this.gameContext.state.isSpawning2() && !this.gameContext.isSpawningState()) {
            this.emptyField = false;
            if(this.enemies.size == 0 && !this.isTimerRunning() || Level.GameMode.hasTimeLimit(this.game.getGameContext().mode) && this.game.getGameContext().timer.remaining() < 0.0F) {
                this.emptyField = true;
            }

            if(this.emptyField) {
                this.director.onLose();
            }

        }
    }

    public boolean isStarted() {
        return this.started;
    }

    /**
     * For each shot following a path ball, finds how far the followed ball may advance, up to 8
     * samples. It keeps going while the next sample stays within 60 units of the shot and within
     * 30 of the recorded linkedPosition, then pushes the followed ball's run forward by that
     * offset.
     */
    public void updateLinks() {
        if(!this.linkedPairs.isEmpty()) {
            for(Map.Entry<RollBall, RollBall> entry : this.linkedPairs.entrySet()) {
                RollBall a = entry.getKey();
                RollBall b = entry.getValue();

                // 跟随目标前进，直到离开60像素范围或偏离记录位置
                boolean keepGoing = (float)Math.sqrt((a.getX(1) - b.getX(1)) * (a.getX(1) - b.getX(1)) + (a.getY(1) - b.getY(1)) * (a.getY(1) - b.getY(1))) < 60.0F & Math.abs(b.getIndex() - a.linkedPosition) < 30;
                int offset = 0;

                // The offset also counts the step whose check failed, so one failed look-ahead
                // still moves 1 sample.
                while(keepGoing && b.getIndex() + offset + 1 < this.getPathLength()) {
                    ++offset;
                    float x = (float)((Float)this.getPathPoint(b.getIndex() + offset).get(0)).doubleValue();
                    float y = (float)((Float)this.getPathPoint(b.getIndex() + offset).get(1)).doubleValue();
                    keepGoing = (float)Math.sqrt((a.getX(1) - x) * (a.getX(1) - x) + (a.getY(1) - y) * (a.getY(1) - y)) < 60.0F & Math.abs(b.getIndex() + offset - a.linkedPosition) < 30;
                    if(offset >= 8) {
                        break;
                    }
                }

                // A positive shift also runs the bonus and end-of-path checks; the method returns
                // at once if the push ended the game.
                int idx = this.enemies.indexOf(b, true);
                if(idx != -1) {
                    this.shiftEnemies(idx, offset);
                    if(this.gameContext.state.isGameOver()) {
                        return;
                    }
                }
            }

        }
    }

    public boolean isGameOver() {
        return this.gameOver;
    }

    /**
     * Calls setIndex with each ball's list position. Then, from the end of the list, it handles
     * consecutive departing balls (isStateTwenty and not blocked) and stops at the first other
     * ball or the list start.
     */
    public void updateEnemies() {
        int i;
        for(i = 0; i < this.enemies.size; ++i) {
            this.enemies.get(i).setIndex(i);
        }

        if(this.enemies.size > 0) {
            i = this.enemies.size - 1;

            for(RollBall enemy = this.enemies.get(i); enemy.isStateTwenty() && !enemy.isBlocked(); enemy = this.enemies.get(i)) {
                int endZone = 33;
                // Within 33 samples of the end of the path, the ball is popped, scored 100 points
                // at the bonus position, and recorded as a Stone hit.
                if(enemy.getIndex() > this.getPathLength() - endZone) {
                    enemy.remove();
                    this.enemies.pop();
                    SoundEffects.playBallExit();
                    this.lastSoundTime = 0L;
                    this.director.addPointAt(100, this.getBonusPosition().get(0), this.getBonusPosition().get(1) + 60.0F);
                    this.effects.playEnergyFire(enemy, this.getBonusPosition().get(0), this.getBonusPosition().get(1));
                    this.gameContext.state.recordHit(ObstacleType.Stone);
                    this.updateState();
                } else {
                    if(enemy.visible) {
                        enemy.visible = false;
                        // speed2 restarts at 0 when the ball first turns invisible, then rises by
                        // 1 per call up to 100.
                        enemy.speed2 = 0;
                        TrailActor trail = new TrailActor(ResourceManager.loadTexture("particle/qiu-shootguang.png"), 10);
                        this.world.addChild(trail);
                        RollBall tracked = enemy;
                        trail.addAction(new Action() {
                            @Override
                            public boolean act(float delta) {
                                if(!tracked.isOnPath() || tracked.getLinkTarget() == null) {
                                    trail.remove();
                                    return true;
                                } else {
                                    trail.setIndex(tracked.getStep() - 1);
                                    trail.setPosition(tracked.getX(1), tracked.getY(1));
                                    return false;
                                }
                            }
                        });
                    }

                    ++enemy.speed2;
                    if(enemy.speed2 > 100) {
                        enemy.speed2 = 100;
                    }

                    // The jump grows with speed2: 6 plus the interpolator's value between 1 and 12
                    // at speed2/100.
                    int jump = 6 + (int)Color2.interpolator.apply(1.0F, 12.0F, (float)enemy.speed2 / 100.0F);
                    enemy.loadLevel(enemy.getIndex() + jump, this.pathSamples);
                    long now = System.currentTimeMillis();
                    // Throttles the collect sound to once per second; lastSoundTime is set to 0
                    // after an exit, so the next collect sound plays at once.
                    if(now - this.lastSoundTime > 1000L) {
                        SoundEffects.playCollectStone();
                        this.lastSoundTime = now;
                    }
                }

                --i;
                if(i < 0) {
                    break;
                }
            }

        }
    }

    /**
     * Settle sequence after any change. Because dead balls are purged first, checkCollisions sees
     * only live balls.
     */
    public void refreshField() {
        this.removeDeadEnemies();
        this.updateState();
        this.updateTickNone();
        this.checkCollisions();
        this.shooter.setChainCount(0);
    }

    /**
     * Melts ice once per getStateCount, then applies the full chain in EFFECT mode and settles the
     * field.
     */
    public void destroyEnemy(RollBall ball) {
        for(int i = ball.getStateCount(); i > 0; --i) {
            ball.meltIce();
        }

        this.dyingEnemies.remove(ball, true);
        this.comboHandler.setState(-1, true, true, ComboMode.EFFECT);
        (new RuleChain(this.allFilters)).applyAny(ball);
        this.refreshField();
    }

    /**
     * Full chain in EFFECT mode with the second setState flag false; dead balls are skipped.
     */
    public void releaseEnemy(RollBall ball) {
        if(!ball.isGameOver2()) {
            this.comboHandler.setState(-1, false, true, ComboMode.EFFECT);
            (new RuleChain(this.allFilters)).applyAny(ball);
        }
    }

    /**
     * Applies the full chain to each live, unblocked, on-path ball within radius (compared
     * squared) and returns how many had a rule apply. It iterates a snapshot, so the loop is
     * unaffected if rules change enemies.
     */
    public int countHitsInRadius(float x, float y, float radius) {
        BallList<RollBall> snapshot = new BallList<>(this.enemies);
        this.comboHandler.setState(-1, false, true, ComboMode.EFFECT);

        // One-element array so the anonymous subclass can increment the count.
        final int[] matched = new int[]{0};
        final RuleChain counter = new RuleChain(this.allFilters) {
            @Override
            public boolean applyAny(RollBall ball) {
                for(Rule rule : this.rules) {
                    if(rule.apply(ball)) {
                        ++matched[0];
                        return true;
                    }
                }

                return false;
            }
        };

        for(int i = 0; i < snapshot.size; ++i) {
            RollBall ball = snapshot.get(i);
            if(!ball.isGameOver2() && !this.isBlockedAt(ball.getIndex()) && ball.isOnPath()) {
                float ballX = ball.getX(1);
                float ballY = ball.getY(1);
                float dx = ballX - x;
                float dy = ballY - y;
                if(dx * dx + dy * dy <= radius * radius) {
                    counter.applyAny(ball);
                }
            }
        }

        return matched[0];
    }

    /**
     * Clamps index into 0..size-1 and returns a new all-zero point when there are no samples. For
     * example, with size 400, index 450 gives sample 399 and index -5 gives sample 0.
     */
    public BallList<Float> getPathPoint(int index) {
        if(this.pathSamples.isEmpty()) {
            return new BallList<>(new Float[]{0.0F, 0.0F, 0.0F});
        } else {
            if(index < 0) {
                index = 0;
            }

            return this.pathSamples.get(index >= this.pathSamples.size ? this.pathSamples.size - 1 : index);
        }
    }

    /**
     * Projectile blast: effect, hits within the projectile radius, unfreeze, settle, then clear
     * the dying list.
     */
    public void shootAt(float x, float y, Projectile projectile) {
        this.world.addSpawnEffect(x, y, projectile);
        this.countHitsInRadius(x, y, projectile.getRadius());
        this.gameContext.state.setFrozen(false);
        this.refreshField();
        this.clearDying();
    }

    public int getPathLength() {
        return this.pathSamples.size;
    }

    /**
     * Inserts a shot ball into the ordered list at position and respaces. It queues a pull on
     * either side where a linked gap appears, then countChain with moving true may fire a combo.
     * During game over the ball is removed after 0.1 s instead.
     */
    public void placeEnemy(RollBall ball, int position) {
        if(this.input.isGameOver()) {
            ball.addAction(Actions.sequence(Actions.delay(0.1F), Actions.removeSelf()));
        } else {
            int targetIndex = 0;

            // targetIndex is the first ball with a greater path index, or the end of the list, and
            // stays 0 for an empty list. For example, indices 40, 70, 100 with position 80 give 2,
            // and with position 120 give 3.
            for(int i = 0; i < this.enemies.size; ++i) {
                if(this.enemies.get(i).getIndex() > position) {
                    targetIndex = i;
                    break;
                }

                if(i == this.enemies.size - 1) {
                    targetIndex = i + 1;
                }
            }

            this.linkedPairs.remove(ball);
            ball.loadLevel(position, this.pathSamples);
            this.enemies.insert(targetIndex, ball);
            // remove followed by addToLane re-parents the actor into lane 0 with the other path
            // balls.
            ball.remove();
            this.addToLane(ball);
            this.spaceOutEnemies();
            if(targetIndex - 1 >= 0 && this.isLinked(this.enemies.get(targetIndex), this.enemies.get(targetIndex - 1))) {
                this.queueCollision(this.enemies.get(targetIndex));
            }

            if(targetIndex + 1 < this.enemies.size && this.isLinked(this.enemies.get(targetIndex + 1), this.enemies.get(targetIndex))) {
                this.queueCollision(this.enemies.get(targetIndex + 1));
            }

            if(this.gameContext.state.isGameOver()) {
                return;
            }

            this.countChain(targetIndex, true);
        }
    }

    /**
     * Cancels every ball still flying toward a link: stops its actions, disables it and shrinks it
     * away over 0.2 s. Pending pulls are dropped as well.
     */
    public void clearLinks() {
        for(Map.Entry<RollBall, RollBall> entry : this.linkedPairs.entrySet()) {
            entry.getKey().clearActions();
            entry.getKey().setDisabled(true);
            entry.getKey().addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.2F), Actions.removeSelf()));
        }

        this.linkedPairs.clear();
        this.pendingLinks.clear();
    }

    public void refreshAll() {
        this.refreshField();
        this.clearDying();
    }

    /**
     * Shakes the screen and applies the full chain to live, unblocked, on-path balls within 180
     * units.
     */
    public void splashAt(float x, float y) {
        this.world.shakeScreen(x, y);
        this.comboHandler.setState(-1, false, true, ComboMode.EFFECT);
        RuleChain chain = new RuleChain(this.allFilters);

        for(int i = 0; i < this.enemies.size; ++i) {
            RollBall ball = this.enemies.get(i);
            if(!ball.isGameOver2() && !this.isBlockedAt(ball.getIndex()) && ball.isOnPath()) {
                float ballX = ball.getX(1);
                float ballY = ball.getY(1);
                float dx = ballX - x;
                float dy = ballY - y;
                if((float)Math.sqrt(dx * dx + dy * dy) <= 180.0F) {
                    chain.applyAny(ball);
                }
            }
        }

        this.refreshField();
        this.clearDying();
    }

    /**
     * Per-frame advance. With an empty list it spawns if possible or checks for loss. Otherwise,
     * during the roll-in the front run moves 15 samples per call until the rear live ball reaches
     * the limit, or spawning has ended with the first ball at 60; after that it crawls 1 sample
     * per call.
     */
    public void updateTick() {
        if(this.enemies.size == 0) {
            if(this.isTimerRunning()) {
                this.spawnEnemy();
            } else {
                this.updateState();
            }

        } else {
            // The assignment inside the condition copies world.isStarted() whenever started is
            // false, and the start effect and sound play on each change to true.
            if(!this.started && (this.started = this.world.isStarted())) {
                this.game.getStartEffect().prepare();
                SoundEffects.playRollingStart();
            }

            if(this.started) {
                // The limit is maxEnemies*120/4, at least 300; for example, 20 enemies give 600
                // and 8 give 300.
                int limit = this.maxEnemies * 120 / 4;
                if(limit < 300) {
                    limit = 300;
                }

                // refreshPending sets lastEnemy, which the next check reads.
                this.refreshPending();
                if(this.lastEnemy.getIndex() >= limit) {
                    this.started = false;
                    this.shiftEnemies(0, 1);
                } else if(!this.isTimerRunning() && this.enemies.first().getIndex() >= 60) {
                    this.started = false;
                    this.shiftEnemies(0, 1);
                } else {
                    this.shiftEnemies(0, 15);
                }

                if(!this.started) {
                    SoundEffects.stopRolling();
                }
            } else {
                this.shiftEnemies(0, 1);
            }

            // Scans the front balls up to path index 35 and queues a linked gap that sits exactly
            // at 35.
            int i = 0;

            RollBall firstEnemy;
            for(firstEnemy = this.enemies.get(0); i < this.enemies.size; ++i) {
                firstEnemy = this.enemies.get(i);
                if(firstEnemy.getIndex() > 35) {
                    break;
                }

                if(firstEnemy.getIndex() == 35 && i + 1 < this.enemies.size && this.isLinked(this.enemies.get(i + 1), firstEnemy)) {
                    this.queueCollision(this.enemies.get(i + 1));
                    break;
                }
            }

            // Once the first ball is 35 along and more balls can spawn, a new ball enters at index
            // 5, 30 samples behind it.
            if(this.enemies.first().getIndex() >= 35 && this.isTimerRunning()) {
                firstEnemy = this.renderer.acquire(this, this.enemies);
                this.enemies.insert(0, firstEnemy);
                firstEnemy.loadLevel(5, this.pathSamples);
                this.addToLane(firstEnemy);
            }

            // Remembered for the settle walk in advanceSpawn once the list empties.
            if(this.lastActiveEnemy() != null) {
                this.lastPosition = this.lastActiveEnemy().getIndex();
            }

        }
    }

    /**
     * Applies the nine neighbour rules in ROUND mode, with source's state, to the balls directly
     * before and after source when they are within 33 samples, then resets source's flags. A
     * source not in the list only has its flags reset.
     */
    public void refreshDying(RollBall source) {
        int sourceIndex = this.enemies.indexOf(source, true);
        this.comboHandler.setState(source.getState(), false, true, ComboMode.ROUND);
        RuleChain chain = this.getRuleChain();
        if(sourceIndex + 1 < this.enemies.size && sourceIndex >= 0 && this.enemies.get(sourceIndex + 1).getIndex() - this.enemies.get(sourceIndex).getIndex() <= 33) {
            chain.applyAny(this.enemies.get(sourceIndex + 1));
        }

        if(sourceIndex - 1 >= 0 && sourceIndex < this.enemies.size && this.enemies.get(sourceIndex).getIndex() - this.enemies.get(sourceIndex - 1).getIndex() <= 33) {
            chain.applyAny(this.enemies.get(sourceIndex - 1));
        }

        source.resetFlags();
    }

    /**
     * Explodes the ball at list position index. Live on-path neighbours at index-1 and index+1
     * within 60 samples are destroyed first, then a splash, a shake and 20 points appear at the
     * ball's point, and finally the ball itself is destroyed.
     */
    public void shiftFromEnd(int index, RollBall ball) {
        int positionIndex = ball.getIndex();
        int[] offsets = new int[]{index - 1, index + 1};
        BallList<RollBall> neighbors = new BallList<>();

        for(int i = 0; i < 2; ++i) {
            int offset = offsets[i];
            if(offset >= 0 && offset < this.enemies.size) {
                neighbors.add(this.enemies.get(offset));
            }
        }

        float x = this.getPathPoint(positionIndex).get(0);
        float y = this.getPathPoint(positionIndex).get(1);

        for(int i = 0; i < neighbors.size; ++i) {
            RollBall targetBall = neighbors.get(i);
            if(!targetBall.isGameOver2() && targetBall.isOnPath() && (float)Math.abs(targetBall.getIndex() - positionIndex) <= 60) {
                this.destroyEnemy(targetBall);
            }
        }

        this.effects.addSplashEffect(x, y, 0.56F);
        this.shakeScreen(0.2F);
        this.showText(20, x, y + 60.0F);
        this.destroyEnemy(ball);
    }

    protected void shakeScreen(float duration) {
        this.director.runAfter(duration, this);
    }

    /**
     * Disposes each barrier and prints any failure, so one error does not stop the rest; the list
     * itself is kept.
     */
    public void disposeBarriers() {
        Iterator iter = this.barriers.iterator();

        while(iter.hasNext()) {
            CaveScreen barrier = (CaveScreen)iter.next();

            try {
                barrier.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void clearDying() {
        this.dyingEnemies.clear();
    }

    /**
     * True with no balls, or when the last ball in the list is still before the path's halfway
     * sample; also clears emptyField.
     */
    public boolean isNearLoss() {
        this.emptyField = false;
        if(this.enemies.size == 0) {
            return true;
        } else {
            return this.enemies.peek().getIndex() < this.getPathLength() / 2;
        }
    }

    /**
     * Settle step, called repeatedly. While balls remain, each call removes the first one through
     * the full chain. With none left, it walks lastPosition 60 samples per call, awarding 20
     * points, until lastPosition+30 reaches 33 before the end of the path; then it marks finished
     * and calls onFinish after 0.4 s.
     */
    public void advanceSpawn() {
        if(!this.enemies.isEmpty()) {
            RollBall ball = this.enemies.removeAt(0);
            this.comboHandler.setState(-1, false, false, ComboMode.EFFECT);
            (new RuleChain(this.allFilters)).applyAny(ball);
            ball.remove();
        } else if(this.lastPosition + 30 >= 0 && this.lastPosition + 30 < this.getPathLength() - 33) {
            this.lastPosition += 60;
            float x = this.getPathPoint(this.lastPosition).get(0) + 10.0F;
            float y = this.getPathPoint(this.lastPosition).get(1);
            this.director.addPointAt(20, x, y);
            if(!this.isBlockedAt(this.lastPosition)) {
                this.world.playGuideEffect(x - 10.0F, y);
            }

            SoundEffects.playSettleTick();
        } else {
            this.finished = true;
            this.world.addOverlay(Actions.delay(0.4F, Actions.run(this.director::onFinish)));
        }

    }

    /**
     * Pulls the run at the end of the list back 10 samples.
     */
    public void shiftFromEndAll() {
        this.shiftGroup(this.enemies.size - 1, -10);
    }

    /**
     * Disables the first ball, pushes it when its state is 5 or less, plays its remove effect and
     * purges dead balls. Returns true only when the list was already empty.
     */
    public boolean removeHead() {
        if(this.enemies.isEmpty()) {
            return true;
        } else {
            this.shooter.setChainCount(0);
            RollBall ball = this.enemies.get(0);
            ball.setDisabled(true);
            if(ball.getState() <= 5) {
                this.shooter.onPush(ball, true, true);
            }

            if(ball.isRemovable()) {
                this.game.getEffectLayer().playRemoveEffect(ball);
            }

            this.removeDeadEnemies();
            return false;
        }
    }

    public void resetFlags() {
        this.emptyField = false;
        this.finished = false;
    }

    /**
     * Moves every ball 12 samples forward and removes those within 6 samples of the end; the --i
     * keeps the loop on the ball that shifted into the freed slot. Returns true only for an empty
     * list.
     */
    public boolean advanceEnemies() {
        if(this.enemies.isEmpty()) {
            return true;
        } else {
            int i = 0;

            while(i < this.enemies.size) {
                RollBall ball = this.enemies.get(i);
                ball.loadLevel(ball.getIndex() + 12, this.pathSamples);
                ball.updatePosition();
                if(ball.getIndex() >= this.getPathLength() - 6) {
                    ball.remove();
                    this.enemies.removeAt(i);
                    --i;
                }

                ++i;
            }

            return false;
        }
    }

    public BallList<RollBall> getEnemies() {
        return this.enemies;
    }

    /**
     * Finds the rearmost live ball, skipping from the end isStateSixtyTwo, departing, off-path and
     * dead balls. spawnReady becomes true only if that ball is behind the danger line, no pull is
     * pending, isSpawningQueueEmpty and hasPendingEffects are both false, push mode is not
     * SlowPush and input is unlocked. A departing ball behind the danger line blocks it as well.
     */
    public void refreshPending() {
        if(this.enemies.size > 0) {
            int index = this.enemies.size - 1;
            this.lastEnemy = this.enemies.get(index);
            RollBall frontmost = null;

            while(this.lastEnemy.isStateSixtyTwo() || this.lastEnemy.isStateTwenty() && !this.lastEnemy.isBlocked() || !this.lastEnemy.isOnPath() || this.lastEnemy.isGameOver2()) {
                if(this.lastEnemy.isStateTwenty() && !this.lastEnemy.isBlocked()) {
                    frontmost = this.lastEnemy;
                }

                --index;
                if(index < 0) {
                    this.spawnReady = false;
                    return;
                }

                this.lastEnemy = this.enemies.get(index);
            }

            if(frontmost != null && frontmost.getIndex() < this.getDangerLine()) {
                this.spawnReady = false;
                return;
            }

            if(this.lastEnemy.getIndex() < this.getDangerLine() && this.pendingLinks.size == 0 && !this.world.isSpawningQueueEmpty() && !this.world.hasPendingEffects() && this.input.getPushMode() != PushMode.SlowPush && !this.input.isInputLocked()) {
                this.spawnReady = true;
                return;
            }
        }

        this.spawnReady = false;
    }

    public int getEnemyCount() {
        return this.enemies.size;
    }

    /**
     * Launcher delay base plus 60 samples.
     */
    public int getDangerLine() {
        return this.gameContext.launcher.getDelayBase() + 60;
    }

    /**
     * Only for paths longer than 300 samples. It places a spinning marker with particles at sample
     * size-300 and stores that index in bonusTimer; for example, 800 samples put it at 500.
     */
    public void addBonus() {
        if(this.pathSamples.size <= 300) {
            return;
        }

        GameStage label = SceneUtil.createNonTouchableGroup();
        this.bonusSprite = label;
        Actor bonus = Temp.spriteAt(label, "images/ui/game/startprop/2/ks-skill2-icon.png");
        bonus.setRotation(0.0F);
        bonus.addAction(Actions.forever(Actions.rotateBy(360.0F, 10.0F)));
        bonus.addAction(Actions.scaleTo(1.0F, 1.0F, 0.3F));
        ParticleEffect p1 = ResourceManager.newAtlas("images/ui/game/startprop/2/ks-skill2-xuelizi");
        p1.start();
        this.bonusSprite.addActor(p1);
        SceneUtil.setOriginCenter(p1, this.bonusSprite);
        this.world.uiLayer.addActor(this.bonusSprite);
        this.bonusTimer = this.pathSamples.size - 300;
        BallList<Float> pos = this.pathSamples.get(this.bonusTimer);
        this.bonusSprite.setPosition(pos.get(0), pos.get(1), 1);
    }

    public HashMap<RollBall, RollBall> getLinks() {
        return this.linkedPairs;
    }

    /**
     * From the end of the list, resolves up to three isStateThirtyFive groups through pullForward,
     * staggering their effects by 0.1 s. Each call lowers limit to 30 below the group just taken,
     * so the next group cannot reuse its balls.
     */
    public void pullFrontEnemiesAll() {
        int count = this.enemies.size;
        if(count < 1) {
            return;
        }

        int limit = this.pathSamples.size;
        int processed = 0;

        for(int i = count - 1; i >= 0; --i) {
            RollBall ball = this.enemies.get(i);
            if(ball.isStateThirtyFive() && ball.getIndex() <= limit && !ball.isGameOver2()) {
                limit = this.pullForward(ball, i, (float)processed * 0.1F);
                ++processed;
                if(processed >= 3) {
                    break;
                }
            }
        }
    }

    public BallEffects getShooter() {
        return this.shooter;
    }

    public int getComboCount() {
        return this.bigComboCount;
    }

    /**
     * x and y come from 6 samples before the end of the path and the third value from the last
     * sample; updateEnemies scores exits here.
     */
    public BallList<Float> getBonusPosition() {
        BallList<Float> points = new BallList<>();
        points.add(this.getPathPoint(this.getPathLength() - 6).get(0));
        points.add(this.getPathPoint(this.getPathLength() - 6).get(1));
        points.add(this.getPathPoint(this.getPathLength() - 1).get(2));
        return points;
    }

    /**
     * Returns the rearmost ball that is alive and either blocked or not isStateTwenty.
     */
    public RollBall findTopEnemy() {
        if(this.enemies.isEmpty()) {
            return null;
        } else {
            for(int i = this.enemies.size - 1; i >= 0; --i) {
                RollBall ball = this.enemies.get(i);
                if(!ball.isGameOver2() && (ball.isBlocked() || !ball.isStateTwenty())) {
                    return ball;
                }
            }

            return null;
        }
    }

    /**
     * Handles a shot ball reaching the path. It picks the first ball within 60 of the shot, lets
     * the hit rules consume the shot, or otherwise nudges it to sit 60 units from the target and
     * chooses NEXT, LAST or NOW. A blocked target forces NOW, and a target less than 30 samples
     * from the start keeps NOW.
     */
    public boolean tryLaunch(RollBall projectile, float angle) {
        this.targetPoint = new Vector2(projectile.getX(1), projectile.getY(1));
        RollBall target = this.findNearestEnemy(this.targetPoint.x, this.targetPoint.y, 60.0F);
        if(target == null) {
            return false;
        } else {
            int targetIndex = this.enemies.indexOf(target, true);
            if(this.tryHit(projectile, target)) {
                return true;
            } else {
                this.aimPoint = new Vector2(target.getX(1), target.getY(1));
                float contactDist = this.aimPoint.distance(this.targetPoint);
                // For example, contact at 45 gives a nudge of 15, moving the shot by -15*sin and
                // -15*cos of angle.
                float nudge = 60.0F - contactDist;
                projectile.setPosition(this.targetPoint.x - nudge * TrigUtil.sin(angle), this.targetPoint.y - nudge * TrigUtil.cos(angle), 1);
                MoveMode mode = MoveMode.NOW;
                float prevX;
                float prevY;
                float nextX;
                float nextY;
                if(target.getIndex() - 30 >= 0) {
                    prevX = ((Float)this.getPathPoint(target.getIndex() - 30).get(0)).floatValue();
                    prevY = ((Float)this.getPathPoint(target.getIndex() - 30).get(1)).floatValue();
                    nextX = (float)Math.sqrt((double)((this.targetPoint.x - prevX) * (this.targetPoint.x - prevX) + (this.targetPoint.y - prevY) * (this.targetPoint.y - prevY)));
                    if(target.getIndex() + 30 < this.getPathLength()) {
                        nextY = ((Float)this.getPathPoint(target.getIndex() + 30).get(0)).floatValue();
                        float nextYPos = ((Float)this.getPathPoint(target.getIndex() + 30).get(1)).floatValue();
                        float nextDist = (float)Math.sqrt((double)((this.targetPoint.x - nextY) * (this.targetPoint.x - nextY) + (this.targetPoint.y - nextYPos) * (this.targetPoint.y - nextYPos)));
                        // NEXT when the sample 30 ahead of the target is nearer the shot than the
                        // sample 30 behind; ties go to LAST.
                        mode = nextX > nextDist ? MoveMode.NEXT : MoveMode.LAST;
                    } else {
                        mode = MoveMode.LAST;
                    }
                }

                if(target.isBlocked2()) {
                    mode = MoveMode.NOW;
                }

                return this.scheduleMove(projectile, targetIndex, target, mode);
            }
        }
    }

    /**
     * Accepts only Projectile and SpecialProjectile. The contact point starts at the actor's
     * centre (regular) or its left-middle (special) and is rotated about the centre by the actor's
     * rotation. A special projectile runs hitGroupAt and returns false; a regular one blasts the
     * first ball within 60 through shootAt, removes itself and returns true.
     */
    public boolean tryHitActor(BallState projectile) {
        if(!(projectile instanceof SpecialProjectile) && !(projectile instanceof Projectile)) {
            return false;
        } else {
            float x = projectile.getX();
            float y = projectile.getY() + projectile.getHalfHeight();
            float maxRadius;
            if(projectile instanceof Projectile) {
                x = projectile.getX() + projectile.getHalfWidth();
                y = projectile.getY() + projectile.getHalfHeight();
                maxRadius = 60.0F;
            } else {
                maxRadius = 36.0F;
            }

            this.touchPoint = GeometryUtil.rotatePoint(x, y, projectile.getX() + projectile.getHalfWidth(), projectile.getY() + projectile.getHalfHeight(), projectile.getRotation());
            if(projectile instanceof SpecialProjectile) {
                this.hitGroupAt(projectile, this.touchPoint.x, this.touchPoint.y);
                return false;
            } else {
                Actor victim = this.findNearestEnemy(this.touchPoint.x, this.touchPoint.y, maxRadius);
                if(victim == null) {
                    return false;
                } else {
                    projectile.setTouchable(false);
                    this.shootAt(victim.getX(1), victim.getY(1), (Projectile)projectile);
                    projectile.remove();
                    return true;
                }
            }
        }
    }

    /**
     * Returns the ball at index-1 when targetIndex is at most 35 samples past it. index may equal
     * size, meaning just after the last ball.
     */
    public RollBall getEnemyBefore(int index, int targetIndex) {
        if(index > 0 && index <= this.enemies.size) {
            RollBall prev = this.enemies.get(index - 1);
            return targetIndex - prev.getIndex() <= 35 ? prev : null;
        } else {
            return null;
        }
    }

    public BallList<BallList<Float>> getPathSamples() {
        return this.pathSamples;
    }

    public int getMaxCombo() {
        return this.maxCombo;
    }

    /**
     * Returns the ball at index+1 when it is at most 35 samples past targetIndex.
     */
    public RollBall getEnemyAfter(int index, int targetIndex) {
        if(index >= 0 && index < this.enemies.size - 1) {
            RollBall next = this.enemies.get(index + 1);
            return next.getIndex() - targetIndex <= 35 ? next : null;
        } else {
            return null;
        }
    }

    /** 将待碰撞的球逐帧向前一个同色球拉近，接触后判定消除 */
    public void processPairs() {
        // Each pending ball is found again by identity, because list positions change as balls are
        // inserted or cleared.
        if(this.hasPendingAttack && this.pendingLinks.size > 0) {
            Iterator iter = this.pendingLinks.iterator();

            while(iter.hasNext()) {
                RollBall ball = (RollBall)iter.next();
                int ballIdx = this.enemies.indexOf(ball, true);
                int frontIdx = ballIdx - 1;
                // With no ball in front, or a state mismatch or invisible ball, the pull is
                // dropped.
                if(frontIdx < 0) {
                    iter.remove();
                    continue;
                }

                RollBall front = this.enemies.get(frontIdx);
                if(ball.getState() != front.getState() || !ball.visible || !front.visible) {
                    iter.remove();
                    continue;
                }

                // Pull speed depends on the gap: 6 samples, 9 over 90, 12 over 180. Near contact
                // the step shrinks so the gap closes to exactly 30; for example, a gap of 34 gives
                // step 4.
                int step;
                if(ball.getIndex() - this.enemies.get(frontIdx).getIndex() > 90) {
                    step = 9;
                } else {
                    step = 6;
                }

                if(ball.getIndex() - this.enemies.get(frontIdx).getIndex() > 180) {
                    step = 12;
                }

                if(ball.getIndex() - this.enemies.get(frontIdx).getIndex() <= step + 30) {
                    step = ball.getIndex() - this.enemies.get(frontIdx).getIndex() - 30;
                }

                if(!this.pushAmounts.containsKey(ball)) {
                    this.pushAmounts.put(ball, step);
                } else {
                    this.pushAmounts.put(ball, this.pushAmounts.get(ball).intValue() + step);
                }

                // A negative direction makes shiftEnemies drag the ball's run, including balls up
                // to 33 apart, toward the front ball.
                this.shiftEnemies(ballIdx, -step);
                if(ball.getIndex() - this.enemies.get(frontIdx).getIndex() <= 30) {
                    iter.remove();
                    if(this.pendingLinks.size == 0) {
                        this.hasPendingAttack = false;
                    }

                    // Both are looked up before countChain, which may fire a combo that clears
                    // balls and shifts list positions.
                    RollBall sameLane = this.findSameLaneBefore(ballIdx);
                    RollBall gapEnd = this.findNextGap(ballIdx);
                    if(this.countChain(frontIdx, true) >= 3) {
                        // When the joined run matches, half the total pull becomes a linger timer
                        // on the findSameLaneBefore ball; otherwise the cascade ends and the timer
                        // goes to the ball before the next gap. It is set only at 40 or more, so a
                        // pull totalling 100 gives 50.
                        if(sameLane != null && this.pushAmounts.get(ball).intValue() / 2 >= 40) {
                            this.lingerTimers.put(sameLane, this.pushAmounts.get(ball).intValue() / 2);
                        }
                    } else {
                        this.finishCombo(new Vector2(ball.getX(1), ball.getY(1)));
                        if(gapEnd != null && this.pushAmounts.get(ball).intValue() / 2 >= 40) {
                            this.lingerTimers.put(gapEnd, this.pushAmounts.get(ball).intValue() / 2);
                        }
                    }

                    this.pushAmounts.remove(ball);
                }
            }
        }
    }

    public void shiftRearGroup() {
        this.shiftGroup(this.enemies.size - 1, -2);
    }

    public BallList<Float> getBonusSamples() {
        BallList<Float> samples = new BallList<>();
        samples.add(this.getPathPoint(20).get(0));
        samples.add(this.getPathPoint(20).get(1));
        samples.add(this.getPathPoint(13).get(2));
        return samples;
    }

    /**
     * The allowed squared distance is (2*roadWidth+5)^2; for example, roadWidth 40 gives 7225.
     * Returns the cut start scanned backward from fromIdx and the cut end scanned forward from
     * toIdx, clamped to the last point.
     */
    int[] findBridgeCut(int fromIdx, int toIdx, int targetIdx, int referenceIdx) {
        float maxDist = (float)(Config.roadWidth * 2 + 5);
        maxDist *= maxDist;

        int fromCut = this.searchPath(fromIdx, targetIdx, referenceIdx, maxDist, false);
        int toCut = this.searchPath(toIdx, targetIdx, referenceIdx, maxDist, true);
        if(toCut >= this.pathPoints.size) {
            toCut = this.pathPoints.size - 1;
        }

        return new int[]{fromCut, toCut};
    }

    /**
     * Placement chosen in tryLaunch: NEXT aims 30 past the target, LAST aims 30 past the ball
     * before it, and NOW flies to the anchor and then calls placeEnemy.
     */
    enum MoveMode {
        NEXT,
        LAST,
        NOW;
    }

    /**
     * While under maxEnemies and the spawner can supply, it pushes the run 15 forward and adds a
     * ball at index 5 when the first ball reaches exactly 35, which a ball entering at 5 does
     * after two pushes. Otherwise it sets gameOver and asks the director to settle.
     */
    public void trySpawn() {
        if(this.enemies.size < this.maxEnemies && this.renderer.canSpawn()) {
            if(this.enemies.size == 0) {
                this.spawnEnemy();
            }

            this.shiftEnemies(0, 15);
            if(this.enemies.get(0).getIndex() == 35) {
                RollBall enemy = this.renderer.acquire(this, this.enemies);
                this.enemies.insert(0, enemy);
                this.addToLane(enemy);
                enemy.loadLevel(5, this.pathSamples);
            }
        } else {
            this.gameOver = true;
            this.director.trySettleGuide();
        }

    }

    /** 从交叉中点向两侧扫描，移动截断点直到与该点距离超出道路宽度 */
    int searchPath(int from, int midPoint, int direction, float sqrDist, boolean forward) {
        // The scan centre is halfway between midPoint and direction; for example, 40 and 42 give
        // 41.
        int midPathIndex = midPoint + (direction - midPoint) / 2;
        int skipExtra = 0;

        int scanIndex;
        // Backward pass: while path points below the centre stay within reach of from, from slides
        // one step, forward or backward by the flag and never below 0. One miss right after a hit
        // is skipped by an extra step, and a second miss ends the pass.
        for( scanIndex = 1; scanIndex < midPathIndex; ++scanIndex) {
            float dist = this.pathDistance(this.pathPointAt(midPathIndex - scanIndex), this.pathPointAt(from));
            if(dist > sqrDist) {
                if(skipExtra == 0) {
                    break;
                }

                ++scanIndex;
                skipExtra = 0;
            } else {
                if(forward) {
                    ++from;
                } else if(from > 0) {
                    --from;
                }

                skipExtra = 1;
            }
        }

        skipExtra = 0;

        // The forward pass from the centre works the same way up to the end of the path,
        // continuing from wherever from ended.
        for(scanIndex = 1; scanIndex < this.pathPoints.size - midPathIndex; ++scanIndex) {
            float dist = this.pathDistance(this.pathPointAt(midPathIndex + scanIndex), this.pathPointAt(from));
            if(dist > sqrDist) {
                if(skipExtra == 0) {
                    break;
                }

                ++scanIndex;
                skipExtra = 0;
            } else {
                if(forward) {
                    ++from;
                } else if(from > 0) {
                    --from;
                }

                skipExtra = 1;
            }
        }

        return from;
    }

    /**
     * Removes all balls and restarts with one at index 5; links and pending lists are left as they
     * are.
     */
    public void clearAll() {
        for(int i = 0; i < this.enemies.size; ++i) {
            this.enemies.get(i).remove();
        }

        this.enemies.clear();
        this.spawnEnemy();
    }

    /**
     * Recomputes lastEnemy. Returns false only when at least two balls exist and the rear live
     * ball is on the path past the danger line.
     */
    public boolean isBelowCritical() {
        this.refreshPending();
        return this.enemies.size <= 1 ? true : (this.lastEnemy.isOnPath() && this.lastEnemy.getIndex() > this.getDangerLine() ? false : true);
    }

    /**
     * Runs the hit rules on source with target's state; any applying rule returns true. Rules at
     * positions 4 and up also take target out of the list through removeEnemy. Skipped after game
     * over.
     */
    protected void hitChain(RollBall source, final RollBall target) {
        if(!this.gameContext.state.isGameOver()) {
            Consumer<RollBall> remover = (ball) -> {
                this.removeEnemy(ball);
            };
            this.comboHandler.setState(target.getState(), true, true, ComboMode.HIT);
            (new RuleChain(this.hitFilterChain()) {
                @Override
                public boolean applyAny(RollBall ball) {
                    int position = 0;

                    for(Rule rule : this.rules) {
                        if(rule.apply(ball)) {
                            if(position > 3) {
                                remover.accept(target);
                            }

                            return true;
                        }

                        ++position;
                    }

                    return false;
                }
            }).applyAny(source);
        }
    }

    /**
     * Each call pulls the run ending at each timed ball back 9 samples and subtracts 9, capping
     * values at 90 first. An entry ends when its ball leaves the list, goes off the path or the
     * count reaches 0; for example, 50 lasts 6 calls (50, 41, 32, 23, 14, 5).
     */
    public void updateLingerTimers() {
        if(!this.lingerTimers.isEmpty()) {
            Iterator<Map.Entry<RollBall, Integer>> iter = this.lingerTimers.entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry<RollBall, Integer> entry = iter.next();
                int idx = this.enemies.indexOf(entry.getKey(), true);
                int remaining = entry.getValue().intValue();
                if(remaining > 90.0F) {
                    remaining = 90;
                }

                this.shiftGroup(idx, -9);
                if(idx >= 0 && idx < this.enemies.size) {
                    RollBall ball = this.enemies.get(idx);
                    if(!ball.isOnPath()) {
                        iter.remove();
                        continue;
                    }

                    remaining -= 9;
                    if(remaining <= 0) {
                        iter.remove();
                    } else {
                        // Replacing an existing key's value is not a structural change, so the
                        // HashMap iterator stays valid.
                        this.lingerTimers.put(entry.getKey(), remaining);
                    }
                } else {
                    iter.remove();
                }
            }

        }
    }

    public boolean hasLinkedPair() {
        return this.hasPendingAttack && this.pendingLinks.size > 0;
    }

    /**
     * Queues each ball that isLinkedPair marks against the ball before it.
     */
    public void checkCollisions() {
        for(int i = 1; i < this.enemies.size; ++i) {
            if(this.isLinkedPair(this.enemies.get(i), this.enemies.get(i - 1))) {
                this.queueCollision(this.enemies.get(i));
            }
        }

    }

    public boolean isBlockedBy(RollBall ball) {
        return this.isBlockedAt(ball.getIndex());
    }

    /** 按球所处的桥段把球放到对应的层 */
    public void rebuildLaneBuckets() {
        if(this.enemies.size > 0 && this.barriers.size > 0) {
            for(int i = 0; i < this.enemies.size; ++i) {
                RollBall ball = this.enemies.get(i);
                if(ball.getLinkTarget() != null && ball.isOnPath()) {
                    int ballIndex = ball.getIndex();
                    int newLane = 0;

                    // The lane is the number of barriers whose start minus 18 the ball has
                    // reached, which relies on the sort from connectCrossings. For example, with
                    // barrier starts 200 and 500, a ball at 190 goes to lane 1.
                    while(newLane < this.barriers.size && ballIndex >= this.barriers.get(newLane).getFromIndex() - 18) {
                        ++newLane;
                    }

                    if(newLane != ball.index) {
                        ball.index = newLane;
                        this.lanes.get(newLane).addActor(ball);
                    }
                }
            }
        }

        // Buckets are rebuilt from scratch on each call, holding on-path balls that have a link
        // target, by their current lane.
        Iterator iter = this.laneBuckets.iterator();

        while(iter.hasNext()) {
            BallGroup bucket = (BallGroup)iter.next();
            bucket.balls.clear();
        }

        iter = this.enemies.iterator();

        while(iter.hasNext()) {
            RollBall ball = (RollBall)iter.next();
            if(ball.isOnPath() && ball.getLinkTarget() != null) {
                this.laneBuckets.get(ball.index).balls.add(ball);
            }
        }

    }

    public boolean isNoEnemies() {
        return this.emptyField;
    }
}
