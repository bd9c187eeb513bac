package com.badlogic.gdx.sysdialog;

/**
 * Holds the installed {@link GDXDialogs} implementation so that other classes
 * in this libgdx extension can reach it.
 */
public class GDXDialogsSystem
{

    private static GDXDialogsSystem instance;

    private GDXDialogs gdxDialogs;

    /**
     * @return the installed {@link GDXDialogs} implementation
     */
    public static GDXDialogs getDialogManager()
    {
        // Throws NullPointerException until install has been called, because instance stays null
        // before that.
        return instance.gdxDialogs;
    }

    /**
     * @param gdxDialogs The {@link GDXDialogs} implementation to install
     * @return {@link GDXDialogs}
     */
    public static GDXDialogs install(GDXDialogs gdxDialogs)
    {
        // Each install replaces the previous holder, so the last call wins.
        instance = new GDXDialogsSystem();
        instance.gdxDialogs = gdxDialogs;
        return gdxDialogs;
    }

    private GDXDialogsSystem() {
    }
}
