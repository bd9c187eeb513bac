/*
 * Shows a revive offer after a failed level and restarts the level when the player pays or watches
 * an ad. The constructor fixes the token and coin costs from the revive count, then builds the
 * frame, the artwork and a row of pay buttons. Each button listener spends its currency and calls
 * revivePlayer, which registers a one-shot hide-done hook that pauses and restarts the level
 * before the dialog animates out. The close button instead goes through tryHide with pendingHide
 * set. That path may first ask for confirmation through a ReturnConfirmDialog, and otherwise
 * retries the level.
 */
package app.dialog;

import com.badlogic.gdx.constants.S;

import activity.pass.PassActivity;
import activity.pass.PassRewardManager;

import app.pass.PassPanels;

import app.callback.Consumer;
import app.callback.Callback;

import app.ui.BaseDialog;

import app.item.Item;

import app.core.FontCache;
import app.core.GameSession;
import app.core.ItemStore;
import app.core.ResourceManager;

import app.ads2.AdManager;
import app.ads2.Arranger;
import app.ads2.GameConfig;
import app.ads2.SizeUtils;
import app.ads2.UiFactory;

import app.ui2.BuffIcon;
import app.ui2.PairedNode;
import app.ui2.PositionedNode;
import app.ui2.ReviveTokenDialog;

import app.settings.ShopScreen;
import app.settings.TitleDialog;

import app.menu.GameEvents;

import analytics.AnalyticsEvents;

import app.cylarix.SoundEffects;

import game.model.ItemStack;

import game.util.SceneUtil;

import app.spine.AnchoredSprite;

import transition.ViewTransition;

import kb.Anchors;

import q4.Actor;
import q4.GameStage;

import s4.Button;

import ui.widgets.StyledLabel;

public class ReviveDialog extends BaseDialog {
   GameStage reviveContent;
   /**
    * Handles a tap on the ad button. The handled flag ignores further taps while an ad is pending.
    * It is cleared after the result whether or not the ad succeeded, so a failed ad can be
    * retried.
    */
   private final Consumer<Actor> reviveListener = new Consumer<Actor>() {
      boolean handled;

      private void onAdResult(Boolean success) {
         if (success) {
            ReviveDialog.this.revivePlayer(1);
         }

         this.handled = false;
      }

      @Override
      public void accept(Actor actor) {
         if (!this.handled) {
            this.handled = true;
            AdManager.showMixAd("reviveDlg_revive", (success) -> {
               this.onAdResult(success);
            });
         }
      }
   };
   /**
    * Set by the close button so that tryHide treats the hide as giving up on the revive rather
    * than as a revive. It is cleared once the confirm dialog is dismissed or confirmed.
    */
   boolean pendingHide = false;
   /**
    * Spends reviveTokenCost tokens and revives with type 0. If the player owns too few tokens, it
    * opens the shop instead and keeps the dialog open.
    */
   private Consumer<Actor> reviveByTokenListener = new Consumer<Actor>() {
      @Override
      public void accept(Actor actor) {
         Item token = Item.Revive_Token;
         int owned = token.getCount();
         int cost = ReviveDialog.this.reviveTokenCost;
         if (owned < cost) {
            (new ShopScreen()).showAndAdd();
         } else {
            token.reduce(cost);
            ReviveDialog.this.revivePlayer(0);
         }
      }
   };
   /**
    * Deducts reviveCoinCost coins, logs the spend and revives. If the player holds too few coins,
    * it calls onEnter on the touch layer's dialog instead and charges nothing.
    */
   private Consumer<Actor> reviveByCoinListener = new Consumer<Actor>() {
      @Override
      public void accept(Actor actor) {
         int coins = ItemStore.getCoinCount();
         ReviveDialog dialog = ReviveDialog.this;
         if (coins < dialog.reviveCoinCost) {
            dialog.touchLayer.getDialog().onEnter();
         } else {
            ItemStore.getCoinItem().reduce(dialog.reviveCoinCost);
            AnalyticsEvents.logCoinAnalyze("reviveDlg_revive", false, dialog.reviveCoinCost);
            dialog.revivePlayer(dialog.reviveCoinCost);
         }
      }
   };
   final int reviveCount;
   final int reviveTokenCost;
   final int reviveCoinCost;
   TitleDialog dialogFrame;
   ReviveTokenDialog tokenDialog;

   public ReviveDialog(int reviveCount) {
      this.closeOnHide = false;
      this.locked = true;
      this.reviveCount = reviveCount;
      // The token price grows with the revive count but is capped at 4. For example, a count of 1
      // costs 1 token and a count of 6 costs 4.
      this.reviveTokenCost = Math.min(4, reviveCount);
      this.reviveCoinCost = getReviveCoinCost(reviveCount);
      this.dialogFrame = new TitleDialog(540.0F, 350.0F, S.reviveTitle, this);
      this.content3.addActor(this.dialogFrame);
      SceneUtil.setOriginCenter(this.dialogFrame, this);
      this.buildReviveContent();
      // Keeps the close button above reviveContent, which is added to the frame after it.
      this.dialogFrame.getCloseButton().toFront();
      // Closing the dialog counts as declining the revive (see onAdRevive and tryHide).
      this.dialogFrame.getCloseButton().setListener((actor) -> {
         this.onAdRevive(actor);
      });
      this.touchLayer.getDialog();
      this.tokenDialog = new ReviveTokenDialog(this.touchLayer);
      this.touchLayer.addActor(this.tokenDialog);
      this.showTutorialHint();
   }

