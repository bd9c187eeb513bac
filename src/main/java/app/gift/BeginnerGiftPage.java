/*
 * Builds the beginner pack dialog that createPage uses on non-iOS platforms. It lays out a
 * background, close button, title, coin row, no-ads row and three item cards on its own GameStage,
 * plus a $1.99 button that starts the purchase through BeginnerGiftManager. The constructor calls
 * protected build hooks that OnlyOneGiftPage overrides to change the layout. The order of those
 * calls therefore fixes the layout order for both pages.
 */
package app.gift;

import com.badlogic.gdx.constants.S;

import app.ads2.LabelFactory;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.item.Item;
import app.layout.Board;
import app.scene.SceneActor;
import app.scene.GameStage;
import app.ui.BaseDialog;
import app.ui2.BuffTipBubble;
import app.ui2.ItemCard;
import game.model.ItemBag;
import game.model.ItemStack;
import ui.common.SpriteActor;
import ui.common.DebugMenu;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

public class BeginnerGiftPage extends BaseDialog {
    public static String packId = S.BeginnerPack;
    /**
     * Initialised before the constructor body runs, so every build hook, including subclass
     * overrides, can add to it.
     */
    GameStage stage = new GameStage();
    
    public BeginnerGiftPage() {
        SpriteActor background = ResourceManager.createSpriteActor("images/ui/shop/gift/noviceGift/dikuang.png");
        Board.addBackground(stage, background);
        Board.addAligned(content3, stage, 1);
        RepeatButton closeButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/common/ty-close.png"));
        Board.addAlignedOffset(stage, closeButton, 18, -10.0f, -25.0f);
        BeginnerGiftPage page = this;
        closeButton.setListener(actor -> page.onCloseClick(actor));
        StyledLabel packLabel = LabelFactory.createTitleLabel(S.BeginnerPack);
        packLabel.setFontScale(0.7f);
        packLabel.setFontColor(Temp.rgb(254.0f, 254.0f, 152.0f));
        Board.addAlignedOffset(stage, packLabel, 2, 0.0f, -15.0f);
        StyledLabel onlyOneLabel = LabelFactory.createLabel(S.onlyOne, 30, Temp.rgb(255.0f, 247.0f, 17.0f));
        Board.addAlignedOffset(stage, onlyOneLabel, 1, 0.0f, 165.0f);
        // These hooks run inside the constructor, so an override runs before the subclass's own
        // field initialisers. It may rely only on state set up here.
        buildContent();
        addRewardHint();
        addPriceButton();
    }
    
    private void onBuyClick(SceneActor actor) {
        // Passing this lets the purchase callback hide this exact dialog once the reward is
        // granted.
        BeginnerGiftManager.scheduleForPage(this);
    }
    
    private void onCloseClick(SceneActor actor) {
        tryHide(true);
    }
    
    protected void addPlusSign(DebugMenu menu) {
        menu.addCell(LabelFactory.createLabel("+", 90, Temp.rgb(255.0f, 255.0f, 152.0f))).pad(10.0f);
    }
    
    protected void addPriceButton() {
        // The label text is fixed and must match the 199 price that BeginnerGiftManager passes to
        // purchaseOrder.
        RepeatButton priceButton = LabelFactory.createPriceButton(250.0f, "$1.99");
        Board.addAlignedTo(stage, priceButton, 4, 1, 0.0f, 20.0f);
        BeginnerGiftPage page = this;
        priceButton.setListener(actor -> page.onBuyClick(actor));
    }
    
    protected void addCoinRow(DebugMenu menu) {
        DebugMenu row = new DebugMenu();
        SceneActor coinIcon = ResourceManager.createSpriteActor("images/ui/shop/gift/noviceGift/jingbidui.png");
        row.addCell(coinIcon).size(coinIcon.getWidth(), coinIcon.getHeight()).pad(10.0f);
        row.row();
        // Shows the same 3000 coins that buildRewardsWithCoins grants, so the two amounts must
        // change together.
        BuffTipBubble coinBubble = new BuffTipBubble(new ItemStack(Item.Coin, 3000), BuffTipBubble.Side.LEFT, 40.0f, 40.0f);
        coinBubble.getContent().setFontScale(0.7f);
        coinBubble.getContent().setFontColor(Temp.rgb(255.0f, 255.0f, 152.0f));
        coinBubble.relayout();
        coinBubble.getContent().setPosition(10.0f, 0.0f);
        coinBubble.fitToTarget();
        row.addCell(coinBubble).pad(10.0f);
        menu.addCell(row);
    }
    
    protected void buildContent() {
        // Stacks the coin row, a plus sign, the no-ads row, another plus sign, then the item
        // cards. OnlyOneGiftPage drops the no-ads row and one plus sign.
        DebugMenu menu = new DebugMenu();
        addCoinRow(menu);
        addPlusSign(menu);
        addNoAdsRow(menu);
        addPlusSign(menu);
        addRewardRow(menu);
        Board.addAligned(stage, menu, 1);
    }
    
    protected void addRewardHint() {
        StyledLabel hint = LabelFactory.createLabel(S.getRewardByAd, 25, Temp.rgb(254.0f, 255.0f, 154.0f));
        Board.addAlignedOffset(stage, hint, 1, 0.0f, -160.0f);
    }
    
    protected ItemCard createRewardSlot(ItemStack itemStack) {
        ItemCard slot = new ItemCard(itemStack, 60.0f, 60.0f);
        slot.getLabel().setFontColor(Temp.rgb(254.0f, 255.0f, 153.0f));
        slot.getLabel().setOutline(1.0f, Temp.rgb(0.0f, 1.0f, 0.0f));
        return slot;
    }
    
    protected void addRewardRow(DebugMenu menu) {
        DebugMenu row = new DebugMenu();
        ItemBag bag = BeginnerGiftManager.buildRewards();
        // Reads exactly three items, relying on buildRewards putting three stacks in the bag.
        // Calling row() after each card puts every item on its own row.
        for (int i = 0; i < 3; i++) {
            row.addCell(createRewardSlot(bag.items.get(i))).pad(5.0f);
            row.row();
        }
        menu.addCell(row).pad(5.0f);
    }
    
    protected void addNoAdsRow(DebugMenu menu) {
        // Places the no-ads icon with the remove-ads label on the row beneath it.
        DebugMenu row = new DebugMenu();
        SceneActor noAdsIcon = ResourceManager.createSpriteActor("images/ui/shop/gift/noviceGift/noads.png");
        row.addCell(noAdsIcon).size(noAdsIcon.getWidth(), noAdsIcon.getHeight());
        StyledLabel removeAdLabel = LabelFactory.createLabel(S.removeAd, 25, Temp.rgb(255.0f, 255.0f, 152.0f));
        row.row();
        row.addCell(removeAdLabel);
        menu.addCell(row);
    }
}
