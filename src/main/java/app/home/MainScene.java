/*
 * Builds the main menu screen from a background, a scrolling level selector inside a top bar, a
 * HUD panel, and four chained button groups anchored to the screen. Each time the layer is cleared
 * back to it, onCleared restarts the music, refreshes remote and activity data, resets the level
 * slider, and delivers purchases that were paid but never granted. Pending popup requests are held
 * back until autoPop has run and the entry animation has ended. Back never closes the screen; it
 * opens an exit dialog.
 */
package app.home;

import app.action.Actions;
import app.action.Callback;
import app.ads2.ChanceUtils;
import app.ads2.DebugPanelFactory;
import app.ads2.DebugUtils;
import app.ads2.OrderHistory;
import app.ads2.Palette;
import app.ads2.Temp;
import app.activity.ActivityManager;
import app.activity.ActivityRegistry;
import analytics.AnalyticsEvents;
import app.autopop.AutoPopAction;
import app.callback.Completion;
import app.callback.Consumer;
import app.clover.CloverGiftReward;
import clover.CloverManager;
import app.fenvinia.AdButton;
import app.config.Config;
import app.config.Profile;
import app.core.LevelManager;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.game.api.GameManager;
import app.gift.BeginnerGiftManager;
import app.gift.NewbieGuideScreen;
import app.layout.LayoutHelper;
import app.log.Logger2;
import app.menu.GameEvents;
import app.menu.MenuProducts;
import app.moregame.MoreGameMenu;
import activity.pass.PassHelper;
import ranking.RankButton;
import app.scene.ScreenManager;
import app.settings.DebugScreen;
import app.settings.ExitDialog;
import app.shooter.skin.SkinItem;
import app.shooter.skin.SkinManager;
import app.shooter.skin.SkinShopButton;
import app.title.TitleScreen;
import app.ui.BaseLayer;
import level.MainRewardScreen;
import app.ui2.ChainGroup;
import app.ui2.HudPanel;
import app.ui2.LifeRefillDialog;
import app.ui2.PositionedNode;
import app.vip.VipButton;
import app.vip.VipManager;
import dailycheck.DailyCheckEntry;
import dailycheck.DailyCheckManager;
import dailycheck.DailyCheckScreenFactory;
import game.ui.HardModeButton;
import game.ui.LevelSelectScene;
import game.ui.SettingsButton;
import game.ui.ShopButton;
import game.ui.TaskQueue;
import evdanor.EvdaNorManager;
import scene2d.Actor;
import turntable.SpinButton;
import ui.button.TopBar;

import java.util.List;
import java.util.Map;

public class MainScene extends BaseLayer {
   ui.button.Button background;
   Actor contentLayer;
   LevelSelectScene mainMenu;
   TopBar topBar;
   ChainGroup leftButtons;
   ChainGroup centerPanel;
   ChainGroup bottomBar;
   ChainGroup rightButtons;
   PositionedNode debugPanel;
   HudPanel pageStack;
   /**
    * Starts true and is cleared by the delayed callback in showOverlay; while true, pending
    * requests are held and enterMain delays autoPop.
    */
   boolean entering = true;
   /**
    * Stays true until autoPop runs; while true, pending requests are held and showPendingRequest
    * reports true.
    */
   boolean autoPopEnabled = true;
   /**
    * Ensures the scroll to the first unpassed level happens only on the first layout.
    */
   private boolean restored;
   AutoPopAction autoPopAction = new AutoPopAction(this);

   public MainScene() {
      this.closable = false;
   }

   public static MainScene getInstance() {
      return ScreenManager.getOrCreate(MainScene.class);
   }

   /**
    * The map pairs order ids with SKUs, as passed to processOrder. Each entry is processed, and
    * processOrder also removes it individually, before the whole map is cleared.
    */
   private void deliverPendingOrders() {
      Map<String, String> pending = Profile.instance.getResources().getPendingOrders();
      if (pending != null && !pending.isEmpty()) {
         Logger2.log(this, "获取支付完成但是没有发放的订单信息 数量:", pending.size());

         for (Map.Entry<String, String> entry : pending.entrySet()) {
            this.processOrder(entry.getKey(), entry.getValue());
         }

         Profile.instance.getResources().clearPendingOrders();
      } else {
         Logger2.log(this, "没有支付完成但是没有发放的订单信息");
      }
   }

