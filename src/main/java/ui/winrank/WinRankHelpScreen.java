/*
 * Builds the event help dialog. It shows a title, a three-step picture row joined by arrows, a
 * reward list with a sample RankBadgeRow, and a continue hint, all laid out on content3. A
 * listener on the dialog calls c1 on it from its l callback for any event it receives. animateShow
 * skips straight to onShowFinished.
 */
package ui.winrank;

import com.badlogic.gdx.constants.S;

import app.ads2.Temp;
import app.core.ResourceManager;
import app.ui.BaseDialog;
import app.widget.TextLabelBuilder;

import game.util.SceneUtil;

import layout.LayoutHelper;

import app.graphics.b_2;

import q4.e;

import ui.widgets.StyledLabel;

class WinRankHelpScreen extends BaseDialog {
    // Warm yellow used for help text labels
    private b_2 labelColor = Temp.rgb(0xfc, 0xf4, 0xb3);

    public WinRankHelpScreen() {
        // Title
        LayoutHelper.addAtOffset(content3, createTitleLabel(S.winRankTitle, 45), 2, 0, -50);

        // Help illustrations (3-step diagram)
        buildHelpPictures();

        // Bonus multiplier list
        buildHelpList();

        // "Tap to continue" label
        LayoutHelper.addAtOffset(content3, createTitleLabel(S.tapToContinue, 35), 4, 0, 65);
        
        // The listener is on the whole dialog, so a tap anywhere reaches it, not only on the
        // continue label.
        g0(new t4.d_2() {
			
			@Override
			public void l(q4.f_2 event, float x, float y) {
				WinRankHelpScreen.this.c1();
			}
		});
    }

    private void buildHelpPictures() {
        e pictureGroup = SceneUtil.createNonTouchableGroup();
        // Width 980 holds step widths 140, 250 and 230 plus the two arrows placed between them.
        pictureGroup.A1(980, 240);

        e step1 = createHelpRow(140, 230,
                ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-help1.png"),
                createTitleLabel(S.passLevel, 25));
        LayoutHelper.addAt(pictureGroup, step1, 12);

        // Arrow
        q4.b_2 arrowRight = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-helpjiantou.png");
        LayoutHelper.addAtOffset(pictureGroup, arrowRight, 8, 200, 20);

        e step2 = createHelpRow(250, 230,
                ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-help2.png"),
                createTitleLabel(S.winRankHelp2, 25));
        LayoutHelper.addAt(pictureGroup, step2, 4);

        // Arrow
        q4.b_2 arrowCenter = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-helpjiantou.png");
        LayoutHelper.addAtOffset(pictureGroup, arrowCenter, 1, 200, 20);

        // Step three is shorter (190) than the other two (230).
        e step3 = createHelpRow(230, 190,
                ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-help3.png"),
                createTitleLabel(S.winRankHelp3, 25));
        LayoutHelper.addAt(pictureGroup, step3, 20);

        LayoutHelper.addAtOffset(content3, pictureGroup, 2, 0, -140);
    }

    private void buildHelpList() {
        e listGroup = SceneUtil.createNonTouchableGroup();
        listGroup.A1(500, 180);

        StyledLabel header = createTitleLabel(S.winRankHelp4, 25);
        LayoutHelper.addAt(listGroup, header, 2);

        // Sample row with tier 2 marked, so the help shows the middle-tier badge on the third
        // image.
        q4.b_2 rewardBadges = new RankBadgeRow(2);
        LayoutHelper.addAt(listGroup, rewardBadges, 1);

        StyledLabel footer = createTitleLabel(S.winRankHelp5, 25);
        LayoutHelper.addAt(listGroup, footer, 4);

        LayoutHelper.addAtOffset(content3, listGroup, 4, 0, 130);
    }

    /**
     * Fixed-size group with the icon and text anchored at opposite codes, 2 and 4, so rows of
     * different widths line up.
     */
    private e createHelpRow(float width, float height, s4.e icon, StyledLabel text) {
        e row = SceneUtil.createNonTouchableGroup();
        row.A1(width, height);
        LayoutHelper.addAt(row, icon, 2);
        LayoutHelper.addAt(row, text, 4);
        return row;
    }

    private StyledLabel createTitleLabel(String text, int fontSize) {
        StyledLabel label = TextLabelBuilder.createLabel(text, fontSize, labelColor);
        // Called on every title label before it is placed.
        label.Q1();
        return label;
    }

    @Override
    protected void addButtons() {
        // Adds the score labels in place of buttons.
        addScoreLabels();
    }

    @Override
    protected void animateShow() {
        // Skips any show animation and goes straight to the finish step.
        onShowFinished();
    }
}
