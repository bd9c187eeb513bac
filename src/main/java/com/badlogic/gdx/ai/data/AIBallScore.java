/*
 * Holds one candidate target ball and its score for AutoM, and is reused through a Pool. init
 * takes the target and engine from a BallBuffPoint and derives the ball's index and the stages
 * left to the map end. updateScore then adds AIScore weights for colour match with the shooter's
 * current or next ball, chain length, ice, special ball kinds and nearness to the end. reset
 * restores defaults before reuse.
 */
package com.badlogic.gdx.ai.data;

import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.mgr.gamempart.BallBuffPoint;
import com.badlogic.gdx.utils.Pool;

public class AIBallScore implements Pool.Poolable {
    public int ballIndex;
    public BallBuffPoint bbPoint;
    public Engine engine;
    /**
     * Map stages between the ball and the end; 15000 after reset.
     */
    public int endPosLen;
    public boolean isNeedSwitchShooterBall;
    public int score;
    public RollBall targetBall;

    public void init(BallBuffPoint bbPoint) {
        this.bbPoint = bbPoint;
        this.targetBall = bbPoint.rollBall;
        this.engine = bbPoint.engine;
        // Identity search; -1 if the ball is not in the engine's array.
        this.ballIndex = this.engine.getBallArray().indexOf(this.targetBall, true);
        this.endPosLen = this.engine.getMapData().size - this.targetBall.getPos();
    }

    @Override
    public void reset() {
        this.bbPoint = null;
        this.targetBall = null;
        this.engine = null;
        this.ballIndex = -1;
        this.endPosLen = 15000;
        this.score = 0;
        this.isNeedSwitchShooterBall = false;
    }

    /**
     * Adds onto score rather than resetting it (except for a null shooter ball), so it relies on
     * starting from the zero of a fresh or reset object.
     */
    public void updateScore(BaseBall shooterBall, BaseBall nextBall) {
        if (shooterBall == null) {
            this.score = 0;
            return;
        }

        int color1Id, color2Id;
        if (shooterBall instanceof RollBall) {
            color1Id = ((RollBall) shooterBall).getBaseColorId();
        } else {
            // A non-RollBall shooter ball gets a flat bonus and matches no colour.
            color1Id = -1;
            this.score += AIScore.itemShootBallScore;
        }
        if (nextBall instanceof RollBall) {
            color2Id = ((RollBall) nextBall).getBaseColorId();
        } else {
            color2Id = -1;
        }
        int targetColor = targetBall.getBaseColorId();
        // A negative colour id marks a special ball, scored by kind instead of colour.
        if (targetColor >= 0) {
            // Matches the current ball, or the next when the two differ; e.g. sameColors 3, no
            // ice, endPosLen 200 gives 50+20+50 = 120.
            if (targetColor == color1Id || (targetColor == color2Id && color1Id != color2Id)) {
                this.score += AIScore.sameColor2ShootBall;
                if (this.bbPoint.sameColors > 1) {
                    this.score += (this.bbPoint.sameColors - 1) * AIScore.sameColorLinkMult;
                }
                if (targetBall.getIce() > 0) {
                    this.score += AIScore.ice * targetBall.getIce();
                }
                if (endPosLen < 300) {
                    this.score += AIScore.nearEndPos;
                }
                // Only the next ball matches, so AutoM must swap before shooting.
                if (targetColor == color2Id && color1Id != color2Id) {
                    isNeedSwitchShooterBall = true;
                }
            }
        } else {
            if (this.targetBall.isLavaBall()) {
                this.score += AIScore.lavaBall;
            } else if (this.targetBall.isLightningBall()) {
                this.score += AIScore.lightningBall;
            } else if (targetBall.isWindmillBall()) {
                this.score += AIScore.windmillBall;
            }
            if (targetBall.getIce() > 0) {
                this.score += AIScore.ice * targetBall.getIce();
            }
        }
        // Glowworm bonus applies whether or not the colour matches.
        if (this.targetBall.isGlowwormBall()) {
            this.score += AIScore.glowwormBall;
        }
    }
}
