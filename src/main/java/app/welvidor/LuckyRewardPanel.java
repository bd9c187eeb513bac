/*
 * Shows the activity's reward tiers as a horizontal strip of cards inside a scroll panel in a
 * titled frame. Tiers before the manager's current index get a lit card with a check mark, while
 * the current and later tiers get a dim, locked card showing their items. A line drawn behind the
 * cards joins them, and when the dialog is shown it scrolls toward the current tier.
 */
package app.welvidor;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.utils.Align;

import actors.ScrollPanel;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.item.ItemType;
import app.panel.ItemHolder;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.ui2.ItemCard;
import app.widget.TextLabelBuilder;
import game.model.ItemBag;
import game.model.ItemStack;
import game.util.SceneUtil;
import welvidor.WelviDorActivity;
import welvidor.WelviDorManager;
import scene.Actor;
import scene.GameStage;
import ui.widgets.StyledLabel;

public class LuckyRewardPanel extends BaseDialog {
    WelviDorManager manager = WelviDorActivity.getInstance().getManager();
    ScrollPanel scrollPanel;
    TitledDialog rewardFrame;
    GameStage contentGroup;
    /**
     * Set by layoutRewards for the current tier and read in onShown; stays 0 if no entry index
     * equals the current index.
     */
    float rewardScrollX;

    public LuckyRewardPanel() {
        rewardFrame = new TitledDialog(770, 470, S.welviDor, this);
        content3.addActor(rewardFrame);
        SceneUtil.setOriginCenter(rewardFrame, this);

        contentGroup = SceneUtil.createNonTouchableGroup();
        
        scrollPanel = new ScrollPanel(contentGroup);
        scrollPanel.setSize(700, 375);

        rewardFrame.addActor(scrollPanel);
        SceneUtil.setOriginCenter(scrollPanel, rewardFrame);
        rewardFrame.getContentGroup().pack();
        scrollPanel.setScrollingDisabled(false, false);
        scrollPanel.setForceScroll(false, true);
        layoutRewards();
        // Lays out the scroll panel after its content has been filled.
        scrollPanel.validate();
    }

    /**
     * A 190 by 330 card with a base image at the top, a lit or dim level badge at the bottom, and
     * the 1-based tier number centred on the badge.
     */
    private GameStage createRewardIcon(boolean light, int floor) {
        GameStage iconRoot = SceneUtil.createNonTouchableGroup();
        iconRoot.setSize(190, 330);
        
        Actor image = ResourceManager.createSpriteActor("images/ui/active/welviDor/hint/zp-reward-jianglidi.png");
        iconRoot.addActor(image);
        image.setPosition(iconRoot.getWidth()/2, iconRoot.getHeight(), Align.top);

        Actor bgImage = ResourceManager.createSpriteActor(light?"images/ui/active/welviDor/hint/zp-reward-dengji1.png":"images/ui/active/welviDor/hint/zp-reward-dengji2.png");
        iconRoot.addActor(bgImage);
        bgImage.setPosition(iconRoot.getWidth()/2, 0, Align.bottom);

        StyledLabel text = TextLabelBuilder.createOutlinedLabel("" + floor, 34f, 34f, Color2.WHITE, 1f, Temp.parseColor("#120102"));
        iconRoot.addActor(text);
        SceneUtil.setOriginToCenterOf(text, bgImage);

        return iconRoot;
    }

    private GameStage createItemCard(int index, ItemBag reward) {
        GameStage card = createRewardIcon(false, index);

        // Several items go into one ItemHolder; a single item shows as an ItemCard, with its label
        // added unless its type is TimeBuff.
        if (reward.size()>1) {
            ItemHolder group = new ItemHolder(110, 110);
            group.setItems(reward);
            card.addActor(group);
            group.setPosition(card.getWidth()/2, card.getHeight()-120, Align.center);
        }else {
            ItemStack item = reward.get(0);
            ItemCard icon = new ItemCard(item, 100, 100);
            card.addActor(icon);
            icon.setPosition(card.getWidth()/2, card.getHeight()-100, Align.center);
            if(item.getType().getType() != ItemType.TimeBuff){
                Actor itemLabel = icon.getLabel();
                card.addActor(itemLabel);
                itemLabel.setPosition(card.getWidth()/2, card.getHeight()-185, Align.center);
            }
        }

        // A lock badge on the top-right corner marks a tier not yet reached.
        Actor lockImage = ResourceManager.createSpriteActor("images/ui/passlevelreward/ty-suo.png");
        card.addActor(lockImage);
        lockImage.setPosition(card.getWidth()-10, card.getHeight()-10, Align.center);
        return card;
    }

    private GameStage createCheckedCard(int index) {
        GameStage card = createRewardIcon(true, index);
        Actor checkedImage = ResourceManager.createSpriteActor("images/ui/common/gou.png");
        card.addActor(checkedImage);
        checkedImage.setPosition(card.getWidth()/2, card.getHeight()-120, Align.center);
        return card;
    }

    /**
     * Places cards left to right from x 20 with 20 between them, vertically centred. With 190-wide
     * cards they start at 20, 230, 440 and so on; if the current index is 2, its card starts at
     * 440 and rewardScrollX becomes 180.
     */
    private void layoutRewards() {

        float scrollviewHeight = scrollPanel.getHeight();
        float scrollviewWidth = scrollPanel.getWidth();
        float posY = scrollviewHeight/2;
        float posX = 20;
        float lastScrollX = 0;
        int currentIndex = manager.findCurrentIndex();
        for (int i = 0; i < manager.getEntries().size; i++) {
            Actor child;

            boolean checked = i < currentIndex;
            if (checked) {
                child = createCheckedCard(i + 1);
            } else {
                if (i == currentIndex) {
                    rewardScrollX = posX-260;
                }
                child = createItemCard(i + 1, manager.getEntries().get(i));
            }
            contentGroup.addActor(child);

            child.setPosition(posX, posY, Align.left);
            posX = child.getRight()+20;
            // The right edge minus half a card width is the last card's centre.
            lastScrollX = child.getRight() - 95;
        }
        // Content is never narrower than the viewport.
        float contentWidth = (scrollviewWidth<posX)?posX:scrollviewWidth;
        contentGroup.setSize(contentWidth, scrollviewHeight);

        // Starts at 115, the first card's centre (20 + 95), and its length lastScrollX - 115 ends
        // at the last card's centre; inserting it at index 0 draws it behind the cards.
        Actor lineImage = ResourceManager.createParticleActor("images/ui/active/welviDor/hint/zp-reward-hengtiao.png", lastScrollX-115, 11, 2, 2, 2, 2);
        contentGroup.addActorAt(0, lineImage);
        lineImage.setPosition(115, 50, Align.left);
    }

    @Override
    protected void onShown() {
        scrollPanel.scrollTo(this.rewardScrollX, scrollPanel.getHeight()/2, scrollPanel.getWidth(), scrollPanel.getHeight());
    }
}
