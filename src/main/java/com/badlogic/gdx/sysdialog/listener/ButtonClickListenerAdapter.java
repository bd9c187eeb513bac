/*
 * Abstract base adding nothing to ButtonClickListener; subclasses must implement click.
 */
package com.badlogic.gdx.sysdialog.listener;

public abstract class ButtonClickListenerAdapter implements ButtonClickListener
{
}
