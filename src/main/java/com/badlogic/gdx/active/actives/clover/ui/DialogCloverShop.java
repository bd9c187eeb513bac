/*
 * Builds the clover shop dialog. The content table holds a block of cards, made of one sign-in
 * card plus one card per grid entry from CloverDataService, followed by one gift card per gift
 * entry. Every grid purchase, gift purchase and ad claim goes through CloverShopService and
 * receives the shared refresh callback. That callback rebuilds all cards and animates the coin and
 * clover counters to their new values. A separate 0.5-second loop notices when the day changes,
 * calls refreshDay and rebuilds the cards. The countdown, counters and help button live outside
 * the content table, so rebuilding does not touch them.
 */
package com.badlogic.gdx.active.actives.clover.ui;

import com.badlogic.gdx.active.actives.clover.data.GiftData;
import com.badlogic.gdx.active.actives.clover.data.GridData;
import com.badlogic.gdx.active.actives.clover.services.CloverActiveService;
import com.badlogic.gdx.active.actives.clover.services.CloverDataService;
import com.badlogic.gdx.active.actives.clover.services.CloverShopService;
import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.BtnLabelIcon;
import com.badlogic.gdx.actors.ui.CustomTargetBox;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.actors.ui.UpperItemCountBox;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.BtnFactory;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.ImageLabelCommonFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.actors.ui.GrayGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class DialogCloverShop extends BaseDialog {
    /**
     * Only this table is cleared and refilled by refresh and by the day-change loop; everything
     * else added to dialogBox persists.
     */
    Table content = new Table();
    DialogBox dialogBox;
    CallBack refresh;
    /**
     * Timestamp taken at construction and after each day rollover; the loop compares it with today
     * to detect the change.
     */
    long time;
    CloverTargetBox cloverBox;

    public DialogCloverShop() {
        // The lambda reads cloverBox when it runs, not when it is created. It runs only from click
        // callbacks after the constructor has finished, by which time initBox has assigned
        // cloverBox.
        refresh = () -> {
            content.clear();
            createContent();
            // The coin box has auto-update turned off in initBox, so this call is what moves the
            // shown coin count after a purchase.
            itemCountBox.coinBox().animeCountTo(IM.getCoin());
            cloverBox.animeCountTo(TypeItem.Clover.getCount());
        };

        dialogBox = new DialogBox(1050, 610, S.cloverTitle, this);
        GroupUtil.addActor(uiRoot, dialogBox, 0.0F, -27.0F);

        GroupUtil.addActor(dialogBox, content, 0.0F, -8.0F);

        // The cards are built before initBox, but they do not depend on the counter boxes, so this
        // order is fine; refresh is the only code that touches both.
        createContent();
        initTime();
        initBox();
        initRefresh();
    }

    private void createContent() {
        Table rootContent = new Table();
        // The sign-in card is always the first cell of the first row.
        GridCard clockInCard = new ClockInCard();
        rootContent.add(clockInCard).pad(5, 5, 5, 5).size(clockInCard.getWidth(), clockInCard.getHeight());

        Array<GridData> gridDataArray = CloverDataService.getInstance().getGridDataArray();

        for (int i = 0; i < gridDataArray.size; i++) {
            GridData gridData = gridDataArray.get(i);
            GridCard gridCard = new GridCard(gridData);
            rootContent.add(gridCard).pad(5, 5, 5, 5).size(gridCard.getWidth(), gridCard.getHeight());

            // A row break after index 1 puts the sign-in card and grid entries 0 and 1 on the
            // first row, and all later grid entries on the second row. For example, 5 grid entries
            // give: sign-in, g0, g1 / g2, g3, g4.
            if (i == 1) {
                rootContent.row();
            }
        }
        rootContent.pack();

        // The whole card block occupies one cell of content.
        content.add(rootContent);


        // No row() is called, so each gift card sits to the right of the card block in the same
        // row.
        for (GiftData giftData : CloverDataService.getInstance().getGiftDataArray()) {
            GiftCard card = new GiftCard(giftData);
            content.add(card);
        }
    }

    private void initBox() {
        // Turned off so the coin count changes only through refresh's animeCountTo, which matches
        // how the clover box is updated.
        itemCountBox.coinBox().setAutoUpdate(false);
        cloverBox = new CloverTargetBox(itemCountBox);
        itemCountBox.addActor(cloverBox);
        Btn helpBtn = BtnFactory.helpBtn();
        helpBtn.setClick(a -> new HelpDialog().showUp());
        itemCountBox.addActor(helpBtn);
        itemCountBox.updatePos();
    }

    private void initRefresh() {
        // Seeds the day check with the dialog's opening time.
        time = UU.timeNow();
        addAction(new TimeLoopAction(0.5f) {
            @Override
            public void loopCall() {
                // Does nothing while the stored time is still today, so the rebuild below happens
                // only on the first tick after the day changes.
                if (UU.isToday(DialogCloverShop.this.time)) {
                    return;
                }
                // The timestamp is updated before refreshDay so the next tick sees today again and
                // does not repeat the reset.
                DialogCloverShop.this.time = UU.timeNow();
                CloverDataService.getInstance().refreshDay();
                // The rebuild here skips refresh's counter animation, since a day change does not
                // alter coin or clover counts in this code.
                content.clear();
                createContent();
            }
        });
    }

    private void initTime() {
        ImageLabel countDown = ImageLabelCommonFactory.countDown((timeText) -> {
            timeText.addAction(new TimeLoopAction(0.2f) {
                @Override
                public void loopCall() {
                    long remainTime = CloverActiveService.getInstance().getRemainLongTime();
                    // A remaining time of zero or less shows S.end instead of a countdown. For
                    // example, 0 shows the end text.
                    timeText.setText(remainTime > 0 ? UU.timeDMS(remainTime) : S.end);
                }
            });
        });
        // Raises the label's scale by 0.1 over whatever the factory set.
        countDown.getLabel().setFontScale(countDown.getLabel().getFontScaleX() + 0.1f);
        // Attached to dialogBox rather than content, so content.clear() leaves the countdown
        // running.
        GroupUtil.addActor(dialogBox, countDown, Align.bottom, Align.center, 0, 0);
    }

    @Override
    protected void childLayoutUpdateAndFlushDialog() {
    }

    /**
     * 四叶草数量显示框，用于资源显示、动画更新。
     */
    private static class CloverTargetBox extends CustomTargetBox {
        /**
         * 构造 CloverTargetBox
         *
         * @param box 原始 UpperItemCountBox
         */
        public CloverTargetBox(UpperItemCountBox box) {
            super(box);
            changeRate = 1;
            // Starts the shown value at the current clover count, so the first animeCountTo from
            // refresh animates from a correct base.
            setShowCount(TypeItem.Clover.getCount());
        }

        /**
         * 获取图标路径。
         *
         * @return 图标路径
         */
        @Override
        protected String getIcon() {
            return "images/ui/active/Clover/siyecao.png";
        }
    }

    /**
     * 网格卡片
     */
    private class GridCard extends Group {
        /**
         * Set only by the data constructor; for ClockInCard it stays null, which is why
         * ClockInCard overrides every method that reads it.
         */
        GridData gridData;

        /**
         * Used by ClockInCard. The three calls below dispatch to the subclass overrides, and they
         * run before the subclass's field initializers.
         */
        protected GridCard() {
            // createContent sizes each card's table cell from getWidth/getHeight, which come from
            // this background.
            GroupUtil.addActorAndSize(this, RM.image("images/ui/active/Clover/di.png"));
            addRewards();
            addLimitLabel();
            initBtn();
        }

        GridCard(GridData data) {
            gridData = data;
            GroupUtil.addActorAndSize(this, RM.image("images/ui/active/Clover/di.png"));
            addRewards();
            addLimitLabel();
            initBtn();
        }

        /**
         * 添加消耗。
         *
         * @param group 目标 Group
         */
        private void addCosts(Group group) {
            Table costTable = new Table();
            ItemDatas costs = this.gridData.getCostData();


            int index = 0;
            // Only one "+" is inserted, right after the first cost, and only when there are two or
            // more costs.
            for (ItemData cost : costs.items) {
                ItemContainLabel label = createCostLabel(cost);
                costTable.add(label).padRight(10).padLeft(10);

                if (index == 0 && costs.items.size > 1) {
                    FixLabel plus = UIU.lbTitle("+");
                    plus.setBorder(1, Color.BLACK);
                    plus.setFontScale(label.getLabel().getFontScaleX() + 0.1f);
                    costTable.add(plus);
                }
                index++;
            }

            GroupUtil.addActor(group, costTable);
        }

        /**
         * 购买网格。
         */
        private void buyGrid() {
            // Passing refresh lets the service rebuild the cards and counters after the purchase.
            CloverShopService.buyGrid(gridData, refresh);
        }

        /**
         * 创建消耗标签。
         *
         * @param cost 消耗项
         * @return 创建结果
         */
        protected ItemContainLabel createCostLabel(ItemData cost) {
            // Clover costs get a 45 icon size and a slightly offset label; other costs get 40, an
            // "x" prefix and a centered bottom label.
            boolean isC = cost.getItem() == TypeItem.Clover;
            ItemContainLabel label = new ItemContainLabel(cost, isC ? 45.0F : 40.0F);

            label.getLabel().setBorder(1, Color.BLACK);
            label.getLabel().setFontScale(label.getLabel().getFontScaleX() + 0.1f);

            // The count turns red when the cost exceeds what is owned. For example, a cost of 10
            // with 7 owned is shown in red.
            if (cost.getCount() > cost.getItem().getCount()) {
                label.getLabel().setFontColor(Color.RED);
            }


            if (isC) {
                GroupUtil.addActor(label, label.getLabel(), Align.bottom, 1.0F, 2.0F);
            } else {
                label.getLabel().setText("x" + label.getLabel().getText());
                GroupUtil.addActor(label, label.getLabel(), Align.bottom, 0.0F, 0.0F);
            }
            return label;
        }

        /**
         * 创建奖励标签。
         *
         * @param reward      奖励项
         * @param rewardSize  奖励数量
         * @return 创建结果
         */
        protected ItemContainLabel createRewardLabel(ItemData reward, int rewardSize) {
            // Size is 85 for a lone reward and 65 when sharing the card, and Revive_Token is 5
            // smaller. For example, a single Revive_Token gets 80.
            int mod = rewardSize == 1 ? 85 : 65;
            if (reward.getItem() == TypeItem.Revive_Token) {
                mod -= 5;
            }
            ItemContainLabel label = new ItemContainLabel(reward, mod);
            label.setBorderExceptTime(1, Color.BLACK);
            label.getLabel().setFontColor(UU.color(254.0F, 255.0F, 151.0F));
            return label;
        }

        /**
         * 添加奖励。
         */
        protected void addRewards() {
            ItemDatas itemDatas = this.gridData.getRewardData();

            Table rewardTable = new Table();

            int rewardSize = itemDatas.items.size;
            ItemContainLabel label;
            for (int i = 0; i < rewardSize; i++) {
                label = createRewardLabel(itemDatas.items.get(i), rewardSize);
                // With 3 rewards, the first spans two columns on its own row and the other two sit
                // below it. With 4 rewards, the break after index 1 makes a 2x2 grid. With 1 or 2
                // rewards, they stay on one row.
                if (i == 0 && rewardSize == 3) {
                    rewardTable.add(label).pad(3, 5, 3, 5).colspan(2);
                    rewardTable.row();
                } else {
                    rewardTable.add(label).pad(3, 5, 3, 5);
                }

                if (i == 1 && rewardSize == 4) {
                    rewardTable.row();
                }
            }

            rewardTable.pack();
            GroupUtil.addActor(this, rewardTable, 0.0F, 38.0F);
        }

        /**
         * 添加限制标签。
         */
        protected void addLimitLabel() {
            // Unlimited entries show no label.
            if (!CloverDataService.getInstance().isLimit(gridData)) {
                return;
            }
            // Shows how many purchases remain for this entry.
            FixLabel limitLabel = UIU.lbTitle(S.limit + ": " + CloverDataService.getInstance().getRemainderLimit(gridData));
            limitLabel.setBorder(1, Color.BLACK);
            limitLabel.setFontColor(UU.color(254.0F, 255.0F, 151.0F));
            limitLabel.setFontScale(limitLabel.getFontScaleX() - 0.2f);
            limitLabel.pack();
            GroupUtil.addActor(this, limitLabel, Align.bottom, 0.0F, 70.0F);
        }

        /**
         * 初始化按钮。
         */
        protected void initBtn() {
            GrayGroup grayGroup = new GrayGroup();
            GroupUtil.addActorAndSize(grayGroup, CommonImageFactory.btnGreen(180, 55));

            // The cost labels are drawn on top of the green button, inside the same gray-able
            // group.
            addCosts(grayGroup);

            GroupUtil.addActor(this, grayGroup, Align.bottom, 0.0F, 12.0F);

            grayGroup.addListener(BtnClickGray.setClick(this::buyGrid));

            // When no purchases remain, the button is grayed and stops receiving touches, so
            // buyGrid cannot be reached.
            if (CloverDataService.getInstance().getRemainderLimit(gridData) < 1) {
                grayGroup.isGray = true;
                grayGroup.setTouchable(Touchable.disabled);
            }
        }
    }

    /**
     * 签到卡片
     */
    private class ClockInCard extends GridCard {
        /**
         * Assigned only after super() returns. The click lambda in initBtn reads it at click time,
         * when it is already set.
         */
        ItemData clockInRewards = CloverDataService.getInstance().getClockInReward();

        ClockInCard() {
            super();
        }

        /**
         * 添加签到奖励。
         */
        @Override
        protected void addRewards() {
            // Fetches the reward directly instead of using clockInRewards, because this runs
            // inside the superclass constructor while that field is still null.
            GroupUtil.addActor(this, createRewardLabel(CloverDataService.getInstance().getClockInReward(), 1), 0.0F, 38.0F);
        }

        /**
         * 签到卡片不显示限制标签。
         */
        @Override
        protected void addLimitLabel() {
        }

        /**
         * 初始化按钮。
         */
        @Override
        protected void initBtn() {
            BtnLabelIcon adBtn = BtnFactory.adBtnBlue(S.free, 180, 55);
            adBtn.getLbTxt().setBorder(1.5f, UU.color(1.0F, 110.0F, 108.0F));
            adBtn.getLbTxt().setFontScale(adBtn.getLbTxt().getFontScaleX() - 0.1f);
            adBtn.setDisableShowGray(true);
            GroupUtil.addActor(this, adBtn, Align.bottom, 0.0F, 12.0F);
            // Claiming the reward goes through the ad flow and then refreshes the dialog.
            adBtn.setClick((CallBackObj<Actor>) actor -> CloverShopService.adBuy(clockInRewards, refresh));

            // Three states are recomputed every 0.5 s. If claiming has ended, the button shows
            // S.end and is disabled. If a claim is available, it shows S.free with the icon and is
            // enabled. Otherwise, it shows the time left today and is disabled.
            adBtn.addAction(new TimeLoopAction(0.5f) {
                @Override
                public void loopCall() {
                    // Checked before canClaim, so an ended claim wins even if canClaim would also
                    // be true.
                    if (CloverDataService.getInstance().isClaimEnd()) {
                        adBtn.getLbTxt().setText(S.end);

                        updateIconState(adBtn, true);

                    } else if (CloverDataService.getInstance().canClaim()) {
                        adBtn.getLbTxt().setText(S.free);
                        updateIconState(adBtn, false);
                    } else {
                        adBtn.getLbTxt().setText(UU.timeDMS(UU.remainingTodayTime()));
                        updateIconState(adBtn, true);
                    }
                }
            });
        }

        /**
         * state true means disabled: the icon is hidden and the text centered. false shows the
         * icon and places the text 5 px to its right.
         */
        private void updateIconState(BtnLabelIcon<Image> adBtn, boolean state) {
            if (state) {
                adBtn.getIcon().setVisible(false);
                ActorUtil.align(adBtn.getLbTxt(), Align.center);
            } else {
                adBtn.getIcon().setVisible(true);
                ActorUtil.align(adBtn.getLbTxt(), adBtn.getIcon(), Align.left, Align.right, 5.0F, 0.0F);
            }

            adBtn.setTouchable(state ? Touchable.disabled : Touchable.enabled);
        }
    }

    /**
     * 礼包卡片
     */
    private class GiftCard extends Group {
        final GiftData giftData;

        GiftCard(GiftData data) {
            this.giftData = data;
            GroupUtil.addActorAndSize(this, RM.image("images/ui/active/Clover/dadi.png"));

            Label title = UIU.lbTitle(S.cloverOffer);
            title.getStyle().fontColor = UU.color(198.0F, 81.0F, 10.0F);
            GroupUtil.addActor(this, title, Align.top, 0.0F, -120.0F);

            addRewardGrid();
            addLimitLabel();

            // The label text comes from the gift's price.
            BtnLabel btnLabel = BtnFactory.buyBtnGreen(data.getPrice(), 230, 70);
            GroupUtil.addActor(this, btnLabel, Align.bottom, 0.0F, 15.0F);
            // The clicked actor is passed along but buyGift does not use it.
            btnLabel.setClick((a) -> buyGift(data, a));

            // Same rule as grid cards: with fewer than 1 purchase left, the buy button is grayed
            // and ignores touches.
            if (CloverDataService.getInstance().getRemainderLimit(data) < 1) {
                btnLabel.setDisableShowGray(true);
                btnLabel.setTouchable(Touchable.disabled);
            }
        }

        /**
         * 创建礼包标签。
         *
         * @param data    物品数据
         * @param coverIs 是否为四叶草
         * @return 创建结果
         */
        private ItemContainLabel createGiftLabel(ItemData data, boolean coverIs) {
            ItemContainLabel label = new ItemContainLabel(data, 75.0F);
            label.getLabel().setBorder(1, Color.BLACK);
            label.getLabel().setFontColor(UU.color(254.0F, 255.0F, 151.0F));
            label.getLabel().setFontScale(label.getLabel().getFontScaleX() + 0.1f);
            label.getLabel().pack();

            // Clover rewards anchor their count at the label's bottom-left; other items center it,
            // 5 px below the bottom.
            if (coverIs) {
                GroupUtil.addActor(label, label.getLabel(), Align.bottom, Align.bottomLeft, 0, 0);
            } else {
                GroupUtil.addActor(label, label.getLabel(), Align.bottom, Align.bottom, 0.0F, -5.0F);
            }
            return label;
        }

        /**
         * 添加奖励网格。
         */
        private void addRewardGrid() {
            // Needs at least two rewards, since the first two are read by index for the top row.
            // That row spans 3 columns over the grid below.
            ItemDatas shopItems = giftData.getRewardData();
            Table grid = new Table();
            Table top2 = new Table();
            for (int i = 0; i < 2; i++) {
                ItemData item = shopItems.items.get(i);
                top2.add(createGiftLabel(item, item.getItem() == TypeItem.Clover)).pad(5, 10, 5, 10);
            }
            grid.add(top2).colspan(3).row();

            // Entries from index 2 on fill the lower grid, with a break after index 4. For
            // example, 8 rewards give a top row of 2, then items 2, 3, 4, then 5, 6, 7.
            for (int i = 2; i < shopItems.items.size; i++) {
                ItemData item = shopItems.items.get(i);
                grid.add(createItem(item)).pad(5, 5, 5, 5);

                if (i == 4) {
                    grid.row();
                }
            }
            GroupUtil.addActor(this, grid, Align.center, 0.0F, -25.0F);
        }

        /**
         * 创建物品项。
         *
         * @param i 物品数据
         * @return 创建结果
         */
        private ItemContainLabel createItem(ItemData i) {
            ItemContainLabel container = new ItemContainLabel(i, 65.0F);
            container.getLabel().setBorder(1, Color.BLACK);
            container.getLabel().setFontColor(UU.color(254.0F, 255.0F, 151.0F));
            // The count sits at the bottom-right corner, nudged 1 px right and 2 px down.
            GroupUtil.addActor(container, container.getLabel(), Align.bottomRight, 1.0F, -2.0F);
            return container;
        }

        /**
         * 添加限制标签。
         */
        private void addLimitLabel() {
            if (!CloverDataService.getInstance().isLimit(giftData)) {
                return;
            }
            FixLabel limitLabel = UIU.lbTitle(S.limit + ": " + CloverDataService.getInstance().getRemainderLimit(giftData));
            limitLabel.setBorder(1, Color.BLACK);
            limitLabel.setFontColor(UU.color(254.0F, 255.0F, 151.0F));
            limitLabel.setFontScale(limitLabel.getFontScaleX() - 0.2f);
            limitLabel.pack();
            // Placed 90 px above the bottom, which is above the 70-px-tall buy button.
            GroupUtil.addActor(this, limitLabel, Align.bottom, 0.0F, 90.0F);
        }

        /**
         * 购买礼包。
         *
         * @param data 礼包数据
         * @param a    被点击的 Actor
         */
        private void buyGift(GiftData data, Actor a) {
            // As with grids, refresh rebuilds the cards and counters after the purchase.
            CloverShopService.buyGift(data, refresh);
        }
    }

    /**
     * 帮助对话框
     */
    private static class HelpDialog extends BaseDialog {
        /**
         * A static help page with a close button, a title, a hint line, a row of three
         * icon-and-text steps joined by arrows, and a tap-to-continue hint.
         */
        HelpDialog() {
            Btn closeBtn = BtnFactory.closeBtn(this);
            GroupUtil.addActor(uiRoot, closeBtn, Align.topRight, -20.0F, -20.0F);

            FixLabel helpLabel = UIU.lbTitle(S.help);
            helpLabel.setAutoResizeFontScale(false);
            helpLabel.setFontScale(1f);
            helpLabel.setFontColor(UU.color(254.0F, 227.0F, 73.0F));
            helpLabel.setBorder(2, UU.color(151.0F, 28.0F, 15.0F));
            // Both the title and the bottom hint sit 8% of the dialog height in from their edges.
            GroupUtil.addActor(uiRoot, helpLabel, Align.top, 0.0F, getHeight() * -0.08f);

            FixLabel gotoHint = createHintLabel(S.cloverGift);
            uiRoot.addActor(gotoHint);

            // Aligned only after both labels are on uiRoot and the title has been positioned, so
            // the hint lands 20 px below it.
            ActorUtil.align(gotoHint, helpLabel, Align.top, Align.bottom, 0.0F, -20.0F);


            addHintRow();


            FixLabel tapHint = createHintLabel(S.tapToContinue);
            GroupUtil.addActor(uiRoot, tapHint, Align.bottom, 0.0F, getHeight() * 0.08f);
        }

        @Override
        protected void childLayoutUpdateAndFlushDialog() {

        }


        /**
         * 创建提示条目。
         *
         * @param icon  图标
         * @param hint  提示文本
         * @param iconX 图标水平内边距
         * @param iconY 图标垂直内边距
         * @return 创建结果
         */
        private Table createHintEntry(Image icon, String hint, float iconX, float iconY) {
            Table t = new Table();
            icon.setTouchable(Touchable.disabled);
            // iconX and iconY pad the icon on both sides; the hint label goes on the next row,
            // under the icon.
            t.add(icon).size(icon.getWidth(), icon.getHeight()).pad(iconY, iconX, iconY, iconX).row();
            t.add(createHintLabel(hint));

            return t;
        }

        private void addHintRow() {
            Table hintRow = new Table();

            // Three entries alternate with two arrow images, each arrow padded 90 px on both
            // sides.
            hintRow.add(createHintEntry(RM.image("images/ui/active/Clover/guangkacao.png"), S.passLevel, 0, 0)).padLeft(85);

            Actor arrow1 = RM.image("images/ui/active/Clover/jiantou.png");
            hintRow.add(arrow1).size(arrow1.getWidth(), arrow1.getHeight()).pad(0, 90, 0, 90);

            hintRow.add(createHintEntry(RM.image("images/ui/active/Clover/sancao.png"), S.getClover, 0, 20));

            Actor arrow2 = RM.image("images/ui/active/Clover/jiantou.png");
            hintRow.add(arrow2).size(arrow2.getWidth(), arrow2.getHeight()).pad(0, 90, 0, 90);
            hintRow.add(createHintEntry(RM.image("images/ui/active/Clover/baoxiangdui.png"), S.exchangeAmazingGift, -107.5f, -123)).padLeft(-30);

            GroupUtil.addActor(uiRoot, hintRow);
        }

        private FixLabel createHintLabel(String txt) {
            FixLabel label = UIU.lb(txt, 26, UU.color(255.0F, 237.0F, 202.0F));
            label.resize();
            // Hint labels ignore touches, like the icons in createHintEntry.
            label.setTouchable(Touchable.disabled);
            return label;
        }


    }
}
