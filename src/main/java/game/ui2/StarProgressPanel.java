/*
 * Shows a match's progress as a side panel: a vertical score bar with three star markers, plus an
 * arc gauge around the level number. The constructor lays out the images and places each star
 * along the bar at its score threshold, hidden. onSkillHit flies a star image from the hit point
 * to its marker and reveals it once. updateSkills refreshes the session state, then the score bar,
 * then the arc, which shows either the timer or the remaining spawns depending on isOptionEnabled.
 */
package game.ui2;

import com.badlogic.gdx.constants.S;

import app.ads2.LabelFactory;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.game.battle.SkillBar;
import app.ui2.StarToggle;
import game.ballpush.GameSession;
import game.util.SceneUtil;
import math.Color2;
import math.Vector2;
import bars.ProgressBar;
import actions.Actions;
import buttons.Button;
import callbacks.Callback;
import effects.ImageActor;
import ui.widgets.ArcProgress;
import ui.widgets.StyledLabel;

public class StarProgressPanel extends SkillBar {
    StyledLabel levelNumLabel;
    StyledLabel levelLabel;
    ProgressBar progressBar;
    Button background;
    Button levelFrame;
    ArcProgress levelBar;
    StarToggle[] stars;
    boolean[] starFilled;

    public StarProgressPanel(GameSession session) {
        super(session);
        // One slot per star; onSkillHit's 1-based index minus one picks the slot, and starFilled
        // marks which have played.
        this.stars = new StarToggle[3];
        this.starFilled = new boolean[3];
        this.addActor(this.background = ResourceManager.getImage("images/ui/game/nei-xingxingjindudi.png"));
        this.background.setPosition(5.0F, this.getHeight() / 2.0F, 8);
        this.addActor(this.progressBar = new ProgressBar(ResourceManager.getRegion("images/ui/game/nei-xingxingjindutiao.png"), ProgressBar.Orientation.Vertical));
        SceneUtil.centerOn(this.progressBar, this.background);
        this.addActor(this.levelFrame = ResourceManager.getImage("images/ui/game/nei-guanka-di.png"));
        this.levelFrame.setPosition(this.getWidth() / 2.0F, 0.0F, 2);
        this.levelFrame.moveBy(-32.0F, 58.0F);
        this.addActor(this.levelBar = new ArcProgress(ResourceManager.getRegion("images/ui/game/nei-guanka-jindutiao.png")));
        SceneUtil.centerOn(this.levelBar, this.levelFrame);

        for(int i = 0; i < this.stars.length; ++i) {
            StarToggle st = new StarToggle();
            Temp.fitToSize(st, 46.0F);
            this.addActor(st);
            // All stars start at the same spot and hidden; their heights are set below and
            // onSkillHit shows them.
            st.setPosition(29.0F, this.getHeight() / 2.0F, 1);
            st.setVisible(false);
            this.stars[i] = st;
        }

        // Despite the names, progressw is the bar's height and x its bottom y, so a star sits at y
        // + height × threshold / countTotal; a bar of height 200 at y 50 with countSmall 30 of 100
        // puts star 0 at 110. The float cast avoids integer division.
        float progressw = this.progressBar.getHeight();
        float x = this.progressBar.getY();
        this.stars[0].setY(x + progressw * ((float)session.countSmall / session.countTotal), 1);
        this.stars[1].setY(x + progressw * ((float)session.countMedium / session.countTotal), 1);
        this.stars[2].setY(x + progressw * ((float)session.countLarge / session.countTotal), 1);
        this.levelLabel = LabelFactory.createLabel(S.level);
        this.levelLabel.setSizeAndRefit(30.0F, 20.0F);
        this.levelLabel.setName("lbLevel");
        this.addActor(this.levelLabel);
        this.levelNumLabel = LabelFactory.createNumberLabel(session.settings.levelId);
        this.levelNumLabel.setFontScale(0.6F);
        this.levelNumLabel.setName("lbLevelNum");
        this.addActor(this.levelNumLabel);
        SceneUtil.centerOn(this.levelNumLabel, this.levelFrame);
        this.levelLabel.setPosition(this.levelFrame.getX(1), this.levelFrame.getTop() - 8.0F, 2);
        // The bar starts empty; updateSkills fills it later.
        this.progressBar.setProgress(0.0F, true);

        this.resetCannons();
    }

