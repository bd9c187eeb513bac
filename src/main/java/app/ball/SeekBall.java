/*
 * Homing projectile that grows to 2.5 times its scale, then targets the highest-priority unlocked
 * ball across all StageController enemy lists, choosing randomly among ties, and flies straight at
 * it with rising speed. On contact it follows the target for 0.2 s, hands it to its controller's
 * hitNeighbors and removes itself. While inactive it waits, and it finishes only once the game
 * session reports finished.
 */
package app.ball;

import app.action.Callback;
import app.ball3.StageController;
import app.core.GameSession;
import app.core.ResourceManager;
import app.home.GameScene;
import game.ballpush.BallType;
import game.util.RandomUtil;
import game.util.SceneUtil;
import q4.e;
import app.ads2.j2_2;
import app.ads2.s_2;

/**
 * 追踪球 <br>
 * 选取优先级最高的球,追上后撞击它
 */
public class SeekBall extends e implements Homing {
	GameScene stage;

	/** 追击目标 */
	RollBall target;

	/** 追击累计时间 */
	float elapsed;

	/** 起始速度 */
	float a = 10;
	/** 最大速度 */
	float max_ds = 1000;
	/** 是否在追击中 */
	boolean active;

	s_2<RollBall> candidates = new s_2<>();

	public SeekBall(GameScene stage) {
		this.stage = stage;
		// 持续旋转的叶片
		q4.b_2 fengye = ResourceManager.createSpriteActor("images/ui/active/keeppass/ls-youxinei-fengye.png");
		fengye.e0(r4.a_2.j(r4.a_2.z(-360, 0.5f)));
		j2_2.z(this, fengye);

		p1(1);
		s4.e body = ResourceManager.createSpriteActor("images/ui/active/keeppass/ls-youxinei-zhongxin.png");
		this.P1(body);
		SceneUtil.setOriginCenter(body, this);
		// 放大后开始追击
		q4.a_2 completeComposedAction = r4.a_2.L(r4.a_2.H(2.5f, 2.5f, 0.2f), new Callback() {

			@Override
			public void run() {
				// Activation and the first search happen only after the scale-up, so until then
				// update only checks whether the session has finished.
				SeekBall.this.active = true;
				SeekBall.this.findTarget(false);
				q4.b_2 actor = b;
				if (actor != null) {
					float rad = p3.g_2.a(actor.K0(1) - SeekBall.this.K0(1), b.I0(1) - SeekBall.this.I0(1));
					float angle = rad * 57.295776f;
					SeekBall.this.v1(angle);
				}
			}

		});

		e0(completeComposedAction);

	}

	// -----------------------------

	/** 计算球的优先级 */
	private int priority(RollBall icy) {
		int points = 0;
		// Frozen, item and each star add one, and at colour 6 or below a non-NOMARL type adds one
		// more. A frozen colour-3 special ball with two stars therefore scores 4.
		if (icy.isFrozen())
			points++;
		if (icy.hasItem())
			points++;
		if (icy.hasStars())
			points += icy.getStarCount();

		if (icy.getColor() <= 6) {
			if (icy.getBallType() != BallType.NOMARL)
				points++;
		} else {
			// Above colour 6, a ball that is not matchable, or is locked or special, and has no
			// stars loses one; any other ball gains one.
			if ((!icy.isMatchable() || icy.isLocked() || icy.isSpecial()) && !icy.hasStars()) {
				points--;
			} else {
				points++;
			}
		}

		return points;
	}

	/** 对局结束时移除自身 */
	private void retryOrFinish() {
		GameSession gc = GameSession.getContext();
		// Returns without finishing while the session is still running, so an inactive seeker
		// stays where it is.
		if (!gc.state.isFinished()) {
			return;
		}
		finish();
	}

	/** 命中后交给目标所在队列处理 */
	private void releaseTarget() {
		// Skips the hand-off when the target is gone or fails S0(); the lock is cleared only when
		// the hand-off goes ahead.
		if (target == null || target.isRemoved())
			return;

		if (!target.S0())
			return;

		target.homing = null;
		StageController[] ctrls = stage.getHudLayer().getControllers();
		for (int i = 0; i < ctrls.length; i++) {
			int idx = ctrls[i].getEnemies().i(target, true);
			if (idx >= 0) {
				ctrls[i].hitNeighbors(idx, target);
				break;
			}
		}
	}

