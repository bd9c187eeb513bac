package app.core;

import app.ads2.Temp;
import app.font.MixedFont;
import app.font.TextWriter;
import app.font.WidthMeasurer;
import app.graphics.Color2;
import app.graphics.PixelBuffer;
import app.graphics.TextureHandle;
import app.graphics.TextureHandle.FilterMode;
import app.text.TextFont;
import app.text.TextFont.Source;
import app.text.TextureSlice;
import app.widget.Canvas;
import game.lighting.LightingRenderer;
import game.util.SceneUtil;
import app.ads2.f0_2;
import ui.widgets.StyledLabel;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily built singleton holding one MixedFont per style id. The constructor registers it with
 * ResourceManager, so dispose() releases the fonts and the base pixel buffer.
 */
public class FontCache implements f0_2{
    private static FontCache instance;
    public static final int STYLE_PLAIN;
    public static final int STYLE_SMALL;
    public static final int STYLE_OUTLINE;
    public static final int STYLE_SHADOW;
    public static final int STYLE_GOLD;
    private static int nextStyle;
    public static final int STYLE_PLAIN_ALT;
    public static final TextWriter textRenderer;
    public static final WidthMeasurer widthMeasurer;
    Map<Integer, TextFont> fonts = new HashMap();
    /**
     * Holds only the base PNG buffer, stored once under src1. Derived buffers are disposed as soon
     * as their TextureHandle exists.
     */
    Map<TextFont.Source, PixelBuffer> textures = new HashMap();

    private static void writeText(Canvas canvas, CharSequence text) {
        ((MixedFont)canvas.getStyle().font).appendText(text.toString(), canvas);
    }

    private FontCache() {
        // Each style parses its own Source from the same .fnt file, so no two MixedFonts share a
        // descriptor. The outline and shadow builders also pass that Source to paintRegions.
        Source src1 = new Source(ResourceManager.getAsset("fnt/marbleblastBaseFont52.fnt"), false);
        Source src2 = new Source(ResourceManager.getAsset("fnt/marbleblastBaseFont52.fnt"), false);
        Source src3 = new Source(ResourceManager.getAsset("fnt/marbleblastBaseFont52.fnt"), false);
        Source src4 = new Source(ResourceManager.getAsset("fnt/marbleblastBaseFont52.fnt"), false);
        Source src5 = new Source(ResourceManager.getAsset("fnt/marbleblastBaseFont52.fnt"), false);
        Source src6 = new Source(ResourceManager.getAsset("fnt/marbleblastBaseFont52.fnt"), false);
        // The base PNG is read once and is the input for every derived style, so it must stay
        // alive until all the builders below have run.
        PixelBuffer pixels = new PixelBuffer(ResourceManager.getAsset("fnt/marbleblastBaseFont52.png"));
        this.textures.put(src1, pixels);
        TextureHandle texture = new TextureHandle(pixels);
        FilterMode filter = FilterMode.Linear;
        texture.setFilter(filter, filter);
        // PLAIN and PLAIN_ALT use the same TextureHandle; only the other styles get their own
        // generated textures.
        this.registerFont(STYLE_PLAIN, src1, new TextureSlice(texture));
        this.registerFont(STYLE_SMALL, src2, this.buildSmallStyle(src2, pixels, Color2.WHITE, 0.6F));
        this.registerFont(STYLE_OUTLINE, src3, this.buildOutlineStyle(src3, pixels, Temp.rgb(255.0F, 251.0F, 115.0F), Temp.rgb(255.0F, 171.0F, 63.0F), Temp.rgb(89.0F, 4.0F, 10.0F), 2.0F));
        this.registerFont(STYLE_SHADOW, src4, this.buildShadowStyle(src4, pixels, Temp.rgba(-1234177), Temp.rgba(-4640001), Temp.rgba(906562047), 1, Color2.BLACK));
        this.registerFont(STYLE_GOLD, src5, this.buildOutlineStyle(src5, pixels, Temp.rgb(246.0F, 231.0F, 66.0F), Temp.rgb(246.0F, 231.0F, 66.0F), Temp.rgb(217.0F, 74.0F, 25.0F), 0.8F));
        this.registerFont(STYLE_PLAIN_ALT, src6, new TextureSlice(texture));
        ResourceManager.registerDisposable(FontCache.class, this);
    }

    public static TextFont getFont(int style) {
        return getInstance().lookupFont(style);
    }

    /**
     * Created on first use, which loads every font asset; preload() triggers this ahead of time.
     */
    private static FontCache getInstance() {
        if(instance == null) {
            instance = new FontCache();
        }

        return instance;
    }

    public static void preload() {
        getInstance();
    }

    private static int measureWidth(Canvas canvas, int index) {
        return ((MixedFont)canvas.getStyle().font).measureWidth(canvas, index);
    }

    private static StyledLabel createLabel(Object text, int style) {
        return buildLabel(text, style, false);
    }

