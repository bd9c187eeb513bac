/*
 * Builds a help screen for the ranking activity, laid out top to bottom in the constructor: a
 * title, a row of three pictures joined by two arrows, a list with a header, a WinningInfo sample
 * and a footer, and a tap-to-continue line. Every picture row and list sits in a group made by
 * createNonTouchableGroup, and every text comes from createTitleLabel in the same warm yellow. A
 * click that reaches the dialog's own listener hides it, which is the only way this code closes
 * it.
 */
package com.badlogic.gdx.active.actives.beldeza.ui;

import com.badlogic.gdx.constants.S;

import com.badlogic.gdx.utils.UU;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.factory.LabelFactory;

import com.badlogic.gdx.util.U;

import org.cnoom.gdx.util.GroupUtil;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;

public class BeldeZaHelpDialog extends BaseDialog {
    // Warm yellow used for help text labels
    private Color labelColor = UU.color(0xfc, 0xf4, 0xb3);

    public BeldeZaHelpDialog() {
        // Title
        GroupUtil.addActor(uiRoot, createTitleLabel(S.winRankTitle, 45), Align.top, 0, -50);

        // Help illustrations (3-step diagram)
        buildHelpPictures();

        // Bonus multiplier list
        buildHelpList();

        // "Tap to continue" label
        GroupUtil.addActor(uiRoot, createTitleLabel(S.tapToContinue, 35), Align.bottom, 0, 65);
        
        // The listener sits on the dialog itself, so a click on any part whose event reaches the
        // dialog closes it; there is no separate button.
        addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				BeldeZaHelpDialog.this.hide();
			}
		});
    }

    private void buildHelpPictures() {
        Group pictureGroup = createNonTouchableGroup();
        // The 980 width holds the three steps at its left, centre and right edges, and the two
        // arrows go in the gaps between them.
        pictureGroup.setSize(980, 240);

        Group step1 = createHelpRow(140, 230,
                RM.image("images/ui/active/beldeZa/lsrank-help1.png"),
                createTitleLabel(S.passLevel, 25));
        GroupUtil.addActor(pictureGroup, step1, Align.bottomLeft);

        // Arrow
        Image arrowRight = RM.image("images/ui/active/beldeZa/lsrank-helpjiantou.png");
        // The offset of 200 from the left edge places this arrow past the 140-wide first step.
        GroupUtil.addActor(pictureGroup, arrowRight, Align.left, 200, 20);

        Group step2 = createHelpRow(250, 230,
                RM.image("images/ui/active/beldeZa/lsrank-help2.png"),
                createTitleLabel(S.winRankHelp2, 25));
        GroupUtil.addActor(pictureGroup, step2, Align.bottom);

        // Arrow
        Image arrowCenter = RM.image("images/ui/active/beldeZa/lsrank-helpjiantou.png");
        // The same 200 offset, now taken from the centre, places this arrow between the 250-wide
        // middle step and the right one.
        GroupUtil.addActor(pictureGroup, arrowCenter, Align.center, 200, 20);

        Group step3 = createHelpRow(230, 190,
                RM.image("images/ui/active/beldeZa/lsrank-help3.png"),
                createTitleLabel(S.winRankHelp3, 25));
        GroupUtil.addActor(pictureGroup, step3, Align.bottomRight);

        GroupUtil.addActor(uiRoot, pictureGroup, Align.top, 0, -140);
    }

    private void buildHelpList() {
        Group listGroup = createNonTouchableGroup();
        listGroup.setSize(500, 180);

        FixLabel header = createTitleLabel(S.winRankHelp4, 25);
        GroupUtil.addActor(listGroup, header, Align.top);

        // WinningInfo(2) highlights the third, middle-rank badge as a sample.
        Actor rewardBadges = new WinningInfo(2);
        // WinningInfo is added as a plain Actor between header and footer, centred in the 500 by
        // 180 list group.
        GroupUtil.addActor(listGroup, rewardBadges, Align.center);

        FixLabel footer = createTitleLabel(S.winRankHelp5, 25);
        GroupUtil.addActor(listGroup, footer, Align.bottom);

        GroupUtil.addActor(uiRoot, listGroup, Align.bottom, 0, 130);
    }

    private Group createHelpRow(float width, float height, Image icon, FixLabel text) {
        Group row = createNonTouchableGroup();
        row.setSize(width, height);
        GroupUtil.addActor(row, icon, Align.top);
        GroupUtil.addActor(row, text, Align.bottom);
        return row;
    }

    private FixLabel createTitleLabel(String text, int fontSize) {
        FixLabel label = LabelFactory.noBorder(text, fontSize, labelColor);
        // pack sizes the label to its text, so the callers can align it by its real width and
        // height.
        label.pack();
        return label;
    }

    private static Group createNonTouchableGroup() {
        Group group = U.groupUntransform();
        U.disTouch(group);
        return group;
    }

    @Override
    protected void childShowCalled() {
        // showDone is called as soon as the show starts, with no step of this dialog's own before
        // it.
        showDone();
    }
}
