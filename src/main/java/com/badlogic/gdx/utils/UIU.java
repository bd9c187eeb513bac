package com.badlogic.gdx.utils;

import com.badlogic.gdx.actors.ui.BtnLabel;
import com.badlogic.gdx.actors.ui.BtnLabelIcon;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.factory.BtnFactory;
import com.badlogic.gdx.factory.LabelFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.BaseDialog;
import com.badlogic.gdx.uibase.LayerMask;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;

/**
 * The game's stock widgets: FontM labels in the house colours, and green and blue nine-patch
 * buttons carrying them. A font size is a font scale of size / FONT_SIZE.
 */
public class UIU {
	/** Pixel size of FontM's base font (fnt/marbleblastBaseFont52). */
	static final float FONT_SIZE = 52f;

	static final String BTN_BOX_GREEN = "images/ui/common/ty-anniu-lv.png";
	static final String BTN_BOX_BLUE = "images/ui/common/ty-anniu-lan.png";
	/** Size of a button built without one. */
	static final float BTN_W = 220, BTN_H = 80;

	static final Color TITLE = UU.color(252, 229, 82);
	static final Color TITLE_BORDER = UU.color(146, 24, 8);
	static final Color DARK_BORDER = UU.color(64, 20, 7);
	static final Color BLUE_BORDER = UU.color(24, 80, 150);
	static final Color COMBO = UU.color(246, 231, 66);
	static final Color COMBO_BORDER = UU.color(217, 74, 25);

	// ---- labels

	public static FixLabel lb(String text, int fontSize, Color color) {
		return sized(FontM.lbUI(text, color), fontSize);
	}

	public static FixLabel lbBold(String text, int fontSize, Color color) {
		return sized(FontM.lbUIBold(text, color), fontSize);
	}

	private static FixLabel sized(FixLabel label, int fontSize) {
		label.setFontScale(fontSize / FONT_SIZE);
		label.resize();
		return label;
	}

	private static FixLabel bordered(FixLabel label, float width, Color borderColor) {
		label.setBorder(width, borderColor);
		return label;
	}

	public static FixLabel lbTitle(String text) {
		return bordered(lbBold(text, 44, TITLE), 1, TITLE_BORDER);
	}

	/** White bold text with a dark border, for counts and numbers on icons. */
	public static FixLabel lbBorder(Object text) {
		return bordered(lbBold(String.valueOf(text), 30, Color.WHITE), 2, DARK_BORDER);
	}

	/** Fitted into width x height, for a green button. */
	public static FixLabel lbGreenBtn(Object text, float width, float height) {
		return bordered(FontM.lbUIBold(text, Color.WHITE, width, height), 2, LabelFactory.GreenBorder);
	}

	/** Fitted into width x height, for a blue button. */
	public static FixLabel lbBlueBtn(Object text, float width, float height) {
		return bordered(FontM.lbUIBold(text, Color.WHITE, width, height), 2, BLUE_BORDER);
	}

	public static FixLabel lbCombo(Object text) {
		return bordered(lbBold(String.valueOf(text), 48, COMBO), 2, COMBO_BORDER);
	}

	public static FixLabel lbHelpTitle(String text) {
		return lbBold(text, 44, LabelFactory.PROP_LABEL_COLOR);
	}

	public static FixLabel lbHelpText(String text) {
		return lb(text, 30, LabelFactory.LIGHT_BROWN);
	}

	public static FixLabel lbTxt(String text) {
		return lb(text, 30, LabelFactory.LIGHT_BROWN);
	}

	public static FixLabel lbChallengeLevelNum(Object levelNum) {
		return bordered(lbBold(String.valueOf(levelNum), 40, Color.WHITE), 2, DARK_BORDER);
	}

	public static FixLabel lbLevel(int levelId) {
		return bordered(lbBold(String.valueOf(levelId), 40, Color.WHITE), 2, DARK_BORDER);
	}

	/** Count of a target box, starting at 0. */
	public static FixLabel lbCountBox() {
		return bordered(lbBold("0", 40, Color.WHITE), 2, DARK_BORDER);
	}

	// ---- button bases

	public static Image btnBoxBaseGreen(float width, float height) {
		return RM.imageNp(BTN_BOX_GREEN, width, height, 40, 40, 30, 30);
	}

	public static Image btnBoxBaseBlue(float width, float height) {
		return RM.imageNp(BTN_BOX_BLUE, width, height, 40, 40, 30, 30);
	}

	/** Dialog box, the same nine-patch as DialogBox's. */
	public static Image npBox(float width, float height) {
		return RM.imageNp("images/ui/common/xin-diban.png", width, height, 50, 50, 50, 50);
	}

	/** Full-stage dim cover. */
	public static Actor mask() {
		return new LayerMask();
	}

	// ---- buttons

	public static BtnLabel btnGreen(String text) {
		return btnGreen(BTN_W, BTN_H, text);
	}

	public static BtnLabel btnGreen(float width, String text) {
		return btnGreen(width, BTN_H, text);
	}

	public static BtnLabel btnGreen(float width, float height, String text) {
		return new BtnLabel(btnBoxBaseGreen(width, height), lbGreenBtn(text, width - 40, height - 35));
	}

	public static BtnLabel btnBlue(float width, String text) {
		return btnBlue(width, BTN_H, text);
	}

	public static BtnLabel btnBlue(float width, float height, String text) {
		return new BtnLabel(btnBoxBaseBlue(width, height), lbBlueBtn(text, width - 40, height - 35));
	}

	/** "Free" with the ad sign: the reward comes from watching an ad. */
	public static BtnLabel btnFree(float width) {
		return BtnFactory.adBtnBlue(S.free, width);
	}

	public static BtnLabelIcon<Image> btnCoin(int cost, float width, float height) {
		return BtnFactory.coinBtnGreen(String.valueOf(cost), width, height);
	}

	public static Actor btnClose(BaseDialog dialog) {
		return BtnFactory.closeBtn(dialog);
	}
}
