package com.badlogic.gdx.sysdialog;

import com.badlogic.gdx.sysdialog.dialogs.GDXTextPrompt;

/**
 * Abstract class to define the Builders
 */
public abstract class GDXDialogs
{

    /**
     * Factory for a text prompt; each platform implementation supplies its own.
     */
    public abstract GDXTextPrompt newGDXTextPrompt();
}
