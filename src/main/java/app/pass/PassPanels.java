/*
 * Builds the pass screen widgets: level badges, reward cells, rows that stack two reward cells
 * around a badge, a progress bar, a locked-level icon, the entry panel and a singleton tip. Each
 * widget reads level, paid status and claims from the PassRewardManager singleton while it is
 * built; only RewardCell.updateState and the PassTip refresh callback read them again later.
 * Tapping the entry or the tip opens a PassRewards dialog. Claiming goes through PassAdHandler,
 * which receives a callback that refreshes the cell, and cells that are not locked schedule a
 * shake of their card or of the shared tip.
 */
package app.pass;

import anim.Easing;

import app.ads2.Temp;
import app.callback.Callback;
import app.core.ResourceManager;
import app.graphics.Color2;
import app.spine.AnchoredSprite;
import app.timing.Scheduler;
import app.ui.BaseDialog;
import app.ui2.ItemCard;
import app.ui2.PositionedNode;
import app.ui2.SlotFrame;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;

import activity.pass.PassAdHandler;
import activity.pass.PassRewardManager;

import com.badlogic.gdx.constants.S;

import passdata.PassData.Reward;

import scene.Actor;
import scene.GameStage;
import scene.actions.Actions;
import scene.ui.Button;
import scene.ui.DebugMenu;

import transition.ViewTransition;

import ui.layout.ActorUtil;
import ui.layout.ColorUtil;
import ui.layout.Layout;
import ui.widgets.StyledLabel;

public class PassPanels {

    // short horizontal shake, skipped while the actor still has actions running
    private static void playShake(Actor actor) {
        if (actor.hasActions()) {
            return;
        }
        Easing easing = Easing.STANDARD;
        // The five moves add up to 10 - 20 + 15 - 10 + 5 = 0, so the actor ends where it started
        // after 0.65 seconds; skipping a busy actor keeps a repeated schedule from stacking
        // offsets mid-shake.
        actor.addAction(Actions.sequence(Actions.moveBy(10.0F, 0.0F, 0.1F, easing), Actions.moveBy(-20.0F, 0.0F, 0.2F, easing),
                Actions.moveBy(15.0F, 0.0F, 0.15F, easing), Actions.moveBy(-10.0F, 0.0F, 0.1F, easing), Actions.moveBy(5.0F, 0.0F, 0.1F, easing)));
    }

    /**
     * Number badge drawn over one of two backgrounds, chosen by the pay flag.
     */
    static class LevelBadge extends SlotFrame {
        static String freeBgPath = "images/ui/active/pass/shuzidi1.png";
        static String payBgPath = "images/ui/active/pass/shuzidi3.png";
        static Color2 numberFont = Temp.rgb(157, 83, 0);

        public LevelBadge(int level, boolean pay) {
            super(ResourceManager.createSpriteActor(pay ? payBgPath : freeBgPath),
                    TextLabelBuilder.createOutlinedLabel(String.valueOf(level), 0, 0,
                            TextLabelBuilder.COLOR_YELLOW, 1.0F, numberFont));
            // Level 0 shows no number frame and uses its own background instead.
            if (level == 0) {
                getFrame().setVisible(false);
                Layout.setBackground(this, ResourceManager.createSpriteActor("images/ui/active/pass/xingdi.png"));
            } else {
                // Shrinks the number frame to 60% of the badge height, then pulses it.
                getFrame().setSizeAndRefit(getPrefWidth(), getHeight() * 0.6F);
                ActorUtil.pulse(getFrame(), 1, 0, 1.0F);
            }
            // Only free badges can be locked, and only above the current level: at level 3, a free
            // badge for 5 is locked but a paid badge for 5 is not.
            locked = level > PassRewardManager.getInstance().getLevel() && !pay;
        }
    }

    /**
     * Lazily created singleton tip that shows the title and tap frame while unpaid, and the check
     * mark and rotated label once paid.
     */
    static class PassTip extends GameStage {
        private static PassTip instance;