    private void refreshEnergyBar() {
        // Fills the arc with the share of spawns used: 25 of 100 remaining gives v 0.75 and a
        // percent of 0.75 × 0.84 + 0.08 = 0.71.
        float total = this.session.settings.getNum();
        float v = 1.0F - this.session.spawner.getRemaining() / total;
        // Below 1 the arc stays between 0.08 and 0.92; it jumps to full only when nothing remains.
        if (v < 1.0F) {
            this.levelBar.setPercent(v * 0.84F + 0.08F);
        } else {
            this.levelBar.setPercent(1.0F);
        }

    }

    private void refreshProgressBar() {
        // Clamped to 1 so a score past countTotal shows a full bar.
        float scoreProgress = this.session.state.score / this.session.countTotal;
        if (scoreProgress > 1.0F) {
            scoreProgress = 1.0F;
        }

        this.progressBar.setProgress(scoreProgress);
    }

    private void refreshTimeBar() {
        float total = this.session.settings.getTime();
        // Same 0.08 to 0.92 mapping as the energy bar: a timer of 30 out of 60 gives 0.5 × 0.84 +
        // 0.08 = 0.5.
        float v = this.session.state.getTimer() / total;
        if (v < 1.0F) {
            this.levelBar.setPercent(v * 0.84F + 0.08F);
        } else {
            this.levelBar.setPercent(1.0F);
        }

    }

    @Override
    public void onSkillHit(int index, float x, float y) {
        // index is 1-based, from 1 to 3; a star that already flew is ignored, and anything outside
        // that range throws.
        if (this.starFilled[index - 1]) {
            return;
        }

        // Marked before the animation starts, so hits arriving during the flight do not start a
        // second one.
        this.starFilled[index - 1] = true;
        final StarToggle tar = this.stars[index - 1];
        float tx = tar.getX(1);
        float ty = tar.getY(1);
        final Button clone = ResourceManager.getImage("images/ui/c/ty-xingxing1.png");
        this.addActor(clone);
        clone.setSize(tar.getWidth(), tar.getHeight());
        clone.setOrigin(1);
        // The copy starts at the hit point with scale 0; transform is on so its scale and rotation
        // show.
        clone.setPosition(x, y, 1);
        clone.setScale(0.0F);
        clone.setTransform(true);
        clone.toFront();
        // flight time grows with the distance to the star slot
        float d = (new Vector2(x, y)).distance(tx, ty) / 300.0F;
        // Clamped to between 0.5 and 1 second: a distance of 240 gives 0.8, and anything under 150
        // gives 0.5.
        if (d < 0.5F) {
            d = 0.5F;
        }

        if (d > 1.0F) {
            d = 1.0F;
        }

        Color2.Curve ef = Color2.DEFAULT;
        // Pops to double size in 0.2 s, then spins, shrinks and moves together; the move waits 0.4
        // s and lasts d - 0.4, so it ends with the spin. The callback then reveals the marker and
        // the copy removes itself, for a total of 0.2 + d seconds.
        clone.addAction(Actions.sequence(Actions.scaleTo(2.0F, 2.0F, 0.2F, ef), Actions.parallel(Actions.rotateBy(360.0F, d), Actions.scaleTo(0.3F, 0.3F, d), Actions.sequence(Actions.delay(0.4F), Actions.moveToAligned(tx, ty, 1, d - 0.4F, ef))), new Callback() {
            @Override
            public void run() {
                tar.setVisible(true);
                // A burst at the copy's final center grows three times while fading out over 0.5
                // s, then removes itself.
                ImageActor e = new ImageActor("images/ui/c/ty-xingxing1.png");
                e.setActive(true);
                e.setSize(30.0F, 30.0F);
                e.setOrigin(1);
                e.setPosition(clone.getX(1), clone.getY(1), 1);
                StarProgressPanel.this.addActor(e);
                e.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(3.0F, 3.0F, 0.5F, Color2.DEFAULT), Actions.alpha(0.0F, 0.5F)), Actions.removeActor()));
            }
        }, Actions.removeActor()));
    }

    @Override
    protected void updateSkills() {
        // The state is refreshed first so both bars read current values; the time gauge and the
        // energy gauge both write the same arc.
        this.session.state.refresh();
        this.refreshProgressBar();
        if (this.session.isOptionEnabled()) {
            this.refreshTimeBar();
        } else {
            this.refreshEnergyBar();
        }

    }
}
