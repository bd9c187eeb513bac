/*
 * Shows the level-win reward and lets the player take it as it is or multiply it by watching a
 * video ad. When the reward is capped, the full layout is built: three stars, a swinging wheel
 * pointer, a cost button and an ad-backed claim button. Otherwise a simpler layout counts up the
 * combo score and offers only a continue button. Both layouts queue a timed action sequence that
 * bursts the stars, then loops their blink, then re-enables touch and may ask for a rating.
 * Granting a reward disables touch and opens the game screen 1.5 seconds later. The effect layer
 * and item row are filled through the public add methods, and they animate once the dialog is
 * shown.
 */
package app.dialog;

import com.badlogic.gdx.constants.S;

import app.ball4.GameLayer;

import app.action.IntTweenAction;

import app.core.GameSession;
import app.core.ResourceManager;

import app.ads2.AdManager;
import app.ads2.ChanceUtils;
import app.ads2.SizeUtils;
import app.ads2.UiFactory;

import app.item.Item;

import app.settings.RateScreen;
import app.settings.TitledDialog;

import app.luckywheel.LuckyWheelRules;

import app.ui.BaseDialog;

import app.ui2.PairedNode;

import app.widget.TextLabelBuilder;
import app.widget.UiWidgets;

import app.spine.AnchoredSprite;

import app.graphics.Color2;

import game.level.Level;

import game.model.ItemBag;
import game.model.ItemStack;
import game.model.ScaledValue;

import game.util.SceneUtil;

import mapview.MapActor;

import analytics.AnalyticsEvents;

import app.cylarix.SoundEffects;

import app.activity.ActivityManager;
import app.activity.ActivityRegistry;

import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

import i.Platform;

import kb.Anchors;
import kb.ColorUtils;
import kb.Layouts;

import s4.Button;
import s4.DebugMenu;
import s4.GroupWrapper;
import s4.ItemRow;

import q4.Actor;
import q4.GameStage;

import r4.ActionSequence;
import r4.Actions;

import math.Easing;

public class TurntableWinDialog extends BaseDialog {
   PairedNode<Button> costButton;
   PairedNode<Button> claimButton;
   private TitledDialog dialog;
   private WheelView wheel;
   private StarEffect[] stars;
   private GameStage effectLayer;
   private float stackHeight;
   private ItemRow itemRow;
   /**
    * Used as the analytics and ad tag. The constructor appends "challenge" when the level is a
    * challenge.
    */
   String eventKey = "turntableWin";
   private final ScaledValue reward;

   public TurntableWinDialog(ScaledValue reward, boolean challenge) {
      this.reward = reward;
      this.eventKey += challenge ? "challenge" : "";
      this.locked = true;
      this.closeOnHide = true;
      // The capped branch builds the wheel and claim buttons. The other branch leaves wheel and
      // claimButton null, which the null check in updateCostLabel relies on.
      if (reward.isCapped()) {
         this.buildContent();
      } else {
         this.buildSimpleContent();
      }

      // Runs after either layout so that the effect layer and item row exist before the reward
      // payload is broadcast to activities.
      this.initLayers();
   }

   /**
    * Builds a blink loop that plays each earned star's blink and waits its glow time before the
    * next. The loop is started only when the outer sequence reaches this step, and it runs forever
    * on the first star.
    */
   private void scheduleStarAnimations(final ActionSequence sequence) {
      final ActionSequence blinkSequence = new ActionSequence();

      for(int i = 0; i < this.reward.baseValue; ++i) {
         final int index = i;
         blinkSequence.add(Actions.run(() -> {
            this.idleStar(index);
         }));
         blinkSequence.add(Actions.delay(this.stars[i].getGlowWidth()));
      }

      sequence.add(Actions.run(() -> {
         this.runStarSequence(blinkSequence);
      }));
   }

   /**
    * Called every frame from act, so the claim label follows the wheel pointer live. For example,
    * a reward value of 50 with the pointer on index 3 reads "x150".
    */
   private void updateCostLabel() {
      if (this.claimButton != null) {
         this.claimButton.getFrame().setText("x" + this.reward.value * this.wheel.computeTargetIndex());
      }
   }

   private void setupWinBadge(PairedNode<Button> button) {
      this.popInButton(button, 15.0F);
      Layouts.setOrigin(button.getPartner(), 0.92F, 1);
      button.getPartner().moveBy(0.0F, 1.0F);
      Button badge = ResourceManager.createSpriteActor("images/ui/game/victory/win-ad-jiaobiao.png");
      boolean highReward = this.wheel.highReward;
      // The badge offset is 0,0 on the high-reward wheel and 2,-3 otherwise.
      Anchors.anchor(button, badge, 10, (float)(highReward ? 0 : 2), (float)(highReward ? 0 : -3));
   }

