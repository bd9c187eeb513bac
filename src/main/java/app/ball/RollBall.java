/*
 * Models one ball on the board as a parent actor built from three parts: a BallActor holding its
 * integer type, a RollBallAttachments holding ice, cage, cover and closed-ball obstacles, and a
 * RollBallPushHolder running timed push buffs. Most queries read the type through getState, where
 * 0–5 are basic colours, 36–40 snow and 42–46 wind, and combine it with attachment counts to
 * decide whether the ball can roll, be pushed or switch colour. Each frame d0 honours the level
 * tracker's pause and, when a colour-change period is set, swaps to a new colour on a timer.
 * loadLevel places the ball from a per-index table of position, alpha and scale.
 */
package app.ball;

import app.ads2.s_2;

import app.actor.AnimatedSprite;
import app.actor.ParticleActor;
import app.game.battle.TargetChaser;
import app.core.GameSession;
import app.core.ResourceManager;
import game.ballpush.BallType;
import app.particle.EffectActor;
import game.util.SceneUtil;

public class RollBall extends BallState {

	private float colorChangeTime = 0;

	private boolean paused = false;

	private boolean transitioning = false;

	private float elapsed = 0;

	/**
	 * Chooses the pause order in d0: true checks the tracker before super.d0 so a paused level
	 * skips the base update; false always runs the base update and skips only the colour timer.
	 */
	public boolean updateFirst = true;

	public int bonus;

	public Homing dataHolder;

	private boolean disabled = false;

	/**
	 * Holds the ball's type; getState and setState read and write it, so it must exist before any
	 * type query.
	 */
	final BallActor state;

	public final RollBallAttachments attachments;

	public final RollBallPushHolder push;

	/**
	 * The BallActor is created before updateMode runs, because updateMode reads getState through
	 * this.state; the attachments and push holder are built next and centred on the ball.
	 */
	public RollBall(int type) {
		n2(false);
		A1(60, 60);
		p1(1);

		this.state = new BallActor(this, type);
		P1(state);

		this.attachments = new RollBallAttachments(this);
		P1(attachments);
		SceneUtil.setOriginCenter(this.attachments, this);
		this.push = new RollBallPushHolder(this);
		P1(this.push);
		SceneUtil.setOriginCenter(this.push, this);
		this.updateMode();
	}

	private void endColorChange() {
		this.transitioning = false;
	}

	/**
	 * transitioning stays true until the colour-change animation completes and calls
	 * endColorChange, and canSwitchColor refuses while it is set.
	 */
	private void startColorChange() {
		this.transitioning = true;

		// pick a random color different from the current one
		int newState = -1;
		// Keeps drawing until the result differs from the current type, so the ball never changes
		// to the colour it already has.
		while ((newState = p3.g_2.q(0, 3)) == getState())
			;
		setState(newState);

		// A failure in the effects refresh is printed and ignored so the new colour and its
		// animation still apply.
		try {
			GameSession.getLevel().effects.refresh();
		} catch (Throwable e) {

			e.printStackTrace();
		}
		AnimatedSprite farmeSprite = AnimatedSprite.create("images/game/ingame/ballappend/colorchange/bs-dz%d.png", 1, 12,
				0.06f);
		farmeSprite.p1(1);
		farmeSprite.u1(G0() / 2, t0() / 2, 1);
		S1(attachments, farmeSprite);
		farmeSprite.setAutoRemove(true);
		farmeSprite.setOnComplete(this::endColorChange);
	}

	public int getIceCount() {
		return this.attachments.getIceCount();
	}

	public int getIndex() {
		return index;
	}

	public boolean getPaused() {
		return paused;
	}

	public boolean isRollable() {
		// Only types below 6 with no attachment qualify; any positive colorChangeTime also blocks
		// rolling.
		return getState() < 6 && !isBlocked() && !isColorChanging();
	}

	public boolean isStateThirty() {
		return getState() == 30;
	}

	public boolean isStateFortySeven() {
		return getState() == 47;
	}

	public boolean isStateNinetyOne() {
		return getState() == 91;
	}

	public boolean isStateThirtyFive() {
		return getState() == 35;
	}

	public boolean hasCage() {
		return this.attachments.getCageCount() > 0;
	}

	/**
	 * Requires S0, not disabled, a roll index of 0–5 (basic, snow or wind), no running colour
	 * change, no ice or cover, and a closed ball only while isClosedOn is true.
	 */
	public boolean canSwitchColor() {

		if (!S0() || getDisabled()) {

			return false;
		}
		if (getRollIndex() < 0) {

			return false;
		}
		if (transitioning) {

			return false;
		}

		if (this.attachments.getIceCount() > 0 || this.attachments.getCoverCount() > 0) {

			return false;
		}

		if (this.attachments.hasClosedBall() && !this.attachments.isClosedOn()) {

			return false;
		}

		return true;
	}

