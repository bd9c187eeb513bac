package app.ui2;

import app.callback.Callback;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.layout.AlignHelper;
import app.layout.LayoutHelper;
import app.spine.AnchoredSprite;
import game.util.StringUtil;
import q4.e;

/**
 * 보물상자 UI입니다.
 *
 * 상자 애니메이션, 열린 상태 이미지, 열림 연출을 담당합니다.
 */
public class TreasureChest extends e {

	/**
	 * 상자 애니메이션과 열린 상태 이미지를 담습니다.
	 */
	LayoutHelper effects = new LayoutHelper(this);

	/**
	 * 보물상자 애니메이션입니다.
	 */
	AnchoredSprite chestView;

	/**
	 * 상자 종류입니다. 애니메이션 프레임과 열린 상태 이미지 번호로 쓰입니다.
	 */
	private final int chestType;

	/**
	 * 이미 열렸을 때 보여주는 열린 상자 이미지입니다.
	 */
	private s4.e openedView;

	/**
	 * type 보물상자를 만듭니다.
	 *
	 * @param type 보물상자 종류/프레임 번호
	 */
	public TreasureChest(int type) {
		this.chestType = type;
		initView();
	}

	/**
	 * 상자 애니메이션을 만들어 추가합니다.
	 */
	private void initView() {
		chestView = ResourceManager.createAnimation("images/dbres/xinbaoxiang.json");
		// chestType serves both as the animation frame index and as the %d in the opened image
		// path.
		chestView.setFrameIndex(this.chestType);
		chestView.A1(152,132);
		chestView.setFollowCamera(true);
		effects.addMain(chestView);

	}

	/**
	 * 열린 상자 이미지를 필요할 때만 생성해 숨긴 채로 추가하고 반환합니다.
	 */
	private s4.e getOpenedView() {
		// The image is created once; later size changes reach it through the A1 override.
		if(openedView == null) {
			openedView = ResourceManager.createSpriteActor(
					StringUtil.formatString("images/ui/common/chest/baoxiangdakaizhuangtai/baoxiang-kaigai-%d.png", this.chestType)
				);
			AlignHelper.placeIn(openedView, this);
			effects.addLayer(openedView);
			openedView.E1(false);
		}
		return openedView;
	}

	/**
	 * 3번 프레임으로 바꿉니다.
	 */
	private void showFrameThree() {
		chestView.setItemIndex(3,false);
	}

	/**
	 * 1번 프레임으로 바꿉니다.
	 */
	private void showFrameOne() {
		chestView.setItemIndex(1,false);
	}

	/**
	 * 콜백을 실행하고 2번 프레임으로 바꿉니다.
	 */
	private void playOpenAnimation(Consumer callback) {
		// The callback runs before frame 2 is set, and a null callback throws before any frame
		// change.
		callback.accept(this);
		chestView.setItemIndex(2,true);
	}

	/**
	 * 크기를 바꾸면 상자 이미지도 같이 늘어나게 합니다.
	 */
	@Override
	public void A1(float width, float height) {
		super.A1(width, height);
		// 152x132 is the base size. scaleTo(0.5) gives 76x66 and a factor of 0.5 on each axis.
		chestView.x1(width/152, height/132);
		chestView.u1(G0() * 0.58f, t0() * 0.59f, 1);

		// openedView is created lazily, so it is resized only if it already exists.
		if(openedView != null) {
			openedView.A1(width, height);
		}
	}

	/**
	 * 2번 프레임으로 바꿉니다.
	 */
	public void showFrameTwo() {
		chestView.setItemIndex(2,true);
	}

	/**
	 * 기준 크기(152x132)에 배율을 곱해 상자 크기를 설정합니다.
	 *
	 * @param val 크기 배율
	 */
	public void scaleTo(float val) {
		A1(152 * val, 132 * val);
	}

	/**
	 * 이미 열려 있는 상태로 보여주거나 아직 열리지 않은 상태로 보여줍니다.
	 *
	 * @param isOpened true이면 열린 상자 이미지를 보여주고 상자 애니메이션을 숨깁니다.
	 */
	public void setOpened(boolean isOpened) {
		// Both branches go through getOpenedView, so the opened image is created even for the
		// closed state.
		if(isOpened) {
			chestView.E1(false);
			getOpenedView().E1(true);
		}else {
			chestView.E1(true);
			getOpenedView().E1(false);
		}
	}

	/**
	 * 3번 프레임을 보여주고, 그 프레임 길이를 기다린 뒤 callback을 실행하고 자신을 제거합니다.
	 * @param callback 3번 프레임 길이가 끝났을 때 실행할 콜백입니다.
	 */
	public void playRewardAnimation(Callback callback) {

		TreasureChest that = TreasureChest.this;

		// The steps run in order: frame 3, a wait of its length, the callback, then w() last.
		e0(r4.a_2.N(
				r4.a_2.D(()->that.showFrameThree()),
				r4.a_2.e(chestView.getItemValue(3)),
				r4.a_2.D(callback::call),
				r4.a_2.w()
			));
	}

	/**
	 * 상자를 화면 가운데로 옮기며 크게 만든 뒤 열림 연출을 시작합니다.
	 *
	 * @param callback 열림 연출 중에 실행할 콜백
	 */
	public void playOpenSequence(Consumer<TreasureChest> callback) {
		this.O1();

		TreasureChest that = this;
		p3.m_2 viewCenter = j1(new p3.m_2(i.j_2.b.getWidth() * 0.5f,i.j_2.b.getHeight() * 0.5f));
		V0(viewCenter);
		// After the first step the steps run in turn: a 0.5 wait, frame 1, a wait of its length,
		// then playOpenAnimation.
		e0(r4.a_2.O(
			r4.a_2.t(
				r4.a_2.s(viewCenter.a, viewCenter.b , 1,0.5f, p3.f_2.I),
				r4.a_2.H(1.5f,1.5f,0.5f)
			),
			r4.a_2.e(0.5f),
			r4.a_2.D(()->that.showFrameOne()),
			r4.a_2.e(chestView.getItemValue(1)),
			r4.a_2.D(()-> that.playOpenAnimation(callback))
			));
	}

	/**
	 * 1번 프레임으로 바꾸고 그 프레임의 길이를 돌려줍니다.
	 */
	public float showFrameOneAndGetDuration() {
		chestView.setItemIndex(1,false);
		return chestView.getItemValue(1);
	}
}
