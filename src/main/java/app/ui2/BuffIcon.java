/*
 * Builds an item icon sized to a given area and decorates it by item kind. The sprite is fitted
 * and attached first. Time buffs then get one of three layouts: an unlimited-life label over the
 * icon, a VIP day count, or a frame with a clock and a remaining-time label along the bottom. All
 * other items get the stack label in the lower right. A final check re-places the icon for one
 * specific item, whichever branch ran.
 */
package app.ui2;

import com.badlogic.gdx.constants.S;

import app.core.FontCache;
import app.core.ResourceManager;
import app.item.Item;
import app.item.ItemType;
import app.layout.AlignHelper;
import app.layout.LayoutHelper;
import app.widget.TextLabelBuilder;
import game.model.ItemStack;
import game.util.SceneUtil;
import q4.e;
import app.ads2.j2_2;
import ui.widgets.StyledLabel;

public class BuffIcon extends e {

	public static final q2.b_2 labelStyle = j2_2.h(0x40,0x14,7);
	public final ItemStack item;

	s4.e icon;
	StyledLabel label;

	/**
	 * 아이템 아이콘과 수량 또는 기간을 표시합니다.
	 * @param stack 보여줄 아이템 스택
	 * @param width 아이콘 영역의 폭
	 * @param height 아이콘 영역의 높이
	 */
	@Deprecated
	public BuffIcon(ItemStack stack, float width, float height) {
		this.n2(false);
		this.item = stack;

		this.A1(width, height);
		p1(1);

		// Label sizes are scaled against an 80-unit reference height; a height of 40 gives scale
		// 0.5 and a 40x12 label box.
		float scale = height/80;

		Item type = stack.getType();

		icon = ResourceManager.createSpriteActor(type.getImagePath());
		AlignHelper.fitSize(icon, width, height);
		LayoutHelper.attach(this, icon);

		// Unlimited life and VIP are tested before the generic time-buff layout, so they never get
		// the frame and clock.
		if(type.getType() == ItemType.TimeBuff) {
			if(type == Item.time_LifeUnlimit) {
				initLifeUnlimitIcon(width, height);
			} else if (type == Item.VIP) {
				initVipIcon(width, height);
			} else {
				String framePath = "images/ui/game/start/dialog/xianshi-di.png";

				q4.b_2 frame = ResourceManager.createSpriteActor(framePath);

				j2_2.P(frame, G0() * 0.85f);
				LayoutHelper.addAligned(this,frame, 4);


				q4.b_2 timeIcon = ResourceManager.createSpriteActor("images/ui/game/start/dialog/wuqiongbiao.png");

				j2_2.N(timeIcon,frame.t0() *.8f);

				P1(timeIcon);

				AlignHelper.alignWith(timeIcon, frame,20,18,0, -timeIcon.t0() *.15f);

				label = FontCache.createPositionedLabel(stack.getLabel(),TextLabelBuilder.COLOR_YELLOW,
					frame.G0() , frame.t0() * 0.9f);

				label.setOutline(1, TextLabelBuilder.COLOR_OLIVE );
				P1(label);
				AlignHelper.centerOn(label, frame, 0, -1);


				// For this item the frame, clock and label are still built, then switched off with
				// E1(false).
				if(stack.getType() == Item.PASS_HEART) {
					frame.E1(false);
					label.E1(false);
					timeIcon.E1(false);
				}

			}

		}else {
			j2_2.Q(this.icon, width - 10, height - 10);
			SceneUtil.setOriginCenter(this.icon, this);

			label = FontCache.createPositionedLabel(stack.getLabel(),
				q2.b_2.e, 80 * scale,24* scale);
			label.setOutline(1, labelStyle);
			label.Y1(16);
			P1(label);



			label.u1(this.G0(), 0, 20);
		}

		// Runs after either branch, so it overrides the icon placement set above for this item.
		if(type == Item.time_DoubleFireCoin) {
			j2_2.O(icon, 0.65f);
			icon.u1(width/2, height-10, 2);
		}
	}

	/**
	 * 아이콘을 가운데에 놓고 VIP 남은 일수를 오른쪽 아래에 표시합니다.
	 */
	private void initVipIcon(float width, float height) {
		j2_2.Q(this.icon, width - 10, height - 10);
		SceneUtil.setOriginCenter(this.icon, this);

		// Integer division by 60 and then by 24: a count of 4320 gives 72, then 3, with S.d
		// appended.
		label = FontCache.createPositionedLabel(this.item.getCount()/60/24+S.d,
				q2.b_2.e, 80 * height / 80,24* height / 80);
		label.setOutline(1, labelStyle);
		label.Y1(16);
		P1(label);

		label.u1(this.G0(), 0, 20);
	}


	/**
	 * 아이콘을 영역 크기로 가운데에 놓고 무제한 기간 라벨을 아이콘 위에 표시합니다.
	 * @param width 아이콘 폭
	 * @param height 아이콘 높이
	 */
	private void initLifeUnlimitIcon(float width, float height) {
		// Unlike the other layouts, the icon fills the full area with no 10-unit margin.
		j2_2.Q(this.icon, width, height);
		SceneUtil.setOriginCenter(this.icon, this);
		label = FontCache.createPositionedLabel(item.getLabel(),
				q2.b_2.e, this.icon.G0() * 0.8f,this.icon.t0() * 0.4f);
		label.Y1(8);
		label.setOutline(1, j2_2.h(0xA8,0x20,0));
		label.Q1();
		P1(label);
		label.t1(this.icon.I0(1), this.icon.J0());
	}

}
