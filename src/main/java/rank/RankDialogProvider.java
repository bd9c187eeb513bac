/*
 * Chooses which rose-ranking dialog a transition opens. In force mode it marks the activity as
 * opening and returns a PassLevelDialog. Otherwise it returns a RankPanel whose show marks the
 * ranking pop as shown.
 */
package rank;

import rose.activity.RoseActivityManager;
import rose.activity.RoseRankManager;

import app.ui.BaseDialog;

import transition.TransitionSource;
import transition.ViewTransition;

public class RankDialogProvider implements TransitionSource {
    boolean forceMode = false;

    @Override
    public BaseDialog getTransition() {
        if(forceMode) {
            RoseActivityManager.getInstance().markOpening();
            return new PassLevelDialog();
        }
        var ret = new RankPanel();
        ret.addListener(new ViewTransition(ViewTransition.TransitionStage.ShowCalled) {
            @Override
            public void apply(BaseDialog dialog) {
                RoseRankManager.getInstance().markPopShown();
            }
        });
        return ret;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns this so it can be chained after construction. Nothing here turns force mode off
     * again.
     */
    public RankDialogProvider enableForceMode() {
        this.forceMode = true;
        return this;
    }
}
