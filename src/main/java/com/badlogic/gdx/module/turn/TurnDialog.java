/*
 * Builds the lucky-wheel dialog: eight reward slots around a rotating pointer, a spin button, a
 * hint label, and a vertical progress bar with two gift boxes for cumulative spins. A spin runs
 * from the button to the ad callback, then TurnService.spinRandomId, the pointer rotation, the
 * reward claim, and finally TurnService.spin. spin() increments the counters and calls back
 * update() through the dialog reference the constructor registers. update() re-reads TurnService
 * and rewrites the button text, hint, progress bar and gift boxes. Slot highlighting is not driven
 * by update; each slot compares its own angle with the pointer's every frame.
 */
package com.badlogic.gdx.module.turn;

import com.badlogic.gdx.actor.HpBar;
import com.badlogic.gdx.actors.ui.BtnLabelIcon;
import com.badlogic.gdx.actors.ui.Bubble;
import com.badlogic.gdx.actors.ui.ImageLabel;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.BtnFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.BtnClickGray;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.ColorUtil;
import org.cnoom.gdx.util.GroupUtil;

public class TurnDialog extends BaseDialog {
    BtnLabelIcon<Image> btn;
    private Image pointer;
    private SpinProgress progress;
    private FixLabel receive;
    /**
     * groupUtil adds to whichever group was last passed to setGroup: the wheel box during
     * initBackground, initItems and initPointer, and uiRoot from initProgress onward.
     */
    private final GroupUtil groupUtil = new GroupUtil(uiRoot);
    private final TurnService turnService = TurnService.getInstance();
    /**
     * Slots in wheel order; index i sits at rotation i*-45, so eight slots cover the full circle.
     * initPointer and getItemById visit every element, so the config needs eight rows whose type
     * is not 2.
     */
    private final WheelItem[] items = new WheelItem[8];
    /**
     * Element 0 is gift box 1 (threshold 3 spins) and element 1 is gift box 2 (threshold 6).
     */
    private final GiftBox[] gifts = new GiftBox[2];

    /**
     * Order matters. initBackground switches groupUtil to the wheel box that initItems and
     * initPointer add to. initPointer hands the pointer to the already created slots. update()
     * needs the pointer, button, hint, progress bar and gift boxes to exist. Registering with the
     * service last lets spin() and claim() refresh this dialog.
     */
    TurnDialog() {
        itemCountBox.coinBox();
        initBackground();
        initItems();
        initPointer();
        initBottomPart();
        initProgress();
        update();
        turnService.setTurnDialog(this);
    }

    /**
     * Linear search by config id; returns null when no slot carries that id.
     */
    private WheelItem getItemById(int id) {
        for (WheelItem item : items) {
            if (item.data.id == id) {
                return item;
            }
        }
        return null;
    }

    private void initBackground() {
        DialogBox box = new DialogBox();
        box.initFull(RM.image("images/ui/turn/zhuanpan.png"), this);
        groupUtil.addActor(box, 0f, 40f);
        box.getBtnClose().moveBy(200, 60);
        // From here on groupUtil adds to the wheel box instead of uiRoot, so the ribbon, title,
        // slots and pointer are positioned relative to the box.
        groupUtil.setGroup(box);
        Image image = RM.image("images/ui/turn/caidai.png");
        groupUtil.addActor(image, Align.top, Align.center, 0, -18);
        Group group = initTitlePart(LabelFactory.i().createFont(S.lucky, 33).setFontColor(ColorUtil.color(230f, 0f, 0f)).finish(), -10);
        Group group1 = initTitlePart(LabelFactory.i().createBoldFont(S.spin, 33).setFontColor(ColorUtil.color(230f, 0f, 0f)).finish(), 10);
        Table table = new Table();
        // Tilts the two title words 5 and -10 degrees; pack() sizes the table before it is aligned
        // to the ribbon image.
        table.add(group).padRight(5).getActor().setRotation(5);
        table.add(group1).getActor().setRotation(-10);
        table.pack();
        groupUtil.addActor(table);
        ActorUtil.align(table, image, 0f, 35f);
    }

