/*
 * Empty implementations of both callbacks, so subclasses override only what they need.
 */
package com.badlogic.gdx.sysdialog.listener;

public class TextPromptListenerAdapter implements TextPromptListener
{

    @Override
    public void confirm(final String value)
    {
    }

    @Override
    public void cancel()
    {
    }
}
