/*
 * Dialog for the seven-day check-in. The constructor builds a titled window with claim and double
 * buttons, seven DayCell widgets, a continue hint and, in debug builds, a reset button, then calls
 * refresh(). Claim grants the reward once, while double first plays a video ad and grants with
 * multiplier 2 only when the ad reports completion. claimReward scales the current day's
 * configured reward and hands it to ChanceUtils.grantRewards, whose callback advances progress,
 * stamps today's check date, refreshes and shows the reward dialog. refresh maps the manager's
 * streak, day index and today flag onto the cells and swaps the buttons for the continue hint.
 */
package dailycheck;

import com.badlogic.gdx.constants.S;

import app.core.FontCache;
import app.core.ResourceManager;

import app.item.Item;

import app.settings.TitledDialog;

import app.ui.BaseDialog;

import app.ui2.ItemCard;
import app.ui2.PositionedNode;

import app.widget.TextLabelBuilder;

import app.ads2.AdManager;
import app.ads2.ChanceUtils;
import app.ads2.DebugUtils;
import app.ads2.Temp;
import common.UiFactory;

import config.Config;

import game.model.ItemBag;
import game.model.ItemStack;

import game.util.SceneUtil;
import game.util.StringUtil;

import layout.ActorUtils;
import layout.LayoutHelper;

import q4.e;

import s4.p_2;

import app.ads2.s_2;

import t4.f_2;
import t4.l_2;

import ui.widgets.StyledLabel;

public class DailyCheckScreen extends BaseDialog {
    /**
     * Source tag passed to grantRewards, logReward and showRewardDialog.
     */
    String tag = "dailyCheck";
    private static final float DIALOG_WIDTH = 680;
    private static final float DIALOG_HEIGHT = 460;
    private static final float ROW_GAP = 12;
    private static final float SUB_ROW_GAP = 5;
    private static final float DOUBLE_BUTTON_GAP = 20;
    private static final float REWARD_ICON_GAP = 10;


    /**
     * Factors applied to rewardWindow.G0() and t0() when placing the debug button.
     */
    private static final float FRESH_BUTTON_OFFSET_X = 0.5f;
    private static final float FRESH_BUTTON_OFFSET_Y = 0.2f;


    LayoutHelper layout = new LayoutHelper(this.content3);
    TitledDialog rewardWindow;
    p_2 rewardTable;
    PositionedNode claimButton;
    PositionedNode doubleButton;
    /**
     * Index i holds the cell for day i + 1; refresh relies on all seven being set.
     */
    DayCell[] dayCells;
    e continueTable;