    private void initBottomPart() {
        // Initial hint is the number of spins left to the next gift; update() replaces it with the
        // exhausted or claim message when those apply.
        receive = LabelFactory.noBorder(StringUtil.format(S.getTurnSpin, turnService.getD_Value()), 25, LabelFactory.PROP_LABEL_COLOR);
        GroupUtil.addActor(uiRoot, receive, Align.bottom, 0f, 20f);
        // Label shows remaining free spins over the daily total, e.g. 4/6 after two spins today.
        btn = BtnFactory.adBtnBlue(S.free + " " + (TurnService.DAY_SPIN_COUNT - turnService.getSpinCountToday()) + "/" + TurnService.DAY_SPIN_COUNT, 220, 70);
        GroupUtil.addActor(uiRoot, btn, Align.bottom, 0f, 65f);
        btn.setClick(actor -> {
            // The daily limit is checked before the ad is requested, so no ad is shown once
            // today's spins are used up.
            if (!turnService.canSpin()) {
                UU.tips(S.turnAgainTomorrow);
                return;
            }
            ADU.showADs("Mturn", suc -> {
                if (!suc) {
                    UU.tips(S.payAdNoAdPleaseWait);
                } else {
                    // Paired with dialogUnBlock in the claim callback, so the block spans the
                    // whole rotation and reward claim.
                    dialogBlock();
                    // The service only picks the slot here; the persisted counters change later in
                    // spin().
                    WheelItem target = getItemById(turnService.spinRandomId());
                    // three full turns backwards, then stop on the chosen slot
                    pointer.addAction(
                            Actions.sequence(
                                    Actions.rotateTo(target.getRotation() + -360 * 3, 2, Interpolation.fastSlow),
                                    Actions.run(() -> RewardU.claim(
                                            ItemDatas.of(target.data.reward),
                                            () -> {
                                                // The spin is counted only after the reward claim
                                                // finishes; spin() then calls update(), which
                                                // refreshes the button, hint, bar and gifts.
                                                dialogUnBlock();
                                                turnService.spin();
                                            }))
                            ));
                }
            });
        });
    }

    private void initItems() {
        int i = 0;
        for (TurnNodeData data : TurnService.getInstance().getNodeDataArray()) {
            // Rows of type 2 get no slot; i counts only placed slots, so the 45-degree steps stay
            // gapless.
            if (data.type == 2) {
                continue;
            }
            WheelItem item = new WheelItem(data);
            groupUtil.addActor(item, Align.center, Align.bottom, 0, 0);
            items[i] = item;
            // Negative angles in scene2d turn clockwise, so slots run clockwise from the top.
            // keepLabelUpright reads this rotation and must come after it.
            item.setRotation(i * -45);
            item.keepLabelUpright();
            i++;
        }
    }

    private void initPointer() {
        pointer = RM.image("images/ui/turn/zp-jiantou.png");
        groupUtil.addActor(pointer, Align.center, Align.bottom, 0, -30);
        // The pivot is the horizontal middle, 30 px up from the pointer's bottom, matching the -30
        // offset it was placed with.
        pointer.setOrigin(pointer.getWidth() * 0.5f, 30f);
        // Each slot needs this reference for its highlight test in act(); until the loop runs,
        // act() skips the test because pointer is null.
        for (WheelItem item : items) {
            item.pointer = pointer;
        }
    }

    private void initProgress() {
        // Switches groupUtil back from the wheel box to uiRoot for the progress bar and gift
        // boxes.
        groupUtil.setGroup(uiRoot);
        SpinProgress _progress = new SpinProgress();
        progress = _progress;
        groupUtil.addActor(_progress, Align.left, 100f, 0f);
        GiftBox giftBox1 = new GiftBox(1);
        groupUtil.addActor(giftBox1);
        ActorUtil.align(giftBox1, _progress, Align.left, Align.right, 0, 20);
        // showRewardBubble attaches the bubble to getParent(), so it is called only after the box
        // has been added to a group.
        giftBox1.showRewardBubble();
        GiftBox giftBox2 = new GiftBox(2);
        groupUtil.addActor(giftBox2);
        ActorUtil.align(giftBox2, _progress, Align.left, Align.topRight);
        giftBox2.showRewardBubble();
        gifts[0] = giftBox1;
        gifts[1] = giftBox2;
    }

    /**
     * Only the sign of rot is used, to choose origin 20 or 8; the actual tilt is applied by the
     * caller through the table cell.
     */
    private Group initTitlePart(FixLabel label, float rot) {
        Group group = new Group();
        GroupUtil.addActorAndSize(group, label);
        group.setOrigin(rot < 0 ? 20 : 8);
        return group;
    }

