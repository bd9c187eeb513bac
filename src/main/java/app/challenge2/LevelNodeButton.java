/*
 * Displays one level on the challenge map: a floor image, a LevelBadge, a start button wired to
 * the map's click handler, and a check icon. refreshState compares this node's level with the
 * manager's current index to choose the current, future or past look. playClearEffect stores a
 * completion callback, animates the check icon and the crown, then after 0.8s runs the top bar's
 * badge effect and broadcasts to the rank panel. finishPending runs the stored callback once no
 * pending events remain. An interactive refresh with a ready reward also queues top-bar handlers
 * and update listeners.
 */
package app.challenge2;

import com.badlogic.gdx.constants.S;

import app.activity.ActivityManager;
import app.ads2.BallList;
import app.ads2.Temp;
import app.ads2.UiFactory;
import app.base.Callback;
import app.callback.Consumer;
import app.challenge.ChallengeLevelManager;
import app.challenge.ChallengeScreen;
import app.core.ResourceManager;
import app.menu.GameEvents;
import app.ui2.Lockable;
import app.ui2.PositionedNode;
import game.action.Actions;
import game.pass.PassLevelManager;
import game.stage.Actor;
import game.stage.GameStage;
import game.ui.TaskQueue;
import game.util.SceneUtil;
import ui.base.Button;
import app.callback.Handler;

/**
 * 关卡按钮 (组件)
 */
public class LevelNodeButton extends GameStage implements Lockable {
    final ChallengeMapScreen owner;
    final int levelIndex;

    PositionedNode startButton;
    LevelBadge badge;
    Button checkIcon;
    Button stageImage;

    Callback onComplete;
    /**
     * Events that must finish before onComplete runs; finishPending removes entries by identity.
     */
    private final BallList<Object> pending = new BallList<>();

    public LevelNodeButton(ChallengeMapScreen owner, int levelIndex, Consumer<Actor> clickHandler) {
        setTouchable(false);
        this.owner = owner;
        this.levelIndex = levelIndex;

        // Vertical base for the badge, start button and check icon. It is 57 on the generic floor
        // image and 77 on the level-1 image, which sets everything higher.
        float fitHeight = 57;
        if (levelIndex == 1) {
            stageImage = Temp.addImage(this, "images/ui/challenge/kn-lou-yilou.png");

            fitHeight = 77;
        } else {
            stageImage = Temp.addImage(this, "images/ui/challenge/kn-lou-tongyong.png");
        }

        float x = getWidth() / 2;

        badge = new LevelBadge(levelIndex);
        this.addActor(badge);
        badge.setPosition(x, fitHeight, 4);

        // 开始按钮
        startButton = UiFactory.createBannerButton(200, S.challenge);
        startButton.getFrame().setPrefHeight(startButton.getFrame().getPrefHeight() * 0.8f);
        startButton.moveTo(200, 60);
        this.addActor(startButton);
        startButton.setPosition(x, 2 + fitHeight, 2);
        startButton.setClickListener(clickHandler);
        startButton.bindTo(this);

        // 打勾图标
        checkIcon = ResourceManager.createSpriteActor("images/ui/c/ty-duihao.png");
        this.addActor(checkIcon);
        checkIcon.setPosition(x, 13 + fitHeight, 2);

        // The first refresh is non-interactive, so it plays no door or button animation.
        refreshState(false);
    }

    private void playEnterEffects() {
        // Clearing the flag keeps a later interactive refresh from playing these effects again.
        PassLevelManager.rewardReady = false;
        // Queues a step that passes the Handler it receives to the top bar.
        TaskQueue.enqueue(task -> registerHandler(task));
        ChallengeScreen.getInstance().setBlocked(false);
        for (var event : GameEvents.updateListeners) {
            TaskQueue.enqueue(event);
        }
    }

    private static void registerHandler(Handler handler) {
        ChallengeScreen.getInstance().getTopBar().addHandler(handler);
    }

    public void openDoor() {
        badge.playOpenAnimation();
    }

    public int getLevel() {
        return levelIndex;
    }

    public boolean isCleared() {
        // Returns true while the check icon is hidden, which refreshState arranges for the current
        // level and for future levels.
        return !checkIcon.isVisible();
    }

    /**
     * 完成效果 - 当前级别完成通关效果(流程&状态)
     */
    public void playClearEffect(Callback callback) {
        LevelNodeButton self = this;

        // Stored so that finishPending can run it once the pending list is empty.
        this.onComplete = callback;

        // 结束皇冠特效
        badge.playWinCrown();

        // 开始按钮隐藏
        startButton.setVisible(false);

        // 打勾图标显示
        checkIcon.setVisible(true);
        // The check icon pops from scale 0 to full size over 0.4s.
        checkIcon.setScale(0);
        checkIcon.addAction(Actions.scaleToEased(1, 1, 0.4f, p3.f_2.R));

        addAction(Actions.delay(0.8f, new Callback() {
            @Override
            public void run() {
                var screen = ChallengeScreen.getInstance();
                var banner = screen.getTopBar();
                banner.playBadgeEffect(badge, new Callback() {
                    @Override
                    public void run() {
                        var passGroup = screen.getRankPanel();
                        ActivityManager.broadcastFrame(passGroup, self, self);
                        // 动画结束
                        self.finishPending(null);
                    }
                });
            }
        }));
    }

    /**
     * 完成延迟事件
     */
    public void finishPending(Object event) {
        pending.removeValue(event, true);
        if (pending.isEmpty() && onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * 刷新状态
     */
    public void refreshState(boolean interactive) {
        // With a current index of 3, node 3 is current, nodes 4 and up are future with closed
        // doors, and nodes 1 and 2 are past with the check shown.
        if (ChallengeLevelManager.getCurrentLevelIndex() == levelIndex) {
            checkIcon.setVisible(false);
            startButton.setVisible(true);
            SceneUtil.enableTouch(startButton);
            badge.setState(1); // 开启
            if (interactive) {
                badge.showDoors();
                badge.playOpenAnimation();
                // The button is touchable while it scales from 0 to 1 over 0.15s; the sequence
                // callback then clears the flag.
                startButton.setTouchable(true);
                startButton.setScale(0);
                startButton.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.15f), new Callback() {
                    @Override
                    public void run() {
                        startButton.setTouchable(false);
                    }
                }));
                // 解开 UI 拦截
                ChallengeScreen.getInstance().setBlocked(false);
                // 有奖励时
                if (PassLevelManager.rewardReady) {
                    // When a reward is ready the screen is blocked again, and playEnterEffects
                    // unblocks it after 0.4s.
                    ChallengeScreen.getInstance().setBlocked(true);
                    addAction(Actions.delay(0.4f, new Callback() {
                        @Override
                        public void run() {
                            playEnterEffects();
                        }
                    }));
                }
            }
        } else if (ChallengeLevelManager.getCurrentLevelIndex() < levelIndex) {
            badge.setState(0);
            checkIcon.setVisible(false);
            startButton.setVisible(false);
        } else {
            badge.setState(2); // 通过 无门
            checkIcon.setVisible(true);
            startButton.setVisible(false);
        }
    }
}
