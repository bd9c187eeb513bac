/*
 * Tracks the obstacles on one ball as counts of ice, cage and cover plus an optional closed-ball
 * animation. Each setter stores its count, calls W1, then adds a fresh sprite for a non-zero
 * count. The counts interact: a cage freezes the ice count, a cover keeps the stored ice count but
 * skips its sprite, and removing the cover re-applies ice and cage. breakCage, breakCover, meltIce
 * and removeClosedBall report through GameSession and show a 20-point score on the ball.
 */
package app.ball;

import q4.e;

import app.spine.AnchoredSprite;
import app.core.GameSession;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.fx.AttachHelper;
import game.model.ObstacleType;
import game.util.SceneUtil;

public class RollBallAttachments extends e {

	private AnchoredSprite closedBallSprite;

	private int iceCount = 0;

	private int cageCount = 0;

	private int coverCount = 0;

	private boolean attached = false;

	public final RollBall ball;

	public RollBallAttachments(RollBall ball) {

		A1(60, 60);
		p1(1);
		n2(false);
		this.ball = ball;
	}

	/**
	 * Maps false to 1 and true to 0; the result serves as the closed ball's item index.
	 */
	private int toIntFlag(boolean b) {

		return !b ? 1 : 0;
	}

	private void toggleClosedBall() {
		AnchoredSprite closedBall = closedBallSprite;

		// Passes toIntFlag of the Boolean read from F0 as the new item index, then plays the
		// change sound.
		closedBall.setItemIndex(toIntFlag((Boolean) closedBall.F0()), false);
		SoundManager.playEffect("sound/se/closedBall_change.mp3");
	}

	private void flipClosedValue() {
		boolean closed = (Boolean) closedBallSprite.F0();

		closedBallSprite.D1(!closed);
	}

	private void attachSprite(q4.b_2 actor) {
		actor.A1(60, 60);
		actor.p1(1);
		P1(actor);
		SceneUtil.setOriginCenter(actor, this);
	}

	public int getIceCount() {
		return this.iceCount;
	}

	public boolean hasClosedBall() {
		return closedBallSprite != null;
	}

	public boolean hasAnyAttachment() {

		return iceCount > 0 || cageCount > 0 || coverCount > 0 || hasClosedBall();
	}

	public void breakCage() {

		// Clears the whole cage in one call whatever its count.
		if (this.cageCount > 0) {
			GameSession.getLevel().tracker.record(ObstacleType.Cage);
			ball.showScoreEffect(20);
			setCage(0);
		}
	}

	public void breakCover() {

		if (this.coverCount > 0) {
			GameSession.getGame().events.onCoverBroken(ball);
			GameSession.getLevel().tracker.record(ObstacleType.Cover);
			ball.showScoreEffect(20);
			setCover(0);
		}
		// Once no cover remains, ice and cage are set again with their current counts so the
		// sprites setIce skipped under a cover are rebuilt, and applyPower(0) is sent to the
		// ball's type actor.
		if (this.coverCount == 0) {
			int count;
			if ((count = iceCount) > 0) {
				setIce(count);
			}
			if ((count = this.cageCount) > 0) {
				setCage(count);
			}
			ball.state.applyPower(0);
		}

	}

	public void meltIce() {
		// Removes one ice layer per call; the tracker records Ice only when the last layer goes,
		// so three layers need three calls and one record.
		if (iceCount > 0) {

			GameSession.getGame().events.onIceMelted(ball);
			if (this.iceCount == 1) {
				GameSession.getLevel().tracker.record(ObstacleType.Ice);
			}
			ball.showScoreEffect(20);
			setIce(iceCount - 1);
		}
	}

	public void setCage(int n) {
		this.cageCount = n;

		this.W1();
		if (n == 0) {
			return;
		}

		s4.e actor = ResourceManager.createSpriteActor("images/game/ingame/ballappend/nei-tengman.png");
		attachSprite(actor);
	}

