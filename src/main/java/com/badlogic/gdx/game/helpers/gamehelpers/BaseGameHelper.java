/*
 * Holds final public references to a LayerGame and a GameData, set once in the constructor, for
 * the code built on it to share.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.layers.LayerGame;

public class BaseGameHelper {
    public final LayerGame layerGame;
    public final GameData gameData;

    public BaseGameHelper(LayerGame layerGame, GameData gameData) {
        this.layerGame = layerGame;
        this.gameData = gameData;
    }
}
