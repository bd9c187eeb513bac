package com.badlogic.gdx.mgr;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.uibase.extendcls.font.IFontLabelTextChanged;
import com.badlogic.gdx.uibase.extendcls.font.MixFreeBitmapFont;
import com.badlogic.gdx.uibase.extendcls.utils.PicEffectU;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily built singleton holding one MixFreeBitmapFont per style id. The constructor registers it
 * with RM, so dispose() releases the fonts and the base pixmap.
 */
public class FontM implements Disposable{
    private static FontM instance;
    private static final int STYLE_PLAIN;
    private static final int STYLE_SMALL;
    private static final int STYLE_OUTLINE;
    private static final int STYLE_SHADOW;
    private static final int STYLE_GOLD;
    private static int nextStyle;
    private static final int STYLE_PLAIN_ALT;
    private static final IFontLabelTextChanged textRenderer;
    Map<Integer, BitmapFont> fonts = new HashMap();
    /**
     * Holds only the base PNG pixmap, stored once under src1. Derived pixmaps are disposed as soon
     * as their Texture exists.
     */
    Map<BitmapFontData, Pixmap> pixmaps = new HashMap();

    private static void writeText(Label canvas, CharSequence text) {
        ((MixFreeBitmapFont)canvas.getStyle().font).updateFontChars(text.toString(), canvas);
    }

    private FontM() {
        // Each style parses its own BitmapFontData from the same .fnt file, so no two fonts share
        // a descriptor. The outline and shadow builders also pass that data to effectGradientColor.
        BitmapFontData src1 = new BitmapFontData(RM.getResFile("fnt/marbleblastBaseFont52.fnt"), false);
        BitmapFontData src2 = new BitmapFontData(RM.getResFile("fnt/marbleblastBaseFont52.fnt"), false);
        BitmapFontData src3 = new BitmapFontData(RM.getResFile("fnt/marbleblastBaseFont52.fnt"), false);
        BitmapFontData src4 = new BitmapFontData(RM.getResFile("fnt/marbleblastBaseFont52.fnt"), false);
        BitmapFontData src5 = new BitmapFontData(RM.getResFile("fnt/marbleblastBaseFont52.fnt"), false);
        BitmapFontData src6 = new BitmapFontData(RM.getResFile("fnt/marbleblastBaseFont52.fnt"), false);
        // The base PNG is read once and is the input for every derived style, so it must stay
        // alive until all the builders below have run.
        Pixmap pixels = new Pixmap(RM.getResFile("fnt/marbleblastBaseFont52.png"));
        this.pixmaps.put(src1, pixels);
        Texture texture = new Texture(pixels);
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // PLAIN and PLAIN_ALT use the same Texture; only the other styles get their own
        // generated textures.
        this.registerFont(STYLE_PLAIN, src1, new TextureRegion(texture));
        this.registerFont(STYLE_SMALL, src2, this.buildSmallStyle(src2, pixels, Color.WHITE, 0.6F));
        this.registerFont(STYLE_OUTLINE, src3, this.buildOutlineStyle(src3, pixels, UU.color(255, 251, 115), UU.color(255, 171, 63), UU.color(89, 4, 10), 2.0F));
        this.registerFont(STYLE_SHADOW, src4, this.buildShadowStyle(src4, pixels, new Color(-1234177), new Color(-4640001), new Color(906562047), 1, Color.BLACK));
        this.registerFont(STYLE_GOLD, src5, this.buildOutlineStyle(src5, pixels, UU.color(246, 231, 66), UU.color(246, 231, 66), UU.color(217, 74, 25), 0.8F));
        this.registerFont(STYLE_PLAIN_ALT, src6, new TextureRegion(texture));
        RM.cacheDisposAdd(FontM.class, this);
    }

    public static BitmapFont font(int style) {
        return getInstance().lookupFont(style);
    }

    /**
     * Created on first use, which loads every font asset; init() triggers this ahead of time.
     */
    private static FontM getInstance() {
        if(instance == null) {
            instance = new FontM();
        }

        return instance;
    }

    public static void init() {
        getInstance();
    }

    private static FixLabel createLabel(Object text, int style) {
        // A null text is shown as the literal "NULL" instead of failing, and the same string
        // becomes the label's name.
        String content = text == null ? "NULL" : text.toString();
        FixLabel label = new FixLabel(content, new Label.LabelStyle(getInstance().lookupFont(style), Color.WHITE.cpy()));
        label.setTextChangedListener(textRenderer);
        // The first text goes through the listener too, so its missing characters get glyphs.
        writeText(label, content);
        label.resize();
        label.setAlignment(Align.center);
        label.setName(content);
        // Labels from this factory never take touch input.
        U.disTouch(label);
        return label;
    }