   private void popInButton(PairedNode<Button> button, float offsetX) {
      button.getPartner().moveBy(offsetX, 0.0F);
      button.getFrame().setWrap(false);
      // The frame scale is reduced by 0.3 from its current value, so calling this twice on one
      // button shrinks it twice.
      button.getFrame().setScale(button.getFrame().getScaleX() - 0.3F);
      button.getFrame().setDuration(1.5F);
   }

   private void buildContent() {
      this.dialog = new TitledDialog(520.0F, 570.0F, S.level + " " + GameSession.getCurrentLevel().levelId, this);
      this.dialog.getCloseButton().toBack();
      Anchors.attach(this.content3, this.dialog);
      SizeUtils.resizeTo(this.dialog, 850.0F, 850.0F, 1.0F).moveBy(0.0F, 50.0F);
      this.addStars(this.dialog, -60.0F);
      this.addWheel();
      this.addWellDoneTitle();
      this.showDialog();
      this.buildButtons();
      this.scheduleCloseSequence();
   }

   private void addRateAction(ActionSequence sequence) {
      Level level = GameSession.getCurrentLevel();
      // A rating prompt is added only for main levels from id 8 on, when the app is not yet rated
      // and GameLayer allows a prompt.
      if (level.isMainLevel() && level.levelId >= 8 && !Platform.platform.isRated() && GameLayer.shouldShowRate()) {
         sequence.add(Actions.run(() -> {
            rateApp();
         }));
      }

   }

   /**
    * Grants value × multiplier coins. The analytics flags mark whether the reward was multiplied
    * and whether the multiplier was exactly 10. Touch stays disabled from here until the delayed
    * switch to the game screen.
    */
   private void grantReward(int multiplier) {
      SceneUtil.disableTouch(this);
      ItemStack coins = new ItemStack(Item.Coin, 0);
      coins.setCount(this.reward.value * multiplier);
      ChanceUtils.grant(ItemBag.of(coins));
      AnalyticsEvents.logTurntable(multiplier != 1, multiplier == 10);
      ChanceUtils.logClaim(this.eventKey, this.eventKey, multiplier, multiplier != 1, ItemBag.of(coins));
      this.addAction(Actions.chain(Actions.delay(1.5F), Actions.run(() -> {
         GameSession.openGameScreen();
      })));
   }

   private void initLayers() {
      this.effectLayer = SceneUtil.createNonTouchableGroup();
      this.addActor(this.effectLayer);
      this.itemRow = new ItemRow();
      this.itemRow.setSpacing(27.0F);
      this.content3.addActor(this.itemRow);
      ActivityManager.broadcastPayload(this.reward, this);
      ActivityRegistry.getInstance().notifyPayload(this, this.reward);
   }

   /**
    * The order of steps matters. Touch is disabled, then the star bursts run, then a wait of their
    * total time, then the endless blink loop starts, then touch is restored, and then the rating
    * prompt may appear. buildStarSequence must run before its returned delay is appended, because
    * it appends the bursts themselves.
    */
   private void scheduleCloseSequence() {
      SceneUtil.disableTouch(this);
      ActionSequence sequence = new ActionSequence();
      sequence.add(Actions.delay(this.buildStarSequence(sequence)));
      this.scheduleStarAnimations(sequence);
      sequence.add(Actions.run(() -> {
         this.closeDialog();
      }));
      this.addRateAction(sequence);
      this.addAction(sequence);
   }

   private void buildButtons() {
      DebugMenu row = new DebugMenu();
      // Takes the reward unmultiplied: a tap grants value × 1 without an ad.
      this.costButton = UiWidgets.createGemLabel("x" + this.reward.value, 195.0F, 75.0F);
      this.popInButton(this.costButton, 10.0F);
      row.addItem(this.costButton).setSpacing(15.0F);
      this.costButton.setListener((actor) -> {
         this.onSpinClicked(actor);
      });
      // The claim button starts as "x0", and updateCostLabel rewrites it on every frame from the
      // pointer position.
      this.claimButton = this.wheel.highReward ? UiWidgets.createVictoryCoinLabel("x0", 230.0F, 87.0F) : UiWidgets.createCoinLabel("x0", 230.0F, 87.0F);
      this.setupWinBadge(this.claimButton);
      row.addItem(this.claimButton);
      this.claimButton.setListener((actor) -> {
         this.onClaimClicked(actor);
      });
      Anchors.anchorAt(this.dialog, row, 4, 1, 0.0F, 15.0F);
   }

