/*
 * Plays a coin-reward effect over an existing layer. The constructor credits the stack to its item
 * type at once, then shows the layer's coin counter at the balance before this reward so the gain
 * can be animated. playRewardAnimation spawns flying coin icons, an amount label, a particle atlas
 * and a sound. It then schedules two timed steps: at 1 s the counter is refreshed from ItemStore,
 * and at 2 s the close callback runs and the content is hidden.
 */
package app.settings;

import static app.action.Actions.delay;
import static app.action.Actions.delayThen;
import static app.action.Actions.fadeOut;
import static app.action.Actions.moveToAligned;
import static app.action.Actions.remove;
import static app.action.Actions.run;
import static app.action.Actions.scaleTo;
import static app.action.Actions.sequence;

import com.badlogic.gdx.utils.Align;

import app.ads2.WidgetFactory;
import app.asset.SoundManager;
import app.callback.VoidCallback;
import app.core.ItemStore;
import app.core.ResourceManager;
import app.ui.BaseDialog;

import mapview.MapActor;

import app.item.Item;
import game.model.ItemStack;

import layout.LayoutHelper;
import layout.SizeHelper;

import math.Easing;
import math.Point;

import scene.Actor;

public class CoinRewardDialog extends BaseDialog {
  public CoinRewardDialog(ItemStack item, VoidCallback closeCallback) {
    touchToHide = false;
    item.getType().add(item.getCount()); // 加到游戏中
    touchLayer.getLayer().activate();
    touchLayer.getLayer().setDisplay(false); // 此时不显示
    // The count has already been added, so subtracting it shows the balance before this reward:
    // 1200 coins after adding 200 displays 1000 until the refresh.
    touchLayer.getLayer().setCoins(Item.Coin.getCount() - item.getCount());
    touchLayer.setDialog(this);
    touchLayer.tryCloseAll();
    content3.toFront();
    playRewardAnimation(item, closeCallback);
  }

  @Override
  protected void onEnter() {
  }

  /**
   * 加到钱包中
   */
  private void addCoinsToWallet() {
    touchLayer.getLayer().refreshCoins(ItemStore.getCoinCount());
  }

  private void finishCollect(VoidCallback callback) {
    if (callback != null) {
      callback.call();
    }
    hideContent(content3);
  }

  private void playRewardAnimation(ItemStack item, VoidCallback closeCallback) {
    // 播放特效
    int count = item.getCount() < 500 ? 3 : item.getCount() < 1000 ? 4 : 5;
    Point fromPoint = touchLayer.getLayer().toStage(content3);

    // 显示奖励值
    Actor rewardLabel = WidgetFactory.createRewardAmount(item.getCount(), 128, 64);
    LayoutHelper.placeAligned(content3, rewardLabel, Align.center, Align.top,
        0,
        -100
    );
    rewardLabel.addAction(sequence(
        delay(0.4f),
        fadeOut(0.2f),
        remove()
    ));

    for (int i = 0; i < count; i++) {
      Actor coinIcon = item.getType().newImage();
      SizeHelper.size(coinIcon, 110, 110);
      LayoutHelper.add(content3, coinIcon);
      coinIcon.setAlignment(Align.center);
      coinIcon.setScale(0);

      // Coin i pops for 0.4 s, waits 0.1 + 0.2i s, flies for 0.3 s and shrinks for 0.3 s, so it is
      // removed at 1.1 + 0.2i s. With five coins the last one goes at 1.9 s, before the 2 s close.
      coinIcon.addAction(
          sequence(
              scaleTo(1, 1, 0.2f),
              scaleTo(0.8f, 0.8f, 0.2f),
              delay(i * 0.2f + 0.1f),
              moveToAligned(fromPoint.x, fromPoint.y, Align.center, 0.3f, Easing.flight),
              scaleTo(0, 0, 0.3f),
              remove()
          ));
    }

    MapActor star = ResourceManager.newAtlas("images/ui/game/victory/xingxing-diaoluo-lizi");

    LayoutHelper.add(content3, star);

    star.start();


    // 播放音效
    SoundManager.getInstance().playSound("sound/se/rewardcoin.mp3");
    // This runs on the layer rather than on this dialog; the first coin lands at 0.8 s, just
    // before the counter jumps.
    touchLayer.getLayer().addAction(delayThen(1, run(() -> addCoinsToWallet())));

    addAction(delayThen(2f, run(() -> finishCollect(closeCallback))));
  }
}
