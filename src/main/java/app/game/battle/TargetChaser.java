/*
 * Trail sprite that follows one RollBall and is tinted by the ball's roll index. After attachment
 * it stays hidden for two act calls, then anchors its start point at the ball. Each frame after
 * that it rotates toward the ball and fades in with the ball's distance from that anchor. It drops
 * the target when the filter accepts the ball, when the ball loses its owner, or when the aim
 * drifts.
 */
package app.game.battle;

import app.ads2.Temp;
import app.ball.RollBall;
import app.core.ResourceManager;
import app.graphics.Color2;
import math.TrigUtil;
import math.Vector2;
import actions.Actions;
import controls.Button;

public class TargetChaser extends Button {
	/**
	 * Tints for roll indices 0 through 4; any other index uses white.
	 */
	private static final Color2 COLOR_0 = Temp.rgb(0xe5, 0x27, 0x2f);
	private static final Color2 COLOR_1 = Temp.rgb(0x1a, 0xb4, 0xe8);
	private static final Color2 COLOR_2 = Temp.rgb(0x29, 0xe5, 0x1c);
	private static final Color2 COLOR_3 = Temp.rgb(0xcf, 0x11, 0xe5);
	private static final Color2 COLOR_4 = Temp.rgb(0xea, 0xd5, 0x20);

	public interface TargetFilter {
		boolean accept(RollBall rollBall);
	}

	/**
	 * 球对象
	 */
	RollBall target;

	/**
	 * Angle from the last tracking step, which isAimOff compares against a freshly computed angle.
	 */
	float lastAngle;
	float distance;
	/**
	 * Anchor fixed when waiting ends; distance and angle are measured from this point, not from
	 * the sprite's own position.
	 */
	Vector2 position = new Vector2();
	public TargetFilter filter;
	/**
	 * Captured once, when the field initializer runs after the Button constructor has sized the
	 * sprite, so later resizing does not change it.
	 */
	final float maxDistance = getHeight();
	boolean waiting;
	int waitFrames;

	public TargetChaser() {
		super(ResourceManager.loadTexture("images/ui/game/ty-qiu-tuowei.png"));

		setZIndex(2);
	}

	/**
	 * 获取当前球与自身的角度
	 */
	private float getAngleToTarget() {
		// 获取要到达球的角度
		return (float) Math.toDegrees(TrigUtil.angle(target.getY(1) - position.y, target.getX(1) - position.x)) - 90;
	}

	/**
	 * Clears the target first, so updateTracking returns early from then on, and then plays a
	 * short rotate-and-move sequence.
	 */
	private void resetTarget() {
		// 清除跟踪的球
		this.target = null;
		clearActions();
		addAction(Actions.sequence( // 顺序
				Actions.parallel(Actions.rotateBy(0.05f), Actions.moveBy(0, 0.05f)), // 同时
				Actions.complete()
		));
	}

	/**
	 * A drift of more than 0.1 degrees counts as off target.
	 */
	private boolean isAimOff() {
		return Math.abs(getAngleToTarget() - lastAngle) > 0.1f;
	}

	public void attachTarget(RollBall b) {
		clearActions();
		this.target = b;
		b.setListener(this);
		waiting = true;
		// Two frames are skipped, so the chaser first appears on the third call to updateTracking.
		waitFrames = 2;
		clearActions();
		getColor().alpha = 1;
		setScale(1);
		setVisible(false);
		int colorIdx = b.getRollIndex();
		switch (colorIdx) {
		case 0:
			setColor(COLOR_0);
			break;
		case 1:
			setColor(COLOR_1);
			break;
		case 2:
			setColor(COLOR_2);
			break;
		case 3:
			setColor(COLOR_3);
			break;
		case 4:
			setColor(COLOR_4);
			break;
		default:
			setColor(Color2.WHITE);
			break;
		}

	}

	/**
	 * 跟踪球类
	 */
	public void updateTracking() {
		// 未选中球
		if (target == null) {
			return;
		}

		// 等待帧直到选中。
		if (waiting) {
			if (this.waitFrames > 0) {
				this.waitFrames--;
				return;
			}
			waiting = false;
			position.set(target.getX(1), target.getY(1));
			setVisible(true);
		}

		// 距离 - 两点之间的距离
		distance = Vector2.length(target.getX(1) - position.x, target.getY(1) - position.y);

		// 距离比最大距离还大直接设置为最大
		if (distance > maxDistance) {
			distance = maxDistance;
		}

		// 距离小于0则为0
		if (distance < 0) {
			distance = 0;
		}

		// 获取角度
		lastAngle = getAngleToTarget();
		this.setPosition(target.getX(1), target.getY(1), 2);
		// 旋转角度
		setRotation(lastAngle);
		// 距离与最大距离之比
		setAlpha(distance / maxDistance);
		// 筛选器
		TargetFilter filter = this.filter;
		// （筛选器非空且筛选结果为true） 或（球已无所属） 或（角度偏差大于0.1）
		if ((filter != null && filter.accept(target)) || target.getOwner() == null || isAimOff()) {
			// 重置
			resetTarget();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Tracking runs after the sprite's own actions each frame.
		updateTracking();
	}

}