        private PassTip() {
            Button bg = ResourceManager.createSpriteActor("images/ui/active/pass/changhuangse.png");
            layout.setBackground(bg);

            StyledLabel title = TextLabelBuilder.createBitmapLabel(S.goldenPass, 85, 25, Temp.rgb(115, 5, 6));
            layout.place(title, 2, 0, -5);

            PositionedNode frame = new PositionedNode(IconFactory.createMarker(100, 26), TextLabelBuilder.createPlainLabel(S.active, 50, 24));
            layout.place(frame, 4, 0, 12);
            frame.setOnTap(PassTip::onTipTapped);

            Button check = ResourceManager.createSpriteActor("images/ui/common/gou.png");
            ActorUtil.setScale(check, 0.9F);
            layout.place(check, 8, 40, 0);

            StyledLabel count = TextLabelBuilder.createLabel(S.goldenPass, 20, Temp.rgb(229, 93, 9));
            count.setRotation(90);
            count.setWrapped(true);
            layout.place(count, 16, -30, 0);


            // The callback captures the four widgets, so calling refresh later re-reads the paid
            // flag without rebuilding the tip.
            refresh = () -> syncTipState(title, frame, check, count);
            refresh.call();
        }

        final Callback refresh;
        Layout layout = new Layout(this);

        /**
         * Removes the tip after half a second and clears the reference right away, so the next
         * getInstance builds a new tip.
         */
        public static void dismissTip() {
            if (instance == null) return;
            instance.addAction(Actions.delay(0.5F, Actions.removeActor()));
            instance = null;
        }

        /**
         * Also called from RewardCell shakes, so a golden reward cell can create the tip as a side
         * effect.
         */
        public static PassTip getInstance() {
            if (instance == null) {
                instance = new PassTip();
            }
            return instance;
        }

        private static void onTipTapped(Actor a) {
            new PassRewards().showAndAdd();
        }

        /**
         * The paid flag sets the title's visibility, and the other three widgets are derived from
         * it, so the frame always matches the title and the check and count are its opposite.
         */
        private static void syncTipState(StyledLabel title, PositionedNode frame, Button check, StyledLabel count) {
            boolean paid = PassRewardManager.getInstance().isPaid();
            title.setVisible(!paid);
            frame.setVisible(title.isVisible());

            check.setVisible(!title.isVisible());
            count.setVisible(!title.isVisible());
        }
    }

    static class ProgressBar extends GameStage {

        /**
         * Progress toward the next level, shown as a horizontal scale of the bar sprite and a
         * current/needed label.
         */
        ProgressBar(int level) {
            PassRewardManager manager = PassRewardManager.getInstance();
            Layout layout = new Layout(this);
            layout.setBackground(ResourceManager.createSpriteActor("images/ui/active/pass/jindutiao-di.png"));

            bar = ResourceManager.createParticleActor("images/ui/active/pass/jindutiao.png", 280, 37, 13, 13, 13, 13);
            bar.setZIndex(8);
            // Example: 30 golden out of 120 needed gives a scale of 0.25.
            float ratio = (float) manager.getGolden() / manager.getNeedExp(level);
            bar.setScaleX(ratio);
            layout.placeOffset(bar, 0, 1.5F);

            layout.placeGrid(ResourceManager.createSpriteActor("images/ui/active/pass/jiangpai.png"), 8, 1);
            badge = new LevelBadge(level, true);
            layout.placeGrid(badge, 16, 1);

            StyledLabel label = TextLabelBuilder.createStyledLabel(manager.getGolden() + "/" + manager.getNeedExp(level), 30,
                    Color2.WHITE, 1, ColorUtil.rgb(87, 72, 121));
            layout.add(label);

            // At the configured max level the label shows needed/needed and the bar is drawn full,
            // whatever the golden count.
            if (manager.getLevel() == manager.getConfig().getMaxLevel()) {
                label.setText(manager.getNeedExp(level) + "/" + manager.getNeedExp(level));
                bar.setScaleX(1);
            }

        }

        Button bar;
        LevelBadge badge;
    }

    /**
     * Entry panel whose tap frame opens the pass dialog.
     */
    public static class PassEntry extends GameStage {

        public PassEntry() {
            Layout layout = new Layout(this);
            layout.setBackground(ResourceManager.createSpriteActor("images/ui/active/pass/di.png"));

            StyledLabel label = TextLabelBuilder.createOutlinedLabel(S.goldenPass, 170, 42, ColorUtil.rgb(254, 252, 141), 2, ColorUtil.rgb(119, 104, 77));
            layout.place(label, 10, 55, -10);

            DebugMenu table = new DebugMenu();
            table.add(ResourceManager.createSpriteActor("images/ui/active/pass/8life.png")).width(70);
            table.add(ResourceManager.createSpriteActor("images/ui/active/pass/daojudui.png")).row();
            table.add(TextLabelBuilder.createBitmapLabel(S.activeToGetTreasure + "!", 235, 35, ColorUtil.rgb(255, 253, 110))).align(2).padTop(10);
            table.finish();
            layout.place(table, 8, 50, -25);

            StyledLabel plus = TextLabelBuilder.createStyledLabel("+", 52, ColorUtil.rgb(255, 237, 199), 1, ColorUtil.rgb(0, 0, 0));
            layout.add(plus);
            ActorUtil.placeNear(plus, table, -20, 10);

            PositionedNode frame = new PositionedNode(IconFactory.createMarker(190, 70), TextLabelBuilder.createPlainLabel(S.active, 100, 38));
            layout.place(frame, 18, -30, -30);
            frame.setOnTap(PassEntry.this::showPassDialog);

        }

