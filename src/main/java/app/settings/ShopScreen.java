/*
 * Builds a locked shop screen with a coin top bar, an outlined title with an optional
 * S.buyRemoveADs subtitle, a back button and a vertical scrolling list. The constructor fills
 * itemList with one cell of gift packs first and then the coin packs from GameHub.get(), and only
 * afterwards wraps it in a ScrollContainer, so gifts appear above coins. Each pack widget builds
 * itself from a CommodityData. Pressing its price tag calls GameHub.get().grant with that
 * commodity and a reward amount.
 */
package app.settings;

import com.badlogic.gdx.constants.S;

import app.ui.BaseDialog;

import i.SdkBridge;

import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

import kb.AnchorUtil;
import kb.LayoutUtil;

import game.model.CommodityData;
import game.model.ItemBag;
import game.model.ItemStack;

import app.item.Item;

import q4.Actor;
import q4.GameStage;

import app.core.ResourceManager;

import game.util.PlatformUtil;

import s4.Button;
import s4.LayoutTable;
import s4.ScrollContainer;

import app.ads2.Temp;
import app.ads2.UiFactory;

import app.ui2.BuffTipBubble;
import app.ui2.CoinWidget;
import app.ui2.HudPanel;
import app.ui2.ItemCard;
import app.ui2.PositionedNode;

import app.menu.GameHub;

import app.widget.UiWidgets;

public class ShopScreen extends BaseDialog {
    CoinWidget coinWidget;

    /**
     * Both build methods append to this list, and it is filled before the constructor wraps it in
     * the ScrollContainer.
     */
    LayoutTable itemList = new LayoutTable();

    public ShopScreen() {
        locked = true;
        setCloseOnHide(true);
        addTopBar();
        addShopButtons();
        buildGiftRows();
        buildCoinRows();
        ScrollContainer scrollView = new ScrollContainer(itemList);
        scrollView.setSize(getWidth(), getHeight() - 100);
        LayoutUtil.addAligned(content3, scrollView, 4);
    }

    private void buildCoinRows() {
        // coin packs are laid out two per row
        CoinPackItem[] row = new CoinPackItem[2];
        int index = 0;
        for (CommodityData data : GameHub.get().getCommodities()) {
            // index counts the packs waiting for the current pair. When it reaches 2, the two are
            // placed in a small table, one above the other with 10 padding each, and the counter
            // resets.
            row[index++] = new CoinPackItem(data);
            if (index > 1) {
                LayoutTable r = new LayoutTable();
                r.addWidget(row[0]).padBottom(10);
                r.row();
                r.addWidget(row[1]).padBottom(10);
                itemList.addWidget(r);
                index = 0;
            }
        }
    }

    private void addTopBar() {
        HudPanel panel = new HudPanel();
        coinWidget = panel.getLifeLayer();
        coinWidget.collectCoin();
        panel.positionBelow(this);
        content3.addActor(panel);
    }

    private void buildGiftRows() {
        LayoutTable cell = new LayoutTable();
        for (CommodityData data : GameHub.get().getGiftCommodities()) {
            cell.addWidget(new GiftPackItem(data)).padBottom(10);
        }
        // All gift packs sit side by side in one table row, because row() is never called here.
        cell.finish();
        itemList.addWidget(cell);
    }

    private void addShopButtons() {
        StyledLabel title = UiFactory.createOutlinedLabel(S.shop, 60, Temp.color(250, 249, 0));
        LayoutUtil.addWithOffset(content3, title, 2, 0, -10);
        StyledLabel subTitle = UiFactory.createOutlinedLabel(S.buyRemoveADs, 25, Temp.color(254, 254, 151));
        content3.addActor(subTitle);
        AnchorUtil.anchor(subTitle, title, 2, 4, 0, -5);
        // The subtitle shows only when the SDK reports the app is not ad-free and the game runs on
        // Android. Otherwise it stays in the layout but is hidden.
        subTitle.setVisible(!SdkBridge.sdk.isAdFree() && PlatformUtil.isAndroid());
        RepeatButton backButton = UiWidgets.createToggleButton(this);
        LayoutUtil.addWithOffset(content3, backButton, 18, -10, -10);
    }

    @Override
    protected void onEnter() {
    }

    /**
     * Card for one gift pack: a background, a coin pile image, a ribbon with the pack name, the
     * pack's contents, and a price button that grants the pack.
     */
    private static class GiftPackItem extends GameStage {
        GiftPackItem(CommodityData commodityData) {
            LayoutUtil.setBackground(this, ResourceManager.createSpriteActor("images/ui/shop/shop/shop-gift-diban1.png"));
            Button coin = ResourceManager.createSpriteActor("images/ui/shop/shop/shop-jinbidui1.png");
            LayoutUtil.addWithOffset(this, coin, 2, 0, -40);
            Button icon = ResourceManager.createSpriteActor("images/ui/shop/shop/shop-caidai1.png");
            StyledLabel name = UiFactory.createOutlinedLabel(commodityData.getCommodityName(), 25, Temp.color(199, 78, 12));
            LayoutUtil.addStacked(this, icon, name);
            AnchorUtil.anchor(icon, coin, 1, 4, 0, -10);
            AnchorUtil.offsetBy(name, icon, 1, 0, 3);
            addGiftItems(commodityData.getPropsData(), icon);
            addGiftButton(commodityData);
        }

