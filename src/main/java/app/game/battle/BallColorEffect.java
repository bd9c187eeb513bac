/*
 * Plays a one-shot colored ball effect chosen by a color index, in a stage that takes no touches
 * and so never blocks input. The stage removes itself when its atlas fires an event. Separately,
 * after 0.2 seconds it releases one count of the battle's pendingEffects, so the battle can move
 * on before the visual ends.
 */
package app.game.battle;

import app.ball4.BattleScene;
import app.callback.Consumer;
import app.core.ResourceManager;
import game.util.StringUtil;
import tasks.Callback;
import mapview.MapActor;
import scene.GameStage;
import spine.SpineEvent;
import actions.Actions;

public class BallColorEffect extends GameStage {

	final BattleScene battle;

	public BallColorEffect(BattleScene battle, int colorIdx) {
		this.battle = battle;
		setTouchable(false);
		// Folder numbers start at 1, so colorIdx 0 loads ball1 and colorIdx 4 loads ball5.
		MapActor effect1 = ResourceManager.newAtlas(StringUtil.formatString("images/game/balleffect/ball_basecolor/ball%d/jd-po1-hong",colorIdx + 1));
		
		effect1.setChildrenVisible(false);
		addActor(effect1);
		effect1.play();
		effect1.listener = new Consumer<SpineEvent>() {
			@Override
			public void accept(SpineEvent event) {
				BallColorEffect.this.remove();
			}
		};
		
		addAction(Actions.delayThen(0.2f, new Callback(){

			@Override
			public void run() {
				BallColorEffect.this.onEffectDone();
			}
			
		}));
	}

	/**
	 * Runs once per instance, from the 0.2-second delayed action set up in the constructor.
	 */
	protected void onEffectDone() {
		battle.pendingEffects--;
	}

}
