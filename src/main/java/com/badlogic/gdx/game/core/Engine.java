/*
 * Runs one ball track: it samples the level's control points into a list of path positions and
 * keeps the road balls in ballArray sorted by ascending position index, with index 0 nearest the
 * entrance. A shot reaches act or actEffect, which find the struck ball by distance. An inserted
 * ball animates into place, then motionFinished splices it into ballArray and clearCheck hands a
 * same-type run of three or more to clearBallByBase. Cleared balls pass through chains of
 * BallProcessor handlers, and gaps left between matching balls are queued for attract to close a
 * few positions per call. Path crossings found in the constructor become bridges, each adding a
 * drawing layer.
 */
package com.badlogic.gdx.game.core;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.actors.FChecker;
import com.badlogic.gdx.ai.editortest.EditorTestM;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.TargetType;
import com.badlogic.gdx.game.ball.BallShadow;
import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.ball.face.BallDrawerTricolorBall;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.InGameBallData;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.game.core.data.RoadMoveType;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.helpers.gamehelpers.EngineClearHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.EngineProcessorHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameEffectHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameElementHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameFlowHelper;
import com.badlogic.gdx.game.shooter.BoomBall;
import com.badlogic.gdx.game.shooter.LaserBall;
import com.badlogic.gdx.game.shooter.ShooterGroup;
import com.badlogic.gdx.game.ui.road.BridgePic;
import com.badlogic.gdx.game.ui.road.roaddraw.RDSet;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.uibase.extendcls.actors.TailRender;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.BezierUtil;
import com.badlogic.gdx.util.CyMathUtils;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DEBUG;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Engine {
    public static final String TAG = "Engine";

    /**
     * Stride through _L_pos in checkBridges: each tested segment joins two path points LINE_STEP
     * apart, so with 2 the segments are points 0-2, 2-4 and so on.
     */
    static int LINE_STEP = 2;
    /**
     * Passed to BezierUtil.init for every curve piece in initMap; the step count it returns
     * decides how many path positions that piece adds.
     */
    private static final float stepLength = 2.0f;



    /**
     * Has two roles. pushBall raises its fast roll-in stop position to at least this many
     * positions. usePropFrozen places its marker this many positions before the path end, and does
     * nothing when the path is not longer than that.
     */
    private static final int PAUSE_SAVE_PROTECT_POS_LEN = 300;

    /**
     * Every spawned ball is placed here; pushBall and ballRollIn add the next one once the
     * rearmost ball reaches 35, exactly 30 positions (one ball spacing) further on.
     */
    private final int startPos = 5;                     //入口坐标
    /**
     * A ball counts as having reached the end once its position is at least mapPosCount() minus
     * this value; checkStoneBall also adds it to each owl-ball step.
     */
    final static int END_POS_OFFSET = 6;

    /**
     * Kept in ascending position order. Balls in contact sit 30 positions apart, and most link
     * checks here tolerate gaps up to 33 or 35 before treating balls as separated.
     */
    private final Array<RollBall> ballArray = new Array<>();

    private final Array<RollBall> ballAttracted = new Array<>();       //检测在被吸引的球
    /**
     * Keys are shot balls still animating toward an insert point, values the road ball each one
     * will shove. checkPushCollision pushes the value ball while the two overlap, and
     * motionFinished removes the key once the shot ball lands.
     */
    private HashMap<RollBall, RollBall> ballCrushed = new HashMap<>(); //检测挤在一起的球
    /**
     * Once the pair touches, half of the summed pull becomes the ballBackAttracted value, if that
     * half is at least 40.
     */
    private final HashMap<RollBall, Integer> ballAttracteDis = new HashMap<>(); //检测被吸引的球，移动了被吸引的距离
    private final HashMap<RollBall, Integer> ballBackAttracted = new HashMap<>();                 //检测被吸引的球，被移除之后应该回拉后方球的距离

    /**
     * Each entry holds three floats: indexes 0 and 1 are the x and y of that path position, and
     * index 2 is passed on by getEdPos and getStPos. A ball's position is an index into this list.
     */
    private final Array<Array<Float>> mapPosData = new Array<>();   //存储地图路径坐标
    /**
     * Per laser ball, the road balls it has already hit, so repeated clearBallByLaser calls for
     * the same laser handle each ball only once.
     */
    private final HashMap<BaseBall, Array<RollBall>> laserIceCageMap = new HashMap<>();

    public final Array<BridgePic> bridges = new Array<>();  //存储路上的桥
    /**
     * Entry 0 is made before any bridge and one more is added after each bridge, so passing k
     * bridges in start order maps a ball to entry k; ballShadows holds the matching shadow at the
     * same index.
     */
    public final Array<Group> ballLayerGroups = new Array<>();  //所有层
    public final Array<BallShadow> ballShadows = new Array<>();  //所有层的阴影

    /**
     * Filled from the same samples as mapPosData, as plain float arrays read through Lpos.
     */
    Array<float[]> _L_pos = new Array<>();  //路径经过每一点的坐标，用于两条路径之间判断，是否存在桥形状的交叉

    /**
     * ballRollIn stops spawning once this many balls are on the road; pushBall also uses it to
     * size the fast roll-in distance.
     */
    private final int rollInNum;

    /**
     * Number of clears in the current chain reaction; each clearBallByBase adds one, and
     * calculateCombo records the chain and resets it to 0.
     */
    private int combo = 0;
    private int maxCobom = 0;
    /**
     * Counts chains that reached a second clear, since it is bumped only when combo becomes
     * exactly 2.
     */
    private int comboTimes = 0;
    /**
     * Position of the front-most road ball, refreshed by pushBall; once the track is empty,
     * extraScore walks forward from it.
     */
    private int lastId = 0;
    private RollBall lastBall;              //updateCheckRollInMore 找到的最前面的有效球

    private boolean isBallRollInDone;       //路面起始入场的过程是否完成
    public boolean isNeedRollInMore;//检测是否要求快速非道具加球
    private boolean rollInMore = false;      //是否快速非道具加球

    /**
     * Scratch lists cleared at the start of backBallFrom and pushBallFrom respectively, so their
     * contents are meaningful only inside one call.
     */
    private final Array<RollBall> backTemp = new Array<>();
    private final Array<RollBall> pushTemp = new Array<>();

    /**
     * Turned on 0.4 seconds after a ball is queued in addToBallAttracted; attract does nothing
     * while it is false.
     */
    private boolean canAttract = false;                  //吸引状态是否启动
    private boolean isExtraScoreDone;
    /**
     * Time in milliseconds of the last owl-ball sound, so checkStoneBall plays it at most once per
     * second; reset to 0 when such a ball leaves the track.
     */
    private long lastStonePlayTime = 0;

    /**
     * Marker of the frozen prop. frozenPos is the path position where it sits; a null marker with
     * position 0 means no frozen prop is pending.
     */
    private Group frozenSign;
    private int frozenPos;

    private final LayerGame layerGame;
    private final GameData gameData;
    private final InGameData ingameData;
    private final InGameBallData ingameBallData;
    private final GameElementHelper helperElement;
    private final GameFlowHelper helperFlow;
    private final GameEffectHelper helperEffect;

    /*- 事件处理 ------------------------------------------*/
    private Vector2 actEffVt = new Vector2();
    private Vector2 actVt = new Vector2();
    private Vector2 actFlagVt = new Vector2();
    Array<RollBall> clearedOnceCache = new Array<>();   //缓存本次单次事件涉及消除的球


    private boolean isCheckGamePass = false;          //是否进行过游戏结束检测
    /**
     * Handler chains given to BallProcessor: allBallsHandle is built in the constructor, while the
     * hit and round chains are built on first use.
     */
    BallProcessor.IHandleBall[] allBallsHandle;
    BallProcessor.IHandleBall[] roundBallsHandle;
    BallProcessor.IHandleBall[] hitBallsHandle;

    /**
     * Scratch list for getLinkedHeadBall, refilled on every call.
     */
    final Array<RollBall> linkedBalls = new Array<>(100);

    private final EngineProcessorHelper processorHelper;
    private final EngineClearHelper clearHelper;

    /**
     * NEXT targets 30 positions ahead of the struck ball. LAST targets the struck ball's own
     * place, or just ahead of the ball behind it. NOW drops the shot onto the struck ball's screen
     * spot and position.
     */
    enum BallInsertMode {
        NEXT,
        LAST,
        NOW         //当场
    }

    /**
     * Unlike mapPos, does no clamping, so index must lie between 0 and _L_pos.size - 1.
     */
    private float[] Lpos(int index) {
        return _L_pos.get(index);
    }

    public Engine(LayerGame layerGame, int rollInNum, Point[] points) {
        this.layerGame = layerGame;
        gameData = GameM.gameData();
        ingameData = gameData.ingameData;
        ingameBallData = gameData.ingameBallData;
        helperElement = layerGame.helperElement();
        helperFlow = layerGame.helperFlow();
        helperEffect = helperElement.helperEffect;
        this.rollInNum = rollInNum;

        // Order matters here. processorHelper must exist before initAllProcessor reads its
        // processors and before clearHelper receives it. initMap must fill _L_pos before
        // draw2BridgeCheck looks for crossings and creates ball layer 0, which addBall needs
        // later.
        processorHelper = new EngineProcessorHelper(this, layerGame);
        initAllProcessor();
        clearHelper = new EngineClearHelper(this, helperElement,gameData,helperFlow,processorHelper);
        initMap(points);
        draw2BridgeCheck();
    }


    private void addBall() {

        // Appends at the end of ballArray. This keeps the ascending order only because every
        // caller here invokes it on an empty array: initBall clears first, and pushBall and
        // ballRollIn check for size 0.
        RollBall ball = ingameBallData.getNextBall(this, ballArray);
        ball.setPos(startPos, mapPosData);

        ballArray.add(ball);
        addBall(ball);

    }

    private void addScore(int addScore, float x, float y) {
        helperFlow.addScore(addScore, x, y);
    }

    private void addToBallAttracted(RollBall roadBall) {

        // Duplicates are ignored, and an owl ball that is the front-most ball is never queued.
        if (ballAttracted.contains(roadBall, true)) {
            return;
        }

        if (roadBall.isOwl() && ballArray.peek() == roadBall) {
            return;
        }

        ballAttracted.add(roadBall);

        // Each new entry schedules its own delayed action that sets canAttract after 0.4 seconds,
        // so attraction starts only after that pause even though the ball is queued at once.
        DelayAction delay = new DelayAction();
        delay.setTime(0.4f);

        helperElement.addAction(Actions.sequence(delay, new Action() {
            @Override
            public boolean act(float delta) {
                canAttract = true;
                return true;
            }
        }));
    }

    private void backBallFrom(int startFrom, final int moveDis) {

        // Moves the contiguous group that ends at startFrom by moveDis; callers here pass a
        // negative value to pull it back toward the entrance. A negative index or an empty track
        // does nothing, and an index past the end is clamped to the front-most ball.
        if (startFrom < 0 || ballArray.size == 0) {
            return;
        }

        /*越界处理*/
        if (startFrom >= ballArray.size)
            startFrom = ballArray.size - 1;


        /*从最后一个球开始时，跳过车头的石头球*/
        if (startFrom == ballArray.size - 1) {

            // Starting from the front-most ball, owl balls are skipped unless covered or iced, so
            // the pull applies to the first other ball behind them; if every ball is skipped the
            // method returns.
            for (; startFrom >= 0; startFrom--) {

                RollBall ball = ballArray.get(startFrom);

                if (ball.isCover() || ball.isIce()) {
                    break;
                }

                if (!ball.isOwl()) {
                    break;
                }
            }

        }


        if (startFrom < 0) {
            return;
        }
        backTemp.clear();
        backTemp.add(ballArray.get(startFrom));


        //过滤有间隔的珠子
        for (; startFrom > 0; startFrom--) {
            // Walks backward while the gap to the previous ball is at most 30, first squeezing any
            // smaller gap to exactly 30 by moving the rear ball. Example: positions 100, 125, 160
            // with startFrom 2: 160-125 is 35, so only the ball at 160 is collected.
            if (ballArray.get(startFrom).getPos() - ballArray.get(startFrom - 1).getPos() > 30) {
                break;
            } else {
                if (ballArray.get(startFrom).getPos() - ballArray.get(startFrom - 1).getPos() < 30) {
                    ballArray.get(startFrom - 1).setPos(ballArray.get(startFrom).getPos() - 30, mapPosData);
                }

                backTemp.add(ballArray.get(startFrom - 1));
            }
        }


        // An invisible ball still behind the entrance point is left in place, so balls not yet
        // shown are not pulled further back.
        if (!backTemp.first().isVisible()) {
            if (backTemp.first().getPos() < startPos) {
                return;
            }
        }


        // With moveDis -2, as backPushBall passes, the ball at 160 in the earlier example ends at
        // 158.
        for (int i = 0; i < backTemp.size; ++i) {

            backTemp.get(i).setPos(backTemp.get(i).getPos() + moveDis, mapPosData);

        }


    }

    private boolean ballHitEffect(RollBall shootBall, RollBall hitBall) {
        // Gives the processors the shot ball's type and the HIT destroy type before the hit chain
        // runs.
        processorHelper.setValue(shootBall.getBallType(), true, true, EngineProcessorHelper.DestroyType.HIT);

        // Stops at the first handler that claims the struck ball. If that handler sits past index
        // 3 of getHitBallsHandle (lightning, windmill, lava or snow), the shot ball is removed and
        // true tells act it was absorbed. A claim by the ice, cover, bubble or chomper handler
        // returns false, so the shot is still inserted.
        return new BallProcessor(getHitBallsHandle()) {
            @Override
            public boolean handleBall(RollBall roadBall) {
                int i = 0;
                for (IHandleBall iHandleBall : iHandleArrayList) {
                    if (iHandleBall.handleBall(roadBall)) {
                        if (i > 3) {
                            shootBall.remove();
                            return true;
                        }
                        return false;
                    }
                    i++;
                }
                return false;
            }
        }.handleBall(hitBall);
    }

    private BallProcessor.IHandleBall[] getHitBallsHandle() {

        // Built once. The order matters because ballHitEffect and insertReduceCheck treat a claim
        // by any entry after the fourth differently.
        if (hitBallsHandle == null) {

            hitBallsHandle = new BallProcessor.IHandleBall[]{
                    processorHelper.destroyIceProcessor,
                    processorHelper.destroyCoverProcessor,
                    processorHelper.destroyBubbleProcessor,
                    processorHelper.destroyChomper,
                    processorHelper.destroyLightingProcessor,
                    processorHelper.destroyWindmillProcessor,
                    processorHelper.destroyLavaProcessor,
                    processorHelper.destroySnowProcessor
            };

        }

        return hitBallsHandle;
    }

    private RollBall getLeftBallIndex(int id) {
        // Walks back from id through touching balls (gap at most 33) and returns the first one of
        // a different type or with a chain. Returns null when a larger gap or the start of the
        // array comes first. Example: types A, B, A, A at 40, 70, 100, 130 and id 3: index 2
        // matches, and index 1 is B and is returned.
        int type = ballArray.get(id).getBallType();
        for (int i = id - 1; i >= 0; i--) {
            if (ballArray.get(i + 1).getPos() - ballArray.get(i).getPos() > 33) {
                break;
            }
            if (ballArray.get(i).getBallType() != type||  ballArray.get(i).isChain()) {
                return ballArray.get(i);
            }
        }
        return null;
    }

    private RollBall getRightBallIndex(int id) {

        // Returns the front-most ball of the touching group that contains id, i.e. the ball just
        // before the first gap above 33, or the last ball of the array when no such gap appears.
        for (int i = id + 1; i < ballArray.size; ++i) {

            if (ballArray.get(i).getPos() - ballArray.get(i - 1).getPos() > 33) {
                return ballArray.get(i - 1);
            }

        }

        return ballArray.peek();
    }

    private BallProcessor getRoundBallProcessor() {
        // The handler array is built once, but a new BallProcessor wraps it on every call.
        if (roundBallsHandle == null) {
            roundBallsHandle = new BallProcessor.IHandleBall[]{
                    processorHelper.destroyMagicProcessor,
                    processorHelper.destroyBirdProcessor,
                    processorHelper.destroyFlowerProcessor,
                    processorHelper.destroyWoodProcessor,
                    processorHelper.destroyOreProcessor,
                    processorHelper.destroyGemProcessor,
                    processorHelper.destroyChomper,
                    processorHelper.destroyBirdEggProcessor,
                    processorHelper.destroyShellProcessor
            };
        }


        return new BallProcessor(roundBallsHandle);
    }

    private boolean haveBall() {
        return gameData.ingameBallData.haveBall();
    }

    private void initAllProcessor() {
        // Main chain used by clearBallByBase and by the laser, meteorolite, area, thunder,
        // windmill and extra-score paths; the array order is the order handed to BallProcessor.
        allBallsHandle = new BallProcessor.IHandleBall[]{
                processorHelper.destroyIceProcessor,
                processorHelper.destroyCoverProcessor,
                processorHelper.destroyCageProcessor,
                processorHelper.destroyClosedProcessor,
                processorHelper.destroyShellProcessor,
                processorHelper.destroyOreProcessor,
                processorHelper.destroyBirdEggProcessor,
                processorHelper.destroyGemProcessor,
                processorHelper.destroyBirdProcessor,
                processorHelper.destroyLightingProcessor,
                processorHelper.destroyWindmillProcessor,
                processorHelper.destroyLavaProcessor,
                processorHelper.destroySnowProcessor,
                processorHelper.destroyFlowerProcessor,
                processorHelper.destroyWoodProcessor,
                processorHelper.destroyBubbleProcessor,
                processorHelper.destroyBaseProcessor,
                processorHelper.destroyTricolorBall,
                processorHelper.destroyChomper,
                processorHelper.destroyMagicProcessor
        };
    }

    private void initMap(Point[] points) {
        mapPosData.clear();
        _L_pos.clear();

        // Builds one quadratic Bezier piece per interior control point. Piece i uses points[i+1]
        // as control, starts at points[0] or at the midpoint of points[i] and points[i+1], and
        // ends at the midpoint of points[i+1] and points[i+2]; the last piece ends on the final
        // point. Example with four points: piece 0 runs from P0 to mid(P1,P2) around P1, and piece
        // 1 from mid(P1,P2) to P3 around P2. Fewer than three points yield an empty path.
        for (int i = 0; i < points.length - 2; ) {

            Point start;
            Point end;
            Point control;

            if (i == 0) {
                start = new Point(points[0].x, points[0].y);
            } else {
                start = new Point((points[i].x + points[i + 1].x) / 2, (points[i].y + points[i + 1].y) / 2);
            }

            control = new Point(points[i + 1].x, points[i + 1].y);


            if (i <= points.length - 4) {
                end = new Point((points[i + 1].x + points[i + 2].x) / 2, (points[i + 1].y + points[i + 2].y) / 2);
            } else {
                end = new Point(points[i + 2].x, points[i + 2].y);
            }


            // 三点共线时微调控制点
            if ((end.x - start.x) * (control.y - start.y) - (end.y - start.y) * (control.x - start.x) == 0) {
                // A zero cross product means the three points are collinear; nudging the control
                // point one unit in x and y keeps BezierUtil.init from ever receiving a straight
                // triple.
                control.x = control.x + 1;
                control.y = control.y + 1;
            }


            // getAnchorPoint takes only an index, so its anchors belong to the latest init call;
            // reading them right after init keeps each piece's points with that piece.
            int steps = BezierUtil.init(start, control, end, stepLength);

            if (steps == 0) {
                LLU.v(TAG, "初始化地图出错! BezierUtil.init steps:", steps, " ", start, control, end);
            }


            // Anchors 1 through steps are appended, and the same sample feeds both mapPosData and
            // _L_pos, so the two lists stay index-aligned.
            for (int k = 1; k <= steps; k++) {

                Array<Float> pos = BezierUtil.getAnchorPoint(k);

                if (pos != null) {//预防BezierUtil的init未被执行

                    mapPosData.add(pos);
                    _L_pos.add(new float[]{pos.get(0), pos.get(1), pos.get(2)});
                }

            }

            i++;
        }

        FChecker.checkApk();

    }


    /**
     * Always returns true, so act reports every collision that was not absorbed as handled.
     */
    private boolean insertBall(RollBall roadBall, int clearedBallId, RollBall clearedBall, BallInsertMode posMode) {
        // The default target is the struck ball's own position, which the NOW mode keeps.
        int targetPos = clearedBall.getPos();

        switch (posMode) {
            case NEXT:
                // Example: struck ball at 200 and the next at 230 give target 230. Because 230-200
                // is below 60, leaving no room for a ball between them, that next ball is
                // registered to be shoved and its position is saved as collisionPos.
                targetPos = ballArray.get(clearedBallId).getPos() + 30;
                if (clearedBallId + 1 < ballArray.size) {
                    if (ballArray.get(clearedBallId + 1).getPos() - ballArray.get(clearedBallId).getPos() < 60) {
                        ballCrushed.put(roadBall, ballArray.get(clearedBallId + 1));
                        roadBall.collisionPos = ballArray.get(clearedBallId + 1).getPos();
                    }
                }

                break;
            case LAST:

                // Example: struck ball at 200 with the ball behind at 150: the gap 50 is below 60,
                // so the target becomes 180. With the ball behind at 100 the target stays 200. The
                // struck ball is always registered to be shoved.
                if (clearedBallId - 1 >= 0 && ballArray.get(clearedBallId).getPos() - ballArray.get(clearedBallId - 1).getPos() < 60) {
                    targetPos = ballArray.get(clearedBallId - 1).getPos() + 30;
                } else {
                    targetPos = ballArray.get(clearedBallId).getPos();
                }

                ballCrushed.put(roadBall, ballArray.get(clearedBallId));
                roadBall.collisionPos = ballArray.get(clearedBallId).getPos();

                break;

        }


        // Clamped so mapPos is read within the path.
        if (targetPos >= mapPosCount()) {
            targetPos = mapPosCount() - 1;
        }


        final int _ep = targetPos;

        float x = mapPos(targetPos).get(0);
        float y = mapPos(targetPos).get(1);

        final RollBall _ball = roadBall;

        Action action;
        // NOW moves the shot ball to the struck ball's centre over the two DEBUG times combined,
        // then calls motionFinished with the target position. The other modes hand the screen
        // target and position to BallInsertAction.
        if (posMode == BallInsertMode.NOW) {
            action = Actions.sequence(
                    Actions.moveToAligned(
                            clearedBall.getX(Align.center), clearedBall.getY(Align.center),
                            Align.center,
                            DEBUG.ballInsertOverMoveFixTime
                                    + DEBUG.ballInsertOverMoveDelayTime),
                    Actions.run(() -> motionFinished(_ball, _ep)));
        }

        else {
            action = new BallInsertAction(this, roadBall, clearedBall, x, y, targetPos);
        }
        roadBall.addAction(action);

        GameRES.Sound.playShooterBallInsertSE();

        return true;
    }

    private RollBall lastRoadBall() {
        // Returns the front-most ball that is neither cleared nor an owl ball, or null when there
        // is none; pushBall copies its position into lastId.
        for (int i = ballArray.size - 1; i >= 0; i--) {
            RollBall ball = ballArray.get(i);
            if (!ball.isClear()) {
                if (!ball.isOwl()) {
                    return ball;
                }
            }
        }

        return null;

    }

    private float len2(float[] a, float[] b) {
        // Squared distance of the first two coordinates, compared against squared thresholds so no
        // square root is needed.
        return Vector2.len2(a[0] - b[0], a[1] - b[1]);
    }

    private boolean lineCross(Vector2 a, Vector2 b, Vector2 c, Vector2 d) {

        // C is negative only when c and d lie strictly on opposite sides of line ab, and D only
        // when a and b lie strictly on opposite sides of line cd. Both negative means the segments
        // properly cross, so touching or collinear segments return false.
        float C = ((c.x - a.x) * (b.y - a.y) - (b.x - a.x) * (c.y - a.y)) * ((d.x - a.x) * (b.y - a.y) - (b.x - a.x) * (d.y - a.y));
        float D = ((a.x - c.x) * (d.y - c.y) - (d.x - c.x) * (a.y - c.y)) * ((b.x - c.x) * (d.y - c.y) - (d.x - c.x) * (b.y - c.y));

        if (C < 0 && D < 0) {
            return true;
        } else {
            return false;
        }


    }

    private boolean notClear(RollBall roadBall1, RollBall roadBall2) {

        // A tricolor ball paired with a base colour ball is decided by
        // BallDrawerTricolorBall.notColor alone, before the visibility and link checks below.
        if (roadBall1.isTricolorBall() && roadBall2.isBaseColorBall()) {
            return BallDrawerTricolorBall.notColor(roadBall2.getBaseColorId(), roadBall1);
        }

        if (roadBall2.isTricolorBall() && roadBall1.isBaseColorBall()) {
            return BallDrawerTricolorBall.notColor(roadBall1.getBaseColorId(), roadBall2);
        }

        // Otherwise returns true, meaning the pair cannot clear together, when either ball is
        // hidden or not link-clearable, and else when their types differ.
        if (!roadBall1.isVisible() || !roadBall2.isVisible()) {
            return true;
        }
        if (!roadBall1.isCanLinkClear() || !roadBall2.isCanLinkClear()) {
            return true;
        }

        return roadBall1.getBallType() != roadBall2.getBallType();
    }

    private void propFrozenEffect() {
        //消除影响

        helperFlow.roadBuffInvokeStartPropFrozen();

        GIParticleActor frozenParticle = RM.createParticle("images/ui/game/startprop/2/ks-skill2-xue-po");
        helperElement.gameG.addActor(frozenParticle);

        U.centerTo(frozenParticle, frozenSign);
        frozenParticle.oncePlayRemove();
        // Clearing frozenSign and frozenPos makes the frozen check in pushBallFrom false, so the
        // effect fires once per prop use.
        frozenSign.remove();
        frozenSign = null;
        frozenPos = 0;
    }

    /**
     * 通过路面的方式移动球
     */
    private void pushBallFrom(int startIndex, int moveDis) {

        // Collects the start ball and every following ball whose gap to the one before is at most
        // 30, squeezing smaller gaps to exactly 30. On a negative move, balls up to 33 apart also
        // join, so a slightly separated ball is dragged back too. Example: 10, 38, 70, 120 with
        // moveDis 1: 38 becomes 40, 70 is 30 away and joins, 120 is 50 away and stops the walk, so
        // 10, 40, 70 end at 11, 41, 71.
        pushTemp.clear();
        pushTemp.add(ballArray.get(startIndex));


        for (; startIndex < ballArray.size - 1; ) {

            if (ballArray.get(startIndex + 1).getPos() - ballArray.get(startIndex).getPos() <= 30) {
                //在间距小于30的路径上，修正间距
                if (ballArray.get(startIndex + 1).getPos() - ballArray.get(startIndex).getPos() < 30) {
                    ballArray.get(startIndex + 1).setPos(ballArray.get(startIndex).getPos() + 30,mapPosData);
                }
                //pushTemp收集间距不大于30的球
                pushTemp.add(ballArray.get(startIndex + 1));

            } else {

                if (moveDis < 0 && ballArray.get(startIndex + 1).getPos() - ballArray.get(startIndex).getPos() <= 33) {
                    pushTemp.add(ballArray.get(startIndex + 1));
                } else {
                    break;
                }
            }
            startIndex++;
        }

        /*推动*/
        for (int j = 0; j < pushTemp.size; ++j) {
            pushTemp.get(j).setPos(pushTemp.get(j).getPos() + moveDis,mapPosData);
        }


        // Forward moves then check the front, scanning from the front-most ball and stopping at
        // the first ball short of the end zone. A cleared ball in that zone only requests a clear
        // pass afterwards. Any other ball there ends the road through enginePushBallOverRoadEnd,
        // except owl balls without chain and wood balls with stepHp 0.
        if (moveDis > 0) {
            /*检测结束，先将其收集再统一结束*/
            boolean isCheckGameOver = false;

            for (int i = ballArray.size - 1; i >= 0; --i) {
                RollBall ball = ballArray.get(i);

                //道具冰冻
                if (frozenSign != null && frozenPos > 0 && ball.getPos() >= frozenPos) {

                    // A ball at or past the frozen marker fires propFrozenEffect unless it is an
                    // owl ball without chain or already cleared; the effect clears the marker, so
                    // later balls skip this block.
                    if (ball.isOwl() && !ball.isChain()) {
                        continue;
                    }

                    if (ball.isClear()) {
                        isCheckGameOver = true;
                        continue;
                    }

                    propFrozenEffect();
                }


                if (ball.getPos() < mapPosCount() - END_POS_OFFSET) {
                    break;
                }

                if ((ball.isOwl() && !ball.isChain()) || (ball.isWoodBall() && ball.stepHp == 0)) {
                    continue;
                }
                if (ball.isClear()) {
                    isCheckGameOver = true;
                    continue;
                }

                /*推球·推到底*/
                helperFlow.enginePushBallOverRoadEnd();
                break;
            }

            // Cleared balls that reached the end are removed together after the scan.
            if (isCheckGameOver) {
                clearAndCheckGamePass();
            }

        }

    }

    //修正易碰撞间距
    private void repairPos() {
        // A single forward pass. Each fix moves the next ball, so the following comparison sees
        // the new position and fixes cascade. Example: 100, 120, 145 becomes 100, 130, 160.
        for (int i = 0; i < ballArray.size - 1; ++i) {

            if (ballArray.get(i + 1).getPos() - ballArray.get(i).getPos() <= 30) {
                //在间距小于30的路径上，修正间距
                if (ballArray.get(i + 1).getPos() - ballArray.get(i).getPos() < 30) {
                    ballArray.get(i + 1).setPos(ballArray.get(i).getPos() + 30,mapPosData);
                }
            }

        }
    }

    private int thunderEffectOnBall(RollBall clearFocusBall, int id, float delay) {
        // Picks the focus ball plus up to two eliminable balls directly behind it, each within 35
        // positions of the one ahead. The strike is drawn on the middle ball when there are three,
        // halfway between when there are two, or on the focus ball alone.
        int dis = 30;
        int tPos = clearFocusBall.getPos();

        RollBall roadBall1 = null;
        RollBall roadBall2 = null;
        float tunderPosX;
        float tunderPosY;

        if (id - 1 >= 0) {
            if (ballArray.get(id - 1).isCouldBeEliminate() && clearFocusBall.getPos() - ballArray.get(id - 1).getPos() < dis + 5) {
                tPos = ballArray.get(id - 1).getPos();
                roadBall1 = ballArray.get(id - 1);
                if (id - 2 >= 0) {
                    if (ballArray.get(id - 2).isCouldBeEliminate() && ballArray.get(id - 1).getPos() - ballArray.get(id - 2).getPos() < dis + 5) {
                        tPos = ballArray.get(id - 2).getPos();
                        roadBall2 = ballArray.get(id - 2);
                    }
                }
            }

        }


        if (roadBall1 != null && roadBall2 != null) {
            tunderPosX = roadBall1.getX(Align.center);
            tunderPosY = roadBall1.getY(Align.center);
        } else if (roadBall1 != null) {
            tunderPosX = clearFocusBall.getX(Align.center) + (roadBall1.getX() - clearFocusBall.getX()) / 2f;
            tunderPosY = clearFocusBall.getY(Align.center) + (roadBall1.getY() - clearFocusBall.getY()) / 2f;
        } else {
            tunderPosX = clearFocusBall.getX(Align.center);
            tunderPosY = clearFocusBall.getY(Align.center);
        }

        final RollBall _r1 = roadBall1;
        final RollBall _r2 = roadBall2;

        // The balls are cleared only when the delayed strike lands, followed by one clearEndCheck
        // for the whole strike.
        helperElement.showThunderAt(delay, tunderPosX, tunderPosY, () -> {
            clearBallOnce(clearFocusBall);
            if (_r1 != null) {
                clearBallOnce(_r1);
            }
            if (_r2 != null) {
                clearBallOnce(_r2);
            }
            clearEndCheck();
        });

        // Returns 30 positions behind the rearmost chosen ball, which usePropThunder uses as the
        // upper bound for its next strike. Example: focus at 500 with eligible balls at 470 and
        // 440 returns 410.
        return tPos - dis;
    }

    private void updateShootBallColors() {
        gameData.ingameBallData.updateShootBallColors();
    }

    /**
     * 球的碰撞检测
     */
    public boolean act(RollBall roadBall, float angle) {

        // Centre of the shot ball; the same vector is reused across calls.
        this.actVt.set(roadBall.getX(Align.center), roadBall.getY(Align.center));

        // checkCollisionUseCenter takes a ball's centre as 30 units in from its corner, so 60 is
        // two such half-widths.
        RollBall clearedBall = checkCollisionUseCenter(actVt.x, actVt.y, 60);

        if (clearedBall == null) {
            return false;
        }

        /*插入的插标*/
        int insertID = ballArray.indexOf(clearedBall, true);

        // A special hit can absorb the shot entirely, in which case nothing is inserted.
        if (ballHitEffect(roadBall, clearedBall)) {
            return true;
        }

        actFlagVt.set(clearedBall.getX(Align.center), clearedBall.getY(Align.center));
        float dis = actFlagVt.dst(actVt);
        // Backs the shot ball up along its flight angle by the overlap 60 - dis. Example: a centre
        // distance of 45 moves it 15 units back.
        roadBall.setPosition(actVt.x - (60 - dis) * MathUtils.cosDeg(angle), actVt.y - (60 - dis) * MathUtils.sinDeg(angle), Align.center);
        BallInsertMode posMode = BallInsertMode.NOW;

        // Chooses the side by comparing the shot's distance to the path points 30 positions behind
        // and 30 ahead of the struck ball. Nearer the point ahead gives NEXT, otherwise LAST. LAST
        // is also used when the point ahead lies past the path end, and a struck ball before
        // position 30 keeps NOW.
        if (clearedBall.getPos() - 30 >= 0) {
            float lastPosX = mapPos(clearedBall.getPos() - 30).get(0);
            float lastPosY = mapPos(clearedBall.getPos() - 30).get(1);
            float dis2 = (float) Math.sqrt((actVt.x - lastPosX) * (actVt.x - lastPosX) + (actVt.y - lastPosY) * (actVt.y - lastPosY));

            if (clearedBall.getPos() + 30 < mapPosCount()) {
                float nextPosX = mapPos(clearedBall.getPos() + 30).get(0);
                float nextPosY = mapPos(clearedBall.getPos() + 30).get(1);
                float dis3 = (float) Math.sqrt((actVt.x - nextPosX) * (actVt.x - nextPosX) + (actVt.y - nextPosY) * (actVt.y - nextPosY));

                if (dis2 > dis3) {
                    posMode = BallInsertMode.NEXT;
                } else {
                    posMode = BallInsertMode.LAST;
                }

            } else {
                posMode = BallInsertMode.LAST;
            }

        }

        // A bubble ball always takes the shot in place.
        if (clearedBall.isBubbleBall()) {
            posMode = BallInsertMode.NOW;
        }

        return insertBall(roadBall, insertID, clearedBall, posMode);
    }


    public boolean actEffect(BaseBall ball) {
        // Only laser and boom balls are handled; anything else reports no hit.
        if (!(ball instanceof LaserBall || ball instanceof BoomBall)) {
            return false;
        }

        // The probe starts at the ball's left edge at origin height and is rotated about the
        // origin by the ball's rotation through CyMathUtils.rotateRad. For a boom ball the probe
        // is the origin itself, so the rotation leaves it there, and its radius is 60.
        float px = ball.getX();
        float py = ball.getY() + ball.getOriginY();
        float probeRadius;

        if (ball instanceof BoomBall) {
            px = ball.getX() + ball.getOriginX();
            py = ball.getY() + ball.getOriginY();
            probeRadius = 60;
        } else {
            probeRadius = 36;
        }

        actEffVt = CyMathUtils.rotateRad(px, py, ball.getX() + ball.getOriginX(), ball.getY() + ball.getOriginY(), ball.getRotation());


        // A laser clears around its probe and returns false, so it keeps flying and can hit more
        // balls on later calls.
        if (ball instanceof LaserBall) {
            clearBallByLaser(ball, actEffVt.x, actEffVt.y);
            return false;
        }

        Actor clearedBall = checkCollisionUseCenter(actEffVt.x, actEffVt.y, probeRadius);
        if (clearedBall == null) {
            return false;
        }

        // A boom ball is hidden, explodes at the struck ball's centre, is removed, and true is
        // returned.
        ball.setVisible(false);

        clearBoomBall(clearedBall.getX(Align.center), clearedBall.getY(Align.center), (BoomBall) ball);
        ball.remove();

        return true;
    }

    public void attract() {
        /*覆合吸引*/
        if (canAttract && ballAttracted.size > 0) {

            // For each queued ball whose neighbour behind has the same type, with both colliding,
            // the group from that ball forward is pulled back 6 positions per call, 9 above a 90
            // gap and 12 above 180. The pull is cut so it stops exactly at contact: a gap of 35
            // gives dis 5, closing it to 30. Other queued balls are dropped.
            Iterator<RollBall> it = ballAttracted.iterator();
            while (it.hasNext()) {
                RollBall ball = it.next();
                /*吸附方向*/
                int id = ballArray.indexOf(ball, true);
                if (id - 1 >= 0 && ball.getBallType() == ballArray.get(id - 1).getBallType() && ball.isCollision && ballArray.get(id - 1).isCollision) {
                    /*吸附距离*/
                    int dis;
                    dis = 6;
                    if (ball.getPos() - ballArray.get(id - 1).getPos() > 3 * 30) {
                        dis = 9;
                    }
                    if (ball.getPos() - ballArray.get(id - 1).getPos() > 6 * 30) {
                        dis = 12;
                    }
                    /*吸附冲刺*/
                    if (ball.getPos() - ballArray.get(id - 1).getPos() <= 30 + dis) {
                        dis = ball.getPos() - ballArray.get(id - 1).getPos() - 30;
                    }
                    /*累积距离*/
                    if (!ballAttracteDis.containsKey(ball)) {
                        ballAttracteDis.put(ball, dis);
                    } else {
                        ballAttracteDis.put(ball, ballAttracteDis.get(ball) + dis);
                    }
                    /*推碰*/
                    pushBallFrom(id, -dis);
                    /*是否被消除*/
                    if (ball.getPos() - ballArray.get(id - 1).getPos() <= 30) {
                        // Once touching, the ball leaves the queue, and canAttract turns off if
                        // the queue is now empty.
                        it.remove();
                        if (ballAttracted.size == 0) {
                            canAttract = false;
                        }
                        // The neighbours are located before clearCheck, which can remove balls and
                        // shift indexes.
                        RollBall leftFlag = getLeftBallIndex(id);
                        RollBall rightFlag = getRightBallIndex(id);
                        // Starting from the ball behind makes the run include both sides of the
                        // closed gap.
                        int amount = clearCheck(id - 1, true);   //接触上个球开始消除
                        /*记录回拉距离*/
                        if (amount >= 3) {
                            // After a clear of three or more, half the accumulated pull, when at
                            // least 40, is stored against the ball behind the run. Otherwise the
                            // chain ends through calculateCombo and the value is stored against
                            // the front of the group. Example: an accumulated 100 stores 50.
                            if (leftFlag != null && ballAttracteDis.get(ball) / 2 >= 40) {
                                ballBackAttracted.put(leftFlag, ballAttracteDis.get(ball) / 2);
                            }
                        } else {
                            calculateCombo(new Vector2(ball.getX(Align.center), ball.getY(Align.center)));
                            if (rightFlag != null && ballAttracteDis.get(ball) / 2 >= 40) {
                                ballBackAttracted.put(rightFlag, ballAttracteDis.get(ball) / 2);
                            }
                        }

                        ballAttracteDis.remove(ball);

                    }
                } else {
                    it.remove();
                }

            }
        }
    }

    /**
     * Pulls the front-most group back 2 positions per call.
     */
    public void backPushBall() {
        //推回车头，最后一个球
        backBallFrom(ballArray.size - 1, -2);
    }

    public void clearAndCheckGamePass() {
        // Cleared balls are dropped first so checkGamePass sees the emptied array; shooter colours
        // are refreshed and new gaps queued after that.
        clearBallArray();

        checkGamePass();
        updateShootBallColors();

        checkBallAttracted();
        clearHelper.setClearNums(0);
    }

    public void clearEndCheck() {
        clearAndCheckGamePass();

        resetClearedOnceCache();
    }


    public void ballRollIn() {

        // Intro sequence: each call pushes the rear group 15 positions, so a ball spawned at 5
        // reaches 20 and then exactly 35, when the next ball is inserted at index 0. Once
        // rollInNum balls are out or the supply is empty, the done flag is set and the flow helper
        // is told.
        if (ballArray.size < rollInNum && ingameBallData.haveBall()) {

            if (ballArray.size == 0) {
                addBall();
            }

            pushBallFrom(0, 15);

            if (ballArray.get(0).getPos() == 35) {
                RollBall ball = ingameBallData.getNextBall(this, ballArray);
                ballArray.insert(0, ball);

                addBall(ball);
                ball.setPos(startPos, mapPosData);
            }

        } else {
            isBallRollInDone = true;
            helperFlow.engineStepBallRollInOver();
        }
    }

    int calcPosMove(int p1, int p2b, int p2e, float maxDis2, boolean isEnd) {
        // Measures how far this strand near p1 runs alongside the other strand p2b..p2e. From p1,
        // pp1 steps once (forward when isEnd, else backward, clamped to the path) for each point
        // of the other strand within maxDis2 of the current pp1 point. Points are taken outward
        // from the middle p2, first toward the start and then toward the end. One far point after
        // a near one skips the next index; a second far point in a row ends that direction.
        int p2 = p2b + (p2e - p2b) / 2;
        int count;
        int i;
        int pp1 = p1;

        count = 0;

        for (i = 1; i < p2; i++) {

            float d = len2(Lpos(p2 - i), Lpos(pp1));

            if (d > maxDis2) { /*距离大于最大距离时*/
                if (count == 0) {
                    break;
                } else {
                    i++;
                    count = 0;
                    continue;
                }
            }

            count = 1;
            if (isEnd) {
                if (pp1 >= _L_pos.size - 1) {
                    break;
                }
                pp1++;
            } else {
                if (pp1 <= 0) {
                    break;
                }
                pp1--;
            }

        }

        // The second direction continues from the pp1 reached by the first, so the returned index
        // reflects near points on both sides of p2.
        count = 0;
        for (i = 1; i < _L_pos.size - p2; i++) {

            float d = len2(Lpos(p2 + i), Lpos(pp1));

            if (d > maxDis2) { /*距离大于最大距离时*/
                if (count == 0) {
                    break;
                } else {
                    i++;
                    count = 0;
                    continue;
                }
            }

            count = 1;
            if (isEnd) {
                if (pp1 >= _L_pos.size - 1) {
                    break;
                }
                pp1++;
            } else {
                if (pp1 <= 0) {
                    break;
                }
                pp1--;
            }
        }

        return pp1;
    }

    public boolean checkAllBallBackOver() {
        /*测量最后一个球推回的状态*/
        updateCheckRollInMore();

        // The size test comes first, so lastBall is not read for an empty array. Otherwise the
        // pull-back is done when the front-most valid ball is hidden or at or behind the check
        // position.
        return ballArray.size <= 1 || !(lastBall.isVisible() && lastBall.getPos() > getBallCheckRollInPos());
    }

    public void checkBackAttract() {
        if (ballBackAttracted.isEmpty()) {
            return;
        }

        // Each entry pulls the group ending at its ball back 9 positions per call, with the stored
        // distance capped at 90. Example: a value of 50 goes 41, 32, 23, 14, 5 and is then
        // removed, giving six pulls of 9, or 54 positions. Entries whose ball left the array or is
        // hidden are dropped.
        Iterator<Map.Entry<RollBall, Integer>> it = ballBackAttracted.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<RollBall, Integer> ball = it.next();


            int id = ballArray.indexOf(ball.getKey(), true);

            int dis = ball.getValue();

            if (dis > 90) {
                dis = 90;
            }

            backBallFrom(id, -9);

            if (id < 0 || id >= ballArray.size) {
                it.remove();
                continue;
            }


            if (!ballArray.get(id).isVisible()) {
                it.remove();
                continue;
            }

            dis -= 9;
            if (dis <= 0) {
                it.remove();
                continue;
            }

            // Putting an existing key only replaces its value, so the entry-set iterator stays
            // valid.
            ballBackAttracted.put(ball.getKey(), dis);
        }
    }

    public void checkBallAttracted() {

        // Checks every adjacent pair with canBallAttracted2; attract later drops the pairs that
        // are not the same type.
        for (int i = 1; i < ballArray.size; i++) {


            if (canBallAttracted2(ballArray.get(i), ballArray.get(i - 1))) {
                addToBallAttracted(ballArray.get(i));
            }
        }

    }

    public void checkBallLayer() {

        if (ballArray.size > 0 && bridges.size > 0) {

            // The layer index is the number of bridges whose start, less 18, the ball has reached.
            // checkBridges sorts bridges by start, so the scan stops at the first one not reached.
            // Example: bridges at 400 and 900 and a ball at 500 give layer 1. The ball is
            // re-parented only when its layer changes.
            for (int i = 0; i < ballArray.size; ++i) {
                RollBall ball = ballArray.get(i);
                if (ball.getParent() != null && ball.isVisible()) {
                    int pos = ball.getPos();
                    int layerId = 0;
                    for (int j = 0; j < bridges.size; ++j) {
                        if (pos >= bridges.get(j).getBridgeStartPos() - 18) {
                            layerId = j + 1;
                        } else {
                            break;
                        }
                    }

                    if (layerId != ball.layerZIndex) {
                        ball.layerZIndex = layerId;
                        ballLayerGroups.get(ball.layerZIndex).addActor(ball);
                    }
                }
            }

        }


        /******************************Shadow*********************************/
        for (BallShadow shadow : ballShadows)
            shadow.drawBalls.clear();

        // Shadows are rebuilt on every call from the visible, attached balls of each layer.
        for (RollBall ball : ballArray) {
            if (ball.isVisible() && ball.getParent() != null) {
                ballShadows.get(ball.layerZIndex).drawBalls.add(ball);
            }
        }


    }

    public void checkGamePass() {
        // No pass check runs while reviving, after game over, or on a time level.
        if (gameData.ingameData.isRevivingOrGameOver() || gameData.isTimeLevel())
            return;

        isCheckGamePass = false;
        // The level passes when the road and the supply are both empty, or when a time-type target
        // level has run out of time; the result stays in isCheckGamePass for isEngineGamePassed.
        if ((ballArray.size == 0 && !haveBall())
                || (ConfigLevel.LevelTargetTypeEnum.isTimeTypeLevel(layerGame.getGameData().levelConfig) && layerGame.getGameData().ingameData.getRemainTime() < 0)) {
            isCheckGamePass = true;
        }

        if (isCheckGamePass)
            helperFlow.engineStepGamePass();

    }

    public void checkPushCollision() {
        if (ballCrushed.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<RollBall, RollBall>> it = ballCrushed.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<RollBall, RollBall> ball = it.next();
            RollBall ball1 = ball.getKey();
            RollBall ball2 = ball.getValue();

            // Overlap means the shot ball's centre is within 60 of the pushed ball's centre and
            // the pushed ball is within 30 positions of collisionPos.
            boolean isVisible = (Math.sqrt((ball1.getX(Align.center) - ball2.getX(Align.center)) * (ball1.getX(Align.center) - ball2.getX(Align.center)) + (ball1.getY(Align.center) - ball2.getY(Align.center)) * (ball1.getY(Align.center) - ball2.getY(Align.center))) < 60) & (Math.abs(ball2.getPos() - ball1.collisionPos) < 30);
            int newPos = 0;

            // Finds the smallest offset, up to 8, at which the path point ahead is no longer
            // overlapped, and pushes the ball's group forward by that much. With no overlap the
            // offset is 0 and the push only evens out gaps. Entries stay until motionFinished
            // removes them.
            while (isVisible && ball2.getPos() + newPos + 1 < mapPosCount()) {

                newPos++;

                float newPosX = mapPos(ball2.getPos() + newPos).get(0);
                float newPosY = mapPos(ball2.getPos() + newPos).get(1);

                isVisible = (Math.sqrt((ball1.getX(Align.center) - newPosX) * (ball1.getX(Align.center) - newPosX) + (ball1.getY(Align.center) - newPosY) * (ball1.getY(Align.center) - newPosY)) < 60) & (Math.abs(ball2.getPos() + newPos - ball1.collisionPos) < 30);

                if (newPos >= 8) {
                    break;
                }

            }


            int id = ballArray.indexOf(ball2, true);
            if (id != -1) {

                pushBallFrom(id, newPos);
                // A push can end the game at the road end, and then no further pushes are applied.
                if (gameData.ingameData.isGameOver()) {
                    return;
                }

            }


        }
    }

    public void checkStoneBall() {


        // Refreshes each ball's id to its array index.
        for (int index = 0; index < ballArray.size; index++) {
            ballArray.get(index).setId(index);
        }

        if (ballArray.size > 0) {
            // Only the front run of owl balls without chain is handled; the outer loop always
            // exits after one pass.
            for (int id = ballArray.size - 1; id >= 0; ) {

                RollBall clearFocus = ballArray.get(id);
                while (clearFocus.isOwl() && !clearFocus.isChain()) {
                    // An owl ball within 33 positions of the end leaves the track. Since positions
                    // ascend and the walk starts at the last element, the ball leaving is always
                    // the current last one, which pop removes.
                    if (clearFocus.getPos() > mapPosCount() - 33) {
                        clearFocus.remove();
                        ballArray.pop();

                        /*消除石头*/
                        GameRES.Sound.stopStoneSE();

                        lastStonePlayTime = 0;
                        helperFlow.addScore(100, getEdPos().get(0), getEdPos().get(1) + 60);
                        helperEffect.showOwlOverRoadEffect(clearFocus, getEdPos().get(0), getEdPos().get(1));
                        gameData.ingameData.ballEliminated(TargetType.Stone);
                        checkGamePass();
                    } else {
                        // The first move of an owl ball turns off its collision, resets its speed
                        // and attaches a trail that follows it until it is hidden or detached.
                        if (clearFocus.isCollision) {
                            clearFocus.isCollision = false;
                            clearFocus.stoneSpeed = 0;

                            final RollBall _s = clearFocus;
                            final TailRender tail = new TailRender(RM.region("particle/qiu-shootguang.png"), 10);
                            helperElement.addActor(tail);
                            tail.addAction(new Action() {
                                @Override
                                public boolean act(float v) {

                                    if (!_s.isVisible() || _s.getParent() == null) {
                                        tail.remove();
                                        return true;
                                    }

                                    tail.setZIndex(_s.getZIndex() - 1);
                                    tail.setPosition(_s.getX(Align.center), _s.getY(Align.center));
                                    return false;
                                }

                            });
                        }


                        clearFocus.stoneSpeed++;

                        if (clearFocus.stoneSpeed > 100) {
                            clearFocus.stoneSpeed = 100;
                        }

                        // Speed grows by 1 per call up to 100 and maps linearly onto 1 to 12
                        // positions, plus END_POS_OFFSET. Example: stoneSpeed 50 gives 6 + 6 = 12
                        // positions, and the first call gives 1 + 6 = 7.
                        int speed = (int) Interpolation.linear.apply(1, 12, clearFocus.stoneSpeed / 100f);

                        speed += END_POS_OFFSET;
                        clearFocus.setPos(speed + clearFocus.getPos(),mapPosData);


                        long time = System.currentTimeMillis();
                        if (time - lastStonePlayTime > 1000) {
                            GameRES.Sound.playStoneCollectSE();
                            lastStonePlayTime = time;
                        }


                    }


                    id--;
                    if (id < 0)
                        break;
                    else
                        clearFocus = ballArray.get(id);

                }

                break;
            }
        }


    }

    private void clearBallArray() {
        // Flagged balls leave the array at once, while their actors are removed 0.1 seconds later.
        Iterator<RollBall> it = ballArray.iterator();
        while (it.hasNext()) {
            RollBall ball = it.next();
            if (ball.isClear()) {
                it.remove();
                ball.addAction(Actions.delay(0.1f, Actions.removeActor()));
            }
        }
    }

    private void clearBallByBase(RollBall base, Array<RollBall> clearedArray, int clearType) {

        // From combo 2 on, a bonus of 2 to the power combo-2, times 100, is added: 100 for the
        // second clear in a chain, 200 for the third, 400 for the fourth.
        if (++combo >= 2) {
            int comboScore = (int) Math.pow(2, combo - 2) * 100;
            helperFlow.addCombo(combo - 1, comboScore);

        }
        if (combo == 2) {
            comboTimes++;
        }

        Vector2 vt = new Vector2();

        // The combo text sits at the element at size/2 of clearedArray, in the order clearCheck
        // collected it, moved 30 positions on for an even count and clamped to the path.
        int pos = clearedArray.get(clearedArray.size / 2).getPos() + (clearedArray.size % 2 == 0 ? 30 : 0);
        if (pos >= mapPosCount()) {
            pos = mapPosCount() - 1;
        }

        vt.x = mapPos(pos).get(0);
        vt.y = mapPos(pos).get(1);

        helperFlow.comboAt(vt, combo - 1);


        //每次消除都进行消除球的整理
        for (int index = 0; index < clearedArray.size; index++) {

            // Each cleared ball runs through the full chain with the matched type, then its
            // touching neighbours run through the round chain.
            RollBall ball = clearedArray.get(index);

            processorHelper.setValue(clearType, false, true, EngineProcessorHelper.DestroyType.BASE);
            new BallProcessor(allBallsHandle).handleBall(ball);
            clearRoundBall(ball);
        }

        clearBallArray();

        checkGamePass();
        gameData.ingameBallData.updateShootBallColors();

        clearHelper.setClearNums(0);

        GameRES.Sound.playComboSE();

        // base is the ball that stopped clearCheck's backward scan. If it is still present and the
        // ball now ahead of it has the same type and is more than 35 positions away, the chain
        // continues. clearCheck then counts without clearing, a count under 3 ends the combo, and
        // the ball ahead is queued to be pulled back. Otherwise the combo ends here.
        if (base != null) {
            int id = ballArray.indexOf(base, true);
            if (id >= 0 && id < ballArray.size - 1 && canBallAttracted(ballArray.get(id + 1), base)) {
                //可以继续吸
                int res = clearCheck(id, false);
                if (res < 3) {
                    calculateCombo(vt);
                }
                addToBallAttracted(ballArray.get(id + 1));
            } else {
                //不吸球的情况
                calculateCombo(vt);
                resetClearedOnceCache();
            }

        } else {
            //不吸球的情况
            calculateCombo(vt);
            resetClearedOnceCache();
        }

    }

    private void clearBallByLaser(BaseBall laserBall, float laserX, float laserY) {
        // Balls are recorded per laser, so each is hit once by the same laser across calls.
        Array<RollBall> iceCageBalls = laserIceCageMap.get(laserBall);
        if (iceCageBalls == null) {
            iceCageBalls = new Array<>();
            laserIceCageMap.put(laserBall, iceCageBalls);
        }

        processorHelper.setValue(-1, true, true, EngineProcessorHelper.DestroyType.EFFECT);
        BallProcessor processor = new BallProcessor(allBallsHandle);

        for (int i = 0; i < ballArray.size; i++) {
            RollBall ball = ballArray.get(i);

            if (ball.isClear())
                continue;

            if (isInTunnel(ball.getPos()))
                continue;

            if (!ball.isVisible())
                continue;

            float bx = ball.getX(Align.center);
            float by = ball.getY(Align.center);
            float dis = (float) Math.sqrt((bx - laserX) * (bx - laserX) + (by - laserY) * (by - laserY));

            // Visible, uncleared balls outside tunnels within 120 units of the probe are processed
            // and passed to clearColorBall, and their neighbours run through the round chain.
            if (dis <= 120 && !iceCageBalls.contains(ball, true)) {
                iceCageBalls.add(ball);
                processor.handleBall(ball);
                clearHelper.clearColorBall(ball, false, true);
                helperElement.addLaserBaoPoActor(bx, by);
                clearRoundBall(ball);
                if (ball.isActiveAppend()) {
                    layerGame.helperUI().showGetProp(ball);
                }
            }
        }

        gameData.ingameData.setWaitProp(false);
        clearAndCheckGamePass();

        // Every engine's clear cache is reset half a second later.
        layerGame.helperTimer().fixDelay(0.5f, new CallAction() {
            @Override
            public void call() {
                for (Engine engine : helperElement.getEngine()) {
                    engine.resetClearedOnceCache();
                }
            }
        });
    }

    private void calculateCombo(Vector2 vt) {
        // Ends a chain: stats, sound and the editor record all use combo. A combo-1 of 2 gives the
        // shooter a BOOM_COMBO buff at vt, and 3 or more gives a LASER buff. Example: three clears
        // in one chain make combo 3, so a boom buff.
        if (combo > maxCobom)
            maxCobom = combo;

        ShooterGroup shooterGroup = helperElement.shooter();

        gameData.ststLevelData.addCombo(combo - 1, 1);
        GameRES.Sound.playComboLevelSE(combo - 1);
        if (combo - 1 == 2) {
            shooterGroup.changeCurrBallType(vt.x, vt.y, RollBallBuffType.BOOM_COMBO, false);
        }

        if (combo - 1 >= 3) {
            shooterGroup.changeCurrBallType(vt.x, vt.y, RollBallBuffType.LASER, false);
        }

        EditorTestM.recordCombo(combo);

        combo = 0;

        clearHelper.setClearNums(0);
    }

    private boolean canBallAttracted(RollBall ball1, RollBall ball2) {
        // Same type, both visible, uncovered and collidable, and more than 35 positions apart,
        // i.e. more than one ball spacing plus 5.
        return ball1.getBallType() == ball2.getBallType()
                && ball1.isVisible() && ball2.isVisible()
                && !ball1.isCover() && !ball2.isCover()
                && ball1.isCollision && ball2.isCollision
                && ball1.getPos() - ball2.getPos() > 35;
    }

    private boolean canBallAttracted2(RollBall ball1, RollBall ball2) {


        // With both balls visible, uncovered and collidable, a gap above 31 already satisfies the
        // first term, whatever the types.
        boolean anyTypeApart = ball1.isVisible() && ball2.isVisible()
                && !ball1.isCover() && !ball2.isCover()
                && ball1.isCollision && ball2.isCollision
                && ball1.getPos() - ball2.getPos() > 31;

        boolean sameTypeApart = ball1.getBallType() == ball2.getBallType()
                && ball1.isVisible() && ball2.isVisible()
                && !ball1.isCover() && !ball2.isCover()
                && ball1.isCollision && ball2.isCollision
                && ball1.getPos() - ball2.getPos() > 40;

        return anyTypeApart || sameTypeApart;
    }

    private void checkBridges() {
        // Layer 0 is created before any bridge.
        createBallLayer();

        Vector2 ptA = new Vector2();
        Vector2 ptB = new Vector2();
        Vector2 ptC = new Vector2();
        Vector2 ptD = new Vector2();

        // Every segment ending at point i is tested against each earlier segment ending at j below
        // i - LINE_STEP, so neighbouring segments, which share a point, are never compared.
        for (int i = LINE_STEP; i < _L_pos.size; i += LINE_STEP) {

            ptA.set(Lpos(i)[0], Lpos(i)[1]);
            ptB.set(Lpos(i - LINE_STEP)[0], Lpos(i - LINE_STEP)[1]);

            int k = LINE_STEP;

            for (int j = k; j < i - LINE_STEP; j += LINE_STEP) {
                ptC.set(Lpos(j)[0], Lpos(j)[1]);
                ptD.set(Lpos(j - LINE_STEP)[0], Lpos(j - LINE_STEP)[1]);


                if (lineCross(ptA, ptB, ptC, ptD)) {

                    // Each strand's crossing range is widened by getStartEndPos to where the other
                    // strand runs within the road clearance; both ranges go to the new BridgePic.
                    int[] temp1 = getStartEndPos(j - LINE_STEP, j, i - LINE_STEP, i);

                    int[] temp2 = getStartEndPos(i - LINE_STEP, i, j - LINE_STEP, j);

                    LLU.v("Engine", ">>Bridge:", temp1[0], ",", temp1[1], " // ", temp2[0], ",", temp2[1], "// POSCOUNT:", this._L_pos.size);

                    BridgePic bridgePic = new BridgePic(_L_pos, temp2[0], temp2[1], temp1[0], temp1[1]);
                    bridges.add(bridgePic);
                }


            }
        }

        // Sorting by start position lets checkBallLayer and the layer numbering rely on bridge
        // order.
        bridges.sort((o1, o2) -> {
            if (o1.getBridgeStartPos() < o2.getBridgeStartPos()) {
                return -1;
            } else if (o1.getBridgeStartPos() > o2.getBridgeStartPos()) {
                return 1;
            } else {
                return 0;
            }
        });

        // A new ball layer is created after each bridge is added, so layer k+1 follows bridge k.
        for (int i = 0; i < bridges.size; i++) {
            BridgePic bridgePic = bridges.get(i);
            helperElement.addBridge(bridgePic);
            createBallLayer();
        }


    }

    private RollBall checkCollisionUseCenter(float x, float y, float dis) {
        // Tests only balls at position 20 or more, outside any tunnel and with isCollision; the
        // brace-less position check governs the isCollision block. Returns the first match in
        // array order, rearmost first, within dis of (x, y), or null.
        RollBall clearedBall = null;

        /*碰撞检测*/
        for (int i = 0; i < ballArray.size; i++) {
            /*碰撞到目标中心点时*/

            if(ballArray.get(i).getPos()>=20&&!isInTunnel(ballArray.get(i).getPos()))

            if (ballArray.get(i).isCollision) {

                // A ball's centre is taken as 30 units from its corner.
                float colX = ballArray.get(i).getX() + 30;
                float colY = ballArray.get(i).getY() + 30;
                if (Math.sqrt((colX - x) * (colX - x) + (colY - y) * (colY - y)) <= dis) {
                    clearedBall = ballArray.get(i);
                    break;
                }

            }


        }
        return clearedBall;
    }

    private int clearCheck(int index, boolean isAttract) {

        // Out-of-range indexes and balls that are not link-clearable count as 0.
        if (index < 0 || index >= ballArray.size) {
            return 0;
        }

        Array<RollBall> clearArray = new Array<>();
        if (ballArray.get(index).isCanLinkClear()) {
            clearArray.add(ballArray.get(index));

        } else {
            //若点球为不可消除球，不收集,(特殊球消除本身不可被消除)
            return 0;
        }

        /*从中心团开始*/
        RollBall clearBase = ballArray.get(index);
        // The forward scan stops at the first ball notClear rejects. Gaps up to 35 join; larger
        // gaps stop the scan in attract mode but are crossed in counting mode. Example: types A,
        // A, A, B at 100, 130, 160, 190 with index 1 collect 160 ahead and 100 behind, three balls
        // in all.
        int i = index + 1;
        for (; i < ballArray.size; i++) {

            if (notClear(clearBase, ballArray.get(i))) {
                break;
            }

            if (ballArray.get(i).getPos() - ballArray.get(i - 1).getPos() <= 35) {
                clearArray.add(ballArray.get(i));
            } else {

                if (isAttract) {
                    break;
                } else {
                    clearArray.add(ballArray.get(i));
                }

            }
        }
        if (!clearBase.isCanLinkClear() && clearArray.size <= 2) {
            //基础球不可连消，则球堆只能连3个以上
            clearArray.clear();
        }

        // The backward scan follows the same rules, and j ends at the ball that stopped it, or at
        // -1.
        int j = index - 1;
        for (; j >= 0; j--) {
            if (notClear(ballArray.get(j), clearBase)) {
                break;
            }

            if (ballArray.get(j + 1).getPos() - ballArray.get(j).getPos() <= 35) {
                clearArray.add(ballArray.get(j));
            } else {

                if (isAttract) {
                    break;
                } else {
                    clearArray.add(ballArray.get(j));
                }

            }
        }
        if (!ballArray.get(index).isCanLinkClear() && clearArray.size <= 2) {
            //基础球不可连消，则球堆只能连3个以上
            clearArray.clear();
        }


        // Only attract mode clears. With false the method just counts, which is how
        // clearBallByBase decides whether a chain can continue.
        if (clearArray.size > 2) {

            RollBall baseBall = null;

            if (j >= 0 && j < ballArray.size)
                baseBall = ballArray.get(j);

            if (isAttract) {
                clearBallByBase(baseBall, clearArray, clearBase.getBallType());
            }


        }

        return clearArray.size;
    }

    private void createBallLayer() {
        // Each layer's shadow is its first child, filled by checkBallLayer.
        Group layer = helperElement.createBallLayer();
        ballLayerGroups.add(layer);

        BallShadow shadow = new BallShadow();

        layer.addActor(shadow);
        ballShadows.add(shadow);
    }

    private void draw2BridgeCheck() {
        checkBridges();
    }

    public void clearBallCompletely(RollBall ball) {
        // Removes every ice layer, one reduceIce per count, before the handlers run, and drops the
        // ball from clearedOnceCache.
        for (int i = ball.getIce(); i > 0; --i)
            ball.reduceIce();

        clearedOnceCache.removeValue(ball, true);

        processorHelper.setValue(-1, true, true, EngineProcessorHelper.DestroyType.EFFECT);
        new BallProcessor(allBallsHandle).handleBall(ball);
        clearAndCheckGamePass();
    }

    public void clearBallOnce(RollBall clearBall) {
        // Already-cleared balls are skipped. No clear pass runs here, so callers follow with
        // clearEndCheck.
        if (clearBall.isClear())
            return;
        processorHelper.setValue(-1, false, true, EngineProcessorHelper.DestroyType.EFFECT);

        new BallProcessor(allBallsHandle).handleBall(clearBall);
    }

    public int clearBallRange(float cx, float cy, float eliminateRange) {
        //all balls
        Array<RollBall> allBalls = new Array<>(ballArray);

        // Iterates a copy of ballArray, so handlers that change ballArray do not shift the loop.
        // clearedNum counts balls any handler claimed. Squared distances are compared, so a range
        // of 100 is tested against 10000.
        processorHelper.setValue(-1, false, true, EngineProcessorHelper.DestroyType.EFFECT);

        BallProcessor.IHandleBall[] clearBallsHandler = allBallsHandle;

        final int[] clearedNum = {0};

        BallProcessor processor = new BallProcessor(clearBallsHandler) {
            @Override
            public boolean handleBall(RollBall roadBall) {
                for (IHandleBall iHandleBall : iHandleArrayList) {
                    if (iHandleBall.handleBall(roadBall)) {
                        clearedNum[0]++;
                        return true;
                    }
                }
                return false;
            }

        };


        for (int ballId = 0; ballId < allBalls.size; ++ballId) {

            RollBall clearBall = allBalls.get(ballId);
            if (clearBall.isClear())
                continue;

            if (isInTunnel(clearBall.getPos()))
                continue;

            if (!clearBall.isVisible())
                continue;

            float px = clearBall.getX(Align.center);
            float py = clearBall.getY(Align.center);

            if ((px - cx) * (px - cx) + (py - cy) * (py - cy) <= eliminateRange * eliminateRange) {

                processor.handleBall(clearBall);
            }

        }

        return clearedNum[0];
    }

    public void clearBoomBall(float clearX, float clearY, BoomBall boomBall) {

        // The explosion effect comes first, then clearing within the boom ball's range, then one
        // clear pass and a cache reset.
        helperElement.addSkillBombBaoPoActor(clearX, clearY, boomBall);


        clearBallRange(clearX, clearY, boomBall.getClearRange());

        gameData.ingameData.setWaitProp(false);
        clearAndCheckGamePass();

        resetClearedOnceCache();
    }


    public void clearCrushedBall() {
        // Pending insertions are cancelled: their actions stop, they are marked cleared and shrink
        // away. The attraction queue is emptied too.
        Iterator<Map.Entry<RollBall, RollBall>> it = ballCrushed.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<RollBall, RollBall> ball = it.next();
            ball.getKey().clearActions();
            ball.getKey().setClear(true);
            ball.getKey().addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.removeActor()));
        }

        ballCrushed.clear();
        ballAttracted.clear();
    }

    public void clearMeteoroliteBall(float px, float py) {
        helperElement.addMeteoroliteBaoPoActor(px, py);
        processorHelper.setValue(-1, false, true, EngineProcessorHelper.DestroyType.EFFECT);
        BallProcessor processor = new BallProcessor(allBallsHandle);

        for (int i = 0; i < ballArray.size; i++) {
            RollBall ball = ballArray.get(i);

            if (ball.isClear())
                continue;

            if (isInTunnel(ball.getPos()))
                continue;

            if (!ball.isVisible())
                continue;

            float bx = ball.getX(Align.center);
            float by = ball.getY(Align.center);
            float dis = (float) Math.sqrt((bx - px) * (bx - px) + (by - py) * (by - py));

            // The meteorolite reaches 180 units from the impact point, against 120 for a laser
            // probe.
            if (dis <= 180) {
                processor.handleBall(ball);
            }
        }

        clearAndCheckGamePass();

        resetClearedOnceCache();
    }

    public void clearRoundBall(RollBall base) {

        // Neighbours within 33 positions on each side get the round chain with the base's type.
        int id = ballArray.indexOf(base, true);

        processorHelper.setValue(base.getBallType(), false, true, EngineProcessorHelper.DestroyType.ROUND);

        BallProcessor roundBallsProcessor = getRoundBallProcessor();
        //周围的球
        if (id + 1 < ballArray.size && id >= 0) {//判断越界
            if (ballArray.get(id + 1).getPos() - ballArray.get(id).getPos() <= 33) {
                roundBallsProcessor.handleBall(ballArray.get(id + 1));
            }
        }


        if (id - 1 >= 0 && id < ballArray.size) {
            if (ballArray.get(id).getPos() - ballArray.get(id - 1).getPos() <= 33) {
                roundBallsProcessor.handleBall(ballArray.get(id - 1));
            }
        }

        base.getBallBuff();
    }



    public void clearWindmillTarget(int targetId, RollBall base) {
        // The array neighbours of targetId are cleared completely when within 60 positions of
        // base's position. base itself is cleared last, after a 20-point score.
        int pos = base.getPos();
        int[] aroundIds = new int[]{targetId - 1, targetId + 1};

        Array<RollBall> aroundBalls = new Array<>();

        for (int aroundId : aroundIds) {
            if (aroundId >= 0 && aroundId < ballArray.size)
                aroundBalls.add(ballArray.get(aroundId));
        }

        float posX = mapPos(pos).get(0);
        float posY = mapPos(pos).get(1);

        /*左右检测，不用排序 清除固定相差距离的球*/
        for (int j = 0; j < aroundBalls.size; j++) {
            RollBall ball = aroundBalls.get(j);
            if (ball.isClear())
                continue;

            if (!ball.isVisible())
                continue;

            if (Math.abs(ball.getPos() - pos) <= 60) {
                clearBallCompletely(ball);
            }
        }
        helperEffect.showMeteoroliterBombEffect(posX, posY, .56f);

        readyCheckBallAttracted(0.2f);
        addScore(20, posX, posY + 60);
        clearBallCompletely(base);
    }

    public void disposeBridges() {
        Iterator<BridgePic> it = bridges.iterator();
        while (it.hasNext()) {
            BridgePic bridge = it.next();
            // Each dispose is guarded, so one failing bridge does not stop the rest; the list
            // itself is kept.
            try {
                bridge.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 额外得分
     */
    public void extraScore() {
        // While balls remain, each call removes the rearmost ball through the full chain, with no
        // further clear checks. On an empty track each call moves lastId 60 positions forward and
        // awards 20 points, with an effect outside tunnels, until lastId + 30 reaches the last 33
        // positions. Example: 1000 positions and lastId 800 give awards at 860, 920 and 980.
        if (!ballArray.isEmpty()) {

            RollBall base = ballArray.removeIndex(0);//车头

            processorHelper.setValue(-1, false, false, EngineProcessorHelper.DestroyType.EFFECT);

            new BallProcessor(allBallsHandle).handleBall(base);
            base.remove();

        } else {

            Array<Float> pos;
            if (lastId + 30 >= 0 && lastId + 30 < mapPosCount() - 33) {
                lastId += 60;
                pos = mapPos(lastId);
            } else {
                isExtraScoreDone = true;
                //轨道是空了
                helperElement.addAction(Actions.delay(0.4f, Actions.run(helperFlow::engineExtraScoreDone)));
                return;
            }

            float posX = pos.get(0) + 10;

            helperFlow.addScore(20, posX, pos.get(1));
            if (!isInTunnel(lastId)) {
                helperElement.showExtraScoreEffect(posX - 10, pos.get(1));
            }

            GameRES.Sound.playExtraScoreSE();
        }

    }

    /**
     * 检测剩余消除是否完成
     */
    public boolean gameEndClearBalls() {

        // Clears the rearmost ball on each call. Colour balls (type 5 or below) go through
        // clearColorBall, and true is returned once the track is empty.
        if (ballArray.isEmpty()) {
            return true;
        }

        clearHelper.setClearNums(0);

        RollBall clearBall = ballArray.get(0);

        clearBall.setClear(true);

        if (clearBall.getBallType() <= 5) {
            clearHelper.clearColorBall(clearBall, true, true);
        }

        if (clearBall.isActiveAppend()) {
            layerGame.helperUI().showGetProp(clearBall);
        }


        clearBallArray();

        return false;
    }

    /**
     * 检测剩余球是否出完
     */
    public boolean gameOverPushOut() {

        if (ballArray.isEmpty()) {
            return true;
        }

        // Every ball advances 12 positions per call. A ball reaching the end zone is removed, and
        // i steps back to revisit the shifted slot.
        for (int i = 0; i < ballArray.size; ++i) {
            RollBall roadBall = ballArray.get(i);

            roadBall.setPos(roadBall.getPos() + 12,mapPosData);

            roadBall.tryRemoveDisColor();

            if (roadBall.getPos() >= mapPosCount() - END_POS_OFFSET) {
                roadBall.remove();
                ballArray.removeIndex(i);
                --i;
            }
        }

        return false;
    }

    // Balls
    public Array<RollBall> getBallArray() {
        return ballArray;
    }

    public int getBallArraySize() {
        return ballArray.size;
    }

    public int getBallCheckRollInPos() {
        // Roll-in is needed while the front-most valid ball is behind the level's roll-in position
        // plus 60.
        return gameData.levelConfig.getRollInPos() + 60;
    }

    public HashMap<RollBall, RollBall> getBallCrushed() {
        return this.ballCrushed;
    }

    public EngineClearHelper getClearHelper() {
        return clearHelper;
    }

    public int getCombo() {
        return combo;
    }

    public int getComboTimes() {
        return comboTimes;
    }

    /**
     * 结束时位置
     */
    public Array<Float> getEdPos() {
        // x and y come from END_POS_OFFSET positions before the end, the third value from the last
        // point; mapPos clamps, so a short or empty path still returns values.
        Array<Float> pos = new Array<>();

        pos.add(mapPos(mapPosCount() - END_POS_OFFSET).get(0));
        pos.add(mapPos(mapPosCount() - END_POS_OFFSET).get(1) );
        pos.add(mapPos(mapPosCount() - 1).get(2));

        return pos;
    }

    public RollBall getHeadBall() {

        if (ballArray.isEmpty())
            return null;


        // Scans from the front for the first ball that is not cleared and either has a chain or is
        // not an owl ball.
        for (int i = ballArray.size - 1; i >= 0; i--) {
            RollBall ball = ballArray.get(i);

            if (!ball.isClear()) {
                if (ball.isChain() || (!ball.isOwl())) {
                    return ball;
                }
            }

        }


        return null;

    }

    /**
     * 返回连接在指定球后方的球。如果该球的间距大于 35，或者指定的球本身已经超出范围，返回null。
     */
    public RollBall getLastBall(int idx, int pos) {
        // idx may equal size, in which case the last ball is tested.
        if (idx > 0 && idx <= ballArray.size) {
            RollBall nextBall = ballArray.get(idx - 1);
            if (pos - nextBall.getPos() <= 35) {
                return nextBall;
            }
        }
        return null;
    }


    /**
     * 返回连在一起的球的头球。
     */
    public RollBall getLinkedHeadBall() {
        if (ballArray.isEmpty()) {
            return null;
        }
        // The linked group is the run from index 0 with gaps under 32. The result is its
        // front-most uncleared ball that has a chain or is not an owl ball.
        linkedBalls.clear();
        RollBall lastBall = ballArray.get(0);
        linkedBalls.add(lastBall);
        for (int i = 1; i < ballArray.size; ++i) {
            RollBall thisBall = ballArray.get(i);
            if (thisBall.getPos() - lastBall.getPos() >= 32) {
                break;
            }
            linkedBalls.add(thisBall);
            lastBall = thisBall;
        }

        for (int i = linkedBalls.size - 1; i >= 0; --i) {
            RollBall ball = linkedBalls.get(i);
            if (ball.isClear()) {
                continue;
            }
            if (ball.isChain() || (!ball.isOwl())) {
                return ball;
            }
        }

        return null;
    }

    public Array<Array<Float>> getMapData() {
        return mapPosData;
    }

    public int getMaxCombo() {
        return maxCobom;
    }

    /**
     * 返回连接在指定球前方的球。如果该球的间距大于 35，或者指定的球本身已经超出范围，返回null。
     */
    public RollBall getNextBall(int idx, int pos) {
        // Unlike getLastBall, idx must leave a ball ahead, so idx equal to size - 1 returns null.
        if (idx >= 0 && idx < ballArray.size - 1) {
            RollBall nextBall = ballArray.get(idx + 1);
            if (nextBall.getPos() - pos <= 35) {
                return nextBall;
            }
        }
        return null;
    }

    /**
     * 开始时位置
     */
    public Array<Float> getStPos() {

        // x and y come from position 20, the third value from position 13.
        Array<Float> pos = new Array<>();

        pos.add(mapPos(20).get(0));
        pos.add(mapPos(20).get(1));
        pos.add(mapPos(13).get(2));


        return pos;

    }

    int[] getStartEndPos(int p1b, int p1e, int p2b, int p2e) {
        //p1b 起始点     p1e 结束点
        float maxDis = RDSet.roadWidth * 2 + 5;
        // Clearance is twice the road width plus 5, squared once for calcPosMove. p1b is extended
        // backward and p1e forward, and the end is clamped to the path.
        float maxDis2 = maxDis * maxDis;

        int p1MB = calcPosMove(p1b, p2b, p2e, maxDis2, false);

        int p1ME = calcPosMove(p1e, p2b, p2e, maxDis2, true);

        if (p1ME >= _L_pos.size) {
            p1ME = _L_pos.size - 1;
        }

        return new int[]{p1MB, p1ME};
    }

    public void initBall() {
        // Detaches and drops all balls, then spawns a single fresh one at the entrance.
        for (int i = 0; i < ballArray.size; ++i) {
            ballArray.get(i).remove();
        }
        ballArray.clear();

        addBall();

    }

    protected void insertReduceCheck(RollBall insertBall, RollBall tarBall) {
        if (gameData.ingameData.isGameOver())
            return;

        // Removal callback: takes tarBall out of its parent, the pending insertions and the array.
        CallBackObj<RollBall> callback = ball -> {
            ball.remove();
            ballCrushed.remove(ball);
            ballArray.removeValue(ball, true);
        };

        processorHelper.setValue(tarBall.getBallType(), true, true, EngineProcessorHelper.DestroyType.HIT);

        // Runs the hit chain on the inserting ball with tarBall's type. A claim past the fourth
        // handler removes tarBall, and any claim returns true.
        new BallProcessor(getHitBallsHandle()) {
            @Override
            public boolean handleBall(RollBall roadBall) {
                int i = 0;
                for (IHandleBall iHandleBall : iHandleArrayList) {
                    if (iHandleBall.handleBall(roadBall)) {
                        if (i > 3) {
                            callback.call(tarBall);
                        }
                        return true;
                    }
                    i++;
                }
                return false;
            }
        }.handleBall(insertBall);
    }

    public boolean isAttracting() {
        return canAttract && ballAttracted.size > 0;
    }

    public boolean isBallInTunnel(RollBall roadBall) {
        return isInTunnel(roadBall.getPos());
    }

    public boolean isEngineGamePassed() {
        return isCheckGamePass;
    }

    public boolean isExtraScoreDone() {
        return isExtraScoreDone;
    }

    public boolean isInTunnel(int pos) {
        for (int i = 0; i < bridges.size; ++i) {
            // A position counts as in a tunnel when any bridge's isInHitTunnel accepts it with
            // margin 10; collision tests and area clears skip such balls.
            if (bridges.get(i).isInHitTunnel(pos, 10)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRollInMore() {
        return this.rollInMore;
    }

    public boolean isStepBallRollInDone() {
        return isBallRollInDone;
    }

    public Array<Float> mapPos(int pos) {
        // An empty path yields a fresh zero triple; other indexes are clamped to the path ends.
        if (mapPosData.isEmpty()) {
            return new Array<>(new Float[]{0.f,0.f,0.f});
        }

        if (pos < 0)
            pos = 0;

        if (pos >= mapPosData.size)
            pos = mapPosData.size - 1;

        return mapPosData.get(pos);
    }

    public int mapPosCount() {
        return mapPosData.size;
    }

    public void motionFinished(RollBall insertedBall, int toPos) {

        // After game over the landed ball just fades out.
        if (ingameData.isGameOver()) {
            insertedBall.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
            return;
        }

        // 插入到第一个位置大于目标点的球之前，没有则插到末尾
        int id = ballArray.size;
        // Example: with balls at 100, 130, 160 and toPos 130, the ball is inserted at index 2.
        // repairPos then moves the new ball to 160 and the old one at 160 to 190.
        for (int i = 0; i < ballArray.size; i++) {
            RollBall ball = ballArray.get(i);

            if (ball.getPos() > toPos) {
                id = i;
                break;
            }
        }

        ballCrushed.remove(insertedBall);

        insertedBall.setPos(toPos,mapPosData);

        ballArray.insert(id, insertedBall);

        // Re-parented into layer 0; checkBallLayer moves it to the right layer later.
        insertedBall.remove();
        addBall(insertedBall);

        //卡位修正
        repairPos();

        // Neighbours left apart by the insertion are queued for attraction before the match check.
        if (id - 1 >= 0 && canBallAttracted(ballArray.get(id), ballArray.get(id - 1))) {
            addToBallAttracted(ballArray.get(id));
        }
        if (id + 1 < ballArray.size && canBallAttracted(ballArray.get(id + 1), ballArray.get(id))) {
            addToBallAttracted(ballArray.get(id + 1));
        }

        if (gameData.ingameData.isGameOver()) {
            return;
        } else {

            clearCheck(id, true);
        }

    }

    /**
     * 路线推球
     */
    public void pushBall() {

        // On an empty road a ball is spawned if any remain; otherwise the pass check runs.
        if (ballArray.size == 0) {

            if (haveBall()) {
                addBall();
            } else {
                checkGamePass();
            }
            return;
        }

        // Fast roll-in starts once the element helper reports that every road needs it.
        if (!rollInMore) {
            if ((rollInMore = helperElement.isAllRoadNeedRollInMore())) {
                layerGame.helperEvent().eventRollInMore();
                GameRES.Sound.startBallRolling();
            }
        }

        if (rollInMore) {

            // Fast mode pushes 15 per call until the front-most valid ball reaches rollInNum * 30
            // positions (at least 300), or until the supply is empty and the rearmost ball is 60
            // in. Normal mode pushes 1 per call. Example: rollInNum 8 gives 240, which is raised
            // to 300.
            int checkPos = rollInNum * 120 / 4;

            if (checkPos < PAUSE_SAVE_PROTECT_POS_LEN) {
                checkPos = PAUSE_SAVE_PROTECT_POS_LEN;
            }

            updateCheckRollInMore();

            if (lastBall.getPos() >= checkPos) {
                rollInMore = false;
                pushBallFrom(0, 1);
            } else if (!haveBall() && ballArray.first().getPos() >= 2 * 30) {//完全进入洞口之后再停止推动
                rollInMore = false;
                pushBallFrom(0, 1);
            } else {
                pushBallFrom(0, 15);
            }

            if (!rollInMore)
                GameRES.Sound.stopBallRolling();

        } else {
            pushBallFrom(0, 1);
        }

        // Among the rear balls up to position 35, the one exactly at 35 queues its neighbour ahead
        // if that neighbour can be attracted.
        for (int i = 0; i < ballArray.size; i++) {

            RollBall roadBall = ballArray.get(i);

            if (roadBall.getPos() > 35) {
                break;
            }

            if (roadBall.getPos() == 35) {

                if (i + 1 < ballArray.size && canBallAttracted(ballArray.get(i + 1), roadBall)) {
                    addToBallAttracted(ballArray.get(i + 1));
                    break;
                }
            }
        }

        // A new ball enters at the entrance once the rearmost one is at 35 or further in.
        if (ballArray.first().getPos() >= 35) {
            if (haveBall()) {
                RollBall ball = ingameBallData.getNextBall(this, ballArray);
                ballArray.insert(0, ball);

                ball.setPos(startPos,mapPosData);
                addBall(ball);
            }
        }


        if (lastRoadBall() != null) {
            lastId = lastRoadBall().getPos();
        }

    }

    protected void readyCheckBallAttracted(float delay) {
        helperFlow.readyCheckBallAttracted(delay, this);
    }

    public void resetClearedOnceCache() {
        clearedOnceCache.clear();
    }

    public boolean reviveDone() {
        isCheckGamePass = false;
        if (ballArray.size == 0) {
            return true;
        }

        // Revival ends when the road is empty or the front-most ball is back in the first half of
        // the path.
        return ballArray.peek().getPos() < mapPosCount() / 2;
    }

    public void revivePushBall() {
        //复活 车头往洞口推
        backBallFrom(ballArray.size - 1, -10);
    }

    public void reviveReset() {
        isCheckGamePass = false;
        isExtraScoreDone = false;
    }

    public void updateCheckRollInMore() {
        //测量最后一个球是否推回的状态
        if (ballArray.size > 0) {

            // Skips, from the front, any bomb ball, owl ball without chain, hidden ball or cleared
            // ball; if none remain, no roll-in is needed.
            int id = ballArray.size-1;

            RollBall owlBall = null;

            lastBall = ballArray.get(id);

            while (lastBall.isBombBall() || (lastBall.isOwl() && !lastBall.isChain()) || !lastBall.isVisible() || lastBall.isClear()) {

                if (lastBall.isOwl() && !lastBall.isChain()) {
                    owlBall = lastBall;
                }

                if (--id < 0) {
                    isNeedRollInMore = false;
                    return;
                } else {
                    lastBall = ballArray.get(id);
                }

            }

            /*两个骨头球的快加位置的测试*/
            if (owlBall != null) {
                // A skipped owl ball still behind the check position also blocks roll-in.
                if (owlBall.getPos() < getBallCheckRollInPos()) {
                    isNeedRollInMore = false;
                    return;
                }
            }

            // Otherwise roll-in is needed while the front-most valid ball is behind the check
            // position and no attraction, meteorolite, ball bomb, slow push or pause is active.
            if (lastBall.getPos() < getBallCheckRollInPos()
                    && ballAttracted.size == 0
                    && !helperElement.isInMeteoroliting()
                    && !helperElement.haveBallBomb()
                    && ingameData.roadMoveType() != RoadMoveType.SlowPush
                    && !ingameData.isPausePushBallMove()
                    ) {

                isNeedRollInMore = true;
                return;
            }
        }

        isNeedRollInMore = false;
    }

    public void usePropFrozen() {

        // The path must be longer than 300 positions, and the marker sits 300 before the end.
        // Example: 1200 positions put it at 900.
        if (mapPosData.size <= PAUSE_SAVE_PROTECT_POS_LEN) {
            return;
        }

        frozenSign = U.groupUntransform();
        Actor icon = UU.groupAddSize(frozenSign, "images/ui/game/startprop/2/ks-skill2-icon.png");
        icon.setScale(0);
        icon.addAction(Actions.forever(Actions.rotateBy(360, 10)));
        icon.addAction(Actions.scaleTo(1, 1, 0.3f));

        ParticleEffectActor par = RM.createParticle("images/ui/game/startprop/2/ks-skill2-xuelizi");
        par.start();

        frozenSign.addActor(par);
        U.centerBy(par, frozenSign);

        helperElement.gameG.addActor(frozenSign);

        frozenPos = mapPosData.size - PAUSE_SAVE_PROTECT_POS_LEN;
        Array<Float> pos = mapPosData.get(frozenPos);

        frozenSign.setPosition(pos.get(0), pos.get(1), Align.center);
    }

    public void usePropThunder() {
        // Makes up to three strikes from the front backward, each on an eliminable, uncleared ball
        // at or behind the bound returned by the previous strike, delayed 0, 0.1 and 0.2 seconds.
        int ballArraySize = ballArray.size;
        if (ballArraySize < 1) {
            return;
        }

        int tunderPos = mapPosData.size;
        int tunderNum = 0;

        int index = ballArraySize - 1;

        RollBall clearFocusBall;
        RollBall tempBall;
        while (index >= 0) {
            tempBall = ballArray.get(index);
            if (tempBall.isCouldBeEliminate() && tempBall.getPos() <= tunderPos && !tempBall.isClear()) {
                clearFocusBall = tempBall;
                tunderPos = thunderEffectOnBall(clearFocusBall, index, tunderNum * 0.1f);
                tunderNum++;
                if (tunderNum >= 3) {
                    break;
                }
            }
            --index;
        }
    }

    private void addBall(RollBall ball) {
        // Every added ball starts in layer 0 with its shadow; checkBallLayer moves it once it
        // passes a bridge.
        ball.layerZIndex = 0;
        ballLayerGroups.get(0).addActor(ball);
        ballShadows.get(0).drawBalls.add(ball);
    }

}
