/*
 * Queued popup entry whose getTransition builds and shows the gift page through createPage; it
 * always reports itself enabled.
 */
package app.gift;

import app.ui.BaseDialog;
import transition.TransitionSource;

public class BeginnerGiftSource implements TransitionSource {
    
    @Override
    public BaseDialog getTransition() {
        return BeginnerGiftManager.createPage();
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
}