   /**
    * The debug button is created at most once and only when a debug switch is on. It is added to
    * centerPanel, so initPanels must already have run.
    */
   private void showDebugButton() {
      if (this.debugPanel == null) {
         if (Config.debugMenu || DebugUtils.enabled) {
            this.debugPanel = DebugPanelFactory.create(100.0F, "debug");
            this.debugPanel.setClickListener(panel -> openDebugMenu(panel));
            this.centerPanel.addActor(this.debugPanel);
         }
      }
   }

   /**
    * Tries handlers in a fixed order and the first that accepts wins: menu products, skins, the
    * beginner gift code, clover gifts, the pass, then VIP. Returns false and logs "unset" when
    * none claims the SKU.
    */
   private boolean deliverProduct(String orderId, String sku) {
      if (MenuProducts.getInstance().deliver(orderId, sku)) {
         return true;
      } else {
         SkinItem skin = SkinManager.findByProductId(sku);
         if (skin != null) {
            SkinManager.unlockSkin(skin.skinId);
            Temp.logEvent("DELIVE", "sku", sku, "skinId", skin.skinId, "type", "skin");
            AnalyticsEvents.logOrder(orderId, skin.price, sku, sku, "CloverGift");
            return true;
         } else if (BeginnerGiftManager.productCode.equals(sku)) {
            ChanceUtils.grant(BeginnerGiftManager.buildRewardsWithCoins());
            Temp.logRewardEvent("DELIVE", BeginnerGiftManager.buildRewardsWithCoins(), "sku", sku, "type", "noviceGift");
            // The beginner gift is logged with a fixed amount of 199 instead of a value read from
            // the gift.
            AnalyticsEvents.logOrder(orderId, 199, sku, "noviceGift", "noviceGift");
            return true;
         } else {
            CloverGiftReward gift = CloverManager.getInstance().findGift(sku);
            if (gift != null) {
               ChanceUtils.grant(gift.getItem());
               Temp.logRewardEvent("DELIVE", gift.getItem(), "sku", sku, "type", "CloverGift");
               AnalyticsEvents.logOrder(orderId, gift.getCount(), sku, gift.getRewardType().name, "CloverGift");
               return true;
            } else if (PassHelper.handlePurchase(orderId, sku)) {
               return true;
            } else if (VipManager.getInstance().purchaseBySku(orderId, sku)) {
               return true;
            } else {
               Temp.logEvent("DELIVE", "sku", sku, "type", "unset");
               return false;
            }
         }
      }
   }

   /**
    * OrderHistory makes delivery idempotent: an already processed order is only removed from the
    * pending list. Otherwise the order is marked processed and removed even when its SKU is
    * unknown, so it is not retried, and stats are marked changed only on a successful delivery.
    */
   private void processOrder(String orderId, String sku) {
      if (OrderHistory.isProcessed(orderId)) {
         Profile.instance.getResources().removePendingOrder(orderId);
         Logger2.log(this, "补货重复！已处理的订单:", orderId, " SKU:", sku);
      } else {
         if (this.deliverProduct(orderId, sku)) {
            Profile.instance.getStats().setChanged(true);
            Logger2.log(this, "购买完成: orderId[", orderId, "] sku[", sku, "]");
         } else {
            Logger2.log(this, "补货 SKU[", sku, "] 不存在!");
         }

         OrderHistory.markProcessed(orderId);
         Profile.instance.getResources().removePendingOrder(orderId);
      }
   }