        /**
         * The hide action runs at the dialog's HideDone stage, so the entry is hidden only after
         * the dialog closes and only if the pass was paid by then.
         */
        private void showPassDialog(Actor actor) {
            BaseDialog dia = new PassRewards();
            dia.addListener(new PassEntryHideAction(this, ViewTransition.TransitionStage.HideDone));
            dia.showAndAdd();
        }

    }

    /**
     * Pass icon with a lock overlay; PassRow shows it on the current level's row.
     */
    static class LockedPassIcon extends GameStage {

        Layout layout = new Layout(this);
        Button lockIcon;
        Button icon;

        LockedPassIcon() {
            icon = ResourceManager.createSpriteActor("images/ui/active/pass/pass.png");
            icon.setZIndex(1);
            layout.setBackground(icon);

            lockIcon = ResourceManager.createSpriteActor("images/ui/active/pass/pass-dengjisuo.png");
            layout.add(lockIcon);
        }

        /**
         * The icon starts transparent and fades in over 0.3 seconds together with the whole group.
         */
        public void fadeIn() {
            setVisible(true);
            addAction(Actions.delay(0));
            icon.setAlpha(0);
            icon.addAction(Actions.scaleTo(1.0F, 1.0F, 0.3F));
            icon.addAction(Actions.fadeIn(0.3F));
            addAction(Actions.fadeIn(0.3F));
        }

        /**
         * Collapses the icon vertically over 0.3 seconds; the group is hidden at 0.5 seconds and
         * the callback runs only after that.
         */
        public void fadeOutThen(Callback cb) {
            icon.addAction(Actions.scaleTo(1.0F, 0.0F, 0.3F));
            lockIcon.addAction(Actions.delay(0.3f, Actions.delay(0.2F)));
            addAction(Actions.sequence(Actions.delay(0.5F, Actions.visible(false)), Actions.run(cb::call)));
        }
    }

    /**
     * One reward slot whose state decides whether the card, the check mark or the claim button is
     * shown.
     */
    static class RewardCell extends GameStage {
        enum RewardState {
            CAN_CLAIM,
            CLAIMED,
            UNLOCK
        }

        /**
         * Given to PassAdHandler when claiming; when invoked, it recomputes the state from the
         * manager and updates which widget shows.
         */
        final Callback afterClaim = () -> {

            updateState();
            refreshView();
        };

        Button checkIcon;
        RewardState state;
        Layout layout = new Layout(this);
        /**
         * Runs onShakeTick; registered as a listener in the constructor and scheduled by
         * refreshView.
         */
        Scheduler refreshAction = Scheduler.of(() -> onShakeTick());
        Reward reward;
        AnchoredSprite card;
        PositionedNode claimButton;

        /**
         * Golden rewards shake the shared tip instead of their own card.
         */
        private void onShakeTick() {
            playShake(reward.isGolden() ? PassTip.getInstance() : card);
        }

        RewardCell(Reward reward) {
            this.reward = reward;
            Button bg = ResourceManager.createSpriteActor(reward.isGolden() ? "images/ui/active/pass/huangdi.png" : "images/ui/active/pass/landi.png");
            layout.setBackground(bg);

            card = ResourceManager.createAnimation("images/ui/active/pass/zumalitePass_Card.json");
            layout.place(card, 18, 2, 0);

            ItemCard item = new ItemCard(reward.getItem(), 75);
            // Every kind except TIME_ITEM gets a black outline, and COUNT_ITEM labels are also
            // shifted 10 units left.
            if (item.getKind() != ItemCard.CardType.TIME_ITEM) {
                item.getLabel().setOutline(1, Color2.BLACK);
            }
            item.getLabel().setFontColor(TextLabelBuilder.COLOR_CREAM);

            if (item.getKind() == ItemCard.CardType.COUNT_ITEM) {
                item.getLabel().setPosition(-10, 0);
            }
            layout.placeOffset(item, 0, 10);

            checkIcon = ResourceManager.createSpriteActor("images/ui/common/gou.png");
            ActorUtil.setYOffset(checkIcon, checkIcon.getHeight() - 5);

            layout.place(checkIcon, 4, 0, 10);

            claimButton = new PositionedNode(IconFactory.createMarker(115, 35),
                    TextLabelBuilder.createPlainLabel(S.claim, 80, 35));
            claimButton.getFrame().setSizeAndRefit(70,20);
            claimButton.setOnTap(a -> claimReward(reward, a));
            ActorUtil.setAlign(claimButton.getFrame(), 1);
            layout.place(claimButton, 4, 0, 5);

            // Registered before the first refreshView, which may schedule it.
            addListener(refreshAction);

            updateState();
            refreshView();
        }

