/*
 * Shows a seven-day reward cycle as cards and lets the player claim the current day once per day,
 * either at normal amount or doubled after a rewarded video. All claim state lives in
 * ClockInService. check writes the next day, the claimed count and the claim time there, and fresh
 * reads them back to repaint the cards and toggle the buttons. Card paints one day's background,
 * title, rewards and checkmark. fresh must call setGot on a card before setNowCard, because
 * setNowCard only adds the highlight and setGot is what clears tint and glows.
 */
package com.badlogic.gdx.module.clockin;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class ClockInDialog extends BaseDialog {
    /**
     * Placement key passed to the claim, record, upload and ad calls, so they are attributed to
     * this dialog.
     */
    String pos = "dailyCheck";
    GroupUtil groupUtil = new GroupUtil(uiRoot);
    DialogBox dialogBox;
    Table btn;
    BtnLabel claim, doubleClaim;
    Card[] cards;
    Group sc_get;

    public ClockInDialog() {
        isRemoveWhenHide = true;
        isBlockBackKey = false;
        dialogBox = new DialogBox(680, 460, S.dailyRewards, this);
        groupUtil.addActor(dialogBox);
        groupUtil.setGroup(dialogBox);

        btn = new Table();
        groupUtil.addActor(btn, Align.bottom, 0, 12f);
        //领取
        claim = UIU.btnBlue(250, S.claim);
        btn.add(claim);
        // Normal claim uses multiplier 1 and shows no ad.
        claim.setClick(actor -> check(1));

        //双倍领取
        Group group = new Group();
        doubleClaim = UIU.btnGreen(250, S.Double);
        group.addActor(doubleClaim);
        Image ad = RM.image("images/ui/active/luckycoin/win-ad-jiaobiao.png");
        group.addActor(ad);
        ad.setPosition(3, doubleClaim.getTop() - 2, Align.topLeft);
        U.disTouch(ad);
        // The doubled claim only goes ahead after a rewarded video; see click.
        doubleClaim.setClick(actor -> click());
        // A plain Group has zero size, so the wrapper is sized to the button; otherwise the Table
        // cell would give it no room.
        group.setSize(doubleClaim.getWidth(), doubleClaim.getHeight());
        btn.add(group).padLeft(20);

        // Days 1-6 go into a 3x2 table with a row break after the third card, and day 7 sits to
        // its right. cards[n] always holds day n+1, which fresh relies on.
        cards = new Card[7];
        Table table = new Table();
        for (int i = 0; i < 6; i++) {
            Card card = new Card(i + 1);
            table.add(card).pad(5).center();
            if (i == 2) {
                table.getCell(card).row();
            }
            cards[i] = card;
        }
        // The table is packed first so its size is known before it is aligned to the left edge and
        // card7 is aligned against it.
        table.pack();
        groupUtil.addActor(table, Align.left, 37f, 0f);

        Card card7 = new Card(7);
        dialogBox.addActor(card7);
        ActorUtil.align(card7, table, Align.left, Align.right, 5f, 0f);
        cards[6] = card7;
        // Debug/tester button that clears the claim time and the last-login time, then repaints.
        // nowsel is untouched, so the next day of the cycle can be claimed at once.
        if (CooYoGame.is_debug_showButton || Tester.isTesterOn) {
            BtnLabel freshDay = UIU.btnGreen(250, "freshDay");
            dialogBox.addActor(freshDay);
            freshDay.setPosition(dialogBox.getWidth() * 0.5f, -dialogBox.getHeight() * 0.2f, Align.center);
            freshDay.setClick(actor -> {
                ClockInService.updateDay(0);
                ClockInService.setLastLoginTime(0);
                fresh();
            });
        }
        // This label is shown instead of the claim buttons once today's reward is claimed.
        sc_get = U.groupUntransform();
        Actor continueLabel = UIU.lbTitle(S.continue_to);
        continueLabel.setSize(400, 30);
        sc_get.addActor(continueLabel);
        U.centerBy(continueLabel, sc_get);
        groupUtil.addActor(sc_get, Align.bottom, 0f, 45f);
        // The cards are already parented here, which setGot needs in order to place checkmarks.
        fresh();
    }

    /**
     * Claims the reward for the day given by getNowSel, multiplied by multiple (1 or 2). The state
     * update runs in the claim callback, whose times is the multiplier reported by the upload;
     * rewardRecord logs the requested multiple instead. Example: a doubled claim of day 3 ends
     * with nowsel 4, selected 3 and the claim time set to now.
     */
    private void check(int multiple) {
        int day = ClockInService.getNowSel();
        // The buttons are hidden once today is claimed, so day is 1-7 here. getNowSel returns 8
        // only on the same day that day 7 was claimed.
        ItemDatas rewards = ClockInService.getCardData(day).getRewards().multReward(multiple);
        RewardU.claimMult(pos, rewards, times -> {
            // Advancing to day+1 also sets the claimed count to day, capped at 7. updateDay stamps
            // the claim time that isGet and fresh compare with today.
            ClockInService.setNowSel(day + 1);
            ClockInService.updateDay(UU.timeNow());
            fresh();
            UU.uploadReward(pos, rewards.multReward(times), "mult", times);
        });
        RewardU.rewardRecord(pos, "day_" + day, multiple, multiple != 1, rewards);
    }

    private void click() {
        // Only an explicit true result claims at double; null or false leaves the state unchanged.
        ADU.showVideoAD("DailyCheck", success -> {
            if (success == null || !success) return;
            check(2);
        }, ClockInService.getNowSel() + "");
    }

    /**
     * Repaints from service state. Cards for days up to the claimed count get the grey "got" look.
     * The current day's card is highlighted, unless today is already claimed, in which case it is
     * repainted as not got. Example: selected 2, nowSel 3 and no claim today give days 1-2 grey
     * with checkmarks, day 3 highlighted and days 4-7 plain.
     */
    void fresh() {
        // getNowSel can reset the claimed count to 0 when a new cycle starts, so it must be read
        // before getSelected.
        int i = ClockInService.getNowSel();
        int sel = ClockInService.getSelected();
        boolean isGet = ClockInService.isGet();
        for (int n = 0; n < cards.length; n++) {
            if (sel >= n + 1) cards[n].setGot(n + 1, Boolean.TRUE);
            else if (sel < n + 1) cards[n].setGot(n + 1, Boolean.FALSE);
            if (i == n + 1) cards[n].setNowCard(n + 1, !isGet);
        }
        // The claim buttons and the post-claim label take opposite states, both keyed on whether
        // the last claim time falls today.
        btn.setVisible(!isGet);
        sc_get.setVisible(UU.isToday(ClockInService.getDay()));
    }

    /**
     * One day's card. setGot fully rewrites its tint, background and checkmark, so repeated fresh
     * calls don't pile up state.
     */
    public static class Card extends Group {
        Image card, checkmark;
        FixLabel title;
        Array<RewardCell> itemArray = new Array<>();
        GroupUtil groupUtil = new GroupUtil(this);

        Card(int day) {
            initContent(day);
        }

        /**
         * Day 7 uses the large background. A config row for the day is required, since getCardData
         * returns null otherwise. A single reward is placed directly; several rewards are stacked
         * in a column.
         */
        private void initContent(int day) {
            if (day == 7) card = RM.image("images/ui/clockIn/xin-da-zi.png");
            else card = RM.image("images/ui/clockIn/xin-lan.png");
            groupUtil.addActorAndSize(card);
            setOrigin(Align.center);
            ItemDatas rewards = ClockInService.getCardData(day).getRewards();
            Array<ItemData> items = rewards.items;
            if (items.size == 1) {
                RewardCell rewardCell = new RewardCell(items.get(0), day);
                groupUtil.addActor(rewardCell, 0, -10f);
                itemArray.add(rewardCell);
            } else {
                Table table = new Table();
                for (ItemData item : rewards.items) {
                    RewardCell rewardCell = new RewardCell(item, day);
                    table.add(rewardCell).padBottom(10f).row();
                    itemArray.add(rewardCell);
                }
                table.pack();
                groupUtil.addActor(table, 0, -15f);
            }
            title = FontM.lbUIBold(StringUtil.format(S.day$mute, day));
            title.setFontScale(0.4f);
            title.pack();
            groupUtil.addActor(title, Align.top, 0f, -15f);
            // The checkmark is created here but only attached by setGot, and to the card's parent
            // rather than the card. Because of that, the grey tint applied to the card's children
            // never reaches it.
            checkmark = RM.image("images/ui/clockIn/gou.png");
            checkmark.setPosition(card.getWidth() * 0.5f, card.getHeight() * 0.5f, Align.center);
        }

        /**
         * Resets the title colour and background to the day's default look. Then it shows or
         * removes the checkmark, tints every child grey if got or white otherwise, and stops all
         * reward glows. This full reset lets setNowCard run afterwards without leftover highlight
         * or tint.
         */
        public void setGot(int d, Boolean get) {
            title.setFontColor(UU.color(7, 82, 128));
            TextureRegionDrawable drawable = RM.drawable("images/ui/clockIn/xin-lan.png");
            if (d == 7) {
                drawable = RM.drawable("images/ui/clockIn/xin-da-zi.png");
                title.setFontColor(UU.color(94, 0, 153));
            }
            card.setDrawable(drawable);
            if (get) {
                // The card must already have a parent. Adding an actor that is already a child
                // moves it to the end of the parent's children, which keeps the checkmark drawn
                // above the card.
                getParent().addActor(checkmark);
                ActorUtil.align(checkmark, this);
            } else {
                checkmark.remove();
            }
            for (Actor actor : getChildren()) {
                actor.setColor(get ? Color.GRAY : Color.WHITE);
            }
            for (RewardCell actor : itemArray) {
                actor.setHighlight(false);
                actor.setColor(get ? Color.GRAY : Color.WHITE);
            }
        }

        /**
         * With now false this is just setGot(d, false). With now true it only switches the title
         * colour, the background and the glows, and keeps the tint set by the preceding setGot.
         */
        public void setNowCard(int d, Boolean now) {
            if (!now) {
                setGot(d, Boolean.FALSE);
                return;
            }
            title.setFontColor(UU.color(222, 77, 0));
            TextureRegionDrawable drawable = RM.drawable("images/ui/clockIn/xin-huang.png");
            if (d == 7) {
                drawable = RM.drawable("images/ui/clockIn/xin-da-huang.png");
            }
            for (RewardCell actor : itemArray) {
                actor.setHighlight(true);
            }
            card.setDrawable(drawable);
        }

        /**
         * One reward item with a rotating glow behind it. Coin rewards swap in their own icon,
         * resized to height 60, and move the amount label down 2 pixels.
         */
        private static class RewardCell extends Group {

            Image glow;
            ItemContainLabel itemLabel;

            RewardCell(ItemData item, int day) {
                glow = RM.image("images/ui/clockIn/guang.png");
                // Day 7 uses a 90-high glow and a 55 label, against 110 and 65 for the other days.
                ActorUtil.resizeByHeight(glow, day == 7 ? 90 : 110);
                glow.setOrigin(Align.center);
                itemLabel = new ItemContainLabel(item, day == 7 ? 55 : 65);
                itemLabel.setBorderExceptTime(1, Color.BLACK);
                itemLabel.setFontColorExceptTime(LabelFactory.PROP_LABEL_COLOR);
                GroupUtil.addActorAndSize(this, itemLabel);
                if (itemLabel.getTypeItem() == TypeItem.Coin) {
                    Drawable iconDrawable = RM.drawable("images/ui/clockIn/jingbidui.png");
                    itemLabel.getIcon().setDrawable(iconDrawable);
                    itemLabel.getIcon().setSize(iconDrawable.getMinWidth(), iconDrawable.getMinHeight());
                    ActorUtil.resizeByHeight(itemLabel.getIcon(), 60);
                    GroupUtil.layout(itemLabel, itemLabel.getIcon(), Align.center);
                    itemLabel.getLabel().moveBy(0, -2);
                }
                GroupUtil.addActor(this, glow);
                // The glow is sent behind the item label and stays hidden until
                // setHighlight(true).
                glow.toBack();
                glow.setVisible(false);
            }

            private void setHighlight(boolean active) {
                glow.setVisible(active);
                // The glow rotates 1 degree after each 0.05 s delay, about 20 degrees per second.
                // Actions are not deduplicated, so each true call must be preceded by a false one,
                // as setGot does; otherwise rotations would stack.
                if (active) glow.addAction(Actions.forever(Actions.sequence(Actions.delay(0.05f), Actions.rotateBy(1f))));
                else glow.clearActions();
            }

            @Override
            public void setColor(Color color) {
                super.setColor(color);
                for (Actor actor : itemLabel.getChildren()) {
                    actor.setColor(color);
                }
            }
        }
    }
}
