/*
 * Always-enabled transition source that builds a fresh pass page on each request.
 */
package app.pass;

import app.ui.BaseDialog;
import transition.TransitionSource;

public class PassPageProvider implements TransitionSource {
    @Override
    public BaseDialog getTransition() {
        return new PassPage();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
