/*
 * Shows a reward list with a plain claim button and a double claim tied to a rewarded video. Both
 * constructors set up a shaded, locked dialog and build the title, icon grid and buttons; the
 * four-argument one also stores an ad source tag. Claiming hides the dialog, grants the bag scaled
 * by 1 or 2 through ChanceUtils, and then passes that multiplier to onResult. The plain claim
 * appears only after a 2 s delay, while the double button shows at once.
 */
package app.settings;

import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.utils.Align;

import app.ads2.AdManager;
import app.ads2.ChanceUtils;
import app.ads2.RewardAnimator;
import app.ads2.Temp;
import app.ads2.WidgetFactory;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.cylarix.SoundEffects;
import app.task.Callback;
import app.ui.BaseDialog;
import app.ui2.BuffIcon;
import app.ui2.PositionedNode;

import ui.widgets.StyledLabel;

import game.model.ItemBag;
import game.model.ItemStack;
import game.util.SceneUtil;

import scene.Actor;
import scene.GameStage;

public class RewardClaimDialog extends BaseDialog {
    GameStage rewardGrid;

    // 领取按钮
    PositionedNode claimButton;
    /**
     * The double-claim button. Its click starts the video ad instead of claiming directly.
     */
    PositionedNode doubleButton;

    ItemBag rewardVariant;

    /**
     * Passed unchanged as the first argument to the video ad calls.
     */
    String rewards;

    // 回调
    Consumer<Integer> onResult;

    GameStage contentGroup;

    /**
     * Null when the dialog is built with the three-argument constructor, in which case
     * requestClaim uses the untagged ad call.
     */
    String rewardSource;

    public RewardClaimDialog(String rewards,
                             ItemBag items,Consumer<Integer> onResult){
        this.rewardVariant = items;
        this.rewards = rewards;

        this.onResult = onResult;

        this.locked = true;
        this.shade.getColor().alpha = 0.9f;

        // 内容组
        contentGroup = SceneUtil.createNonTouchableGroup();
        contentGroup.setSize(getWidth(), getHeight());
        content3.addActor(contentGroup);

        buildLayout();
    }

    public RewardClaimDialog(String rewards,
                             ItemBag items, Consumer<Integer> onResult, String source){
        this.rewardVariant = items;
        this.rewards = rewards;
        this.onResult = onResult;
        this.locked = true;
        this.shade.getColor().alpha = 0.9f;

        // 内容组
        contentGroup = SceneUtil.createNonTouchableGroup();
        contentGroup.setSize(getWidth(), getHeight());
        content3.addActor(contentGroup);

        this.rewardSource = source;
        buildLayout();
    }