    private static StyledLabel buildLabel(Object text, int style, boolean fitText) {
        // A null text is shown as the literal "NULL" instead of failing, and the same string
        // becomes the label's name.
        String content = text == null ? "NULL" : text.toString();
        StyledLabel label = new StyledLabel(content, new Canvas.Style(getInstance().lookupFont(style), Color2.WHITE.copy()));
        label.setTextListener(textRenderer);
        label.syncSize();
        label.setAlignment(1);
        label.setName(content);
        // Labels from this factory never take touch input.
        SceneUtil.disableTouch(label);
        if(fitText) {
            label.setAutoFit(true);
        }

        return label;
    }

    public static StyledLabel createGoldLabel(Object text) {
        return createLabel(text, STYLE_GOLD);
    }

    public static StyledLabel createShadowLabel(Object text) {
        return createLabel(text, STYLE_SHADOW);
    }

    public static StyledLabel createOutlineLabel(Object text) {
        return createLabel(text, STYLE_OUTLINE);
    }

    public static StyledLabel createPlainLabel(Object text) {
        return createLabel(text, STYLE_PLAIN);
    }

    public static StyledLabel createTintedLabel(Object text, Color2 color) {
        StyledLabel label = createPlainLabel(text);
        label.setFontColor(color);
        return label;
    }

    /**
     * Auto-fit is switched on after the position is set.
     */
    public static StyledLabel createPositionedLabel(Object text, Color2 color, float x, float y) {
        StyledLabel label = createTintedLabel(text, color);
        label.setPosition(x, y);
        label.setAutoFit(true);
        return label;
    }

    public static StyledLabel createSmallLabel(Object text) {
        return createLabel(text, STYLE_SMALL);
    }

    public static StyledLabel createSmallTintedLabel(Object text, Color2 color) {
        StyledLabel label = createSmallLabel(text);
        label.setFontColor(color);
        return label;
    }

    public static StyledLabel createSmallPositionedLabel(Object text, Color2 color, float x, float y) {
        StyledLabel label = createSmallTintedLabel(text, color);
        label.setPosition(x, y);
        label.setAutoFit(true);
        return label;
    }

    @Override
    public void dispose() {
        // Fonts are disposed before the pixel buffers. Clearing both maps keeps a second dispose()
        // from releasing them twice. The instance stays, so getFont returns null for every style
        // afterwards.
        for (TextFont font : this.fonts.values()) {
            font.dispose();
        }

        for (PixelBuffer pix : this.textures.values()) {
            pix.dispose();
        }

        this.fonts.clear();
        this.textures.clear();
    }

    protected TextureSlice buildSmallStyle(Source source, PixelBuffer pix, Color2 lightColor, float blurRadius) {
        PixelBuffer shadow = LightingRenderer.createShadow(pix, blurRadius, lightColor);
        TextureHandle texture = new TextureHandle(shadow);
        // Only the TextureHandle is kept; the intermediate buffer is released once the handle has
        // been created from it.
        shadow.dispose();
        FilterMode filter = FilterMode.Linear;
        texture.setFilter(filter, filter);
        return new TextureSlice(texture);
    }

    protected TextureSlice buildOutlineStyle(Source source, PixelBuffer pix, Color2 topColor, Color2 bottomColor, Color2 shadowColor, float blurRadius) {
        PixelBuffer regions = LightingRenderer.paintRegions(pix, topColor, bottomColor, source);
        PixelBuffer shadow = LightingRenderer.createShadow(regions, blurRadius, shadowColor);
        TextureHandle texture = new TextureHandle(shadow);
        // Both intermediate buffers are released only after the handle is built from the last one.
        regions.dispose();
        shadow.dispose();
        FilterMode filter = FilterMode.Linear;
        texture.setFilter(filter, filter);
        return new TextureSlice(texture);
    }

    protected TextureSlice buildShadowStyle(Source source, PixelBuffer pix, Color2 topColor, Color2 bottomColor, Color2 shadowColor, int blurRadius, Color2 offsetColor) {
        PixelBuffer regions = LightingRenderer.paintRegions(pix, topColor, bottomColor, source);
        PixelBuffer shadow = LightingRenderer.createShadow(regions, blurRadius, shadowColor);
        // The shadowed buffer goes through applyShading with offset 0, -1 and offsetColor before
        // upload.
        PixelBuffer shaded = LightingRenderer.applyShading(shadow, 0, -1, offsetColor);
        TextureHandle texture = new TextureHandle(shaded);
        regions.dispose();
        shadow.dispose();
        shaded.dispose();
        FilterMode filter = FilterMode.Linear;
        texture.setFilter(filter, filter);
        return new TextureSlice(texture);
    }

    protected TextFont registerFont(int style, Source source, TextureSlice slice) {
        TextFont font = new MixedFont(source, slice, true);
        this.fonts.put(style, font);
        // Every registered font snaps glyphs to integer positions.
        font.setIntegerPositions(true);
        return font;
    }

    protected TextFont lookupFont(int style) {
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
        // Both callbacks cast the canvas style font to MixedFont. That always holds for fonts from
        // this class, because registerFont only builds MixedFont.
        textRenderer = FontCache::writeText;
        widthMeasurer = FontCache::measureWidth;
    }
}
