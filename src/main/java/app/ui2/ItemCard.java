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

/**
 * 아이템 카드
 *
 */
public class ItemCard extends e {

	public static enum CardType {
		LIFE_UNLIMIT,
		TIME_ITEM,
		COUNT_ITEM,
		VIP
	}

	StyledLabel label;
	s4.e icon;
	final ItemStack item;
	final Item type;

	final CardType kind;

	public ItemCard(ItemStack item, float size) {
		this(item, size, size);
	}

	/**
	 * 아이템 아이콘을 카드 크기에 맞게 생성해 가운데에 놓습니다.
	 * @return 생성된 아이콘 이미지
	 */
	private s4.e createIcon() {
		s4.e image = item.getType().newImage();
		j2_2.Q(image, G0(), t0());
		LayoutHelper.addAligned(this, image, 1);
		return image;
	}

	/**
	 * 카드 크기에 배율을 곱한 크기로 아이콘을 생성해 가운데에 놓습니다.
	 * @param scale 카드 크기에 대한 아이콘 크기 배율
	 * @return 생성된 아이콘 이미지
	 */
	private s4.e createScaledIcon(float scale) {
		s4.e image = item.getType().newImage();
		// A scale of 1.1 on a 55 card gives a 60.5 square image.
		j2_2.Q(image, G0() * scale, t0() * scale);
		LayoutHelper.addAligned(this, image, 1);
		return image;
	}

	private void initCountItem() {
		icon = createIcon();
		label = FontCache.createPositionedLabel(item.getLabel(),
				q2.b_2.e, this.icon.G0() * 0.8f,this.icon.t0() * 0.4f);
		label.setAutoFit(false);
		label.Q1();
		LayoutHelper.addAlignedOffset(this, label, 20,4,-5,-2);
	}

	private void initTimeLifeUnlimit() {
		j2_2.Q(icon = createIcon(), G0(), t0());
		SceneUtil.setOriginCenter(icon, this);
		label = FontCache.createPositionedLabel(item.getLabel(),
				q2.b_2.e, this.icon.G0() * 0.8f,this.icon.t0() * 0.4f);
		label.Y1(8);
		label.setOutline(1, j2_2.h(0xA8,0x20,0));
		label.Q1();
		P1(label);
		label.t1(this.icon.I0(1), this.icon.J0());
	}


	/**
	 * 아이콘 아래에 기간 표시 배경, 시계 아이콘, 남은 기간 라벨을 놓습니다.
	 */
	private void initTimeItem(){

		LayoutHelper.attach(this, icon = createIcon());

		q4.b_2 frame = ResourceManager.createSpriteActor("images/ui/game/start/dialog/xianshi-di.png");

		j2_2.P(frame, G0() * 0.85f);
		LayoutHelper.addAligned(this,frame, 4);


		q4.b_2 timeIcon = ResourceManager.createSpriteActor("images/ui/game/start/dialog/wuqiongbiao.png");

		j2_2.N(timeIcon,frame.t0() *.8f);

		P1(timeIcon);

		AlignHelper.alignWith(timeIcon, frame,20,18,0, -timeIcon.t0() *.15f);

		label = FontCache.createPositionedLabel(item.getLabel(),TextLabelBuilder.COLOR_YELLOW,
			frame.G0() , frame.t0() * 0.9f);

		label.setOutline(1, TextLabelBuilder.COLOR_OLIVE);
		P1(label);
		AlignHelper.centerOn(label, frame, 0, -1);

		// For PASS_HEART, frame, timeIcon and label get E1(false), but the icon does not.
		if(this.item.getType() == Item.PASS_HEART) {
			frame.E1(false);
			label.E1(false);
			timeIcon.E1(false);
		}
	}

	private void initVip() {
		icon = createScaledIcon(1.1f);
		// This uses integer division: a count of 4320 gives 3 and 4000 gives 2, with the remainder
		// dropped.
		label = FontCache.createPositionedLabel(item.getCount()/60/24+S.d,
				q2.b_2.e, this.icon.G0() * 0.8f,this.icon.t0() * 0.4f);
		label.setAutoFit(false);
		label.Q1();
		LayoutHelper.addAlignedOffset(this, label, 20,4,0,-2);
	}

	public ItemCard addEffect(q2.b_2 color) {
		// TIME_ITEM labels keep their yellow and olive styling; both this and setLabelScale leave
		// them untouched.
		if(this.kind == CardType.TIME_ITEM) return this;
		this.label.setFontColor(color);
		return this;
	}

	public s4.e getIcon() {
		return icon;
	}

	public StyledLabel getLabel() {
		return label;
	}

	public CardType getKind() {
		return kind;
	}

	public Item getType() {
		return type;
	}


	/**
	 * 숫자의 테두리를 설정합니다.
	 *
	 * @param scale 테두리의 스케일
	 * @param outlineColor 테두리 색상
	 * @return 자신
	 */
	public ItemCard setLabelScale(float scale, q2.b_2 outlineColor) {

		if(this.kind == CardType.TIME_ITEM) return this;
		label.setOutline(scale, outlineColor);
		return this;
	}

	/**
	 * 아이템이 기간제 버프인지에 따라 카드 종류를 정하고 아이콘과 라벨을 구성합니다.
	 * @param item 보여줄 아이템 스택
	 * @param width 카드의 폭
	 * @param height 카드의 높이
	 */
	public ItemCard(ItemStack item, float width, float height) {
		this.item = item;
		this.type = item.getType();

		// The size must be set before any init method, since the icons are sized from G0() and
		// t0().
		this.A1(width, height);
		// kind is final and assigned in every branch. TimeBuff items split into LIFE_UNLIMIT, VIP
		// and TIME_ITEM, and all others are COUNT_ITEM.
		if(item.getType().getType() == ItemType.TimeBuff) {
			if(item.getType() == Item.time_LifeUnlimit) {

				kind = CardType.LIFE_UNLIMIT;

				initTimeLifeUnlimit();
			} else if (item.getType() == Item.VIP) {
				kind = CardType.VIP;

				initVip();
			} else {
				kind = CardType.TIME_ITEM;

				initTimeItem();

			}

		}else {
			kind = CardType.COUNT_ITEM;
			initCountItem();
		}
	}
}
