/*
 * Builds a purchase dialog for one item. It shows a glow sprite with a card holding a stack of 3
 * of the item, a description panel beneath it, and a buy button whose face shows the item's coin
 * price from GameHub.Prices. A HudPanel top bar is added to content3 before the dialog. Clicking
 * the button forwards the item to GameHub.get().purchase; the screen itself keeps no purchase
 * state.
 */
package app.settings;

import app.ui.BaseDialog;

import ui.widgets.StyledLabel;

import kb.AnchorUtil;
import kb.LayoutUtil;

import game.model.ItemStack;

import app.item.Item;

import q4.Actor;
import q4.GameStage;

import app.core.ItemStore;
import app.core.ResourceManager;

import s4.Button;

import app.ads2.Temp;
import app.ads2.UiFactory;

import app.ui2.BuffTipBubble;
import app.ui2.HudPanel;
import app.ui2.ItemCard;

import app.menu.GameHub;

import h5.ClickHandler;

public class PropBuyScreen extends BaseDialog {
    TitledDialog dialog;

    public PropBuyScreen(Item target) {
        HudPanel panel = new HudPanel();
        panel.getLifeLayer();
        panel.positionBelow(content3);
        content3.addActor(panel);
        dialog = new TitledDialog(501, 492, target.getName(), this);
        dialog.getTitleLabel().setScale(0.5f);
        LayoutUtil.addAligned(content3, dialog, 1);
        Button light = ResourceManager.createSpriteActor("images/ui/shop/propBuy/buy-daoju-beiguang.png");
        AnchorUtil.scaleTo(light, 300);
        LayoutUtil.addWithOffset(dialog, light, 2, 0, -5);
        // The card shows a stack of 3 of the target and is centred on the glow sprite by placeAt
        // with align 1.
        ItemCard itemImage = new ItemCard(new ItemStack(target, 3), 170, 170);
        itemImage.getLabel().setScale(1.1f);
        itemImage.getLabel().setColor(Temp.color(254, 254, 146));
        itemImage.getLabel().setOutline(1, Temp.color(48, 40, 28));
        itemImage.getLabel().translate(-10, 0);
        dialog.addActor(itemImage);
        AnchorUtil.placeAt(itemImage, light, 1);
        Actor introLand = ResourceManager.createSpriteActor("images/ui/shop/propBuy/buy-daoju-miaosudi.png");
        dialog.addActor(introLand);
        AnchorUtil.anchor(introLand, light, 2, 4, 0, 40);
        StyledLabel intro = UiFactory.createInfoLabel(target.getInfo());
        dialog.addActor(intro);
        intro.setColor(Temp.color(255, 238, 202));
        intro.setScale(0.6f);
        // Wrap width is 80% of the description backdrop, so a 400-wide backdrop gives 320. The
        // text wraps inside the backdrop before it is centred on it.
        intro.setWidth(introLand.getWidth() * 0.8f);
        intro.setWrap(true);
        AnchorUtil.placeAt(intro, introLand, 1);
        addBuyButton(target);
    }

    private void addBuyButton(Item target) {
        GameStage button = new GameStage();
        LayoutUtil.setBackground(button, UiFactory.createBackdrop(250, 70));
        // The price stack is the coin item with a count of priceOf(target), so the bubble shows
        // the cost as a coin amount.
        ItemStack stack = new ItemStack(ItemStore.getCoinItem(), GameHub.Prices.priceOf(target));
        BuffTipBubble price = new BuffTipBubble(stack, BuffTipBubble.Side.LEFT, 40, 40);
        // The content is scaled and coloured before relayout. The 10-unit shift comes after it,
        // and fitToTarget runs last.
        price.getContent().setScale(0.6f);
        price.getContent().setColor(Temp.color(254, 254, 146));
        price.relayout();
        price.getContent().translate(10, 0);
        price.fitToTarget();
        LayoutUtil.addAligned(button, price, 1);
        LayoutUtil.addWithOffsetAt(dialog, button, 4, 1, 0, 10);
        button.addListener(ClickHandler.fromRunnable(() -> purchaseItem(target)));
    }

    private static void purchaseItem(Item target) {
        GameHub.get().purchase(target);
    }
}
