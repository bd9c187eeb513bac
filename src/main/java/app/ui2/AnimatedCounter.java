package app.ui2;

import app.core.ResourceManager;
import game.util.ActorFactory;
import q4.e;
import app.ads2.i2_2;
import app.ads2.j2_2;
import ui.widgets.StyledLabel;

/**
 * 값이 바뀔 때 숫자가 즉시 튀지 않고 목표값까지 서서히 움직이는 HUD 표시기입니다.
 */
public abstract class AnimatedCounter extends e {

	/**
	 * 화면에 보이는 값과 도달할 목표값입니다.
	 */
	protected int shownValue, targetValue;

	/**
	 * true이면 d0에서 값 애니메이션을 진행합니다.
	 */
	protected boolean animating;

	/**
	 * 시작 값에서 목표 값까지 가야 할 차이입니다.
	 */
	protected int delta;

	/**
	 * 값이 목표값을 향해 움직이는 중이면 true입니다.
	 */
	protected boolean moving;

	/**
	 * 값 변화 속도 배율입니다.
	 */
	protected  int speed = 3;

	/**
	 * 숫자 뒤에 깔리는 위젯 배경입니다.
	 */
	protected s4.e background;

	/**
	 * 값을 보여주는 라벨입니다.
	 */
	protected StyledLabel numberLabel;

	/**
	 * 위젯 왼쪽에 고정된 아이콘입니다.
	 */
	protected q4.b_2 coinIcon;

	/**
	 * 카운터가 소속된 상위 HUD 패널입니다.
	 */
	public final HudPanel owner;

	/**
	 * 배경, 아이콘, 숫자 라벨을 구성합니다.
	 * @param owner 표시 여부가 바뀔 때 배치를 다시 계산할 상위 패널
	 */
	public AnimatedCounter(HudPanel owner) {
		n2(false);
		this.owner = owner;

		background = ActorFactory.newTextActor("images/ui/active/luckycoin/shop-coin-di.png");
		P1(background);
		// The size comes from the background before the icon is placed at half of t0().
		A1(background.G0(),background.t0());
		p1(1);

		coinIcon = ActorFactory.newTextActor(getCoinImagePath());
		j2_2.N(coinIcon, 54);
		coinIcon.u1(7, t0()/2,8);
		P1(coinIcon);


		numberLabel = i2_2.p();
		this.numberLabel.A1(70, 30);

		numberLabel.a2(0.55f);
		numberLabel.setAutoFit(true);
		numberLabel.Y1(16);
		numberLabel.u1(
			background.G0()- 10 , background.t0()/2+2, 16
		);
		P1(numberLabel);
	}

	protected abstract String getCoinImagePath();

	/**
	 * 카운터의 표시 여부를 바꾼 뒤 owner 패널의 배치를 다시 계산합니다.
	 * @param value false일 때 배경과 숫자가 함께 화면에서 사라집니다.
	 */
	@Override
	public void E1(boolean value) {
		// owner.layoutActors runs on every call, even when the value is unchanged.
		super.E1(value);
		owner.layoutActors();
	}

	/**
	 * Stage의 act 단계에서 애니메이션을 진행합니다.
	 * @param delta 한 프레임에서 경과한 시간입니다.
	 */
	@Override
	public void d0(float delta) {
		// The value advances before super.d0 in the same frame.
		animateValue(delta);
		super.d0(delta);
	}

	/**
	 * + 아이콘을 만들어 위젯에 추가합니다.
	 * @return + 아이콘 이미지입니다.
	 */
	public s4.e createPlusIcon() {

		s4.e icon = ResourceManager.createSpriteActor("images/ui/active/luckycoin/shop-bangzhu-jia.png");

		P1(icon);
		icon.u1(63, 14, 1);
		return icon;
	}

	/**
	 * 새 목표값을 정하고 값 애니메이션을 켭니다.
	 *
	 * @param value 서서히 도달시키고 싶은 목표 값
	 */
	public void setTarget(int value) {
		this.targetValue = value;
		// Clearing moving makes animateValue recompute delta from the current shown value, even
		// mid-animation.
		moving = false;
		animating = true;
	}

	/**
	 * 아이콘 중심을 다른 액터의 좌표로 변환합니다.
	 *
	 * @param other 좌표를 변환할 목표 액터입니다.
	 * @return 변환된 좌표
	 */
	public p3.m_2 convertPosition(q4.b_2 other) {
		return coinIcon.U0(other, new p3.m_2(coinIcon.G0() / 2, coinIcon.t0() / 2));
	}

	/**
	 * 표시할 값을 즉시 설정합니다.
	 *
	 * @param value 숫자 라벨과 현재 값에 바로 적용할 값
	 */
	public void setValue(int value) {
		this.numberLabel.e2(value);
		this.shownValue = value;
		// The target is made equal, so a running animation stops at this value; animating is left
		// as it was.
		this.targetValue = shownValue;
		moving = false;
	}

	/**
	 * 시작 값에서 목표 값까지 차이에 비례하는 속도로 값을 움직입니다.
	 * @param dt Stage 프레임의 델타 시간입니다.
	 */
	protected void animateValue(float dt) {
		if(!animating) return;

		if(!moving) {
			if(shownValue != targetValue) {
				moving = true;
				delta = targetValue - shownValue;
			}
		}

		if(moving) {
			// delta is fixed at the start, so each step is about delta*dt*speed. Delta 300, dt
			// 0.016 and speed 3 give 14 (14.4 truncated), which finishes in roughly 1/speed
			// seconds.
			int len = (int)(delta*dt*speed);
			// A small gap would truncate to 0 and never move, so a step of at least 1 toward the
			// target is forced.
			if(len == 0) {
				if(delta > 0) len = 1;
				else if(delta< 0) len = -1;
			}
			shownValue += len;

			// An overshoot is clamped to the target, which also ends the move.
			if(delta > 0) {
				if(shownValue >= targetValue) {
					shownValue = targetValue;
					moving = false;
				}
			}else if(delta < 0) {
				if(shownValue <= targetValue) {
					shownValue = targetValue;
					moving = false;
				}
			}

			this.numberLabel.e2(shownValue);
		}
	}
}
