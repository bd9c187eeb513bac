/*
 * Shows items already earned, with a "You get" title, a spinning glow behind each icon and an OK
 * button. The constructor builds the UI and then credits every stack to its item type, so the
 * items are granted when the dialog is constructed, not when OK is pressed. OK runs the close
 * callback, reports the source, type, level and items through RewardDisplay.rewards, and hides the
 * dialog.
 */
package app.settings;

import static app.action.Actions.forever;
import static app.action.Actions.rotateBy;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.utils.Align;

import app.ads2.RewardAnimator;
import app.ads2.Temp;
import app.ads2.WidgetFactory;
import app.callback.Consumer;
import app.callback.VoidCallback;
import app.cylarix.SoundEffects;
import app.ui.BaseDialog;
import app.ui2.BuffIcon;
import app.ui2.PositionedNode;

import ui.widgets.StyledLabel;

import game.model.ItemBag;
import game.model.ItemStack;
import game.model.RewardDisplay;
import game.util.ActorFactory;
import game.util.RandomUtil;
import game.util.SceneUtil;

import scene.Actor;
import scene.GameStage;

public class RewardResultDialog extends BaseDialog{
    GameStage rewardGrid;

    // 领取按钮
    PositionedNode okButton;

    ItemBag rewards;

    String rewardSource;

    String rewardType;

    /**
     * Not used for layout; it is only passed through to RewardDisplay.rewards on OK.
     */
    int level;

    VoidCallback closeCallback;

    GameStage contentGroup;

    public RewardResultDialog(String source,
                              String type, int level, ItemBag items, VoidCallback callback) {
        this.rewards = items;
        this.rewardSource = source;
        this.rewardType = type;
        this.level = level;
        this.closeCallback = callback;

        this.locked = true;
        this.shade.getColor().alpha = 0.9f;

        // 内容组
        contentGroup = SceneUtil.createNonTouchableGroup();
        contentGroup.setSize(getWidth(), getHeight());

        content3.addActor(contentGroup);

        this.buildButtons();

        // Runs at construction, so hiding the dialog or never showing it does not undo the grant.
        for (ItemStack ir : this.rewards.items) {
            ir.getType().add(ir.getCount());
        }

    }

    private void buildRewardIcons(){
        rewardGrid = SceneUtil.createNonTouchableGroup();
        // At most four 205 px columns: 3 items give 615 px.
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
            // A random start angle keeps the glows out of step; each one then turns a full circle
            // every 6 s, forever.
            background.setRotation(RandomUtil.randomFloat(0, 360));
            background.addAction(forever(
                    rotateBy(360, 6)
            ));

            BuffIcon container = new BuffIcon(ir, 90, 90);
            container.setTransform(true);
            container.setAlignment(Align.center);

            itemContainer.addActor(container);
            SceneUtil.setOriginCenter(container, itemContainer);

            container.setScale(0f);
            container.addAction(app.action.Actions.scaleTo(1.2f, 1.2f, 0.2f));
            // Inserting at index 0 reverses the bag order among the grid's children.
            rewardGrid.addActorAt(0, itemContainer);

            background.setScale(0f);
            background.addAction(app.action.Actions.scaleTo(1, 1, 0.1f));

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

    private void buildButtons(){

        StyledLabel titleLabel = WidgetFactory.createTitle(S.YouGet);

        contentGroup.addActor(titleLabel);
        SceneUtil.setOriginToCenter(titleLabel);
        titleLabel.setPosition(contentGroup.getWidth() / 2f,
                contentGroup.getHeight()-150,
                Align.center);

        buildRewardIcons();

        okButton = WidgetFactory.createButton(S.ok);
        contentGroup.addActor(okButton);
        okButton.setPosition(contentGroup.getWidth() / 2f, 90f,
                Align.center);

        okButton.setOnClick(new Consumer<Actor>() {
            @Override
            public void accept(Actor actor){
                onOkClicked();
            }
        });


    }

    protected void onOkClicked(){
        if (closeCallback != null) {
            closeCallback.call();
        }

        // The report is sent after the callback and before hiding, with the items as they are in
        // the bag.
        RewardDisplay.rewards(rewardSource, rewardType, this.level,1,
                this.rewards.items);
        hide(true);
    }

    @Override
    public void onEnter(){
        // Set origin to center for animations
        SceneUtil.setOriginCenter(contentGroup, this);
    }


}
