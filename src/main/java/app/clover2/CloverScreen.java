/*
 * Builds the clover shop dialog: a packed table holding one free entry and one card per shop
 * reward, followed by one offer card per gift, all inside cardTable. Card buttons call
 * CloverActions with the shared refresher, and onRefresh clears and rebuilds every card and
 * updates the coin count and clover header. A timed action rebuilds the cards when the calendar
 * day changes, and a banner badge runs a countdown of the event's elapsed time. Nested classes
 * build each card kind and the help dialog opened from an empty button on the touch layer.
 */
package app.clover2;

import com.badlogic.gdx.constants.S;

import app.action.TimedAction;
import app.ads2.BallList;
import app.ads2.LabelFactory;
import app.ads2.Temp;
import app.callback.Callback;
import app.clover.CloverGiftReward;
import app.clover.DoubleReward;
import app.core.ItemStore;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.item.Item;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.ui2.AnimatedCounter;
import app.ui2.HudPanel;
import app.ui2.ItemCard;
import app.ui2.PairedNode;
import app.ui2.PositionedNode;
import app.ui2.SlotFrame;
import app.widget.CoinBadgeFactory;
import app.widget.IconFactory;
import app.widget.UiWidgets;
import clover.CloverActions;
import clover.CloverManager;
import game.model.ItemBag;
import game.model.ItemStack;
import input.ClickListeners;
import layout.Effects;
import layout.Layouts;
import scene.Actor;
import scene.GameStage;
import scene.Touchable;
import scene.ui.Button;
import scene.ui.Decor;
import scene.ui.DebugMenu;
import ui.widgets.DebugGroup;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

public class CloverScreen extends BaseDialog {
    /**
     * Holds the shop table and every gift card; onRefresh and the day-change tick empty it and
     * call buildItemCards again.
     */
    DebugMenu cardTable = new DebugMenu();

    /**
     * Created once and passed to every CloverActions call, so a finished purchase or claim
     * rebuilds this same screen.
     */
    Callback refresher = this::onRefresh;

    /**
     * Time from Temp.now() at the last rebuild, compared with Temp.isSameDay to detect a day
     * rollover.
     */
    long lastRefresh;
    CloverHeader header;
    TitledDialog dialog;

    public CloverScreen() {
        dialog = new TitledDialog(1050, 610, S.cloverTitle, this);
        Layouts.place(content3, dialog, 0, -27);
        Layouts.place(dialog, cardTable, 0, -8);
        // Cards are built first; header is only assigned in initDialogs, and onRefresh uses
        // header, so a refresh must not run before construction ends.
        buildItemCards();
        initBanner();
        initDialogs();
        scheduleRefresh();
    }

    /**
     * The free entry always takes the first cell, and the only row break comes after shop index 1,
     * so with five shops the first row is free, shop 0 and shop 1, and shops 2 to 4 share the
     * second row.
     */
    private void buildItemCards() {
        DebugMenu table = new DebugMenu();
        Actor buyFree = new CloverFreeEntry();
        table.add(buyFree).pad(5, 5, 5, 5).size(buyFree.getWidth(), buyFree.getHeight());
        BallList shops = CloverManager.getInstance().getShops();
        for (var i = 0; i < shops.size; i++) {
            DoubleReward reward = (DoubleReward) shops.get(i);
            Actor itemCard = new CloverItemCard(reward);
            table.add(itemCard).pad(5, 5, 5, 5).size(itemCard.getWidth(), itemCard.getHeight());
            if (i == 1) table.row();
        }
        table.pack();
        cardTable.add(table);
        // Each gift card goes straight into cardTable after the packed shop table, not into the
        // shop table.
        for (CloverGiftReward reward : CloverManager.getInstance().getGifts()) {
            GameStage giftCard = new CloverOfferCard(reward);
            cardTable.add(giftCard);
        }
    }

    private void initDialogs() {
        // Deactivates the touch layer's life layer, adds the clover header and help button, and
        // lays out the layer only after both are added.
        touchLayer.getLifeLayer().setActive(false);
        header = new CloverHeader(touchLayer);
        touchLayer.addActor(header);
        RepeatButton help = UiWidgets.createEmptyButton();
        help.setListener(CloverScreen::openHelp);
        touchLayer.addActor(help);
        touchLayer.layoutActors();
    }


