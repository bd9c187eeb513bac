/*
 * Fluent contract for a dialog with a title, message and labelled buttons; each setter returns the
 * dialog so calls chain, and clicks go to a ButtonClickListener.
 */
package com.badlogic.gdx.sysdialog.dialogs;

import com.badlogic.gdx.sysdialog.listener.ButtonClickListener;

public interface GDXButtonDialog {

    GDXButtonDialog setTitle(final CharSequence title);

    GDXButtonDialog setMessage(final CharSequence message);

    GDXButtonDialog setCancelable(final boolean cancelable);

    GDXButtonDialog addButton(final CharSequence label);

    GDXButtonDialog setClickListener(final ButtonClickListener buttonListener);

    GDXButtonDialog build();

    GDXButtonDialog show();

    GDXButtonDialog dismiss();
}
