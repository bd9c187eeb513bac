package com.badlogic.gdx.sysdialog.listener;

/**
 * Callback for when a button of a dialog is clicked
 */
public interface ButtonClickListener
{
    /**
     * Called with which, identifying the button that was clicked.
     */
    public void click(final int which);
}
