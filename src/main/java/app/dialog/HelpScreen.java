/*
 * Builds a full-screen help overlay on a 1280×720 group: a title, a subtitle and one panel for
 * each of three starting items, laid out in a row, plus a close button in the top corner. Each
 * panel stacks a glow image, the item's image centred on that glow, the item's name and its
 * wrapped description. The content is re-centred over the dialog each time it activates.
 */
package app.dialog;

import app.ads2.LayoutHelper;
import app.ads2.WidgetFactory;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.item.Item;
import app.ui.BaseDialog;
import com.badlogic.gdx.constants.S;
import game.util.SceneUtil;
import scene.Actor;
import scene.GameStage;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;
import view.Button;

public class HelpScreen extends BaseDialog {
	GameStage content;

	public HelpScreen() {
		closeOnHide = true;
		// Sets the backdrop alpha to 0.9, so the game behind the overlay stays only faintly
		// visible.
		shade.getColor().a = 0.9f;
		content = SceneUtil.createNonTouchableGroup();
		content.setSize(1280, 720);
		content3.addActor(content);

		Actor title = WidgetFactory.createTitleLabel(S.howToUse);
		content.addActor(title);
		// 720 - 615 = 105, so the title sits 105 units below the top edge of the 720-high content,
		// i.e. at y = 615.
		title.setPosition(content.getWidth() / 2, content.getHeight() - (720 - 615), 1);

		Actor subTitle = WidgetFactory.createLabel(S.startPropHelp);
		content.addActor(subTitle);
		subTitle.setPosition(content.getWidth() / 2, title.getY() - 10, 2);

		Item[] items = new Item[] { Item.SP1_LightningBall, Item.SP2_Frozen, Item.SP3_Recharge };
		GameStage[] panels = new GameStage[3];
		for (int i = 0; i < items.length; i++) {
			GameStage panel = SceneUtil.createNonTouchableGroup();
			panel.setSize(300, 380);

			Actor shine = ResourceManager.createSpriteActor("images/ui/game/start/ks-help-daoju-diguang.png");
			panel.addActor(shine);
			// The glow's centre sits at three quarters of the panel height: 380 / 4 * 3 = 285.
			shine.setPosition(panel.getWidth() / 2, panel.getHeight() / 4 * 3, 1);

			Item propcard = items[i];

			Button propButton = propcard.newImage();
			panel.addActor(propButton);
			// The item image takes the glow's centre, so it moves with the glow if the glow is
			// repositioned.
			SceneUtil.setOriginToCenterOf(propButton, shine);

			StyledLabel name = WidgetFactory.createTitleLabel(propcard.getName());
			name.setFontScale(0.7f);
			panel.addActor(name);
			// The name goes at half the panel height (190), below the glow and image.
			name.setPosition(panel.getWidth() / 2, panel.getHeight() / 2, 2);

			StyledLabel info = WidgetFactory.createLabel(propcard.getInfo());
			info.setFontScale(0.5F);
			// Wrapping at the panel width (300) keeps long descriptions inside their own column
			// rather than running into the next panel.
			info.setWrapWidth(panel.getWidth());
			info.setWrap(true);
			panel.addActor(info);
			// Positioned from the name's Y after the name is placed, so the name must be
			// positioned first.
			info.setPosition(panel.getWidth() / 2, name.getY() - 10, 2);
			info.setAlignment(2);

			content.addActor(panel);
			panels[i] = panel;
		}

		LayoutHelper.arrangeRow(1100, content.getWidth() / 2, 300, panels);

		RepeatButton close = new RepeatButton(ResourceManager.createSpriteActor("images/ui/c/ty-close.png"));
		content.addActor(close);
		close.setPosition(content.getWidth() - 45, content.getHeight() - 30, 18);
		close.setListener(new Consumer<Actor>() {
			@Override
			public void accept(Actor b) {
				// Only hides the overlay; closeOnHide, set in the constructor, governs what hiding
				// does beyond that.
				tryHide(true);
			}

		});

	}

	@Override
	public void onActivate() {
		// Called on each activation, so the content is centred again even if the dialog's size has
		// changed since construction.
		SceneUtil.setOriginCenter(content, this);
	}

}
