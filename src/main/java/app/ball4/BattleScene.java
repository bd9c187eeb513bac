/*
 * Builds and drives the ball-track battle scene: initScene loads the background, the smoothed
 * tracks, the shooter bases, the entrance and endpoint actors and the shooter ball, and
 * layoutPlayers then places them and creates one StageController per path (one or two). Per-frame
 * callers step the players on a fixed 1/150-second timer through updateAnimTimer and engineUpdate.
 * moveTrackedActors flies loose balls and items in the trackedActors map until a player captures
 * them or they leave the screen. Most player-wide queries and commands fan out over the players
 * array, always trying the second player before the first. A nine-drop hit wave blocks input until
 * every drop has landed.
 */
package app.ball4;

import app.ads2.BuildConfig;
import app.ads2.Disposable;
import app.ads2.Temp;
import app.ads2.BallList;
import app.ads2.Tints;

import app.ball.BallAssets;
import app.ball.BallState;
import app.ball.ChaseBall;
import app.ball.Homing;
import app.ball.RollBall;

import app.ball2.BallActor;
import app.ball2.ChaseTarget;
import app.ball2.FlyingTarget;

import app.ball3.StageController;

import app.callback.Consumer;
import app.callback.Finish;

import app.common.Callback;

import app.action.Actions;

import app.core.ResourceManager;

import app.effect.EffectActor;

import app.game.CustomLevel;

import app.game.battle.BallColorEffect;
import app.game.battle.LightningEffect;
import app.game.battle.TargetChaser;
import app.game.battle.UltimateEffect;

import app.cylarix.SoundEffects;

import app.map.Config;
import app.map.PathSmoother;

import app.scene.Action;
import app.scene.Actor;
import app.scene.GameStage;
import app.scene.SceneBounds;

import app.shooter.skin.SkinManager;

import app.spine.AnchoredSprite;

import app.widget.Button;

import display.ScreenSize;

import game.ballpush.BallType;
import game.ballpush.GameSession;

import game.level.Level;

import game.map.CaveScreen;
import game.map.EndpointPair;
import game.map.Entrance;
import game.map.MapLoadScreen;

import game.util.SceneUtil;

import app.home.GameScene;

import mapview.MapActor;

import math.Color2;
import math.TrigUtil;
import math.Vector2;

import com.badlogic.gdx.Point;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The players array stays null until layoutPlayers runs, so most methods here must be called after
 * it; only getMinRemainingDistance, getPlayerCount, stopPlayers and dispose check for null.
 */
public class BattleScene extends ActionContext implements Disposable {
    // --- 游戏背景资源列表 ---
    private static final String[] BACKGROUNDS = {"images/ui/game/nei-bg1.jpg", "images/ui/game/nei-bg2.jpg", "images/ui/game/nei-bg3.jpg", "images/ui/game/nei-bg4.jpg", "images/ui/game/nei-bg5.jpg", "images/ui/game/nei-bg6.jpg", "images/ui/game/nei-bg7.jpg", "images/ui/game/nei-bg8.jpg"};
    // --- 各背景对应的轨道颜色 ---
    private static final int[] TRACK_COLORS = {1464084479, 1717184511, 1884300287, 1398021887, 1901407999, 811495167, -2073670913, 912413439};
    // --- 各背景对应的轨道遮罩颜色 ---
    private static final int[] TRACK_MASK_COLORS = {-1517392641, -1315147521, -1113822209, -1448333057, -1382519297, 1553899007, -1028947713, 1822657791};
    // --- 游戏背景贴图 ---
    private Button background;
    // 轨道数组
    private MapLoadScreen[] maps;
    // 入口演员
    private Entrance stageActor;
    // 端点器
    private EndpointPair physics;
    // 发射球的演员
    private BallActor hero;
    // 第一个发射点的底座
    private Button leftMarker;
    // 第二个发射点的底座
    private Button rightMarker;
    // 玩家数组
    // 单轨道时只有一个玩家，双轨道时有2个玩家
    private StageController[] players;
    // 等待生效的球效果数量
    public int pendingEffects;
    // 动画定时器
    float animTimer;
    // 引擎定时器
    float engineTimer;
    /* BEGIN - 特殊轨道 */
    // 添加的动作集合
    private BallList<Homing> homings = new BallList<>();
    // 正在飞行的演员及其角度
    private HashMap<BallState, Float> trackedActors = new HashMap<>();
    // 目标效果列表
    private BallList<TargetChaser> chasers = new BallList<>();
    // 目标球体过滤器：只接受还没有被添加过的球
    private TargetChaser.TargetFilter untrackedFilter = new TargetChaser.TargetFilter() {
        // Lets a TargetChaser pick only balls that are not already flying in trackedActors, so a
        // chaser never locks onto a ball that moveTrackedActors is still moving.
        @Override
        public boolean accept(RollBall ball) {
            // 如果映射中没有包含ball，则返回true
            return !BattleScene.this.trackedActors.containsKey(ball);
        }
    };
    /* END */
    // 等待所有玩家的移动单位移除
    protected Action addAdd = new Action() {
        // 下一次检查前的剩余时间
        float countdown;
        // 完毕标志
        boolean allDone = false;

        // 每一帧调用
        @Override
        public boolean a(float delta) {
            // countdown starts at 0, so the first call checks at once; after that a check happens
            // about every 0.05 seconds, e.g. with a delta of 0.016 the next check comes after four
            // frames.
            if (this.countdown <= 0.0f) {
                // 每0.05秒检查一次
                this.countdown += 0.05f;
                // Returning true finishes this action, so it keeps running only until every player
                // reports cleared.
                if (AllActorRemove()) {
                    return true;
                }
            }
            // 减去每帧的间隔
            this.countdown -= delta;
            return false;
        }

        /**
         * 判断所有玩家的移动单位是否都已移除
         * @return 全部移除时为true
         */
        boolean AllActorRemove() {
            // allDone is reset on every check, so a player that was cleared earlier but is no
            // longer cleared makes the result false again.
            this.allDone = true;
            // 只要有一个玩家没满足就不行
            for (StageController player : BattleScene.this.players) {
                // The non-short-circuit & calls isCleared on every player, even after an earlier
                // one has already made the result false.
                this.allDone = player.isCleared() & this.allDone;
            }
            return this.allDone;
        }
    };
    // 落球波次的落点
    BallList<Vector2> wavePoints = new BallList<>();
    /* BEGIN  - 落球波次 */
    // 是否正在播放落球波次
    protected boolean isNewing = false;
    // 已命中的落点数量
    float waveHits = 0.0F;
    /* END */
    // 游戏舞台
    public final GameStage stage;
    // 覆盖在舞台上的效果层
    public final GameStage overlay;
    /**
     * 效果 - 球特效
     */
    public final BallEffects2 effects;
    /**
     * Read once from the level in the constructor; layoutPlayers and playSkillThen index it
     * directly, so the level must supply at least one shooter point.
     */
    private final Point[] spawnPoints;

