/*
 * Extends a bitmap font so it can draw characters that its prebuilt atlas lacks. At construction
 * it copies the base font's page regions, records each base glyph and its page, and creates a
 * generator of its own at size 48 in white. appendText records characters it has not seen and
 * passes the string to the generator. rebuildGlyphs then puts the generator's pages ahead of the
 * base pages, moves each base glyph's page index past them, and copies the newly generated glyphs
 * into this font's data.
 */
package app.font;

import app.ads2.BallList;
import app.graphics.Color2;
import fonts.FontGenerator;
import fonts.FontParameters;
import core.Engine;
import render.FontBase;
import render.FontRegion;
import layout.FontRef;

import java.util.HashMap;
import java.util.Map;

public class MixedFont extends FontBase {
    /**
     * A static counter that gives each instance a distinct id, so each generator gets its own font
     * name, such as mixFont0 or mixFont1.
     */
    private static int instanceCount = 0;
    protected int baseCharCount;
    protected FontRegion[] regions;
    protected StringBuilder chars = new StringBuilder(1024);
    /**
     * Holds the original page of each base glyph, so each rebuild shifts from the starting value
     * instead of adding the offset again.
     */
    protected Map<GlyphData, Integer> pageOffsets = new HashMap<>();
    int id;
    /**
     * measureWidth returns this value; it grows by one on each appendText call that added at least
     * one new character.
     */
    protected int textWidth;
    protected FontGenerator generator;

    public MixedFont(FontData fontData, FontRegion fontRegion, boolean flag) {
        super(fontData, fontListOf(fontRegion), flag);
        initGlyphs();
        int i = instanceCount;
        instanceCount = i + 1;
        this.id = i;
        FontParameters fontParameters = new FontParameters();
        fontParameters.setName("mixFont" + this.id);
        fontParameters.setSize(48);
        fontParameters.setColor(Color2.WHITE);
        fontParameters.prepare();
        fontParameters.setAntiAliased(true);
        this.generator = new FontGenerator(Engine.instance.getFiles(), fontParameters);
    }

    private void initGlyphs() {
        this.regions = new FontRegion[getRegions().size];
        int i = 0;
        while (true) {
            FontRegion[] fontRegionArr = this.regions;
            if (i >= fontRegionArr.length) {
                break;
            }
            fontRegionArr[i] = (FontRegion) getRegions().get(i);
            i++;
        }
        for (GlyphData[] glyphDataArr : getData().glyphPages) {
            if (glyphDataArr != null) {
                for (GlyphData glyphData : glyphDataArr) {
                    if (glyphData != null) {
                        this.chars.append((char) glyphData.id);
                        this.pageOffsets.put(glyphData, Integer.valueOf(glyphData.page));
                    }
                }
            }
        }
        // Characters before this index came from the base font; later ones were added by
        // appendChar and must come from the generator.
        this.baseCharCount = this.chars.length();
    }

    private static BallList<FontRegion> fontListOf(FontRegion fontRegion) {
        return BallList.of(fontRegion, fontRegion, fontRegion, fontRegion, fontRegion, fontRegion, fontRegion, fontRegion);
    }

    protected void rebuildGlyphs() {
        getRegions().clear();
        getRegions().addAll(this.generator.getRegions());
        // This is the number of generator pages, and base glyph pages are shifted by it. For
        // example, with two generator pages, a base glyph first on page 0 now points to page 2.
        int i = getRegions().size;
        BallList<FontRegion> regions = getRegions();
        FontRegion[] fontRegionArr = this.regions;
        regions.addRange(fontRegionArr, 0, fontRegionArr.length);
        for (int i2 = 0; i2 < this.chars.length(); i2++) {
            char charAt = this.chars.charAt(i2);
            if (i2 < this.baseCharCount) {
                GlyphData glyph = getData().getGlyph(charAt);
                glyph.page = this.pageOffsets.get(glyph).intValue() + i;
            } else if (getData().getGlyph(charAt) == null) {
                GlyphData glyph2 = this.generator.getData().getGlyph(charAt);
                if (glyph2 != null) {
                    getData().putGlyph(charAt, glyph2);
                    // Align the generated glyph to this font's line height.
                    glyph2.yoffset = (int) (glyph2.yoffset + (this.generator.getAscent() + (this.generator.getLineHeight() - getLineHeight()) - (this.generator.getLineHeight() - 42.0f) / 2.0f));
                }
            }
        }
    }

    /**
     * Scans all recorded characters one by one and returns false for a duplicate, which lets
     * appendText skip the rebuild.
     */
    protected boolean appendChar(char c) {
        for (int i = 0; i < this.chars.length(); i++) {
            if (this.chars.charAt(i) == c) {
                return false;
            }
        }
        this.chars.append(c);
        return true;
    }

    public int measureWidth(FontRef fontRef, int i) {
        return this.textWidth;
    }

    public void appendText(String str, FontRef fontRef) {
        boolean added = false;
        for (int i = 0; i < str.length(); i++) {
            if (appendChar(str.charAt(i))) {
                added = true;
            }
        }
        if (added) {
            this.generator.addCharacters(str);
            this.textWidth++;
            rebuildGlyphs();
        }
    }
}