    public DailyCheckScreen() {
        this.closeOnHide = true;
        this.locked = false;
        rewardWindow = new TitledDialog(DIALOG_WIDTH, DIALOG_HEIGHT, S.dailyRewards, this);
        layout.add(rewardWindow);
        layout.center(rewardWindow);

        //领取 翻倍领取按钮
        this.rewardTable = new p_2();
        layout.place(rewardTable, 4, 0, ROW_GAP);

        this.claimButton = UiFactory.createPrimaryButton(250, S.claim);

        rewardTable.r2(claimButton);
        claimButton.addClickListener(clicked -> onClaimClicked(clicked));

        e frameContainer = new e();
        this.doubleButton = UiFactory.createSecondaryButton(250, S.Double);
        frameContainer.P1(doubleButton);
        // Badge placed over the double button inside the same container and animated by
        // SceneUtil.animateBadge.
        q4.b_2 countLabel = ResourceManager.createSpriteActor("images/ui/active/luckycoin/win-ad-jiaobiao.png");
        frameContainer.P1(countLabel);
        countLabel.u1(3, doubleButton.D0() - 2, 10);
        SceneUtil.animateBadge(countLabel);

        this.doubleButton.addClickListener(clicked -> onDoubleClicked(clicked));
        frameContainer.A1(doubleButton.G0(), doubleButton.t0());

        rewardTable.r2(frameContainer).m(DOUBLE_BUTTON_GAP);


        //7天

        this.dayCells = new DayCell[7];

        p_2 weekRow = new p_2();
        // Builds cells for days 1 to 6 in weekRow; day 7 is made separately because it goes into
        // rewardWindow beside the row.
        for (int i = 0; i < 6; ++i) {
            DayCell dayCell = new DayCell(i + 1);
            weekRow.r2(dayCell).h(SUB_ROW_GAP).b();
            if (i == 2) {
                weekRow.C2(dayCell).p();
            }
            this.dayCells[i] = dayCell;
        }

        weekRow.q2();
        layout.place(weekRow, 8, 37, 0);


        // Stored at index 6 like the others, so refresh updates it even though it sits outside
        // weekRow.
        DayCell dayCell7 = new DayCell(7);
        this.rewardWindow.P1(dayCell7);
        ActorUtils.placeBeside(dayCell7, weekRow, 8, 16, SUB_ROW_GAP, 0);
        this.dayCells[6] = dayCell7;


        // Shown only with Config.debug or DebugUtils.enabled; clicking sets the stored check date
        // and login time to 0 and refreshes.
        if (Config.debug || DebugUtils.enabled) {
            PositionedNode entryFresh = UiFactory.createSecondaryButton(250, "freshDay");
            rewardWindow.P1(entryFresh);
            entryFresh.u1(rewardWindow.G0() * FRESH_BUTTON_OFFSET_X, -rewardWindow.t0() * FRESH_BUTTON_OFFSET_Y, 1);
            entryFresh.addClickListener(clicked -> onContinueClicked(clicked));
        }

        /*下方的继续按钮*/
        this.continueTable = SceneUtil.createGroup();
        q4.b_2 ctn = UiFactory.createHintLabel(S.continue_to);
        ctn.A1(400, 30);
        this.continueTable.P1(ctn);
        SceneUtil.centerIn(ctn, this.continueTable);
        layout.place(this.continueTable, 4, 0, 45);

        refresh();
    }

    /**
     * Reads the day index at call time, so a claim always targets the manager's current day; the
     * log entry passes multiplier != 1 as a flag.
     */
    private void claimReward(int multiplier) {
        int index = DailyCheckManager.getDayIndex();
        DailyReward config = DailyCheckManager.getConfig(index);
        ItemBag reward = config.getReward().scaled(multiplier);
        // Progress is advanced in the grant callback, not here, so it moves only when grantRewards
        // calls back.
        ChanceUtils.grantRewards(tag, reward, gameResult -> grantMultipliedReward(index, reward, gameResult));
        ChanceUtils.logReward(tag, "day_" + index, multiplier, multiplier != 1, reward);

    }

    private void showVideoAd() {
        // The day index goes along with the ad tag as a string label.
        AdManager.showVideoAdWithTag("DailyCheck", finished -> onAdFinished(finished), "" + DailyCheckManager.getDayIndex());
    }

    /**
     * Example: claiming day 7 stores next day 8 and streak 7; with the check date set to now,
     * isCheckedToday turns true and refresh hides the buttons. The dialog scales the bag by the
     * Integer the grant callback supplies.
     */
    private void grantMultipliedReward(int day, ItemBag reward, Integer mult) {
        DailyCheckManager.setDayProgress(day + 1);
        DailyCheckManager.setCheckDate(Temp.now());
        refresh();
        Temp.showRewardDialog(tag, reward.scaled(mult), "mult", mult);
    }


    private void onAdFinished(Boolean completed)

    {
        // A null or false result from the ad grants nothing, so the day stays unclaimed.
        if (completed != null && completed) {
            claimReward(2);
        }
    }


    private void onClaimClicked(q4.b_2 clicked) {
        claimReward(1);
    }

    private void onDoubleClicked(q4.b_2 clicked) {
        showVideoAd();
    }

    private void onContinueClicked(q4.b_2 clicked) {
        DailyCheckManager.setCheckDate(0L);
        DailyCheckManager.setLoginTime(0L);
        refresh();
    }

