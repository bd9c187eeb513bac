/*
 * A main-menu button for the rose activity. A timed action keeps its visibility, red dot and timer
 * text in step with RoseActivityManager. It also clears ended activity data unless ranking is
 * disabled and roses remain. A click opens either RankPanel or PassLevelDialog, depending on
 * whether RoseRankManager is disabled.
 */
package rank;

import com.badlogic.gdx.constants.S;

import app.action.TimedAction;
import app.ui.BaseDialog;

import game.ui.MenuButton;

import app.core.ResourceManager;

import rose.activity.RoseActivityManager;
import rose.activity.RoseRankManager;

import transition.ViewTransition;

import app.ads2.Temp;

public class RoseRankScene extends MenuButton {

    RoseActivityManager data = RoseActivityManager.getInstance();
    RoseRankManager settings = RoseRankManager.getInstance();

    public RoseRankScene() {
        super(false);

        q4.b_2 icon = ResourceManager.createSpriteActor("images/ui/main/mainBtn/meiguihua.png");
        this.setIcon(icon);
        icon.Y0(0, 5);

        this.showNameplate();
        this.addClickListener(this::onButtonClick);
        this.showRedDot();

        this.e0(new TimedAction(0.5f) {
            @Override
            public void onTick() {
                boolean visible = data.isOpening() || data.isEnded();
                // Data is kept after the end only when ranking is disabled and the player still
                // has roses. Disabled with no roses, or not disabled at all, clears it.
                if (data.isEnded() && (settings.isDisabled() == false || settings.hasRoses() == false)) {
                    data.clearData();
                }

                redDot.E1(data.isEnded());

                if(visible) {
                    if (data.isOpening() == true) {
                        timerLabel.setText(Temp.formatTime(data.getRemainingTime()));
                    } else {
                        timerLabel.setText(S.end);
                    }
                }
                // E1 is only called when visible differs from S0().
                if (visible == RoseRankScene.this.S0()) return;
                RoseRankScene.this.E1(visible);
            }
        });
    }

    private void onButtonClick(q4.b_2 actor) {
        this.openRank();
    }

    /**
     * A closed activity only shows a toast. When the activity has ended and a RankPanel is chosen,
     * a one-time show listener sets claimStarted, so that panel's claim can go ahead.
     */
    public void openRank() {
        if(data.isClosed()) {
            Temp.showToast(S.activeEnd + "!");
            return;
        }

        BaseDialog screen;
        if(RoseRankManager.getInstance().isDisabled()) {
            screen = new RankPanel();
        } else {
            screen = new PassLevelDialog();
        }

        if(data.isEnded() && screen.getClass() == RankPanel.class) {
            BaseDialog panel = screen;
            screen.addListener(new ViewTransition(ViewTransition.TransitionStage.CallOnce_ShowCalled) {
                @Override
                public void apply(BaseDialog dialog) {
                    ((RankPanel) panel).claimStarted = true;
                }
            });
        }

        screen.showAndAdd();
    }
}
