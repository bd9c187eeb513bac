/*
 * Decides which ball to hand out next when a stage asks for one. findBall tries, in order,
 * recycled balls, balls queued per stage, the matcher, unreserved strategy sets, the archive, and
 * finally a newly generated ball that spends one unit of budget. It also keeps freeSlots, a list
 * of slot indices in 0..5 rebuilt from the balls on the HUD. Once the budget runs out, it
 * refreshes that list immediately and again through trimTimer on the guide layer.
 */
package game.ballpush;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.action.TimedAction;
import app.ads2.BallList;
import app.ball.RollBall;
import app.ball2.TricolorBallRenderer;
import app.ball3.BallGenerator;
import app.ball3.StageController;
import app.tile.TileVariantT;
import torravan.BallSet;
import torravan.BallSetManager;
import game.level.Level;

public class SpawnManager {

    final GameSession session;

    /**
     * Balls still allowed to be generated: Integer.MAX_VALUE in time-limit mode, otherwise the
     * level's ball count.
     */
    private int budget;

    /**
     * Starts as 0..ballNum-1; refreshSlots uses each entry as a flag index, so entries must stay
     * within 0..5.
     */
    private int[] slots;

    final TileVariantT matcher = new TileVariantT();

    final BallList<BallSet> strategies = new BallList<>();

    /**
     * Slot indices, kept free of duplicates by markSlot; refillSlots never leaves the list empty.
     */
    final BallList<Integer> freeSlots = new BallList<>();

    /**
     * Recycled balls, served before any other source.
     */
    private BallList<RollBall> pool = new BallList<>();

    /**
     * Per-stage queues filled by mergeGroup and served front first by findBall.
     */
    private Map<StageController,BallList<RollBall>> pooledByType = new HashMap();

    final BallGenerator builder;

    final BallSetManager archive;

    /**
     * Constructed with 0.5F and scheduled once the budget reaches zero, so slots are refreshed
     * again on its ticks.
     */
    TimedAction trimTimer = new TimedAction(0.5F) {
        @Override
        public void onTick() {
            refreshSlots();
            session.getWorld().getHudLayer().isNearLoss().getDisabled();
        }
    };

    public SpawnManager(GameSession session) {
        this.session = session;
        // Time-limit levels get an effectively unlimited budget; findBall's zero check would need
        // over two billion generated balls.
        if(Level.GameMode.hasTimeLimit(session.settings)) {
            budget = Integer.MAX_VALUE;
        } else {
            budget = session.settings.getNum();
        }
        slots = new int[session.settings.getBallNum()];
        for(int i=0; i < slots.length; i++) {
            slots[i] = i;
        }
        builder = new BallGenerator(session.settings, this);
        archive = new BallSetManager(session);
        archive.refresh(session.settings);
        archive.reload();
    }

    /**
     * Rebuilds freeSlots: with null it copies every entry of slots, otherwise it adds each index
     * whose flag is true. If that adds nothing, the old first entry is put back, or 0 when the
     * list was already empty; e.g. free [4,1] with all flags false leaves [4].
     */
    private void refillSlots(boolean[] busy) {
        int i=0;
        int temp;
        if(this.freeSlots.size>0) {
            temp = this.freeSlots.get(0);
            this.freeSlots.clear();
        } else {
            temp = 0;
        }
        if(busy==null){
            for(i=0; i < slots.length; i++) {
                freeSlots.add(slots[i]);
            }
        } else {
            for(i=0; i < busy.length; i++) {
                if(busy[i])freeSlots.add(i);
            }
        }
        // never leave the list empty: fall back to the previous first entry
        if(freeSlots.size<1) {
            freeSlots.add(temp);
        }
    }

    /**
     * Only roll indices 0..5 are recorded; negative and larger ones are ignored.
     */
    private void trackLevel(RollBall param1) {

        int id = param1.getRollIndex();
        if(id < 0) return;
        if(id <= 5) {
            markSlot(id);
        }
    }

    /**
     * Every request counts toward stats.streak, even one served from a pool.
     */
    protected RollBall findBall(StageController stage, BallList<RollBall> balls) {
        int color;
        session.stats.streak ++;
        if(!this.pool.isEmpty()) {
            return this.pool.pop();
        } else {
            BallList<RollBall> poolList = pooledByType.get(stage);
            if(poolList == null) {
                poolList = new BallList<>();
                pooledByType.put(stage,poolList);
            }
            if(!poolList.isEmpty()) {
                return poolList.removeIndex(0);
            }
            // Computed once and passed to every supplier below.
            color = builder.getCounter() + 1;
            if(this.matcher.isActive()) {
                RollBall ball = this.matcher.supply(color,balls);
                if(ball != null) {
                    return ball;
                }
            }
            // Reserved sets and sets with no positions are skipped here; reserved sets only
            // collect generated balls further down.
            Iterator<BallSet> iterator = this.strategies.iterator();
            BallSet set;
            while(iterator.hasNext()) {
                set = iterator.next();
                if(set.isReserved() || !set.hasPositions()) continue;
                RollBall ball = set.take(color, balls);
                if(ball != null) {
                    return ball;
                }
            }
            // Archive balls go through mergeGroup, which may swap them for a ball that extends the
            // leading run.
            RollBall ball = this.archive.nextBall(color, balls);
            if(ball != null) {
                return mergeGroup(stage, balls, ball);
            }
            // Only this path spends budget, and the check comes after generation, so the ball that
            // brings the budget to zero is still returned.
            this.budget --;
            ball = this.builder.generate(balls, this.archive);
            trackLevel(ball);
            // Testing equality rather than <= makes this fire once, on the step to zero; later
            // decrements go negative without firing again.
            if(this.budget == 0) {
                refreshSlots();
                this.session.getWorld().getGuideLayer().schedule(this.trimTimer);
            }
            // States above 5 skip archive notification and strategy collection and go straight to
            // mergeGroup.
            if(ball.getState() > 5) {
                return this.mergeGroup(stage, balls, ball);
            } else {
                this.archive.notifyBall(color, ball);
                iterator = this.strategies.iterator();
                while(iterator.hasNext()) {
                    set = iterator.next();
                    if(!set.isReserved() || !set.hasPositions()) continue;
                    set.collect(color, ball);
                }
                return ball;
            }
        }
    }

