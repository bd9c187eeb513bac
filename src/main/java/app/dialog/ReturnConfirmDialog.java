/*
 * Confirms a return to the home screen while showing the current promotion panel under a warning
 * label. Quit and cancel buttons come from addQuitButtons. The caller's consumer becomes the close
 * callback, and the promotion panel's active events become the dialog list, so quitting shows each
 * queued event dialog before the consumer runs.
 */
package app.dialog;

import app.ads2.WidgetFactory;
import app.callback.Consumer;
import app.luckywheel.PromotionPanel;
import app.settings.TitledDialog;
import com.badlogic.gdx.constants.S;
import layout.Table;
import scene.Actor;
import ui.widgets.StyledLabel;

/**
 * 返回首页确认框
 * 
 */
public class ReturnConfirmDialog extends BaseDialog {
	TitledDialog dialog;

	public ReturnConfirmDialog(Consumer<Actor> clickCallback) {
		setCloseCallback(clickCallback);
		// Uses the promotion panel's own list object, so every dialog in the chain takes entries
		// from, and removes them from, that same list.
		setDialogStack(PromotionPanel.getInstance().getActiveEvents());
		closeOnHide = false;
		dialog = new TitledDialog(540, 350, S._return, this);
		Table.addTo(content3, dialog);
		// The close button is hidden, but the cancel button still reuses its listener.
		dialog.getCloseButton().setVisible(false);
		buildContent();
	}

	private void buildContent() {
		float cx = dialog.getWidth() / 2;
		StyledLabel top = WidgetFactory.createLabel(S.youWillLose);
		top.setSizeAndRefit(200, 30);
		dialog.addActor(top);
		top.setPosition(cx, dialog.getHeight() - 80, 1);
		Actor promotion = PromotionPanel.getInstance().buildPanel();
		dialog.addActor(promotion);
		promotion.setPosition(cx, 163, 1);

		addQuitButtons(dialog);
	}
	
	/**
	 * Pause screens use this to decide whether to show the confirmation at all.
	 */
	public static boolean canReturn() {
		return PromotionPanel.getInstance().hasPromotion();
	}


}