    /**
     * Example: with streak 2, day index 3 and nothing claimed today, days 1 and 2 get the checked
     * state, day 3 is highlighted and days 4 to 7 stay plain. After that claim there is streak 3,
     * day index 4 and checked true, so days 1 to 3 are checked and day 4 gets setToday(false),
     * which repeats the plain state.
     */
    void refresh() {
        int dayIndex = DailyCheckManager.getDayIndex();
        int streak = DailyCheckManager.getStreak();
        boolean checked = DailyCheckManager.isCheckedToday();
        for (int i = 0; i < 7; ++i) {
            int day = i + 1;
            if (streak >= day) {
                this.dayCells[i].setState(day, Boolean.valueOf(true));
            } else if (streak < day) {
                this.dayCells[i].setState(day, Boolean.valueOf(false));
            }
            if (dayIndex == day) {
                this.dayCells[i].setToday(day, Boolean.valueOf(!checked));
            }
        }
        // The buttons show only while today is unclaimed, and the continue hint only once it is
        // claimed.
        this.rewardTable.E1(!checked);
        this.continueTable.E1(Temp.isToday(DailyCheckManager.getCheckDate()));
    }


    /**
     * One day's tile: a background sprite, the day's reward icons, a day label, and a check mark
     * attached only for claimed days.
     */
    public static class DayCell extends e {
        s4.e background;
        s4.e checkMark;
        StyledLabel dayLabel;
        s_2<RewardIcon> rewardIcons = new s_2<>();
        LayoutHelper lh = new LayoutHelper(this);

        DayCell(int day) {
            buildCell(day);
        }

        /**
         * Needs a config row whose day column equals this day for each of days 1 to 7, since
         * getReward is called directly on the lookup result.
         */
        private void buildCell(int day) {
            // Background
            if (day == 7) {
                background = ResourceManager.createSpriteActor("images/ui/clockIn/xin-da-zi.png");
            } else {
                background = ResourceManager.createSpriteActor("images/ui/clockIn/xin-lan.png");
            }

            lh.addBackground(background);
            p1(1);

            // 获取奖励信息
            DailyReward config = DailyCheckManager.getConfig(day);
            ItemBag reward = config.getReward();

            s_2<ItemStack> items = reward.items;
            // 1. 如果只有一个奖励
            if (items.b == 1) {
                ItemStack item = items.get(0);
                RewardIcon icon = new RewardIcon(item, day);
                // A single reward sits 10 units lower, and a row of several sits 15 lower.
                lh.addOffset(icon, 0.0F, -10.0F);

                rewardIcons.a(icon);

            } else {
                // 2. 如果有多个奖励，承装到 HBox
                p_2 rewardBox = new p_2();
                for (ItemStack item : reward.items) {
                    RewardIcon icon = new RewardIcon(item, day);
                    rewardBox.r2(icon).l(REWARD_ICON_GAP).p();

                    rewardIcons.a(icon);
                }
                rewardBox.q2();
                lh.addOffset(rewardBox, 0.0F, -15.0F);
            }

            // 日期标签
            dayLabel = FontCache.createSmallLabel(StringUtil.formatString(S.day$mute, day));
            dayLabel.setFontScale(0.4f);
            dayLabel.fitToContent();
            lh.place(dayLabel, 2, 0.0f, -15.0F);

            // Checkmark
            checkMark = ResourceManager.createSpriteActor("images/ui/clockIn/gou.png");
            checkMark.u1(background.G0() * 0.5F, background.t0() * 0.5F, 1);
        }

