/*
 * Menu button that opens the ranking dialog and shows a red dot while the ranking is unlocked but
 * not yet viewed.
 */
package ranking;

import com.badlogic.gdx.constants.S;

import app.core.ResourceManager;

import app.game.api.GameManager;

import leaderboard.RankManager;

import game.ui.MenuButton;

import scene.Actor;

import game.util.StringUtil;

import app.action.TimedAction;

import app.ads2.Temp;

public class RankButton extends MenuButton {
    boolean hasReward;

    public RankButton() {
        super(true);
        Actor icon = ResourceManager.createSpriteActor("images/ui/main/mainBtn/paihangbang.png");
        setIcon(icon);
        icon.moveBy(0.0f, 3.0f);
        showRedDot();
        this.hasReward = false;
        // Rechecks the ranking state on each tick of a TimedAction built with 1.0, so hasReward
        // and the dot's visibility stay in step.
        this.redDot.addAction(new TimedAction(1.0f) {
            @Override
            public void onTick() {
                boolean reward = false;
                if (!RankManager.getInstance().isViewed() && RankManager.getInstance().isUnlocked()) {
                    reward = true;
                }
                RankButton.this.hasReward = reward;
                RankButton.this.redDot.setVisible(RankButton.this.hasReward);
            }
        });
        setListener(target -> onRankClicked(target));
    }

    /**
     * While the ranking is locked, only a message built from S.needPassLevel_$s and 21 is shown;
     * otherwise the ranking is marked viewed if the dot was on, and a new RankScreen opens.
     */
    private void onRankClicked(Actor target) {
        if (!RankManager.getInstance().isUnlocked()) {
            Temp.showMessage(StringUtil.format(S.needPassLevel_$s, 21));
            return;
        }
        GameManager.getInstance().onButtonClick();
        if (this.hasReward) {
            RankManager.getInstance().markViewed();
        }
        new RankScreen().show();
    }
}
