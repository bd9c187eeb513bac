/*
 * Records where a purchase started: a source string plus either an activity id or, for an in-game
 * purchase, the level. inGame sets isInGame and level together.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.level.ConfigLevel;

public class PayFromData {
    public String from;
    public int activeId;
    public boolean isInGame;
    public ConfigLevel level;

    public PayFromData(String from) {
        this.from = from;
    }

    public PayFromData(String from, ConfigLevel level) {
        this.from = from;
        this.inGame(level);
    }

    public PayFromData(String from, int activeId) {
        this.from = from;
        this.activeId = activeId;
    }

    public void inGame(ConfigLevel _level) {
        this.isInGame = true;
        this.level = _level;
    }
}
