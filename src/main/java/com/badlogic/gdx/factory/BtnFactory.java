/*
 * Builds stock buttons from a background image, a FixLabel and sometimes an icon, sizing the label
 * from the button's dimensions so the text fits beside the icon. The ad buttons reuse the icon
 * builders with one fixed ad image. The coin buttons work out icon and label sizes from the button
 * height. The close and help buttons wrap shared images from CommonImageFactory.
 */
package com.badlogic.gdx.factory;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.BtnLabelIcon;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.extendcls.actors.ui.Btn;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.UIU;
import com.badlogic.gdx.utils.UU;

public class BtnFactory {

	/**
	 * The two-argument form defaults the height to 80 and delegates to the three-argument
	 * adBtnBlue at the end of the class.
	 */
	public static BtnLabel adBtnBlue(String msg, float WIDTH) {
		return adBtnBlue(msg, WIDTH, 80);
	}

	public static BtnLabelIcon<Image> adBtnGreen(String string, float WIDTH, float height) {
		BtnLabelIcon<Image> btn = iconBtnGreen(RM.image("images/ui/common/guanggao.png"), string, WIDTH, height);
		btn.getIcon().moveBy(0, -2);
		return btn;
	}

	public static BtnLabel buyBtnGreen(int money, float w, float h) {
		// Money is in hundredths, so 499 becomes 4.99 and renders as "$ 4.99".
		String text = StringUtil.format("$ %.2f", money / 100f);
		return UIU.btnGreen(w, h, text);
	}

	public static Btn closeBtn(final BaseDialog dia) {
		Btn btn = new Btn(CommonImageFactory.createClose());
		// Clicking calls backCall(true) on the dialog that was passed in, which the lambda keeps a
		// reference to.
		btn.setClick(e -> dia.backCall(true));
		return btn;
	}

	public static BtnLabelIcon<Image> coinBtnBlue(String coinValue, float w, float h) {
		Image bg = UIU.btnBoxBaseBlue(w, h);
		Image coinIcon = RM.image(TypeItem.Coin.getIconPath());
		// The icon is h minus 26 high, and the label box is w minus 60 minus the icon width, by h
		// minus 28. With w 200 and h 80 that gives a 54-high icon and a 52-high label.
		// resetSizeFill is then given the label's own size, so the text is fitted to exactly that
		// box.
		UU.resizeByHeight(coinIcon, h - 26);
		FixLabel lb = UIU.lbBlueBtn(coinValue, w - 60 - coinIcon.getWidth(), h - 28);
		lb.resetSizeFill(lb.getWidth(), lb.getHeight());
		return new BtnLabelIcon<Image>(bg, lb, coinIcon);
	}

	/**
	 * Same layout as coinBtnBlue over a gold background image, but the label still uses the
	 * blue-button style.
	 */
	public static BtnLabelIcon<Image> coinBtnGold(String coinValue, float w, float h) {
		Image bg = RM.imageNp("images/ui/game/victory/anniu-huang.png", w, h, 86, 78, 40, 30);
		Image coinIcon = RM.image(TypeItem.Coin.getIconPath());
		UU.resizeByHeight(coinIcon, h - 26);
		FixLabel lb = UIU.lbBlueBtn(coinValue, w - 60 - coinIcon.getWidth(), h - 28);
		lb.resetSizeFill(lb.getWidth(), lb.getHeight());
		return new BtnLabelIcon<Image>(bg, lb, coinIcon);
	}

	public static BtnLabelIcon<Image> coinBtnGreen(String coinValue, float w, float h) {
		Image bg = UIU.btnBoxBaseGreen(w, h);
		Image coinIcon = RM.image(TypeItem.Coin.getIconPath());
		UU.resizeByHeight(coinIcon, h - 26);
		FixLabel lb = UIU.lbGreenBtn(coinValue, w - 60 - coinIcon.getWidth(), h - 28);
		lb.resetSizeFill(lb.getWidth(), lb.getHeight());
		return new BtnLabelIcon<Image>(bg, lb, coinIcon);
	}

	public static Btn helpBtn() {
		return new Btn(CommonImageFactory.createHelp());
	}

	public static BtnLabelIcon<Image> iconBtnBlue(Image icon, String string, float WIDTH, float height) {
		Image back = UIU.btnBoxBaseBlue(WIDTH, height);
		// The label width leaves 40 plus the icon width free. Its height is fixed at 38, whatever
		// the button height is.
		FixLabel label = UIU.lbBlueBtn(string, WIDTH - 40 - icon.getWidth(), 38);
		return new BtnLabelIcon<>(back, label, icon);
	}

	public static BtnLabelIcon<Image> iconBtnGreen(Image icon, String string, float WIDTH, float height) {
		Image back = UIU.btnBoxBaseGreen(WIDTH, height);
		FixLabel label = UIU.lbGreenBtn(string, WIDTH - 40 - icon.getWidth(), 38);
		return new BtnLabelIcon<>(back, label, icon);
	}

	public static BtnLabelIcon<Image> adBtnBlue(String str, float WIDTH, float height) {
		BtnLabelIcon<Image> btn = iconBtnBlue(RM.image("images/ui/common/guanggao.png"), str, WIDTH, height);
		btn.getIcon().moveBy(0, -2);// 调整图标坐标,和文字对齐。
		return btn;
	}

}