    private static FixLabel createPlainLabel(Object text) {
        return createLabel(text, STYLE_PLAIN);
    }

    public static FixLabel lbUI(Object text, Color color) {
        FixLabel label = createPlainLabel(text);
        label.setFontColor(color);
        return label;
    }

    /**
     * The label takes the fill size, then its font scale shrinks until the text fits.
     */
    public static FixLabel lbUI(Object text, Color color, float fillW, float fillH) {
        FixLabel label = lbUI(text, color);
        label.setSize(fillW, fillH);
        label.setAutoResizeFontScale(true);
        return label;
    }

    public static FixLabel lbUIBold(Object text) {
        return createLabel(text, STYLE_SMALL);
    }

    public static FixLabel lbUIBold(Object text, Color color) {
        FixLabel label = lbUIBold(text);
        label.setFontColor(color);
        return label;
    }

    public static FixLabel lbUIBold(Object text, Color color, float fillW, float fillH) {
        FixLabel label = lbUIBold(text, color);
        label.setSize(fillW, fillH);
        label.setAutoResizeFontScale(true);
        return label;
    }

    @Override
    public void dispose() {
        // Fonts are disposed before the pixmaps. Clearing both maps keeps a second dispose() from
        // releasing them twice. The instance stays, so font(int) returns null for every style
        // afterwards.
        for (BitmapFont font : this.fonts.values()) {
            font.dispose();
        }

        for (Pixmap pix : this.pixmaps.values()) {
            pix.dispose();
        }

        this.fonts.clear();
        this.pixmaps.clear();
    }

    protected TextureRegion buildSmallStyle(BitmapFontData source, Pixmap pix, Color lightColor, float blurRadius) {
        Pixmap bordered = PicEffectU.effectBorder(pix, blurRadius, lightColor);
        Texture texture = new Texture(bordered);
        // Only the Texture is kept; the intermediate pixmap is released once the texture has
        // been created from it.
        bordered.dispose();
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return new TextureRegion(texture);
    }

    protected TextureRegion buildOutlineStyle(BitmapFontData source, Pixmap pix, Color topColor, Color bottomColor, Color shadowColor, float blurRadius) {
        Pixmap gradient = PicEffectU.effectGradientColor(pix, topColor, bottomColor, source);
        Pixmap bordered = PicEffectU.effectBorder(gradient, blurRadius, shadowColor);
        Texture texture = new Texture(bordered);
        // Both intermediate pixmaps are released only after the texture is built from the last one.
        gradient.dispose();
        bordered.dispose();
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return new TextureRegion(texture);
    }

    protected TextureRegion buildShadowStyle(BitmapFontData source, Pixmap pix, Color topColor, Color bottomColor, Color shadowColor, int blurRadius, Color offsetColor) {
        Pixmap gradient = PicEffectU.effectGradientColor(pix, topColor, bottomColor, source);
        Pixmap bordered = PicEffectU.effectBorder(gradient, blurRadius, shadowColor);
        // The bordered pixmap goes through effectShadow2 with offset 0, -1 and offsetColor before
        // upload.
        Pixmap shaded = PicEffectU.effectShadow2(bordered, 0, -1, offsetColor);
        Texture texture = new Texture(shaded);
        gradient.dispose();
        bordered.dispose();
        shaded.dispose();
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return new TextureRegion(texture);
    }

    protected BitmapFont registerFont(int style, BitmapFontData source, TextureRegion slice) {
        BitmapFont font = new MixFreeBitmapFont(source, slice, true);
        this.fonts.put(style, font);
        // Every registered font snaps glyphs to integer positions.
        font.setUseIntegerPositions(true);
        // The font releases its region textures when it is disposed.
        font.setOwnsTexture(true);
        return font;
    }

    protected BitmapFont lookupFont(int style) {
        return this.fonts.get(style);
    }

    static {
        // Style ids run from 1: PLAIN=1, SMALL=2, OUTLINE=3, SHADOW=4, GOLD=5, PLAIN_ALT=6. Id 0
        // is never registered, so lookupFont(0) returns null.
        nextStyle = 1;
        STYLE_PLAIN = nextStyle++;
        STYLE_SMALL = nextStyle++;
        STYLE_OUTLINE = nextStyle++;
        STYLE_SHADOW = nextStyle++;
        STYLE_GOLD = nextStyle++;
        STYLE_PLAIN_ALT = nextStyle++;
        // The callback casts the label style font to MixFreeBitmapFont. That always holds for fonts
        // from this class, because registerFont only builds MixFreeBitmapFont.
        textRenderer = FontM::writeText;
    }
}
