/*
 * Button for one skill item that shows either the owned count or a buy badge, uses the item when
 * tapped, and pulses in scale while held. A 0.1 timed action refreshes the badges and enables
 * touch only when the session is ready, the hero's skill is ready and the state is not busy. A
 * per-frame action drives the pulse. A preview mode, started by the bar, grants one use without
 * spending the item. Each use plays the skill through the static cast methods, then reports the
 * consumption to the ball tracker, analytics and Tracker.
 */
package app.game.battle;

import analytics.AnalyticsEvents;
import app.action.TimedAction;
import app.ads2.ItemCountLabel;
import app.ads2.Temp;
import app.core.FontCache;
import app.core.GameSession;
import app.core.ResourceManager;
import game.util.SceneUtil;
import app.graphics.Color2;
import app.item.Item;
import app.cylarix.SoundEffects;
import com.badlogic.gdx.constants.S;
import game.level.Level;
import tracking.Tracker;
import math.Vector2;
import scene.Action;
import scene.Actor;
import scene.GameStage;
import actions.Actions;
import controls.Button;
import ui.widgets.RepeatButton;
import ui.widgets.StyledLabel;

public class SkillButton extends RepeatButton {

	GameStage tagGroup;
	GameStage badgeGroup;

	/**
	 * True from startPreview until the next tap; while set, the count badge is hidden and a tap
	 * does not reduce the item count.
	 */
	boolean previewing;
	StyledLabel previewLabel;

	Button badgeBackground;
	StyledLabel countLabel;
	Button buyButton;
	Button tagIcon;
	Button tagIconAlt;
	/**
	 * Set while the preview pulse is driving the scale, so the ready pulse can resume from the
	 * same scale once the speed multiplier goes back above zero.
	 */
	boolean needsReset = false;
	public final Item item;
	public final SkillBar bar;

	/**
	 * Neither pulse actor is added to the stage, so their endless scale actions advance only when
	 * updateSkillTick calls act on them. Each cycle goes from 1.0 to 1.2 and back over two
	 * seconds.
	 */
	Actor readyPulse;
	Actor previewPulse;

