/*
 * Routes reward claims to dialogs and animates items into a coin box. claim picks
 * ClaimToCoinBoxDialog when the rewards are exactly one coin item, otherwise a generic or
 * source-tagged dialog. claimMult shows the ad-double dialog when the rewards allow it, else falls
 * back to claim and reports 1. claimToCoinBox grants items at once and animates them while
 * blocking the topmost layer. rewardRecord sends counts to analytics.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actors.ui.ItemGroup;
import com.badlogic.gdx.actors.ui.UpperItemCountBox;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.types.PropType;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.ClaimDialog;
import com.badlogic.gdx.dialog.ClaimToCoinBoxDialog;
import com.badlogic.gdx.dialog.CommonRewardClaimDialog;
import com.badlogic.gdx.dialog.MultCommonRewardClaimDialog;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.LayerMask;
import com.badlogic.gdx.uibase.mgr.LayerM;

import java.util.HashMap;

public class RewardU {
    public static void claim(ItemDatas rewards) {
        claim(rewards, null);
    }

    /**
     * In the fallback path the callback always gets 1.
     */
    public static void claimMult(String title, ItemDatas rewards, CallBackObj<Integer> callback) {
        if (rewards.isWatchAdDoubleGet()) {
            new MultCommonRewardClaimDialog(title, rewards, callback).showUp();
        } else {
            claim(rewards,()->{
                if (callback != null) {
                    callback.call(1);
                }
            });
        }
    }

    @SuppressWarnings("all")
    public static void claimToCoinBox(ItemDatas itemData, CallAction callback) {
        // Blocking turns on here and turns off only in the CallAction at the end of the mask's
        // sequence.
        BaseLayer layer = LayerM.getLastLayer();
        layer.setBlocking(true);
        Actor mask = new LayerMask();
        layer.addActor(mask);
        // Alpha starts at 0, so the mask fades up to 0.8 over 0.2s.
        mask.getColor().a = 0;
        mask.addAction(Actions.alpha(0.8f, 0.2f));
        UpperItemCountBox itemCountBox = new UpperItemCountBox();
        layer.addActor(itemCountBox);
        // 10 px from the left edge and 40 px below the top, left-aligned.
        itemCountBox.setPosition(10f, layer.getHeight() - 40f, Align.left);
        itemCountBox.coinBox().getColor().a = 0;
        itemCountBox.coinBox().addAction(Actions.fadeIn(0.2f));
        float hw = layer.getWidth() / 2f;
        float hh = layer.getHeight() / 2f;
        // The target is read once in layer coordinates before any item moves.
        Vector2 endPos = itemCountBox.coinBox().getIconPosVector(layer);
        Array<ItemData> items = itemData.items;
        ItemGroup group;
        int i = 0;
        int len = items.size;
        ItemData item;
        for (; i < len; i++) {
            item = items.get(i);
            group = new ItemGroup(item, 110f, 110f);
            group.setTransform(true);
            layer.addActor(group);
            group.setPosition(hw, hh, Align.center);
            group.setOrigin(Align.center);
            group.setScale(0);
            // Start delay 0.2 + 0.1*i staggers the items, so i = 2 starts at 0.4s; then pop to 1.2
            // and back (0.2s), fly to the coin icon while halving (0.2s), and grow to 1 then
            // vanish (0.2s), 0.6s in all.
            group.addAction(Actions.sequence(
                    Actions.delay(0.2f + 0.1f*i),
                    Actions.scaleTo(1.2f, 1.2f, 0.1f),
                    Actions.scaleTo(1f, 1f, 0.1f),
                    Actions.parallel(
                            Actions.moveToAligned(endPos.x, endPos.y, Align.center, 0.2f, Interpolation.fastSlow),
                            Actions.scaleTo(0.5f, 0.5f, 0.2f)
                    ),
                    Actions.scaleTo(1f, 1f, 0.1f),
                    Actions.scaleTo(0f, 0f, 0.1f),
                    Actions.removeActor()
            ));
            // Counts are added when the animation is scheduled, so the inventory is updated before
            // the callback runs.
            item.getItem().increase(item.getCount());
        }
        // The wait is 0.1s longer than the last item's end: with len = 3 the last item starts at
        // 0.4s and ends at 1.0s, while the mask waits 0.2 + 0.3 + 0.6 = 1.1s.
        mask.addAction(Actions.sequence(
                Actions.delay(0.2f + 0.1f *len + 0.6f),
                new CallAction() {
                    @Override
                    public void call() {
                        // The count box is removed and the layer unblocked before the mask fades,
                        // so the callback runs while the mask is still visible.
                        itemCountBox.remove();
                        layer.setBlocking(false);
                        if (callback != null) {
                            callback.call();
                        }
                    }
                },
                Actions.fadeOut(0.2f),
                Actions.removeActor()
        ));
    }

    public static void rewardRecord(String sourceName, String sourceType, int sourceId, Boolean status, ItemDatas sourceItem) {
        HashMap<String, Object> rewards = new HashMap<String, Object>();
        for (int i = 0; i < sourceItem.items.size; i++) {
            // Counts are keyed by upload key, so two items with the same key keep only the later
            // count.
            rewards.put(sourceItem.items.get(i).getItem().getUploadKeyValue(), sourceItem.items.get(i).getCount());
            // Coin-type items are also logged as coin income.
            if (sourceItem.items.get(i).getItem().getPropType() == PropType.Coin) {
                ThinkingdataHelper.coinRecord(sourceName, true, sourceItem.items.get(i).getCount());
            }
        }
        ThinkingdataHelper.claimReward(sourceName, sourceType, sourceId, status, rewards);
    }

    public static void claim(ItemDatas rewards, CallBack back) {
        // Only a lone TypeItem.Coin item takes this path; coins bundled with other items go to
        // ClaimDialog.
        if (rewards.items.size == 1 && rewards.items.get(0).getItem() == TypeItem.Coin) {
            new ClaimToCoinBoxDialog(rewards.items.get(0), back).showUp();
        } else {
            new ClaimDialog(rewards, back).showUp();
        }
    }

    public static void claimMult(String title, ItemDatas rewards, CallBackObj<Integer> callback, String rewardId) {
        if (rewards.isWatchAdDoubleGet()) {
            new MultCommonRewardClaimDialog(title, rewards, callback, rewardId).showUp();
        } else {
            claim(rewards,()->{
                if (callback != null) {
                    callback.call(1);
                }
            });
        }
    }

    public static void claim(String sourceName, String sourceType, ItemDatas rewards, int sourceId, CallBack back) {
        if (rewards.items.size == 1 && rewards.items.get(0).getItem() == TypeItem.Coin) {
            new ClaimToCoinBoxDialog(rewards.items.get(0), back).showUp();
        } else {
            // The single-coin branch above ignores sourceName, sourceType and sourceId; only this
            // dialog receives them.
            new CommonRewardClaimDialog(sourceName, sourceType, sourceId, rewards, back).showUp();
        }
    }


    public static void claim(String sourceName, String sourceType, ItemDatas rewards, CallBack back) {
        // sourceId defaults to 0.
        claim(sourceName, sourceType, rewards, 0, back);

    }

    public static void claim(String sourceName, String sourceType, ItemDatas rewards, int sourceId) {
        claim(sourceName, sourceType, rewards, sourceId, null);
    }

    public static void claim(String sourceName, String sourceType, ItemDatas rewards) {
        claim(sourceName, sourceType, rewards, 0, null);
    }

}
