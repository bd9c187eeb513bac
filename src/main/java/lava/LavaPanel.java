/*
 * Drives the event's UI as a lazily created singleton whose constructor hooks four GameEvents
 * lists. One hook raises the LavaManager level and another resets it, and each stores a pending
 * action. The next end or update callback runs that action against MainScene or ChallengeScreen,
 * in that order, before invoking its own callback. onReset recomputes the event window and may
 * queue the first-time start dialog, and the static panelBuilder adds debug controls for clearing
 * or setting progress.
 */
package lava;

import app.active.ActiveListener;
import app.active.RecordCodec;
import app.ads2.BallList;
import app.ads2.Logger2;
import app.ball4.GameScene;
import app.callback.Callback;
import app.callback.Consumer;
import app.challenge.ChallengeScreen;
import app.core.LevelManager;
import app.core.ResourceManager;
import app.dialog.BaseDialog;
import app.dialog.StartDialog;
import app.dialog.TurntableWinDialog;
import app.home.MainScene;
import app.luckywheel.PromotionPanel.Promotion;
import app.menu.GameEvents;
import app.ui.BaseLayer;
import app.ui.BasePopup;
import torravan.BallSet;
import base.Storage;
import debugui.MenuTable;
import game.ballpush.GameSession;
import game.model.ItemBag;
import game.model.ScaledValue;
import gamedata.ActivityInfo;
import scene.Actor;
import scene.GameStage;
import settings.PrefKeys;
import transition.TransitionSource;
import uikit.UiUtils;
import ui.lava.LavaDialog;
import ui.lava.LavaMainScreen;
import ui.lava.LavaStartDialog;

public class LavaPanel extends RecordCodec implements Promotion {

  /**
   * isActive requires level MAX_LEVEL + 1 to be unlocked, which is 31 with this default.
   */
  public static int MAX_LEVEL = 30;
  public static Storage storage = PrefKeys.getActive();
  /**
   * Starts at -1 so that LavaManager.init fills it once from the stored level.
   */
  public static int lastPopupLevel = -1;
  public static Consumer<MenuTable> panelBuilder = menu -> buildPanel(menu);
  /**
   * Every construction registers the listeners, so the instance is created only through
   * getInstance, and only once.
   */
  private static LavaPanel instance;
  private final PanelConfig panelConfig = new PanelConfig();
  private final DefaultPanelProvider defaultProvider = new DefaultPanelProvider();
  LavaManager manager = new LavaManager();
  /**
   * Holds at most one deferred action; a later flag or finished event overwrites an earlier action
   * that has not run yet.
   */
  private Consumer<BaseLayer> pendingAction;

  private LavaPanel() {
    registerListeners();
  }

  private void registerListeners() {
    // The casts select which functional interface each method reference implements for the list it
    // joins.
    GameEvents.flagListeners.add((Consumer<Boolean>) this::onStateChanged);
    GameEvents.finishedActions.add((Callback) this::onPopupOpened);
    GameEvents.endListeners.add((Consumer<Callback>) this::runAfterShow);
    GameEvents.updateListeners.add((Consumer<Callback>) this::runAfterHide);
  }

  private boolean canClaimNow() {
    return canClaim();
  }

  private void onShowPanel(BaseLayer scene) {
    enqueueDialog(true, scene);
  }

  private void onStateChanged(Boolean flag) {
    // The boolean argument is ignored; nothing changes while the event is inactive or already
    // claimed.
    if (!isActive() || isClaimed()) return;
    manager.incrementLevel();
    pendingAction = this::onShowPanel;
  }

  private void onHidePanel(BaseLayer scene) {
    enqueueDialog(false, scene);
  }

  private void onPopupOpened() {
    if (!isActive() || isClaimed()) return;
    manager.resetLevel();
    pendingAction = this::onHidePanel;
  }

  private void runAfterShow(Callback callback) {
    if (pendingAction != null) {
      // Runs the pending action, whether show or hide, against MainScene and clears it so it fires
      // once; the callback is invoked in every case.
      pendingAction.accept(MainScene.getInstance());
      pendingAction = null;
    }
    callback.call();
  }

  private void runAfterHide(Callback callback) {
    if (pendingAction != null) {
      // Works like runAfterShow but targets ChallengeScreen.
      pendingAction.accept(ChallengeScreen.getInstance());
      pendingAction = null;
    }
    callback.call();
  }

  private static void clearSavedData() {
    getInstance().manager.clearData();
  }

  private static void setProgress(Integer value) {
    getInstance().manager.setLevel(value);
  }

  private static void showProgressPanel(MenuTable menu) {
    // The entered value goes through LavaManager.setLevel, which ignores null and does not cap the
    // level at 10.
    app.menu.DebugMenu.addIntInput(menu, "", value -> setProgress(value));
  }