    /**
     * Called from the constructor and by TurnService after each spin and each gift claim.
     */
    public void update() {
        // Wraps the pointer into one turn: a spin ending on the slot at -315 leaves the pointer at
        // -315 - 1080 = -1395, and -1395 % 360 = -315. The next rotateTo then still turns
        // backwards through several turns instead of moving forward from -1395.
        pointer.setRotation(pointer.getRotation() % 360);
        progress.update();
        btn.getLbTxt().setText(S.free + " " + (TurnService.DAY_SPIN_COUNT - turnService.getSpinCountToday()) + "/" + TurnService.DAY_SPIN_COUNT);
        for (GiftBox gift : gifts) {
            gift.update();
        }
        // Priority: a used-up day first, then a reached but unclaimed gift, otherwise the spins
        // left to the next gift.
        if (!turnService.canSpin()) {
            receive.setText(S.turnExhausted);
            receive.setFontColor(Color.RED);
        } else if (turnService.containReceive()) {
            receive.setText(S.receiveYourReward);
            receive.setFontColor(Color.GREEN);
        } else {
            receive.setText(StringUtil.format(S.getTurnSpin, turnService.getD_Value()));
            receive.setFontColor(LabelFactory.PROP_LABEL_COLOR);
        }
    }

    /**
     * One wheel slot: a hidden highlight image sized to the group plus the reward label, swung
     * around the wheel by the rotation the dialog sets.
     */
    private static class WheelItem extends Group {
        TurnNodeData data;
        ItemContainLabel itemLabel;
        Image highlight;
        Image pointer;

        WheelItem(TurnNodeData _data) {
            this.data = _data;
            setTouchable(Touchable.childrenOnly);
            highlight = RM.image("images/ui/turn/xuanzhong.png");
            highlight.setVisible(false);
            GroupUtil.addActorAndSize(this, highlight);
            itemLabel = new ItemContainLabel(_data.reward, 65).setBorderExceptTime(1, Color.BLACK).setFontColorExceptTime(LabelFactory.PROP_LABEL_COLOR);
            // Non-timed rewards get their count label pinned to the bottom-right corner.
            if (itemLabel.getType() != ItemContainLabel.Type.TIME_ITEM) {
                ActorUtil.align(itemLabel.getLabel(), Align.bottomRight, 0, 0);
            }
            // Coin rewards swap in a different icon, size it to its natural size and then to 60 px
            // high, re-center it, and nudge the count label.
            if (itemLabel.getTypeItem() == TypeItem.Coin) {
                Drawable drawable = RM.drawable("images/ui/clockIn/jingbidui.png");
                itemLabel.getIcon().setDrawable(drawable);
                itemLabel.getIcon().setSize(drawable.getMinWidth(), drawable.getMinHeight());
                ActorUtil.resizeByHeight(itemLabel.getIcon(), 60);
                GroupUtil.layout(itemLabel, itemLabel.getIcon(), Align.center);
                itemLabel.getLabel().moveBy(10, -2);
            }
            GroupUtil.addActor(this, itemLabel, 0f, 30f);
            // A bottom-center origin makes setRotation swing the slot around the wheel's hub
            // rather than spin it in place.
            setOrigin(Align.bottom);
        }

        /**
         * Cancels the slot's rotation for the label only, so the reward text stays upright at
         * every slot angle.
         */
        public void keepLabelUpright() {
            itemLabel.setOrigin(Align.center);
            itemLabel.setRotation(-getRotation());
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if (pointer == null) {
                return;
            }
            // Signed angle gap in [-180, 180). Pointer -1395 gives 315, slot -315 gives 315, and
            // (315-315+540)%360-180 = 0, so the slot is lit. For slot -270, (315-270+540)%360-180
            // = 45, so it is not. 22.5 is half the 45-degree spacing, so at most one slot is lit.
            boolean highlightVisible = Math.abs((Math.abs(pointer.getRotation()) % 360 - Math.abs(getRotation()) + 540f) % 360 - 180f) < 22.5f;
            if (highlight.isVisible() == highlightVisible) {
                return;
            }
            highlight.setVisible(highlightVisible);
        }
    }

