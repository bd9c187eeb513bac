/*
 * Hosts the in-game screen as a layer. initContent first builds four groups: a background group, a
 * 1280x720 game group centered in the layer, a ball group sized like it, and a full-size UI group.
 * It then creates helpers that all share this layer and one GameData, and runs their init steps.
 * Each frame goes through act, which repeats the scene update when speed-up is on. The game group
 * only advances while play is unpaused and no dialog is open. Resources registered through
 * addDisposeRes are released when the layer is disposed.
 */
package com.badlogic.gdx.layers;

import com.badlogic.gdx.debug.func.AppendGameFunc;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameElementHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameEventHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameFlowHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameGuideHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameInputHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameTimerHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameUIHelper;
import com.badlogic.gdx.manager.AppChecker;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class LayerGame extends BaseLayer
{
    protected Group bgGroup, ballG, gameG, uiG;

    /**
     * Released in childDispose in the order they were added.
     */
    protected Array<Disposable> disposeRes = new Array<Disposable>();

    protected GameData gameData;

    protected GameElementHelper helperElement;

    protected GameEventHelper helperEvent;

    protected GameFlowHelper helperFlow;

    protected GameGuideHelper helperGuide;

    protected GameInputHelper helperInput;

    protected GameTimerHelper helperTimer;

    protected GameUIHelper helperUI;

    @Override
    public void act(float delta)
    {
        boolean x2 = GameInputHelper.isSpeedUp2Mult;
        boolean x5 = GameInputHelper.isSpeedUp5Mult;

        // Both flags are static and read again every frame, so changing them takes effect on the
        // next act.
        if(x2 || x5)
        {
            // speed-up: run several act passes per frame
            int actCount = x2 ? 2 : 1;
            // The multipliers combine: 2x alone gives 2 passes, 5x alone gives 5, and both give
            // 2*5 = 10 full super.act calls with the same delta.
            actCount *= GameInputHelper.isSpeedUp5Mult ? 5 : 1;

            for(int i=0;i<actCount;++i)
            {
                super.act(delta);
            }
        }
        else
        {
            // Only at normal speed does the UI helper get the frame delta; it is null until
            // createBaseDatas has run.
            if(helperUI != null)
            {
                helperUI.flushDebugTime(delta);
            }
            super.act(delta);
        }
    }

    /**
     * any object need dispose should be add and call dispose
     * @param dispose resource disposed with this layer
     */
    public void addDisposeRes(Disposable dispose){
        disposeRes.add(dispose);
    }

    @Override
    protected boolean childBackCall()
    {
        // Back-key handling is left wholly to the input helper, and its result is returned
        // unchanged.
        return helperInput.backCallCatch();
    }

    @Override
    public void childDispose()
    {
        for(int ii=0;ii<disposeRes.size;++ii)
        {
            // Each dispose is guarded, so one failing resource does not stop the rest from being
            // released.
            try {
                disposeRes.get(ii).dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing afterwards means a second childDispose call disposes nothing again.
        disposeRes.clear();
    }

    protected void createBaseDatas()
    {
        // Must run after createBaseUI, because gameG, ballG and uiG are handed to the helpers here
        // and would otherwise be null. GameData is also pointed back at this layer.
        gameData = GameM.gameData();
        gameData.setLayerGame(this);
        helperInput = new GameInputHelper(this, gameData);
        helperElement = new GameElementHelper(this, gameG, ballG, gameData);
        helperFlow = new GameFlowHelper(this, gameData);
        helperUI = new GameUIHelper(this, uiG, gameData);
        helperEvent = new GameEventHelper(this, gameData);
        helperTimer = new GameTimerHelper(this, gameData);
        helperGuide = new GameGuideHelper(this, gameData);
    }

    /**
     * if you want to change the base ui hierarchy
     * override this method
     */
    protected void createBaseUI()
    {
        // Added first, so it draws behind the game and UI groups.
        addActor(bgGroup = U.groupUntransform());

        // game only acts while not paused and no dialog is shown
        gameG = new Group()
        {
            @Override
            public void act(float delta)
            {

                // gameData and helperFlow are only read here at act time, so they just need to
                // exist by the first frame. While paused or while any dialog is showing, neither
                // the children nor the flow helper advance.
                if(!gameData.ingameData.isPause() && getShowedDialogs().size == 0)
                {
                    super.act(delta);

                    // The flow update runs after the group's children have acted for this frame.
                    helperFlow.actUpdate(delta);
                }
            }
        };
        // Fixed logical game size; layoutUpdateAndFlush recenters it in the layer rather than
        // resizing it.
        gameG.setSize(1280, 720);
        addActor(gameG);

        AppendGameFunc.delegateGameGroupDrawer(gameG);

        // Matched to gameG's size with a centered origin, but not added to the layer here; it is
        // passed to GameElementHelper instead.
        ballG = U.groupUntransform();
        ballG.setSize(gameG.getWidth(), gameG.getHeight());
        ballG.setOrigin(Align.center);


        uiG = U.groupUntransform();
        // Unlike gameG, the UI group follows the layer size, and it is added last so it draws on
        // top.
        uiG.setSize(getWidth(), getHeight());

        addActor(uiG);
    }

    public Vector2 gamePos2Stage(float x, float y) {
        // x and y are in gameG's local coordinates; a new Vector2 is returned on each call.
        Vector2 pos = new Vector2(x, y);
        return gameG.localToStageCoordinates(pos);
    }

    public Group getBallG() {
        return ballG;
    }

    public Group getBgGroup() {
        return bgGroup;
    }

    public GameData getGameData() {
        return gameData;
    }

    public Group getGameG() {
        return gameG;
    }

    public Group getUiG() {
        return uiG;
    }

    public GameElementHelper helperElement()
    {
        return helperElement;
    }

    public GameEventHelper helperEvent()
    {
        return helperEvent;
    }

    public GameFlowHelper helperFlow()
    {
        return helperFlow;
    }

    public GameGuideHelper helperGuide()
    {
        return helperGuide;
    }

    public GameInputHelper helperInput()
    {
        return helperInput;
    }

    public GameTimerHelper helperTimer()
    {
        return helperTimer;
    }

    public GameUIHelper helperUI()
    {
        return helperUI;
    }

    @Override
    public void initContent()
    {
        // The order matters: groups first, then the helpers that need them, then the helpers' init
        // steps.
        createBaseUI();
        createBaseDatas();
        stepInit();
    }

    @Override
    public boolean isBlocking() {
        // Blocks only when the base layer would block and the timer helper also reports fixed
        // actions.
        return super.isBlocking() && helperTimer.isFixActions();
    }

    @Override
    protected void layerShowed() {
        /**
         * ensure bgm setting
         */
        if (gameData.levelConfig.isHardChallengeLevel()) {
            // Hard challenge levels get their own background track; every other level uses the
            // default one.
            SM.bgm("sound/bgm/kn-bgmusic.mp3");
        } else {
            SM.bgm("sound/bgm/bg.mp3");
        }
        helperFlow.stepLayerGameInitDone();
    }

    @Override
    public void layoutUpdateAndFlush()
    {
        // Recenters the fixed-size game group, refreshes the background, and stretches the UI
        // group to the new layer size before the UI helper lays out again.
        U.centerBy(gameG, this);

        helperElement.updateBgSize();

        uiG.setSize(getWidth(), getHeight());

        helperUI.layoutUpdateAndFlush();
    }

    protected void stepInit()
    {
        // Elements are set up before the UI, and the enter-game event fires last, after the id
        // check.
        helperElement.stepLayerGameInit();

        helperUI.initUI();
        AppChecker.checkIds();

        helperEvent.eventEnterGame();
    }
}