   private void showDialog() {
      this.touchLayer.getDialog().animateShow();
   }

   private void buildSimpleContent() {
      String title = S.level + " " + GameSession.getContext().level.levelId;
      this.dialog = new TitledDialog(508.0F, 480.0F, title, this);
      Anchors.attach(this.content3, this.dialog);
      this.dialog.getCloseButton().setVisible(false);
      StyledLabel scoreTitle = TextLabelBuilder.getInstance().withLabel(S.score, 40).withColor(ColorUtils.fromRgb(61.0F, 49.0F, 24.0F)).build();
      Anchors.anchor(this.dialog, scoreTitle, 1, 0.0F, -20.0F);
      StyledLabel scoreLabel = TextLabelBuilder.getInstance().withLabel("0", 70).withColor(ColorUtils.fromRgb(255.0F, 236.0F, 203.0F)).build();
      Anchors.anchorAt(this.dialog, scoreLabel, 4, 1, 0.0F, 150.0F);
      int combo = GameSession.getContext().level.getCurrentCombo();
      scoreLabel.addAction(new IntTweenAction(scoreLabel, 0, combo, 1.0F));
      RepeatButton continueButton = UiFactory.createRepeatButton(S._continue);
      this.dialog.addActor(continueButton);
      Anchors.anchorAt(this.dialog, continueButton, 4, 1, 0.0F, 12.0F);
      continueButton.setListener((actor) -> {
         onContinueClicked(actor);
      });
      this.addStars(this.dialog, -67.0F);
      this.scheduleCloseSequence();
   }

   private void addStars(GameStage parent, float offsetY) {
      // Three stars tilted 15, 0 and -15. The two outer stars are then moved 130 sideways and 15
      // down so that they fan out around the middle one.
      this.stars = new StarEffect[]{new StarEffect(15.0F), new StarEffect(0.0F), new StarEffect(-15.0F)};

      for(StarEffect star : this.stars) {
         Anchors.anchor(parent, star, 2, 0.0F, offsetY);
      }

      this.stars[0].moveBy(-130.0F, -15.0F);
      this.stars[2].moveBy(130.0F, -15.0F);
   }

   private void addWellDoneTitle() {
      Button title = ResourceManager.createSpriteActor("images/ui/game/victory/Well Done!.png");
      Anchors.placeAt(this.dialog, title, 0.0F, 60.0F);
   }

   private void addWheel() {
      this.wheel = new WheelView();
      Anchors.anchor(this.dialog, this.wheel, 1, 0.0F, (float)(this.wheel.highReward ? -95 : -98));
   }

   private static void rateApp() {
      // Stores the current time in seconds under "rateLastShowTime" before opening the rating
      // screen.
      Platform.platform.getPrefs().putLong("rateLastShowTime", System.currentTimeMillis() / 1000L).flush();
      (new RateScreen()).showAndAdd();
   }

   private void closeDialog() {
      SceneUtil.enableTouch(this);
   }

   private void onSpinClicked(Actor actor) {
      this.grantReward(1);
   }

   /**
    * On success the multiplier is read from the pointer. The pointer was frozen while the ad
    * played, so the index matches the one shown on the button. spinning is cleared on failure as
    * well, which lets the pointer move again.
    */
   private void onSpinResult(Boolean success) {
      if (success) {
         this.grantReward(this.wheel.computeTargetIndex());
         this.wheel.spinToTarget();
      }

      this.wheel.spinning = false;
   }

   /**
    * Freezes the wheel before the ad starts, so the multiplier on offer cannot change while the
    * video plays.
    */
   private void onClaimClicked(Actor actor) {
      this.wheel.spinning = true;
      AdManager.showVideoAdWithTag(this.eventKey, (success) -> {
         this.onSpinResult(success);
      }, "x" + this.wheel.computeTargetIndex());
   }

   private static void onContinueClicked(Actor actor) {
      GameSession.openGameScreen();
   }

   private void playStarBurst(int index) {
      this.stars[index].startBurst();
   }

   private void idleStar(int index) {
      this.stars[index].playBlink();
   }

   private void runStarSequence(ActionSequence sequence) {
      this.stars[0].addAction(Actions.forever(sequence));
   }

   // Queues the staggered star bursts and returns the time until they are done.
   private float buildStarSequence(ActionSequence sequence) {
      sequence.add(Actions.delay(0.3F));

      for(int i = 0; i < this.reward.baseValue; ++i) {
         float step = (float)i;
         sequence.add(Actions.delay(this.stars[i].getStarWidth() * step * (0.7F - step * 0.2F)));
         final int index = i;
         sequence.add(Actions.run(() -> {
            this.playStarBurst(index);
         }));
      }

      return (float)this.reward.baseValue * 0.3F + this.stars[0].getStarWidth();
   }

