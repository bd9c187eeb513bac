/*
 * Callback contract for writing a character sequence with a given font reference.
 */
package app.font;

import layout.FontRef;

public interface TextWriter {
    void write(FontRef fontRef, CharSequence charSequence);
}