   /**
    * Reads the four safe-area insets. Worked case: with safeTop 20, the left and bottom groups
    * start at y = -25; with safeRight 30, the bottom and centre groups start at x = -40. pageStack
    * must exist first because leftButtons starts at its x plus 20.
    */
   private void initPanels() {
      float height = Temp.safeLeft();
      float width = Temp.safeBottom();
      float footerPadding = Temp.safeTop();
      float panelPadding = Temp.safeRight();
      float y = -5.0F - footerPadding;
      this.leftButtons = new ChainGroup(this.pageStack.getX() + 10.0F + 10.0F, y, 10.0F, 10);
      this.leftButtons.addActor(new AdButton());
      this.leftButtons.addActor(new MoreGameMenu());
      float x = -10.0F - panelPadding;
      this.bottomBar = new ChainGroup(x, y, 10.0F, 18);
      this.bottomBar.addActor(new SettingsButton());
      this.bottomBar.addActor(new MainRewardScreen());
      this.bottomBar.addActor(new RankButton());
      this.bottomBar.addActor(new SpinButton());
      this.bottomBar.addActor(new SkinShopButton());
      this.bottomBar.addActor(new DailyCheckEntry());
      float centerY = width + 5.0F;
      this.centerPanel = new ChainGroup(x, centerY, 10.0F, 20);
      this.centerPanel.addActor(new ShopButton());
      this.centerPanel.addActor(new VipButton());
      this.centerPanel.addActor(new NewbieGuideScreen());
      // Activities may add their own entries to the centre panel; later the overlays registry does
      // the same for the right group.
      ActivityManager.broadcastRender(this.centerPanel, this);
      this.rightButtons = new ChainGroup(height + 10.0F, centerY, 10.0F, 12);
      this.rightButtons.addActor(new HardModeButton());
      ActivityRegistry.getInstance().renderOverlays(this.rightButtons);
      // The groups are arranged together first, then each is anchored with the same code it was
      // created with.
      LayoutHelper.arrange(this, this.bottomBar, this.leftButtons, this.centerPanel, this.rightButtons);
      this.layoutPanels();
   }

   /**
    * The HUD panel is added and sized, then placed below this scene; updateState repeats the
    * placement on every layout.
    */
   private void initPageStack() {
      this.pageStack = new HudPanel();
      this.addActor(this.pageStack);
      this.pageStack.getLifeLayer();
      this.pageStack.getRefillDialog();
      this.pageStack.updateSize();
      this.pageStack.positionBelow(this);
   }

   /**
    * contentLayer is the scrolled content of the top bar, and the level selector is built around
    * that top bar.
    */
   private void initMainMenu() {
      this.contentLayer = new Actor();
      this.topBar = new TopBar(this.contentLayer);
      this.addActor(this.topBar);
      this.topBar.setScrollingDisabled(false, true);
      this.topBar.setOverscroll(false, false);
      this.mainMenu = new LevelSelectScene(this.topBar);
      this.addActor(this.mainMenu);
   }

   private static void openDebugMenu(Actor button) {
      new DebugScreen().show();
   }

   /**
    * The anchor codes 10, 18, 20 and 12 match those passed to each group's constructor in
    * initPanels.
    */
   private void layoutPanels() {
      LayoutHelper.anchor(this, this.leftButtons, 10);
      LayoutHelper.anchor(this, this.bottomBar, 18);
      LayoutHelper.anchor(this, this.centerPanel, 20);
      LayoutHelper.anchor(this, this.rightButtons, 12);
   }

   @Override
   protected void onCleared() {
      SoundManager.playMusic("sound/bgm/bg.mp3");
      GameManager.getInstance().fetchActives();
      EvdaNorManager.refreshFromNet();
      ActivityManager.syncConfig();
      this.mainMenu.resetSlider();
      // Pending orders are delivered last, after music and remote data have been refreshed.
      this.deliverPendingOrders();
   }