   private void updateWheelItems() {
      // The row is laid out before positioning so that its size is current. Each item then pops to
      // 1.2 scale over 0.25 s and back to 1.0 over 0.15 s, with items staggered by 0.3 s.
      if (this.dialog != null) {
         this.itemRow.layout();
         this.itemRow.invalidate();
         Layouts.positionAt(this.itemRow, this.dialog, 18, 10, -22.0F, -35.0F);

         for(int i = 0; i < this.itemRow.getChildren().size; ++i) {
            Actor item = this.itemRow.getChild(i);
            item.setAlign(1);
            item.setRotation(0.0F);
            item.addAction(Actions.sequence(Actions.delay((float)i * 0.3F), Actions.scaleTo(1.2F, 1.2F, 0.25F, Easing.SMOOTH), Actions.scaleTo(1.0F, 1.0F, 0.15F)));
         }

      }
   }

   private void updateStackPosition() {
      // The stack starts stackHeight below the top-right area and slides up by stackHeight over
      // 0.2 s.
      this.effectLayer.setPosition(this.getWidth() - 160.0F, this.getHeight() - this.stackHeight);
      this.effectLayer.setVisible(true);
      this.effectLayer.addAction(Actions.pulse(Actions.moveBy(0.0F, this.stackHeight, 0.2F)));
   }

   /**
    * Wraps an icon and its count in a bubble and appends it to the item row, which animates when
    * the dialog is shown.
    */
   public void addPopupItem(Button icon, int count) {
      GameStage bubble = new GameStage();
      Actor background = ResourceManager.createSpriteActor("images/ui/game/victory/pipao.png");
      Anchors.addChild(bubble, background);
      Layouts.fitHeight(icon, 65.0F);
      Anchors.attach(bubble, icon);
      background.toFront();
      StyledLabel countLabel = UiFactory.createLabel("x" + count, 40, Color2.WHITE);
      Anchors.anchor(bubble, countLabel, 20, 5.0F, 5.0F);
      this.itemRow.addActor(bubble);
      this.itemRow.layout();
   }

   public GameStage createItemCard(Button icon, Actor label) {
      GameStage card = new GameStage();
      Anchors.addChild(card, ResourceManager.createSpriteActor("images/ui/game/ks-huodong-diaopai.png"));
      Anchors.placeAt(card, icon, 0.0F, -30.0F);
      Anchors.alignTo(card, label, 4);
      this.addToStack(card);
      return card;
   }

   public void addToStack(GameStage card) {
      this.effectLayer.addActor(card);
      // Each new card is aligned at the current stackHeight, and stackHeight then becomes that
      // card's total height rather than a running sum.
      card.setPositionAligned(0.0F, this.stackHeight, 2);
      this.stackHeight = card.getTotalHeight();
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      this.updateCostLabel();
   }

   public float getStarSpan() {
      // The span of the star bursts for baseValue stars: baseValue × starWidth × (0.7 − 0.2 ×
      // (baseValue − 1)). For example, 3 stars give 0.9 × starWidth.
      return (float)this.reward.baseValue * this.stars[0].getStarWidth() * (0.7F - (float)(this.reward.baseValue - 1) * 0.2F);
   }

   @Override
   protected void onEnter() {
   }

   @Override
   protected void onShown() {
      super.onShown();
      this.updateStackPosition();
      this.updateWheelItems();
   }

   /**
    * One star image with a burst animation and a blink animation, tilted by the given angle. The
    * dialog's sequences use the lengths of the two animations as delays.
    */
   private static class StarEffect extends GameStage {
      Button starImage;
      final AnchoredSprite burstAnim;
      final AnchoredSprite blinkAnim;

      StarEffect(float angle) {
         this.starImage = ResourceManager.createSpriteActor("images/ui/c/ty-xingxing2.png");
         Layouts.fitWidth(this.starImage, 125.0F);
         Anchors.addChild(this, this.starImage);
         this.setAlign(1);
         this.burstAnim = ResourceManager.createAnimation("images/ui/game/victory/win-xingxingchu.json");
         this.burstAnim.setVisible(false);
         Anchors.placeAt(this, this.burstAnim, 0.0F, -6.0F);
         this.blinkAnim = ResourceManager.createAnimation("images/dbres/Interface_win.json");
         Anchors.placeAt(this, this.blinkAnim, 0.0F, -6.0F);
         this.setAngle(angle);
      }

