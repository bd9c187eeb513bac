/*
 * Spin-wheel dialog with eight reward sectors in 45-degree steps, a pointer that turns to a
 * weighted pick, a free-spin banner, a gift progress bar and two tier reward cells. Tapping the
 * banner checks the daily allowance and requests a video ad. On success it locks input, rotates
 * the pointer, grants the sector's item and then counts the spin. The panel binds itself to
 * TurnData, whose addSpin and claims call refreshView to redraw every indicator.
 */
package turntable;

import com.badlogic.gdx.constants.S;

import java.util.Iterator;

import app.core.ResourceManager;
import app.ui.BaseDialog;
import app.settings.TitledDialog;
import app.ui2.ItemCard;
import app.ui2.PairedNode;
import app.ui2.SlotFrame;
import app.ui2.ToolCard;
import app.ads2.AdManager;
import app.ads2.ChanceUtils;
import app.ads2.Temp;
import app.graphics.Color2;
import app.item.Item;
import app.actions.Actions;
import game.model.ItemBag;
import game.model.ItemStack;
import game.util.StringUtil;
import graphics.Region;
import input.Listeners;
import math.Interpolation;
import scene.Actor;
import scene.GameStage;
import scene.Touchable;
import progress.ProgressBar;
import widget.Button;
import widget.LayoutTable;
import layout.Layout;
import layout.Table;
import layout.Colors;
import ui.widgets.StyledLabel;
import app.widget.TextLabelBuilder;
import app.widget.UiWidgets;

public class TurnPanel extends BaseDialog {
    PairedNode<Button> freeLabel;
    private Button pointer;
    private StyledLabel spinLabel;
    private TurnProgress progressBar;
    private final Table table = new Table(content3);
    private final TurnData turnData = TurnData.getInstance();
    /**
     * buildSectors fills this in config order, so the config must supply exactly eight entries
     * whose type is not 2. More would overflow the array, and fewer would leave nulls that later
     * loops dereference.
     */
    private final RewardCell[] sectorCells = new RewardCell[8];
    private final SectorCell[] bonusCells = new SectorCell[2];

    TurnPanel() {
        // Build order matters: the sectors must exist before buildPointer hands them the pointer,
        // and refreshView needs the labels, progress bar and tier cells in place.
        touchLayer.disable();
        buildWheel();
        buildSectors();
        buildPointer();
        buildLabels();
        buildProgress();
        refreshView();

        turnData.bindPanel(this);
    }

    /**
     * Matches on the config index, so a pick that names no sector, such as 0, yields null.
     */
    private RewardCell findSectorCell(int index) {
        for (RewardCell cell : sectorCells) {
            if (cell.entry.index == index) return cell;
        }
        return null;
    }

    private void buildWheel() {
        TitledDialog dialog = new TitledDialog();
        dialog.initWithCustomBackground(ResourceManager.createSpriteActor("images/ui/turn/zhuanpan.png"), this);
        table.addCentered(dialog, 0, 40);
        dialog.getBackground().moveBy(200, 60);
        // This anchor stays set while the sectors and pointer are added; buildProgress later
        // switches it to content3.
        table.setAnchor(dialog);

        Button crown = ResourceManager.createSpriteActor("images/ui/turn/caidai.png");
        table.addAligned(crown, 2, 1, 0, -18);

        // The first word is drawn in front through its higher z-index, and the two words tilt by 5
        // and -10 degrees.
        GameStage leftGroup = wrapInGroup(TextLabelBuilder.getInstance().boldText(S.lucky, 33).color(Colors.rgb(230, 0, 0)).build(), -10);
        GameStage rightGroup = wrapInGroup(TextLabelBuilder.getInstance().text(S.spin, 33).color(Colors.rgb(230, 0, 0)).build(), 10);

        LayoutTable textGroup = new LayoutTable();
        ((GameStage) textGroup.add(leftGroup).padRight(5).getActor()).setRotation(5);
        ((GameStage) textGroup.add(rightGroup).getActor()).setRotation(-10);
        textGroup.pack();

        table.add(textGroup);
        Layout.alignCenter(textGroup, crown, 0, 35);
    }