        /**
         * The actor argument is ignored; only the reward and the refresh callback are passed on.
         */
        private void claimReward(Reward reward, Actor a) {
            PassAdHandler.getInstance().tryClaim(reward, afterClaim);
        }

        public float getCardTime() {
            return card.getItemValue(1);
        }


        public void playCard() {
            card.setItemIndex(1, false);
        }

        /**
         * UNLOCK wins when the reward's level is above the current level, or when the reward is
         * golden and the pass is unpaid; otherwise the claimed flag picks CLAIMED or CAN_CLAIM.
         */
        public void updateState() {
            PassRewardManager manager = PassRewardManager.getInstance();
            if (reward.getLevel() > manager.getLevel()
                    || (reward.isGolden() && !manager.isPaid())) {
                state = RewardState.UNLOCK;
            } else {
                state = manager.isClaimed(reward) ? RewardState.CLAIMED : RewardState.CAN_CLAIM;
            }
        }

        /**
         * Exactly one of the three widgets is visible for each state. Shaking is scheduled for
         * CLAIMED and CAN_CLAIM cells but never for UNLOCK ones.
         */
        public void refreshView() {
            card.setVisible(state == RewardState.UNLOCK);
            checkIcon.setVisible(state == RewardState.CLAIMED);
            claimButton.setVisible(state == RewardState.CAN_CLAIM);
            if (state != RewardState.UNLOCK) this.schedule(refreshAction);
        }
    }

    /**
     * One column for a level: a reward cell, the level badge and a second reward cell, with a
     * locked icon attached at one side.
     */
    static class PassRow extends GameStage {
        final int level;
        final RewardCell freeCard;
        final RewardCell payCard;
        final LockedPassIcon lockedIcon;

        PassRow(int level) {
            this.level = level;
            PassRewardManager manager = PassRewardManager.getInstance();

            DebugMenu table = new DebugMenu();
            // The cell built from getReward(level, true) is the one played by playFreeCard and, in
            // animateIn, only when paid.
            freeCard = new RewardCell(manager.getConfig().getReward(level, true));
            payCard = new RewardCell(manager.getConfig().getReward(level, false));

            table.add(freeCard).padTop(10).row();
            table.add(new LevelBadge(level, false)).padBottom(10).row();
            table.add(payCard);
            table.finish();
            Layout.centerIn(this, table);
            lockedIcon = new LockedPassIcon();
            Layout.alignTo(this, lockedIcon, 16, 8);

            // The row's size comes from the locked icon: its width plus 5 and its height.
            setSize(lockedIcon.getWidth() + 5, lockedIcon.getHeight());
            Layout.attach(this, table, 8, 0, -6);
            Layout.attach(this, lockedIcon, 16, 0, -6);
            // The locked icon starts visible only on the current level's row, and never when that
            // level is the max level.
            lockedIcon.setVisible(manager.getLevel() == level && level != manager.getConfig().getMaxLevel());


        }

        public void playFreeCard() {
            freeCard.playCard();
        }

        /**
         * Plays the row's card animations, then runs the callback.
         */
        public void animateIn(Callback cb) {
            // The locked icon fades in here unless this is the max level, matching the
            // constructor's rule.
            PassRewardManager manager = PassRewardManager.getInstance();
            if (level != manager.getConfig().getMaxLevel()) {
                lockedIcon.fadeIn();
            }
            payCard.playCard();
            if (manager.isPaid()) { // only play free when paid
                freeCard.playCard();
            }

            // The callback waits for payCard's card time whether or not the other card was played.
            this.addAction(Actions.delay(payCard.getCardTime(), Actions.run(cb::call)));
        }
    }
}
