/*
 * Star turntable dialog with a wheel of eight prize slots, a counter showing the current star
 * amount, and a spin button. A click asks the shared StarTurntableManager to consume stars. On
 * success the counter updates and spin() asks the manager for the next prize id, then animates the
 * wheel so that prize's slot lands under the fixed zhizheng image. When the animation ends, the
 * wheel rotation is normalised and the manager awards the prize. Each slot reads its claimed state
 * from the same manager, and refreshSlots re-reads it for every slot.
 */
package turntable2;

import com.badlogic.gdx.constants.S;

import java.util.Objects;

import app.ads2.Temp;
import app.action.TimedAction;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.settings.TitledDialog;
import app.turntable.StarTurntableManager;
import app.ui.BaseDialog;
import app.ui2.AnimatedCounter;
import app.ui2.HudPanel;
import app.ui2.ItemCard;
import app.ui2.PositionedNode;
import app.ui2.ToolCard;
import app.widget.TextLabelBuilder;
import app.widget.UiWidgets;
import game.model.ItemBag;
import game.model.ItemStack;
import rewards.Prize;
import layout.ActorBuilder;
import layout.ActorUtils;
import layout.ColorFactory;
import scene.Actor;
import scene.GameStage;
import scene.Touchable;
import actions.Actions;
import sprites.Button;
import ui.widgets.StyledLabel;
import math.Easing;
import math.Vector2;

/**
 * 转盘
 */
public class TurntableScreen extends BaseDialog
{
    TitledDialog dialog;

    Wheel wheel;
    Pointer pointer;
    ActorBuilder layer = new ActorBuilder(content3);
    /**
     * Singleton shared by the spin button, the counter, the slots and the spin flow, so they all
     * see the same stars and claims.
     */
    StarTurntableManager lotteryManager = StarTurntableManager.getInstance();

    TurntableScreen()
    {
        // Order matters: initBackground creates dialog, and createSlotGroup and
        // WheelSlot.addReward both use it.
        initBackground();
        initPointer();
        initWheel();
        initSpinButton();
    }

    private GameStage createSlotGroup()
    {
        // Called twice, once for each side. The group starts at (135, 320) and the caller then
        // places it with mirrored offsets.
        GameStage group = new GameStage();
        layer.addChild(group);
        group.setPosition(135, 320);

        Actor post = ResourceManager.createSpriteActor("images/ui/active/starTurntable/zhuzi.png");
        Button star = ResourceManager.createSpriteActor("images/ui/active/starTurntable/xing.png");
        // The star sits 40 to the right of the post's right edge. For a post 60 wide, the star's x
        // is 100.
        ActorUtils.setX(star, post.getWidth() + 40);

        layer.addAt(post, 4);
        layer.addAt(star, 2);

        layer.addChild(dialog);

        return group;
    }

    private void initBackground()
    {
        dialog = new TitledDialog();
        dialog.initWithCustomBackground(ResourceManager.createSpriteActor("images/ui/active/starTurntable/zhuanpan-di.png"), this);
        layer.addAt(dialog, 4);

        // Turns the point 25 in from the right and 20 down from the top of this dialog into stage
        // coordinates through content3, then aligns the close button there.
        Vector2 pos = content3.localToStage(dialog, new Vector2(getWidth() - 25, getHeight() - 20));
        dialog.getCloseButton().setPositionWithAlign(pos.x, pos.y, 18);

        // 左边的柱子和星星
        GameStage groupLeft = createSlotGroup();
        layer.placeAligned(groupLeft, 12, 20, -130, 0);

        // 右边的柱子和星星
        GameStage groupRight = createSlotGroup();
        layer.placeAligned(groupRight, 20, 12, 130, 0);
    }

    private void initPointer()
    {
        touchLayer.getLifeLayer();
        // The counter lives on touchLayer rather than on layer.
        pointer = new Pointer(touchLayer);
        touchLayer.addActor(pointer);
        touchLayer.layoutActors();
    }

    private void initWheel()
    {
        wheel = new Wheel();
        layer.placeAt(wheel, 2, 0, -70);
        // The zhizheng image is placed after the wheel, on the same alignment but at a different y
        // offset.
        Button zhizheng = ResourceManager.createSpriteActor("images/ui/active/starTurntable/zhizheng.png");
        layer.placeAt(zhizheng, 2, 0, -3);
    }

