/*
 * Lists the unlock paths that ShooterSkinM.selectShooter branches on.
 */
package com.badlogic.gdx.game.shooterskin;

public enum ShooterSkinUnlockType {
    Free,
    Level,
    AdCount,
    Buy,
    Coin,
    ;
}