    /**
     * Added from the last argument to the first; findBall pops from this list before trying any
     * other source.
     */
    public void recycle(RollBall... balls) {
        int i = balls.length-1;
        for(; i >= 0; i--) {
            this.pool.add(balls[i]);
        }
    }

    /**
     * Returns generated unchanged when balls is empty or its first ball's state is above 5.
     * Otherwise it measures the leading run, e.g. states [2,2,2,4] give 3, and asks pickMinColor
     * for a target. With target 6, two new state-2 balls and then generated are queued on the
     * stage, and another state-2 ball is returned. The stage queue must already exist, which
     * findBall ensures before calling.
     */
    protected RollBall mergeGroup(StageController stage, BallList<RollBall> balls, RollBall generated) {
        if(balls.isEmpty()) {
            return generated;
        } else {
            int color = balls.get(0).getState();
            int max;
            if(color > 5) {
                return generated;
            } else {
                // length of the leading run of balls with the same state
                max = 1;
                int i = 1;
                while(i < balls.size) {
                    if(balls.get(i).getState()==color){
                        max++;
                        i++;
                    } else break;
                }
                int target = this.builder.pickMinColor(max);
                if(target > max) {
                    BallList<RollBall> poolList = this.pooledByType.get(stage);
                    for(int j = max + 1; j < target; j++) {
                        poolList.add(new RollBall(color));
                    }
                    poolList.add(generated);
                    return new RollBall(color);
                }
                return generated;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public BallList<RollBall> getPool() {
        return this.pool;
    }

    public int[] getSlots() {
        return this.slots;
    }

    public int getBudget() {
        return this.budget;
    }

    public RollBall acquire(StageController stage, BallList<RollBall> balls) {
        return this.findBall(stage, balls);
    }

    public BallList<Integer> getFreeSlots() {
        return this.freeSlots;
    }

    /**
     * False only when no budget remains, nothing is recycled and every HUD stage queue is empty.
     */
    public boolean canSpawn() {
        if(this.budget <= 0 && this.pool.size <= 0 && this.isPoolEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stages with no queue yet count as empty.
     */
    protected boolean isPoolEmpty() {
        StageController[] stages = this.session.getWorld().getHudLayer().getStages();
        int i = 0;
        while(i < stages.length) {
            BallList<RollBall> list = this.pooledByType.get(stages[i]);
            if(list != null && !list.isEmpty()) {
                return false;
            } else {
                i++;
            }
        }
        return true;
    }
    public void markSlot(int id) {
        if(!this.freeSlots.contains(id,true)) {
            this.freeSlots.add(id);
        }
    }

    /**
     * Stores the caller's array itself, so later changes to it affect refreshSlots.
     */
    public void setSlots(int[] param1) {
        this.slots = param1;
    }

    public void setBudget(int param1) {
        this.budget = param1;
    }

    /**
     * Flags every slot in use by a HUD ball: its roll index and, for tricolor balls, each of its
     * color indices, all of which must be 0..5. The scan stops once all six are flagged.
     */
    public void refreshSlots() {
        boolean[] busy = new boolean[6];
        int i = 0;
        BallList<RollBall> balls = session.getWorld().getHudLayer().getBalls();
        for(int index=0; index < balls.size; index++) {
            RollBall ball = balls.get(index);
            int id = ball.getRollIndex();
            if(id >= 0) {
                busy[id] = true;
            }
            if(ball.isStateSixtyThree()) {
                for(Integer j:TricolorBallRenderer.getColorIndices(ball)) {
                    busy[j] = true;
                }
            }
            if((busy[0]) && busy[1] && busy[2] && busy[3] && busy[4] && busy[5]) {
                break;
            }
        }
        // While spawning is still possible, every configured slot is flagged too, so with slots
        // [0,1,2] the rebuilt list always includes 0, 1 and 2.
        if(this.canSpawn()) {
            for(i=0; i < slots.length; i++) {
                busy[slots[i]] = true;
            }
        }
        refillSlots(busy);
    }
}
