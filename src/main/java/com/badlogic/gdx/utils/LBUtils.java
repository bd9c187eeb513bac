/*
 * Builds preconfigured scene2d labels for the game UI, each with a font from the BitmapFontMgr
 * singleton and a LabelStyle color. Most builders follow the same sequence: create the label, set
 * alignment and font scale, optionally switch on a projection shadow with a vertical offset and
 * shadow color, and then size the label to its preferred width and height. Sizing comes last
 * because the preferred size depends on the text and on the font scale set just before it. Several
 * getVLabel overloads lead into the five-argument form, which uses a boolean to choose between the
 * "font46" and "font46Fake" fonts.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.actor.LineLabel;
import com.badlogic.gdx.actor.VLabel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.manager.BitmapFontMgr;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LBUtils {
    public LBUtils() {
    }

    /**
     * Unlike the other builders, this loads its font under the key "combo" from an explicit .fnt
     * file and image path instead of fetching a registered font. It always centers the text,
     * leaves the font scale at its default and makes no explicit setSize call.
     */
    public static Label getComboLabel(String text) {
        Label label = new Label(text, new Label.LabelStyle(BitmapFontMgr.getInstance().load("combo", "fnt/lianji.fnt", "images/game/lianjiziti"), Color.WHITE));
        label.setAlignment(Align.center);
        return label;
    }

    /**
     * Uses the plain "font46" font with no shadow. getUnderLineVLabel applies the same font,
     * color, alignment, scale and sizing to a LineLabel instead.
     */
    public static VLabel getEditVLabel(final String str, final int align, final float scale) {
        VLabel vLabel = new VLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("font46"), new Color(1354760191)));
        vLabel.setAlignment(align);
        vLabel.setFontScale(scale);
        // Sizing after setFontScale makes the bounds match the scaled text, so a scale of 0.5
        // gives about half the unscaled preferred width.
        vLabel.setSize(vLabel.getPrefWidth(), vLabel.getPrefHeight());
        return vLabel;
    }

    /**
     * Same styling as the three-argument getWinGradientVLabel but with the "winfont54Fake" font.
     * The four-argument overload differs only in taking the shadow offset as a parameter.
     */
    public static VLabel getFakeWinGradientVLabel(String str, int align, float scale) {
        VLabel vLabel = new VLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("winfont54Fake"), Color.WHITE));
        vLabel.setAlignment(align);
        vLabel.setFontScale(scale);
        vLabel.setShadowOption(VLabel.ShadowOption.Projection);
        vLabel.setShadowOffsetY(-2.0F);
        vLabel.setShadowColor(new Color(1141443071));
        vLabel.setSize(vLabel.getPrefWidth(), vLabel.getPrefHeight());
        return vLabel;
    }

    /**
     * Produces the same label as getTextVLabel: the "font46Fake" font chosen through the fake
     * flag, plus a projection shadow offset by -2 on Y. No shadow color is set here, unlike in the
     * win-gradient builders.
     */
    public static VLabel getInfoVLabel(final String str, final int align, final float scale) {
        VLabel vLabel = getVLabel(str, align, scale, new Color(0xFFEA96FF), true);
        vLabel.setShadowOption(VLabel.ShadowOption.Projection);
        vLabel.setShadowOffsetY(-2.0F);
        return vLabel;
    }


    /**
     * Takes the caller's color with the "nickfont46" font and adds no shadow.
     */
    public static VLabel getNickVLabel(String str, int align, float scale, Color color) {
		VLabel vLabel =new VLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("nickfont46"), color));
		vLabel.setAlignment(align);
		vLabel.setFontScale(scale);
		vLabel.setSize(vLabel.getPrefWidth(), vLabel.getPrefHeight());
		return vLabel;
    }

    /**
     * Gives the same result as getNoFakeTextVLabel: the non-fake "font46" font with the -2
     * projection shadow. getNoFakeNoShadowTextVLabel is the same without the shadow.
     */
    public static VLabel getNoFakeInfoVLabel(final String str, final int align, final float scale) {
        VLabel vLabel = getVLabel(str, align, scale, new Color(0xFFEA96FF), false);
        vLabel.setShadowOption(VLabel.ShadowOption.Projection);
        vLabel.setShadowOffsetY(-2.0F);
        return vLabel;
    }


    public static VLabel getNoFakeNoShadowTextVLabel(final String str, final int align, final float scale) {
        return getVLabel(str, align, scale, new Color(0xFFEA96FF), false);
    }

    public static VLabel getNoFakeTextVLabel(String str, int align,float scale) {
        VLabel vLabel = getVLabel(str, align,scale, new Color(0xFFEA96FF), false);
        vLabel.setShadowOption(VLabel.ShadowOption.Projection);
        vLabel.setShadowOffsetY(-2.0F);
        return vLabel;
    }

    /**
     * Passes false for the fake flag, so the caller's color is drawn with "font46". The
     * four-argument getVLabel with the same arguments would pick "font46Fake".
     */
    public static VLabel getNoFakeVLabel(String str, int align,float scale,Color c) {
        return getVLabel(str, align,scale, c, false);
    }

    public static VLabel getTextVLabel(final String str, final int align, final float scale) {
        VLabel vLabel = getVLabel(str, align, scale, new Color(0xFFEA96FF), true);
        vLabel.setShadowOption(VLabel.ShadowOption.Projection);
        vLabel.setShadowOffsetY(-2.0F);
        return vLabel;
    }

    /**
     * Declared to return Label, so callers that need LineLabel members must cast.
     */
    public static Label getUnderLineVLabel(final String str, final int align, final float scale) {
        LineLabel lineLabel = new LineLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("font46"), new Color(1354760191)));
        lineLabel.setAlignment(align);
        lineLabel.setFontScale(scale);
        lineLabel.setSize(lineLabel.getPrefWidth(), lineLabel.getPrefHeight());
        return lineLabel;
    }

    /**
     * Only this overload uses this fixed color, and it uses "font46". The color-taking
     * four-argument overload defaults to "font46Fake", so the two calls can differ in font as well
     * as in color.
     */
    public static VLabel getVLabel(final String str, final int align, final float scale) {
        VLabel vLabel = new VLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("font46"), new Color(0xEFCA4FFF)));
        vLabel.setAlignment(align);
        vLabel.setFontScale(scale);
        vLabel.setSize(vLabel.getPrefWidth(), vLabel.getPrefHeight());
        return vLabel;
    }

    /**
     * Equivalent to the three-argument overload called with Align.center and scale 1.
     */
    public static VLabel getWinGradientVLabel(String str) {
        VLabel vLabel = new VLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("winfont54"), Color.WHITE));
        vLabel.setAlignment(Align.center);
        vLabel.setFontScale(1.0F);
        vLabel.setShadowOption(VLabel.ShadowOption.Projection);
        vLabel.setShadowOffsetY(-2.0F);
        vLabel.setShadowColor(new Color(1141443071));
        vLabel.setSize(vLabel.getPrefWidth(), vLabel.getPrefHeight());
        return vLabel;
    }

    /**
     * The shadow is enabled only for a non-zero offset, so 0 means no shadow, while -2 matches the
     * offset the fixed builders use. The int offset widens to float when it is passed to
     * setShadowOffsetY.
     */
    public static VLabel getVLabel(final String str, final int align, final float scale, final Color fontColor, final boolean fontFake, final int shadowOffset) {
        // Appending "Fake" to the base key selects the alternate font: fontFake true looks up
        // "font46Fake" and false looks up "font46".
        VLabel vLabel = new VLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("font46" + (fontFake?"Fake":"")), fontColor));
        vLabel.setAlignment(align);
        vLabel.setFontScale(scale);
        if (shadowOffset != 0) {
            vLabel.setShadowOption(VLabel.ShadowOption.Projection);
            vLabel.setShadowOffsetY(shadowOffset);
        }
        vLabel.setSize(vLabel.getPrefWidth(), vLabel.getPrefHeight());
        return vLabel;
    }

    /**
     * Unlike the shadowOffset overload of getVLabel, this always enables the projection shadow,
     * even when shadowOffset is 0.
     */
    public static VLabel getFakeWinGradientVLabel(String str, int align, float scale, int shadowOffset) {
        VLabel vLabel = new VLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("winfont54Fake"), Color.WHITE));
        vLabel.setAlignment(align);
        vLabel.setFontScale(scale);
        vLabel.setShadowOption(VLabel.ShadowOption.Projection);
        vLabel.setShadowOffsetY((float)shadowOffset);
        vLabel.setShadowColor(new Color(1141443071));
        vLabel.setSize(vLabel.getPrefWidth(), vLabel.getPrefHeight());
        return vLabel;
    }

    public static VLabel getWinGradientVLabel(String str, int align, float scale) {
        VLabel vLabel = new VLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("winfont54"), Color.WHITE));
        vLabel.setAlignment(align);
        vLabel.setFontScale(scale);
        vLabel.setShadowOption(VLabel.ShadowOption.Projection);
        vLabel.setShadowOffsetY(-2.0F);
        vLabel.setShadowColor(new Color(1141443071));
        vLabel.setSize(vLabel.getPrefWidth(), vLabel.getPrefHeight());
        return vLabel;
    }

    /**
     * Defaults the fake flag to true, so the text uses "font46Fake".
     */
    public static VLabel getVLabel(final String str, final int align, final float scale, final Color fontColor) {
        return getVLabel(str, align, scale, fontColor, true);
    }

    /**
     * Core builder for the font46 family. It sets no shadow, and callers that want one add it to
     * the returned label.
     */
    public static VLabel getVLabel(final String str, final int align, final float scale, final Color fontColor, final boolean fontFake) {
        VLabel vLabel = new VLabel(str, new Label.LabelStyle(BitmapFontMgr.getInstance().getFont("font46" + (fontFake?"Fake":"")), fontColor));
        vLabel.setAlignment(align);
        vLabel.setFontScale(scale);
        vLabel.setSize(vLabel.getPrefWidth(), vLabel.getPrefHeight());
        return vLabel;
    }
}
