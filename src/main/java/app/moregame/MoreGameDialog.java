/*
 * Shows a titled dialog containing a horizontally scrolling, two-row grid of MoreGameButton tiles,
 * one per entry from MoreGameLinks. The constructor builds the frame, scroll pane and tiles, then
 * sizes the container and places the tiles column by column. dispose releases each tile's texture.
 */
package app.moregame;

import app.ads2.BallList;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import com.badlogic.gdx.constants.S;
import game.util.SceneUtil;
import scene.Actor;
import scene.GameStage;
import scene.ui.ScrollPane;

public class MoreGameDialog extends BaseDialog {
	TitledDialog dialog;
	BallList<MoreGameButton> buttons;
	GameStage gameContainer;
	ScrollPane scrollPane;

	public MoreGameDialog() {
		dialog = new TitledDialog(690, 480, S.moreGame, this);
		dialog.setName("dialogBox");
		this.content3.addActor(dialog);
		SceneUtil.setOriginCenter(dialog, this);
		GameStage frame = SceneUtil.createNonTouchableGroup();
		frame.setSize(620, 420);
		dialog.addActor(frame);
		frame.setPosition(dialog.getWidth() / 2, dialog.getHeight() / 2, 1);
		gameContainer = SceneUtil.createNonTouchableGroup();
		scrollPane = new ScrollPane(gameContainer);
		frame.addActor(scrollPane);
		scrollPane.setSize(frame.getWidth(), frame.getHeight());
		scrollPane.setScrolling(false, true);
		scrollPane.setOverscroll(false, false);
		buttons = new BallList<>();
		for (String[] item : MoreGameLinks.getInstance().getLinks()) {
			MoreGameButton button = new MoreGameButton(item[0], item[1], item[2]);
			gameContainer.addActor(button);
			buttons.add(button);
		}

		// two rows, each column a third of the visible width
		float deltaX = scrollPane.getWidth() / 3;
		// Integer division counts the full columns, and an odd count adds one more. For example, 5
		// tiles in a 620-wide pane give deltaX ≈ 206.7 and width 2×206.7 + 206.7 = 620. The width
		// is never smaller than the frame.
		float width = gameContainer.getChildren().size / 2 * deltaX;
		if (gameContainer.getChildren().size % 2 == 1) {
			width += deltaX;
		}
		if (width < frame.getWidth()) {
			width = frame.getWidth();
		}
		gameContainer.setSize(width, scrollPane.getHeight());
		float offsetY = gameContainer.getHeight() / 2;
		float lastX = deltaX / 2;
		float lastTop = offsetY + 5;
		float lastBottom = offsetY - 5;
		Actor icon;
		for (int i = 0; i < gameContainer.getChildren().size; i++) {
			icon = gameContainer.getChildren().get(i);
			// Even indexes go in the top row and odd ones in the bottom row of the same column, 5
			// units either side of the centre. lastX advances only after a bottom tile, so tiles 0
			// and 1 share x = deltaX/2.
			if (i % 2 == 1) {
				icon.setPosition(lastX, lastBottom, 2);
				lastX += deltaX;
			} else {
				icon.setPosition(lastX, lastTop, 4);
			}
		}
		scrollPane.layout();
	}

	@Override
	public void dispose() {
		// buttons holds the same tiles as gameContainer, so every created texture is disposed
		// here.
		for (MoreGameButton button : this.buttons) {
			button.dispose();
		}
		buttons.clear();
	}

}
