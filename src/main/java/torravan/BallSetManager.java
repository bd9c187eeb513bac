/*
 * Owns the ordered list of ball sets for a game session and routes calls to them. The list is
 * built once and then handed to ActivityRegistry.notifyPrepare. refresh prepares every set for a
 * level and drops sets with no positions. reload requeues positions, nextBall asks unreserved sets
 * for a ball, and notifyBall offers a dropped ball to reserved sets.
 */
package torravan;

import java.util.Iterator;

import app.activity.ActivityRegistry;
import app.ads2.BallList;
import app.ball.RollBall;
import app.tile.TileSequence;
import app.tile.TileVariantA;
import app.tile.TileVariantB;
import app.tile.TileVariantC;
import app.tile.TileVariantD;
import app.tile.TileVariantF;
import app.tile.TileVariantG;
import app.tile.TileVariantH;
import app.tile.TileVariantI;
import app.tile.TileVariantJ;
import app.tile.TileVariantK;
import app.tile.TileVariantL;
import app.tile.TileVariantM;
import app.tile.TileVariantN;
import app.tile.TileVariantO;
import app.tile.TileVariantP;
import app.tile.TileVariantQ;
import app.tile.TileVariantR;
import app.tile.TileVariantS;
import app.tile.TileVariantU;
import app.tile.TileVariantV;
import game.ballpush.GameSession;
import game.level.Level;

public class BallSetManager {


    BallList<BallSet> ballSets = new BallList<>();


    public BallSetManager(GameSession session) {

        init(session);
    }

    /**
     * The add order is the priority order. nextBall returns the first ball any set produces for an
     * index, so an earlier set wins when two are due at the same index.
     */
    private void init(GameSession session) {
        ballSets.add(new TileVariantO());
        ballSets.add(new TileVariantR());
        ballSets.add(new TileVariantN());
        ballSets.add(new TileVariantL(session));
        ballSets.add(new TileVariantI());
        ballSets.add(new TileVariantP());
        ballSets.add(new TileVariantM(session));
        ballSets.add(new TileVariantV());
        ballSets.add(new TileVariantU());
        ballSets.add(new TileVariantJ());
        ballSets.add(new TileVariantS());
        ballSets.add(new TileVariantH());
        ballSets.add(new TileVariantG());
        ballSets.add(new TileVariantQ());
        ballSets.add(new TileVariantK());
        ballSets.add(new TileSequence());
        ballSets.add(new TileVariantA());
        ballSets.add(new TileVariantC());
        ballSets.add(new TileVariantB());
        ballSets.add(new TileVariantF());
        ballSets.add(new TileVariantD());

        ActivityRegistry.getInstance().notifyPrepare(ballSets, session);

    }


    public RollBall nextBall(int index, BallList<RollBall> ballList) {
        for (BallSet ballSet : ballSets) {
            if (ballSet.isReserved()) continue;
            RollBall ret = ballSet.take(index, ballList);
            if (ret != null) return ret;
        }
        return null;
    }


    public void refresh(Level dat) {
        for (BallSet ballSet : ballSets) {
            ballSet.prepare(dat);
        }

        // Removal is by index with i--, so the element shifted into slot i is still checked. A
        // removed set stays out of the list for every later refresh on this manager.
        for (int i = 0; i < ballSets.size; i++) {
            if (ballSets.get(i).hasPositions() == false) {
                ballSets.removeIndex(i);
                i--;
            }
        }
    }


    public void reload() {
        for (BallSet ballSet : ballSets) {
            ballSet.reset();
        }
    }

    /**
     * Only reserved sets are offered the ball, the opposite of nextBall. Every reserved set
     * receives the call, not just the first one.
     */
    public void notifyBall(int index, RollBall ballDrop) {
        for (BallSet ballSet : ballSets) {
            if (ballSet.isReserved() == false) continue;
            ballSet.collect(index, ballDrop);
        }
    }


}
