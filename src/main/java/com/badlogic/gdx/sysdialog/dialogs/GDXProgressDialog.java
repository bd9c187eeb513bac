/*
 * Fluent contract for a titled progress dialog; setters return the dialog so calls chain.
 */
package com.badlogic.gdx.sysdialog.dialogs;

public interface GDXProgressDialog {

    GDXProgressDialog setTitle(final CharSequence title);

    GDXProgressDialog setMessage(final CharSequence message);

    GDXProgressDialog build();

    GDXProgressDialog show();

    GDXProgressDialog dismiss();
}
