/*
 * Homing projectile that picks a random eligible ball from every StageController's enemy list,
 * turns toward it at a capped rate while speeding up, and on contact pulls the target and its
 * same-colour neighbours out of their chain. The target and its neighbours get homing set to this
 * object, so other homers skip them while this one stays attached. Each d0 call is split into ten
 * sub-steps while the battle layer runs. Losing the target starts a new search. If that search
 * finds nothing, finish is called, which plays an explosion and hands the particle effect to the
 * parent.
 */
package app.ball;

import app.ball3.StageController;
import app.core.ResourceManager;
import app.effect.FrameAnimation;
import app.effect.ParticleActor;
import app.home.GameScene;
import game.util.RandomUtil;
import game.util.SceneUtil;
import q4.e;
import app.ads2.j2_2;
import app.ads2.s_2;

/**
 * 追踪球
 */
public class ChaseBall extends e implements Homing {
	GameScene stage;
	/** 追击目标 */
	RollBall target;

	/** 追击时间 */
	float chaseTime;

	ParticleActor spack;

	/** 每帧细分的步数 */
	private int stepCount = 10;

	s_2<RollBall> candidates = new s_2<>();

	/** 起始速度 */
	float a = 10;
	/** 最大追踪速度 */
	float max_ds = 1700;
	/** 是否进行追击 */
	boolean active;

	public ChaseBall(GameScene stage) {
		this.n2(false);
		A1(5, 5);
		this.stage = stage;
		P1(spack = ResourceManager.newTexturePack("particle/yinghuochong-yundong"));
		spack.u1(0, 0, 1);
		spack.start();
		active = true;

		// With no candidate at construction, target stays null and the first update retries with
		// isReection true.
		findTarget(false);
		if (target != null) {
			float rad = p3.g_2.a(target.K0(1) - K0(1), target.I0(1) - I0(1));
			float angle = rad * 57.295776f;
			this.v1(angle);
		}
	}

	// ------------------------------
	// 转向目标
	private void steerToTarget(float delta) {
		float rad = p3.g_2.a(target.K0(1) - K0(1), target.I0(1) - I0(1));
		/** 目标夹角(rotationº) */
		float targetAngle = j2_2.R(rad * 57.295776f);
		/** 当前朝向 */
		float nowAngle = j2_2.R(z0());

		/** 夹角(º),正数:逆时针，负数:顺时针 */
		float deltaAngle = targetAngle - nowAngle;

		// Wraps the difference into -180..180 so the turn goes the short way; a target of 350 and
		// a current heading of 10 give 340, wrapped to -20.
		if (deltaAngle > 180f) {
			deltaAngle = deltaAngle - 360f;
		}
		if (deltaAngle < -180f) {
			deltaAngle = deltaAngle + 360f;
		}

		// Turn cap in degrees: a sub-step of 1/600 s allows 2.4, so the -20 case moves to 7.6
		// rather than snapping to the target.
		float maxRad = delta * 1440;// 最大转速(º/s)

		if (deltaAngle > 0) {
			if (deltaAngle - maxRad <= 0) {
				v1(targetAngle);
			} else {
				v1(nowAngle + maxRad);
			}
		} else {
			if (deltaAngle + maxRad >= 0) {
				v1(targetAngle);
			} else {
				v1(nowAngle - maxRad);
			}
		}
	}

	/** 把目标及其同色相邻球从所在队列中移除 */
	private void detachFromChain() {
		if (target == null || target.isRemoved())
			return;

		if (!target.S0())
			return;

		// Cleared before the controller search, so the target is unlocked even when no controller
		// holds it.
		target.homing = null;
		StageController[] ctrls = stage.getHudLayer().getControllers();
		s_2<RollBall> chain;
		for (int i = 0; i < ctrls.length; i++) {
			if (ctrls[i].getEnemies().i(target, true) >= 0) {
				chain = collectChain(target);
				// The target is added after collectChain, which leaves it out, so it is released
				// along with its neighbours; refreshAll runs once after all the releases.
				chain.a(target);
				for (RollBall b : chain) {
					ctrls[i].releaseEnemy(b);
					b.homing = null;
				}
				ctrls[i].refreshAll();
				break;
			}
		}
	}

	/** 收集同色相邻的enemy,不包含自己 */
	private s_2<RollBall> collectChain(RollBall target) {
		s_2<RollBall> casches = new s_2<>();
		s_2<RollBall> around = null;
		s_2<RollBall> bar;
		boolean splitAbove;
		boolean splitBelow;
		StageController[] ctrls = stage.getHudLayer().getControllers();
		// 取得around
		look: for (StageController ctl : ctrls) {
			if (ctl.getEnemies().g(target, true)) {
				around = ctl.getEnemies();
				break look;
			}
		}
		if (around != null) {
			int idx = around.i(target, true);
			bar = around;
			int deg;
			int last;

			/** 向前搜索 */
			deg = target.getIndex();
			last = deg;
			for (int i = idx - 1; i >= 0; i--) {
				deg = bar.get(i).getIndex();
				splitAbove = Math.abs(deg - last) > 32;
				splitBelow = bar.get(i).getColor() != target.getColor();
				if (splitAbove || splitBelow)
					break;
				casches.a(bar.get(i));
				last = deg;
			}
			// 向后搜索
			deg = target.getIndex();
			last = deg;
			for (int i = idx + 1; i < bar.b; i++) {
				deg = bar.get(i).getIndex();
				splitAbove = Math.abs(deg - last) > 32;
				splitBelow = bar.get(i).getColor() != target.getColor();
				if (splitAbove || splitBelow)
					break;
				casches.a(bar.get(i));
				last = deg;
			}

		}
		return casches;
	}

