/*
 * Preview dialog listing the per-level rewards from the pass config and the items granted at once.
 * Each item becomes an ItemCard whose count label gets a shared style. A price button asks the ad
 * handler to show the buy dialog for this page. An instance initializer creates the layout table
 * on content3, so it already exists when the constructor body starts adding to it.
 */
package app.pass;

import activity.pass.PassAdHandler;
import activity.pass.PassHelper;
import activity.pass.PassRewardManager;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.item.Item;
import app.item.ItemType;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.ui2.ItemCard;
import app.ui2.PositionedNode;
import app.ui2.SlotFrame;
import app.widget.TextLabelBuilder;
import app.widget.UiWidgets;
import com.badlogic.gdx.constants.S;
import game.model.ItemBag;
import game.model.ItemStack;
import layout.Button;
import layout.DebugMenu;
import scene.Actor;
import ui.table.ColorUtil;
import ui.table.Table;
import ui.table.TableEffects;
import ui.widgets.StyledLabel;

/**
 * Dialog previewing the golden pass rewards.
 * <p>Lists the rewards for reached levels and the items granted instantly,
 * with a price button that opens the buy dialog.</p>
 *
 * @see PassPage Full pass page with level list
 */
public class PassRewards extends BaseDialog {
    TitledDialog dialog;
    Table table;
    {
        // Instance initializers run before the constructor body, so the constructor can use table
        // right away.
        table = new Table(content3);
    }

    PassRewards() {
        dialog =new TitledDialog(790, 520, S.activatedReward, this);

        table.addOffset(dialog, 0, 15);
        // After the dialog is added, it becomes the anchor for the following placements.
        table.setAnchor(dialog);

        Button exactIcon = ResourceManager.createSpriteActor("images/ui/active/pass/tubian.png");
        table.add(exactIcon);

        // Brings the dialog's content group forward, in front of the icon added just before.
        dialog.getContentGroup().toFront();
        dialog.getTitleLabel().fitSize(240f, 40f);
        TableEffects.setAlignment(dialog.getTitleLabel(), 1);

        SlotFrame didYouKnow = new SlotFrame(ResourceManager.createSpriteActor("images/ui/active/pass/tiaokuang.png"), TextLabelBuilder.createLabel(S.reachedLevelClaim, 25, TextLabelBuilder.COLOR_CREAM));
        table.addAt(didYouKnow, 2, 0, -70);

        DebugMenu listTable = new DebugMenu();
        ItemBag freeItems = PassRewardManager.getInstance().getConfig().getLevelRewards();
        {
            // Reorders display slots. For A B C D E, the first swap gives A D C B E and the second
            // gives A D E B C. These are in-place swaps on the list taken from the config.
            freeItems.items.swap(1, 3);
            freeItems.items.swap(2, 4);
        }

        for (ItemStack item : freeItems.items) {
            ItemCard card = new ItemCard(item, 65);
            styleItem(card.getLabel());

            // Coin counts get a second alignment call after styleItem, replacing the placement set
            // there.
            if (item.getType() == Item.Coin) {
                TableEffects.alignInParent(card.getLabel(), 1, 4, 0, 5);
            }

            listTable.add(card).space(7);
        }

        table.addAt(listTable,2,0,-185);

        SlotFrame instantClaim = new SlotFrame(ResourceManager.createSpriteActor("images/ui/active/pass/tiaokuang.png"), TextLabelBuilder.createLabel(S.youCanGetInstant, 25, TextLabelBuilder.COLOR_CREAM));
        table.addOffset(instantClaim, 0, -20);

        ItemBag goldItems = PassHelper.passItems;
        DebugMenu goldListTable = new DebugMenu();
        for (ItemStack stack : goldItems.items) {
            ItemCard card = new ItemCard(stack, 65);
            // TimeBuff items keep the card's default label style; all other items get styleItem.
            if (stack.getType().getType()!= ItemType.TimeBuff) {
                styleItem(card.getLabel());
            }
            if (stack.getType()==Item.Coin){
                TableEffects.alignInParent(card.getLabel(), 1, 4, 0, 5);
            }

            goldListTable.add(card).space(7);
        }
        table.addOffset(goldListTable, 0, -100);

        PositionedNode frame = UiWidgets.createPriceLabel(999, 285, 85);
        frame.getFrame().fitSize(110f, 45f);
        TableEffects.setAlignment(frame.getFrame(), 1);
        frame.setOnClick(this::onButtonClicked);

        table.addAligned(frame,4,1,0,12);
    }

    /**
     * Yellow text at half scale, with a black shadow at 50% alpha offset by (1, -1), then aligned
     * inside its parent.
     */
    private void styleItem(StyledLabel card) {
        card.setFontColor(ColorUtil.rgb(254, 255, 150));
        card.setFontScale(0.5f);
        Color2 shadow = ColorUtil.rgb(0, 0, 0);
        shadow.alpha = 0.5f;
        card.setShadow(1,-1, shadow);
        card.getPainter();
        TableEffects.alignInParent(card, 16, 20, 5, 5);
    }

    /**
     * The buy dialog is shown with this dialog passed in.
     */
    private void onButtonClicked(Actor actor) {
        PassAdHandler.getInstance().showBuyDialog(this);
    }
}