        private void addGiftButton(CommodityData commodityData) {
            // The price tag spans the card width minus 60 and shows the commodity's price text.
            RepeatButton button = UiFactory.createPriceTag(getWidth() - 60, 60, commodityData.getPriceText());
            LayoutUtil.addWithOffset(this, button, 4, 0, 20);
            button.setListener(actor -> grantGift(commodityData, actor));
        }

        private void addGiftItems(ItemBag bag, Button icon) {
            LayoutTable coinRow = new LayoutTable();
            LayoutTable itemRow = new LayoutTable();
            int c = 0;
            // Coin stacks go into coinRow as bubbles and all other stacks go into itemRow as 60x60
            // cards. itemRow starts a new row after its third card, so a pack with five items
            // shows three on top and two below.
            for (ItemStack stack : bag.items) {
                if (stack.getType() == Item.Coin) {
                    BuffTipBubble coinText = new BuffTipBubble(stack, BuffTipBubble.Side.LEFT, 60, 60);
                    coinText.getContent().setScale(0.7f);
                    coinText.getContent().setColor(Temp.color(253, 254, 153));
                    coinText.relayout();
                    coinText.getContent().translate(10, 0);
                    coinText.nudge(10, 0);
                    coinText.getContent().setShadow(1, -1, Temp.color(5, 4, 4));
                    coinRow.addWidget(coinText);
                } else {
                    ItemCard card = new ItemCard(stack, 60, 60);
                    card.getLabel().setColor(Temp.color(254, 255, 151));
                    card.getLabel().setOutline(1, Temp.color(5, 4, 4));
                    itemRow.addWidget(card).padBottom(10);
                    c++;
                    if (c == 3) {
                        itemRow.row();
                    }
                }
            }
            coinRow.finish();
            itemRow.finish();
            // coinRow is anchored under the ribbon and itemRow under coinRow, so the item grid
            // sits below the coin line.
            LayoutUtil.addStacked(this, coinRow, itemRow);
            AnchorUtil.anchor(coinRow, icon, 2, 4, 0, -20);
            AnchorUtil.anchor(itemRow, coinRow, 2, 4, 0, -10);
        }

        private static void grantGift(CommodityData commodityData, Actor actor) {
            // The grant amount is always the fixed BASE_NATIVE_GIFT reward value, whatever the
            // pack contains.
            GameHub.get().grant(commodityData, GameHub.Reward.BASE_NATIVE_GIFT.amount);
        }
    }

    /**
     * Card for one coin pack, which shows the pack's first stack as its coin amount.
     */
    private static class CoinPackItem extends GameStage {
        CoinPackItem(CommodityData commodityData) {
            ItemBag bag = commodityData.getPropsData();
            // The bag must hold at least one stack. The first stack is used as the coin stack both
            // for the display and for the grant amount.
            ItemStack coin = bag.items.get(0);
            LayoutUtil.setBackground(this, ResourceManager.createSpriteActor("images/ui/shop/shop/shop-coin-diban1.png"));
            BuffTipBubble text = new BuffTipBubble(coin, BuffTipBubble.Side.LEFT, 45, 45);
            text.getContent().setScale(0.7f);
            text.getContent().setColor(Temp.color(253, 254, 153));
            text.getContent().setShadow(1, -1, Temp.color(5, 4, 4));
            text.relayout();
            text.getContent().translate(10, 0);
            text.nudge(10, 0);
            LayoutUtil.addWithOffset(this, text, 2, 0, -25);
            LayoutUtil.addWithOffset(this, ResourceManager.createSpriteActor("images/ui/shop/shop/shop-coin-icon.png"), 1, 0, -5);
            PositionedNode price = UiFactory.createPriceTag(getWidth() - 20, 50, commodityData.getPriceText());
            price.getFrame().setScale(0.5f);
            LayoutUtil.addWithOffset(this, price, 4, 0, 15);
            price.setListener(actor -> grantCoins(commodityData, coin, actor));
        }

        private static void grantCoins(CommodityData commodityData, ItemStack coin, Actor actor) {
            // The amount is the BASE_COIN reward plus the pack's coin count. For example, if
            // BASE_COIN were 0 and the first stack held 500, grant would receive 500.
            GameHub.get().grant(commodityData, GameHub.Reward.BASE_COIN.amount + coin.getCount());
        }
    }
}
