/*
 * Stand-in for FreeBitmapFont of the runtime-glyph font extension for libGDX that the game was
 * built with (not on Maven Central). A BitmapFont whose glyphs are made while the game runs: each
 * new character is drawn into a Pixmap by IAction.getFontPixmap(String, FreePaint) (through
 * MainGame.getFontPixmap, which caches and can render on worker threads), packed into texture
 * pages with a PixmapPacker and added to the font data. Written from the game's callers; only the
 * members they use.
 */
package com.badlogic.gdx.freefont;

import com.badlogic.gdx.IAction;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.LinkedHashSet;
import java.util.Set;

public class FreeBitmapFont extends BitmapFont {
	/**
	 * While true (the loading screen), pixmaps are rendered on MainGame's worker threads: a new
	 * character waits until its pixmap is ready and is added on a later request. LayerLogo turns it
	 * off once MainGame.isFontDone(); from then on new characters are rendered at once.
	 */
	public static boolean aysnc = true;

	private static final int PAGE_SIZE = 1024;

	private final IAction action;
	private final FreePaint paint;
	private final PixmapPacker packer;
	/** Characters asked for while their pixmap was still being rendered. */
	private final Set<Character> pending = new LinkedHashSet<Character>();

	public FreeBitmapFont(IAction action, FreePaint paint) {
		this(action, paint, new PixmapPacker(PAGE_SIZE, PAGE_SIZE, Pixmap.Format.RGBA8888, 2, false), new FreeFontData());
	}

	private FreeBitmapFont(IAction action, FreePaint paint, PixmapPacker packer, FreeFontData data) {
		super(data, firstPage(action, paint, packer, data), true);
		this.action = action;
		this.paint = paint;
		this.packer = packer;
		data.font = this;
	}

	/**
	 * Renders "X" at once to take the line metrics from it (its lowest inked row is the baseline,
	 * its highest the cap top) and packs it, so the font has its first texture page, which every
	 * BitmapFontCache needs.
	 */
	private static Array<TextureRegion> firstPage(IAction action, FreePaint paint, PixmapPacker packer, FreeFontData data) {
		Pixmap pixmap = action.getFontPixmap("X", paint);
		int height = pixmap.getHeight();
		int top = -1, bottom = -1;
		for (int y = 0; y < height && top < 0; y++) {
			if (rowInked(pixmap, y)) top = y;
		}
		for (int y = height - 1; y >= 0 && bottom < 0; y--) {
			if (rowInked(pixmap, y)) bottom = y;
		}
		float baseLine = bottom < 0 ? height : bottom + 1;
		float capHeight = bottom < 0 ? height : bottom + 1 - top;

		// The same rules as a .fnt file whose glyphs all start at the line top.
		data.lineHeight = height;
		data.down = -height;
		data.capHeight = capHeight;
		data.xHeight = capHeight;
		data.ascent = baseLine - capHeight;
		data.descent = baseLine - height;

		Array<TextureRegion> regions = new Array<TextureRegion>();
		Glyph glyph = packGlyph(packer, 'X', pixmap);
		packer.updateTextureRegions(regions, TextureFilter.Linear, TextureFilter.Linear, false);
		data.setGlyph('X', glyph);
		return regions;
	}

	private static boolean rowInked(Pixmap pixmap, int y) {
		for (int x = 0; x < pixmap.getWidth(); x++) {
			if ((pixmap.getPixel(x, y) & 0xff) != 0) return true;
		}
		return false;
	}

	private static Glyph packGlyph(PixmapPacker packer, char ch, Pixmap pixmap) {
		String name = String.valueOf(ch);
		Rectangle rect = packer.pack(name, pixmap);
		Glyph glyph = new Glyph();
		glyph.id = ch;
		glyph.srcX = (int) rect.x;
		glyph.srcY = (int) rect.y;
		glyph.width = (int) rect.width;
		glyph.height = (int) rect.height;
		glyph.xoffset = 0;
		// The pixmap's top row is the line top.
		glyph.yoffset = -glyph.height;
		glyph.xadvance = glyph.width;
		glyph.page = packer.getPageIndex(name);
		return glyph;
	}

	private Pixmap renderPixmap(char ch) {
		if (MainGame.instance != null) {
			return MainGame.instance.getFontPixmap(String.valueOf(ch), paint, aysnc);
		}
		return action.getFontPixmap(String.valueOf(ch), paint);
	}

	/**
	 * Makes glyphs for the characters of text that the font does not have yet, plus any still
	 * waiting for their pixmap. Glyph pages that are new or changed are uploaded to their textures.
	 */
	public void appendTextPro(String text) {
		FreeFontData data = (FreeFontData) getData();
		Array<Glyph> added = new Array<Glyph>();
		Set<Character> wanted = new LinkedHashSet<Character>(pending);
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch < ' ' || Character.isSurrogate(ch) || data.getOwnGlyph(ch) != null) continue;
			wanted.add(ch);
		}
		for (Character ch : wanted) {
			// While rendering on worker threads, a pending character is not queued again: it is
			// taken from MainGame's cache once every queued pixmap is done.
			if (aysnc && pending.contains(ch) && !MainGame.instance.isFontDone()) continue;
			Pixmap pixmap = renderPixmap(ch);
			if (pixmap == null) {
				pending.add(ch);
				continue;
			}
			pending.remove(ch);
			Glyph glyph = packGlyph(packer, ch, pixmap);
			data.setGlyph(ch, glyph);
			added.add(glyph);
		}
		if (added.size == 0) return;
		packer.updateTextureRegions(getRegions(), TextureFilter.Linear, TextureFilter.Linear, false);
		for (Glyph glyph : added) {
			data.setGlyphRegion(glyph, getRegions().get(glyph.page));
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		packer.dispose();
	}

	/**
	 * Font data that makes a missing glyph when a text is laid out, so any text drawn with the font
	 * gets its characters.
	 */
	static class FreeFontData extends BitmapFontData {
		FreeBitmapFont font;

		FreeFontData() {
			imagePaths = new String[0];
		}

		Glyph getOwnGlyph(char ch) {
			return super.getGlyph(ch);
		}

		@Override
		public Glyph getGlyph(char ch) {
			Glyph glyph = super.getGlyph(ch);
			if (glyph == null && font != null && ch >= ' ' && !Character.isSurrogate(ch)) {
				font.appendTextPro(String.valueOf(ch));
				glyph = super.getGlyph(ch);
			}
			return glyph;
		}
	}
}
