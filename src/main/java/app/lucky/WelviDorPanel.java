/*
 * Builds the three-reel lucky-token slot screen and runs one spin at a time. onSpin checks the
 * lock and the token balance, deducts the bet, may preset reel results, then spins the reels for
 * 4, 8 and 12 rounds so they stop left to right. Only the right reel's callback reaches
 * onWheelSettled, which unlocks the panel and hands the three symbols and the bet to the
 * LuckyResultPopup. The bet button's listener keeps the cost label equal to the bet.
 */
package app.lucky;

import com.badlogic.gdx.constants.S;

import actions.Actions;
import actions.SequenceAction;
import anim.Callback;
import app.widget.CoinBadgeFactory;
import app.widget.TextLabelBuilder;
import callback.SimpleCallback;
import app.core.ResourceManager;
import app.welvidor.LuckyResultPopup;
import graphics.Color;
import listeners.TapListener;
import welvidor.WelviDorActivity;
import welvidor.WelviDorManager;
import math.Interpolation;
import math.Vector2;
import app.menu.DebugMenu;
import game.model.ItemBag;
import scene2d.Actor;
import scene2d.Group;
import slots.SlotSymbol;
import app.ads2.ChanceUtils;
import tools.Logger2;
import app.ads2.Temp;
import ui.Image;
import ui.ScrollPane;
import game.util.RandomUtil;
import game.util.SceneUtil;
import ui.widgets.StyledLabel;

public class WelviDorPanel extends Group {
    /** 底座图像 */
    Image jiaziImage;
    /** 底座背景 */
    Image jiaziBackground;
    /** 左侧箭头 */
    Image leftArrow;
    /** 右侧箭头 */
    Image rightArrow;
    /** 掌管代币与进度 */
    TokenPanel tokenPanel;
    /** 三个抽奖转盘 */
    SpinWheel[] wheels = new SpinWheel[3];
    /** 转盘中心坐标 */
    Vector2[] wheelCenters = new Vector2[wheels.length];
    /** 转盘容器 */
    Group[] wheelHolders = new Group[3];
    /** 使用加倍功能按钮组件 */
    BetButton betButton;
    /** 消耗按钮组件 */
    CostButton costButton;
    /** 抽奖提示组件 */
    WelviDorTip spinButton;
    /** 抽奖游戏控制器 */
    LuckyResultPopup gameController;
    /** 是否上锁 */
    boolean locked;
    /** 游戏上下文 */
    WelviDorManager gameSession;

