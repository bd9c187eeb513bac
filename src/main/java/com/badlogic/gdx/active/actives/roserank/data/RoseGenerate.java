/*
 * Ball-generation rule used while the rose event runs. It asks the base generation set for a fixed
 * number of balls and skips chain balls. Each chosen ball gets a rose pickup prop built from the
 * current game data and is flagged as active-append.
 */
package com.badlogic.gdx.active.actives.roserank.data;

import com.badlogic.gdx.active.actives.roserank.service.RoseRankUiService;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;

public class RoseGenerate extends BallGenerateSet {

    final int amount;
    GameData gameData;

    public RoseGenerate(int amount,GameData gameData) {
        this.amount = amount;
        this.gameData = gameData;
    }

    @Override
    protected void childApply(RollBall ball) {
        // The prop comes from RoseRankUiService with this generation's gameData, so the pickup
        // works against that game's state.
        ball.append.addProp(RoseRankUiService.createGetProp(gameData));
        ball.setActiveAppend(true);
    }

    @Override
    protected int[] getGenCountSet(ConfigLevel config) {
        // A single count equal to the constructor amount, whatever the level config says.
        return new int[]{amount};
    }

    @Override
    protected int[] getGenPRsSet(ConfigLevel config) {
        // Returns an empty array, so no per-level probability entries are supplied and only the
        // count set above drives generation.
        return new int[0];
    }

    @Override
    public boolean isApplyType() {
        return true;
    }

    @Override
    protected boolean isCouldApplyToBall(RollBall ball) {
        // Chain balls are never chosen to carry a rose prop.
        return !ball.isChain();
    }
}