    /**
     * Gift for cumulative spins: index 1 or 2 picks the image, the threshold index*3 and the
     * reward row.
     */
    private static class GiftBox extends Group {
        Image glow;
        final int index;

        GiftBox(int i) {
            this.index = i;
            GroupUtil.addActorAndSize(this, RM.image(StringUtil.format("images/ui/turn/%d.png", i)));
            glow = RM.image("images/ui/turn/guang.png");
            GroupUtil.addActor(this, glow, 2f, 0f);
            glow.toBack();
            Image shuliang = RM.image("images/ui/turn/shuliangdi.png");
            // Badge text is the spin threshold, 3 for box 1 and 6 for box 2.
            FixLabel label = LabelFactory.border(i * 3 + "", 21, LabelFactory.PROP_LABEL_COLOR, 1, Color.BLACK);
            GroupUtil.addActor(this, new ImageLabel(shuliang, label), Align.bottom, Align.center, 0, 0);
            addListener(BtnClickGray.setClick(() -> claimGift(i)));
        }

        private void showRewardBubble() {
            // Reads the reward by list position index+7 (positions 8 and 9), while
            // TurnService.claim matches id index+8 (ids 9 and 10). Both name the same row when ids
            // run from 1 in list order.
            TurnNodeData data = TurnService.getInstance().getNodeDataArray().get(index + 7);
            Group group = new Group();
            group.setSize(80, 80);
            ItemContainLabel itemLabel = new ItemContainLabel(data.reward, 60).setFontColorExceptTime(ColorUtil.color(254f, 246f, 225f)).setBorderExceptTime(1, ColorUtil.color(86f, 1f, 1f));
            GroupUtil.addActor(group, itemLabel);
            itemLabel.getLabel().moveBy(-10, 0);
            ActorUtil.align(Bubble.setBubble(getParent(), group).setListenerLong(this), this, Align.left, Align.right, 10, 0);
        }

        /**
         * The threshold gate lives here; TurnService.claim grants the reward without checking the
         * count.
         */
        private static void claimGift(int idx) {
            if (TurnService.getInstance().getCumulative() < idx * 3) {
                return;
            }
            TurnService.getInstance().claim(idx);
        }

        private void update() {
            // A claimed box is hidden and so takes no clicks until tryRefreshAll clears both
            // flags. The glow marks a box whose threshold is reached but not yet claimed.
            boolean receive = TurnService.getInstance().isReceive(index);
            if (isVisible() == receive) {
                setVisible(!receive);
            }
            if (receive) {
                return;
            }
            boolean range = TurnService.getInstance().getCumulative() >= index * 3;
            glow.setVisible(range);
        }
    }

    /**
     * Vertical bar and counter for cumulative spins out of ALL_SPIN_COUNT; count caches the shown
     * value so update touches the widgets only on change.
     */
    private static class SpinProgress extends Group {
        int count = TurnService.getInstance().getCumulative();
        HpBar bar;
        FixLabel label;

        SpinProgress() {
            GroupUtil.addActorAndSize(this, RM.image("images/ui/turn/jindutiao-di.png"));
            bar = new HpBar(RM.region("images/ui/turn/jindutiao.png"), HpBar.BarType.Vertical);
            GroupUtil.addActor(this, bar, Align.center, -0.5f, 18.5f);
            bar.setPercent(TurnService.getInstance().getCumulative() / (float) TurnService.ALL_SPIN_COUNT, true);
            label = LabelFactory.border(count + "", 28, LabelFactory.PROP_LABEL_COLOR, 1, Color.BLACK);
            GroupUtil.addActor(this, label, Align.bottom, -0.5f, 10f);
        }

        private void reset() {
            count = 0;
            label.setText(0);
            bar.setPercent(0, true);
        }

        private void update() {
            int now = TurnService.getInstance().getCumulative();
            if (count == now) {
                return;
            }
            // Cumulative drops only when tryRefreshAll sets it to 0 after both gifts are claimed.
            // A decrease, e.g. count 6 and now 0, snaps the bar and label to zero.
            if (count > now) {
                reset();
                return;
            }
            count = now;
            label.setText(now);
            // Fraction of the cycle, e.g. 3 spins gives 3/6 = 0.5.
            bar.setPercent(now / (float) TurnService.ALL_SPIN_COUNT);
        }
    }
}
