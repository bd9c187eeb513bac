package com.badlogic.gdx.active.actives.beldeza.ui;

import com.badlogic.gdx.constants.S;

import java.util.ArrayList;

import com.badlogic.gdx.active.actives.beldeza.bean.RewardBean;
import com.badlogic.gdx.active.actives.beldeza.bean.RewardStepData;
import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaService;
import com.badlogic.gdx.actors.ui.ItemContainLabel;
import com.badlogic.gdx.dialog.DialogBox;
import com.badlogic.gdx.factory.CommonImageFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

import org.cnoom.gdx.util.ActorUtil;
import org.cnoom.gdx.util.GroupUtil;

/**
 * Lists every reward level in a scroll. Levels at or below the player's step get a check mark and
 * the top-rank badge.
 */
public class BeldeZaConfig extends BaseDialog {

    public static final Color TOP_RANK_COLOR = UU.color(89, 112, 1);
    /** Border of the reward counts shown for levels not reached yet (also on BeldeZaBtn). */
    public static Color borderColor = UU.color(43, 21, 7);
    BeldeZaService rankData = BeldeZaService.getInstance();


    DialogBox titleDialog;

    public BeldeZaConfig() {
        titleDialog = new DialogBox(810, 470, S.winRankTitle, this);
        GroupUtil.addActor(uiRoot, titleDialog);

        ArrayList<RewardBean> slots = rankData.getRewardBeans();

        RewardStepData progress = rankData.getNowStepData();


        //奖励列表
        Group listGroup = U.groupUntransform();
        U.disTouch(listGroup);
        // The width grows by 200 per level plus 40, matching the 200 step used to place cells.
        // Five levels give 1040.
        listGroup.setSize((slots.size()) * 200 + 40, 370);
        // The line spans from the first cell to the last one: five levels give 800.
        Image line = RM.imageNp("images/ui/active/beldeZa/lsrank-diban1.png", slots.size() * 200 - 200, 15, 50, 50, 30, 30);
        GroupUtil.addActor(listGroup, line, Align.bottom, 20, 62);
        int index = 0;
        float scrollToX = 0;
        for (RewardBean slot : slots) {
            // A level equal to the step is active; enable also covers every lower level.
            boolean active = progress.getStep() == slot.getLevel();
            boolean enable = progress.getStep() > slot.getLevel() || active;


            Group item = buildRewardCell(enable, slot);


            GroupUtil.addActor(listGroup, item, Align.topLeft, index * 200 + 20, 0);
            if (active) {
                // Set only for the level equal to the step. If none matches it stays 0.
                scrollToX = item.getX(Align.center);
            }
            index++;
        }

        ScrollPane scroll = new ScrollPane(listGroup);
        scroll.setSize(750, 400);
        scroll.setScrollingDisabled(false, true);
        GroupUtil.addActor(titleDialog, scroll);
        scroll.layout();
        // Centres the view on the offset captured while the cells were built.
        scroll.setScrollX(scrollToX - scroll.getScrollWidth() / 2);

    }

    private void addRankLabel(int rank, Group panel, Image icon, Color fontColor) {
        FixLabel rankLabel = LabelFactory.border(rank + "", 25, Color.WHITE, 1, fontColor);
        Group rank1Label = U.groupUntransform();
        U.disTouch(rank1Label);
        GroupUtil.addActorAndSize(rank1Label, icon);
        GroupUtil.addActor(rank1Label, rankLabel);
        GroupUtil.addActor(panel, rank1Label, Align.bottom, Align.top, 0, -30);
    }

    /**
     * Enabled cells show a check and the top-rank badge; the others show the level's reward and
     * the locked badge.
     */
    private Group buildRewardCell(boolean enable, RewardBean slot) {
        Group group = U.groupUntransform();
        U.disTouch(group);
        Image background = RM.image("images/ui/active/beldeZa/lsrank-jianglixianshi-diban1.png");
        GroupUtil.addActorAndSize(group, background);
        if (enable) {
            Image check = CommonImageFactory.tick();
            ActorUtil.resizeByWidthOrHeight(check, 75, 75);
            GroupUtil.addActor(group, check);
            addRankLabel(slot.getLevel(), group, RM.image("images/ui/active/beldeZa/lsrank-jianglidengji1.png"), TOP_RANK_COLOR);
        } else {
            ItemContainLabel reward = new ItemContainLabel(slot.getItemData(), 100);
            FixLabel content = reward.getLabel();
            content.setFontColor(UU.color(254, 249, 219));
            content.resetSizeFill(100, 30);
            content.setBorder(1, borderColor);
            GroupUtil.addActor(group, reward);
            addRankLabel(slot.getLevel(), group, RM.image("images/ui/active/beldeZa/lsrank-jianglidengji2.png"), borderColor);
        }
        return group;
    }


}