   @Override
   public void updateState() {
      this.background.setSize(getWidth(), getHeight());
      this.showDebugButton();
      this.mainMenu.buildSlider();
      this.pageStack.positionBelow(this);
      // Worked case: at a height of 720 the menu is 720 − 160 − 100 = 460 tall, placed 10 right of
      // centre at y 150 with alignment 4.
      this.mainMenu.setSize(getWidth(), getHeight() - 160.0F - 100.0F);
      this.mainMenu.setPosition(getWidth() / 2.0F + 10.0F, 150.0F, 4);
      // The content width scales with the screen height by the selector's content ratio.
      this.contentLayer.setSize(getHeight() * this.mainMenu.getContentRatio(), getHeight());
      this.topBar.setSize(getWidth(), getHeight());
      this.topBar.refresh();
      if (!this.restored) {
         // scroll to the first unpassed level only on the first layout
         this.restored = true;
         int targetIndex = LevelManager.getFirstUnpassed();
         this.mainMenu.scrollToPage(targetIndex);
      }

      this.layoutPanels();
   }

   @Override
   protected void updatePending(float delta) {
      // Requests stay queued while the entry animation runs or until autoPop has been called.
      if (this.entering || this.autoPopEnabled) {
         return;
      }

      super.updatePending(delta);
   }

   @Override
   protected boolean showPendingRequest() {
      return this.autoPopEnabled ? true : super.showPendingRequest();
   }

   /**
    * Queues the auto-pop action before clearing the flag. Once entering is also false,
    * updatePending passes through to the base layer.
    */
   public void autoPop() {
      Logger2.log("LayerMain", "检测autoPop");
      this.enqueueRequest(this.autoPopAction);
      this.autoPopEnabled = false;
      ActivityManager.broadcastAction(this);
   }

   public void enterMain(Completion callback) {
      if (this.entering) {
         // While the entry animation is still running, autoPop is deferred by 0.4 s. The callback
         // below runs immediately in both cases, so it may run before autoPop.
         Temp.scheduleOnStage(getStage(), 0.4F, new Callback() {
            @Override
            public void run() {
               MainScene.this.autoPop();
            }
         });
      } else {
         this.autoPop();
      }

      callback.call();
   }

   /**
    * Queues the daily check screen only when it is unlocked and not yet checked today.
    */
   public void tryShowNoviceGift() {
      if (!DailyCheckManager.isUnlocked2()) {
         return;
      }

      if (DailyCheckManager.isCheckedToday()) {
         return;
      }

      this.enqueueRequest(new DailyCheckScreenFactory());
   }

   public MainRewardScreen getMainRewardScreen() {
      // Looks the reward screen up by class among the bottom bar's children.
      return this.bottomBar.getChild(MainRewardScreen.class);
   }

   public ChainGroup getCenterPanel() {
      return this.centerPanel;
   }

   public LifeRefillDialog getPageList() {
      return this.pageStack.getRefillDialog();
   }

   /**
    * GameEvents.enabled acts as a run-once guard; each start listener is queued in list order.
    */
   public void dispatchPendingEvents() {
      if (GameEvents.enabled) {
         return;
      }

      GameEvents.enabled = true;

      for (int i = 0; i < GameEvents.startListeners.size(); i++) {
         Consumer<Completion> callback = GameEvents.startListeners.get(i);
         TaskQueue.enqueue(callback);
      }
   }

   public void showOverlay(TitleScreen screen) {
      this.addActor(screen);
      screen.playEntryAnimation();
      // Worked case: a max scale of 1.0 clears entering 0.7 s after the overlay is added.
      this.addAction(Actions.delay(screen.getMaxScale() - 0.3F, new Callback() {
         @Override
         public void run() {
            MainScene.this.entering = false;
         }
      }));
   }

   @Override
   protected boolean canClose() {
      // Back shows the exit dialog and returns false, so the screen stays open.
      new ExitDialog().show();
      return false;
   }

   @Override
   public void onActivate() {
      this.background = ResourceManager.createSpriteActor("images/ui/main/gk-bgdi.jpg");
      this.background.setScaling(Palette.FILL);
      this.addActor(this.background);
      // Order matters: initPanels reads pageStack, so the page stack must be built before the
      // panels.
      this.initMainMenu();
      this.initPageStack();
      this.initPanels();
   }
}
