/*
 * Builds one ordered list of special-ball generators for a level and routes chain-building calls
 * to them. After construction, initGenerates must run with the level config, so that each set
 * computes its insert positions and sets with none are dropped. resetArr then copies those
 * positions into each set's per-round queue. During play, getRPBalls asks the ball-producing sets,
 * in list order, for a new ball at a chain position, while rpBallsAppendCheck lets the apply-type
 * sets change a ball that already exists.
 */
package com.badlogic.gdx.level.torravan;

import com.badlogic.gdx.active.manager.ActivesUIService;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetApplyCage;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetApplyColorChange;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetApplyCover;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetApplyGlowworm;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetApplyIce;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetApplyShell;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetBIrdEgg;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetBird;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetBubble;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetChomper;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetClosed;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetFlower;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetGem;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetLightning;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetMagic;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetOre;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetOwl;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetSkeleton;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetSnow;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetTricolor;
import com.badlogic.gdx.level.torravan.gens.TorraVanSetWood;
import com.badlogic.gdx.utils.Array;

public class BallGenerateHelper {

    /**
     * List order is priority: getRPBalls returns the first non-null ball, so when two sets are due
     * at the same position the earlier one wins and the later one keeps its position for a later
     * call.
     */
    Array<BallGenerateSet> torraVanSets = new Array<>();

    public BallGenerateHelper(GameData gameData) {
        initSetList(gameData);
    }


    private void initSetList(GameData gameData) {
        torraVanSets.add(new TorraVanSetMagic());
        torraVanSets.add(new TorraVanSetSkeleton());
        torraVanSets.add(new TorraVanSetLightning());
        torraVanSets.add(new TorraVanSetFlower(gameData));
        torraVanSets.add(new TorraVanSetBubble());
        torraVanSets.add(new TorraVanSetOre());
        torraVanSets.add(new TorraVanSetGem(gameData));
        torraVanSets.add(new TorraVanSetWood());
        torraVanSets.add(new TorraVanSetTricolor());
        torraVanSets.add(new TorraVanSetChomper());
        torraVanSets.add(new TorraVanSetSnow());
        torraVanSets.add(new TorraVanSetBird());
        torraVanSets.add(new TorraVanSetBIrdEgg());
        torraVanSets.add(new TorraVanSetOwl());
        torraVanSets.add(new TorraVanSetClosed());
        torraVanSets.add(new TorraVanSetApplyIce());
        torraVanSets.add(new TorraVanSetApplyCage());
        torraVanSets.add(new TorraVanSetApplyCover());
        torraVanSets.add(new TorraVanSetApplyColorChange());
        torraVanSets.add(new TorraVanSetApplyShell());
        torraVanSets.add(new TorraVanSetApplyGlowworm());

        // Runs after the fixed sets are in the list, handing that same list and the game data to
        // the activity UI service.
        ActivesUIService.getInstance().addBallAppendExtend(torraVanSets, gameData);
    }

    /**
     * Returns null when no ball-producing set has a position due at pos; apply-type sets are
     * skipped here because they change existing balls instead of creating them.
     */
    public RollBall getRPBalls(int pos, Array<RollBall> chainBalls) {
        for (BallGenerateSet set : torraVanSets) {
            if (set.isApplyType()) {
                continue;
            }
            RollBall ball = set.getGenerateBall(pos, chainBalls);
            if (ball != null) {
                return ball;
            }
        }
        return null;
    }

    public void initGenerates(ConfigLevel cLevel) {
        for (BallGenerateSet set : torraVanSets) {
            set.resetByLevelConfig(cLevel);
        }
        // Index loop with i-- after removeIndex, because removal shifts the next set into slot i
        // and without i-- it would be skipped; dropping sets with no positions for this level
        // keeps later calls off them.
        for (int i = 0; i < torraVanSets.size; i++) {
            if (!torraVanSets.get(i).isValid()) {
                torraVanSets.removeIndex(i);
                i--;
            }
        }
    }

    /**
     * Refills each set's per-round queue from its level positions; call this after initGenerates,
     * which fills those positions and removes the sets that have none.
     */
    public void resetArr() {
        for (BallGenerateSet set : torraVanSets) {
            set.insertPosSetCpy();
        }
    }


    /**
     * Each apply-type set consumes at most one due position per call and may change ball;
     * ball-producing sets are ignored here.
     */
    public void rpBallsAppendCheck(int pos, RollBall ball) {
        for (BallGenerateSet set : torraVanSets) {
            if (!set.isApplyType()) {
                continue;
            }
            set.getGenerateApply(pos, ball);
        }
    }

}