   private void showTutorialHint() {
      // The frame is raised by 100 and a pass entry is anchored 50 below it, but only while the
      // pass activity is running and the player has not paid for it.
      if (PassActivity.getInstance().isOngoing()) {
         if (!PassRewardManager.getInstance().isPaid()) {
            this.dialogFrame.moveBy(0.0F, 100.0F);
            PassPanels.PassEntry entry = new PassPanels.PassEntry();
            Anchors.anchorAt(this.dialogFrame, entry, 4, 2, 0.0F, -50.0F);
         }
      }
   }

   private PositionedNode createAdReviveButton(float width) {
      PositionedNode button = UiFactory.createAdButton(width);
      button.setListener(this.reviveListener);
      return button;
   }

   private PositionedNode createCoinReviveButton(float width) {
      PairedNode<Button> button = UiFactory.createCoinButton(this.reviveCoinCost, width, 80.0F);
      // The frame is shrunk to a height of 36 and its pivot is reset so that it sits within the
      // 80-high button.
      button.getFrame().setSizeAndRefit(button.getFrame().getWidth(), 36.0F);
      button.getFrame().setPivot(button.getHeight() / 2.0F, 1);
      button.setListener(this.reviveByCoinListener);
      return button;
   }

   private PositionedNode createTokenReviveButton(float width) {
      PositionedNode button = UiFactory.createTextButton(width, "x" + this.reviveTokenCost);
      button.getFrame().invalidateLayout();
      Button icon = ResourceManager.createSpriteActor("images/ui/passlevelreward/fuhuobi-icon.png");
      SizeUtils.fitSize(icon, 50.0F);
      button.addActor(icon);
      // The icon ignores touches so that taps fall through to the button's listener. The frame is
      // then brought in front of the icon.
      SceneUtil.disableTouch(icon);
      button.getFrame().toFront();
      Arranger.placeIcon(width - 80.0F, button.getWidth() / 2.0F, button.getHeight() / 2.0F, icon, button.getFrame());
      button.setListener(this.reviveByTokenListener);
      return button;
   }

   private void runPendingActions() {
      for (Callback action : GameEvents.actions) {
         action.call();
      }
   }

   /**
    * The price grows by 900 per revive: 1 costs 900, 2 costs 1800 and 3 costs 2700. Every other
    * count, including 0 or negative values, costs 3600.
    */
   public static int getReviveCoinCost(int reviveCount) {
      switch(reviveCount) {
         case 1:
            return 900;
         case 2:
            return 1800;
         case 3:
            return 2700;
         default:
            return 3600;
      }
   }

   /**
    * The bonus item that comes with a revive. There is none below a count of 2, and counts of 4 or
    * more all give the same item.
    */
   public static Item getGiftItem(int reviveCount) {
      return reviveCount < 2 ? null : (reviveCount == 2 ? Item.GP1_Thunder : (reviveCount == 3 ? Item.GP2_Bomb : Item.GP3_Meteorolite));
   }

   private void buildReviveContent() {
      this.reviveContent = SceneUtil.createNonTouchableGroup();
      this.reviveContent.setSize(this.dialogFrame.getWidth(), this.dialogFrame.getHeight());
      this.dialogFrame.addActor(this.reviveContent);
      float centerY = this.reviveContent.getHeight() / 2.0F;
      AnchoredSprite animation = ResourceManager.createAnimation("images/ui/game/revive/lite_fuhuo.json");
      this.reviveContent.addActor(animation);
      // The revive animation starts at item 0 in a loop and is centred in the 540×350 content,
      // which puts its centre at y 175.
      animation.setItemIndex(0, true);
      animation.setPositionAligned(this.reviveContent.getWidth() / 2.0F, centerY, 1);
      SceneUtil.disableTouch(animation);
      Item giftItem = getGiftItem(this.reviveCount);
      // With a gift, the animation is shrunk and moved left to make room for a "+" and the gift
      // icon. With the 540-wide content, the "+" sits at x 330 and the icon at x 412, both at y
      // 190.
      if (giftItem != null) {
         animation.getCamera().getTransform().setScale(0.76F);
         animation.moveBy(-100.0F, 0.0F);
         Actor plusLabel = FontCache.createSmallLabel("+");
         this.reviveContent.addActor(plusLabel);
         float plusX = this.reviveContent.getWidth() / 2.0F + 60.0F;
         float iconY = centerY + 15.0F;
         plusLabel.setPositionAligned(plusX, iconY, 1);
         Actor giftIcon = new BuffIcon(new ItemStack(giftItem, 1), 90.0F, 90.0F);
         this.reviveContent.addActor(giftIcon);
         giftIcon.setPositionAligned(this.reviveContent.getWidth() - 128.0F, iconY, 1);
      }

      StyledLabel infoLabel = UiFactory.createInfoLabel(S.reviveInfo);
      this.reviveContent.addActor(infoLabel);
      infoLabel.setSizeAndRefit(440.0F, 26.0F);
      infoLabel.setPositionAligned(this.reviveContent.getWidth() / 2.0F, 105.0F, 1);
      this.addReviveOptions();
   }

