/*
 * Always-enabled transition source that starts the pass activity first. It returns an intro page
 * whose hide-done listener opens a new pass page, so the intro is always followed by the full
 * page.
 */
package app.pass;

import activity.pass.PassActivity;
import app.ui.BaseDialog;
import transition.TransitionSource;
import transition.ViewTransition;

public class PassStartProvider implements TransitionSource {
    @Override
    public BaseDialog getTransition() {
        PassActivity.getInstance().start();
        BaseDialog d = new PassStartPage();
        d.addListener(new ViewTransition(ViewTransition.TransitionStage.HideDone) {
            @Override
            public void apply(BaseDialog view) {
                new PassPage().showAndAdd();
            }
        });

        return d;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
