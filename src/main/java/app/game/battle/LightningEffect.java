/*
 * Runs a two-stage lightning strike in a 60x60 stage that takes no touches. A bolt animation plays
 * first, and 0.2 seconds before it ends the ring and a particle atlas take over. At that moment
 * the caller's callback fires. Half the ring's duration later, the effect registers itself in the
 * session's ball list and checks that list for lightning effects before it decides whether to stop
 * spawning. The stage removes itself when the particle atlas reports an event.
 */
package app.game.battle;

import app.ads2.BallList;
import app.callback.Consumer;
import app.callback.VoidCallback;
import app.core.GameSession;
import app.core.ResourceManager;
import game.util.SceneUtil;
import app.spine.AnchoredSprite;
import tasks.Callback;
import mapview.MapActor;
import scene.GameStage;
import spine.SpineEvent;
import actions.Actions;

public class LightningEffect extends GameStage {
	/**
	 * Invoked once, when the shockwave starts, not when the effect is removed.
	 */
	final VoidCallback callback;
	AnchoredSprite ring;
	AnchoredSprite bolt;

	public LightningEffect(VoidCallback callback) {
		setTouchable(false);
		setSize(60, 60);
		this.callback = callback;
		addActor(ring = ResourceManager.createAnimation("images/game/effects/skill_1/skill1-dian-huan.json"));
		SceneUtil.setOriginCenter(ring, this);
		ring.setVisible(false);
		addActor(bolt = ResourceManager.createAnimation("images/game/effects/skill_1/skill-shandian-tiao.json"));
		bolt.setPosition(getWidth() / 2f, getHeight() / 2f - 330, 4);
		bolt.setItemIndex(0, false);
		// The first item's value serves as the bolt's length in seconds; for example, 0.8 starts
		// the ring at 0.6 and completes the bolt at 0.8.
		float duration = bolt.getItemValue(0);
		bolt.addAction(Actions.delayThen(duration, Actions.complete()));
		ring.addAction(Actions.sequence(Actions.delay(duration - 0.2f), new Callback() {

			@Override
			public void run(){
				triggerShockwave();
			}
		}));
	}

	/**
	 * Shows and restarts the ring, reading its duration the same way as the bolt's. It then spawns
	 * the particle atlas, whose event removes the whole stage.
	 */
	protected void triggerShockwave() {
		ring.setVisible(true);
		ring.setItemIndex(0, false);
		float ticks = ring.getItemValue(0);
		ring.addAction(Actions.delayThen(ticks, Actions.complete()));
		MapActor g = ResourceManager.newAtlas("images/game/effects/skill_1/skill1-shandianwei-lizi");
		addActor(g);
		SceneUtil.setOriginCenter(g, this);
		g.setChildrenVisible(false);
		g.play();
		g.listener = new Consumer<SpineEvent>() {
			@Override
			public void accept(SpineEvent event) {
				LightningEffect.this.remove();
			}

		};
		// Called before the delayed ball-list check, so the caller reacts at the moment of the
		// strike.
		callback.call();
		// Waits half the ring's duration; for example, a value of 1.0 gives a 0.5-second wait.
		addAction(Actions.delayThen(ticks / 2f, new Callback() {

			@Override
			public void run() {
				BallList ballArray = GameSession.getContext().state.balls;
				ballArray.register(LightningEffect.this, true);
				// 仍有其他闪电特效时不停止
				for (int a = 0; a < ballArray.size; a++) {
					if (ballArray.get(a) instanceof LightningEffect) {
						return;
					}
				}
				GameSession.getLevelData().stopSpawning();
			}

		}));

	}

}
