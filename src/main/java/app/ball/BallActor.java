/*
 * Display actor for one ball that hands its tick and draw calls to a BallBehavior looked up by
 * type id in BallAssets. applyPower can swap in the shared base renderer and later restore the
 * behavior from the stored type.
 */
package app.ball;

import game.util.RandomUtil;
import q4.e;

/**
 * 小球的显示角色
 * <p>
 * 更新和绘制交给当前的BallBehavior
 * </p>
 */
public class BallActor extends e {
	/** 所属的球 */
	public final RollBall owner;
	/**
	 * Random offset in 0..1, picked once at construction and combined with the owner's index in
	 * getPhase.
	 */
	private float phase;
	/** 累计存活时间 */
	private float elapsed;
	/** 球的类型编号 */
	private int type;
	/** 当前行为 */
	public BallBehavior behavior;

	public BallActor(RollBall owner, int type) {
		this.owner = owner;
		this.type = type;
		setType(type);

		this.A1(60f, 60f);
		p1(1);
		phase = RandomUtil.randomFloat(0, 1);
	}

	@Override
	public void d0(float delta) {
		super.d0(delta);
		elapsed += delta;
		if (behavior != null)
			behavior.onTick(owner, delta);
	}

	@Override
	public void n0(r2.b_2 batch, float parentAlpha) {
		if (behavior != null) {
			behavior.onRender(this, batch, parentAlpha);
		}
	}

	/** 把目标放到本角色的中心位置 */
	public void renderTo(q4.b_2 target) {
		target.u1(I0(1), K0(1), 1);
	}

	public float getElapsed() {
		return elapsed;
	}

	public int getType() {
		return this.type;
	}

	/** 随球的位置变化的相位,取值0~1 */
	public float getPhase() {
		// Each index step adds 1/30, so phase 0.9 at index 5 gives 1.0667, which wraps to 0.0667.
		float ph = phase + owner.getIndex() * 0.033333335f;
		return ph % 1f;
	}

	/** @param type 小球的种类 */
	public void setType(int type) {
		this.type = type;
		this.behavior = BallAssets.getActor(type);
	}

	/** faith大于0时使用默认渲染,否则恢复类型对应的行为 */
	public void applyPower(int faith) {
		if (faith > 0) {
			this.behavior = BallAssets.getBase();
		} else {
			this.setType(type);
		}
	}

}