    public BattleScene(GameScene parent, GameStage stage, GameStage overlay, GameSession controller) {
        super(parent, controller);
        this.stage = stage;
        this.overlay = overlay;
        this.effects = new BallEffects2(parent, controller);
        this.spawnPoints = controller.level.getShooterPoints();
        // Registered with the parent scene so that dispose runs when the scene releases its
        // disposables.
        parent.addDisposable(this);
    }

    // 获取战斗游戏背景id
    private int getBackgroundIndex(int levelNumber) {
        // 小于40关，就是最开始的背景
        if (levelNumber < 40) {
            return 0;
        } else {
            // 40关和100关之间的背景
            if (levelNumber < 100) {
                // From level 100 up, the index is (level + 100) / 100 modulo the eight
                // backgrounds, e.g. level 250 gives 350 / 100 = 3 and index 3, and level 700 gives
                // 8 % 8 = 0, which wraps back to the first background.
                return 1;
            }
            // 超过100，按每100关轮换背景
            return (levelNumber + 100) / 100 % BACKGROUNDS.length;
        }
    }

    /**
     * 判断演员是否在屏幕外，没有父节点时也视为在屏幕外
     *
     * @param actor
     * @return
     */
    private boolean isOffScreen(BallState actor) {
        Actor parent = actor.x0();
        // An actor counts as on screen while its box, grown by 10 on each side, still overlaps the
        // stage bounds, e.g. a 40-wide actor centred at x = -29 has a right edge of -29 + 30 = 1
        // and stays on screen, while at x = -31 it is off.
        if (parent != null) {
            // 半宽加10的边距
            float halfWidth = actor.G0() / 2.0F + 10.0F;
            // 半高加10的边距
            float halfHeight = actor.t0() / 2.0F + 10.0F;
            float centerX = actor.I0(1);
            float centerY = actor.K0(1);
            // The centre is converted through the parent into a shared scratch vector, so any
            // earlier result held in Temp.vector is overwritten here.
            Vector2 temp = Temp.vector;
            // 将中心点设置到临时对象
            temp.m(centerX, centerY);
            // 转换中心点坐标
            parent.X0(temp);
            // 获取当前舞台尺寸
            SceneBounds bounds = Temp.getBounds();
            // 判断中心点加减半宽、半高是否超出舞台
            if (!(temp.a + halfWidth < 0.0F) && !(temp.a - halfWidth > bounds.x0())) {
                if (!(temp.b + halfHeight < 0.0F) && !(temp.b - halfHeight > bounds.t0())) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 落球命中落点
     *
     * @param x
     * @param y
     * @param effect
     */
    private void onWaveHit(float x, float y, UltimateEffect effect) {
        // 命中数量增加
        ++this.waveHits;
        // 第一个玩家在落点处理命中
        this.players[0].splashAt(x, y);
        // 如果有两个玩家
        if (this.players.length >= 2) {
            // 第二个玩家在落点处理命中
            this.players[1].splashAt(x, y);
        }
        // 所有落点都命中后结束波次
        if (this.waveHits == this.wavePoints.b) {
            // Only when the hit count reaches wavePoints.b does the wave end and input unblock;
            // endNewing does the same directly.
            this.scene.getInputBlocker().setBlocking(false);
            this.isNewing = false;
        }
        // 删除该演员
        effect.c1();
    }

    /**
     * 按时间更新球的速度
     * @param ball
     * @param delta
     */
    private void setSpeed(BallState ball, float delta) {
        // 累加时间
        ball.speed += delta;
        // 每经过一个间隔，按系数调整一次
        if (ball.speed >= BuildConfig.speedInterval) {
            // Only one interval is taken off per call, so a long frame carries the rest over, e.g.
            // with an interval of 0.1 and a delta of 0.25 the counter drops to 0.15 and applies
            // one factor now and another on the next call. The clamp is applied on every call,
            // even when no factor was applied.
            ball.speed -= BuildConfig.speedInterval;
            ball.scale *= BuildConfig.speedFactor;
        }

        // 限制在 BuildConfig.minSpeed ~ BuildConfig.maxSpeed 之间
        ball.scale = SceneUtil.clampFloat(BuildConfig.minSpeed, BuildConfig.maxSpeed, ball.scale);
    }

    /**
     * 将 x y 坐标转换到游戏舞台坐标
     *
     * @param x
     * @param y
     * @return
     */
    public Vector2 toStagePoint(float x, float y) {
        // The result is the shared Temp.vector, which isOffScreen, getTargetPoint and placeActor
        // also overwrite, so a caller should copy the values before calling any of them.
        Vector2 temp = Temp.vector;
        temp.m(x, y);
        // 转换到游戏对战场景坐标
        this.stage.V0(temp);
        return temp;
    }

    public StageController[] getPlayers() {
        return this.players;
    }

    public int getMinRemainingDistance() {
        // With no players, or with no player that has a front enemy, the result stays
        // Integer.MAX_VALUE.
        int max = Integer.MAX_VALUE;
        StageController[] players = this.players;
        // 如果还没有创建玩家
        if (players == null) {
            return max;
        } else {
            // 循环所有玩家
            for (StageController player : players) {
                if (!player.getEnemies().isEmpty()) {
                    RollBall lastActor = player.findTopEnemy();
                    if (lastActor != null) {
                        // 路径采样点数量减去球所在的位置，就是剩余的距离
                        int remaining = player.getPathSamples().b - lastActor.getIndex();
                        // 取最小的剩余距离
                        if (max > remaining) {
                            // The remaining distance is the path sample count minus the top
                            // enemy's index, e.g. 500 samples with the enemy at 420 gives 80, and
                            // the smallest value over all players wins.
                            max = remaining;
                        }
                    }
                }
            }

            return max;
        }
    }

    /**
     * 获取一个空闲的目标效果
     *
     * @return
     */
    public TargetChaser obtainEffect() {
        // 遍历寻找第一个没有parent的actor,也就是没有被使用的actor
        for (int i = 0; i < this.chasers.b; ++i) {
            // Chasers are pooled: one whose x0() is null is reused and given back to the stage
            // instead of allocating a new one.
            if (this.chasers.get(i).x0() == null) {
                TargetChaser chaser = this.chasers.get(i);
                // 添加到当前场景
                this.addChild(chaser);
                return chaser;
            }
        }

        // 如果所有actor都被使用了，创建一个新的actor
        TargetChaser chaser = new TargetChaser();
        // 只接受还没有被添加过的球
        chaser.filter = this.untrackedFilter;
        // The filter is set only when a chaser is created; pooled chasers keep the filter they
        // were given then.
        this.chasers.a(chaser);
        // 添加到当前场景
        this.addChild(chaser);
        return chaser;
    }

    /**
     * 收集所有的敌人
     *
     * @return
     */
    public BallList<RollBall> collectAllActors() {
        int actorSize = 0;
        StageController[] players = this.players;
        // 统计所有玩家的敌人数量
        for (StageController player : players) {
            int count = player.getEnemyCount();
            actorSize += count;
        }
        // The list is sized from the summed enemy counts first, so appending each player's enemies
        // does not need to grow it.
        BallList<RollBall> actors = new BallList<>(actorSize);

        for (int i = 0; i < this.players.length; ++i) {
            actors.c(this.players[i].getEnemies());
        }

        return actors;
    }

    /**
     * 获取发射点
     *
     * @return
     */
    public Point[] getSpawnPoints() {
        return this.spawnPoints;
    }

    /**
     * 只要有等待生效的效果就返回true
     *
     * @return
     */
    public boolean hasPendingEffects() {
        // pendingEffects is only incremented in this class, by addSpawnEffect; hasSpawnEffects
        // reads the same counter.
        return this.pendingEffects > 0;
    }

    /**
     * 判断所有玩家是否准备好了
     *
     * @return
     */
    public boolean allPlayersReady() {
        StageController[] players = this.players;
        // 循环所有玩家
        for (StageController player : players) {
            if (!player.isNoEnemies()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 添加动作
     *
     * @param homing
     * @return
     */
    public Homing addAction(Homing homing) {
        // 添加到动作列表
        this.homings.a(homing);
        // 如果是演员则添加到舞台
        if (homing instanceof Actor) {
            // Every homing goes into the list that clearActions drains, but only those that are
            // also Actors are put on the stage.
            this.stage.P1((Actor) homing);
        }

        return homing;
    }

    /**
     * 检查所有轨道是否加载完毕了
     *
     * @return
     */
    public boolean checkSlotsFinished() {
        for (int i = 0; i < this.maps.length; ++i) {
            // The check stops at the first track that has not finished loading.
            if (!this.maps[i].isLoaded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查所有玩家结束了没
     *
     * @return
     */
    public boolean allPlayersFinished() {
        StageController[] players = this.players;

        for (StageController player : players) {
            if (!player.isFinished()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 更新所有玩家的尾部并检查是否都已就绪
     *
     * @return
     */
    public boolean allTailsReady() {
        StageController[] players = this.players;

        for (StageController player : players) {
            player.updateTail();
            // updateTail is called in player order and the loop returns at the first player whose
            // tail is not ready, so later players are not updated on that call.
            if (!player.tailReady) {
                return false;
            }
        }

        return true;
    }

    /**
     * 推进所有玩家的敌人，全部返回true时才返回true
     * @return
     */
    public boolean advanceAllPlayers() {
        boolean result = true;

        for (int i = 0; i < this.players.length; ++i) {
            // There is no early exit, so every player advances on each call even after one has
            // returned false.
            if (!this.players[i].advanceEnemies()) {
                result = false;
            }
        }

        return result;
    }

    /**
     * 判断是否所有玩家都已结束
     * @return
     */
    public boolean allPlayersIdle() {
        StageController[] players = this.players;
        for (StageController player : players) {
            if (!player.isGameOver()) {
                return false;
            }
        }
        return true;
    }

    public boolean hasSpawnEffects() {
        return this.pendingEffects > 0;
    }

    public boolean hasTrackedActors() {
        return this.trackedActors.size() > 0;
    }

    public boolean isWaveRunning() {
        return this.isNewing;
    }

    /**
     * 判断所有玩家是否都接近失败
     *
     * @return
     */
    public boolean allPlayersNearLoss() {
        // At most two players are assumed; each one present has to be near loss for the result to
        // be true.
        boolean nearLoss = this.players[0].isNearLoss();
        if (this.players.length == 2) {
            nearLoss &= this.players[1].isNearLoss();
        }

        return nearLoss;
    }

    /**
     * 结束落球波次
     */
    public void endNewing() {
        // This has the same effect as the last drop of a wave landing, and lets a caller end the
        // wave early.
        this.scene.getInputBlocker().setBlocking(false);
        this.isNewing = false;
    }

    /**
     * 重置所有玩家的标志
     */
    public void resetPlayers() {
        StageController[] players = this.players;
        StageController[] list = players;
        int count = players.length;

        for (int i = 0; i < count; ++i) {
            StageController player = list[i];
            // Flags are reset on every player, without the null check that showPlayers does.
            player.resetFlags();
        }

    }

    public void addComboEffect(float x, float y) {
        // 连击闪电特效
        MapActor effect = ResourceManager.newAtlas("images/game/effects/ncombo3/lianjishandian-jizhongqiu");
        // The combo lightning is built from its atlas, put on the stage and placed at x, y before
        // initListener is called.
        this.addChild(effect);
        effect.u1(x, y, 1);
        effect.initListener();
    }

    public BallActor getHero() {
        return this.hero;
    }

    public void addCameraEffect(int index) {
        // An out-of-range index, negative or past the level's shooter points, is silently ignored.
        if (index >= 0) {
            Point[] points = this.info.level.getShooterPoints();
            if (index < points.length) {
                TouchController controller = this.scene.getTouchController();
                Point point = points[index];
                controller.aimAt((float) point.x, (float) point.y);
            }
        }
    }

    public void addSlotLights(float x) {
        // Only in level mode 1 is the shooter ball moved, and only along x; its current y is kept.
        if (this.info.level.getMode() == 1) {
            this.hero.u1(x, this.hero.J0(), 4);
        }

    }

    public void addBallActor() {
        // Makes the shooter ball visible and activates it; initScene creates it hidden.
        this.hero.E1(true);
        this.hero.activate();
    }

    /**
     * 添加游戏引导效果
     *
     * @param x 引导动画放置的x坐标
     * @param y 引导动画放置的y坐标
     */
    public void addGuideEffect(float x, float y) {
        MapActor effect = ResourceManager.newAtlas("images/ui/game/victory/win-guidaotishilizi");
        this.addChild(effect);
        effect.u1(x, y, 1);
        effect.initListener();
    }

    public void addCombo(float delay, float x, float y, Finish finish) {
        // The delay runs on the camera root through addOverlay, not on the battle stage, so the
        // lightning appears only after the given delay.
        this.addOverlay(Actions.f(delay, new Callback() {
            @Override
            public void run() {
                // 创建闪电特效
                Actor effect = new LightningEffect(finish);
                // 将闪电特效添加到舞台中
                BattleScene.this.stage.P1(effect);
                // 将闪电特效放在指定的位置
                effect.u1(x, y, 1);
                // The effect is also added to the game state's effect list, so the state can see
                // it while it plays.
                BattleScene.this.info.state.effects.a(effect);
                // 播放闪电音效
                SoundEffects.playSkillLightning();
            }
        }));
    }

    /**
     * 播放闪电效果
     *
     * @param angle
     */
    protected void playLightningEffect(final float angle) {
        // 创建一个新的组，将效果都添加进去，再添加到当前的游戏场景
        final GameStage group = new GameStage();
        // The animation, the particles and the group all live in a new group, so a single
        // placement and rotation of the group moves the whole effect.
        final AnchoredSprite sprite = ResourceManager.createAnimation("images/game/effects/ncombo3/shandian_use/skill-shandian-po.json");
        group.P1(sprite);
        // 将组的尺寸设为动画的尺寸
        group.A1(sprite.G0(), sprite.t0());
        // 播放0号轨道的动画
        sprite.setAnimation(0, false);
        // After the animation's own duration an action is queued on the sprite, timed to the
        // length of track 0 that setAnimation starts.
        sprite.e0(Actions.f(sprite.getDuration(0), Actions.w()));
        final EffectActor particles = ResourceManager.newTexturePack("images/game/effects/ncombo3/shandian_use/skill-shandianlizi");
        // The particles sit 100 units to the right of the group, half its height up, e.g. a 300 by
        // 80 animation puts them at (400, 40).
        group.P1(particles);
        // 粒子放在组右侧100处，垂直居中
        particles.u1(group.G0() + 100.0F, group.t0() / 2.0F, 1);
        particles.start();
        // 播放结束后移除粒子
        particles.onComplete = new Consumer<EffectActor>() {
            @Override
            public void accept(EffectActor actor) {
                // The particle actor is dropped when its own playback completes, independently of
                // the animation's timing.
                particles.c1();
            }
        };
        group.p1(1);
        // 添加到当前场景
        this.addChild(group);
        // The muzzle point goes through the stage conversion before the group is placed there; the
        // group is then turned by angle + 180 to face back along the shot.
        Vector2 origin = this.hero.getMuzzlePoint();
        this.stage.M1(origin);
        // 设置闪电的位置
        group.u1(origin.a, origin.b, 1);
        // 设置播放的角度
        group.v1(angle + 180.0F);
    }

    /**
     * 创建一个追踪球
     *
     * @param x
     * @param y
     */
    public void spawnEffect(float x, float y) {
        // A chase ball goes through addAction, so it is both listed in homings and, as an actor,
        // put on the stage before it is positioned.
        ChaseBall chaseBall = new ChaseBall(this.scene);
        this.addAction(chaseBall);
        chaseBall.t1(x, y);
    }

    /**
     * 获取第一条路径起点对应的坐标，没有路径时为(0, 0)
     *
     * @return
     */
    public Vector2 getTargetPoint() {
        Vector2 point = Temp.vector;
        point.m(0.0F, 0.0F);
        // With no first path the zero point is returned as level coordinates without any screen
        // conversion.
        if (this.info.level.getFirstPath() == null) {
            return point;
        } else {
            Point first = this.info.level.getFirstPath()[0];
            point.m((float) first.x, (float) first.y);
            // The first point of the first path is converted from level coordinates to screen
            // coordinates by the scene.
            return this.scene.toScreenPoint(point.a, point.b);
        }
    }

    /**
     * 抖动屏幕
     * 在撞击点播放撞击特效，并使屏幕产生抖动
     *
     * @param x
     * @param y
     */
    public void shakeScreen(float x, float y) {
        // 在撞击点播放撞击特效
        this.effects.playImpact(x, y, 1.0F);
        // 对整个游戏屏幕进行抖动处理
        this.scene.getCamera().shake(20.0F, 0.5F);
    }

    public void layoutPlayers() {
        Level level = this.info.level;
        // The shooter ball is centred on the first spawn point by subtracting half its size, e.g.
        // a 60-wide ball at x = 400 gets a left edge of 370.
        this.hero.resetState();
        // 将发射球放置到第一个发射点
        this.hero.k1(this.spawnPoints[0].x - this.hero.G0() / 2.0F, this.spawnPoints[0].y - this.hero.t0() / 2.0F, this.hero.G0(), this.hero.t0());
        // The left base is always shown and centred on the first spawn point; the right base is
        // hidden unless there is exactly a second point.
        this.leftMarker.E1(true);
        this.leftMarker.t1(this.spawnPoints[0].x - this.leftMarker.G0() / 2.0F, this.spawnPoints[0].y - this.leftMarker.t0() / 2.0F);
        this.rightMarker.E1(false);
        if (this.spawnPoints.length == 2) {
            // 有第二个发射点时显示第二个底座
            this.rightMarker.E1(true);
            this.rightMarker.t1(this.spawnPoints[1].x - this.rightMarker.G0() / 2.0F, this.spawnPoints[1].y - this.rightMarker.t0() / 2.0F);
        }

        // Mode 1 overrides the bases: the shooter ball is turned to -90 degrees and both bases are
        // hidden even after being shown above.
        if (level.getMode() == 1) {
            // 设置发射球角度
            this.hero.v1(-90.0F);
            this.leftMarker.E1(false);
            this.rightMarker.E1(false);
        }

        // One StageController is made per path, so the players array has length 2 only when the
        // level has a second path; each player's entrance and endpoint values, three Floats each,
        // are passed on to the entrance and endpoint actors.
        if (level.getSecondPath() != null) {
            // 有第二条路径时创建两个玩家
            this.players = new StageController[2];
            this.players[0] = new StageController(this.scene, level.getPathConfig(), level.getFirstPath());
            this.players[1] = new StageController(this.scene, level.getPathConfig(), level.getSecondPath());
            // 端点器1
            this.stageActor.setFirstEntrance((Float) this.players[0].getEntranceInfo().get(0), (Float) this.players[0].getEntranceInfo().get(1), (Float) this.players[0].getEntranceInfo().get(2));
            // Entries 0 to 2 of the entrance and endpoint info are cast to Float, so each list
            // must hold three Float values.
            this.physics.setFirstEndpoint((Float) this.players[0].getEndpointInfo().get(0), (Float) this.players[0].getEndpointInfo().get(1), (Float) this.players[0].getEndpointInfo().get(2));
            // 端点器2
            this.stageActor.setSecondEntrance((Float) this.players[1].getEntranceInfo().get(0), (Float) this.players[1].getEntranceInfo().get(1), (Float) this.players[1].getEntranceInfo().get(2));
            this.physics.setSecondEndpoint((Float) this.players[1].getEndpointInfo().get(0), (Float) this.players[1].getEndpointInfo().get(1), (Float) this.players[1].getEndpointInfo().get(2));
        } else {
            this.players = new StageController[1];
            this.players[0] = new StageController(this.scene, level.getPathConfig(), level.getFirstPath());
            // 端点器1
            this.stageActor.setFirstEntrance((Float) this.players[0].getEntranceInfo().get(0), (Float) this.players[0].getEntranceInfo().get(1), (Float) this.players[0].getEntranceInfo().get(2));
            this.physics.setFirstEndpoint((Float) this.players[0].getEndpointInfo().get(0), (Float) this.players[0].getEndpointInfo().get(1), (Float) this.players[0].getEndpointInfo().get(2));
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void dispose() {
        // Both the array and each slot are checked for null, so dispose is harmless when called
        // before layoutPlayers has run.
        if (this.players != null) {
            for (int i = 0; i < this.players.length; ++i) {
                StageController player = this.players[i];
                if (player != null) {
                    player.disposeBarriers();
                }
            }

        }
    }

    protected void scheduleHitWave(final float xPos, final float yPos, float delay) {
        final UltimateEffect effectSprite = new UltimateEffect();
        // Each drop starts 1000 units right of and 1000 units above its target and is turned 45
        // degrees, so it arrives along a diagonal.
        effectSprite.u1(xPos + 1000.0F, 1000.0F + yPos, 1);
        effectSprite.v1(45.0F);
        // The scale is 0.5 plus a tenth of TrigUtil.random(0, 2), e.g. a draw of 2 gives 0.7.
        final float scale = TrigUtil.random(0, 2) * 0.1F + 0.5F;
        effectSprite.w1(scale);
        this.addChild(effectSprite);
        // computeSpawnPoint works from the target coordinates, and its result is where the move
        // action sends the drop.
        Vector2 position = effectSprite.computeSpawnPoint(xPos, yPos);
        // 延迟后移动到落点，然后处理命中
        effectSprite.e0(Actions.L(Actions.e(delay), Actions.t(Actions.s(position.a, position.b, 1, 1.0F, Color2.smooth), Actions.f(0.9F, Actions.D(() -> {
            // The hit is reported at the original target x, y rather than at the computed
            // position, and the drop itself is passed along so onWaveHit can call c1 on it.
            this.onWaveHit(xPos, yPos, effectSprite);
        })))));
    }

    /**
     * 游戏场景初始化
     */
    public void initScene() {
        // 加载相关资源
        BallAssets.init();
        // 根据关卡获取对应的背景索引
        int index = this.getBackgroundIndex(this.info.level.number);
        // A configured custom background wins over the challenge background, which in turn wins
        // over the level-based one.
        if (BuildConfig.customBackground != null) {
            // 设置自定义游戏底图背景
            this.background = ResourceManager.createActorWith(BuildConfig.customBackground);
        } else if (this.info.level.isChallenge()) {
            this.background = ResourceManager.createSpriteActor("images/ui/challenge/kn-nei-bg1.jpg");
        } else {
            // 根据索引获取对应的游戏背景
            this.background = ResourceManager.createSpriteActor(BACKGROUNDS[index]);
        }

        // The chosen background may still be replaced by the custom level before it is tinted and
        // added to the background layer.
        this.background = CustomLevel.applyCustomBackground(this.background);
        this.background.T1(Tints.backgroundTint);
        this.scene.getBackgroundLayer().P1(this.background);
        // Challenge levels use fixed track colours; otherwise the colours come from the same index
        // as the background, so each background has its own pair. They are set before
        // applyTrackColors runs.
        if (this.info.level.isChallenge()) {
            Config.maxAlpha = 1463837695;
            Config.colorMask = 1463048191;
        } else {
            Config.maxAlpha = TRACK_COLORS[index];
            Config.colorMask = TRACK_MASK_COLORS[index];
        }

        // 轨道颜色
        CustomLevel.applyTrackColors();
        Level level = this.info.level;
        CustomLevel.rotateAllShapes(level);
        // One map view is created per level track, and checkSlotsFinished later waits on all of
        // them.
        this.maps = new MapLoadScreen[level.getTrackCount()];

        int trackIndex = 0;
        MapLoadScreen[] mapViewScreens;

        while (true) {
            mapViewScreens = this.maps;
            if (trackIndex >= mapViewScreens.length) {
                break;
            }
            // Each track's raw points are smoothed with a parameter of 2.0 into a fresh list
            // before a map view is built from it.
            BallList<float[]> points = new BallList<>();
            // 平滑轨道的点
            PathSmoother.smoothPath(points, level.getTrack(trackIndex), 2.0F);
            MapLoadScreen map = new MapLoadScreen(points);
            this.stage.P1(map);
            SceneUtil.setOriginCenter(map, this.stage);
            // Each track map is registered with the scene for disposal, not with this class's
            // dispose.
            this.scene.addDisposable(map);
            this.maps[trackIndex] = map;
            ++trackIndex;
        }

        // When the loop ends, mapViewScreens refers to the same filled maps array.
        CustomLevel.applyTrackImage(mapViewScreens);
        this.stage.P1(this.overlay);
        // Mode 1 adds a flat track at the shooter's height, shifted by half the road width, which
        // is not added to maps, so checkSlotsFinished does not wait on it.
        if (level.getMode() == 1) {
            // 发射球所在的水平轨道
            BallList<float[]> cannonPoints = new BallList<>();
            float yPos = level.getShooterPoints()[0].y - (float) (Config.roadWidth / 2);
            float width = ScreenSize.width - 100.0F;

            // Points run every 2 units from x = 50 while i < (screen width - 100) / 2, e.g. a
            // 1280-wide screen gives i up to 589, so 590 points from x = 50 to 1228.
            for (int i = 0; (float) i < width / 2.0F; ++i) {
                cannonPoints.a(new float[]{(float) (50 + i * 2), yPos});
            }

            MapLoadScreen cannonTrack = new MapLoadScreen(cannonPoints);
            this.stage.P1(cannonTrack);
            this.scene.addDisposable(cannonTrack);
            CustomLevel.hideCannonTrackLine(cannonTrack);
        }

        // 发射点底座使用当前皮肤
        int skinId = SkinManager.getSelectedId();
        // Both bases use the image of the currently selected skin and start hidden until
        // layoutPlayers shows them.
        this.leftMarker = ResourceManager.createSpriteActor(SkinManager.getBaseImagePath(skinId));
        this.rightMarker = ResourceManager.createSpriteActor(SkinManager.getBaseImagePath(skinId));
        this.leftMarker.E1(false);
        this.rightMarker.E1(false);
        this.stage.P1(this.leftMarker);
        this.stage.P1(this.rightMarker);
        // The endpoint actor goes on the overlay, while the entrance actor and the shooter ball go
        // on the stage.
        this.physics = new EndpointPair();
        this.overlay.P1(this.physics);
        this.stageActor = new Entrance();
        // 设置名称
        this.stageActor.n1("stActor");
        // 添加到舞台中显示
        this.stage.P1(this.stageActor);
        // The shooter ball is created with this scene and stays hidden until addBallActor is
        // called.
        this.hero = new BallActor(this);
        this.stage.P1(this.hero);
        // 当前默认为不显示
        this.hero.E1(false);
    }

    /**
     * 添加一个飞行中的演员及其角度
     *
     * @param actor
     * @param angle
     */
    public void trackActor(BallState actor, float angle) {
        // The map is keyed by actor, so tracking the same actor again replaces its stored angle
        // rather than adding a second entry.
        this.trackedActors.put(actor, angle);
    }

    /**
     * 移除所有飞行中的演员，并记录玩家的敌人数量
     */
    public void updateTrackedActors() {
        // c1 is called on every tracked actor; this method does not remove the entries from the
        // map.
        Iterator<Map.Entry<BallState, Float>> iterator = this.trackedActors.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BallState, Float> entry = iterator.next();
            BallState actor = entry.getKey();
            if (actor != null) {
                actor.c1();
            }
        }

        // 清理玩家目标连接
        for (int i = 0; i < this.players.length; ++i) {
            // Links are cleared on every player before the enemy counts are recorded into the
            // session stats.
            this.players[i].clearLinks();
        }

        // 记录敌人数量
        this.info.stats.firstEnemyCount = this.players[0].getEnemyCount();
        // The second count is written only when there are two players; otherwise it keeps whatever
        // value it had before.
        if (this.players.length >= 2) {
            this.info.stats.secondEnemyCount = this.players[1].getEnemyCount();
        }

    }

    public void addOverlayEffect(float x, float y, ChaseTarget target) {
        this.effects.playSparkle(x, y, 1.0F, target);
        // The target gets the scene camera after the sparkle is started at x, y.
        target.setCamera(this.scene.getCamera());
    }

    /**
     * 移动飞行中的演员
     *
     * @param delta
     */
    public void moveTrackedActors(float delta) {
        // When the game state reports blocked, every tracked actor is treated as if it had left
        // the screen: c1 is called on it and it is removed.
        if (!this.trackedActors.isEmpty()) {
            // 为true时移除所有飞行中的演员
            boolean dropAll = this.info.state.isBlocked();

            Iterator<Map.Entry<BallState, Float>> iterator = this.trackedActors.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<BallState, Float> entry = iterator.next();
                BallState actor = entry.getKey();
                // The stored angle is turned by 180 degrees before use, and both capture checks
                // and movement use the turned value.
                float angle = entry.getValue().floatValue() - 180.0F;
                // 当演员在屏幕内并且不需要全部移除时
                if (!this.isOffScreen(actor) && !dropAll) {
                    // 当前值为球体
                    if (actor instanceof RollBall) {
                        boolean captured;
                        // With two players the second player gets the first chance to capture, and
                        // the first player is tried only if that fails.
                        if (this.players.length >= 2) {
                            captured = this.players[1].captureBall((RollBall) actor, angle);
                        } else {
                            captured = false;
                        }

                        // 第二个玩家没有接住时交给第一个玩家
                        if (!captured) {
                            captured = this.players[0].captureBall((RollBall) actor, angle);
                        }

                        // 都没有接住则继续沿角度移动
                        if (!captured) {
                            // Uncaptured actors move 60 * delta times their scale along the angle,
                            // so the scale is the distance per sixtieth of a second, e.g. a scale
                            // of 5 at a delta of 1/60 moves 5 units.
                            this.setSpeed(actor, delta);
                            float step = 60.0F * delta;
                            actor.G1(actor.H0() + TrigUtil.cosDeg(angle) * actor.scale * step);
                            actor.I1(actor.J0() + TrigUtil.sinDeg(angle) * actor.scale * step);
                            continue;
                        }
                        // A captured ball is only removed from the map; c1 is not called on it
                        // here.
                        iterator.remove();
                        continue;
                    }
                    // Actors that are neither balls nor ChaseTarget or FlyingTarget are neither
                    // moved nor captured; they stay in the map until they leave the screen or the
                    // state is blocked.
                    if (!(actor instanceof ChaseTarget) && !(actor instanceof FlyingTarget)) {
                        continue;
                    }
                    boolean captured;
                    if (this.players.length >= 2) {
                        captured = this.players[1].captureItem(actor);
                    } else {
                        captured = false;
                    }

                    if (!captured) {
                        captured = this.players[0].captureItem(actor);
                    }

                    // 都没有接住则继续沿角度移动
                    if (!captured) {
                        this.setSpeed(actor, delta);
                        float step = 60.0F * delta;
                        actor.G1(actor.H0() + TrigUtil.cosDeg(angle) * actor.scale * step);
                        actor.I1(actor.J0() + TrigUtil.sinDeg(angle) * actor.scale * step);
                        continue;
                    }
                    iterator.remove();
                    continue;
                }
                // 超出屏幕或需要全部移除的演员
                actor.c1();
                // The removal goes through the iterator, so the map can be changed safely while it
                // is being walked.
                iterator.remove();
            }
        }
    }

    /**
     * 通过点设置actor在舞台上的位置
     *
     * @param actor 要放置的演员
     * @param x 要放置的x位置
     * @param y 要放置的y位置
     * @param align 对齐方式
     */
    public void placeActor(Actor actor, float x, float y, int align) {
        Vector2 point = Temp.vector;
        point.m(x, y);
        // 转换坐标位置到舞台上
        this.stage.V0(point);
        // The point is converted with the battle stage, but the actor is added to the scene's top
        // layer and placed there with the given alignment.
        this.scene.getTopLayer().P1(actor);
        // 设置演员位置
        actor.u1(point.a, point.b, align);
    }

    public void clearPlayers() {
        for (int i = 0; i < this.players.length; ++i) {
            // trySpawn is called on every player in order.
            this.players[i].trySpawn();
        }

    }

    public void resizeBackground() {
        // The background is sized to the scene and then centred on it.
        this.background.A1((float) this.scene.G0(), (float) this.scene.t0());
        SceneUtil.setOriginCenter(this.background, this.scene);
    }

    /**
     * 判断所有玩家是否都低于临界值
     *
     * @return
     */
    public boolean allPlayersReadyToAttack() {
        for (int i = 0; i < this.players.length; ++i) {
            // The result is true only if every player is below its critical value.
            if (!this.players[i].isBelowCritical()) {
                return false;
            }
        }

        return true;
    }

    public void boomAt(float x, float y) {
        // A BOOM ball is fired from the shooter ball towards x, y, with the last flag set to true.
        this.hero.fireAt(x, y, BallType.BOOM, true);
    }

    public void stopPlayers() {
        if (this.players != null) {
            // This is guarded against a null players array; the second player is rebuilt before
            // the first.
            if (this.players.length >= 2) {
                this.players[1].rebuildLaneBuckets();
            }

            this.players[0].rebuildLaneBuckets();
        }
    }

    public void startSpawnWave() {
        // Input stays blocked from here until either all drops have landed in onWaveHit or
        // endNewing is called.
        this.scene.getInputBlocker().setBlocking(true);
        int column;
        int row;
        // 第一次调用时生成3x3的落点
        if (this.wavePoints.b == 0) {
            // The 3 by 3 grid is built only on the first wave and reused after that, at x = 320,
            // 640, 960 and y = 180, 360, 540.
            for (column = 1; column <= 3; ++column) {
                for (row = 1; row <= 3; ++row) {
                    this.wavePoints.a(new Vector2(320.0F * column, 180.0F * row));
                }
            }
        }

        // The hit counter is reset before scheduling, so a new wave does not inherit the previous
        // wave's hits.
        this.waveHits = 0.0F;
        this.isNewing = true;
        // Nine drops are scheduled, one per grid point, with staggered delays between 0.1 and 1.4
        // seconds so they land in a scattered order rather than grid order.
        this.scheduleHitWave(this.wavePoints.get(0).a, this.wavePoints.get(0).b, 0.1F);
        this.scheduleHitWave(this.wavePoints.get(1).a, this.wavePoints.get(1).b, 1.2F);
        this.scheduleHitWave(this.wavePoints.get(2).a, this.wavePoints.get(2).b, 0.6F);
        this.scheduleHitWave(this.wavePoints.get(3).a, this.wavePoints.get(3).b, 0.3F);
        this.scheduleHitWave(this.wavePoints.get(4).a, this.wavePoints.get(4).b, 1.0F);
        this.scheduleHitWave(this.wavePoints.get(5).a, this.wavePoints.get(5).b, 0.5F);
        this.scheduleHitWave(this.wavePoints.get(6).a, this.wavePoints.get(6).b, 1.4F);
        this.scheduleHitWave(this.wavePoints.get(7).a, this.wavePoints.get(7).b, 0.9F);
        this.scheduleHitWave(this.wavePoints.get(8).a, this.wavePoints.get(8).b, 0.4F);
    }

    public void addOverlay(Action action) {
        this.scene.getCamera().root.e0(action);
    }

    public void playSkillThen(final Finish finish) {
        // With two spawn points the shooter ball moves to the second point and back three times,
        // with a 0.3-second pause before each move, and then calls finish; with one point finish
        // runs at once, inside this call.
        if (this.spawnPoints.length > 1) {
            // 在两个发射点之间来回移动3次后回调
            this.hero.e0(Actions.L(Actions.x(3, Actions.N(Actions.e(0.3F), Actions.n(this.spawnPoints[1].x - this.hero.G0() / 2.0F, this.spawnPoints[1].y - this.hero.t0() / 2.0F), Actions.e(0.3F), Actions.n(this.spawnPoints[0].x - this.hero.G0() / 2.0F, this.spawnPoints[0].y - this.hero.t0() / 2.0F))), new Action() {
                @Override
                public boolean a(float delta) {
                    finish.call();
                    // Returning true ends this action right after finish has been called once.
                    return true;
                }
            }));
        } else {
            finish.call();
        }

    }

    public void resumePlayers() {
        // Input is blocked here, and nothing in this method unblocks it.
        this.scene.getInputBlocker().setBlocking(true);
        StageController[] players = this.players;
        int count = players.length;

        for (int i = 0; i < count; ++i) {
            StageController player = players[i];
            player.pullFrontEnemies();
        }

    }

    public void updateAnimTimer(float delta) {
        // 动画计时器
        this.animTimer += delta;
        // 计时器达到0.0066666678时，对所有玩家进行处理
        if (this.animTimer >= 0.0066666678F) {
            // The step is about 1/150 second. Only one step runs per call, and the leftover time
            // stays in the timer, so a 1/60-second frame still gives one update.
            this.animTimer -= 0.0066666678F;
            if (this.players.length >= 2) {
                // The second player's enemies are updated before the first player's.
                this.players[1].updateEnemies();
            }

            this.players[0].updateEnemies();
        }

    }

    public void clearActions() {
        while (this.homings.b > 0) {
            // Homings are taken from the front and released one at a time until the list is empty.
            this.homings.n(0).release();
        }

    }

    /**
     * 创建效果层
     *
     * @return
     */
    public GameStage createLayer() {
        // The new group is created non-touchable and added to the overlay, so it draws over the
        // battle stage without taking input.
        GameStage layer = SceneUtil.createNonTouchableGroup();
        this.overlay.P1(layer);
        return layer;
    }

    public void addChild(Actor actor) {
        this.stage.P1(actor);
    }

    /**
     * 游戏引擎更新
     *
     * @param delta
     */
    public void engineUpdate(float delta) {
        this.engineTimer += delta;
        // 计时器达到0.0066666678时，对所有玩家进行处理
        if (this.engineTimer >= 0.0066666678F) {
            // The engine uses the same 1/150-second step as updateAnimTimer but keeps its own
            // timer.
            this.engineTimer -= 0.0066666678F;

            try {
                for (int i = 0; i < this.players.length; ++i) {
                    // For each player, links are updated first, then pairs are processed, then the
                    // head is removed, and this order is repeated player by player.
                    this.players[i].updateLinks();
                    this.players[i].processPairs();
                    this.players[i].removeHead();
                }
            } catch (Exception e) {
                // An exception is printed to the debug console and the step ends, so the players
                // after the failing one are skipped for that step.
                this.scene.getDebugConsole().print("engine exception " + e.getMessage());
            }

        }
    }

    public void stepPlayers() {
        for (int i = 0; i < this.players.length; ++i) {
            // shiftRearGroup is called on every player in order.
            this.players[i].shiftRearGroup();
        }

    }

    public void addSpawnEffect(int type, float x, float y) {
        // The pending counter goes up before the colour effect is created; the effect receives
        // this scene along with the ball type.
        ++this.pendingEffects;
        // 创建球颜色特效
        Actor effect = new BallColorEffect(this, type);
        effect.u1(x, y, 1);
        this.addChild(effect);
    }

    public int getPlayerCount() {
        // Returns 0 before layoutPlayers has created the players.
        return this.players == null ? 0 : this.players.length;
    }

    /**
     * 玩家更新
     */
    public void refreshPlayers() {
        for (int i = 0; i < this.players.length; ++i) {
            // Unlike refreshPlayersMatching, this ticks every player regardless of whether it has
            // started.
            this.players[i].updateTick();
        }

    }

    public void refreshPlayersMatching(boolean started) {
        for (int i = 0; i < this.players.length; ++i) {
            // Only players whose started state equals the argument are ticked, e.g. passing false
            // ticks only the players that have not started yet.
            if (this.players[i].isStarted() == started) {
                this.players[i].updateTick();
            }
        }

    }

    public void tickPlayers() {
        for (int i = 0; i < this.players.length; ++i) {
            // shiftFromEnd is called on every player in order.
            this.players[i].shiftFromEnd();
        }

    }

    public void addUi(CaveScreen ui) {
        // The UI goes on the overlay, not on the battle stage.
        this.overlay.P1(ui);
    }

    public void releaseResources() {
        for (int i = 0; i < this.players.length; ++i) {
            // Every player is cleared before the endpoint actors play and the rolling sound
            // starts.
            this.players[i].clearAll();
        }

        this.physics.playAll();
        SoundEffects.playRollingStart();
    }

    public void renderScene() {
        for (int i = 0; i < this.players.length; ++i) {
            // advanceSpawn is called on every player in order.
            this.players[i].advanceSpawn();
        }

    }

    /**
     * 将玩家收集到的奖励显示出来
     */
    public void showPlayers() {
        StageController[] players = this.players;
        int count = players.length;

        for (int i = 0; i < count; ++i) {
            StageController player = players[i];
            // Empty slots are skipped, so a partly filled array does not throw here.
            if (player != null) {
                player.addBonus();
            }
        }

    }

    public void pushAction(Homing homing) {
        // Unlike addAction, nothing is put on the stage here; the homing is only given to the
        // list's p method with true.
        this.homings.p(homing, true);
    }
}
