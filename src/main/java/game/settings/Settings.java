/*
 * Extends g_2 with one static configName shared by all instances.
 */
package game.settings;

import q4.g_2;

public class Settings extends g_2{

    public static String configName;

}