	/** 粒子播放结束后移除 */
	private void onSpriteFinished(ParticleActor view) {
		spack.c1();
	}

	/** 命中目标 */
	private void onReachTarget() {
		// 立马从流程中去除
		detachFromChain();

		finish();
	}

	/** 寻找追击目标 */
	private void findTarget(boolean isReection) {
		candidates.clear();
		StageController[] ctrls = stage.getHudLayer().getControllers();

		for (int i = 0; i < ctrls.length; i++) {
			collectCandidates(ctrls[i].getEnemies());
		}

		// 没有候选时,若是重新寻找则结束自身
		if (candidates.isEmpty()) {
			if (isReection) {
				active = false;
				finish();
			}
			return;
		}

		target = candidates.get(RandomUtil.randomIndex(candidates.b));
		target.homing = this;

		s_2<RollBall> chain = collectChain(target);
		// Neighbours are locked too, so another homer does not choose a ball this one may pull out
		// on impact.
		for (RollBall icey : chain) {
			icey.homing = this;
		}
	}

	/**
	 * 对candidates入候选成员
	 * @param enemies 敌方队伍
	 */
	private void collectCandidates(s_2<RollBall> enemies) {
		if (enemies.isEmpty())
			return;
		RollBall cast;
		for (int i = 0; i < enemies.b; i++) {
			cast = enemies.get(i);
			if (!cast.isRemoved() && cast.S0()) {
				// Only balls with isBlocked or isMatchable qualify; a lock held by a detached
				// homer is cleared and the ball is reused.
				if ((cast.isBlocked() || cast.isMatchable())) {
					// 已被其他仍有效的追踪者锁定则跳过
					if (cast.homing != null) {
						if (cast.homing.isAttached()) {
							continue;
						} else {
							cast.homing = null;
						}
					}
					candidates.a(cast);
				}
			}
		}
	}

	/** 每步的追击更新 */
	private void updateChase(float delta) {
		if (!active) {
			return;
		}
		if (target != null) {
			// A target that was removed, fails S0() or has no x0() is dropped and replaced on this
			// step.
			if (target.isRemoved() || !target.S0() || target.x0() == null) {
				target = null;
			}
		}

		if (target == null) {
			findTarget(true);
			if (!active)
				return;
		}
		this.steerToTarget(delta);
		accelerate(delta);
	}

	private void syncSprite() {
		spack.t1(H0() + G0() / 2f, J0() + t0() / 2f);
	}

	/** 加速前进并检测是否命中 */
	private void accelerate(float delta) {

		// Time advances at double rate, so progress reaches its cap of 1 after 0.5 s of
		// accumulated delta.
		float step = delta * 2;
		/** 加速进度,0~1 */
		float progress = chaseTime / 1f;
		if (progress > 1)
			progress = 1;
		/** 当前速度 */
		float ds = p3.f_2.y.b(a, max_ds, progress);
		chaseTime += step;
		float delta_v = ds * step;
		Y0(p3.g_2.f(z0()) * delta_v, delta_v * p3.g_2.u(z0()));
		float deltaX = target.I0(1) - I0(1);
		float deltaY = target.K0(1) - K0(1);
		/** 若命中目标 */
		if (p3.m_2.i(deltaX, deltaY) <= G0() / 2 + 30) {
			this.active = false;
			ChaseBall self = this;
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
					u1(x, y, 1);
					return t >= time;
				}
			}, r4.a_2.D(() -> self.onReachTarget())));
		}
	}

	@Override
	public void d0(float delta) {
		syncSprite();

		if (stage.getBattleLayer().isRunning()) {
			// Sub-stepping keeps each move short so contact is tested often; a delta of 0.016
			// becomes ten steps of 0.0016.
			delta = delta / stepCount;
			for (int i = 0; i < stepCount; i++) {
				super.d0(delta);
				updateChase(delta);
				syncSprite();
			}
		}
	}

	/** 播放爆炸并移除自身 */
	@Override
	public void finish() {
		FrameAnimation singleExplosion = FrameAnimation.create("images/game/balleffect/ball_rocket/kaichang-zhadan-xiao%d.png", 1, 7, 0.06f);
		singleExplosion.setBlendMode(r2.a_2.b_2.NORMAL);
		singleExplosion.setRemoveOnEnd(true);
		x0().P1(singleExplosion);
		SceneUtil.setOriginToCenterOf(singleExplosion, this);

		// 把粒子移到父节点上播放完再移除
		if (spack.S0()) {
			x0().P1(spack);
			for (r2.i_2 key : spack.getEffect().c()) {
				key.C(false);
			}
			ChaseBall self = this;
			spack.onFinished = ap -> self.onSpriteFinished(ap);
		}

		stage.getHudLayer().removeHoming(this);
		c1();
	}

	@Override
	public boolean isAttached() {
		return x0() != null;
	}

}
