/*
 * Callback for a text prompt's outcome: a confirmed value or a cancellation.
 */
package com.badlogic.gdx.sysdialog.listener;

public interface TextPromptListener
{
    public void confirm(final String value);

    public void cancel();
}
