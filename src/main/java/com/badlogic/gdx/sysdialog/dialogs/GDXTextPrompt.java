/*
 * Fluent contract for a text-entry prompt that sets title, message, input kind, length limit,
 * initial value and button labels. Each setter returns the prompt for chaining, and the outcome
 * goes to a TextPromptListener.
 */
package com.badlogic.gdx.sysdialog.dialogs;

import com.badlogic.gdx.sysdialog.listener.TextPromptListener;

public interface GDXTextPrompt {

    /**
     * Selects the kind of input the prompt asks for, plain text or password.
     */
    enum InputType {
        PLAIN_TEXT,
        PASSWORD
    }

    GDXTextPrompt setTitle(final CharSequence title);

    GDXTextPrompt setMessage(final CharSequence message);

    GDXTextPrompt setInputType(final InputType inputType);

    GDXTextPrompt setMaxLength(final int maxLength);

    GDXTextPrompt setValue(final CharSequence value);

    GDXTextPrompt setConfirmButtonLabel(final CharSequence label);

    GDXTextPrompt setCancelButtonLabel(final CharSequence label);

    GDXTextPrompt setTextPromptListener(final TextPromptListener textPromptListener);

    GDXTextPrompt build();

    GDXTextPrompt show();

    GDXTextPrompt dismiss();
}