    public WelviDorPanel(LuckyResultPopup gameController) {
        this.gameController = gameController;
        this.gameSession = WelviDorActivity.getInstance().getManager();
        setTransform(false);

        jiaziImage = Temp.addBackground(this, "images/ui/active/welviDor/zp-jiazi.png");
        // Inserted at child index 0, so this image draws behind every child added before it.
        addActorAt(0, (jiaziBackground = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-jiazidi.png")));
        jiaziBackground.setPosition(getWidth() / 2, getHeight() - 185 - 12, 2);

        Actor title = TextLabelBuilder.createStyledLabel(S.welviDor, 42,
                Temp.parseColor("#fcf2b9"), 2, Temp.parseColor("#5f542f"));
        addActor(title);
        title.setPosition(getWidth() / 2, getHeight() - 35, 1);

        for (int i = 0; i < wheelHolders.length; i++) {
            Group holder = createWheelHolder(i);
            wheelHolders[i] = holder;
            // Centres are converted to panel coordinates after createWheelHolder has shifted the
            // holder; playWinEffect later places its sprites and text around them.
            wheelCenters[i] = holder.localToAscendantCoordinates(this, new Vector2(holder.getWidth() / 2, holder.getHeight() / 2));

            SpinWheel wheelItem = new SpinWheel();
            wheels[i] = wheelItem;
            // The reel is sized to its holder before layoutSlots, which centres the selected image
            // using that size; the ScrollPane clips images that scroll outside the holder.
            wheelItem.setSize(holder.getWidth(), holder.getHeight());
            wheelItem.layoutSlots();

            ScrollPane mask = new ScrollPane(wheelItem);
            mask.setSize(wheelItem.getWidth(), wheelItem.getHeight());
            holder.addActor(mask);
        }

        addActor(leftArrow = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-jiantou.png"));
        leftArrow.setPosition(getWidth() / 2 - 280 + 15, 380, 16);
        leftArrow.setOrigin(16);
        leftArrow.setOriginX(75);
        // Scale -1 around an origin x of 75 makes the left arrow a mirrored copy of the right one,
        // which uses the same origin x.
        leftArrow.setScaleX(-1);

        rightArrow = ResourceManager.createSpriteActor("images/ui/active/welviDor/zp-jiantou.png");
        rightArrow.setOrigin(75, rightArrow.getHeight() / 2);
        addActor(rightArrow);
        rightArrow.setPosition(getWidth() / 2 + 305, 380, 16);

        addActor(tokenPanel = new TokenPanel());
        tokenPanel.setPosition(getWidth() / 2, 563, 1);

        addActor(betButton = new BetButton());
        betButton.setPosition(getWidth() / 2 + 200, 150, 1);

        addActor(costButton = new CostButton());
        costButton.setPosition(getWidth() / 2, 150, 1);
        // Bet and cost start matched (x1 and -1), and every setBet call keeps them so through
        // updateCost.
        betButton.betListener = this::updateCost;
        Temp.addTapListener(costButton, new TapListener() {
            @Override
            public void onTap(Actor act) {
                onSpin();
            }
        });

        addActor(spinButton = new WelviDorTip());
        spinButton.setPosition(getWidth() / 2 - 200, 150, 1);

        Actor coinBadge = CoinBadgeFactory.createCallbackBadge(this::updateBalanceLabel);
        addActor(coinBadge);
        coinBadge.setPosition(getWidth() / 2, getHeight() - 85, 1);
        refreshState();
    }

    /**
     * 刷新页面状态
     */
    private void refreshState() {
        int progress = gameSession.getProgress();
        int progressMax = gameSession.getProgressMax();
        tokenPanel.setProgress(progress, progressMax);
        tokenPanel.showReward(gameSession.getPendingReward());

        if (progressMax == 0) {
            tokenPanel.setVisible(false);
        }

        if (Temp.isDebug()) {
            Actor debugBtn = DebugMenu.createDebugButton("[Token]", this::flushDebugLog);
            addActor(debugBtn);
            debugBtn.setPosition(getWidth() + 60, getHeight() - 240, 18);
            Logger2.log("welviDor", "DEBUG ON");
        }
    }

    /**
     * 创建转盘背景
     *
     * @param i 第几个转盘
     * @return 转盘背景
     */
    private Group createWheelHolder(int i) {
        Group wheelHolder = SceneUtil.createNonTouchableGroup();
        wheelHolder.setSize(160, 280);
        SceneUtil.setOriginCenter(wheelHolder, this);
        wheelHolder.moveBy(0, 22);
        addActorAfter(jiaziBackground, wheelHolder);
        // Holders are 160 wide, so moving the outer two by 160 sets the three reels side by side
        // with no gap.
        if (i == 0) {
            wheelHolder.moveBy(-160, 0);
        } else if (i == 2) {
            wheelHolder.moveBy(160, 0);
        }
        return wheelHolder;
    }

    /**
     * 处理加倍功能
     * - 更新消耗
     */
    private void updateCost(Integer multi) {
        costButton.setCost(multi);
    }

    private void updateBalanceLabel(StyledLabel label) {
        label.setText(Temp.formatNumber(gameSession.getBalance()));
    }

    /**
     * 抽奖动画播放完成后执行
     * - 三个转盘结果相同时先播放高亮动画
     * - 将抽奖结果交给控制器处理
     */
    private void onWheelSettled(final int bet) {
        final SlotSymbol[] selected = new SlotSymbol[3];
        selected[0] = wheels[0].getSelected();
        selected[1] = wheels[1].getSelected();
        selected[2] = wheels[2].getSelected();

        // With three matching symbols each reel runs highlightSelected, which lasts 0.6 s (two 0.2
        // s scalings plus four 0.05 s turns). The 0.7 s delay lets that finish before the panel
        // unlocks and reports. Otherwise the result goes out at once.
        if (selected[0] == selected[1] && selected[0] == selected[2]) {
            wheels[0].highlightSelected();
            wheels[1].highlightSelected();
            wheels[2].highlightSelected();
            addAction(Actions.delay(0.7f, new Callback() {
                @Override
                public void run() {
                    locked = false;
                    gameController.onRollEnd(selected, bet);
                }
            }));
        } else {
            locked = false;
            gameController.onRollEnd(selected, bet);
        }
    }


    private static void doNothing() {
    }


    private void flushDebugLog() {
        // Adds 10 to the token store and flushes it; only the debug button calls this.
        gameSession.getTokenStore().add(10).flush();
    }

    /**
     * 返回代币图标的坐标
     *
     * @return 代币图标坐标
     */
    public Vector2 getTokenCoinPosition() {
        return Temp.getStagePosition(tokenPanel.getCoinImage());
    }

    /**
     * 播放奖励图标飞出动画，并显示+amount浮动文字
     *
     * @param spritePath 图标路径
     * @param spriteCount 图标数量
     * @param amount 奖励数量（用于浮动文字）
     * @param wheelIndex 哪个转盘中奖（0=左, 1=中, 2=右）
     * @param sourceCoord 图标飞向的目标位置
     * @param callback 动画完成回调，在最后一个图标飞完时调用
     */
    public void playWinEffect(String spritePath, int spriteCount, int amount, int wheelIndex, Vector2 sourceCoord, final SimpleCallback callback) {
        // 转换为本节点的局部坐标
        Vector2 local = Temp.stageToLocal(this, sourceCoord);
        // Each sprite waits 0.05 s per index, pops in for 0.2 s, holds for 0.4 s, flies to the
        // target for 0.2 s and shrinks for 0.1 s. With 5 sprites, the last one finishes after 0.2
        // + 0.9 = 1.1 s. wheelIndex must be 0, 1 or 2 to index wheelCenters.
        for (int i = 0; i < spriteCount; i++) {
            Actor coin = ResourceManager.createSpriteActor(spritePath);
            addActor(coin);
            SceneUtil.disableTouch(coin);
            // 在指定转盘附近随机扩散起始位置
            coin.setPosition(
                    wheelCenters[wheelIndex].x + RandomUtil.randomFloat(-20, 20),
                    wheelCenters[wheelIndex].y + RandomUtil.randomFloat(-20, 20),
                    1);
            coin.setOrigin(1);
            // 先设置初始缩放为0，再通过弹出动作展示
            coin.setScale(0);

            SequenceAction anim = Actions.sequence(
                    Actions.delay(i * 0.05f),
                    Actions.scaleTo(1, 1, 0.2f, Interpolation.R),
                    Actions.delay(0.4f),
                    Actions.moveToAligned(local.x, local.y, 1, 0.2f, Interpolation.H),
                    Actions.scaleTo(0, 0, 0.1f)
            );
            // Only the last sprite carries the callback, and it runs just before that sprite is
            // removed. With spriteCount 0 the loop never runs, and the callback is never called.
            if (i == spriteCount - 1 && callback != null) {
                anim.addAction(new Callback() {
                    @Override
                    public void run() {
                        callback.call();
                    }
                });
            }
            anim.addAction(Actions.removeActor());
            coin.addAction(anim);
        }

        // 浮动文字标签：在转盘附近淡入，停留后淡出消失
        Actor floatingText = TextLabelBuilder.createStyledLabel("+" + amount, 42, Color.s, 2, Color.i);
        floatingText.getColor().a = 0;
        addActor(floatingText);
        Vector2 center = wheelCenters[wheelIndex];
        floatingText.setPosition(center.x, center.y, 1);
        floatingText.moveBy(40, -40);
        // The floating text lives 1.1 s in total: a 0.2 s delay, a 0.1 s fade-in, a 0.7 s hold and
        // a 0.1 s fade-out before removal.
        floatingText.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.fadeIn(0.1f),
                Actions.delay(0.7f),
                Actions.fadeOut(0.1f),
                Actions.removeActor()));
    }

    /**
     * 抽奖入口
     * - 扣除代币
     * - 控制抽奖结果
     * - 播放抽奖动画
     */
    protected void onSpin() {
        // locked stays set from here until onWheelSettled clears it, so taps during a spin are
        // ignored.
        if (locked) {
            return;
        }
        final int bet = betButton.getBet();
        if (gameSession.getTokens() < bet) {
            Temp.showToast(S.passLevelToGetMoreLuckyTokens);
            return;
        }
        locked = true;

        // 消耗代币
        gameSession.getTokenStore().set(gameSession.getTokens() - bet).flush();
        gameSession.getSpinCounter().add(1).flush();
        int shitCount = gameSession.getSpinCounter().get();

        int index0 = -1;
        int index1 = -1;
        int index2 = -1;

        // The counter is reset to 0 each time it passes 2, so this branch runs on every third
        // spin: counts 1 and 2 fall through, and count 3 rolls and resets. Indices left at -1 make
        // spinTo pick that reel at random.
        if (shitCount > 2) {
            if (RandomUtil.randomIndex(1000) >= 500) {
                // 50% 概率预设中间转盘的结果
                index1 = RandomUtil.randomIndex(SlotSymbol.values().length);
                if (RandomUtil.randomIndex(1000) >= 200) {
                    // 80% 三个转盘结果相同
                    index0 = index1;
                    index2 = index1;
                } else {
                    // 否则左侧与中间转盘结果相同
                    index0 = index1;
                }
            }
            gameSession.getSpinCounter().set(0).flush();
        }

        // Spin time is rounds * 0.1 s, i.e. 0.4, 0.8 and 1.2 s, so the right reel stops last and
        // carries the only callback.
        wheels[0].spinTo(4, index0, null);
        wheels[1].spinTo(8, index1, null);
        wheels[2].spinTo(12, index2, new SimpleCallback() {
            @Override
            public void call() {
                onWheelSettled(bet);
            }
        });

        // Each wobble lasts 0.1 s with no net rotation; the left arrow wobbles 5 times (0.5 s) and
        // the right arrow 10 times (1.0 s).
        leftArrow.addAction(Actions.repeat(5, Actions.sequence(Actions.rotateBy(-60, 0.05f), Actions.rotateBy(60, 0.05f))));
        rightArrow.addAction(Actions.repeat(5 * 2, Actions.sequence(Actions.rotateBy(60, 0.05f), Actions.rotateBy(-60, 0.05f))));
    }

    /**
     * 返回抽奖提示组件的坐标
     *
     * @return 抽奖提示组件坐标
     */
    public Vector2 getSpinButtonPosition() {
        return spinButton.createHintAction();
    }

    public void drainPendingRewards() {
        int progress = gameSession.getProgress();
        int progressMax = gameSession.getProgressMax();
        tokenPanel.setProgress(progress, progressMax);

        if (progressMax == 0) {
            tokenPanel.setVisible(false);
        }

        // When progress has reached the maximum and a reward is pending, the reward is claimed
        // with its total and the next pending reward is shown. The method then recurses to claim
        // further completed steps, stopping once progress is below the new maximum or nothing is
        // pending.
        if (progress >= progressMax) {
            ItemBag reward = gameSession.getPendingReward();
            if (reward != null) {
                gameSession.claim(reward.total);
                ItemBag next = gameSession.getPendingReward();
                if (next != null) {
                    tokenPanel.showReward(next);
                }

                drainPendingRewards();

                // This runs after the recursive call returns, so rewards claimed deeper in the
                // recursion reach ChanceUtils.showReward first.
                ChanceUtils.showReward(reward, () -> doNothing());
            }
        }


    }

}
