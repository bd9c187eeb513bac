/*
 * Chains dialogs through a shared list: closing one hides it and shows the entry at the front of
 * that list, passing on the same list and close callback. When the list is empty, the close
 * callback receives the last dialog instead. Both setters must have been called before closeDialog
 * runs, since it reads the list and the callback directly.
 */
package app.dialog;

import app.ads2.LayoutHelper;
import app.ads2.WidgetFactory;
import app.callback.Consumer;
import app.settings.TitledDialog;
import com.badlogic.gdx.constants.S;
import java.util.ArrayList;
import scene.Actor;
import ui.widgets.RepeatButton;

public class BaseDialog extends app.ui.BaseDialog {
	ArrayList<BaseDialog> dialogStack;
	Consumer<Actor> closeCallback;



	private void onCancelClicked(Actor b) {
		closeDialog();
	}

	/**
	 * Takes from index 0, so entries come out in the order they were added, not most recent first.
	 * Returns null on an empty list.
	 */
	private BaseDialog popPrevious() {
		if (dialogStack.isEmpty())
			return null;
		return dialogStack.remove(0);
	}
	
	protected void addQuitButtons(TitledDialog g) {
		// 退出
		RepeatButton homeButton = WidgetFactory.createButton(220, S.quit);
		g.addActor(homeButton);
		// 取消
		RepeatButton cancelButton = WidgetFactory.createCancelButton(220, S.cancel);
		g.addActor(cancelButton);
		LayoutHelper.arrangeRow(g.getWidth() - 60, g.getWidth() / 2, 10, homeButton, cancelButton);
		// The quit button moves along the chain, while cancel reuses the close button's own
		// listener and so skips the chain.
		homeButton.setListener(b -> onCancelClicked(b));
		cancelButton.setListener(g.getCloseButton().getListener());
	}
	
	/**
	 * 退出或显示之前的对话框
	 */
	protected void closeDialog() {
		tryHide(true);	
		BaseDialog prev = popPrevious();
		if (prev == null) {
			closeCallback.accept(this);
		} else {
			// Handing over the callback and list lets the next dialog continue the same chain when
			// it closes in turn.
			prev.setCloseCallback(closeCallback);
			prev.setDialogStack(dialogStack);
			prev.showAndAdd();
		}
	}

	public void setCloseCallback(Consumer<Actor> callback) {
		this.closeCallback = callback;
	}

	public void setDialogStack(ArrayList<BaseDialog> dialogStack) {
		this.dialogStack = dialogStack;
	}


}
