/*
 * Dialog listener that, once its transition stage is reached, hides a pass entry and moves the
 * entry's parent to (0, -100), but only when the pass is paid.
 */
package app.pass;

import app.ui.BaseDialog;

import activity.pass.PassRewardManager;

import transition.ViewTransition;

class PassEntryHideAction extends ViewTransition {

    final PassPanels.PassEntry entry;

    PassEntryHideAction(PassPanels.PassEntry entry, TransitionStage stage) {
        super(stage);
        this.entry = entry;
    }

    @Override
    public void apply(BaseDialog a) {
        // after reward dialog => hide icon
        if (PassRewardManager.getInstance().isPaid()) {
            entry.setVisible(false);
            entry.getParent().setPosition(0, -100);
        }
    }
}
