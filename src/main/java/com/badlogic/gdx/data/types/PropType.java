/*
 * Item categories; TypeItem treats TimeBuff items as timed, not counted.
 */
package com.badlogic.gdx.data.types;

public enum PropType {
    None,
    /**金币*/
    Coin,
    /**生命*/
    Life,
    ItemGameProp,
    Collect,
    TimeBuff,
    GameStartProp
    ;
}
