/*
 * Shows a level-failed dialog in one of two layouts, each offering a retry that calls onStart. The
 * no-argument form builds its own titled dialog with three fanned star sprites and a retry button,
 * and its close button reopens the game screen. The GameLayer form uses the inherited 610-wide
 * result layout, shifts its labels, attaches a hint row and relabels the next button as retry. Its
 * close button reopens the game screen and offers the novice gift. Both forms register a
 * transition that resets the current game layer's state once hiding completes.
 */
package app.dialog;

import app.ads2.Temp;
import app.ads2.WidgetFactory;
import app.ball4.GameLayer;
import app.core.FontCache;
import app.core.GameSession;
import app.core.ResourceManager;
import app.home.MainScene;
import app.settings.TitledDialog;
import app.ui.BaseDialog;
import app.ui2.PositionedNode;
import com.badlogic.gdx.constants.S;
import game.util.SceneUtil;
import layout.EffectUtil;
import layout.Table;
import scene.Actor;
import transition.ViewTransition;
import view.Button;
import view.DebugMenu;

/**
 * 关卡失败对话框
 */
public class LevelFailScreen extends LevelResultDialog {

	Button stars[] = new Button[3];
	PositionedNode retryButton;

	/**
	 * 失败对话框
	 * 
	 */
	public LevelFailScreen() {
		// Clears the actions on the dialog created by the superclass before that field is replaced
		// below.
		dialog.clearActions();
		touchable = false;
		// The title reads the level id from the session context, so the context must already hold
		// the failed level's data.
		dialog = new TitledDialog(450, 350, S.level + " " + GameSession.getContext().data.levelId, this);
		content3.addActor(dialog);
		for (int i = 0; i < stars.length; i++) {
			Button star = ResourceManager.createSpriteActor("images/ui/c/ty-xingxing2.png");
			Temp.setStarSize(star, 124);
			star.setZIndex(1);
			dialog.addActor(star);
			// All three stars start at the same point (centre x, y 280); the lines below spread
			// the outer two out.
			star.setPosition(dialog.getWidth() / 2, 280, 2);
			stars[i] = star;
		}
		// The left star moves 120 left and 20 down and tilts 15°, and the right star mirrors it,
		// which fans the row out around the centre star.
		stars[0].translate(-120, -20);
		stars[0].setRotation(15);
		stars[2].translate(120, -20);
		stars[2].setRotation(-15);
		retryButton = (WidgetFactory.createTextButton(S.retry));
		dialog.addActor(retryButton);
		retryButton.setPosition(dialog.getWidth() / 2, 10, 1);
		retryButton.setListener((b) -> onPlayClicked(b));
		// Resets the game layer only once the hide has finished, so the reset happens after the
		// dialog is gone from view.
		addTransition(new ViewTransition(ViewTransition.TransitionStage.CallOnce_HideDone) {
			@Override
			public void apply(BaseDialog view) {
				GameSession.getCurrentScreen().getGameLayer().resetState();
			}
		});
		dialog.getCloseButton().setListener((b) -> returnToMenu(b));
	}

	private static void returnToMenu(Actor b) {
		GameSession.openGameScreen();

	}

	public LevelFailScreen(GameLayer game) {
		super(610);
		touchable = false;
		buildContent();
		// Closing this layout reopens the game screen and then asks the main scene to try showing
		// the novice gift.
		dialog.getCloseButton().setListener((b) -> nextLevel(b));
		nextButton.setListener((b) -> onNextClick(b));
	}

	private static void nextLevel(Actor b) {
		GameSession.openGameScreen();
		MainScene.getInstance().tryShowNoviceGift();
	}

	private void onNextClick(Actor b) {
		onStart();

	}

	private void onPlayClicked(Actor b) {
		onStart();
	}

	private void buildContent() {
		DebugMenu contentGroup = new DebugMenu();
		Actor hint = ResourceManager.createSpriteActor("images/ui/game/start/suixin.png");
		contentGroup.add(hint).size(hint.getWidth(), hint.getHeight()).pad(5);
		contentGroup.add(FontCache
				.createSmallPositionedLabel(S.level + " " + GameSession.getCurrentLevel().levelId, Temp.rgb(255f, 245f, 207f), 106, 30));
		// Attaches the hint image and level label as one row on the dialog, offset by -70 from the
		// attachment point.
		Table.attach(dialog, contentGroup, 2, 0, -70);

		// The title and score labels move down 20 and the rank and hint labels move down 35.
		titleLabel.translate(0, -20);
		scoreLabel.translate(0, -20);
		rankLabel.translate(0, -35);
		hintLabel.translate(0, -35);
		nextButton.getLabel().setText(S.retry);
		dialog.getTitleLabel().setText(S.Failed);
		dialog.getTitleLabel().setSizeAndRefit(115, 32);
		EffectUtil.setAlignment(dialog.getTitleLabel(), 1);
	
		// Adds the close button to the dialog again, after all the other children.
		dialog.addActor(dialog.getCloseButton());
		addTransition(new ViewTransition(ViewTransition.TransitionStage.CallOnce_HideDone) {
			@Override
			public void apply(BaseDialog view) {
				GameSession.getCurrentScreen().getGameLayer().resetState();
			}
		});
	}

	@Override
	public void onActivate() {
		SceneUtil.setOriginCenter(dialog, this);
	}

	@Override
	protected void onShown() {
		// Runs the show effect from onShown, so it plays after the dialog has been shown.
		playShowEffect();
	}
}
