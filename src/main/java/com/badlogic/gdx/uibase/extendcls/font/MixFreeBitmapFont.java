/*
 * Bitmap font that borrows glyphs from a runtime-rendered FreeBitmapFont for characters its own
 * glyph data lacks. The constructor records each of its own glyphs' character and page.
 * updateFontChars adds unseen characters from a label's text, has the free font render that text,
 * bumps fontVersion and calls mixFreeFont. That rebuild puts the free font's regions first, shifts
 * the original glyph pages past them, and copies in missing glyphs from the free font.
 */
package com.badlogic.gdx.uibase.extendcls.font;

import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.freefont.FreeBitmapFont;
import com.badlogic.gdx.freefont.FreePaint;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class MixFreeBitmapFont extends BitmapFont {
	private static int     fontID = 0;
	int             mixFontId;
	/**
	 * Every character known so far: indices below selfCharEndIndex are the font's own glyphs, and
	 * later ones were added from label text.
	 */
	protected StringBuilder   sbOwnChars             = new StringBuilder(1024);
	/**
	 * Each own glyph's original page, so every mix computes the page from the source value instead
	 * of stacking offsets.
	 */
	protected Map<Glyph, Integer> srcGlyphPages       = new HashMap<>();
	protected TextureRegion[]srcTextureRegions;
	protected int             selfCharEndIndex;
	protected int fontVersion;

	public MixFreeBitmapFont(BitmapFontData data, TextureRegion region, boolean integer) {
		super(data, multArray(region), integer);

		cacheSelfChars();
		mixFontId = fontID++;
		FreePaint paint = new FreePaint();
		paint.setName("mixFont" + mixFontId);
		paint.setTextSize(48);
		paint.setColor(Color.WHITE);
		paint.setIsEmoji();
		paint.setFakeBoldText(true);
		freeFont = new FreeBitmapFont(MainGame.instance.getAction(), paint);
	}

	private void cacheSelfChars() {
		srcTextureRegions=new TextureRegion[getRegions().size];
		for (int i = 0; i < srcTextureRegions.length; i++) {
			srcTextureRegions[i]=getRegions().get(i);
		}
		for (Glyph[] gg : ((BitmapFontData)getData()).glyphs) {
			if (gg == null) {
				continue;
			}
			for (Glyph g : gg) {
				if (g == null) {
					continue;
				}
				sbOwnChars.append((char)g.id);
				srcGlyphPages.put(g, g.page);
			}
		}
		selfCharEndIndex = sbOwnChars.length();
	}

	/**
	 * Eight copies of the one region give the font eight page slots at construction.
	 */
	private static Array<TextureRegion> multArray(TextureRegion region) {
		return Array.with(region, region, region, region, region, region, region, region);
	}

	protected FreeBitmapFont             freeFont;

	public FreeBitmapFont getFreeFont() {
		return freeFont;
	}



	protected void mixFreeFont() {
		getRegions().clear();
		//freemap texture index need<8 ,textureregion 默认初始化有8个
		getRegions().addAll(freeFont.getRegions());
		// offIdx is the count of free-font regions; for example, with 2 free pages an own glyph on
		// page 0 moves to page 2.
		int offIdx = getRegions().size;

		getRegions().addAll(srcTextureRegions, 0, srcTextureRegions.length);

		for (int i = 0; i < sbOwnChars.length(); i++) {
			char charAt = sbOwnChars.charAt(i);

			if (i < selfCharEndIndex) {
				Glyph glyph = getData().getGlyph(charAt);
				// just change texture index
				glyph.page = srcGlyphPages.get(glyph) + offIdx;
			} else {
				// 原始已存在的字，不需要使用字体图的
				if (getData().getGlyph(charAt) == null) {
					Glyph glyph = freeFont.getData().getGlyph(charAt);
					if (glyph == null) {
						// Characters the free font did not produce are skipped, but they stay in
						// sbOwnChars, so later texts never retry them.
						continue;
					}
					getData().setGlyph(charAt, glyph);
					// This shift runs only once per character: after setGlyph, the null check
					// above fails on later mixes. The glyph object is the free font's own, so its
					// data changes there too.
					glyph.yoffset += (freeFont.getAscent() + (freeFont.getLineHeight() - getLineHeight()) - (freeFont.getLineHeight() - 42) / 2f);
				}
			}
		}

	}

	/**
	 * Linear scan over all known characters; returns true only when ch was new and got appended.
	 */
	protected boolean sbOwnCharsCheckAppend(char ch) {
		for (int i = 0; i < sbOwnChars.length(); i++) {
			if (sbOwnChars.charAt(i) == ch) {
				return false;
			}
		}
		sbOwnChars.append(ch);
		return true;
	}

	/**
	 * Ignores both arguments and reports fontVersion, which grows by one on each updateFontChars
	 * call that found a new character.
	 */
	public int updateCheckBeforDraw(Label la, int preVersion) {
		return fontVersion;
	}

	public void updateFontChars(String text, Label la) {
		boolean bUpdatedFreeFont = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (sbOwnCharsCheckAppend(ch)) {
				bUpdatedFreeFont = true;
			}
		}
		if (bUpdatedFreeFont) {
			// The whole text is passed on, including characters that were already known.
			freeFont.appendTextPro(text);
			fontVersion++;
			mixFreeFont();
		}
	}
}
