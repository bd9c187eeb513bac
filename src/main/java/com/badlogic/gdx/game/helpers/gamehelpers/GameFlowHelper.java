package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.constants.S;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.data.StstLevelData;
import com.badlogic.gdx.data.WinData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.game.DialogRevive;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.game.core.data.RoadMoveType;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.ui.BtnItem;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.challenge.ChallengeM;
import com.badlogic.gdx.module.levelpass.LevelPassM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.services.game.StartService;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.api.DialogCall;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;

import java.util.Comparator;

/**
 * 游戏主层：控制一局游戏的流程，包括开局、道具、胜负结算与暂停。
 */
public class GameFlowHelper extends BaseGameHelper {
    public boolean started = false;
    protected Action timeUpdater = new Action() {
        @Override
        public boolean act(float delta) {
            if (ingameData.gameStep() != InGameData.GameFlowStep.GamePlay) {
                return false;
            }
            // Time drains only during GamePlay. Returning false keeps this action attached
            // through other steps, and it ends only after the time drops strictly below 0 and
            // engineStepGamePass runs.
            ingameData.remainTimeSub(delta);
            if (ingameData.getRemainTime() < 0) {
                engineStepGamePass();
                return true;
            }
            return false;
        }
    };
    protected TimeLoopAction extraScoreChecker = new TimeLoopAction(0.06f) {
        @Override public void loopCall() {
            layerGame.helperElement().engineStepExtraScore();
            if (layerGame.helperElement().isAllRoadExtraScoreDone()) {
                isLoopDone = true;
            }
        }
    };
    protected final InGameData ingameData;
    public final RollBallBuffHelper helperRoadBuffer;
    protected final GameFlowRoadMoveHelper helperRoadMove;
    protected boolean settled;
    private int reviveCount;

    public GameFlowHelper(LayerGame layerGame, GameData gameData) {
        super(layerGame, gameData);
        this.ingameData = gameData.ingameData;
        this.helperRoadBuffer = new RollBallBuffHelper(layerGame, gameData);
        this.helperRoadMove = new GameFlowRoadMoveHelper(layerGame, gameData);
    }

