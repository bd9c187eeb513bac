/*
 * Shows the challenge tower as a vertical scroll list. It builds one ChallengeLevelBox per level
 * from 1 to ChallengeM.getLevelMaxID(), stacked bottom-up with a coming-soon floor on top, and
 * keeps the view centered on the current level. Pressing a floor's button opens its door and,
 * after 0.3 s, enters the game with the current level config. checkShowPassed reads and clears
 * ChallengeM.showPassAnimeLvNum, scrolls to that floor and plays its passed animation.
 * moveToNextLevel then scrolls to the next floor, shows the life-cost unlock and refreshes that
 * floor. LayerChallenge blocking is turned on for each such sequence and released at its end.
 */
package com.badlogic.gdx.module.challenge.ui;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.module.challenge.ChallengeM;
import com.badlogic.gdx.module.challenge.LayerChallenge;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

/**
 * 挑战模式选关行
 */
public class ChallengeLevelSelectBox extends ScrollPane {
    int currLv;
    int startLv;
    int endLv;
    Group sg;
    Array<ChallengeLevelBox> levelBoxs = new Array<>();
    /**
     * The handler is shared by every floor's button and finds the floor through the button's user
     * object. It enters ChallengeM.currentLevelConfig() rather than the floor's own number; only
     * the current floor shows its button, so the two agree.
     */
    CallBackObj<Actor> btnEnterClick = new CallBackObj<Actor>() {
        @Override
        public void call(Actor actor) {
            if (actor.getUserObject() instanceof ChallengeLevelBox) {
                ChallengeLevelBox box = (ChallengeLevelBox) actor.getUserObject();
                if (box != null) {
                    ConfigLevel level = ChallengeM.currentLevelConfig();
                    if (level != null) {
                        LayerChallenge.I().setBlocking(true);
                        box.doorOpenAnimation();
                        // The 0.3 s delay lets the 0.2 s door-open squeeze play before the layer
                        // switches away.
                        addAction(Actions.delay(0.3f, new CallAction() {
                            @Override
                            public void call() {
                                enterGame(level);
                            }
                        }));
                    } else {
                        UU.tips(S.levelDataError);
                    }
                }
            }
        }
    };

    public ChallengeLevelSelectBox() {
        super(U.groupUntransform());
        sg = (Group) getActor();
        setOverscroll(false, false);
        // Horizontal scrolling is disabled; only vertical scrolling is allowed.
        setScrollingDisabled(true, false);//滑动
        updateCurrStartEndLevelNum();

        {
            float y = 0;
            // Each floor sits on the top of the one before it, so y grows bottom-up. For example,
            // with floors 200 high, level 1 sits at y 0 and level 2 at 200. Inserting at index 0
            // draws higher floors behind lower ones.
            for (int i = startLv; i <= endLv; ++i) {
                Actor a = new ChallengeLevelBox(ChallengeLevelSelectBox.this, i, btnEnterClick);
                sg.addActorAt(0, a);
                a.setPosition(sg.getWidth() / 2, y, Align.bottom);
                y = a.getTop();
                levelBoxs.add((ChallengeLevelBox) a);
            }
            Actor co = new ChallengeLevelBoxComingSoon(true);
            sg.addActorAt(0, co);
            co.setPosition(sg.getWidth() / 2, y, Align.bottom);
            y = co.getTop();
            // The content height ends at the top of the coming-soon floor, so the scroll range
            // covers the whole stack.
            sg.setHeight(y);
        }
    }


    /** 进入游戏 */
    private void enterGame(ConfigLevel level) {
        // Blocking is released before the layer switch. The ENTER_LEVEL listeners run after the
        // level is set.
        LayerChallenge.I().setBlocking(false);
        GameM.setCurrLevel(level);
        LayerM.clearAndTransLayerTo(LayerGame.class);
        for (CallBack cb : EventService.ENTER_LEVEL) {
            cb.call();
        }
    }

    //检测更新当前，起始，结束关卡号
    private void updateCurrStartEndLevelNum() {
        currLv = ChallengeM.currentLevel();
        startLv = 1;
        endLv = ChallengeM.getLevelMaxID();
    }

    /** 特殊逻辑 显示已经通关关卡 */
    public void checkShowPassed() {
        int lvNum = ChallengeM.showPassAnimeLvNum;
        // The value is cleared before it is checked, so the animation plays at most once per value
        // set. Values below 1 mean nothing to show.
        ChallengeM.showPassAnimeLvNum = 0;
        if (lvNum < 1) return;
        ChallengeLevelBox nextBox;
        for (int i = 0; i < levelBoxs.size; ++i) {
            ChallengeLevelBox box = levelBoxs.get(i);
            // A floor already showing its check mark is skipped, so the animation cannot replay on
            // it.
            if (box.getLevelNum() == lvNum && box.isStatusNotPassed()) {
                //box说在的位置显示
                setScrollY(sg.getHeight() - box.getY(Align.center) - getHeight() / 2);
                updateVisualScroll();
                LayerChallenge.I().setBlocking(true);
                // The top level gets null, so moveToNextLevel only releases blocking.
                nextBox = (i >= levelBoxs.size - 1) ? null : levelBoxs.get(i + 1);
                box.playPassedAnimation(new CallAction() {
                    @Override
                    public void call() {
                        moveToNextLevel(nextBox);
                    }
                });
                break;
            }
        }
    }

    public int getEndLevelNum() {
        return endLv;
    }

    public void moveToNextLevel(ChallengeLevelBox nextBox) {
        if (nextBox == null) {
            LayerChallenge.I().setBlocking(false);
        } else {
            // scrollTo takes a content rectangle with y up, so there is no flip here. Its height
            // equals the viewport, so starting half a viewport below the floor's center centers
            // that floor.
            scrollTo(0, nextBox.getY(Align.center) - getHeight() / 2, getWidth(), getHeight());
            // The 0.4 s delay gives the scroll time to move before the life-cost popup appears.
            addAction(Actions.delay(0.4f, new CallAction() {
                @Override
                public void call() {
                    LayerChallenge.I().getLifeBox().showLifeCostUnlockLevel(nextBox, new CallAction() {
                        @Override
                        public void call() {
                            LayerChallenge.I().setBlocking(false);
                            nextBox.updateShowStatus(true);
                        }
                    });
                }
            }));
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // sg is null if this runs before the constructor assigns it.
        if (sg != null) {
            sg.setWidth(getWidth());
            //将每个box x 移动到中点
            for (Actor actor : sg.getChildren()) {
                // Each floor is re-centered on the new width. layout() then recomputes the scroll
                // bounds before the view is re-centered on the current level the same way as in
                // checkShowPassed.
                actor.setX(sg.getWidth() / 2, Align.center);//把Actor的 中心moveTo 到指定位置
            }
            layout();

            for (int i = 0; i < levelBoxs.size; ++i) {
                ChallengeLevelBox box = levelBoxs.get(i);
                if (box.getLevelNum() == ChallengeM.currentLevel()) {
                    //box自身的位置显示
                    setScrollY(sg.getHeight() - box.getY(Align.center) - getHeight() / 2);
                    updateVisualScroll();
                    break;
                }
            }
        }
    }


}
