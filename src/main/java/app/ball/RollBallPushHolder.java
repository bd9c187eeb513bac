/*
 * Runs one timed push buff on a ball. setPushMode shows a pulsing glow sprite and a mode-specific
 * sprite and starts a 6.7 timer; each d0 counts it down, blinks the sprite in the last 0.6, then
 * returns to NOMARL and clears both sprites. NOMARL means no buff and clears at once.
 */
package app.ball;

import q4.e;

import app.core.ResourceManager;
import game.ballpush.BallType;
import game.ballpush.PushMode;
import game.util.SceneUtil;

public class RollBallPushHolder extends e {
	private float pushTime;
	private BallType pushMode;
	s4.e pushEffect;

	s4.e glowSprite;

	public final RollBall ball;

	public RollBallPushHolder(RollBall ball) {
		super();
		pushMode = BallType.NOMARL;
		n2(false);
		SceneUtil.disableTouch(this);
		this.ball = ball;
		// The glow sprite is handed to the ball through R1 rather than added here, and this holder
		// takes the glow sprite's size.
		glowSprite = ResourceManager.createSpriteActor("images/game/ingame/ballbuff/nei-buff-guangyun.png");
		A1(glowSprite.G0(), glowSprite.t0());
		ball.R1(0, glowSprite);
		SceneUtil.setOriginCenter(glowSprite, ball);
		glowSprite.E1(false);
	}

	private s4.e createPushSprite() {

		switch (pushMode) {
		case STOP: {
			return ResourceManager.createSpriteActor(PushMode.StopPush.buffImage);
		}
		case SLOWLYSPEED: {
			return ResourceManager.createSpriteActor(PushMode.SlowPush.buffImage);
		}
		case BACK: {
			return ResourceManager.createSpriteActor(PushMode.BackPush.buffImage);
		}
		}

		// NOMARL and any other unlisted mode get a plain actor.
		return ResourceManager.createActor();
	}

	private void clearPushEffect() {
		if (pushEffect != null) {
			pushEffect.e0(r4.a_2.L(r4.a_2.h(0.1f), r4.a_2.w()));
			// The field is nulled at once so a new setPushMode never touches the fading sprite.
			pushEffect = null;
		}
		if (glowSprite.S0()) {
			glowSprite.j0();
			glowSprite.E1(false);
		}
	}

	private void updatePushTimer(final float delta) {
		if (pushMode == BallType.NOMARL) {
			clearPushEffect();
		} else {

			if (pushTime > 0) {

				pushTime = pushTime - delta;

				// blink shortly before the push effect ends
				if (pushTime > 0 && pushTime <= 0.6f) {

					if (!pushEffect.M0()) {
						pushEffect.e0(r4.a_2.x(3, r4.a_2.L(r4.a_2.h(0.1f), r4.a_2.g(0.1f))));

					}
				}

			}
			if (pushTime <= 0) {
				pushMode = BallType.NOMARL;
				clearPushEffect();
			}
		}
	}

	@Override
	public void d0(float delta) {
		super.d0(delta);
		updatePushTimer(delta);
	}

	public void setPushMode(final BallType mode) {
		this.pushMode = mode;
		// Zeroing the timer and running updatePushTimer(0) clears the effect straight away instead
		// of on the next frame.
		if (this.pushMode == BallType.NOMARL) {
			this.pushTime = 0.0F;
			this.updatePushTimer(0.0F);
			return;
		} else {
			if (this.pushEffect != null) {
				// A previous mode's sprite gets c1 before a new one replaces it.
				this.pushEffect.c1();
			}

			this.glowSprite.E1(true);
			this.glowSprite.j0();
			this.glowSprite.o().d = 0F;
			this.glowSprite
					.e0(r4.a_2.L(r4.a_2.g(0.1f), r4.a_2.j(r4.a_2.L(r4.a_2.c(0.4f, 1), r4.a_2.c(1, 1)))));

			pushEffect = createPushSprite();

			P1(pushEffect);
			SceneUtil.setOriginCenter(pushEffect, this);

			// Any pushTime set earlier is overwritten; setPushTime must be called after this to
			// use another duration.
			this.pushTime = 6.7F;
			this.pushEffect.e0(r4.a_2.L(r4.a_2.E(3, 3), r4.a_2.H(1, 1, 0.7f)));
			return;
		}
	}

	public BallType getPushMode() {
		return this.pushMode;
	}

	public void setPushTime(float pushTime) {
		this.pushTime = pushTime;
	}

}
