/*
 * Shows the common reward screen. It credits the rewards at construction and reports the claim
 * when the player confirms. The constructor stores the rewards, the tracking values and the
 * callback, builds a full-size content group, and through initDialogBox adds a title, the reward
 * icons and an OK button. It then adds each reward's count to its item. Each reward appears as an
 * ItemGroup that scales in over a spinning backdrop. Pressing OK runs claimAndHide: callback, then
 * ClaimFrom.claimUpload, then backCall.
 */
package com.badlogic.gdx.dialog;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ItemGroup;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ClaimFrom;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.util.UIUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LayoutU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/**
 * 通用的領取
 */
public class CommonRewardClaimDialog extends BaseDialog {
    //奖励item
    ItemDatas reward;
    /**
     * pos, netLog and activeId are only passed through to ClaimFrom.claimUpload when the player
     * confirms.
     */
    String pos;
    String netLog;
    int activeId;

    BtnLabel btnClaim;

    Group dialogBox;
    Group itemG;
    // 領取逻辑
    CallBack rewardDoneCallBack;

    public CommonRewardClaimDialog(String pos, String netLog, int activeId, ItemDatas rewards, CallBack rewardDoneCallBack) {
        reward = rewards;
        this.pos = pos;
        this.netLog = netLog;
        this.activeId = activeId;
        this.rewardDoneCallBack = rewardDoneCallBack;
        isBlockBackKey = true;
        mask.getColor().a = 0.9f;
        dialogBox = U.groupUntransform();
        dialogBox.setSize(getWidth(), getHeight());
        uiRoot.addActor(dialogBox);
        // initDialogBox reads dialogBox's size, so dialogBox must be sized and attached first.
        initDialogBox();

        // 自动add到背包
        for (ItemData itemData : reward.items) {
            // Items are granted here rather than on confirm. The upload in claimAndHide reports a
            // grant that has already happened.
            itemData.getItem().increase(itemData.getCount());
        }
    }

    /**
     * 展示奖励元素
     */
    private void addShowItems() {
        itemG = U.groupUntransform();
        // The width is capped at four 205-wide columns: 3 items give 615, and 9 items still give
        // 820.
        float width = Math.min(4, reward.items.size) * 205f;
        itemG.setSize(width, 260);
        dialogBox.addActor(itemG);
        itemG.setPosition(getWidth() / 2, getHeight() / 2 + 35, Align.center);

        for (int i = 0; i < reward.items.size; i++) {
            ItemData d = reward.items.get(i);

            Group g = U.groupUntransform();
            g.setSize(115, 115);

            Actor actor = UIUtils.getImage("images/ui/game/victory/win-beiguang.png");
            UU.resizeByHeight(actor, 190);
            actor.setOrigin(Align.center);
            g.addActor(actor);
            U.centerBy(actor, g);

            // A random start angle keeps the backdrops out of phase.
            actor.setRotation(RandomUtil.rand(0, 360f));
            actor.addAction(Actions.forever(Actions.rotateBy(360f, 6f)));

            ItemGroup item = new ItemGroup(d, 90, 90);
            item.setTransform(true);
            item.setOrigin(Align.center);
            g.addActor(item);
            U.centerBy(item, g);

            item.setScale(0);
            // Items end at scale 1.2 after a 0.2s grow from 0.
            item.addAction(Actions.scaleTo(1.2f, 1.2f, 0.2f));

            // Each cell is inserted at the front, so the display order is the reverse of reward
            // order.
            itemG.addActorAt(0, g);

            actor.setScale(0);
            actor.addAction(Actions.scaleTo(1, 1, 0.1f));
        }
        GameRES.Sound.playExtraScoreSE();
        // 行数
        int row = itemG.getChildren().size / 6 + (itemG.getChildren().size % 6 != 0 ? 1 : 0);
        if (row > 1) {
            itemG.setHeight(120 * 3);
            itemG.setY(getHeight() / 2, Align.center);
        }
        LayoutU.splitChildHorizon(itemG, row);
    }

    @Override
    public void childLayoutUpdateAndFlushDialog() {
        U.centerBy(dialogBox, this);
    }

    protected void claimAndHide() {
        if (rewardDoneCallBack != null) {
            rewardDoneCallBack.call();
        }
        // The upload runs after the callback and before the close. It always sends a fixed 1 along
        // with the full reward list.
        ClaimFrom.claimUpload(pos, netLog, activeId, 1, reward.items);
        backCall(true);
    }

    private void initDialogBox() {
        // 标题
        FixLabel lbTitle = UIU.lbCombo(S.YouGet);
        dialogBox.addActor(lbTitle);
        U.resizeLabel(lbTitle);
        lbTitle.setPosition(dialogBox.getWidth() / 2, dialogBox.getHeight() - 150, Align.center);

        addShowItems();

        // 领取按钮
        btnClaim = UIU.btnGreen(S.ok);
        dialogBox.addActor(btnClaim);
        btnClaim.setPosition(dialogBox.getWidth() / 2, 90, Align.center);
        btnClaim.setClick(new CallBackObj<Actor>() {
            @Override
            public void call(Actor obj) {
                claimAndHide();
            }
        });
    }
}