  private static void buildPanel(MenuTable menu) {
    app.menu.DebugMenu.addWidget(menu, app.menu.DebugMenu.createButton("连胜奖励"));
    menu.nextRow();
    app.menu.DebugMenu.addWidget(
        menu,
        app.menu.DebugMenu.createDebugButton("清除数据", () -> clearSavedData())
    );
    menu.nextRow();
    app.menu.DebugMenu.addWidget(
        menu,
        app.menu.DebugMenu.createDebugButton("设置当前进度", () -> showProgressPanel(menu))
    );
    menu.nextRow();
  }

  private void enqueueDialog(boolean show, BaseLayer scene) {
    // A hide request always queues the default dialog, while a show request queues it only when
    // canClaim holds, meaning level 10 or more and not yet claimed.
    if (canClaimNow()) {
      scene.enqueueRequest(defaultProvider);
    } else if (!show) {
      scene.enqueueRequest(defaultProvider);
    } else if (canClaim()) {
      scene.enqueueRequest(defaultProvider);
    }
  }

  private void checkPopup() {
    // The first-popup flag is set only when the queued provider builds its dialog, so it stays
    // false until then.
    if (isActive() && !manager.isFirstPopShown()) {
      MainScene.getInstance().enqueueRequest(new ClaimPanelProvider());
    }
    Logger2.log("lava", "弹窗检测: 活动有效[", isActive(), "] 已经弹窗[", manager.isFirstPopShown(), "]");
  }

  public static LavaPanel getInstance() {
    if (instance == null) {
      instance = new LavaPanel();
    }
    return instance;
  }

  @Override
  public ActivityInfo getRecord() {
    return manager.getState();
  }

  @Override
  public int getCount() {
    return 0;
  }

  @Override
  public void setRecord(ActivityInfo data) {}

  public PanelConfig getPanelConfig() {
    return panelConfig;
  }

  public boolean isClaimed() {
    return manager.isClaimed();
  }

  public boolean canClaim() {
    // Needs level 10 or more; incrementLevel reaches 10 after ten increments from 0 and never goes
    // past it.
    return manager.getLevel() >= 10 && !manager.isClaimed();
  }

  public boolean isActive() {
    if (manager.isActive()) {
      // Requires the timed window to be open, the level after MAX_LEVEL to be unlocked, and no
      // claim yet.
      return LevelManager.isLevelUnlocked(MAX_LEVEL + 1) && !manager.isClaimed();
    }
    return false;
  }

  public void markClaimed() {
    manager.markClaimed();
  }

  @Override
  public BaseDialog getDialog() {
    return null;
  }

  @Override
  public GameStage getView() {
    GameStage view = LavaMainScreen.createRukouImage();
    UiUtils.place(
        view,
        ResourceManager.createSpriteActor("images/ui/common/ty-anniuguanbi.png"),
        20
    );
    return view;
  }

  @Override
  public boolean isAvailable() {
    // Also requires at least one level of progress, so a window with level 0 is not offered.
    return isActive() && manager.getLevel() > 0 && !isClaimed();
  }

  @Override
  public int getPriority() {
    return 2;
  }

  @Override
  public void onReset() {
    // Recomputes the window first, so checkPopup sees the current start and end times.
    manager.init();
    checkPopup();
  }

  public int getLevel() {
    return manager.getLevel();
  }

  public long getRemainingTime() {
    return manager.getRemainingTime();
  }

  public ItemBag getRewards() {
    return manager.getRewards();
  }

  @Override
  public boolean isEmpty2() {
    return true;
  }

  public static class PanelConfig implements ActiveListener {
    LavaMainScreen view;

    private PanelConfig() {}

    @Override
    public Actor createView() {
      // Keeps the created screen in view, replacing any earlier one.
      return view = new LavaMainScreen();
    }

    @Override
    public void onConfigure(StartDialog dialog) {}

    @Override
    public void onAttach(TurntableWinDialog parent, ScaledValue value) {}

    @Override
    public void onUpdate(BallList<BallSet> ballList, GameSession session) {}

    @Override
    public void onEnter(GameScene scene) {}

    @Override
    public void onLeave(GameScene scene, GameSession session) {}
  }

  private static class DefaultPanelProvider implements TransitionSource {
    @Override
    public BasePopup getTransition() {
      return new LavaDialog();
    }

    @Override
    public boolean isEnabled() {
      return true;
    }
  }

  private static class ClaimPanelProvider implements TransitionSource {
    @Override
    public BasePopup getTransition() {
      // Marks the first popup as shown when the dialog is built, which stops checkPopup from
      // queuing it again.
      LavaPanel.getInstance().manager.markFirstPop();
      return new LavaStartDialog();
    }

    @Override
    public boolean isEnabled() {
      return true;
    }
  }
}