      private void playStartBoom() {
         this.burstAnim.setItemIndex(0, false);
         MapActor particle = ResourceManager.newAtlas("particle/winDlog/start_boom");
         Anchors.attach(this, particle);
         particle.initListener();
         this.burstAnim.setVisible(true);
      }

      /**
       * The star sound plays at once. The burst itself is queued as an action, so it starts on the
       * burst sprite's next act.
       */
      public void startBurst() {
         SoundEffects.playStar();
         this.burstAnim.addAction(Actions.run(() -> {
            this.playStartBoom();
         }));
      }

      public void playBlink() {
         this.blinkAnim.setItemIndex(2, false);
      }

      public float getStarWidth() {
         return this.burstAnim.getItemValue(0);
      }

      public float getGlowWidth() {
         return this.blinkAnim.getItemValue(2);
      }
   }

   /**
    * The wheel graphic and its swinging pointer. The high or normal variant is picked once by
    * LuckyWheelRules when the field is initialised, before the constructor runs, and it selects
    * every image and offset.
    */
   private static class WheelView extends GameStage {
      WheelSlot pointer;
      boolean spinning;
      /**
       * Evaluated before the constructor body, so buildPointer and the image choices can already
       * read it.
       */
      final boolean highReward = LuckyWheelRules.getInstance().playRound();

      WheelView() {
         Anchors.addChild(this, ResourceManager.createSpriteActor(this.highReward ? "images/ui/game/victory/win-zhuanpan2-3.png" : "images/ui/game/victory/win-zhuanpan1-3.png"));
         this.buildPointer();
         Anchors.anchor(this, ResourceManager.createSpriteActor(this.highReward ? "images/ui/game/victory/win-zhuanpan2-1.png" : "images/ui/game/victory/win-zhuanpan1-1.png"), 4, 0.0F, (float)(this.highReward ? 17 : 21));
         this.addSpinParticles();
      }

      private void addSpinParticles() {
         AnchoredSprite animation = ResourceManager.createAnimation("images/dbres/zp_new.json");
         animation.setSize(this.getWidth(), this.getHeight());
         Anchors.attach(this, animation);
         animation.setItemIndex(this.highReward ? 1 : 0, true);
         MapActor particle = ResourceManager.newAtlas("particle/winTurntable/start_dj");
         Anchors.attach(this, particle);
         particle.initListener();
      }

      private void buildPointer() {
         GameStage content = new GameStage();
         content.setSize(300.0F, 180.0F);
         Anchors.alignTo(content, this.pointer = new WheelSlot(this.highReward ? "images/ui/game/victory/win-zhuanpan2-2.png" : "images/ui/game/victory/zhizheng.png", this.highReward ? 5.0F : 52.0F), 4);
         Actor wrapper = new GroupWrapper(content);
         wrapper.setSize(300.0F, 180.0F);
         Anchors.anchor(this, wrapper, 4, 0.0F, (float)(this.highReward ? 19 : 21));
      }

      /**
       * Maps the pointer's current angle to the reward multiplier slice for this wheel variant.
       */
      private int computeTargetIndex() {
         return LuckyWheelRules.getInstance().sliceFor(this.pointer.getAngle(), this.highReward);
      }

      // The pointer stays still while the reward video is pending.
      @Override
      public void act(float delta) {
         if (!this.spinning) {
            super.act(delta);
         }
      }

      /**
       * Used after a successful ad. It resets the pointer and then eases it over 0.5 s to the
       * angle LuckyWheelRules gives for its current angle.
       */
      void spinToTarget() {
         this.pointer.reset();
         this.pointer.addAction(Actions.rotateTo(LuckyWheelRules.getInstance().angleFor(this.pointer.getAngle()), 0.5F, Easing.SMOOTH));
      }

      /**
       * Pointer pivot with a 1×1 size. The image hangs off it at the given offset, and the pivot
       * swings forever from -90 by +180 and back, taking 1 s each way.
       */
      private static class WheelSlot extends GameStage {
         WheelSlot(String imagePath, float offsetY) {
            this.setSize(1.0F, 1.0F);
            Anchors.anchorAt(this, ResourceManager.createSpriteActor(imagePath), 1, 4, 0.0F, offsetY);
            this.setAngle(-90.0F);
            this.addAction(Actions.forever(Actions.chain(Actions.rotateBy(180.0F, 1.0F), Actions.rotateBy(-180.0F, 1.0F))));
         }

         @Override
         public void act(float delta) {
            super.act(delta);
         }
      }
   }
}
