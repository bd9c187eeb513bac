/*
 * A 140×180 tile that shows a game's icon with a wrapped caption beneath it and opens the store
 * link for a package name when clicked. The texture is loaded from the moregame asset folder in
 * the constructor and belongs to this tile, so dispose must be called to release it.
 */
package app.moregame;

import app.ads2.Disposable;
import app.ads2.LabelFactory;
import app.ads2.Temp;
import app.asset.TextureManager;
import app.context.GameContext;
import app.graphics.Texture;
import game.util.SceneUtil;
import scene.Actor;
import scene.GameStage;
import scene.events.ClickListener;
import scene.ui.Button;
import ui.widgets.StyledLabel;

public class MoreGameButton extends GameStage implements Disposable {
	String packageName;
	Texture texture;

	public MoreGameButton(String touchLabel, String fileName, String packageName) {
		this.setSize(140, 180);
		this.packageName = packageName;
		texture = new Texture(TextureManager.getFileHandle("moregame/" + fileName));
		Button button = new Button(texture);
		Temp.fitWidth(button, 130);
		this.addActor(button);
		// The button is placed at the top centre of the tile and the label at the bottom centre,
		// each with its own align value.
		button.setPosition(getWidth() / 2, getHeight(), 2);
		StyledLabel label = LabelFactory.createLabel(touchLabel);
		label.setFontScale(0.4f);
		label.setSize(140, 50);
		label.setWrapText(true);
		this.addActor(label);
		label.setFontColor(Temp.rgb(249, 253, 218));
		label.setPosition(getWidth() / 2, 0, 4);
		// Clicks are handled by the listener on the whole tile, and the icon and caption have
		// touch disabled.
		SceneUtil.disableTouch(button);
		SceneUtil.disableTouch(label);
		this.addListener(new ClickListener() {
			@Override
			public void clicked(Actor event) {
				openLink();
			}

		});
	}

	@Override
	public void dispose() {
		// The null check and the reset to null make repeated dispose calls harmless.
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
	}

	protected void openLink() {
		GameContext.instance.getStore().openUrl(packageName);
	}

}
