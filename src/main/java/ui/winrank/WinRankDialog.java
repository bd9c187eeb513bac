/*
 * Builds a dialog that lists the activity's rank rewards in one scrollable row. Each GridSlot from
 * BeldeZaActivity becomes a 200-wide cell placed along a background line. Slots whose col is at or
 * below the current progress level show a check and the bright badge; later slots show their
 * target in a tip bubble and the dim badge. The scroll offset is read when the cell for the
 * current level is added and applied once the scroll pane exists.
 */
package ui.winrank;

import com.badlogic.gdx.constants.S;

import java.util.ArrayList;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.grid.ClaimProgress;
import app.grid.GridSlot;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.ui2.BuffTipBubble;
import app.widget.IconFactory;
import app.widget.TextLabelBuilder;
import app.beldeza.BeldeZaActivity;
import game.util.SceneUtil;
import ui.widgets.StyledLabel;
import util.ActorLayout;
import util.ChildLayout;

class WinRankDialog extends BaseDialog {

    /**
     * Badge label colour for reached levels; OTHER_RANK_COLOR is used for unreached levels and for
     * the bubble text outline.
     */
    public static final q2.b_2 TOP_RANK_COLOR = Temp.color(89, 112, 1);
    public static final q2.b_2 OTHER_RANK_COLOR = Temp.color(43, 21, 7);
    BeldeZaActivity rankData = BeldeZaActivity.getInstance();


    TitledDialog titleDialog;

    public WinRankDialog() {
        titleDialog = new TitledDialog(810, 470, S.winRankTitle, this);
        ChildLayout.add(content3, titleDialog);

        ArrayList<GridSlot> slots = rankData.getRewards();

        ClaimProgress progress = rankData.getCurrentProgress();


        //奖励列表
        q4.e listGroup = SceneUtil.createNonTouchableGroup();
        listGroup.A1((slots.size()) * 200 + 40, 370);
        q4.b_2 line = ResourceManager.createParticleActor("images/ui/active/beldeZa/lsrank-diban1.png", slots.size() * 200 - 200, 15, 50, 50, 30, 30);
        ChildLayout.addAlignedAt(listGroup, line, 4, 20, 62);
        int index = 0;
        float scrollToY = 0;
        for (GridSlot slot : slots) {
            // enable amounts to level >= col. With level 3, cols 1 to 3 are enabled and col 3 is
            // the active one.
            boolean active = progress.getLevel() == slot.getCol();
            boolean enable = progress.getLevel() > slot.getCol() || active;


            q4.e item = buildRewardCell(enable, slot);


            ChildLayout.addAlignedAt(listGroup, item, 10, index * 200 + 20, 0);
            if (active) {
                // Only the active cell sets scrollToY, read from listGroup just after that cell is
                // added; if no slot matches the level, it stays 0.
                scrollToY = listGroup.d2(listGroup.e2().b - 1).I0(1);
            }
            index++;
        }

        s4.k_2 scroll = new s4.k_2(listGroup);
        scroll.A1(750, 400);
        scroll.S2(false, true);
        ChildLayout.add(titleDialog, scroll);
        scroll.p2();
        // The offset recorded in the loop is applied only after the scroll pane is built and added
        // to titleDialog.
        scroll.P2(scrollToY);

    }

    private void addRankLabel(int rank, q4.e panel, s4.e icon, q2.b_2 fontColor) {
        // The rank is drawn as a size-25 label over the icon in its own group, which is anchored
        // to the panel with offsets 0 and -30.
        StyledLabel rankLabel = TextLabelBuilder.createStyledLabel(rank + "", 25, q2.b_2.e, 1, fontColor);
        q4.e rank1Label = SceneUtil.createNonTouchableGroup();
        ChildLayout.addBackground(rank1Label, icon);
        ChildLayout.add(rank1Label, rankLabel);
        ChildLayout.addAnchored(panel, rank1Label, 4, 2, 0, -30);
    }

    private q4.e buildRewardCell(boolean enable, GridSlot slot) {
        q4.e group = SceneUtil.createNonTouchableGroup();
        s4.e background = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-jianglixianshi-diban1.png");
        ChildLayout.addBackground(group, background);
        if (enable) {
            s4.e check = IconFactory.createCheckIcon();
            ActorLayout.fitToSize(check, 75);
            ChildLayout.add(group, check);
            addRankLabel(slot.getCol(), group, ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-jianglidengji1.png"), TOP_RANK_COLOR);
        } else {
            // Unreached slots show their target in a bubble sized 100 by 30, with light text
            // outlined in OTHER_RANK_COLOR. rebuildContent reapplies this styling each time the
            // bubble rebuilds.
            ChildLayout.add(group, new BuffTipBubble(slot.getTarget(), BuffTipBubble.Direction.TOP, 100) {
                @Override
                public void rebuildContent() {
                    super.rebuildContent();
                    content.setFontColor(Temp.color(254, 249, 219));
                    content.setSizeAndRefit(100, 30);
                    content.setOutline(1, OTHER_RANK_COLOR);
                }
            });
            addRankLabel(slot.getCol(), group, ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-jianglidengji2.png"), OTHER_RANK_COLOR);
        }
        return group;
    }


}
