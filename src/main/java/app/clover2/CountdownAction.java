/*
 * Timed action that rewrites a label with the clover event's formatted elapsed time, or with the
 * end text once that value is zero or less.
 */
package app.clover2;

import com.badlogic.gdx.constants.S;

import app.action.TimedAction;
import app.ads2.Temp;
import clover.CloverEvent;
import ui.widgets.StyledLabel;

class CountdownAction extends TimedAction {
    final CloverScreen screen;
    final StyledLabel label;

    CountdownAction(CloverScreen screen, float duration, StyledLabel label) {
        super(duration);
        this.screen = screen;
        this.label = label;
    }
    @Override
    public void onTick() {
        long elapsed = CloverEvent.getInstance().getElapsed();
        // A value of zero or below means the event time has run out, so the end text replaces the
        // timer.
        label.setText(elapsed > 0 ? Temp.formatTime(elapsed) : S.end);
    }
}