    private void initSpinButton()
    {
        Button bannerImage = ResourceManager.createSpriteActor("images/ui/c/ty-xingxing1.png");
        ActorUtils.setSquareSize(bannerImage, 55);
        // The "x3" text only lasts until the first tick of the action below replaces it.
        PositionedNode button = UiWidgets.createBannerWithIconAlt(bannerImage, "x3", 270, 80);
        ActorBuilder.bindAligned(button, bannerImage, 1, 16, -5, 0);

        // Auto-fit is turned off so the font scale raised by 0.1 is kept, and rebuild() then
        // applies it.
        button.getFrame().setAutoFit(false);
        button.getFrame().setFontScale(button.getFrame().getFontScale() + 0.1f);
        button.getFrame().rebuild();

        button.getFrame().setAlignment(8);
        ActorBuilder.bindAligned(button, button.getFrame(), 1, 8, 10, 0);
        layer.placeAt(button, 4, 0, 30);

        button.addAction(new TimedAction(0.5f)
        {
            @Override
            public void onTick()
            {
                // Zero claimed stars shows the free text. Otherwise the button shows "x" plus the
                // claimed count, for example "x2".
                if (lotteryManager.getClaimedStars() == 0)
                {
                    button.getFrame().setText(S.free);
                }
                else
                {
                    button.getFrame().setText("x" + lotteryManager.getClaimedStars());
                }

                // This is checked after the count text so the end text wins. Once everything is
                // claimed, the action is marked done and clicks only play a sound.
                if (lotteryManager.isAllClaimed())
                {
                    button.getFrame().setText(S.end);
                    done = true;
                    button.setListener(actor -> playActiveEnd(actor));
                }
            }
        });

        // This first listener spins the wheel. The tick above replaces it once all prizes are
        // claimed.
        button.setListener(actor -> onSpinClicked(actor));
    }

    private static void playActiveEnd(Actor actor)
    {
        Temp.playSound(S.activeEnd);
    }

    /**
     * 消耗星星转盘
     */
    private void onSpinClicked(Actor actor)
    {
        // Only a successful consume moves the wheel. On failure a sound plays and nothing else
        // changes.
        if (lotteryManager.tryConsumeStars())
        {
            // The counter is updated before the animation starts, so it already shows the stars
            // left.
            pointer.setValue(lotteryManager.getStarAmount());
            spin();
        }
        else
        {
            Temp.playSound(S.needMoreStars);
        }
    }

    /**
     * 转盘滚动动画结束，也就是转盘停下来的时候
     * @param actualRotation 转盘停止位置
     * @param prizeId 奖品 id
     */
    private void onSpinFinished(float actualRotation, int prizeId)
    {
        hideMask();
        // The spin ends at -1080 minus the slot angle. Setting the rotation to minus the slot
        // angle gives the same orientation, because 1080 is three full turns. For 135, -1215
        // becomes -135, which keeps the next spin's starting rotation small.
        wheel.setRotation(-actualRotation);
        // The screen is passed along with the prize id when the prize is awarded.
        lotteryManager.awardPrize(prizeId, this);
    }

    /**
     * 启动转盘滚动
     */
    private void spin()
    {
        // The manager picks the prize before any animation starts; the wheel only shows that
        // choice.
        int prizeId = lotteryManager.getNextPrizeId();
        Actor slot = wheel.findSlot(prizeId);
        // If no slot holds this prize id, findSlot returns null and this throws
        // NullPointerException before any animation starts.
        Objects.requireNonNull(slot);

        // Slot angles are index times 45, e.g. index 3 gives 135, so the wheel ends at -1215 degrees
        // after 3 s, then waits 0.5 s.
        float offset = slot.getRotation();
        final float rotation = offset;
        // Subtracting the current rotation in the rotateBy below makes the end angle the same
        // wherever the wheel started.
        final float current = wheel.getRotation();
        // The mask stays up until hideMask in onSpinFinished, which runs after the 3 s rotation
        // and 0.5 s delay.
        ensureMask();
        // 顺时针旋转 1080 度
        wheel.addAction(Actions.sequence(
            Actions.rotateBy(-1080 - rotation - current, 3.0f, Easing.EASE),
            Actions.delay(0.5f),
            Actions.run(() -> onSpinFinished(rotation, prizeId))
        ));
    }

    /**
     * 刷新所有奖品格子的领取状态
     */
    public void refreshSlots()
    {
        // Public entry point that makes every slot re-read its claimed state from the manager.
        Wheel.WheelSlot[] slots = wheel.slots;
        for (Wheel.WheelSlot slot : slots)
        {
            slot.updateState();
        }
    }

    public class Wheel extends GameStage
    {
        /**
         * Eight entries at 45 degrees each cover the full 360 degrees.
         */
        WheelSlot[] slots = new WheelSlot[8];

        Wheel()
        {
            addBackground();
            createSlots();
            addCenter();
            setZIndex(1);
        }