    private void requestClaim() {
        if(rewardSource == null){
            // Only a non-null true result doubles the claim. False or null leaves the dialog open,
            // so the player can still take the plain claim.
            AdManager.showVideoAd(this.rewards,
                    new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean b) {
                            if (b != null && b) {
                                claimWithMultiplier(2);
                            }
                        }
                    });
        }else {
            AdManager.showVideoAdWithTag(this.rewards,
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) {
                        if (b != null && b) {
                            claimWithMultiplier(2);
                        }
                    }
                }, rewardSource);
        }
    }

    private void buildRewardIcons(){
        rewardGrid = SceneUtil.createNonTouchableGroup();
        // The width allows at most four 205 px columns: 2 items give 410 px, and 6 or more give
        // 820 px.
        float rw = 205 * Math.min(4, rewardVariant.items.size);
        rewardGrid.setSize(rw, 260);
        contentGroup.addActor(rewardGrid);

        // 设置位置
        rewardGrid.setPosition(getWidth()/2, getHeight()/2 +35, Align.center);

        // 加入奖励
        for (int i = 0; i < rewardVariant.items.size; i++) {
            ItemStack item = rewardVariant.items.get(i);

            GameStage itemContainer = SceneUtil.createNonTouchableGroup();
            itemContainer.setSize(125, 125);

            // 背景
            Actor background = ResourceManager.createSpriteActor("images/ui/reward/shiping-shuangbei-daojudi.png");
            background.setAlignment(Align.center);
            itemContainer.addActor(background);
            SceneUtil.setOriginCenter(background, itemContainer);

            BuffIcon container = new BuffIcon(item, 90, 90);
            container.setTransform(true);
            container.setAlignment(Align.center);
            // The icon grows to 1.2 while its background plate grows to 1, so the icon ends up
            // larger than the plate.
            itemContainer.addActor(container);

            SceneUtil.setOriginCenter(container, itemContainer);

            container.setScale(0f);
            container.addAction(app.action.Actions.scaleTo(1.2f, 1.2f, 0.2f));
            // Inserting at index 0 leaves the grid's children in the reverse of the bag order.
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

    private void buildLayout(){
        // 标题
        StyledLabel title = WidgetFactory.createHeader(S.Reward,
            40,
            Temp.rgbColor(252, 225, 91)
        );

        title.setOutline(2, Temp.rgbColor(150, 20, 12)); // 添加描边效果

        contentGroup.addActor(title);
        SceneUtil.setOriginToCenter(title);
        title.setPosition(contentGroup.getWidth()/2,contentGroup.getHeight()-140, Align.center);


        Actor titleLeftDecoration = ResourceManager.createSpriteActor("images/ui/reward/shiping-shuangbei-zhuangshi.png");
        contentGroup.addActor(titleLeftDecoration);
        // The left ornament is right-aligned 25 px left of the title and mirrored with scaleX -1;
        // the right one is left-aligned 25 px past the title's right edge.
        titleLeftDecoration.setPosition(title.getX()-25,contentGroup.getHeight()-140, Align.right);
        titleLeftDecoration.setScaleX(-1);

        Actor titleRightDecoration = ResourceManager.createSpriteActor("images/ui/reward/shiping-shuangbei-zhuangshi.png");
        contentGroup.addActor(titleRightDecoration);
        titleRightDecoration.setPosition(title.getRight()+25,contentGroup.getHeight()-140, Align.left);


        // 奖励网格
        buildRewardIcons();

        // 领取按钮（透明背景）
        claimButton = WidgetFactory.createClaimButton(220, S.claim);

        // Hides the button's first child, its backdrop, so only the text shows.
        claimButton.getChildren().get(0).setVisible(false);

        contentGroup.addActor(claimButton);
        claimButton.setPosition(contentGroup.getWidth()/2, 130, Align.top);

        // 初始隐藏
        claimButton.setVisible(false);
        // 2秒后显示
        claimButton.addAction(app.action.Actions.delayThen(2f, app.action.Actions.visible(true)));

        claimButton.setOnClick(new Consumer<Actor>() {
            @Override
            public void accept(Actor actor) {
                claimWithMultiplier(1);
            }
        });

        doubleButton = WidgetFactory.createDoubleButton(220);
        doubleButton.getFrame().setText(S.claimX2);
        doubleButton.getFrame().setLabelSize(105,35);

        RewardAnimator.layoutFrame(doubleButton.getWidth(),doubleButton.getWidth()/2 - 10 ,doubleButton.getHeight()/2,
                (Actor) doubleButton.getChildren().get(1),doubleButton.getFrame());

        contentGroup.addActor(doubleButton);
        doubleButton.setPosition(contentGroup.getWidth()/2, 190, Align.center);

        doubleButton.setOnClick(new Consumer<Actor>() {
            @Override
            public void accept(Actor actor) {
                requestClaim();
            }
        });

    }

    protected void claimWithMultiplier(int multiplier) {
        // The dialog is hidden before the grant, so it closes even if the grant callback comes
        // later. onResult fires only from inside that callback.
        hide(true);
        ChanceUtils.grantItems(rewardVariant.scaled(multiplier), new Callback() {
            @Override
            public void run() {
                if (onResult != null) {
                    onResult.accept(multiplier);
                }
            }
        });
    }

    @Override
    public void onEnter(){
        // Set origin to center for animations
        SceneUtil.setOriginCenter(contentGroup, this);
    }
}
