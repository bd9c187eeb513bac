/*
 * iOS variant of the beginner pack dialog, returned by createPage on iOS. Its empty constructor
 * relies on the BeginnerGiftPage constructor, which calls the hooks overridden below, so the
 * layout differs only through them. The differences are no no-ads row, wider padding, a different
 * hint text and a two-row item layout. The price button goes through scheduleForSubPage, whose
 * callback grants the same reward and hides this page.
 */
package app.gift;

import com.badlogic.gdx.constants.S;

import app.ads2.LabelFactory;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.item.Item;
import app.layout.Board;
import app.scene.SceneActor;
import app.ui2.BuffTipBubble;
import app.ui2.ItemCard;
import game.model.ItemBag;
import game.model.ItemStack;
import ui.common.DebugMenu;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

public class OnlyOneGiftPage extends BeginnerGiftPage {
    
    public OnlyOneGiftPage() {
    }
    
    private void onSecondBuyClick(SceneActor actor) {
        BeginnerGiftManager.scheduleForSubPage(this);
    }
    
    @Override
    protected void addPlusSign(DebugMenu menu) {
        menu.addCell(LabelFactory.createLabel("+", 90, Temp.rgb(255.0f, 255.0f, 152.0f))).pad(20.0f);
    }
    
    @Override
    protected void addPriceButton() {
        RepeatButton priceButton = LabelFactory.createPriceButton(250.0f, "$1.99");
        Board.addAlignedTo(stage, priceButton, 4, 1, 0.0f, 20.0f);
        OnlyOneGiftPage page = this;
        // Only the listener differs from the parent's button; the price text and placement are the
        // same.
        priceButton.setListener(actor -> page.onSecondBuyClick(actor));
    }
    
    @Override
    protected void addCoinRow(DebugMenu menu) {
        DebugMenu row = new DebugMenu();
        SceneActor coinIcon = ResourceManager.createSpriteActor("images/ui/shop/gift/noviceGift/jingbidui.png");
        row.addCell(coinIcon).size(coinIcon.getWidth(), coinIcon.getHeight()).pad(10.0f);
        row.row();
        BuffTipBubble coinBubble = new BuffTipBubble(new ItemStack(Item.Coin, 3000), BuffTipBubble.Side.LEFT, 40.0f, 40.0f);
        coinBubble.getContent().setFontScale(0.7f);
        coinBubble.getContent().setFontColor(Temp.rgb(255.0f, 255.0f, 152.0f));
        coinBubble.relayout();
        coinBubble.getContent().setPosition(10.0f, 0.0f);
        coinBubble.fitToTarget();
        row.addCell(coinBubble).pad(10.0f);
        menu.addCell(row).pad(30.0f);
    }
    
    @Override
    protected void buildContent() {
        DebugMenu menu = new DebugMenu();
        // Adds the coin row, one plus sign and the items; without the no-ads row, only one
        // separator is needed.
        addCoinRow(menu);
        addPlusSign(menu);
        addRewardRow(menu);
        Board.addAligned(stage, menu, 1);
    }
    
    @Override
    protected void addRewardHint() {
        // Uses the onlyOneGet text instead of the parent's ad hint, at the same position.
        StyledLabel hint = LabelFactory.createLabel(S.onlyOneGet, 25, Temp.rgb(254.0f, 255.0f, 154.0f));
        Board.addAlignedOffset(stage, hint, 1, 0.0f, -160.0f);
    }
    
    @Override
    protected void addRewardRow(DebugMenu menu) {
        DebugMenu row = new DebugMenu();
        ItemBag bag = BeginnerGiftManager.buildRewards();
        // Assumes the bag holds at least three stacks. The colspan of 2 matches the two cells
        // added on the following row.
        for (int i = 0; i < 3; i++) {
            ItemCard slot = createRewardSlot(bag.items.get(i));
            if (i == 0) {
                // First reward spans the whole row, the other two share the next one
                row.addCell(slot).pad(5.0f).colspan(2);
                row.row();
            } else {
                row.addCell(slot).pad(20.0f);
            }
        }
        menu.addCell(row).pad(20.0f);
    }
}