        /**
         * Restores the base look first, with day 7 getting its own sprite and label colour, then
         * tints every child and reward icon by the checked flag and turns each glow off.
         */
        public void setState(int day, Boolean checked) {
            dayLabel.setLabelColor(Temp.rgb(7.0F, 82.0F, 128.0F));
            l_2 sprite = ResourceManager.getSprite("images/ui/clockIn/xin-lan.png");
            if (day == 7) {
                sprite = ResourceManager.getSprite("images/ui/clockIn/xin-da-zi.png");
                dayLabel.setLabelColor(Temp.rgb(94.0F, 0.0F, 153.0F));
            }
            // 设置背景
            background.S1(sprite);


            if (checked) {
                this.x0().P1(checkMark);
                ActorUtils.alignOver(checkMark, this);
            } else {
                checkMark.c1();
            }
            for (q4.b_2 actor : e2()) {
                actor.g(checked ? q2.b_2.g : q2.b_2.e);
            }

            // 设置 rewardIcons
            for (RewardIcon icon : rewardIcons) {
                icon.setHighlight(false);
                icon.g(checked ? q2.b_2.g : q2.b_2.e);
            }
        }

        /**
         * With true it only swaps the colour, sprite and glow, leaving the tint and check mark
         * from the setState call that refresh makes just before; with false it falls back to the
         * unchecked state.
         */
        public void setToday(int day, Boolean isToday) {
            if (!isToday) {
                setState(day, false);
                return;
            }
            // 设置日期标签
            dayLabel.setLabelColor(Temp.rgb(222.0F, 77.0F, 0.0F));
            l_2 sprite = ResourceManager.getSprite("images/ui/clockIn/xin-huang.png");
            if (day == 7) {
                sprite = ResourceManager.getSprite("images/ui/clockIn/xin-da-huang.png");
            }


            // 高亮 rewardIcons
            for (RewardIcon icon : rewardIcons) {
                icon.setHighlight(true);
            }

            // 设置背景
            background.S1(sprite);
        }

        /**
         * Item card with a glow behind it; day 7 uses a 90 glow and a 55 card, against 110 and 65
         * for the other days.
         */
        private static class RewardIcon extends e {
            s4.e glow;
            ItemCard rewardItem;

            RewardIcon(ItemStack stack, int day) {
                s4.e glowImage = ResourceManager.createSpriteActor("images/ui/clockIn/guang.png");
                glow = glowImage;
                ActorUtils.scaleToFit(glowImage, (day == 7) ? 90.0F : 110.0F);
                glow.p1(1);


                rewardItem = new ItemCard(stack, (day == 7) ? 55.0F : 65.0F);

                rewardItem.setBorder(1.0F, q2.b_2.i);


                rewardItem.setCountColor(TextLabelBuilder.COLOR_YELLOW);
                LayoutHelper.addFitted(this, rewardItem);
                // Coin rewards swap the item icon for a coin-pile sprite scaled to 60 and
                // re-aligned in the card, with the count label moved 2 down.
                if (rewardItem.getItemType() == Item.Coin) {
                    f_2 coinPile = ResourceManager.getSprite("images/ui/clockIn/jingbidui.png");
                    rewardItem.getIcon().S1(coinPile);
                    rewardItem.getIcon().A1(coinPile.a(), coinPile.c());
                    ActorUtils.scaleToFit(rewardItem.getIcon(), 60.0F);
                    LayoutHelper.alignChild(rewardItem, rewardItem.getIcon(), 1);
                    rewardItem.getCountLabel().Y0(0.0F, -2.0F);
                }

                // The glow starts hidden; setHighlight toggles it.
                LayoutHelper.addCentered(this, glow);
                glow.N1();
                glow.E1(false);
            }

            /**
             * Turning on shows the glow and attaches an action built from r4.a_2; turning off
             * hides it and calls j0().
             */
            private void setHighlight(boolean highlight) {
                this.glow.E1(highlight);
                if (highlight) {
                    this.glow.e0(r4.a_2.j(r4.a_2.L(r4.a_2.e(0.05f), r4.a_2.y(1.0f))));
                    return;
                }
                this.glow.j0();

            }

            /**
             * Passes the colour on to the item card's children so the tint from setState reaches
             * them too.
             */
            @Override
            public void g(q2.b_2 color) {
                super.g(color);
                for (q4.b_2 child : this.rewardItem.e2()) {
                    child.g(color);
                }
            }
        }
    }
}
