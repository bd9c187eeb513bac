/*
 * Credits one item right away, then animates coins flying into the coin counter. The constructor
 * adds the count, pins the coin box display to the balance before this grant and refreshes its
 * position, then starts playAnim. playAnim shows a floating amount label, a staggered flight of
 * coin icons and a particle burst. It also schedules the counter to count up after 1s. After 2s it
 * runs the callback and then unHideAnime on uiRoot.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UIU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

/**
 * 奖励获取动画处理
 */
public class ClaimToCoinBoxDialog extends BaseDialog {
    @Override
    protected void childLayoutUpdateAndFlushDialog() {
    }

    public ClaimToCoinBoxDialog(ItemData itemData, CallBack backCall) {
        // The dialog cannot be closed by touch while the animation runs.
        isCouldTouchBackClose = false;
        //刷新Coin ui显示
        itemData.getItem().increase(itemData.getCount());
        itemCountBox.coinBox().hideBtnAdd();
        itemCountBox.coinBox().setAutoUpdate(false);
        // With auto update off, the counter keeps showing the pre-grant total. For example, a
        // balance of 1200 after a grant of 200 shows 1000 until animeCountTo runs.
        itemCountBox.coinBox().setShowCount(TypeItem.Coin.getCount() - itemData.getCount());
        itemCountBox.updateThisBoxPos(this);
        itemCountBox.updatePos();
        // uiRoot is brought to the front so the coins, which live in uiRoot, draw over the coin
        // box they fly into.
        uiRoot.toFront();

        playAnim(itemData, backCall);
    }

    private void playAnim(ItemData itemData, CallBack backCall) {
        // The number of flying coins comes from the amount: 300 gives 3, 500 or 999 give 4, and
        // 1000 or more give 5.
        int count = itemData.getCount() < 500 ? 3 : itemData.getCount() < 1000 ? 4 : 5;

        // The coin box is uiRoot's sibling; uiRoot sits at the dialog's origin, so the dialog's
        // coordinates are uiRoot's.
        Vector2 toPos = itemCountBox.coinBox().getIconPosVector(this);
        Actor coinAdd = UIU.lbGreenBtn(itemData.getCount(), 128, 64);
        GroupUtil.addActor(uiRoot, coinAdd, Align.center, Align.top, 0, -100);
        coinAdd.addAction(Actions.sequence(Actions.delay(0.4f), Actions.fadeOut(0.2f), Actions.removeActor()));

        for (int i = 0; i < count; i++) {
            Actor coin = itemData.getItem().getIcon();
            ActorUtil.resizeByWidthOrHeight(coin, 110, 110);
            GroupUtil.addActor(uiRoot, coin);
            coin.setOrigin(Align.center);
            coin.setScale(0);
            // Each coin pops to 1, settles at 0.8 and waits 0.1 + i*0.2s. It then flies for 0.3s
            // and shrinks out. Coin 2 waits 0.5s, so it leaves 0.9s after the start.
            coin.addAction(Actions.sequence(
                    Actions.scaleTo(1, 1, 0.2f),
                    Actions.scaleTo(0.8f, 0.8f, 0.2f),
                    Actions.delay(0.1f + i * 0.2f),
                    Actions.moveToAligned(toPos.x, toPos.y, Align.center, 0.3f, Interpolation.fastSlow),
                    Actions.scaleTo(0, 0, 0.3f),
                    Actions.removeActor()
            ));
        }
        GIParticleActor particleActor = RM.createParticle("images/ui/game/victory/xingxing-diaoluo-lizi");
        GroupUtil.addActor(uiRoot, particleActor);
        particleActor.oncePlayRemove();

        itemCountBox.coinBox().addAction(Actions.delay(1f, Actions.run(() -> {
            // animeCountTo targets the live balance, which already includes this grant.
            itemCountBox.coinBox().animeCountTo(IM.getCoin());
        })));
        addAction(Actions.delay(2f, Actions.run(() -> {
            if (backCall != null) {
                backCall.call();
            }
            // The callback fires before uiRoot is unhidden.
            unHideAnime(uiRoot);
        })));
    }
}
