/*
 * Dialog source queued by DailyCheckManager: getTransition builds and shows a new
 * DailyCheckScreen, and isEnabled always returns true.
 */
package dailycheck;

import app.ui.BaseDialog;

import transition.TransitionSource;

public class DailyCheckScreenFactory implements TransitionSource {
    @Override
    public BaseDialog getTransition() {
        BaseDialog screenFor = new DailyCheckScreen();
        screenFor.showAndAdd();
        return screenFor;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