    private void scheduleRefresh() {
        // Seeding with the current time makes every tick on the opening day return early.
        lastRefresh = Temp.now();
        // Rebuilds the cards once a new day has started
        addAction(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                if (Temp.isSameDay(lastRefresh)) return;
                // Records the new time first so later ticks on the same day do nothing, then lets
                // the manager roll its day before the cards, which read manager state, are
                // rebuilt.
                lastRefresh = Temp.now();
                CloverManager.getInstance().updateDay();
                cardTable.clear();
                buildItemCards();
            }
        });
    }

    /**
     * One shop card whose build steps are overridable; the no-argument constructor leaves reward
     * null and exists for CloverFreeEntry, whose overrides must not touch reward.
     */
    private class CloverItemCard extends GameStage {
        DoubleReward reward;

        protected CloverItemCard() {
            Layouts.setBackground(this, ResourceManager.createSpriteActor("images/ui/active/Clover/di.png"));
            buildCostRow();
            buildLimitLabel();
            buildClaimButton();
        }

        CloverItemCard(DoubleReward reward) {
            this.reward = reward;
            Layouts.setBackground(this, ResourceManager.createSpriteActor("images/ui/active/Clover/di.png"));
            buildCostRow();
            buildLimitLabel();
            buildClaimButton();
        }

        /**
         * Draws the first item bag of the reward onto the claim button; a "+" goes after the first
         * icon only when there are two or more stacks, so three stacks give icon, +, icon, icon.
         */
        private void fillRewards(GameStage card) {
            DebugMenu rewardGrid = new DebugMenu();
            ItemBag reward = this.reward.getFirstItem();
            var index = 0;
            for (ItemStack itemStack : reward.items) {
                ItemCard iconCard = createRewardIcon(itemStack);
                rewardGrid.add(iconCard).width(10).height(10);
                if (index == 0 && reward.items.size > 1) {
                    StyledLabel plusLabel = LabelFactory.createLabel("+");
                    plusLabel.setOutline(1, Color2.BLACK);
                    plusLabel.setScale(iconCard.getLabel().getScale() + 0.1f);
                    rewardGrid.add(plusLabel);
                }
                index++;
            }
            Layouts.addTo(card, rewardGrid);
        }

        /**
         * Clover icons are 45 wide and others 40; the label turns red when the stack's count
         * exceeds the count its item type reports, and non-clover labels get an "x" prefix.
         */
        protected ItemCard createRewardIcon(ItemStack reward) {
            boolean isClover = reward.getType() == Item.Clover;
            var iconSize = isClover ? 45 : 40;
            ItemCard icon = new ItemCard(reward, iconSize);
            icon.getLabel().setOutline(1, Color2.BLACK);
            icon.getLabel().setScale(icon.getLabel().getScale() + 0.1f);
            if (reward.getCount() > reward.getType().getCount()) icon.getLabel().setFontColor(Color2.RED);
            if (isClover) {
                Layouts.anchor(icon, icon.getLabel(), 4, 1, 2);
            } else {
                icon.getLabel().setText("x" + icon.getLabel().getText());
                Layouts.anchor(icon, icon.getLabel(), 4, 0, 0);
            }
            return icon;
        }

        protected ItemCard createRewardCell(ItemStack reward, int rewardSize) {
            // A lone stack gets 85 and several get 65; Revive_Token is 5 smaller, giving 80 or 60.
            var baseSize = rewardSize == 1 ? 85 : 65;
            var adjustedSize = reward.getType() == Item.Revive_Token ? baseSize - 5 : baseSize;
            ItemCard rewardCell = new ItemCard(reward, adjustedSize);
            rewardCell.setLabelScale(1, Color2.BLACK);
            rewardCell.getLabel().setFontColor(Temp.rgb(254, 255, 151));
            return rewardCell;
        }

        /**
         * Lays out the second item bag: with 3 stacks the first spans two columns on its own row
         * above the other two, with 4 they form a 2 by 2 grid, and other counts stay in one row.
         */
        protected void buildCostRow() {
            ItemBag costs = reward.getSecondItem();
            DebugMenu grid = new DebugMenu();
            int rewardCount = costs.items.size;
            for (var i = 0; i < rewardCount; i++) {
                ItemCard icon = createRewardCell(costs.items.get(i), rewardCount);
                if (i == 0 && rewardCount == 3) {
                    grid.add(icon).pad(3, 5, 3, 5).colspan(2);
                    grid.row();
                } else grid.add(icon).pad(3, 5, 3, 5);
                if (i == 1 && rewardCount == 4) {
                    grid.row();
                }
            }
            grid.pack();
            Layouts.place(this, grid, 0, 38);
        }

        protected void buildClaimButton() {
            DebugGroup button = new DebugGroup();
            Layouts.setBackground(button, IconFactory.createMarker(180, 55));
            fillRewards(button);
            Layouts.anchor(this, button, 4, 0, 12);
            button.setClickListener(ClickListeners.fromRunnable(this::onClaimPressed));
            // When the manager reports no remaining purchases the button turns on its debug flag
            // and stops taking touches.
            if (CloverManager.getInstance().getRemaining(reward) < 1) {
                button.debug = true;
                button.setTouchable(Touchable.disabled);
            }
        }

        private void onClaimPressed() {
            CloverActions.buyShop(reward, refresher);
        }

        protected void buildLimitLabel() {
            // Only special-type rewards show a limit label, reading the remaining count at build
            // time; a rebuild is what updates it.
            if (!CloverManager.getInstance().isSpecialType(reward)) return;
            StyledLabel limitLabel = LabelFactory.createLabel(S.limit + ": " + CloverManager.getInstance().getRemaining(reward));
            limitLabel.setOutline(1, Color2.BLACK);
            limitLabel.setFontColor(Temp.rgb(254, 255, 151));
            limitLabel.setScale(limitLabel.getScale() - 0.2f);
            limitLabel.pack();
            Layouts.anchor(this, limitLabel, 4, 0, 70);
        }

    }

    /**
     * Free daily entry built through the base no-argument constructor; Java runs that constructor
     * and its overridden build calls before freeReward is initialized.
     */
    private class CloverFreeEntry extends CloverItemCard {
        ItemStack freeReward = CloverManager.getInstance().getReward();

        @Override
        protected void buildCostRow() {
            // Asks the manager directly because freeReward is still null while the base
            // constructor is running.
            ItemCard rewardCell = createRewardCell(CloverManager.getInstance().getReward(), 1);
            Layouts.place(this, rewardCell, 0, 38);
        }

        @Override
        protected void buildClaimButton() {
            PairedNode<Button> free = UiWidgets.createBannerAt(S.free, 180, 55);
            free.getFrame().setOutline(1.5f, Temp.rgb(1, 110, 108));
            free.getFrame().setScale(free.getFrame().getScale() - 0.1f);
            free.setEnabled(true);
            Layouts.anchor(this, free, 4, 0, 12);
            free.setListener(this::onClaimFree);
            // Shows the claim state, or the time left until the next day
            free.addAction(new TimedAction(0.5f) {
                @Override
                public void onTick() {
                    if (CloverManager.getInstance().isReadyToClaim()) {
                        free.getFrame().setText(S.end);
                        updateFreeButton(free, true);
                    } else if (CloverManager.getInstance().isClaimable()) {
                        free.getFrame().setText(S.free);
                        updateFreeButton(free, false);
                    } else {
                        free.getFrame().setText(Temp.formatTime(Temp.timeUntilNextDay()));
                        updateFreeButton(free, true);
                    }
                }
            });
        }

        /**
         * Disabling hides the partner, greys the frame and blocks touches; enabling shows the
         * partner placed against the frame and restores touches.
         */
        private void updateFreeButton(PairedNode<Button> free, boolean disabled) {
            if (disabled) {
                free.getPartner().setVisible(false);
                Effects.setGrey(free.getFrame(), 1);
            } else {
                free.getPartner().setVisible(true);
                Effects.placeWithOffset(free.getFrame(), free.getPartner(), 8, 16, 5, 0);
            }
            free.setTouchable(disabled ? Touchable.disabled : Touchable.enabled);
        }

        private void onClaimFree(Actor actor) {
            // Uses the reward fetched when this entry was built; a refresh creates a new entry and
            // so fetches it again.
            CloverActions.showClover(freeReward, refresher);
        }

        /**
         * Left empty because reward is null for this card, and the base version would pass it to
         * the manager.
         */
        @Override
        protected void buildLimitLabel() {
        }
    }

    /**
     * Gift offer card with its own background and title, the gift's item stacks, an optional limit
     * label and a price button that opens the gift through CloverActions.
     */
    private class CloverOfferCard extends GameStage {

        final CloverGiftReward gift;

        CloverOfferCard(CloverGiftReward gift) {
            this.gift = gift;
            Layouts.setBackground(this, ResourceManager.createSpriteActor("images/ui/active/Clover/dadi.png"));
            Decor label = LabelFactory.createLabel(S.cloverOffer);
            label.getStyle().fontColor = Temp.rgb(198, 81, 10);
            Layouts.anchor(this, label, 2, 0, -120);

            buildRewards();

            addLimitLabel();
            PositionedNode buy = UiWidgets.createPriceLabel(gift.getCount(), 230, 70);
            Layouts.anchor(this, buy, 4, 0, 15);
            buy.setListener(actor -> onOfferClicked(gift, actor));
            // With nothing remaining the price button stops taking touches.
            if (CloverManager.getInstance().getRemaining(gift) < 1) {
                buy.setEnabled(true);
                buy.setTouchable(Touchable.disabled);
            }
        }

        /**
         * Large 75-size icon; clover and non-clover stacks anchor their label differently.
         */
        private ItemCard createCardIcon(ItemStack rewardEntry, boolean clover) {
            ItemCard iconActor = new ItemCard(rewardEntry, 75);
            iconActor.getLabel().setOutline(1, Color2.BLACK);
            iconActor.getLabel().setFontColor(Temp.rgb(254, 255, 151));
            iconActor.getLabel().setScale(iconActor.getLabel().getScale() + 0.1f);
            iconActor.getLabel().pack();
            if (clover) {
                Layouts.anchorWithPad(iconActor, iconActor.getLabel(), 4, 12);
            } else {
                Layouts.anchorWithPadOffset(iconActor, iconActor.getLabel(), 4, 4, 0, -5);
            }
            return iconActor;
        }

        private ItemCard createSmallCard(ItemStack reward) {
            ItemCard card = new ItemCard(reward, 65);
            card.getLabel().setOutline(1, Color2.BLACK);
            card.getLabel().setFontColor(Temp.rgb(254, 255, 151));
            Layouts.anchor(card, card.getLabel(), 20, 1, -2);
            return card;
        }

        /**
         * Expects at least two stacks: the first two become large icons in a top row spanning
         * three columns, stacks 2 to 4 share the next row, and any from index 5 go on a further
         * row.
         */
        private void buildRewards() {
            ItemBag items = gift.getItem();
            DebugMenu grid = new DebugMenu();
            DebugMenu row = new DebugMenu();
            for (int i = 0; i < 2; i++) {
                ItemStack entry = items.items.get(i);
                boolean clover = entry.getType() == Item.Clover;
                row.add(createCardIcon(entry, clover)).pad(5, 10, 5, 10);
            }
            grid.add(row).colspan(3).expand();
            grid.row();
            for (int i = 2; i < items.items.size; i++) {
                ItemStack r = items.items.get(i);
                grid.add(createSmallCard(r)).pad(5, 5, 5, 5);
                if (i == 4) grid.row();
            }
            Layouts.anchor(this, grid, 1, 0, -25);
        }

        /**
         * Same special-type limit rule as the shop cards, placed higher on this taller card.
         */
        private void addLimitLabel() {
            if (!CloverManager.getInstance().isSpecialType(gift)) return;
            StyledLabel limitLabel = LabelFactory.createLabel(S.limit + ": " + CloverManager.getInstance().getRemaining(gift));
            limitLabel.setOutline(1, Color2.BLACK);
            limitLabel.setFontColor(Temp.rgb(254, 255, 151));
            limitLabel.setScale(limitLabel.getScale() - 0.2f);
            limitLabel.pack();
            Layouts.anchor(this, limitLabel, 4, 0, 90);
        }

        private void onOfferClicked(CloverGiftReward gift, Actor actor) {
            CloverActions.showGift(gift, refresher);
        }

    }

    /**
     * Rebuilds every card so remaining counts and button states reflect the purchase, then syncs
     * the coin display from ItemStore and points the header at the current clover count.
     */
    private void onRefresh() {
        cardTable.clear();
        buildItemCards();
        touchLayer.getLifeLayer().setCoins(ItemStore.getCoinCount());
        header.setTarget(Item.Clover.getCount());
    }

    /**
     * The badge calls applyCountdown with its label, which attaches the repeating countdown.
     */
    private void initBanner() {
        SlotFrame timer = CoinBadgeFactory.createCallbackBadge(this::applyCountdown);
        timer.getFrame().setScale(timer.getFrame().getScale() + 0.1f);
        Layouts.anchorWithPad(dialog, timer, 4, 1);
    }

    /**
     * Counter for the clover item in the touch layer; starts at the current clover count and
     * onRefresh later sets a new target.
     */
    private static class CloverHeader extends AnimatedCounter {
        public CloverHeader(HudPanel hud) {
            super(hud);
            speed = 1;
            setValue(Item.Clover.getCount());
        }

        @Override
        protected String getCoinImagePath() {
            return "images/ui/active/Clover/siyecao.png";
        }
    }

    /**
     * Static because the help dialog needs no screen state; each click creates and shows a new
     * dialog.
     */
    private static void openHelp(Actor actor) {
        CloverHelpDialog dialog = new CloverHelpDialog();
        dialog.showAndAdd();
    }

    private static class CloverHelpDialog extends BaseDialog {

        CloverHelpDialog() {
            RepeatButton closeButton = UiWidgets.createToggleButton(this);
            Layouts.anchor(content3, closeButton, 18, -20, -20);
            StyledLabel instruction = LabelFactory.createLabel(S.help);
            instruction.setAutoFit(false);
            instruction.setScale(1);
            instruction.setFontColor(Temp.rgb(254, 227, 73));
            instruction.setOutline(2, Temp.rgb(151, 28, 15));
            // Vertical offsets are 8 percent of the dialog height, downward from the top for the
            // title and upward from the bottom for the tap-to-continue label.
            Layouts.anchor(content3, instruction, 2, 0, getHeight() * -0.08f);
            StyledLabel label2 = createLabel(S.cloverGift);
            content3.addActor(label2);
            Effects.placeWithOffset(label2, instruction, 2, 4, 0, -20);
            buildSteps();
            StyledLabel label4 = createLabel(S.tapToContinue);
            Layouts.anchor(content3, label4, 4, 0, getHeight() * 0.08f);
        }

        /**
         * Stacks an untouchable icon above its caption; sPad and vPad give side and vertical
         * padding, and negative values pull the cell inward.
         */
        private DebugMenu createStep(Button icon, String text, float sPad, float vPad) {
            DebugMenu col = new DebugMenu();
            icon.setTouchable(Touchable.disabled);
            col.add(icon).size(icon.getWidth(), icon.getHeight()).pad(vPad, sPad, vPad, sPad).expand();
            col.add(createLabel(text));
            return col;
        }

        private void buildSteps() {
            DebugMenu row = new DebugMenu();
            // Three steps separated by arrow images, with 90 units of padding on both sides of
            // each arrow.
            row.add(createStep(ResourceManager.createSpriteActor("images/ui/active/Clover/guangkacao.png"), S.passLevel, 0, 0)).height(85);
            Actor arrow1 = ResourceManager.createSpriteActor("images/ui/active/Clover/jiantou.png");
            row.add(arrow1).size(arrow1.getWidth(), arrow1.getHeight()).pad(0, 90, 0, 90);
            row.add(createStep(ResourceManager.createSpriteActor("images/ui/active/Clover/sancao.png"), S.getClover, 0, 20));
            Actor arrow2 = ResourceManager.createSpriteActor("images/ui/active/Clover/jiantou.png");
            row.add(arrow2).size(arrow2.getWidth(), arrow2.getHeight()).pad(0, 90, 0, 90);
            row.add(createStep(ResourceManager.createSpriteActor("images/ui/active/Clover/baoxiangdui.png"), S.exchangeAmazingGift, -107.5f, -123)).height(-30);
            Layouts.addTo(content3, row);
        }

        /**
         * Help labels use size 26 and ignore touches, so taps pass through them.
         */
        private StyledLabel createLabel(String text) {
            StyledLabel label = LabelFactory.createColoredLabel(text, 26, Temp.rgb(255, 237, 202));
            label.syncSize();
            label.setTouchable(Touchable.disabled);
            return label;
        }

        @Override
        protected void onEnter() {
        }
    }

    private void applyCountdown(StyledLabel label) {
        // Each call adds another CountdownAction, so the label gets one action per badge callback.
        label.addAction(new CountdownAction(this, 0.2f, label));
    }

    @Override
    protected void onEnter() {}

}