	/** 寻找追击目标 */
	private void findTarget(boolean isReection) {
		candidates.clear();
		StageController[] ctrls = stage.getHudLayer().getControllers();
		for (int i = 0; i < ctrls.length; i++) {
			collectCandidates(ctrls[i].getEnemies());
		}

		if (candidates.isEmpty()) {
			if (isReection) {
				active = false;
				finish();
			}
			return;
		}

		target = candidates.get(RandomUtil.randomIndex(candidates.b));
		target.homing = this;
	}

	/** 只保留优先级最高的候选球 */
	private void collectCandidates(s_2<RollBall> gorup) {
		if (gorup.isEmpty())
			return;
		// max starts from the current candidates' score, since all kept candidates share it.
		// Starting at 0 means a ball scoring below zero is never chosen. Scores 0, 2, 2, 1 leave
		// the two balls scoring 2.
		int max = 0;
		if (!candidates.isEmpty()) {
			max = priority(candidates.get(0));
		}
		RollBall ball;
		int temp;
		for (int i = 0; i < gorup.b; i++) {
			ball = gorup.get(i);
			if (!ball.isRemoved() && ball.S0()) {
				// 已被其他仍有效的追踪者锁定则跳过
				if (ball.homing != null) {
					if (ball.homing.isAttached()) {
						continue;
					} else {
						ball.homing = null;
					}
				}
				temp = priority(ball);
				if (temp >= max) {
					if (temp > max) {
						candidates.clear();
					}
					candidates.a(ball);
					max = temp;
				}
			}
		}
	}

	/** 每帧更新追击 */
	private void update(float delta) {
		// Also runs after the session finishes, so an idle seeker can remove itself through
		// retryOrFinish.
		if (stage.getBattleLayer().isRunning() || GameSession.getContext().state.isFinished()) {

			if (!active) {
				retryOrFinish();
				return;
			}

			if (target != null) {
				if (target.isRemoved() || !target.S0() || target.x0() == null) {
					target = null;
				}
			}

			if (target == null) {
				findTarget(true);
				if (!active) {
					retryOrFinish();
					return;
				}
			}
			steer(delta);

		}
	}

	/** 追踪目标 */
	private void steer(float dt) {
		if (target == null)
			return;

		// Speed progress uses elapsed as read before it is advanced, and it reaches 1 after one
		// second.
		float progress = elapsed / 1f;
		if (progress > 1)
			progress = 1;

		float deltaY = target.K0(1) - K0(1);
		float deltaX = target.I0(1) - I0(1);
		float rad = p3.g_2.a(deltaY, deltaX);
		/** 当前速度 */
		float ds = p3.f_2.y.b(a, max_ds, progress);

		elapsed += dt;
		float delta_v = ds * dt;
		// Heading is recomputed from the live target on every call, with no turn limit.
		Y0(p3.g_2.e(rad) * delta_v, delta_v * p3.g_2.t(rad));

		/** 若命中目标 */
		if (p3.m_2.i(deltaX, deltaY) <= G0() / 2 + 30) {
			this.active = false;
			// On contact, j0() is called before the scale-back and the 0.2 s follow action;
			// releaseTarget and then finish run after that.
			j0();
			e0(r4.a_2.H(1, 1, 0.2f));
			SeekBall seek = this;
			e0(r4.a_2.L(new q4.a_2() {
				float time = 0.2f;
				float t = 0;
				float sx = I0(1);
				float sy = K0(1);

				@Override
				public boolean a(float delta) {
					t += delta;
					if (target == null)
						return true;
					float progress = t / time;
					if (progress > 1)
						progress = 1;
					float x = p3.f_2.I.b(sx, target.I0(1), progress);
					float y = p3.f_2.I.b(sy, target.K0(1), progress);
					seek.u1(x, y, 1);
					return t >= time;
				}
			}, new Callback() {

				@Override
				public void run() {
					releaseTarget();
					finish();
				}

			}));
		}

	}

	@Override
	public void d0(float delta) {
		super.d0(delta);
		update(delta);
	}

	/** 移除自身 */
	@Override
	public void finish() {
		stage.getHudLayer().removeHoming(this);
		c1();
	}

	@Override
	public boolean isAttached() {
		return x0() != null;
	}

}
