/*
 * One config row: slot or gift id, type (type 2 gets no wheel slot), draw weight and reward.
 */
package com.badlogic.gdx.module.turn;

import com.badlogic.gdx.data.ItemData;

public class TurnNodeData {
    int id;
    int type;
    int weight;
    ItemData reward;

    public TurnNodeData(int _id, int _type, int _weight, ItemData _reward) {
        this.id = _id;
        this.type = _type;
        this.weight = _weight;
        this.reward = _reward;
    }
}
