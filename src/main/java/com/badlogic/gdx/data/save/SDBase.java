/*
 * Holds the store and key shared by the typed save-data accessors that extend this class.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;

public class SDBase {
    public Preferences preference;
    public String saveKey;

    public SDBase(String saveKey, Preferences preference) {
        this.saveKey = saveKey;
        this.preference = preference;
    }
}