    private static void showHourglass(Actor flying, Actor placeholder) {
        Actor hourglass = RM.image("images/ui/common/hourglass.png");
        UU.resizeByHeight(hourglass, 25.0f);
        placeholder.getParent().addActor(hourglass);
        hourglass.setPosition(placeholder.getX(Align.center), placeholder.getY(Align.center), Align.center);
        hourglass.setOrigin(Align.center);
        hourglass.setScale(0);
        hourglass.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.sineIn));
        placeholder.remove();
        flying.remove();
    }

    private void showTimeLabel(FixLabel lbTime, Actor placeholder) {
        // The time is cast to long before the multiply, so fractional seconds are dropped. For
        // example, 12.7 shows as 12000 ms.
        final FixLabel lbLevelNum = LabelFactory.noBorderAuto(UU.timeDMS((long) ingameData.getRemainTime() * 1000L), 50, 22, UU.color(73, 55, 28));
        placeholder.getParent().addActor(lbLevelNum);
        lbLevelNum.setPosition(placeholder.getX(Align.center), placeholder.getY(Align.center), Align.center);
        lbLevelNum.addAction(new TimeLoopAction(0.5f) {
                @Override public void loopCall() {
                    lbLevelNum.setText(UU.timeDMS((long) ingameData.getRemainTime() * 1000L));
                }
            });
        placeholder.remove();
        lbTime.remove();
    }

    private void showTimeBoard(Image hourglass, FixLabel lbTime) {
        // The stage positions are read before showTimeItemPlay moves the actors.
        Vector2 hourglassPos = hourglass.localToStageCoordinates(new Vector2(hourglass.getWidth() / 2, hourglass.getHeight() / 2));
        Vector2 timePos = lbTime.localToStageCoordinates(new Vector2(lbTime.getWidth() / 2, lbTime.getHeight() / 2));
        layerGame.helperUI().showTimeItemPlay(hourglass, hourglassPos, "lbLevel", placeholder -> showHourglass(hourglass, placeholder));
        layerGame.helperUI().showTimeItemPlay(lbTime, timePos, "lbLevelNum", placeholder -> showTimeLabel(lbTime, placeholder));
    }

    private void useFrozen() {
        layerGame.helperElement().engineUsePropFrozen();
    }

    private void useLightningBall() {
        // Ten lightning balls are spread over the level's balls.
        gameData.ingameBallData.startPropLightningTorraVan.genCountSet = new int[]{10};
        gameData.ingameBallData.startPropLightningTorraVan.resetByLevelConfig(gameData.levelConfig);
        gameData.ingameBallData.startPropLightningTorraVan.insertPosSetCpy();
    }

    private void useRecharge() {
        layerGame.helperUI().initRechargeBox();
    }

    /**
     * Compares the ids rather than subtracting them, so large or negative ids cannot overflow the
     * result.
     */
    private static int compareItems(TypeItem a, TypeItem b) {
        if (a.getTypeId() < b.getTypeId()) return -1;
        if (a.getTypeId() > b.getTypeId()) return 1;
        return 0;
    }

    private static final Comparator<TypeItem> ITEM_ORDER = (a, b) -> compareItems(a, b);

    private void useReviveItem() {
        // The gift depends on the current reviveCount. Only the three GP items are cast and
        // logged; a null or any other item returns without logging anything.
        TypeItem reviveItem = DialogRevive.getReviveCountItem(this.reviveCount);
        if (reviveItem == null) return;
        switch (reviveItem) {
            case GP1_Thunder: BtnItem.useThunder(); break;
            case GP2_Bomb: BtnItem.useBomb(layerGame.helperElement().getWidth()/2, layerGame.helperElement().getHeight()/2); break;
            case GP3_Meteorolite: BtnItem.useMeteorolite(); break;
            default: return;
        }
        int itemId = reviveItem.getTypeId();
        ConfigLevel level = gameData.levelConfig;
        gameData.ststLevelData.useTools(itemId, 1);
        ThinkingdataHelper.useItem(itemId, level.getUploadLevelID(), level.getUploadRoadID(), level.getUploadActiveID(), true);
    }

    private void runResultCallbacks(ConfigLevel level, boolean success, int oldStars) {
        if (success) {
            EventService.eventInvoke(EventService.VICTORY_NEW_LEVEL, level.isHardChallengeLevel() || level.isDifficult());
        }
        EventService.eventInvoke(EventService.VICTORY_LEVEL, level, oldStars);
        runPendingCallbacks();
    }

    private void runPendingCallbacks() {
        EventService.eventInvoke(EventService.FINISH_LEVEL);
        EventService.FINISH_LEVEL.clear();
    }

    public static boolean isRateTime() {
        long oldTime = MainGame.instance.getMyPreferences().getLong("rateLastShowTime", 0);
        if (oldTime == 0) return true;
        // The stored time is in seconds, matching currentTimeMillis()/1000. A stored 0 means the
        // prompt has never been shown.
        long passTime = System.currentTimeMillis()/1000 - oldTime;
        // 间隔至少 12 小时
        return passTime >= 43200L;
    }

    private void onLoseAdClosed(Boolean success) {
          layerGame.helperUI().showGameLoseDialog(this, this::retryGame);
    }

    /**
     * 胜利结算，计算星级与奖励后弹出结算界面。
     */
    protected void settleWin() {
        LLU.v(this,"胜利结算,准备弹出胜利界面");
        ConfigLevel level = gameData.levelConfig;

        // Determine result
        Engine[] engines = layerGame.helperElement().getEngine();
        StstLevelData res = gameData.ststLevelData;
        // Counts as a success only on the first clear, when the level had no stars yet (a hard
        // challenge always counts). This must be read before setStar below changes the count, and
        // oldStars is captured for the same reason.
        boolean success = LevelM.isNewLevel(level);
        int score = (int) ingameData.score;
        int comboTimes = 0;
        int maxCombo;

        level.setScore(score);
        for (int i = 0; i < engines.length; i++) {
            comboTimes += engines[i].getComboTimes();
        }
        // Takes the higher max combo of the first two roads only. This expects at least one
        // road, since engines[0] is read unconditionally.
        maxCombo = engines[0].getMaxCombo();
        if (engines.length >= 2 && engines[1].getMaxCombo() > maxCombo) {
            maxCombo = engines[1].getMaxCombo();
        }
        // Points below star1Score are raised to it, so a finished level always scores at least the
        // lowest threshold, and the star effect marks the raise.
        int minScore = gameData.star1Score;
        if (score < minScore) {
            layerGame.helperUI().showStar(1, layerGame.helperUI().getWidth()/2, layerGame.helperUI().getHeight()/2);
            score = minScore;
        }

        int oldStars = level.getStar();
        // Rates the result from the points: below star2Score gives 1 star, star3Score or more
        // gives 3 stars, and anything between gives 2. For example, with thresholds 10/20/30, 25
        // points give 2 stars and 35 give 3. A score of 5 is first raised to 10 and gives 1 star.
        int starResult = 2;
        if (score < gameData.star2Score) starResult = 1;
        if (score >= gameData.star3Score) starResult = 3;
        level.setStar(starResult);
        level.setCombo(comboTimes);
        level.setMaxCombo(maxCombo);
        // The fields are filled as they stand: score gets the points, stars the 1-3 rating and
        // revives the revive count. The finish upload in eventGamePassed reads them.
        res.score = score;
        res.stars = starResult;
        res.revives = ingameData.getReviveTime();
        res.isFristWin = success;
        layerGame.helperEvent().eventGamePassed(level, gameData.useStartProps.isEmpty(), starResult);

        if (level.isHardChallengeLevel()) {
            ChallengeM.gamePassed();
        }
        layerGame.helperEvent().netLogPassLevel(level, res);
        WinData winData = new WinData(starResult, success, gameData.levelConfig);
        if (success) {
            if (level.isMainLevel()) {
                winData.calcCoin(level.isDifficult());
            }
            else if (level.isHardChallengeLevel()) {
                winData.calcCoinHardChallenge();
            }
        }
        runResultCallbacks(level, success, oldStars);
        if (success && LevelPassM.isActiveValid()) {
            // The assignment inside the call stores the fire count in passLevelPoint, and that same
            // value goes to the animation count.
            LevelPassM.passLevelAddPoint(winData.passLevelPoint = gameData.getFireCoinGetMult());
            LevelPassM.isNewPassLevelShowGetAnimation = true;
            LevelPassM.lastNewPassLevelGetCount = winData.passLevelPoint;
        }
        ActivesM.stepGameWin(gameData, success, winData);
        // Every win ends the fail streak; the win records and the difficulty move on only when
        // the award value is positive.
        GameM.gamePassed(level, success);
        if (winData.getCoin > 0) {
            GameM.recordWinning();
            GameM.getCylaRix().debuffToNextRecord();
        }
        delayedSettle(winData);
    }

    public void randomUseAdFreeHelpItem(float x, float y) {
        TypeItem toolItem = null;
        // Relies on randInt(3) returning 0-2, because any other value leaves toolItem null
        // when getTypeId is called.
        switch (RandomUtil.randInt(3)) {
            case 0: toolItem = TypeItem.GP1_Thunder; BtnItem.useThunder(); break;
            case 1: toolItem = TypeItem.GP2_Bomb; BtnItem.useBomb(x,y); break;
            case 2: toolItem = TypeItem.GP3_Meteorolite; BtnItem.useMeteorolite(); break;
        }
        int itemId = toolItem.getTypeId();
        ConfigLevel level = gameData.levelConfig;
        gameData.ststLevelData.useTools(itemId, 1);
        ThinkingdataHelper.useItem(itemId, level.getUploadLevelID(), level.getUploadRoadID(), level.getUploadActiveID(), true);
        MainGame.instance.use(toolItem.getUploadKey(), 1, 0.0);
        MainGame.instance.onPassLevel("usetools" + toolItem.getUploadKey());
    }

    public void readyCheckBallAttracted(float delay, Engine engine) {
        layerGame.helperElement().addAction(Actions.delay(delay, Actions.run(engine::checkBallAttracted)));
    }

    public void resumeGuide() {
        this.ingameData.stepToGuideStep();
    }

    public void retryGame() {
        // The flag makes the next stepLayerGameInitDone consume it and skip the intro flow.
        GameM.setIsRetry(true);
        GameM.setCurrLevel(this.gameData.levelConfig);
        GameM.transToGameLayer();
    }

    public void addCombo(int combo, int score) {
        float gain = score * 1.0f;
        ingameData.score += gain;
        layerGame.helperUI().showAddCombo(combo, gain);
    }

    public void reviveDone() {
        ingameData.stepToGamePlay();
        useReviveItem();
        ingameData.reviveCountAdd();
        ingameData.setCanShoot(true);
    }

    public void reviveGame(int type) {
        LLU.v(this, "游戏流程: 复活");
        ingameData.stepToReviveGame();
        ingameData.tryRemainTimeRevive();
        layerGame.helperEvent().eventGameRevive(type);
        layerGame.helperElement().reviveReset();
        GameRES.Sound.playRevivingSE();
    }

    public void roadBuffInvoke(RoadMoveType mode) {
        if (ingameData.isGameOver()) return;
        // The mode cannot change while the current mode is a buff.
        if (ingameData.roadMoveType().isBuffType) {
            return;
        }
        ingameData.roadMoveTypeChangeTo(mode);
        layerGame.helperUI().addRoadBuffAppendEffect(mode);
        layerGame.helperEvent().eventRoadBuff(mode);
    }

    public void roadBuffInvokeStartPropFrozen() {
        roadBuffInvoke(RoadMoveType.SlowPush);
        layerGame.helperUI().changeSlowEffecterToPropSlow();
    }

    public void shootWaitProp(boolean wait) {
        ingameData.waitPropSet(wait);
    }

    /**
     * The effect point of a combo. Score and label of the combo are shown by addCombo, so the
     * point itself is only passed on here for subclasses.
     */
    public void comboAt(Vector2 p, int combo) {
    }

    protected void delayedSettle(WinData awards) {
        layerGame.helperTimer().delay(.5f, Actions.run(() -> {
                GameRES.Sound.playGamePassSE();
                layerGame.helperUI().showGamePassDialog(awards);
        }));
    }

    protected void stepBallInit() {
        LLU.v(this, "游戏流程: 初始球滚入");
        ingameData.stepToDefaultBallsRollIn();
        layerGame.helperElement().engineStepBallInit();
        this.helperRoadBuffer.beginRandomRoadBuff();
        helperRoadMove.beginRoadMove();
        this.started = true;
    }

    public void stepCheckShowStartProps() {
        // 检测是否需要显示开局道具
        LLU.v(this, "游戏流程: 检测显示游戏开始道具");
        int i;
        Array<TypeItem> useProps = gameData.useStartProps;
        Array<TypeItem> freeProps = gameData.freeStartProps;
        // Free items are merged into useStartProps without duplicates, comparing by identity, and
        // sorted by id. Items that came only from useStartProps then cost one unit each. When a
        // count is already 0 the item is dropped instead, and with no items at all the props show
        // is skipped.
        if (!useProps.isEmpty() || !freeProps.isEmpty()) {
            for (TypeItem item : freeProps) {
                if (!useProps.contains(item, true)) {
                    useProps.add(item);
                }
            }
            useProps.sort(ITEM_ORDER);
            for (i = 0; i < useProps.size; i++) {
                TypeItem item = useProps.get(i);
                if (!freeProps.contains(item, true)) {
                    if (item.getCount() > 0) {
                        item.decrease(1);
                    } else {
                        useProps.removeIndex(i);
                        // Steps back after removeIndex so the element shifted into slot i is
                        // checked too.
                        i -= 1;
                    }
                }
            }
            layerGame.helperUI().showStartPropUse(useProps);
        } else {
            stepElementsShowUp();
        }
    }

    protected void stepElementsShowUp() {
        LLU.v(this, "游戏流程: 显示游戏内元素-困难提示,炮台");
        layerGame.setBlocking(true);
        ingameData.stepToElementsShowUp();
        layerGame.helperElement().stepElementsShowUp();
        // The intro on difficult levels gets 1.8 s instead of 0.3 s. The shooter appears at that
        // delay and the ball init follows 0.3 s later.
        float delay = 0.3f;
        if (gameData.levelConfig.isDifficult()) {
            layerGame.helperUI().showLevelDifficuteSign();
            delay = 1.8f;
        }
        layerGame.helperTimer().delay(delay, Actions.run(() -> layerGame.helperElement().shooterShowAnimation()));
        layerGame.helperTimer().delay(delay + 0.3f, Actions.run(this::delayStart));
    }

    protected void delayStart() {
        layerGame.helperElement().checkShowShooterPosChange(() -> stepBallInit());
    }

    public void stepStartPropsShowDone(Array<TypeItem> specialTypes) {
        stepElementsShowUp();
        for (TypeItem propType : specialTypes) {
            switch (propType) {
                case SP1_LightningBall:
                    useLightningBall();
                    break;
                case SP2_Frozen:
                    useFrozen();
                    break;
                case SP3_Recharge:
                    useRecharge();
                    break;
            }
        }
    }

    public void stepToStartGame() {
        LLU.v(this, "游戏流程: 正式开始游戏");
        layerGame.helperTimer().gamePlayActor.resume();
        layerGame.helperUI().touchSet(true);
        ingameData.setCanShoot(true);
        ingameData.stepToGamePlay();
    }

    public void stepTryShowLevelType() {
        // 显示游戏时长提示
        if (!gameData.isTimeLevel()) {
            stepCheckShowStartProps();
            return;
        }
        LLU.v(this, "游戏流程: 时间模式提示");
        // The time starts draining here, but only once the step reaches GamePlay.
        layerGame.helperTimer().gamePLayTimerAppendSingletonAction(timeUpdater);
        Table panel = new Table();
        FixLabel lbTitle = LabelFactory.noBorder(S.surviveInTime + ":", 35, UU.color(73, 55, 28));
        panel.add(lbTitle).pad(10.0f);
        Image hourglass = RM.image("images/ui/common/hourglass.png");
        UU.resizeByHeight(hourglass, 45.0f);
        panel.add(hourglass).pad(10.0f).size(hourglass.getWidth(), hourglass.getHeight());
        final FixLabel lbTime = LabelFactory.noBorder(UU.timeDMS((long) ingameData.getRemainTime() * 1000L), 35, UU.color(73, 55, 28));
        panel.add(lbTime);
        // Order: after 1.6 s the hourglass and time label fly to the board, 0.5 s later the
        // start-prop check runs, and then the panel is removed.
        layerGame.helperUI().createTimeShowGroup(panel, Actions.delay(1.0f)).addAction(Actions.sequence(Actions.delay(1.6f), Actions.run(() -> {
            showTimeBoard(hourglass, lbTime);
        }), Actions.delay(0.5f), Actions.run(this::stepCheckShowStartProps), Actions.removeActor()));
    }

    protected void stepShowGiftDialog() {
        LLU.v(this, "游戏流程: 显示开局道具界面");
        ingameData.stepToShowGiftDialog();
        layerGame.helperUI().showGiftDialog().addDialogCall(new DialogCall(DialogCall.CallType.CallOnce_HideDone) {
            @Override public void call(BaseDialog dialog) {
                stepTryShowLevelType();
            }
        });
    }

    protected void stepReadyToShowPassDialog() {
        settleWin();
    }

    public void addScore(int score, float x, float y) {
        ingameData.tmpScore += (int) (score * 1.0f);
        Vector2 uiPos = layerGame.helperElement().gamePos2UIpos(x, y);
        ingameData.tmpScorePoses.add(new Vector2(uiPos.x, uiPos.y));
    }

    protected void disableShootAndItemBtns() {
        ingameData.setCanShoot(false);
        layerGame.helperUI().touchSet(false);
    }

    public void engineExtraScoreDone() {
        // The flag is set before stepReadyToShowPassDialog, so settlement runs once even if every
        // road reports its end.
        if (settled) return;
        if (layerGame.helperElement().isAllRoadExtraScoreDone()) {
            settled = true;
            stepReadyToShowPassDialog();
        }
    }

    public void enginePushBallOverRoadEnd() {
        // A second road reaching its end in the same push finds the game already waiting.
        if (ingameData.isGameOver()) return;
        ingameData.stepToGameOverWaitRevive();
        layerGame.helperElement().stepPushBallTaskOver();
        // The count is incremented before the revive dialog, so deaths are counted from 1.
        reviveCount++;
        layerGame.helperUI().showReviveDialog(reviveCount);
    }

    public void engineStepBallRollInOver() {
        // Every road reports each frame once its roll-in is done; the guide starts once.
        if (ingameData.gameStep() != InGameData.GameFlowStep.DefaultBallsRollIn) return;
        if (layerGame.helperElement().isAllRoadStepBallRollInOver()) startGuide();
    }

    protected void startGuide() {
        GameRES.Sound.stopBallRolling();
        layerGame.helperElement().shooter().init();
        layerGame.setBlocking(false);
        if (layerGame.helperGuide().isNeedEnterGuideStep()) {
            ingameData.stepToGuideStep();
            LLU.v(this, "游戏流程: 开始引导");
            layerGame.helperGuide().startGuide();
        } else {
            stepToStartGame();
        }
    }

    public void stepLayerGameInitDone() {
        LLU.v(this, "游戏流程: LayerGame 初始化完成");
        ConfigLevel level = gameData.levelConfig;
        layerGame.helperInput().stepLayerGameInited();
        layerGame.helperUI().touchSet(false);
        layerGame.helperGuide().checkInitStepGuide();
        // If the flag was set by retryGame, it is cleared and no intro runs: the lose dialog
        // starts the level when it hides. Otherwise, hard challenges and levels with id 11 or more
        // go through the start dialog, and all others show the level type after 0.1 s.
        if (GameM.getIsRetry()) {
            GameM.setIsRetry(false);
        } else {
            if (level.levelId >= StartService.funcGameStartADGift) {
                stepShowGiftDialog();
            }
            else {
                if (level.isHardChallengeLevel()) {
                    stepShowGiftDialog();
                }
                else {
                    layerGame.helperTimer().delay(0.1f, Actions.run(this::stepTryShowLevelType));
                }
            }
        }
    }

    public void debugPassGame(int stars) {
        LLU.v(this, "游戏胜利!");
        // Any star value other than 2 or 3 falls back to star1Score.
        if (stars == 3) {
            ingameData.score = gameData.star3Score;
        } else if (stars == 2) {
            ingameData.score = gameData.star2Score;
        } else {
            ingameData.score = gameData.star1Score;
        }
        ingameData.stepToGameOver();
        disableShootAndItemBtns();
        // extraScoreChecker is the same instance for every win. Its done flag is cleared before
        // it is re-added once the win animation finishes.
        extraScoreChecker.setLoopDone(false);  // 重置
        layerGame.helperTimer().delay(layerGame.helperUI().showPassLevelAnim(false), Actions.run(() -> {
                layerGame.helperTimer().gameTimerAppendSingletonAction(extraScoreChecker);
        }));
    }

    public void engineStepGamePass() {
        // Ignored while reviving or after game over, so repeated calls from the roads and the
        // time check do not run the ending twice.
        if (!isNotReviving()) return;
        boolean timeOver = gameData.isTimeLevel() && ingameData.getRemainTime() < 0f;
        if (layerGame.helperElement().isAllRoadClearPassed() || timeOver) {
            LLU.v(this, "游戏胜利!");
            layerGame.helperTimer().gamePlayActor.pause();
            ingameData.stepToGameOver();
            disableShootAndItemBtns();
            extraScoreChecker.setLoopDone(false);  // 重置
            layerGame.helperTimer().delay(layerGame.helperUI().showPassLevelAnim(timeOver), Actions.run(() -> {
                    layerGame.helperTimer().gameTimerAppendSingletonAction(extraScoreChecker);
            }));
        }
    }

    public boolean isBackPauseValid() {
        if (ingameData.gameStep() == InGameData.GameFlowStep.GuideStep)
            return false;
        // Pausing is refused during the guide step or while no game is in play.
        if (!isGamePlaying() && ingameData.gameStep() != InGameData.GameFlowStep.GamePaused) return false;
        return true;
    }

    public boolean isGamePlaying() {
        return ingameData.gameStep() == InGameData.GameFlowStep.GamePlay;
    }

    public void gameOver() {
        LLU.v(this, "游戏流程: 游戏失败");
        ingameData.stepToGameOver();
        // The revive dialog left the game paused; the balls run into the end while it hides.
        ingameData.setPause(false);
        disableShootAndItemBtns();
        layerGame.helperElement().clearFlyingElements();
        GameRES.Sound.startBallRolling();
        runPendingCallbacks();
        EventService.eventInvoke(EventService.DEFEAT_LEVEL);
        layerGame.helperTimer().gameTimerAppendSingletonAction(new Action() {
            // Returning false keeps this polling each frame until every road is pushed out. Only
            // then does the rolling sound stop and the lose step run, once.
            @Override public boolean act(float delta) {
                if (!layerGame.helperElement().engineOverPush()) return false;
                GameRES.Sound.stopBallRolling();
                stepGameLose();
                return true;
            }
        });
    }

    public void backPaused() {
        if (isBackPauseValid()) {
            backPaused(false);
        }
    }

    /**
     * 游戏暂停
     */
    public void gamePaused(boolean fromTop) {
        LLU.v(this, "游戏暂停.");
        ingameData.setPause(true);
        ingameData.setCanShoot(false);
        layerGame.helperUI().touchSet(false);
        layerGame.helperTimer().gamePlayActor.pause();
        ingameData.stepToGamePause();
        if (fromTop) {
            layerGame.helperUI().showPauseDialog();
        }
    }

    /**
     * 游戏恢复
     */
    public void gameReplay() {
        LLU.v(this, "游戏暂停恢复.");
        ingameData.setPause(false);
        // Shooting stays blocked while a prop is still working.
        if (!ingameData.isWaitProp()) {
            ingameData.setCanShoot(true);
        }
        layerGame.helperUI().touchSet(true);
        layerGame.helperTimer().gamePlayActor.resume();
        ingameData.stepToGamePlay();
    }

    public void backPaused(boolean paused) {
        // Resumes when asked to or when already paused; otherwise pauses and opens the menu.
        // Because of this, backPaused(false) acts as a toggle.
        if (paused || ingameData.isPause()) {
            gameReplay();
        } else {
            gamePaused(true);
        }
    }

    protected void stepGameLose() {
        GameRES.Sound.playGameLoseSE();
        gameData.ststLevelData.score = (int) ingameData.score;
        layerGame.helperEvent().eventGameLose();
        StartService.getInstance().countAdd(3);
        // Lose ads follow the win ads' rules: none before the skip level or for buyers.
        boolean isSkipAd = ADU.isSkipWinLoseAD() || ADU.isBuyUser();
        boolean interstitial = ADU.isHasFullScreenAD(true);
        ActivesM.stepGameLose(gameData, false);
        // Only main levels record the loss and step the difficulty back.
        if (gameData.levelConfig.isMainLevel()) {
            GameM.recordWinEndLevel(gameData.levelConfig.levelId, false);
            GameM.getCylaRix().debuffBack();
        }
        // Both branches end at the lose dialog. The ad callback ignores its result and shows
        // the dialog either way.
        if (!isSkipAd && interstitial) {
            // 显示游戏失败广告
            ADU.showFullScreenAD(true, "gameLose_AD", this::onLoseAdClosed);
        }
        else {
            layerGame.helperUI().showGameLoseDialog(this, this::retryGame);
        }
    }

    public void guideStepToGame() {
        ingameData.stepToGamePlay();
    }

    public boolean isNotReviving() {
        return !ingameData.isRevivingOrGameOver();
    }

    public void actUpdate(float delta) {
        // Nothing runs until stepBallInit sets started. The layer check runs in every step, and
        // the stone, auto-play and level-time updates run only in GamePlay.
        if (!started)
            return;
        GameElementHelper element = layerGame.helperElement();
        element.checkBallLayer();
        if (ingameData.isPause())
            return;
        if (element.engineCount() < 1)
            return;
        element.updateBallMove(delta);
        if (ingameData.gameStep() == InGameData.GameFlowStep.GamePlay) {
            element.checkStoneBalls(delta);
            layerGame.helperInput().checkAutoGame(delta);
            gameData.recordData.levelTime += delta;
        }
        gameData.ststLevelData.leftBalls = gameData.ingameBallData.getLevelBallNum();
        // The engine step is skipped while reviving or after game over.
        if (!isNotReviving()) return;
        element.engineAttrackCheck(delta);
    }
}
