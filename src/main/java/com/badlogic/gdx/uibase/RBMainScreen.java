package com.badlogic.gdx.uibase;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.layers.LayerLogo;
import com.badlogic.gdx.manager.BitmapFontMgr;
import com.badlogic.gdx.manager.SoundMgr;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.ui.AbstractScreen;
import com.badlogic.gdx.uibase.api.LayerEventMsg;
import com.badlogic.gdx.uibase.mgr.InputM;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * 游戏主界面管理器
 *
 */
public class RBMainScreen extends AbstractScreen {
    /**
     * Name given to the label passed to setLabelToDebugLabel.
     */
    public static final String DEBUG_LABEL_NAME = "DebugLabel";
    /**
     * Set by create and again by render when null, and cleared by gameExit; stage() dereferences
     * it, so it must be non-null there.
     */
    public static RBMainScreen I;

    /**
     * Extra stage.act calls per frame when isGameSpeedEffect is true; zero or less adds none. For
     * example, 2 gives three acts per frame, each with the same delta.
     */
    public static int gameMult;
    public static boolean isGameSpeedEffect;
    /**
     * Set by gameExit; once true, render returns at once and never touches the disposed stage.
     */
    protected static boolean isQuit = false;

    /** 在Stage.draw之前执行的方法 */
    public static final Array<Runnable> stageRenderBeforCalls = new Array<Runnable>();

    protected Stage stage;
    protected Viewport viewport;
    protected Batch batch;
    /**
     * True only when stageInit created the batch itself; dispose frees the batch only then, so a
     * batch assigned before stageInit runs is left to whoever set it.
     */
    protected boolean isBatchOwnDispose;
    /**
     * Gates stage.act in render; draw still runs when false, so the last frame stays on screen
     * frozen.
     */
    protected boolean isGameRunning;

    float delayTime;

    /**
     * Disposes and clears the current instance before asking the app to exit; isQuit then makes
     * later render calls return early.
     */
    public static void gameExit() {
        if (I != null) {
            I.dispose();
            I = null;
        }
        Gdx.app.exit();
        isQuit = true;
    }

    public static Stage stage(){
        return I.stage;
    }

    /**
     * create runs inside the constructor, so a subclass override of stageInit or addFirstLayer
     * runs before that subclass's own field initializers.
     */
    public RBMainScreen() {
        create();
    }

    /**
     * Called last in stageInit, after LayerM has its layer group, so adding a layer here is valid.
     */
    protected void addFirstLayer(){
        MainGame.instance.loadAd();
        LayerM.addLayer(LayerLogo.class);
    }

    /**
     * Swaps CooYoGame.W and H for portrait, so the minimum world size follows the orientation; a
     * viewport that is not an ExtendViewport is left unchanged.
     */
    public void changeScreenDirect(boolean isPortraitOrientation) {//切换横竖屏

        if (viewport instanceof ExtendViewport) {
            ExtendViewport ev = (ExtendViewport) viewport;
            int width,height;
            if(isPortraitOrientation){
                width = CooYoGame.H;
                height = CooYoGame.W;
            }else{
                width = CooYoGame.W;
                height = CooYoGame.H;
            }
            ev.setMinWorldWidth(width);
            ev.setMinWorldHeight(height);
        }
    }

    public void create() {
        I = this;
        isGameRunning = true;

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.input.setCatchBackKey(true);

        stageInit();
    }

