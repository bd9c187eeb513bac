package app.ui2;

import app.action.TimedAction;
import app.callback.Consumer;
import app.core.ResourceManager;
import app.layout.Colors;
import app.layout.LayoutHelper;
import game.model.ItemBag;
import game.model.ItemStack;
import q4.e;
import q4.g_2;

/**
 * 보상 목록 등을 띄워 보여주는 카드입니다.
 *
 * 보상 목록을 표로 배치하고, 대상을 누르고 있는 동안 카드를 보여줍니다.
 */
public class ToolCard extends e {

	/**
	 * 대상을 눌러 카드를 보이게 할 때 호출할 콜백입니다.
	 */
	private Consumer<ToolCard> closeCallback;

	/**
	 * 대상이 눌린 시각(밀리초)입니다. 0이면 눌려 있지 않은 상태입니다.
	 */
	private long pressTime = 0;

	final s4.e left = ResourceManager.createParticleActor("images/ui/common/daojukuang.png", 170, 115, 20, 20, 20, 20);
	private ToolCard() {
		LayoutHelper.addAsBase(this, left);
		// The card starts with E1(false); d0 and the listeners are what switch it with E1(true)
		// and E1(false).
		C1(q4.i_2.disabled);
		E1(false);
	}

	/**
	 * 전달받은 보상 목록에 맞는 카드 UI를 만듭니다.
	 *
	 * @param bag 카드에 출력할 보상 목록
	 * @return 보상 카드를 배치한 표
	 */
	public static s4.p_2 buildRewardPanel(ItemBag bag) {

		//每个奖励物品占55*55区域
		s4.p_2 stack = new s4.p_2();
		s5.s_2<ItemStack> list = bag.items;
		final int size = list.b;

		// Up to four rewards go in one row, so an empty bag yields an empty table.
		if (size < 5) {
			//只有一排
			for(ItemStack reward: list) {
				stack.r2(new ItemCard(reward, 55)
						.addEffect(Colors.rgb(254f, 246f, 225f))
						.setLabelScale(1, Colors.rgb(86f, 1f, 1f))).n(10).m(10).o(15).l(15);
			}
		}else {
			// Five rewards split 2 over 3. Six or more put 3 on top and the rest below, so 8 gives
			// 3 and 5.
			int row1Count = size == 5? 2: 3; //上面一排
			s4.p_2 currentRow = new s4.p_2();
			for(int i=0;i<row1Count;++i) {
				ItemStack reward = list.get(i);
				currentRow.r2(new ItemCard(reward, 55)
						.addEffect(Colors.rgb(254f, 246f, 225f))
						.setLabelScale(1, Colors.rgb(86f, 1f, 1f))).n(10).m(10).o(15);
			}

			// The first row is added before the second is built, so it comes first in the table.
			stack.r2(currentRow).l(10).p();

			currentRow = new s4.p_2();
			for(int i=row1Count;i<size;++i) {
				ItemStack reward = list.get(i);
				currentRow.r2(new ItemCard(reward, 55)
						.addEffect(Colors.rgb(254f, 246f, 225f))
						.setLabelScale(1, Colors.rgb(86f, 1f, 1f))).n(10).m(10).l(15);
			}

			stack.r2(currentRow);
		}
		stack.q2();
		return stack;
	}

	/**
	 * 카드와 배경 이미지의 크기를 같은 값으로 정합니다.
	 *
	 * @param x 가로 크기
	 * @param y 세로 크기
	 */
	private void placeAt(float x, float y) {
		A1(x, y);
		left.A1(x, y);
	}

	/**
	 * 기준 액터와 같은 크기의 카드를 만들어 부모에 붙입니다.
	 *
	 * @param parent 카드를 추가할 부모
	 * @param anchor 카드 크기와 위치의 기준이 되는 액터
	 * @return 생성된 카드
	 */
	public static ToolCard createAttached(e parent, e anchor) {
		// Zero offsets give a card of exactly the anchor's size, moved onto it without a shift.
		return createPositioned(parent,anchor,0,0,0,0);
	}

	/**
	 * 기준 액터 크기에 dx, dy를 더한 크기의 카드를 만들어 기준 액터에 맞춰 놓고 부모에 붙입니다.
	 *
	 * @param parent 카드를 추가할 부모
	 * @param anchor 카드를 맞출 기준 액터
	 * @param dx 기준 액터 폭에 더할 값
	 * @param dy 기준 액터 높이에 더할 값
	 * @param ax 기준 액터에 맞출 때의 가로 이동 값
	 * @param ay 기준 액터에 맞출 때의 세로 이동 값
	 * @return 생성된 카드
	 */
	public static ToolCard createPositioned(e parent, e anchor, float dx, float dy, float ax, float ay) {
		ToolCard panel = new ToolCard();
		// The size is set before moveOnto, so the alignment uses the final size.
		panel.placeAt(anchor.G0() + dx, anchor.t0() + dy);
		LayoutHelper.moveOnto(panel, anchor, ax, ay);
		LayoutHelper.attach(parent, panel);
		return panel;
	}

