/*
 * A menu button that opens a new MoreGameDialog on every click. It hides itself when MoreGameLinks
 * has no entries, and that check is also what triggers the one-time loading of the links.
 */
package app.moregame;

import app.core.ResourceManager;
import game.ui.MenuButton;
import scene.Actor;

public class MoreGameMenu extends MenuButton {

	public MoreGameMenu() {
		super(true);
		this.setIcon(ResourceManager.createSpriteActor("moregame/more-lite.png"));
		this.setClickHandler(actor -> onMoreClicked(actor));
		if (MoreGameLinks.getInstance().hasLinks() == false) {
			this.setVisible(false);
		}
	}

	private static void onMoreClicked(Actor actor) {
		new MoreGameDialog().showAndAdd();
	}

}