	public boolean isNormalPush() {
		// Only basic colours 0–5 with no active push buff and no attachment count as a normal
		// push.
		return this.isBasicState() && this.push.getPushMode() == BallType.NOMARL && S0() && !isBlocked();
	}

	public boolean isBlocked() {
		return this.attachments.hasAnyAttachment();
	}

	public boolean isStateSixtyFour() {
		return getState() == 64;
	}

	public boolean getDisabled() {
		return disabled;
	}

	public boolean canStart() {
		return !isStateTwenty() && !isStateNinetyOne();
	}

	public boolean isBasicState() {
		return getState() >= 0 && getState() <= 5;
	}

	public boolean isUnmovable() {
		return isBlocked() || canStart();
	}

	public boolean hasCover() {
		return this.attachments.getCoverCount() > 0;
	}

	public boolean isColorChanging() {
		return colorChangeTime > 0;
	}

	public boolean getTransitioning() {
		return transitioning;
	}

	public boolean isSnowState() {
		return getState() >= 36 && getState() <= 40;
	}

	public boolean isWindState() {
		return getState() >= 42 && getState() <= 46;
	}

	public boolean getGlowing() {
		return glowing;
	}

	public boolean hasIce() {
		return this.attachments.getIceCount() > 0;
	}

	public boolean isStateTwentyFive() {
		return getState() == 25;
	}

	public boolean isStateSixty() {
		return getState() == 60;
	}

	public boolean isStateNinetyTwo() {
		return getState() == 92;
	}

	public boolean isStateFortyOne() {
		return getState() == 41;
	}

	public boolean isStateTwenty() {
		return getState() == 20;
	}

	public boolean isStateThirtyOne() {
		return getState() == 31;
	}

	public boolean isStateThirtyFour() {
		return getState() == 34;
	}

	public boolean isStateSixtyThree() {
		return getState() == 63;
	}

	public boolean isStateSixtyOne() {
		return getState() == 61;
	}

	public boolean isStateSixtyTwo() {
		return getState() == 62;
	}

	@Override
	public void d0(float delta) {
		if (this.updateFirst) {
			if (GameSession.getLevel().tracker.isPaused()) {
				return;
			}
			super.d0(delta);
		} else {

			super.d0(delta);
			if (GameSession.getLevel().tracker.isPaused()) {

				return;
			}
		}
		// periodically switch to another color
		if (colorChangeTime > 0) {
			elapsed += delta;
			if (elapsed >= colorChangeTime) {
				elapsed = 0;
				this.startColorChange();
			}
		}
	}

	public void breakCage() {
		this.attachments.breakCage();
	}

	public void breakCover() {
		this.attachments.breakCover();
	}

	public void meltIce() {
		this.attachments.meltIce();
	}

	public int flags;

	public int speed2;

	public int slot;

	ParticleActor glowEffect;

	float lastPosition;

	private float alpha = 1;

	private int index;

	public boolean glowing;

	TargetChaser listener;

	public void setListener(TargetChaser listener) {
		this.listener = listener;
	}

