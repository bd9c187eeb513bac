/*
 * Shows a scrollable debug dialog with one text button for each DebugMenu.DebugModule value. The
 * screen puts a ScrollView holding a DebugButtonPanel inside a TitledDialog. Pressing a label
 * empties that same panel and passes it to DebugMenu.addModuleButtons, so the module's own
 * controls replace the list in place inside the scroll area.
 */
package app.settings;

import app.ui.BaseDialog;

import ui.widgets.StyledLabel;

import kb.LayoutUtil;

import q4.Touchable;

import s4.LayoutTable;

import app.ads2.UiFactory;

import app.ui2.ScrollView;

import h5.ClickHandler;

import app.menu.DebugMenu;

public class DebugScreen extends BaseDialog {
    TitledDialog dialog;

    public DebugScreen() {
        dialog = new TitledDialog(600, 600, "DEBUG", this);
        LayoutUtil.addAligned(content3, dialog, 1);
        DebugButtonPanel panel = new DebugButtonPanel();
        ScrollView view = new ScrollView(panel);
        view.setSize(500, 500);
        view.setScrollingDisabled(false, false);
        LayoutUtil.addAligned(dialog, view, 1);
    }

    @Override
    protected void onEnter() {
    }

    private static class DebugButtonPanel extends LayoutTable {
        DebugButtonPanel() {
            // childrenOnly on the table, together with enabled on each label, sends clicks to the
            // labels rather than to the table itself.
            setTouchable(Touchable.childrenOnly);
            buildButtons();
        }

        private StyledLabel createButton(DebugMenu.DebugModule module) {
            StyledLabel label = UiFactory.createPlainLabel(module.getLabel());
            label.addListener(ClickHandler.fromRunnable(() -> onButtonPressed(module)));
            label.setTouchable(Touchable.enabled);
            return label;
        }

        private void buildButtons() {
            DebugMenu.DebugModule[] modules = DebugMenu.DebugModule.values();
            for (DebugMenu.DebugModule module : modules) {
                StyledLabel label = createButton(module);
                addWidget(label).padBottom(10);
                // Calling row() after every label stacks the buttons in a single column.
                row();
            }
        }

        private void onButtonPressed(DebugMenu.DebugModule module) {
            runAction(module);
        }

        private void runAction(DebugMenu.DebugModule module) {
            // The panel is cleared first, so only the controls that DebugMenu adds to this panel
            // remain.
            clearChildren();
            DebugMenu.addModuleButtons(module, this);
        }
    }
}
