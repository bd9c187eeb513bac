/*
 * Level map strip that keeps a LoopBtnMainLevelMap in step with an external ScrollPane. An action
 * polls every frame and scrolls the map to the pane's x percent whenever the two differ. Clicking
 * a level button stops its glow, sets that level's config as current and moves to the game layer.
 * The map is scaled to the box height with its width resized to fill. Debug or tester runs get an
 * extra horizontal bar that drives the pane.
 */
package com.badlogic.gdx.layers.main;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.uibase.extendcls.actors.ui.ScrollControlBarHorizon;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Tester;

public class LevelSelectBox extends Group {
    LoopBtnMainLevelMap btnMap;
    ScrollPane linkedScrollBox;
    private boolean isOpenDebugScrollBar;

    private CallBackObj<Actor> clickCall = actor -> {
        BtnMainLevel btn = (BtnMainLevel) actor;
        btn.stopCurrLight();
        GameM.setCurrLevel(LevelM.getLevelConfig(btn.getLevelId()));
        GameM.transToGameLayer();
    };

    public LevelSelectBox(ScrollPane linkedScrollBox) {
        isOpenDebugScrollBar = false;
        setTransform(false);
        setSize(1280, 470);

        this.linkedScrollBox = linkedScrollBox;

        btnMap = new LoopBtnMainLevelMap(clickCall);
        addActor(btnMap);

        // Returning false keeps the action attached, so the sync runs on every act.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                updateBtnMapScroll();
                return false;
            }
        });

        openDebugScrollBar();
    }

    public float getScrollWidth() {
        // Content width divided by box height, a ratio rather than a pixel width.
        return btnMap.getContentWidth() / getHeight();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor actor = super.hit(x, y, touchable);

        // Empty areas of the box return null, so touches there fall through to whatever lies
        // behind it.
        if (actor == this) {
            actor = null;
        }

        return actor;
    }

    public void moveScrollToLevel(int levelId) {
        // Three levels per column spaced 170 apart: level 7 gives row 3 and x 510. Subtracting
        // half the pane width centres that x, and dividing by content width turns it into a
        // percent.
        int row = (levelId - 1) / 3 + 1;
        float x = row * 170;
        linkedScrollBox.setScrollPercentX((x - linkedScrollBox.getWidth() / 2) / btnMap.getContentWidth());
        updateBtnMapScroll();
    }

    public void openDebugScrollBar() {
        // Keeps a second bar from being added.
        if (isOpenDebugScrollBar) {
            return;
        }

        if (CooYoGame.is_debug || Tester.isTester()) {
            Actor drawGrayBar = RM.colorRect(Color.GRAY);
            drawGrayBar.setSize(300, 40);
            Actor drawBar = RM.colorRect(Color.WHITE);
            drawBar.setSize(40, 40);

            ScrollControlBarHorizon scrollControlBar = new ScrollControlBarHorizon(drawGrayBar, drawBar);
            addActor(scrollControlBar);

            scrollControlBar.setPosition(getWidth()/2,10,Align.top);
            scrollControlBar.isPointPositionJump = true;
            scrollControlBar.setBarPointOffY(-2);
            scrollControlBar.valueChangedCall = percent -> {
                linkedScrollBox.setScrollPercentX(percent);
                updateBtnMapScroll();
            };

            isOpenDebugScrollBar = true;
        }
    }


    @Override
    protected void sizeChanged() {
        // setSize in the constructor triggers this before btnMap is assigned, hence the null
        // check.
        if (btnMap != null) {
            // Scales the map to fit the height and gives it the unscaled width that fills the box:
            // height 470 over map height 940 gives scale 0.5 and width 2560 for a 1280 box.
            float scale = getHeight() / btnMap.getHeight();
            float w = getWidth() / scale;
            btnMap.resizeWidth(w);
            btnMap.setScale(scale);
        }
    }

    public void updateBtnLevels() {
        // Stops any fling and applies the scroll at once, so the map syncs to the final position
        // before the levels refresh.
        linkedScrollBox.fling(0, 0, 0);
        linkedScrollBox.updateVisualScroll();

        updateBtnMapScroll();
        btnMap.updateBtnLevels();
    }

    protected void updateBtnMapScroll() {
        // Scrolls only on change, comparing the two percents exactly.
        if (btnMap.getScrollPercent() != linkedScrollBox.getScrollPercentX()) {
            btnMap.scrollTo(linkedScrollBox.getScrollPercentX());
        }
    }
}