	/**
	 * Checks run in order and a later match overwrites an earlier one; a type matching none leaves
	 * flags unchanged. Type 62 gives 0b11 (3), type 63 gives 0b111 (7).
	 */
	public void updateMode() {
		if (isSnowState() || isStateThirtyOne() || isStateFortySeven() || isStateSixtyFour()) {
			this.flags = 0b000000001;
		}
		if (isStateFortyOne() || isStateSixtyTwo()) {
			this.flags = 0b000000011;
		}
		if (isStateSixtyThree()) {
			this.flags = Integer.parseInt("111", 2);
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public RollBall setState(int state) {
		this.state.setType(state);
		return this;
	}

	public void setPushMode(BallType mode) {
		this.push.setPushMode(mode);
		// Any non-normal mode gets the 6.7 timer, the same value the push holder's setPushMode
		// sets.
		if (mode != BallType.NOMARL) {
			this.push.setPushTime(6.7f);
		}
	}

	public void setCage(int count) {
		this.attachments.setCage(count);
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void showClosedBall() {
		this.attachments.createClosedBall();
	}

	public void setCover(int n) {
		this.attachments.setCover(n);
	}

	@Override
	public String toString() {
		return "RollBall(" + getState() + ",ice:" + this.attachments.getIceCount() + ",cage:"
				+ this.attachments.getCageCount() + ")";
	}

	public void showScoreEffect(int number) {
		GameSession.getHud().showScore(number, this.I0(1), this.K0(1) + 60);
	}

	/**
	 * The particle is named "disColor" so clearColorChange can find it through c2 and remove it.
	 */
	public void setColorChangeTime(float t) {
		colorChangeTime = t;
		if (t > 0) {
			EffectActor dEff = ResourceManager.newAtlas("particle/changeColorBall/changecolor-lizidi");
			dEff.n1("disColor");
			dEff.w1(0.8f);
			dEff.start();
			this.P1(dEff);
			dEff.reset();
			dEff.u1(G0() / 2, t0() / 2, 1);
		}
	}

	@Override
	public void v1(float alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			this.state.v1(alpha);
			this.attachments.v1(this.alpha);
		}
	}

	public void setGlowing(boolean glowing) {
		this.glowing = glowing;
		if (glowing) {
			// The glow effect is built once; turning glowing off calls c1 on it and nulls the
			// field, so the next true builds a new one.
			if (glowEffect == null) {
				glowEffect = ResourceManager.newTexturePack("particle/yinghuochong-lizi");
				this.P1(glowEffect);
				glowEffect.start();
				glowEffect.e0(new q4.a_2() {
					@Override
					public boolean a(float delta) {
						if (glowEffect.S0() == hasCover()) {
							glowEffect.E1(!hasCover());
						}

						// Re-centres the effect on the ball every frame from H0/J0 plus half of
						// G0/t0.
						glowEffect.t1(H0() + G0() / 2, J0() + t0() / 2);
						return false;
					}
				});
			}
		} else if (glowEffect != null) {
			glowEffect.c1();
			glowEffect = null;
		}
	}

	@Override
	public void w1(float scale) {
		x1(scale, scale);
	}

	public void resetState(int stateValue) {
		this.setState(stateValue);
		this.updateMode();
	}

	public void setIce(int n) {
		this.attachments.setIce(n);
	}

	/**
	 * When f2 is false the three child actors receive the ball's A0 and B0; otherwise they are
	 * held at 1, 1.
	 */
	@Override
	public void x1(float scaleX, float scaleY) {

		super.x1(scaleX, scaleY);
		if (!this.f2()) {
			this.state.x1(this.A0(), this.B0());
			this.attachments.x1(this.A0(), this.B0());
			this.push.x1(this.A0(), this.B0());
		} else {
			this.state.x1(1, 1);
			this.attachments.x1(1, 1);
			this.push.x1(1, 1);
		}
	}

	public BallType getPushMode() {
		return this.push.getPushMode();
	}

	public void setPushTime(float f) {
		push.setPushTime(f);
	}

	public int getState() {
		return this.state.getType();
	}

	/**
	 * Hides the ball with E1(false) when dists.b is 6 or less or index is outside 0..dists.b-1.
	 * Each entry gives x at 0, y at 1 and alpha at 2.
	 */
	public void loadLevel(int index, s_2<s_2<Float>> dists) {
		this.index = index;
		if (dists.b <= 6 || index >= dists.b || index < 0) {

			this.E1(false);
			return;
		}
		this.E1(true);
		// Stores the I0 value from before the move to the new position.
		this.lastPosition = I0(1);
		this.u1(dists.get(index).get(0).floatValue(), dists.get(index).get(1).floatValue(), 1);

		// Type 30 without a cover gets alpha 0 and skips the scaling below.
		if (getState() == 30 && !hasCover()) {

			this.v1(0);

			return;
		}

		this.v1(dists.get(index).get(2).floatValue());
		// Near indices scale with the index: index 4 gives scale 0.4 and index 0 gives 0. From
		// index 10 on, scale is put back to 1 only if it has drifted.
		if (index < 10) {

			this.n2(true);
			this.w1(index / 10.0f);
		} else {
			this.n2(false);
			if (this.A0() != 1 || this.B0() != 1) {
				this.w1(1);
			}
		}
	}

	@Override
	public float z0() {
		return this.alpha;
	}

	/**
	 * Folds the three colour families onto 0–5: type 3 gives 3, snow 38 gives 2, wind 44 gives 2;
	 * any other type gives -1.
	 */
	public int getRollIndex() {
		if (getState() <= 5) {
			return getState();
		}
		if (isSnowState()) {
			return getState() - 36;
		}
		if (isWindState()) {
			return getState() - 42;
		}
		return -1;
	}

	public void clearColorChange() {

		q4.b_2 disEffect = this.c2("disColor");
		// With no "disColor" child, colorChangeTime is left as it was and the timer keeps running.
		if (disEffect == null)
			return;
		colorChangeTime = 0;
		disEffect.c1();
	}
}