    @Override
    public void dispose() {
        // Exceptions from freeing the batch or stage are only printed, so the remaining disposal
        // steps still run.
        if (batch != null) {
            if (isBatchOwnDispose) {
                try {
                    batch.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                batch = null;
            }
        }

        if (stage != null) {
            try {
                stage.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stage = null;
        }

        // These static managers are disposed together with the screen, so any font, sound or
        // texture they held is released too.
        BitmapFontMgr.getInstance().dispose();
        SoundMgr.getInstance().dispose();
        TextureMgr.dispose();
    }

    public boolean isGameRunning() {
        return isGameRunning;
    }

    @Override
    public void pause() {
        isGameRunning = false;
    }

    /**
     * Nanosecond durations of the latest act and draw phases; the debug label action reads them.
     */
    long stageActUseTime, stageDrawUseTime;
    private long timeTmp;

    @Override
    public void render(float delta) {
        if (isQuit) {
            return;
        }
        if (I == null) {
            I = this;
        }
        super.render(delta);

        // Runs in insertion order on every frame, even while paused, because the loop sits outside
        // the isGameRunning check.
        for (Runnable r : stageRenderBeforCalls) {
            r.run();
        }

        // Taken before the act block, so stageActUseTime covers every act call, including the
        // extra ones; while paused it is close to zero.
        timeTmp = System.nanoTime();
        if (isGameRunning) {
            stage.act(delta);
            if (isGameSpeedEffect) {
                if (gameMult > 0) {
                    int i = 0;
                    while (i < gameMult) {
                        stage.act(delta);
                        i++;
                    }
                }
            }
        }
        stageActUseTime = System.nanoTime() - timeTmp;
        stage.draw();
        // Draw time is the total elapsed since timeTmp minus the act time.
        stageDrawUseTime = System.nanoTime() - timeTmp - stageActUseTime;
    }

    @Override
    public void resize(int width, int height) {
        // Sizes under 800 wide or 640 tall are ignored entirely: the viewport keeps its old size
        // and no StageSizeChanged is sent.
        if (width < 800 || height < 640) return;
        if (stage == null) return;
        Viewport v = stage.getViewport();

        // A square size counts as landscape; for example, 900x1600 is portrait and 1600x1600 is
        // landscape.
        if (width < height) { // Portrait
            changeScreenDirect(true);
        } else {
            changeScreenDirect(false);
        }

        // The min world size must be set before update so the new size is applied; true recenters
        // the camera.
        v.update(width, height, true);
        LayerM.sendEventMsgToAllLayer(LayerEventMsg.StageSizeChanged);
    }

    @Override
    public void resume() {
        // Unlike pause, resume also notifies every layer.
        isGameRunning = true;
        LayerM.sendEventMsgToAllLayer(LayerEventMsg.ApplicationResume);
    }

    public void setGameRunning(boolean isGameRunning) {
        this.isGameRunning = isGameRunning;
    }

    /**
     * Puts the label on the stage at (10, 10), bottom-left aligned, and attaches an action that
     * rewrites its text each time updateInterval seconds have passed.
     */
    public void setLabelToDebugLabel(final Label debugLabel, final float updateInterval ){
        this.stage.addActor(debugLabel);
        debugLabel.setName(DEBUG_LABEL_NAME);
        debugLabel.setAlignment(Align.bottomLeft);
        debugLabel.setPosition(10, 10);
        final float interval = updateInterval;

        debugLabel.addAction(new Action() {
            // Starts at the interval so the first act already reaches the threshold and fills the
            // text at once.
            float elapsedTime = interval;
            float actUseTimeSum,drawUseTimeSum;
            int sampleCount;


            StringBuilder textBuilder = new StringBuilder();

            @Override
            public boolean act(float delta) {
                // Moving the label to the front each frame keeps it above actors added later.
                debugLabel.toFront();
                elapsedTime += delta;
                // Sums one sample per act; dividing by 1000000 and by sampleCount gives the mean
                // in ms. For example, three samples of 2000000 ns sum to 6000000, which gives 2.0
                // ms.
                this.actUseTimeSum += stageActUseTime;
                this.drawUseTimeSum += stageDrawUseTime;
                sampleCount++;
                if (elapsedTime >= updateInterval) {
                    // Reset to zero rather than reduced by the interval, so time beyond the
                    // threshold is dropped.
                    elapsedTime = 0;
                    textBuilder.delete(0, textBuilder.length());

                    // Memory figures are divided by 1000, so KB here means thousands of bytes.
                    textBuilder.append("FPS:").append(Gdx.graphics.getFramesPerSecond())
                            .append("\nActUseTime:").append(this.actUseTimeSum/1000000f/sampleCount).append(" ms")
                            .append("\nDrawUseTime:").append(this.drawUseTimeSum/1000000f/sampleCount).append(" ms")
                            .append("\nUseMemory:").append( Gdx.app.getJavaHeap()/1000l).append("KB")
                            .append("\nFreeMemory:").append( Runtime.getRuntime().freeMemory() /1000l).append("KB")
                            .append("\nTotalMemory:").append( Runtime.getRuntime().totalMemory() /1000l).append("KB");

                    debugLabel.setText(textBuilder);
                    this.actUseTimeSum = 0;
                    this.drawUseTimeSum = 0;
                    sampleCount = 0;
                }
                // Returning false keeps the action attached for the label's lifetime.
                return false;
            }
        });
    }


    /**
     * Each of viewport, batch and stage is created only if still null, so a value set earlier is
     * kept. The stage is then linked to InputM (whose processor becomes the Gdx input processor)
     * and its root becomes LayerM's layer group, which must happen before addFirstLayer adds a
     * layer.
     */
    protected void stageInit() {
        if (viewport == null) {
            viewport = new ExtendViewport( CooYoGame.W, CooYoGame.H);//宽,高
        }

        if (batch == null) {
            batch = new CpuSpriteBatch();
            isBatchOwnDispose = true;
        }

        if (stage == null) {
            stage = new Stage(viewport, batch);
        }

        InputM.LinkStage(stage);
        Gdx.input.setInputProcessor(InputM.getInputProcessor());
        LayerM.setLayersGroup(stage.getRoot());
        stage.addListener(LayerM.layerMInputListener());

        addFirstLayer();
    }

}
