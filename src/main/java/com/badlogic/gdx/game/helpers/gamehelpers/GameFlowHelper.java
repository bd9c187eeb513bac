package app.ball4;

import com.badlogic.gdx.constants.S;

import analytics.AnalyticsEvents;
import app.action.TimedAction;
import app.activity.ActivityManager;
import app.activity.ActivityRegistry;
import app.ads2.AdManager;
import app.ads2.BallList;
import app.ads2.BuildConfig;
import app.ads2.Logger2;
import app.ads2.Temp;
import app.ball3.StageController;
import app.callback.Consumer;
import app.callback.PairHandler;
import app.callback.Task;
import app.challenge.ChallengeLevelManager;
import app.core.GameManager;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.dialog.ReviveDialog;
import app.game.CustomLevel;
import app.game.battle.SkillButton;
import app.home.GameScene;
import app.item.Item;
import app.cylarix.SoundEffects;
import app.luckywheel.EggManager;
import app.menu.GameEvents;
import game.pass.PassLevelManager;
import app.tile.TileVariantT;
import app.ui.BaseDialog;
import app.widget.TextLabelBuilder;
import callback.Callback;
import game.ballpush.GameSession;
import game.ballpush.GameState;
import game.ballpush.PushMode;
import game.level.Level;
import game.model.LevelStats;
import game.model.ScaledValue;
import game.util.DebugLog;
import game.util.RandomUtil;
import math.Interpolation;
import math.Vector2;
import platform.Platform;
import scene2d.Action;
import scene2d.Actor;
import scene2d.actions.Actions;
import scene2d.ui.Image;
import scene2d.ui.Table;
import transition.ViewTransition;
import ui.widgets.StyledLabel;
import utils.ActorUtils;

import java.util.Comparator;

/**
 * 游戏主层：控制一局游戏的流程，包括开局、道具、胜负结算与暂停。
 */
public class GameLayer extends ActionContext {
    public boolean started = false;
    protected Action timeUpdater = new Action() {
        @Override
        public boolean act(float delta) {
            if (info.state.getPhase() != GameState.GamePhase.GamePlay) {
                return false;
            }
            // Energy drains only during GamePlay. Returning false keeps this action attached
            // through other phases, and it ends only after energy drops strictly below 0 and
            // onLose runs.
            info.state.consumeEnergy(delta);
            if (info.state.getEnergy() < 0) {
                onLose();
                return true;
            }
            return false;
        }
    };
    protected TimedAction pauseCheck = new TimedAction(0.06f) {
        @Override public void onTick() {
            stage.getHudLayer().renderScene();
            if (stage.getHudLayer().allPlayersDone()) {
                done = true;
            }
        }
    };
    public final GameState gameState;
    public final RandomEventHandler reviveLayer;
    public final PushStateUpdater rewardLayer;
    /**
     * Static, so the count is shared by every GameLayer in the process. It starts one below the ad
     * interval so that the first eligible loss already lands on a multiple. For example, with an
     * interval of 3 the counter starts at 2, the first loss makes it 3 and shows an ad, and the
     * fourth loss makes it 6 and shows the next one.
     */
    private static int failCounter = AdManager.getFailAdCount() - 1;
    protected boolean settled;
    private int reviveCount;

    public GameLayer(GameScene stage, GameSession gameContext) {
        super(stage, gameContext);
        this.gameState = gameContext.state;
        this.reviveLayer = new RandomEventHandler(stage, gameContext);
        this.rewardLayer = new PushStateUpdater(stage, gameContext);
    }