   /**
    * Runs when the return confirmation is accepted. pendingHide is cleared before hiding so that
    * tryHide takes the plain path and does not call retryLevel a second time.
    */
   private void onReviveConfirmed(Actor actor) {
      GameSession.getCurrentScreen().getGameLayer().retryLevel();
      this.pendingHide = false;
      this.tryHide(true);
   }

   /**
    * Bound to the close button. It marks the hide as a decline so that tryHide either asks for
    * confirmation or retries the level.
    */
   private void onAdRevive(Actor actor) {
      this.pendingHide = true;
      this.tryHide(true);
   }

   private void addReviveOptions() {
      // Ads are offered only while reviveCount stays below the configured count plus one. For
      // example, with a config value of 2, the third revive no longer shows an ad button.
      int adReviveLimit = GameConfig.readReviveCount() + 1;
      // Three layouts are possible. The first is an ad button next to a token or coin button. The
      // second, used when ads are unavailable but tokens suffice, is a token button next to a coin
      // button. The third is a single 280-wide coin button centred at the bottom.
      if (this.reviveCount < adReviveLimit && AdManager.hasAnyAd()) {
         PositionedNode adButton = this.createAdReviveButton(220.0F);
         this.reviveContent.addActor(adButton);
         PositionedNode payButton;
         if (Item.Revive_Token.getCount() >= this.reviveTokenCost) {
            payButton = this.createTokenReviveButton(220.0F);
         } else {
            payButton = this.createCoinReviveButton(220.0F);
         }

         this.reviveContent.addActor(payButton);
         Arranger.arrangeRow(this.reviveContent.getWidth() - 60.0F, this.reviveContent.getWidth() / 2.0F, 10.0F, adButton, payButton);
      } else if (Item.Revive_Token.getCount() >= this.reviveTokenCost) {
         PositionedNode tokenButton = this.createTokenReviveButton(220.0F);
         this.reviveContent.addActor(tokenButton);
         PositionedNode coinButton = this.createCoinReviveButton(220.0F);
         this.reviveContent.addActor(coinButton);
         Arranger.arrangeRow(this.reviveContent.getWidth() - 60.0F, this.reviveContent.getWidth() / 2.0F, 10.0F, tokenButton, coinButton);
      } else {
         Actor coinButton = this.createCoinReviveButton(280.0F);
         this.reviveContent.addActor(coinButton);
         coinButton.setPositionAligned(this.reviveContent.getWidth() / 2.0F, 10.0F, 1);
      }

   }

   /**
    * The restart is deferred to a one-shot hide-done hook, so the level restarts only after the
    * dialog has finished animating out. The game layer is paused first.
    */
   protected void revivePlayer(final int reviveType) {
      this.addListener(new ViewTransition(ViewTransition.TransitionStage.CallOnce_HideDone) {
         @Override
         public void apply(BaseDialog dialog) {
            GameSession.getCurrentScreen().getGameLayer().setPause(true);
            GameSession.getCurrentScreen().getGameLayer().restartLevel(reviveType);
         }
      });
      this.tryHide(true);
   }

   @Override
   public boolean tryHide(boolean animate) {
      // When returning is allowed, a decline shows a confirm dialog and returns false, so the
      // revive dialog stays up. If that dialog is dismissed without confirming, its hide-done hook
      // clears pendingHide, and a later revive then hides normally.
      if (this.pendingHide && ReturnConfirmDialog.canReturn()) {
         BaseDialog confirmDialog = new ReturnConfirmDialog((actor) -> {
            this.onReviveConfirmed(actor);
         });
         confirmDialog.addListener(new ViewTransition(ViewTransition.TransitionStage.HideDone) {
            @Override
            public void apply(BaseDialog dialog) {
               ReviveDialog.this.pendingHide = false;
            }
         });
         confirmDialog.showAndAdd();
         return false;
      } else {
         // On a decline without confirmation the level is retried immediately, and the dialog is
         // then hidden as usual.
         if (this.pendingHide) {
            GameSession.getCurrentScreen().getGameLayer().retryLevel();
         }

         return super.tryHide(animate);
      }
   }

   @Override
   public void onEnter() {
      // Calls every callback in GameEvents.actions each time the dialog enters.
      this.runPendingActions();
   }

   @Override
   protected void onShown() {
      SoundEffects.playReviveDialog();
   }
}
