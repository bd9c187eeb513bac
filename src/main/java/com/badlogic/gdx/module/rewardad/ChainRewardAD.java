/*
 * Dialog for a daily chain of five coin rewards, each paid for watching one video ad. Opening it
 * resets stale day progress through RewardADM, builds five slots and highlights the one for the
 * stored tier, while a label counts down to the next day. A successful ad claims the current
 * tier's coins, stores the next tier and refreshes the slots; after the fifth claim the finished
 * flag is saved and the button is greyed out. Progress lives only in RewardADM; the dialog keeps
 * just the tier it will claim next, in gear.
 */
package com.badlogic.gdx.module.rewardad;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.dialog.UIDialogBox;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.NumberAddAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

/**
 * 作用：链式金币广告
 */
public class ChainRewardAD extends BaseDialog
{
    /**
     * Log tag and reward-record label for claims made here.
     */
    String tag = "Coin_AD";
    /**
     * Tier the next successful ad claims; freshValue copies the stored tier into it for the
     * selected slot.
     */
    int gear = 0;
    UIDialogBox dialogBox;
    FixLabel timeLabel;
    Group itemGroup;
    BtnLabel button;
    Image adSign;
    
    public ChainRewardAD()
    {
        super();
        isRemoveWhenHide = true;
        isBlockBackKey   = false;
        dialogBox        = new UIDialogBox(600, 330, "", this);
        uiRoot.addActor(dialogBox);
        dialogBox.getTitleG().setVisible(false);

        Actor img = RM.image("images/ui/chaincoin/shijian.png");
        dialogBox.addActor(img);
        img.setPosition(dialogBox.getWidth() * 0.5f, dialogBox.getHeight() - 35, Align.top);
        // Countdown to the next day; act rewrites it each frame until the chain is finished.
        timeLabel = UIU.lbBlueBtn(gettime(), 100, 50);
        timeLabel.setBorder(1, UU.color(0, 66, 87));
        timeLabel.setScale(0.85f);
        dialogBox.addActor(timeLabel);
        timeLabel.setPosition(img.getX() + 60, img.getY());

        itemGroup = new Group();
        // Five slots named "1" to "5"; freshValue matches these names against the stored tier.
        for (int i = 0; i < 5; i++)
        {
            itemGroup.addActor(createItem(i));
        }
        dialogBox.addActor(itemGroup);
        itemGroup.setPosition(dialogBox.getWidth() * 0.5f, dialogBox.getHeight() * 0.5f + 40, Align.center);

        Group group = new Group();
        group.addActor((button = UIU.btnGreen(275, 75, S.freeCoins)));
        button.setPosition(0, 0, Align.center);
        group.addActor((adSign = RM.image("images/ui/active/luckycoin/win-ad-jiaobiao.png")));
        adSign.setPosition(-button.getWidth() * 0.5f + 2, button.getHeight() * 0.5f - 2, Align.topLeft);
        U.disTouch(adSign);

        dialogBox.addActor(group);
        group.setPosition(dialogBox.getWidth() * 0.5f, 5, Align.center);
        group.addListener(BtnClickGray.setClick(() -> click()));


        Actor img3 = RM.image("images/ui/chaincoin/jinbiguanggao.png");
        dialogBox.addActor(img3);
        img3.setPosition(dialogBox.getWidth() * 0.5f, dialogBox.getHeight() - 8, Align.bottom);
        Actor img2 = RM.image("images/ui/chaincoin/caidai-lan.png");
        dialogBox.addActor(img2);
        img2.setPosition(dialogBox.getWidth() * 0.5f, dialogBox.getHeight(), Align.center);
        Actor anotherBtn = UIU.lbBlueBtn(S.freeCoins, 150, 57);
        dialogBox.addActor(anotherBtn);
        anotherBtn.setScale(0.9f);
        anotherBtn.setPosition(dialogBox.getWidth() * 0.5f, dialogBox.getHeight() + 15, Align.center);
        // Removing and re-adding the close button makes it the last child, so it draws above the
        // ribbon and title images added just before; it is then raised 40 px.
        dialogBox.getBtnClose().remove();
        dialogBox.addActor(dialogBox.getBtnClose());
        dialogBox.getBtnClose().moveBy(0, 40);

        FixLabel btnDesc = UIU.lbBlueBtn(S.watchADgetFree, 300, 76);
        btnDesc.setBorderWidth(0);
        dialogBox.addActor(btnDesc);
        btnDesc.setPosition(dialogBox.getWidth() * 0.5f, dialogBox.getHeight() * 0.5f - 85, Align.center);


        itemCountBox.coinBox().hideBtnAdd();//去除加号
        itemCountBox.coinBox().setAutoUpdate(true);
        // Must run before freshValue so the slots never show an earlier day's tier.
        checkToday();

        freshValue();
    }
    private void checkToday()
    {
        // A stored date from any earlier day resets the tier to 1, clears the finished flag and
        // stamps the current time.
        if (!UU.isToday(RewardADM.getDate()))
        {
            RewardADM.updateDataAndTime(UU.timeNow());
        }
    }
    private void click()
    {
        // A null or false result does nothing; only true claims the reward. The current gear goes
        // along as a string.
        ADU.showVideoAD("MFenviNia_get", success -> {
            if (success == null) { return; }
            if (success)
            {
                coinGet();
            }
        }, gear + "");
    }
    private void coinGet()
    {
        LLU.v(tag, "gear: " + gear);
        // Once finished, no reward is granted even if an ad was watched.
        if (RewardADM.getFinished()) { return; }
        ItemDatas rewards = RewardADM.getRewardDatas(gear);
        RewardU.claim(rewards);
        RewardU.rewardRecord(tag, "fenviNia", 1, true, rewards);

        // Storing the next tier before refreshing makes freshValue select the next slot and copy
        // the new tier into gear.
        RewardADM.setNowSel(gear + 1);
        freshValue();

        // Trace of the fifth claim: gear 5 stores tier 6, freshValue keeps slot 5 selected, shows
        // the end state and sets gear to 6, so this branch saves the finished flag and stores tier
        // 1 again.
        if (gear > 5)
        {
            RewardADM.setFinished(true);
            RewardADM.setNowSel(1);
        }
    }
    private Actor createItem(int i)
    {
        int seq = i + 1;
        Group G = new Group();
        G.setName("" + seq);
        Actor bkg = RM.image("images/ui/chaincoin/di-1.png");
        UU.groupAddSize(G, bkg);

        bkg.setPosition(0, 0, Align.left);
        bkg.setName("bottom");
        Actor chainID = RM.image("images/ui/chaincoin/di-2.png");
        G.addActor(chainID);
        chainID.setPosition(-25, 0, Align.left);
        chainID.setScale(0.95f);
        chainID.setName("top");
        Actor table = new ChainRewardItem(RewardADM.getRewardDatas(seq), 40);
        G.addActor(table);
        table.setPosition(chainID.getX(Align.center), chainID.getY(Align.center), Align.center);
        table.setName("table");

        // Offset is (i − 2) × (width + 10): slot index 2 sits at x 0, indexes 0 and 4 two steps
        // left and right, with a 10 px gap.
        G.setPosition((i - 2) * (G.getWidth() + 10), 0, Align.center);
        return G;
    }
    /**
     * 作用:更新链式金币广告
     */
    private void freshValue()
    {
        int nowSel = RewardADM.getNowSel();
        // Tiers above 5 keep the last slot selected; stored tier 6 selects slot "5".
        int shownSel = Math.min(nowSel, 5);
        for (Actor actor : itemGroup.getChildren())
        {
            boolean sel = actor.getName().equals(shownSel + "");

            boolean finished = false;
            // A stored tier of 6 or more counts as finished even before the flag is written.
            if (nowSel >= 6 || RewardADM.getFinished()) { finished = true; }

            for (Actor item : ((Group) actor).getChildren())
            {
                // Names come from createItem: top is the highlight frame, shown only on the active
                // unfinished slot; table is the reward row.
                switch (item.getName())
                {
                case "bottom":
                    break;
                case "top":
                    item.setVisible(sel && !finished);
                    break;
                case "table":

                    if (sel)
                    {
                        // gear takes the raw stored tier, not the clamped one; coinGet relies on
                        // this to detect the end.
                        gear = nowSel;
                        if (finished)
                        {
                            button.getLbTxt().setText(S.end);
                            timeLabel.setText(S.end);
                            // Shrinks from the current scale, e.g. 0.85 to 0.75.
                            timeLabel.scaleBy(-0.1f);
                            adSign.setVisible(false);
                            button.isGray = true;
                            U.disTouch(button);
                        }
                    }
                    ((ChainRewardItem) item).setSel(sel);
                    break;
                }
            }
        }
    }
    /**
     * 作用:金币数量增加效果,延时1.2秒开始播放
     */
    private void playAnim(int startCount, int addCount)
    {
        //播放金币数量增加效果
        itemCountBox.addAction(
            Actions.sequence(Actions.delay(1.2f),
                new NumberAddAction(itemCountBox.coinBox().getLbCount(),
                    startCount, startCount + addCount, 0.8f)));
        // Re-adding the count box makes it this dialog's last child, so the animated counter draws
        // above everything else.
        getItemCountBox().remove();
        addActor(getItemCountBox());
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        if (!RewardADM.getFinished())
        {
            timeLabel.setText(gettime());
        }
    }
    @Override
    protected void childLayoutUpdateAndFlushDialog()
    {
        U.centerBy(dialogBox, this);
    }
    String gettime()
    {
        long now = UU.timeNow();
        long nextDay = UU.timeNextDay(now);
        // Time from now to the next day boundary from UU.timeNextDay, with the H, M and S letters
        // of UU.timeDMS output lower-cased.
        return UU.timeDMS(nextDay - now).replace('M', 'm').replace('H', 'h').replace('S', 's');
    }

    @Override
    public void hide()
    {
        super.hide();
        LayerMain.I().layoutUpdateAndFlush();
    }
}
