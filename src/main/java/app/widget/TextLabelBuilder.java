/*
 * Creates labels in two ways. Static factories return sized, outlined, auto-fit or bitmap labels.
 * A shared fluent builder from getInstance has with-calls that edit one current label, and build
 * packs and returns it. withLabel or withWrappedLabel must come first, because the other
 * with-calls and build work on the label they create.
 */
package app.widget;

import app.core.FontCache;
import app.graphics.Color2;
import app.ads2.Temp;
import app.ads2.UiFactory;
import ui.widgets.StyledLabel;

/**
 * 文本构建器 (方法)
 */
public class TextLabelBuilder {
    public static final Color2 COLOR_CREAM = Temp.colorOf(254, 240, 205);
    public static final Color2 COLOR_YELLOW = Temp.colorOf(254, 255, 152);
    public static final Color2 COLOR_OLIVE = Temp.colorOf(89, 112, 1);

    // ---------------------------------------------------------------------------------------------------------------------------------------------

    public static StyledLabel createStyledLabel(String text, int fontSize, Color2 color, float outlineSize, Color2 outlineColor) {
        var label = createLabel(text, fontSize, color);
        label.setOutline(outlineSize, outlineColor);
        return label;
    }

    /**
     * 描边文本
     */
    public static StyledLabel createOutlinedLabel(String text, float width, float height, Color2 color, float outlineSize, Color2 outlineColor) {
        // The label starts at font size 52, and auto-fit then refits it to the given width and
        // height.
        var label = TextLabelBuilder.createStyledLabel(text, 52, color, outlineSize, outlineColor);
        label.setAutoFit(true);
        label.setSizeAndRefit(width, height);
        return label;
    }

    public static StyledLabel createPlainLabel(String text, float width, float height) {
        return UiFactory.createLabelAlt(text, width, height);
    }


    // ---------------------------------------------------------------------------------------------------------------------------------------------

    private static TextLabelBuilder instance;
    /**
     * Replaced by each withLabel or withWrappedLabel. build does not clear it, so a later
     * with-call still changes the label that was already returned.
     */
    private StyledLabel label;

    public TextLabelBuilder withLabel(String text, int fontSize) {
        label = UiFactory.createSizedLabel(text, fontSize, COLOR_CREAM);
        return this;
    }

    public TextLabelBuilder withWrappedLabel(String text, int fontSize) {
        label = UiFactory.createFontLabel(text, fontSize, COLOR_CREAM);
        return this;
    }

    public StyledLabel build() {
        // Calling build before any withLabel or withWrappedLabel fails, because the label is still
        // null.
        label.pack();
        return label; // 返回最终构建的 label
    }

    public static TextLabelBuilder getInstance() {
        if (instance == null) {
            instance = new TextLabelBuilder();
        }
        return instance;
    }

    public static StyledLabel createLabel(String text, int fontSize, Color2 color) {
        return UiFactory.createSizedLabel(text, fontSize, color);
    }

    public static StyledLabel createBitmapLabel(String text, float x, float y, Color2 color) {
        return FontCache.createSmallPositionedLabel(text, color, x, y);
    }

    /**
     * Sets the outline size and colour on the current label.
     */
    public TextLabelBuilder withPadding(float outlineSize, Color2 outlineColor) {
        label.setOutline(outlineSize, outlineColor);
        return this;
    }

    public TextLabelBuilder withColor(Color2 color) {
        label.setFontColor(color);
        return this;
    }

    /**
     * Sets the shadow offset and colour on the current label.
     */
    public TextLabelBuilder withPosition(float xOffset, float yOffset, Color2 color) {
        label.setShadow(xOffset, yOffset, color);
        return this;
    }
}