        /**
         * Linear scan that returns the first slot whose prize id matches, or null when none does.
         */
        private WheelSlot findSlot(int prizeId)
        {
            for (WheelSlot slot : slots)
            {
                if (slot.reward.getId() == prizeId)
                {
                    return slot;
                }
            }

            return null;
        }

        private void addBackground()
        {
            Actor background = ResourceManager.createSpriteActor("images/ui/active/starTurntable/zhuanpan.png");
            ActorBuilder.setBackground(this, background);
        }

        private void addCenter()
        {
            Actor center = ResourceManager.createSpriteActor("images/ui/active/starTurntable/zhuanpan-zhong.png");
            ActorBuilder.setCenter(this, center);
            // The center image takes no touches.
            center.setTouchable(Touchable.disabled);
        }

        private void createSlots()
        {
            // Slot i is turned i times 45 degrees. getPrizes must yield at most eight prizes, or
            // the ninth assignment throws ArrayIndexOutOfBoundsException.
            int index = 0;
            for (Prize prize : lotteryManager.getPrizes())
            {
                WheelSlot slot = new WheelSlot(prize);
                slots[index] = slot;
                ActorBuilder.addSlot(this, slot,1,  4);
                slot.setRotationDegrees(index * 45);
                ++index;
            }
        }

        /**
         * 转盘扇形奖品提示
         */
        private class WheelSlot extends GameStage
        {
            final Prize reward;
            Button cover;
            StyledLabel claimedLabel;

            WheelSlot(Prize reward)
            {
                this.reward = reward;
                // The slot itself takes no touches, but its children, such as a chest icon, still
                // can.
                setTouchable(Touchable.childrenOnly);

                Button cover = ResourceManager.createSpriteActor("images/ui/active/starTurntable/zhebu.png");
                this.cover = cover;
                ActorBuilder.setBackground(this, cover);

                // addLabel must run before updateState, which uses claimedLabel.
                addReward();
                addLabel();

                updateState();
                setZIndex(4);
            }

            private void addLabel()
            {
                // The cover is packed and centered, and the claimed label is offset by 30. Both
                // start hidden until updateState decides.
                cover.pack();
                ActorBuilder.setCenter(this, cover);
                claimedLabel = TextLabelBuilder.createStyledLabel(S.claimed, 25, TextLabelBuilder.COLOR_YELLOW, 1, ColorFactory.fromRGB(104, 129, 15));
                claimedLabel.layout();
                ActorBuilder.placeOffset(this, claimedLabel, 0, 30);

                cover.setVisible(false);
                claimedLabel.setVisible(false);
            }

            private void addReward()
            {
                ItemBag bag = reward.getBag();
                // Exactly one item shows as an 80-size item card. Any other count, including zero,
                // shows a chest icon.
                if (bag.items.count == 1)
                {
                    ItemStack item = bag.items.first();
                    ItemCard itemCard = new ItemCard(item, 80).addEffect(TextLabelBuilder.COLOR_YELLOW)
                                                                  .setLabelScale(1.0f, Color2.BLACK);
                    if (itemCard.getKind() != ItemCard.CardType.TIME_ITEM)
                    {
                        itemCard.getLabel().translate(-15, 0);
                    }

                    ActorBuilder.placeOffset(this, itemCard, 0, 30);
                }
                else
                {
                    Button prizeIcon = ResourceManager.createSpriteActor("images/ui/active/starTurntable/chest.png");
                    ActorBuilder.placeOffset(this, prizeIcon, 0, 30);

                    // The chest gets a tool card attached to the dialog that lists the whole bag,
                    // bound to the icon and closed through it.
                    ToolCard.createAttached(dialog, ToolCard.buildRewardPanel(bag)).addCloseListener(prizeIcon).bindTo(prizeIcon);
                }
            }

            private void updateState()
            {
                // The cover and the label are shown together exactly when the manager reports this
                // prize id as claimed.
                boolean claimed = lotteryManager.isClaimed(reward.getId());

                if (claimed)
                {
                    cover.setVisible(true);
                    claimedLabel.setVisible(true);
                }
                else
                {
                    cover.setVisible(false);
                    claimedLabel.setVisible(false);
                }
            }
        }
    }

    /**
     * 转盘上面堆积的星星数字提示
     */
    private class Pointer extends AnimatedCounter
    {
        public Pointer(HudPanel layer)
        {
            super(layer);

            // Starts at the manager's current star amount. The label is aligned and shifted left
            // by 5.
            speed = 1;
            numberLabel.setAlignment(1);
            numberLabel.translate(-5, 0);
            setValue(lotteryManager.getStarAmount());
        }

        @Override
        protected String getCoinImagePath()
        {
            return "images/ui/c/ty-xingxing1.png";
        }
    }
}
