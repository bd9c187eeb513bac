/*
 * Builds a fixed 462x60 row of five rank images named i0 to i4. Each image gets an aligned
 * multiplier label named l0 to l4, whose text comes from BeldeZaActivity.rewardMultipliers. The
 * tier given as times then gets a badge and a restyled label. Images are created before labels
 * because both the labels and the badge find their image by name.
 */
package ui.winrank;

import app.ads2.Logger2;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.widget.TextLabelBuilder;
import app.beldeza.BeldeZaActivity;

import layout.ActorUtil;
import layout.LayoutHelper;

import q4.b_2;
import q4.e;

import ui.widgets.StyledLabel;

public class RankBadgeRow extends e {

    public RankBadgeRow(int times) {
        A1(462, 60);

        addRankImages();
        addBadges();

        // Must run after both builders, since it looks up i<times> and l<times>; only times 0 to 4
        // match names created here.
        setupBadge(times);
    }

    private void addBadges() {
        for (int i = 0; i < 5; i++) {
            b_2 rankImage = c2("i" + i);
            ActorUtil.alignTo(createNumberLabel(i), rankImage);
        }
    }

    private void setupBadge(int times) {
        Logger2.log("times:" + times);
        b_2 rankImage = c2("i" + times);

        s4.e badge;
        // Badge art follows the image art: tier 0 gets level1, tier 4 gets level3, and any other
        // value gets level2.
        if (times == 0) {
            badge = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-level1-2.png");
        } else if(times == 4) {
            badge = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-level3-2.png");
        } else {
            badge = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-level2-2.png");
        }
        P1(badge);
        ActorUtil.alignToOffset(badge, rankImage, 0, -1);

        StyledLabel numLabel = (StyledLabel) c2("l" + times);
        numLabel.u2(q2.b_2.e);
        numLabel.r2(2.0f, Temp.rgb(0x37, 0x7a, 0x34));
        numLabel.O1();
    }

    private StyledLabel createNumberLabel(int times) {
        // Reads rewardMultipliers[times] for times 0 to 4 from the addBadges loop, so the array
        // needs at least five entries.
        StyledLabel numberLabel = TextLabelBuilder.createLabel("x" + BeldeZaActivity.rewardMultipliers[times], 25, Temp.rgb(0x58, 0x37, 0x13));
        numberLabel.n1("l" + times);
        P1(numberLabel);
        return numberLabel;
    }

    private void addRankImages() {
        b_2 rankImage = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-level1-1.png");
        LayoutHelper.addAt(this, rankImage, 8);
        rankImage.n1("i0");

        // The three middle images sit at offsets 86, 179 and 272 from i * 93 + 86, between the end
        // images.
        for (int i = 0; i < 3; i++) {
            rankImage = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-level2-1.png");
            LayoutHelper.addAtOffset(this, rankImage, 8, i * 93 + 86, 0f);
            rankImage.n1("i" + (i + 1));
        }

        rankImage = ResourceManager.createSpriteActor("images/ui/active/beldeZa/lsrank-level3-1.png");
        LayoutHelper.addAt(this, rankImage, 16);
        rankImage.n1("i" + 4);
    }
}