    private static void showHourglass(Image start, Actor placeholder) {
        Actor gbox = ResourceManager.createSpriteActor("images/ui/common/hourglass.png");
        ActorUtils.scaleTo(gbox, 25.0f);
        placeholder.getParent().addActor(gbox);
        gbox.setPosition(placeholder.getX(1), placeholder.getY(1), 1);
        gbox.setOrigin(1);
        gbox.setScale(0);
        gbox.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.y));
        placeholder.remove();
        start.remove();
    }

    private void showTimeLabel(StyledLabel lbLevel, Actor placeholder) {
        // The energy is cast to long before the multiply, so fractional seconds are dropped. For
        // example, 12.7 shows as 12000 ms.
        StyledLabel lbLevelNum = TextLabelBuilder.createBitmapLabel(Temp.formatTime((long) info.state.getEnergy() * 1000L), 50, 22, Temp.colorOf(73, 55, 28));
        placeholder.getParent().addActor(lbLevelNum);
        lbLevelNum.setPosition(placeholder.getX(1), placeholder.getY(1), 1);
        lbLevelNum.addAction(new TimedAction(0.5f) {
                @Override public void onTick() {
                    lbLevelNum.setText(Temp.formatTime((long) info.state.getEnergy() * 1000L));
                }
            });
        placeholder.remove();
        lbLevel.remove();
    }

    private void showTimeBoard(Image start, StyledLabel lbLevel) {
        // The anchor positions are read before addBoardItem moves the actors.
        Vector2 hourglassPos = start.X0(ActorUtils.anchor(start, 1));
        Vector2 timeNumPos = lbLevel.X0(ActorUtils.anchor(lbLevel, 1));
        stage.getEffectLayer().addBoardItem(start, hourglassPos, "lbLevel", placeholder -> showHourglass(start, placeholder));
        stage.getEffectLayer().addBoardItem(lbLevel, timeNumPos, "lbLevelNum", placeholder -> showTimeLabel(lbLevel, placeholder));
    }

    private void freezeEnemies() {
        stage.getHudLayer().showPlayers();
    }

    private void useLightningBall() {
        TileVariantT spawner = info.spawner.variant;
        spawner.customValues = new int[]{10};
        spawner.loadFrom(info.settings);
        info.spawner.variant.resetValues();
    }

    private void useRecharge() {
        stage.getEffectLayer().playRecharge();
    }

    /**
     * Compares the ids rather than subtracting them, so large or negative ids cannot overflow the
     * result.
     */
    private static int compareItems(Item a, Item b) {
        if (a.getId() < b.getId()) return -1;
        if (a.getId() > b.getId()) return 1;
        return 0;
    }

    private static final Comparator<Item> ITEM_ORDER = (a, b) -> compareItems(a, b);

    private void applyStartProp() {
        // The gift depends on the current reviveCount. Only the three GP items are cast, consumed
        // and logged; a null or any other item returns without charging anything.
        Item seed_key = ReviveDialog.getGiftItem(this.reviveCount);
        if (seed_key == null) return;
        switch (seed_key) {
            case GP1_Thunder: SkillButton.castThunder(); break;
            case GP2_Bomb: SkillButton.castBomb(stage.getWidth()/2, stage.getHeight()/2); break;
            case GP3_Meteorolite: SkillButton.castMeteorolite(); break;
            default: return;
        }
        int itemId = seed_key.getId();
        Level level = GameManager.getContext().settings;
        GameManager.getContext().ballTracker.consume(itemId, 1);
        AnalyticsEvents.logUseItem(itemId, level.getLevelCode(), level.getDefaultValue(), level.getProgress(), true);
    }

    private void runResultCallbacks(Level level, boolean success, int oldStars) {
        if (success) {
            for (Consumer<Boolean> handler : GameEvents.flagListeners) {
                handler.accept(level.isHardChallenge() || level.isDifficult());
            }
        }
        for (PairHandler<Level, Integer> handler : GameEvents.pairListeners) {
            handler.handle(level, oldStars);
        }
        runPendingCallbacks();
    }

    private void runPendingCallbacks() {
        for (Task action : GameEvents.pendingActions) {
            action.call();
        }
        GameEvents.pendingActions.clear();
    }

    public static boolean shouldShowRate() {
        long oldTime = Platform.instance.getPrefs().getLong("rateLastShowTime", 0);
        if (oldTime == 0) return true;
        // The stored time is in seconds, matching currentTimeMillis()/1000. A stored 0 means the
        // prompt has never been shown.
        long failTime = System.currentTimeMillis()/1000 - oldTime;
        // 间隔至少 12 小时
        return failTime >= 43200L;
    }

    private void startGame() {
        initGame();
    }

    private void onReviveAd(GameLayer layer, Boolean success) {
          stage.getEffectLayer().showNextPanel(layer, this::prepareNextLevel);
    }

    /**
     * 胜利结算，计算星级与奖励后弹出结算界面。
     */
    protected void settleWin() {
        Logger2.log(this,"胜利结算,准备弹出胜利界面");
        Level level = info.settings;

        // Determine result
        StageController[] players = stage.getHudLayer().getPlayers();
        LevelStats res = info.ballTracker;
        // Counts as a success only on the first clear, when the level had no stars yet. This must
        // be read before updateStarCount below changes the count, and oldStars is captured for the
        // same reason.
        boolean success = (level.getStarCount() < 1);
        int stars = 0;
        int coins = 0;
        int extra = 0;

        stars = (int) info.state.pointsEarned;
        level.setCurrentCombo(stars);
        for (int i = 0; i < players.length; i++) {
            coins += players[i].getComboCount();
        }
        // Takes the higher max combo of the first two players only. This expects at least one
        // player, since players[0] is read unconditionally.
        extra = players[0].getMaxCombo();
        if (players.length >= 2 && players[1].getMaxCombo() > extra) {
            extra = players[1].getMaxCombo();
        }
        // Points below countSmall are raised to it, so a finished level always scores at least the
        // lowest threshold, and the bonus effect marks the raise.
        int minLevel = info.countSmall;
        if (stars < minLevel) {
            stage.getEffectLayer().showBonus(1, stage.getEffectLayer().getViewWidth()/2, stage.getEffectLayer().getViewHeight()/2);
            stars = minLevel;
        }

        int oldStars = level.getStarCount();
        // Rates the result from the points: below countMedium gives 1 star, countLarge or more
        // gives 3 stars, and anything between gives 2. For example, with thresholds 10/20/30, 25
        // points give 2 stars and 35 give 3. A score of 5 is first raised to 10 and gives 1 star.
        int starResult = 2;
        if (stars < info.countMedium) starResult = 1;
        if (stars >= info.countLarge) starResult = 3;
        level.updateStarCount(starResult);
        level.setLastCollected(coins);
        level.updateMaxCount(extra);
        GameManager.storeLevel(level, success);
        stage.getResourceLoader().onLevelResult(level, success, starResult);

        if (level.isHardChallenge()) {
            ChallengeLevelManager.flushProgress();
        }
        // The fields are filled as they stand: starCount gets the raw points, coinCount the 1-3
        // rating and moveCount the revive count.
        res.starCount = stars;
        res.coinCount = starResult;
        res.moveCount = info.state.getReviveCount();
        res.won = success;
        stage.getResourceLoader().onLevelStats(level, res);
        ScaledValue expAward = new ScaledValue(starResult, success, info.settings);
        if (success) {
            if (level.isMainLevel()) {
                expAward.computeValue(level.isDifficult());
            }
            else if (level.isHardChallenge()) {
                expAward.computeBase();
            }
        }
        runResultCallbacks(level, success, oldStars);
        if (success && PassLevelManager.hasRewardToClaim()) {
            // The assignment inside the call stores info.getLevel() in expAward.min, and that same
            // value goes to addPoint and pendingCount.
            PassLevelManager.addPoint(expAward.min = info.getLevel());
            PassLevelManager.rewardReady = true;
            PassLevelManager.pendingCount = expAward.min;
        }
        ActivityRegistry.broadcastResult(info, success, expAward);
        // The flow controller restarts only when the award value is positive.
        if (expAward.value > 0) {
            GameManager.resetStats();
            GameManager.getFlowController().setCallback(GameManager.getCallback());
            GameManager.getFlowController().start();
        }
        delayedSettle(expAward);
    }

    public void useGameTool(float x, float y) {
        Item toolItem = null;
        // Relies on randomIndex(3) returning 0-2, because any other value leaves toolItem null
        // when getId is called.
        switch (RandomUtil.randomIndex(3)) {
            case 0: toolItem = Item.GP1_Thunder; SkillButton.castThunder(); break;
            case 1: toolItem = Item.GP2_Bomb; SkillButton.castBomb(x,y); break;
            case 2: toolItem = Item.GP3_Meteorolite; SkillButton.castMeteorolite(); break;
        }
        int itemId = toolItem.getId();
        Level level = GameManager.getContext().settings;
        GameManager.getContext().ballTracker.consume(itemId, 1);
        AnalyticsEvents.logUseItem(itemId, level.getLevelCode(), level.getDefaultValue(), level.getProgress(), true);
        Platform.instance.report(toolItem.ownedKey(), 1, 0.0);
        Platform.instance.track("usetools" + toolItem.ownedKey());
    }

    public void runAfter(float delay, StageController controller) {
        stage.getGuideLayer().runAfterDelay(delay, new Callback() {
            @Override public void call() { controller.checkCollisions(); }
        });
    }

    public void resetAim() {
        this.info.state.enterGuideStep();
    }

    public void prepareNextLevel() {
        // The ready flag makes the next onLayerInit consume it and skip the intro flow.
        GameManager.setReady();
        GameManager.enterLevel(this.info.settings);
        GameManager.openMainMenu();
    }

    public void addScore(int slot, int delta) {
        float gain = delta * 1.0f;
        info.state.pointsEarned += gain;
        stage.getEffectLayer().showScoreDelta(slot, gain);
    }

    public void startRound() {
        info.state.enterGamePlay();
        applyStartProp();
        info.state.addRevive();
        info.state.setPaused(true);
    }

    public void restartLevel(int seed) {
        info.state.enterRevive();
        info.state.boostEnergy();
        stage.getResourceLoader().onRestart(seed);
        stage.getHudLayer().resetPlayers();
        SoundEffects.playReviveTap();
    }

    public void applyPush(PushMode mode) {
        if (info.state.isGameOver()) return;
        // The mode cannot change while the current mode affects speed.
        if (info.state.getPushMode().affectsSpeed) {
            return;
        }
        info.state.setPushMode(mode);
        stage.getEffectLayer().showPush(mode);
        stage.getResourceLoader().onPushChange(mode);
    }

    public void slowPush() {
        applyPush(PushMode.SlowPush);
        stage.getEffectLayer().playSlowPush();
    }

    public void setAutoAim(boolean enabled) {
        info.state.setSoundPaused(enabled);
    }

    public void onPointHit(Vector2 p, int id) {
    }

    protected void delayedSettle(ScaledValue awards) {
        stage.getGuideLayer().scheduleCall(.5f, new Callback() {
            @Override public void call() {
                SoundEffects.playGamePass();
                stage.getEffectLayer().showResult(awards);
            }
        });
    }

    public void initGame() {
        CustomLevel.applyBallConfig(info);
        Logger2.log(this, "游戏流程: 初始球滚入");
        info.state.enterBallsRollIn();
        stage.getUiLayer().clearGuide();
        stage.getHudLayer().releaseResources();
        this.reviveLayer.start();
        rewardLayer.register();
        this.started = true;
    }

    public void checkStartProps() {
        // 检测是否需要显示开局道具
        System.out.println("stepCheckShowStartProps");
        Logger2.log(this, "游戏流程: 检测显示游戏开始道具");
        int i;
        // Effect items are merged into spriteQueue without duplicates, comparing by identity, and
        // sorted by id. Items that came only from spriteQueue then cost one unit each. When a
        // count is already 0 the item is dropped instead, and with no items at all the props panel
        // is skipped.
        if (!info.spriteQueue.isEmpty() || !info.effectQueue.isEmpty()) {
            for (Item item : info.effectQueue) {
                if (!info.spriteQueue.contains(item, true)) {
                    info.spriteQueue.add(item);
                }
            }
            info.spriteQueue.sort(ITEM_ORDER);
            for (i = 0; i < info.spriteQueue.size; i++) {
                Item item = info.spriteQueue.get(i);
                if (!info.effectQueue.contains(item, true)) {
                    if (item.getCount() > 0) {
                        item.reduce(1);
                    } else {
                        info.spriteQueue.removeAt(i);
                        // Steps back after removeAt so the element shifted into slot i is checked
                        // too.
                        i -= 1;
                    }
                }
            }
            stage.getEffectLayer().showStartProps(info.spriteQueue);
        } else {
            showTips();
        }
    }

    protected void showTips() {
        Logger2.log(this, "游戏流程: 显示游戏内元素-困难提示,炮台");
        stage.setLayersEnabled(true);
        info.state.enterElementsShowUp();
        stage.getHudLayer().layoutPlayers();
        ActivityManager.getInstance().notifyStop(stage.getEffectLayer());
        // The intro on difficult levels gets 1.8 s instead of 0.3 s. The hero appears at that
        // delay and the start follows 0.3 s later.
        float k1 = 0.3f;
        if (info.settings.isDifficult()) {
            stage.getEffectLayer().playIntro();
            k1 = 1.8f;
        }
        stage.getGuideLayer().schedule(k1, new Callback() {
            @Override
            public void call() {
                stage.getHudLayer().showHero();
            }
        });
        stage.getGuideLayer().schedule(k1+0.3f, new Callback() {
            @Override
            public void call() {
                delayStart();
            }
        });
    }

    protected void delayStart() {
        stage.getHudLayer().runWhenReady(() -> startGame());
    }

    public void applyStartProps(BallList<Item> specialTypes) {
        showTips();
        for (Item propType : specialTypes) {
            switch (propType) {
                case SP1_LightningBall:
                    useLightningBall();
                    break;
                case SP2_Frozen:
                    freezeEnemies();
                    break;
                case SP3_Recharge:
                    useRecharge();
                    break;
            }
        }
    }

    public void startFormal() {
        Logger2.log(this, "游戏流程: 正式开始游戏");
        stage.getGuideLayer().ticker.resume();
        stage.getEffectLayer().setTouchEnabled(true);
        info.state.setPaused(true);
        info.state.enterGamePlay();
    }

    public void showTimeModeTip() {
        // 显示游戏时长提示
        if (!Level.GameMode.hasTimeLimit(stage.getGameContext().settings)) {
            checkStartProps();
            return;
        }
        Logger2.log(this, "游戏流程: 时间模式提示");
        // Energy starts draining here, but only once the phase reaches GamePlay.
        stage.getGuideLayer().runAction(timeUpdater);
        Table panel = new Table();
        StyledLabel label = TextLabelBuilder.createLabel(S.surviveInTime + ":", 35, Temp.colorOf(73, 55, 28));
        panel.add(label).pad(10.0f);
        Image btn = ResourceManager.createSpriteActor("images/ui/common/hourglass.png");
        ActorUtils.scaleTo(btn, 45.0f);
        panel.add(btn).pad(10.0f).size(btn.getWidth(), btn.getHeight());
        final StyledLabel back = TextLabelBuilder.createLabel(Temp.formatTime((long) info.state.getEnergy() * 1000L), 35, Temp.colorOf(73, 55, 28));
        panel.add(back);
        // Order: after 1.6 s the hourglass and time label fly to the board, 0.5 s later the
        // start-prop check runs, and then the panel is removed.
        stage.getEffectLayer().showPanel(panel, Actions.delay(1.0f)).addAction(Actions.sequence(Actions.delay(1.6f), Actions.run(() -> {
            showTimeBoard(btn, back);
        }), Actions.delay(0.5f), Actions.run(this::checkStartProps), Actions.removeActor()));
    }

    public void showRewardVideo() {
        Logger2.log(this, "游戏流程: 显示视频奖励界面");
        info.state.enterGiftDialog();
        stage.getEffectLayer().getTransitionLayer().addTransition(new ViewTransition(ViewTransition.TransitionStage.CallOnce_HideDone) {
            @Override public void apply(BaseDialog dialog) {
                showTimeModeTip();
            }
        });
    }

    protected void trySettle() {
        settleWin();
    }

    public void addPointAt(int additionalPoints, float x, float y) {
        info.state.pendingTicks += (int) (additionalPoints * 1.0f);
        Vector2 stagePos = stage.getHudLayer().toStagePoint(x, y);
        info.state.trail.add(new Vector2(stagePos.x, stagePos.y));
    }

    protected void resumeCheck() {
        info.state.setPaused(false);
    }

    public void checkWinAndSettle() {
        // The flag is set before trySettle, so settlement runs once even if this is polled again
        // while all players stay done.
        if (settled) return;
        if (stage.getHudLayer().allPlayersDone()) {
            settled = true;
            trySettle();
        }
    }

    public void nextRound() {
        info.state.enterWaitRevive();
        stage.getHudLayer().updateTrackedActors();
        // Only the first round queries ads. The count is incremented before showRound, so rounds
        // are shown from 1.
        if (reviveCount < 1) {
            AdManager.hasAnyAd();
        }
        reviveCount++;
        stage.getEffectLayer().showRound(reviveCount);
    }

    public void trySettleGuide() {
        if (stage.getHudLayer().allPlayersIdle()) startGuide();
    }

    protected void startGuide() {
        SoundEffects.stopRolling();
        stage.getHudLayer().getHero().updateState();
        if (stage.getUiLayer().needsGuide()) {
            info.state.enterGuideStep();
            Logger2.log(this, "游戏流程: 开始引导");
            stage.getUiLayer().showGuide();
        } else {
            startFormal();
        }
    }

    public void onLayerInit() {
        Logger2.log(this, "游戏流程: LayerGame 初始化完成");
        Level level = info.settings;
        DebugLog.log("Ent:" + level.levelId);
        stage.getSpeedControl().reset();
        stage.getEffectLayer().setTouchEnabled(false);
        // If the flag was set by prepareNextLevel, it is cleared and no intro runs. Otherwise,
        // hard challenges and levels with id 11 or more under skipFirstPass go through the reward
        // video, and all others show the time tip after 0.1 s.
        if (GameManager.isReady()) {
            GameManager.clearReady();
        } else {
            if (BuildConfig.skipFirstPass && level.levelId >= 11) {
                showRewardVideo();
            }
            else {
                if (level.isHardChallenge()) {
                    showRewardVideo();
                }
                else {
                    stage.getGuideLayer().schedule(0.1f, Actions.run(this::showTimeModeTip));
                }
            }
        }
    }

    public void onWin(int stars) {
        Logger2.log(this, "游戏胜利!");
        // Any star value other than 2 or 3 falls back to countSmall.
        if (stars == 3) {
            info.state.pointsEarned = info.countLarge;
        } else if (stars == 2) {
            info.state.pointsEarned = info.countMedium;
        } else {
            info.state.pointsEarned = info.countSmall;
        }
        info.state.enterGameOver();
        // pauseCheck is the same instance for every win or loss. Its done flag is cleared before
        // it is re-added once the win animation finishes.
        pauseCheck.setDone(false);  // 重置
        stage.addAction(Actions.f(stage.getEffectLayer().createWinAction(stage.getGameContext().isOptionEnabled()), new Callback() {
            @Override public void call() {
                stage.getGuideLayer().addTimer(pauseCheck);
            }
        }));
        info.state.setPaused(false);
    }

    public void onLose() {
        // Ignored while reviving or after game over, so repeated calls from timeUpdater do not run
        // the ending twice.
        if (!isNotReviving()) return;
        if (stage.getHudLayer().allPlayersReady() || (stage.getGameContext().isOptionEnabled() && stage.getGameContext().state.getEnergy() < 0f)) {
            Logger2.log(this, "游戏胜利!");
            stage.getGuideLayer().ticker.pause();
            info.state.setPaused(false);
            info.state.enterGameOver();
            pauseCheck.setDone(false);  // 重置
            stage.addAction(Actions.f(stage.getEffectLayer().createWinAction(stage.getGameContext().isOptionEnabled()), new Callback() {
                @Override public void call() {
                    stage.getGuideLayer().addTimer(pauseCheck);
                }
            }));
            info.state.setPaused(false);
        }
    }

    public boolean canPause() {
        if (info.state.getPhase() == GameState.GamePhase.GuideStep)
            return false;
        // Pausing is refused during the guide step or while the screen layer is hidden.
        if (!stage.getScreenLayer().isShowing()) return false;
        return true;
    }

    public boolean isGamePlaying() {
        return info.state.getPhase() == GameState.GamePhase.GamePlay;
    }

    public void retryLevel() {
        info.state.enterGameOver();
        resumeCheck();
        stage.getHudLayer().clearActions();
        SoundEffects.playRollingStart();
        runPendingCallbacks();
        GameEvents.runAll(GameEvents.finishedActions);
        stage.getGuideLayer().scheduleCall(0, new Callback() {
            // Returning false keeps this polling each frame until every player has finished. Only
            // then does the rolling sound stop and the lose ad show, once.
            @Override public boolean act(float delta) {
                if (!stage.getHudLayer().allPlayersFinished2()) return false;
                SoundEffects.stopRolling();
                showLoseAd();
                return true;
            }
        });
    }

    public void tryPauseOnBack() {
        if (canPause()) {
            setPause(false);
        }
    }

    /**
     * 游戏暂停
     */
    public void pauseGame(boolean showPauseMenu) {
        Logger2.log(this, "游戏暂停.");
        gameState.setSuspended(true);
        gameState.setPaused(false);
        stage.getEffectLayer().setTouchEnabled(false);
        stage.getGuideLayer().ticker.pause();
        gameState.enterPaused();
        if (showPauseMenu) {
            stage.getEffectLayer().showPauseMenu();
        }
    }

    /**
     * 游戏恢复
     */
    public void resumeGame() {
        Logger2.log(this, "游戏暂停恢复.");
        SoundManager.resumeAll();
        gameState.setSuspended(false);
        // The paused flag is left unchanged while the state is frozen.
        if (!gameState.isFrozen()) {
            gameState.setPaused(true);
        }
        stage.getEffectLayer().setTouchEnabled(true);
        stage.getGuideLayer().ticker.resume();
        gameState.enterGamePlay();
    }

    public void setPause(boolean paused) {
        // Resumes when asked to or when already suspended; otherwise pauses and opens the menu.
        // Because of this, setPause(false) acts as a toggle.
        if (paused || gameState.isSuspended()) {
            resumeGame();
            stage.getGuideLayer().ticker.resume();
        } else {
            stage.getGuideLayer().ticker.pause();
            pauseGame(true);
        }
    }

    public void showLoseAd() {
        SoundEffects.playGameOver();
        info.ballTracker.starCount = (int) info.state.pointsEarned;
        stage.getResourceLoader().reset();
        EggManager.getInstance().grantEgg(3);
        // 计算失败次数
        boolean interstitial = AdManager.hasInterstitial(true);
        int loseAds = 0;
        if (interstitial) {
            failCounter++;
            int i = AdManager.getFailAdCount();
            if (i > 0) {
                // Shows an ad only when the counter is a multiple of the interval. An interval of
                // 0 means every eligible loss shows one, and a negative interval means none does.
                loseAds = (failCounter % i) == 0 ? 1 : 0;
            }
            else {
                loseAds = i == 0 ? 1 : 0;
            }
        }
        ActivityRegistry.broadcastUpdate(info, false);
        // Only main levels record the loss and finish the flow controller.
        if (info.settings.isMainLevel()) {
            GameManager.updateWinState(info.settings.levelId, false);
            GameManager.getFlowController().finish();
        }
        // Both branches end at the next panel. The ad callback ignores its result and calls
        // prepareNextLevel either way.
        if (!AdManager.shouldShowLoseAd() && loseAds != 0
                && !AdManager.isPremium()) {
            // 显示游戏失败广告
            final GameLayer layer = this;
            AdManager.showFullAd(true, "gameLose_AD", closed -> onReviveAd(layer, closed));
        }
        else {
            stage.getEffectLayer().showNextPanel(this, this::prepareNextLevel);
        }
    }

    public void restartAim() {
        info.state.enterGamePlay();
    }

    public boolean isNotReviving() {
        return info.state.getPhase() != GameState.GamePhase.GameRevive && !info.state.isGameOver();
    }

    public void update(float delta) {
        // Nothing runs until initGame sets started. stopPlayers runs even while suspended, and the
        // animation, speed and elapsed-time updates run only in GamePlay.
        if (!started)
            return;
        BattleScene scene = stage.getHudLayer();
        GameState state = info.state;
        scene.stopPlayers();
        if (state.isSuspended())
            return;
        if (scene.getPlayerCount() < 1)
            return;
        scene.moveTrackedActors(delta);
        if (state.getPhase() == GameState.GamePhase.GamePlay) {
            scene.updateAnimTimer(delta);
            stage.getSpeedControl().tick(delta);
            info.stats.starCount += delta;
        }
        info.ballTracker.targetScore = info.spawner.getTargetScore();
        // Freezing lifts once the hero is alive and nothing is spawning.
        if (state.isFrozen() && !scene.getHero().isDead() && !scene.isSpawning()) {
            state.setFrozen(false);
        }
        // The engine step is skipped while reviving or after game over.
        if (!isNotReviving()) return;
        scene.engineUpdate(delta);
    }
}