	public void setCover(int n) {
		this.coverCount = n;

		this.W1();
		if (n == 0) {
			return;
		}
		// The cover count is also passed to the ball's type actor through applyPower.
		ball.state.applyPower(n);

	}

	public void setIce(int n) {
		// While caged, ice changes are ignored and the count stays as it was.
		if (this.cageCount > 0) {
			return;
		}
		this.iceCount = n;

		// Under a cover the count is stored but W1 and the sprite are skipped until breakCover
		// re-applies it.
		if (this.coverCount > 0) {
			return;
		}
		this.W1();
		if (n == 0) {
			return;
		}
		// The ice count picks the image number, so each thickness has its own sprite.
		q4.b_2 animation = ResourceManager.createSpriteActorFormatted("images/game/ingame/ballappend/nei-xue%d.png", n);

		attachSprite(animation);
	}

	public void onBallStateChanged(int n) {
		// An iced ball gains one layer up to 3: 1 becomes 2 and 3 stays 3.
		if (iceCount > 0) {

			setIce(Math.min(iceCount + 1, 3));
			return;
		}
		switch (ball.getState()) {

		case 31:
		case 41:
		case 47:
		case 34:
		case 35:
		case 91:
		case 92:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
			break;
		// Types outside the listed set freeze to one layer only when the ball is not glowing, not
		// snow or wind, and has no attachment.
		default: {

			if (!ball.getGlowing() && !ball.isSnowState() && !ball.isWindState() && !ball.isSnowState()) {

				if (!ball.attachments.hasAnyAttachment()) {
					setIce(1);
				}
			}
			break;
		}
		}
	}

	public void createClosedBall() {
		if (closedBallSprite == null) {

			closedBallSprite = ResourceManager.createAnimation("images/game/balleffect/ball_closed/Off_ball.json");
			closedBallSprite.D1(false);

			// wait, play the current animation, then toggle the closed state, forever
			q4.a_2 rSet = r4.a_2.e(6);
			// The pause length is computed once, from the flag D1(false) just set:
			// toIntFlag(false) is 1, so the duration of item 1 is used for every loop.
			q4.a_2 pause = r4.a_2.e(closedBallSprite.getDuration(toIntFlag((Boolean) closedBallSprite.F0())));
			q4.a_2 show = r4.a_2.D(() -> this.toggleClosedBall());
			q4.a_2 id = r4.a_2.D(() -> this.flipClosedValue());
			q4.a_2 sequence = r4.a_2.N(rSet, pause, show, id);
			q4.a_2 loop = r4.a_2.j(sequence);
			closedBallSprite.e0(loop);
			attachSprite(closedBallSprite);
		}
	}

	/**
	 * Unlike createClosedBall this always builds a new sprite and adds no toggling loop.
	 */
	public void resetClosedBall() {

		closedBallSprite = ResourceManager.createAnimation("images/game/balleffect/ball_closed/Off_ball.json");
		closedBallSprite.D1(false);
		attachSprite(closedBallSprite);
	}

	public void attachEffect(q4.b_2 effect) {
		// Only the first effect is attached; later calls are ignored.
		if (attached)
			return;

		AttachHelper.attach(this, effect);
		attached = true;
	}

	public int getCageCount() {
		return this.cageCount;
	}

	public boolean isClosedOn() {

		return this.closedBallSprite != null && (boolean) this.closedBallSprite.F0();
	}

	public void removeClosedBall() {
		this.W1();
		GameSession.getGame().events.onClosedBallRemoved(ball);
		closedBallSprite = null;
		ball.showScoreEffect(20);
	}

	/**
	 * Expects a closed ball to exist; sets D1(true) and shows item 1.
	 */
	public void openClosedBall() {
		closedBallSprite.D1(true);
		SoundManager.playEffect("sound/se/closedBall_change.mp3");
		closedBallSprite.setItemIndex(1, false);
	}

	public int getCoverCount() {
		return coverCount;
	}

}
