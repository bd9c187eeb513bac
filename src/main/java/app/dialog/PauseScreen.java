/*
 * Runs the in-game pause dialog: a sound-effect toggle, a music toggle and a home button in one
 * row, with a continue button below that reuses the close button's listener. Pressing home first
 * asks for confirmation through ReturnConfirmDialog when that dialog reports a promotion.
 * Otherwise it goes straight home. Going home stops play, pauses all sounds, records a win if the
 * level was won and broadcasts the context. It then requests a full-screen ad whose callback opens
 * the game screen and runs the finished actions.
 */
package app.dialog;

import app.activity.ActivityManager;
import app.ads2.AdManager;
import app.ads2.Temp;
import app.ads2.WidgetFactory;
import app.callback.Consumer;
import app.core.GameSession;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.menu.GameEvents;
import app.settings.TitleDialog;
import app.settings2.MusicToggle;
import app.settings2.SoundEffectToggle;
import app.ui.BaseDialog;
import app.ui2.PositionedNode;
import com.badlogic.gdx.constants.S;
import game.util.SceneUtil;
import scene.Actor;
import ui.widgets.RepeatButton;

/**
 * GPause_returnM： 游戏暂停页-返回主菜单按钮插屏广告
 * 
 */
public class PauseScreen extends BaseDialog {
	/**
	 * Field initialisers run before the constructor body, so this listener exists by the time the
	 * home button is wired to it.
	 */
	private Consumer<Actor> exitCallback = b -> onHomeClicked(b);

	TitleDialog pauseDialog;
	SoundEffectToggle toggleBox;
	MusicToggle soundToggle;
	RepeatButton homeButton;
	PositionedNode continueButton;

	public PauseScreen() {
		locked = true;
		pauseDialog = new TitleDialog(460, 320, S.pause, this);
		content3.addActor(pauseDialog);
		toggleBox = new SoundEffectToggle();
		pauseDialog.addActor(toggleBox);
		soundToggle = new MusicToggle();
		pauseDialog.addActor(soundToggle);
		homeButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/c/set-home.png"));
		pauseDialog.addActor(homeButton);
		homeButton.setListener(exitCallback);
		continueButton = WidgetFactory.createTextButton(S._continue);
		pauseDialog.addActor(continueButton);
		continueButton.setPosition(pauseDialog.getWidth() / 2, 75, 1);
		// Continue behaves exactly like the dialog's close button.
		continueButton.setListener(pauseDialog.getCloseButton().getListener());
		// Lays out the three top controls (two toggles, then home) in a single row.
		Temp.layoutRow(380, pauseDialog.getWidth()/2, 190, toggleBox, soundToggle, homeButton);
	}

	/**
	 * Ad callback: runs after the full-screen ad request whatever Boolean it receives, opening the
	 * game screen and then running the finished actions.
	 */
	private static void exitToMenu(Boolean ready) {
		GameSession.openGameScreen();
		GameEvents.runAll(GameEvents.finishedActions);
	}


	private void onHomeConfirmed(Actor b) {
		goHome();
	}

	private void onHomeClicked(Actor b) {

		// With a promotion on offer, the player must confirm through the dialog before leaving.
		// Without one, home runs at once.
		if (ReturnConfirmDialog.canReturn()) {
			new ReturnConfirmDialog(d -> onHomeConfirmed(d)).showAndAdd();
		} else {
			goHome();
		}
	}

	public void goHome() {
		GameSession.getPlayData().stop();
		SoundManager.pauseAll();
		// Records the win before leaving, so a level already won still counts when the player
		// exits from pause.
		if (GameSession.getContext().data.isWon()) {
			GameSession.updateWinState(GameSession.getContext().data.levelId, true);
		}
		ActivityManager.broadcastUpdate(GameSession.getContext(), true);
		// Leaving the level happens inside the ad callback, so the game screen opens only after
		// the ad call completes.
		AdManager.showFullAd(true, "GPause_returnM", PauseScreen :: exitToMenu);
	}

	@Override
	protected void onFinishHide() {
		// Marks the statistics as paused once the hide has finished.
		GameSession.getStatData().setPause(true);
	}

	@Override
	protected void onShown() {
	}

	@Override
	public void onActivate() {
		SceneUtil.setOriginCenter(pauseDialog, this);
	}

}
