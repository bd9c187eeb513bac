/*
 * Builds and runs the battle screen. onActivate creates the display groups, then the helper
 * controllers, then starts them. Every controller receives this scene and the shared session, and
 * some also receive the groups built in initLayers, so initLayers must run before initManagers.
 * The inner stage advances only while the session is unpaused and no dialog is open. update can
 * repeat the base update several times per frame for the fast modes, and objects registered
 * through addDisposable are disposed when the layer is cleared.
 */
package app.home;

import app.ads2.BallList;
import app.ads2.Disposable;
import app.asset.IntegrityChecker;
import app.ball4.BattleScene;
import app.ball4.EffectController;
import app.ball4.GameLayer;
import app.ball4.GuideController;
import app.ball4.LevelStage;
import app.ball4.TouchController;
import app.core.SessionProvider;
import app.core.SoundManager;
import app.game.CustomLevel;
import app.ui.BaseLayer;
import game.ballpush.GameSession;
import game.util.SceneUtil;
import math.Vector2;
import scene2d.GameStage;

public class GameScene extends BaseLayer {
   protected GuideController uiLayer;
   protected GameStage rootLayer;
   protected EffectController guideLayer;
   protected GameStage stage;
   protected GameLayer battleLayer;
   protected GameStage overlayLayer;
   protected app.ball4.GameScene effectLayer;
   protected GameStage screenLayer;
   protected GameSession gameContext;
   protected TouchController speedControl;
   protected BattleScene hudLayer;
   protected BallList<Disposable> disposables = new BallList<>();
   protected LevelStage resourceLoader;

   /**
    * Adds rootLayer first, then the stage, then screenLayer, so the stage draws above rootLayer
    * and below screenLayer. overlayLayer is only sized and made touchable here; initManagers hands
    * it to the HUD controller.
    */
   protected void initLayers() {
      this.addActor(this.rootLayer = SceneUtil.createNonTouchableGroup());

      // This override reads gameContext, so the stage must not be updated before initManagers
      // assigns the session.
      stage = new GameStage() {
         @Override
         public void update(float delta) {
            // the battle only advances while the session runs and no dialog is open
            if (!GameScene.this.gameContext.state.isPaused() && GameScene.this.getOpenDialogs().size == 0) {
               super.update(delta);
               GameScene.this.battleLayer.update(delta);
            }
         }
      };
      // Fixed logical size; overlayLayer copies these dimensions just below.
      stage.setSize(1280f, 720f);
      this.addActor(stage);
      CustomLevel.applyPerspectiveTrack(stage);

      this.overlayLayer = SceneUtil.createNonTouchableGroup();
      this.overlayLayer.setSize(stage.getWidth(), stage.getHeight());
      this.overlayLayer.setTouchable(1);
      screenLayer = SceneUtil.createNonTouchableGroup();
      // Follows this scene's size; updateState resizes it again on every layout change.
      screenLayer.setSize(getWidth(), getHeight());
      this.addActor(screenLayer);
   }

   /**
    * Allocates a new Vector2 on each call and maps the point into the stage's local space.
    */
   public Vector2 toStageCoord(float x, float y) {
      return stage.stageToLocalCoordinates(new Vector2(x, y));
   }

   public GameStage getRootLayer() {
      return this.rootLayer;
   }

   public GameSession getGameContext() {
      return this.gameContext;
   }

   public GameStage getStage() {
      return this.stage;
   }

   public GameStage getScreenLayer() {
      return screenLayer;
   }

   public BattleScene getHudLayer() {
      return hudLayer;
   }

   public LevelStage getResourceLoader() {
      return this.resourceLoader;
   }

   public GameLayer getBattleLayer() {
      return this.battleLayer;
   }

   public GuideController getUiLayer() {
      return this.uiLayer;
   }

   public TouchController getSpeedControl() {
      return speedControl;
   }

   public EffectController getGuideLayer() {
      return this.guideLayer;
   }

   public app.ball4.GameScene getEffectLayer() {
      return this.effectLayer;
   }

   /**
    * Registered objects are disposed in insertion order by clearLayer.
    */
   public void addDisposable(Disposable updater) {
      this.disposables.add(updater);
   }

   /**
    * The session is fetched and given this scene through setWorld before any controller is built,
    * because every constructor below receives it.
    */
   protected void initManagers() {
      this.gameContext = SessionProvider.getSession();
      this.gameContext.setWorld(this);
      this.speedControl = new TouchController(this, this.gameContext);
      this.hudLayer = new BattleScene(this, stage, overlayLayer, this.gameContext);
      this.battleLayer = new GameLayer(this, this.gameContext);
      this.effectLayer = new app.ball4.GameScene(this, this.screenLayer, this.gameContext);
      this.resourceLoader = new LevelStage(this, this.gameContext);
      guideLayer = new EffectController(this, gameContext);
      uiLayer = new GuideController(this, gameContext);
   }

   /**
    * Runs after initManagers. It initialises the HUD stage and the effect scene, runs the
    * integrity check, and restarts the level last.
    */
   protected void releaseResources() {
      hudLayer.initStage();
      this.effectLayer.initScene();
      IntegrityChecker.checkIntegrity();
      this.resourceLoader.restart();
   }

   @Override
   public void update(float delta) {
      // Worked cases: fastMode alone gives 2 base updates per frame, turboMode alone gives 1 × 5 =
      // 5, and both give 2 × 5 = 10. In these modes effectLayer.updateTimer is not called.
      boolean speed2x = TouchController.fastMode;
      if (speed2x || TouchController.turboMode) {
         // fast-forward: run several steps per frame
         int steps = speed2x ? 2 : 1;
         if (TouchController.turboMode) {
            steps *= 5;
         }

         for (int i = 0; i < steps; i++) {
            super.update(delta);
         }
      } else {
         // effectLayer is null until initManagers runs.
         if (this.effectLayer != null) {
            this.effectLayer.updateTimer(delta);
         }

         super.update(delta);
      }
   }

   @Override
   public void updateState() {
      // Recentres the stage inside this scene, then resizes the HUD background and screenLayer and
      // lays out the effect actors again.
      SceneUtil.setOriginCenter(this.stage, this);
      this.hudLayer.resizeBackground();
      this.screenLayer.setSize(getWidth(), getHeight());
      this.effectLayer.layoutActors();
   }

   @Override
   protected boolean canClose() {
      // Whether the scene may close is decided by the speed control's tap handling.
      return this.speedControl.onTap();
   }

   @Override
   protected void onCleared() {
      // The alternate-music setting picks between the two tracks, and the battle layer is
      // initialised after the music starts.
      if (gameContext.settings.isAltMusic()) {
         SoundManager.playMusic("sound/bgm/kn-bgmusic.mp3");
      } else {
         SoundManager.playMusic("sound/bgm/bg.mp3");
      }

      battleLayer.onLayerInit();
   }

   @Override
   public void clearLayer() {
      // Each dispose runs in its own try, so one failing object is printed and skipped rather than
      // stopping the rest. The list is emptied afterwards, so a second clear disposes nothing.
      for (int i = 0; i < this.disposables.size; i++) {
         try {
            this.disposables.get(i).dispose();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.disposables.clear();
   }

   @Override
   public void onActivate() {
      // The order is required: the groups, then the controllers that use them, then their startup.
      this.initLayers();
      this.initManagers();
      this.releaseResources();
   }

   @Override
   public boolean isBlocked() {
      // Reports blocked only when the base layer is blocked and the guide effect has finished.
      return super.isBlocked() && this.guideLayer.isEffectDone();
   }
}
