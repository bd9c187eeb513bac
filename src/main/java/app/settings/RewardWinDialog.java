/*
 * Grants a bag of items as soon as it is constructed and shows them as cards over spinning glows,
 * with a "You get" title and an OK button. The constructor builds the UI first and then adds each
 * stack to its item type. OK runs the optional callback and hides the dialog. buildButtons and
 * buildRewardIcons are protected, and because buildButtons is called from the constructor, any
 * override runs before a subclass's own field initialisers.
 */
package app.settings;

import static app.action.Actions.forever;
import static app.action.Actions.rotateBy;
import static app.action.Actions.scaleTo;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.utils.Align;

import app.ads2.RewardAnimator;
import app.ads2.Temp;
import app.ads2.WidgetFactory;
import app.callback.VoidCallback;
import app.cylarix.SoundEffects;
import app.ui.BaseDialog;
import app.ui2.ItemCard;
import app.ui2.PositionedNode;

import ui.widgets.StyledLabel;

import game.model.ItemBag;
import game.model.ItemStack;
import game.util.ActorFactory;
import game.util.RandomUtil;
import game.util.SceneUtil;

import scene.Actor;
import scene.GameStage;

public class RewardWinDialog extends BaseDialog{
    GameStage rewardGrid;

    // 领取按钮
    PositionedNode claimButton;

    ItemBag rewards;

    VoidCallback closeCallback;

    GameStage contentGroup;

    public RewardWinDialog(ItemBag items, VoidCallback callback){
        this.rewards = items;
        this.closeCallback = callback;

        this.locked = true;
        this.shade.getColor().alpha = 0.9f;

        // 内容组
        contentGroup = SceneUtil.createNonTouchableGroup();
        contentGroup.setSize(getWidth(), getHeight());

        content3.addActor(contentGroup);

        buildButtons();

        // The grant happens here at construction; OK only closes the dialog.
        for (ItemStack ir : this.rewards.items) {
            ir.getType().add(ir.getCount());
        }
    }

    private void onClaimClicked(Actor actor){
        this.closeWithCallback();
    }

    protected void buildRewardIcons(){
        rewardGrid = SceneUtil.createNonTouchableGroup();
        // One item gives 205 px, and four or more give 820 px.
        float rw = 205 * Math.min(4, rewards.items.size);
        rewardGrid.setSize(rw, 260);
        contentGroup.addActor(rewardGrid);

        // 设置位置
        rewardGrid.setPosition(getWidth()/2, getHeight()/2 +35, Align.center);

        // 加入奖励
        for (int i = 0; i < rewards.items.size; i++) {
            ItemStack ir = rewards.items.get(i);

            GameStage itemContainer = SceneUtil.createNonTouchableGroup();
            itemContainer.setSize(115, 115);

            // 背景
            Actor background = ActorFactory.newTextActor("images/ui/game/victory/win-beiguang.png");
            Temp.setRadius(background, 190);
            background.setAlignment(Align.center);
            itemContainer.addActor(background);
            SceneUtil.setOriginCenter(background, itemContainer);
            // A random start angle keeps the glows out of step, with one full turn every 6 s.
            background.setRotation(RandomUtil.randomFloat(0, 360));
            background.addAction(forever(
                    rotateBy(360, 6)
            ));

            ItemCard container = new ItemCard(ir, 90);
            container.setTransform(true);
            container.setAlignment(Align.center);

            // Gives the card's count label a 1 px dark outline so it reads against the glow.
            container.getLabel().setOutline(1, Temp.rgbColor(64, 20, 7));
            itemContainer.addActor(container);
            SceneUtil.setOriginCenter(container, itemContainer);

            container.setScale(0f);
            container.addAction(scaleTo(1.2f, 1.2f, 0.2f));
            // Inserting at index 0 reverses the bag order among the grid's children.
            rewardGrid.addActorAt(0, itemContainer);

            background.setScale(0f);
            background.addAction(scaleTo(1, 1, 0.1f));

        }

        SoundEffects.playSettleTick();

        // 行数
        int rowCount = rewardGrid.getChildren().size / 6;

        if (rewardGrid.getChildren().size %6 !=0){
            rowCount++;
        }

        // 单行则只弹出
        if(rowCount > 1){
            rewardGrid.setHeight(360);
            rewardGrid.setY(getHeight()/2, Align.center);
        }

        RewardAnimator.playSpin(rewardGrid, rowCount);


    }

    protected void closeWithCallback(){
        if(closeCallback!=null){
            closeCallback.call();
        }
        hide(true);
    }

    protected void buildButtons(){

        StyledLabel titleLabel = WidgetFactory.createTitle(S.YouGet);

        contentGroup.addActor(titleLabel);
        SceneUtil.setOriginToCenter(titleLabel);
        titleLabel.setPosition(contentGroup.getWidth() / 2f,
                contentGroup.getHeight()-150,
                Align.center);

        buildRewardIcons();

        claimButton = WidgetFactory.createButton(S.ok);
        contentGroup.addActor(claimButton);
        claimButton.setPosition(contentGroup.getWidth() / 2f, 90f,
                Align.center);

        claimButton.setOnClick(actor -> {
            onClaimClicked(actor);
        });



    }

    @Override
    public void onEnter(){
        // Set origin to center for animations
        SceneUtil.setOriginCenter(contentGroup, this);
    }
}
