/*
 * Installs a GDXDialogs provider whose text prompts do nothing. Every builder and setter returns
 * the same prompt, so chained calls compile and run, but nothing is shown, no value is stored, and
 * no listener is ever invoked.
 */
package com.bellelio.marble.blast.lite.inithelper;

import com.badlogic.gdx.sysdialog.GDXDialogs;
import com.badlogic.gdx.sysdialog.GDXDialogsSystem;
import com.badlogic.gdx.sysdialog.dialogs.GDXTextPrompt;
import com.badlogic.gdx.sysdialog.listener.TextPromptListener;
import com.bellelio.marble.blast.lite.GameActivity;

public class InitOfGDXDialogsSystem implements InitHelper.IInitClass {
    @Override
    public void init(GameActivity gameActivity) {
        GDXDialogsSystem.install(new GDXDialogs() {
            @Override
            public GDXTextPrompt newGDXTextPrompt() {
                // Each call returns a new anonymous prompt with no fields, so the title, message,
                // value, input type, max length and button labels passed to it are thrown away.
                return new GDXTextPrompt() {
                    @Override
                    public GDXTextPrompt build() {
                        return this;
                    }

                    @Override
                    public GDXTextPrompt show() {
                        // Nothing is displayed, so a caller waiting on the listener for a confirm
                        // or a cancel never receives one.
                        return this;
                    }

                    @Override
                    public GDXTextPrompt dismiss() {
                        return this;
                    }

                    @Override
                    public GDXTextPrompt setTextPromptListener(TextPromptListener listener) {
                        // The listener is dropped rather than kept, which is why no callback ever
                        // fires.
                        return this;
                    }

                    @Override
                    public GDXTextPrompt setInputType(InputType type) {
                        return this;
                    }

                    @Override
                    public GDXTextPrompt setMessage(CharSequence message) {
                        return this;
                    }

                    @Override
                    public GDXTextPrompt setTitle(CharSequence title) {
                        return this;
                    }

                    @Override
                    public GDXTextPrompt setValue(CharSequence value) {
                        return this;
                    }

                    @Override
                    public GDXTextPrompt setMaxLength(int maxLength) {
                        return this;
                    }

                    @Override
                    public GDXTextPrompt setCancelButtonLabel(CharSequence label) {
                        return this;
                    }

                    @Override
                    public GDXTextPrompt setConfirmButtonLabel(CharSequence label) {
                        return this;
                    }
                };
            }
        });
    }
}