    private void buildLabels() {
        spinLabel = TextLabelBuilder.createLabel(StringUtil.formatString(S.getTurnSpin, turnData.getSpinsNeeded()), 25, TextLabelBuilder.COLOR_YELLOW);
        Table.addTo(content3, spinLabel, 4, 0, 20);

        // Shows the free spins left today; for example, 2 used gives 4/6.
        freeLabel = UiWidgets.createBannerAt(S.free + " " + (6 - turnData.getDaysSpun()) + "/6", 220, 70);
        Table.addTo(content3, freeLabel, 4, 0, 65);
        freeLabel.setListener(b -> onSpinTap(b));
    }

    private void buildSectors() {
        Iterator<PrizeEntry> iterator = TurnData.getInstance().getPrizes().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            PrizeEntry entry = iterator.next();
            if (entry.type == 2) continue;

            RewardCell cell = new RewardCell(entry);
            table.addAligned(cell, 1, 4);
            sectorCells[i] = cell;
            // Each sector turns another -45 degrees, so the eighth ends at -315; keepUpright must
            // follow the rotation so it can counter-rotate the label.
            cell.setRotation(i * -45);
            cell.keepUpright();
            i++;
        }
    }

    private void buildPointer() {
        pointer = ResourceManager.createSpriteActor("images/ui/turn/zp-jiantou.png");
        table.addAligned(pointer, 1, 4, 0, -30);
        // Sets the rotation pivot at the horizontal middle, 30 up from the bottom edge.
        pointer.setOrigin(pointer.getWidth() * 0.5f, 30);

        // Every sector reads this shared pointer in act to decide its highlight.
        for (RewardCell cell : sectorCells) {
            cell.pointer = pointer;
        }
    }

    private void buildProgress() {
        table.setAnchor(content3);

        progressBar = new TurnProgress();
        table.addAligned(progressBar, 8, 100, 0);

        SectorCell leftCell = new SectorCell(1);
        table.add(leftCell);
        Layout.alignTo(leftCell, progressBar, 8, 16, 0, 20);
        // Called after table.add, because the popup is attached to this cell's parent.
        leftCell.buildCountBadge();

        SectorCell rightCell = new SectorCell(2);
        table.add(rightCell);
        Layout.alignTo(rightCell, progressBar, 8, 18);
        rightCell.buildCountBadge();

        bonusCells[0] = leftCell;
        bonusCells[1] = rightCell;
    }

    /**
     * dir only picks the z-index: 20 for negative values and 8 otherwise.
     */
    private GameStage wrapInGroup(StyledLabel label, float dir) {
        GameStage group = new GameStage();
        Table.addAndFit(group, label);
        group.setZIndex(dir < 0 ? 20 : 8);
        return group;
    }

    private void finishSpin() {
        unlockInput();
        turnData.addSpin();
    }

    private void claimReward(RewardCell cell) {
        // The spin is counted only from the grant callback, through finishSpin.
        ChanceUtils.grant(ItemBag.of(cell.entry.icon), () -> finishSpin());
    }

    private void onAdResult(Boolean success) {
        if (!success) {
            Temp.showToast(S.payAdNoAdPleaseWait);
            return;
        }

        // Input stays locked until finishSpin runs, which blocks further taps during the
        // two-second turn.
        lockInput();

        // Example: with the pointer at -90 and the target sector at -135, the turn is -1125
        // degrees and ends at -1215, which refreshView folds back to -135.
        RewardCell target = findSectorCell(turnData.pickPrizeIndex());

        // Three full turns backwards, stopping on the picked sector.
        pointer.addAction(Actions.sequence(Actions.rotateBy(target.getRotation() - pointer.getRotation() + (-360 * 3), 2, Interpolation.pow2), Actions.run(() -> claimReward(target))));
    }

    private void onSpinTap(Actor b) {
        // Checked before requesting the ad, so no video plays once six spins have been used today.
        if (!turnData.hasFreeSpinLeft()) {
            Temp.showToast(S.turnAgainTomorrow);
            return;
        }

        AdManager.postVideoAdResult("Mturn", b1 -> onAdResult(b1));
    }

    private static class RewardCell extends GameStage {
        Button pointer;
        PrizeEntry entry;
        Button selectedFrame;
        ItemCard rewardLabel;

        RewardCell(PrizeEntry entry) {
            this.entry = entry;

            setTouchable(Touchable.childrenOnly);

            selectedFrame = ResourceManager.createSpriteActor("images/ui/turn/xuanzhong.png");
            selectedFrame.setVisible(false);
            Table.addAndFit(this, selectedFrame);

            rewardLabel = new ItemCard(entry.icon, 65).setLabelScale(1, Color2.BLACK).addEffect(TextLabelBuilder.COLOR_YELLOW);
            if (rewardLabel.getKind() != ItemCard.CardType.TIME_ITEM) {
                Layout.alignInParent(rewardLabel.getLabel(), 20, 0, 0);
            }

            // Coin rewards swap in a different sprite, scaled to fit 60, with the label nudged
            // beside it.
            if (rewardLabel.getType() == Item.Coin) {
                Region coinSprite = ResourceManager.getSprite("images/ui/clockIn/jingbidui.png");
                rewardLabel.getIcon().setDrawable(coinSprite);
                rewardLabel.getIcon().setSize(coinSprite.getWidth(), coinSprite.getHeight());
                Layout.scaleToFit(rewardLabel.getIcon(), 60);

                Table.alignChild(rewardLabel, rewardLabel.getIcon(), 1);
                rewardLabel.getLabel().moveBy(10, -2);
            }

            Table.addCentered(this, rewardLabel, 0, 30);

            setZIndex(4);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if (pointer == null) return;

            // Highlights the cell when the pointer lies within half a sector. Example: a pointer
            // at -1215 gives 135 and matches the cell at -135 exactly, while the neighbour at -90
            // is 45 away.
            boolean isSelected = Math.abs(Math.abs(pointer.getRotation()) % 360 - Math.abs(getRotation())) < 22.5f;

            if (selectedFrame.isVisible() == isSelected) return;
            selectedFrame.setVisible(isSelected);
        }

        public void keepUpright() {
            rewardLabel.setZIndex(1);
            // Cancels the cell's own rotation so the reward art stays level.
            rewardLabel.setRotation(-getRotation());
        }
    }

    private static class SectorCell extends GameStage {
        final int index;
        Button glow;

        SectorCell(int index) {
            this.index = index;
            Table.addAndFit(this, ResourceManager.createSpriteActor(StringUtil.formatString("images/ui/turn/%d.png", index)));
            Table.addCentered(this, glow = ResourceManager.createSpriteActor("images/ui/turn/guang.png"), 2, 0);
            glow.setOrigin();

            Button background = ResourceManager.createSpriteActor("images/ui/turn/shuliangdi.png");
            // Shows the gift count this tier needs: 3 for index 1 and 6 for index 2.
            StyledLabel countLabel = TextLabelBuilder.createStyledLabel(index * 3 + "", 21, TextLabelBuilder.COLOR_YELLOW, 1, Color2.BLACK);
            Table.addTo(this, new SlotFrame(background, countLabel), 4, 1);

            addListener(Listeners.click( () -> claimTier(index)));
        }

        private void buildCountBadge() {
            // Positional lookup: index 1 reads list position 8 and index 2 reads position 9, so
            // the tier rewards must be the ninth and tenth config rows.
            ItemStack entry = ((PrizeEntry) TurnData.getInstance().getPrizes().get(index + 7)).icon;

            GameStage holder = new GameStage();
            holder.setSize(80, 80);

            ItemCard label = new ItemCard(entry, 60).addEffect(Colors.rgb(254, 246, 225)).setLabelScale(1, Colors.rgb(86, 1, 1));
            Table.addCentered(holder, label);
            label.getLabel().moveBy(-10, 0);

            ToolCard popup = ToolCard.createAttached(getParent(), holder).setCloseCallback(this);
            Layout.alignTo(popup, this, 8, 16, 10, 0);
        }

        // A tier can be claimed once three gifts per tier step have been collected.
        private static void claimTier(int tier) {
            // Tier 1 needs 3 gifts and tier 2 needs 6; below that, a click does nothing.
            if (TurnData.getInstance().getGiftCount() < tier * 3) return;

            TurnData.getInstance().claim(tier);
        }

        private void refreshState() {
            boolean claimed = TurnData.getInstance().isReceived(index);

            // A claimed tier hides the whole cell; an open tier glows once enough gifts exist.
            if (isVisible() == claimed) setVisible(!claimed);
            if (claimed) return;

            boolean usable = TurnData.getInstance().getGiftCount() >= index * 3;
            glow.setVisible(usable);
        }
    }

    private static class TurnProgress extends GameStage {
        /**
         * Last gift count drawn; each sync compares it with TurnData to choose between no change,
         * a reset and animating forward.
         */
        int shownCount;
        ProgressBar bar;
        StyledLabel countLabel;

        TurnProgress() {
            shownCount = TurnData.getInstance().getGiftCount();

            Table.addAndFit(this, ResourceManager.createSpriteActor("images/ui/turn/jindutiao-di.png"));

            bar = new ProgressBar(ResourceManager.getTexture("images/ui/turn/jindutiao.png"), ProgressBar.Orientation.Vertical);
            Table.addTo(this, bar, 1, -0.5f, 18.5f);
            // Progress is gifts out of six, so 3 gifts gives 0.5.
            bar.setProgress((float) TurnData.getInstance().getGiftCount() / 6, true);

            countLabel = TextLabelBuilder.createStyledLabel(shownCount + "", 28, TextLabelBuilder.COLOR_YELLOW, 1, Color2.BLACK);
            Table.addTo(this, countLabel, 4, -0.5f, 10);
        }

        private void resetBar() {
            shownCount = 0;
            countLabel.setNumber(0);
            bar.setProgress(0, true);
        }

        /**
         * The count only falls when resetIfBothClaimed zeroes it, so resetBar shows 0 rather than
         * reading the new value.
         */
        private void syncProgress() {
            int days = TurnData.getInstance().getGiftCount();
            if (shownCount == days) return; //轮次未变
            else if (shownCount > days) resetBar(); //轮次减小, 重置
            else {
                shownCount = days;
                countLabel.setNumber(shownCount);
                bar.animateProgress((float) shownCount / 6);
            }
        }
    }

    public void refreshView() {
        // Folds the rotation into the range -360 to 360 so repeated backward spins do not
        // accumulate; the sign is kept, which act handles by comparing absolute values.
        pointer.setRotation(pointer.getRotation() % 360);

        progressBar.syncProgress();

        freeLabel.getFrame().setText(S.free + " " + (6 - turnData.getDaysSpun()) + "/6");
        for (SectorCell cell : bonusCells) {
            cell.refreshState();
        }

        // Priority: with no spins left the text turns red, otherwise a claimable tier shows green,
        // otherwise the yellow count of spins still needed is shown.
        if (!turnData.hasFreeSpinLeft()) {
            spinLabel.setText(S.turnExhausted);
            spinLabel.setFontColor(Color2.RED);
        } else if (turnData.canReceiveGift()) {
            spinLabel.setText(S.receiveYourReward);
            spinLabel.setFontColor(Color2.GREEN);
        } else {
            spinLabel.setText(StringUtil.formatString(S.getTurnSpin, turnData.getSpinsNeeded()));
            spinLabel.setFontColor(TextLabelBuilder.COLOR_YELLOW);
        }
    }
}