	public SkillButton(SkillBar bar, Item item) {
		super(item.newImage());
		this.item = item;
		this.bar = bar;
		initTopLayer();
		initCountLayer();
		Temp.register(this);
		bindClickHandler();
		readyPulse = new Actor();
		readyPulse.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 1f),
				Actions.scaleTo(1.00f, 1.00f, 1f))));
		previewPulse = new Actor();
		previewPulse.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 1f),
				Actions.scaleTo(1.00f, 1.00f, 1f))));
		// Refreshes the badges and touch state on the 0.1 timed action rather than every frame.
		addAction(new TimedAction(0.1f) {

			@Override
			public void onTick() {
				updateButtonState();
			}
		});
		addAction(new Action() {

			@Override
			public boolean act(float delta) {
				updateSkillTick(delta);
				return false;
			}
		});
	}

	private void updateButtonState() {
		if (previewing) {
			tagGroup.setVisible(false);
			badgeGroup.setVisible(false);
		} else {
			tagGroup.setVisible(false);
			badgeGroup.setVisible(true);
			// A zero count swaps the number for the buy button, and a tap then opens the shop.
			if (item.getCount() > 0) {
				countLabel.setVisible(true);
				buyButton.setVisible(false);
				countLabel.setNumber(item.getCount());
			} else {
				countLabel.setVisible(false);
				buyButton.setVisible(true);
			}
		}
		// All three checks must pass for touch to be enabled; the first one that fails disables
		// touch and skips the rest.
		if (!GameSession.getContext().state.isReady()) {
			SceneUtil.disableTouch(this);
			return;
		}
		if (!GameSession.getLevelData().getHero().isSkillReady()) {
			SceneUtil.disableTouch(this);
			return;
		}
		if (GameSession.getContext().state.isBusy()) {
			SceneUtil.disableTouch(this);
			return;
		}
		SceneUtil.enableTouch(this);
	}

	public static void castBomb(float x, float y) {
		SoundEffects.playPropUse();
		GameSession.getLevelData().boomAt(x, y);
	}

	public static void castMeteorolite() {
		SoundEffects.playCloud();
		GameSession.getLevelData().startSpawnWave();
	}

	public static void castThunder() {
		SoundEffects.playProp();
		GameSession.getLevelData().resumePlayers();
	}

	private void bindClickHandler() {
		listener = p -> onTap(p);
	}

	private void initTopLayer() {
		addActor(tagGroup = SceneUtil.createNonTouchableGroup());
		tagGroup.addActor(tagIcon = ResourceManager.createSpriteActor("images/ui/game/skill/skill-jiaobiao.png"));
		tagIcon.setPosition(getWidth() - 2, 2, 20);
		tagGroup.addActor(tagIconAlt = ResourceManager.createSpriteActor("images/ui/game/skill/skill-jiaobaio2.png"));
		tagIconAlt.setPosition(getWidth() - 2, 2, 20);
		tagIconAlt.setVisible(false);
	}

	private void initCountLayer() {
		addActor(badgeGroup = SceneUtil.createNonTouchableGroup());
		badgeGroup.addActor(
				badgeBackground = ResourceManager.createSpriteActor("images/ui/game/skill/nei-jinengshuliang-di.png"));
		badgeBackground.setPosition(getWidth() - 10, 10, 1);
		badgeGroup.addActor(countLabel = ItemCountLabel.create(item.getCount()));
		countLabel.setSizeAndRefit(34, 26);
		SceneUtil.setOriginToCenterOf(countLabel, badgeBackground);
		buyButton = ResourceManager.createSpriteActor("images/ui/game/start/buy/ks-daojugoumai.png");
		Temp.placeAt(buyButton, badgeBackground.getWidth(), badgeBackground.getHeight());

		badgeGroup.addActor(buyButton);
		SceneUtil.setOriginToCenterOf(buyButton, badgeBackground);
	}

	/**
	 * There are three outcomes: a pending preview is spent with no change to the count, a positive
	 * count drops by one, and a zero count opens the shop. Taps always pass false, so
	 * bar.onItemUsed is never reached from here.
	 */
	private void onTap(Actor p) {
		if (previewing) {
			previewing = false;
			previewLabel.remove();
			useItem(false);
		} else if (item.getCount() > 0) {
			item.reduce(1);
			useItem(false);
		} else {
			GameSession.getBoardData().openShop(item);
		}
	}

	/**
	 * Keeps the scale at 1 and the button untouchable unless it is both enabled and pressed.
	 */
	protected void updateSkillTick(float delta) {
		if (!isEnabled() || !isPressed()) {
			setTouchable(false);
			setScale(1);
			return;
		}
		// The multiplier is truncated, so 0.5 becomes 0 and selects the preview branch, while 2.7
		// becomes 2.
		boolean previewEnabled = ((int) GameSession.getContext().getSpeedMultiplier() > 0);
		if (previewEnabled) {
			if (needsReset) {
				setTouchable(false);
				needsReset = false;
				readyPulse.setScale(previewPulse.getScaleX());
			}
			setTouchable(true);
			// Acting the ready pulse once per whole multiplier step speeds it up; with a
			// multiplier of 2, a one-second half cycle passes in 0.5 seconds.
			for (int a = 0; a < (int) GameSession.getContext().getSpeedMultiplier(); a++) {
				readyPulse.act(delta);
			}
			setScale(readyPulse.getScaleX());
		} else {
			if (isIdle()) {
				setTouchable(false);
				setScale(1);
			}
		}
		// The preview pulse runs only when the truncated multiplier is zero and a preview is
		// active; needsReset later hands its scale to the ready pulse.
		if (!previewEnabled) {
			if (previewing) {
				needsReset = true;
				setTouchable(true);
				previewPulse.act(delta);
				setScale(previewPulse.getScaleX());
			}
		}
	}

	protected void useItem(boolean instant) {
		switch (this.item) {
		case GP1_Thunder -> {
			SkillButton.castThunder();
		}
		case GP2_Bomb -> {
			// Converts the button's center to stage coordinates in the shared temp vector. The
			// explosion and the bomb both read this same point, so nothing may reuse the vector
			// between these calls.
			Vector2 p = Temp.tempVector;
			p.set(getWidth() / 2, getHeight() / 2);
			localToStage(p);
			GameSession.getCurrentScreen().getEffectLayer().explodeAt(p);
			SkillButton.castBomb(p.x, p.y);
		}
		case GP3_Meteorolite -> {
			SkillButton.castMeteorolite();

		}
		default -> {
		}
		}
		// This bookkeeping runs for every item, including items that have no cast case.
		int id = this.item.getId();
		Level lvl = GameSession.getContext().settings;
		GameSession.getContext().ballTracker.consume(id, 1);
		AnalyticsEvents.logUseItem(id, lvl.getLevelCode(), lvl.getDefaultValue(), lvl.getProgress(), instant);
		Tracker.instance.record(item.ownedKey(), 1, 0.0);
		Tracker.instance.logEvent("usetools" + item.ownedKey());
		if (instant) {
			bar.onItemUsed(this);
		}
		// Refreshes the badge at once, so the new count shows before the next timed tick.
		updateButtonState();
	}

	/**
	 * Marks one free use as pending and adds a label to the right of the button. The label takes
	 * no touches, so taps still reach the button.
	 */
	public void startPreview() {
		previewing = true;

		previewLabel = FontCache.createSmallPositionedLabel(S.free, Color2.WHITE, 50, 26);
		previewLabel.setOutline(1, Temp.rgb(80, 66, 39));
		addActor(previewLabel);
		previewLabel.setPosition(getWidth() + 5, 0, 20);
		SceneUtil.disableTouch(previewLabel);
		setZIndex(1);
		updateButtonState();
	}

}
