/*
 * Builds the challenge map as a vertical stack of level nodes, one LevelNodeButton for each level
 * from 1 to ChallengeLevelManager's level count, with a LockedFrame placed on top. The content
 * height is the height of the whole stack. Each layout pass re-centres every child and scrolls to
 * the node that matches the current level index. Tapping a node blocks the challenge screen and
 * opens the node's door; after 0.3s a StartLevelTask calls startLevel. advanceLevel consumes the
 * stored level index, plays that node's clear effect, then scrollToNextLevel moves to the
 * following node and unblocks the screen.
 */
package app.challenge2;

import com.badlogic.gdx.constants.S;

import app.ads2.BallList;
import app.ads2.Temp;
import app.base.Callback;
import app.callback.Consumer;
import app.callback.Handler;
import app.challenge.ChallengeLevelManager;
import app.challenge.ChallengeScreen;
import app.core.GameSession;
import app.home.GameScene;
import app.menu.GameEvents;
import app.scene.ScreenManager;
import game.action.Actions;
import game.level.Level;
import game.stage.Actor;
import game.stage.GameStage;
import game.util.SceneUtil;
import ui.base.ScrollScreen;

/**
 * 挑战地图 (滚动界面)
 */
public class ChallengeMapScreen extends ScrollScreen {

    /**
     * Nodes are added in ascending level order, so index i holds level i + 1; advanceLevel takes
     * the node after i as the next level.
     */
    BallList<LevelNodeButton> levelButtons = new BallList<>();
    GameStage levelList; // 滚动内容
    /**
     * Inclusive range walked by the constructor loop; it is set by loadLevelRange.
     */
    int firstLevel;
    int lastLevel;

    int currentLevel;
    /**
     * Every node's start button gets this handler, so all taps are routed to onLevelTapped.
     */
    Consumer<Actor> levelClickHandler = it -> onLevelTapped(it);

    public ChallengeMapScreen() {
        super(SceneUtil.createNonTouchableGroup());
        levelList = (GameStage) getContentGroup();

        setScrollable(false, false); // 禁用滚动
        setOverscroll(true, false); // Y向显示滚动

        // Has to run before the loop, because it fills firstLevel and lastLevel. With a level
        // count of 3 the loop builds nodes 1, 2 and 3; with a count below 1 only the locked frame
        // is placed, at y 0.
        loadLevelRange();

        float y = 0;
        for (int i = firstLevel; i <= lastLevel; i++) {
            LevelNodeButton node = new LevelNodeButton(this, i, levelClickHandler);
            // Index 0 puts each new node behind the nodes already added, so nodes higher on the
            // map draw underneath lower ones.
            this.levelList.addActorAt(0, node); // 插入到最底层
            node.setPosition(levelList.getWidth() / 2, y, 4);
            // y takes each placed node's top, so the next node is anchored above it.
            y = node.getY() + node.getHeight();
            levelButtons.add(node);
        }

        // Passing true makes the frame show its coming-soon label; it sits directly above the last
        // level node.
        LockedFrame lockedFrame = new LockedFrame(true);
        this.levelList.addActorAt(0, lockedFrame);
        lockedFrame.setPosition(levelList.getWidth() / 2, y, 4);
        y = lockedFrame.getY() + lockedFrame.getHeight();

        // The content height ends at the locked frame's top, and this value sets the scroll extent
        // that layout and advanceLevel use.
        levelList.setHeight(y);
    }

    /**
     * Runs from StartLevelTask after the tap delay. The screen is unblocked first, then the level
     * is entered and the game scene is fetched, and deferred actions run last.
     */
    final void startLevel(Level cfg) {
        // 解除界面锁定
        ChallengeScreen.getInstance().setBlocked(false);
        GameSession.enterLevel(cfg);
        ScreenManager.getScreen(GameScene.class);
        // 执行延迟事件
        for (Handler event : GameEvents.deferredActions) {
            event.call();
        }
    }

