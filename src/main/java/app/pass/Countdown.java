/*
 * Timed action that, on each tick, writes the activity's formatted elapsed time into its label, or
 * the S.end text once that value is zero or negative.
 */
package app.pass;

import activity.pass.PassActivity;
import app.action.TimedAction;
import app.ads2.Temp;
import com.badlogic.gdx.constants.S;
import ui.widgets.StyledLabel;

class Countdown extends TimedAction {
    final PassPage owner;
    final StyledLabel label;

    Countdown(PassPage passPage, float v, StyledLabel l) {
        super(v);
        owner = passPage;
		label = l;
    }

    @Override
    public void onTick() {
        PassActivity activity = PassActivity.getInstance();
        long elapsed = activity.getElapsed();

        label.setText(elapsed > 0 ? Temp.formatTime(elapsed) : S.end);
    }
}
