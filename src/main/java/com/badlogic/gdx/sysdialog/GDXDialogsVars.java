/*
 * Holds constant strings: a logging tag and a version label.
 */
package com.badlogic.gdx.sysdialog;

public class GDXDialogsVars
{
    public static final String LOG_TAG = "gdx-dialogs (1.3.0)";
    public static final String VERSION = "1.3.0";
}