	/**
	 * 월드 좌표를 카드의 부모 좌표로 바꿔 카드를 이동합니다.
	 *
	 * @param world 월드 좌표에서 따라갈 위치
	 * @param align 카드의 어느 기준점을 그 위치에 둘지 정합니다.
	 * @return 현재 카드
	 */
	public ToolCard snapTo(p3.m_2 world, int align) {
		p3.m_2 parentPoint = V0(j1(world));
		u1(parentPoint.a, parentPoint.b, align);
		return this;
	}

	/**
	 * 대상을 눌러 카드가 보이게 될 때 호출할 콜백을 설정합니다.
	 *
	 * @param callback 카드를 넘겨받을 콜백
	 */
	public void setCloseCallback(Consumer<ToolCard> callback) {
		closeCallback = callback;
	}

	@Override
	public void d0(float dt)
	{
		super.d0(dt);

		// Any value under 10, including the 0 written on release, counts as not pressed.
		if(pressTime < 10) return;

		// The card gets E1(true) once more than 200 units of s5.j2_2.Y() have passed since the
		// press, and keeps getting it every frame until release.
		if(s5.j2_2.Y() - pressTime > 200) {
			E1(true);
		}
	}

	/**
	 * 대상의 가운데를 따라다니도록 카드를 설정합니다.
	 */
	public void bindTo(q4.b_2 target)
	{
		bindFollow(target, 0, 0);
	}

	/**
	 * 대상의 가운데를 주기적으로 따라가도록 카드를 옮깁니다.
	 * 카드의 기준점은 대상이 화면 높이의 절반보다 위에 있는지에 따라 정합니다.
	 *
	 * @param target 따라갈 대상
	 * @param dx 추가 가로 이동 값
	 * @param dy 추가 세로 이동 값
	 */
	public void bindFollow(q4.b_2 target, float dx, float dy) {
		e0(new TimedAction(0.02f) {

			@Override
			public void onTick() {
				p3.m_2 center = target.W0(new p3.m_2(target.G0() * 0.5f, target.t0() * 0.5f));
				int align =  center.b >= i.j_2.b.getHeight() * 0.5f ?
						4: 2;
				p3.m_2 my = ToolCard.this.j1(center);
				p3.m_2 action = ToolCard.this.V0(my);
				// dx and dy are added after the conversion, so they shift in the same space that
				// u1 receives.
				ToolCard.this.u1(action.a + dx, action.b + dy, align);
			}
		});
	}

	/**
	 * 대상을 누르면 카드를 보여주고 손을 떼면 숨기는 리스너를 붙입니다.
	 *
	 * @param target 리스너를 붙일 대상
	 * @return 현재 카드
	 */
	public ToolCard addCloseListener(q4.b_2 target) {
		// Each call adds a new listener, so calling twice on one target adds two.
		target.g0(new ClickCloseListener(this));
		return this;
	}

	/**
	 * 대상을 잠시 누르고 있으면 카드를 보여주고 손을 떼면 숨기는 리스너를 붙입니다.
	 *
	 * @param target 리스너를 붙일 대상
	 * @return 현재 카드
	 */
	public ToolCard addPressListener(q4.b_2 target) {
		target.g0(new PressHoldListener(this));
		return this;
	}

	/**
	 * 누르면 카드를 보여주고 손을 떼면 숨기는 리스너입니다.
	 */
	private static class ClickCloseListener extends g_2 {

		ToolCard target;

		public ClickCloseListener(ToolCard shared) {
			this.target = shared;
		}

		@Override
		public boolean i(q4.f_2 event, float x, float y, int pointer, int button) {
			// The callback runs before E1(true) and O1(), and only when S0() is false; otherwise
			// the event goes to super.
			if(!target.S0()) {
				if(target.closeCallback != null) {
					target.closeCallback.accept(target);
				}
				target.E1(true);
				target.O1();
				return true;
			}
			return super.i(event, x, y, pointer, button);
		}

		@Override
		public void k(q4.f_2 event, float x, float y, int pointer, int button) {
			if(target.S0()) target.E1(false);
			super.k(event, x, y, pointer, button);
		}

	}

	/**
	 * 누른 시각을 기록해 잠시 뒤 카드가 보이게 하고, 손을 떼면 끄는 리스너입니다.
	 */
	private static class PressHoldListener extends g_2 {

		ToolCard target;

		PressHoldListener(ToolCard shared) {
			this.target = shared;
		}

		@Override
		public boolean i(q4.f_2 event, float x, float y, int pointer, int button) {
			// A press while a time is already recorded returns false and keeps the first time, so
			// the delay is not restarted.
			if(target.pressTime == 0) {
				target.pressTime = s5.j2_2.Y();
				return true;
			}
			return false;
		}

		@Override
		public void k(q4.f_2 event, float x, float y, int pointer, int button) {
			// The time is cleared first, so d0 stops calling E1(true) before the card is switched
			// off.
			target.pressTime = 0;
			target.E1(false);
			super.k(event, x, y, pointer, button);
		}

	}

}
