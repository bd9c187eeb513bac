/*
 * Supplies the clover transition: it starts the clover event, returns a new hint dialog, and is
 * always enabled.
 */
package app.clover2;

import app.ui.BaseDialog;
import clover.CloverEvent;
import transition.TransitionSource;

public class CloverModule implements TransitionSource {
    @Override
    public BaseDialog getTransition() {
        CloverEvent.getInstance().start();
        return new CloverHintDialog();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
