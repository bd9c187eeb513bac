/*
 * Callback contract that returns a width for a font reference and an int argument.
 */
package app.font;

import layout.FontRef;

public interface WidthMeasurer {
    int measure(FontRef fontRef, int i);
}