    private void onLevelTapped(Actor a) {
        // Proceeds only when the tapped actor's user object is a LevelNodeButton; any other tap is
        // ignored.
        if (!(a.getUserObject() instanceof LevelNodeButton)) {
            return;
        }
        LevelNodeButton node = (LevelNodeButton) a.getUserObject();
        if (node == null) {
            return;
        }

        // The level that starts comes from the manager's current level, not from the index of the
        // tapped node.
        Level cfg = ChallengeLevelManager.getCurrentLevel();
        if (cfg == null) {
            Temp.showToast(S.levelDataError);
            return;
        }
        // Input stays blocked through the door animation and the 0.3s delay; startLevel removes
        // the block.
        ChallengeScreen.getInstance().setBlocked(true);
        node.openDoor(); // 开门关卡
        addAction(Actions.delay(0.3f, new StartLevelTask(this, cfg)));
    }

    private void loadLevelRange() {
        currentLevel = ChallengeLevelManager.getCurrentLevelIndex();
        firstLevel = 1;
        lastLevel = ChallengeLevelManager.getLevelCount();
    }

    @Override
    protected void layout() {
        super.layout();

        // 有界面层时
        if (levelList != null) {
            // The content width follows the screen, and every child is re-centred on the new half
            // width.
            levelList.setWidth(getWidth());
            for (Actor a : levelList.getChildren()) {
                a.alignX(levelList.getWidth() / 2, 1);
            }
            updateScroll();

            // 滚动到当前关卡
            for (int i = 0; i < levelButtons.size; i++) {
                LevelNodeButton node = levelButtons.get(i);
                if (node.getLevel() == ChallengeLevelManager.getCurrentLevelIndex()) {
                    // The offset is content height minus the node's anchor minus half the
                    // viewport. For example, 2000 - 500 - 400 gives 1100, which clampScroll then
                    // keeps inside the scroll range.
                    setScrollOffset(levelList.getHeight() - node.getAnchorY(1) - getHeight() / 2);
                    clampScroll();
                    break;
                }
            }
        }
    }

    /**
     * 播放通关效果并滚动到下一个关卡
     */
    public void advanceLevel() {
        // The stored index is read and then reset to 0, so each stored value is consumed by one
        // call. An index below 1 means there is nothing to advance.
        int index = ChallengeLevelManager.currentLevelIndex;
        ChallengeLevelManager.currentLevelIndex = 0;
        if (index < 1) {
            return;
        }

        for (int i = 0; i < levelButtons.size; i++) {
            LevelNodeButton node = levelButtons.get(i);
            // Only a node whose check icon is still hidden is picked for the clear effect.
            if (node.getLevel() == index && node.isCleared()) {
                // 首先滚动到当前位置
                setScrollOffset(levelList.getHeight() - node.getAnchorY(1) - getHeight() / 2);
                clampScroll();
                // 锁定界面
                ChallengeScreen.getInstance().setBlocked(true);

                // 记录下一个关卡
                LevelNodeButton next = i >= levelButtons.size - 1 ? null : levelButtons.get(i + 1);

                // 播放清除效果
                node.playClearEffect(new Callback() {
                    @Override
                    public void run() {
                        scrollToNextLevel(next);
                    }
                });
                break;
            }
        }
    }

    /**
     * With a null next the screen is only unblocked. Otherwise the viewport is centred on next,
     * and after 0.4s the stage moves to it; when that finishes the screen is unblocked and next
     * refreshes in interactive mode, which opens its door.
     */
    public void scrollToNextLevel(LevelNodeButton next) {
        if (next == null) {
            ChallengeScreen.getInstance().setBlocked(false);
            return;
        }

        setViewport(0, next.getAnchorY(1) - getHeight() / 2, getWidth(), getHeight());
        addAction(Actions.delay(0.4f, new Callback() {
            @Override
            public void run() {
                ChallengeScreen.getInstance().getStage().moveToLevel(next, new Callback() {
                    @Override
                    public void run() {
                        ChallengeScreen.getInstance().setBlocked(false);
                        next.refreshState(true);
                    }
                });
            }
        }));
    }
}
