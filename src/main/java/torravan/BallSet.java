/*
 * Base for a kind of special ball dropped at chosen positions across a level. prepare asks the
 * subclass for per-zone counts and ratios. distribute splits the total count into group sizes, and
 * arrange places each group at a random position, adding one ballPositions entry per ball. reset
 * copies those positions into a private pending queue. createBall and tryCollect then consume the
 * head of that queue once the caller's index reaches it.
 */
package torravan;

import app.ads2.BallList;
import app.ads2.Logger2;
import app.ball.RollBall;
import game.level.Level;
import game.util.RandomUtil;

public abstract class BallSet {


    protected void onCreate(RollBall ball) {
    }


    /**
     * Takes a random group size out of ARR and picks a start from this slot's offset plus a random
     * index below zoneSize * ballCount. It then records that position once per ball. For example,
     * zoneStart 20, i 1, zoneSize 5 and a count of 3 give 25 plus RandomUtil.randomIndex(15). The
     * returned ballCount - 1 is added to the caller's loop index, so a group of 3 uses three
     * slots.
     */
    protected int placeBalls(int i, int zoneStart, int zoneSize, BallList<Integer> ARR) {
        int ballCount = ARR.removeIndex(RandomUtil.randomIndex(ARR.size)).intValue();
        int ballPos = zoneStart + i * zoneSize + RandomUtil.randomIndex(zoneSize * ballCount);
        addPositions(ballPos, ballCount);

        Logger2.log(":BallGeneraterSet", "    >bi:", i, " ballCount:", ballCount, " ballPos:", ballPos);
        return ballCount - 1;
    }


    protected BallList<Integer> ballPositions;
    private final BallList<Integer> pendingPositions = new BallList<>();

    protected void onCollect(RollBall ball) {
    }


    /**
     * Passes getInitialValue, which is 0 in this class, as the new ball's value.
     */
    public RollBall take(int index, BallList<RollBall> ballList) {
        return createBall(index, ballList, getInitialValue());
    }


    /**
     * Only the head of the pending queue is checked, so positions are consumed in order. Null
     * means nothing is pending or the index has not yet reached the head. A successful call
     * consumes exactly one entry, so a position recorded three times yields three balls over three
     * calls.
     */
    public RollBall createBall(int index, BallList<RollBall> ballList, int ballValue) {
        if (pendingPositions.isEmpty()) return null;
        if (index < pendingPositions.get(0).intValue()) return null;
        pendingPositions.removeIndex(0);
        RollBall ballDrop = new RollBall(ballValue);
        onCreate(ballDrop);
        return ballDrop;
    }

    protected int getInitialValue() {
        return 0;
    }

    /**
     * 향후 뿌릴 공 위치들을 결정
     *
     * @param totalLevel 전체 level 수
     */
    protected void arrange(int totalLevel, int[] blockTypes, int[] typeRatios) {
        // An empty blockTypes means no zones, so nothing is placed. A null typeRatios becomes {0},
        // which contributes no groups larger than 1.
        if (blockTypes.length < 1) return;
        if (typeRatios == null) typeRatios = new int[]{0};
        int ratioSum = 0;
        for (int i = 0; i < typeRatios.length; i++) {
            ratioSum += typeRatios[i];
        }
        BallList<Integer> ARR = new BallList<>();//공겟수 분포 결정 (ARR에 공겟수들이 들어감)
        distribute(blockTypes, typeRatios, ratioSum, ARR);

        Logger2.log(":BallGeneraterSet", "InserBallSet[", this.getClass().getSimpleName(), "] count:", blockTypes, "prs:", typeRatios, "ARR:", ARR);

        // Integer division can leave trailing levels outside every zone. For example, totalLevel
        // 50 with 3 zones gives zoneSize 16 and zones starting at 0, 16 and 32. A zone with a
        // count of 4 then has slots 4 levels wide.
        int activeZoneNum = blockTypes.length;//유효한 구역수
        int zoneSize = totalLevel / activeZoneNum;
        Logger2.log(":BallGeneraterSet", " >zoneSize:", zoneSize);
        for (int ki = 0; ki < blockTypes.length; ki++) {
            int zoneStart = zoneSize * ki;
            int blockCount = blockTypes[ki];
            if (blockCount < 1) continue;
            int posBoxW = zoneSize / blockCount;
            Logger2.log(":BallGeneraterSet", "  >posBoxW:", posBoxW, " startPos:", zoneStart);
            // The loop index also advances by each group's size minus one, and both loops stop as
            // soon as ARR runs out.
            for (int i = 0; i < blockTypes[ki] && !ARR.isEmpty(); i++) {
                i += placeBalls(i, zoneStart, posBoxW, ARR);
                if (ARR.isEmpty()) break;
            }
            if (ARR.isEmpty()) break;
        }

    }


    public boolean isReserved() {
        return false;
    }

    /**
     * Appends rather than replaces, so entries still pending from an earlier run stay queued ahead
     * of the new copy.
     */
    public void reset() {
        pendingPositions.addAll(ballPositions);

    }


    /**
     * onCollect runs only for a ball that tryCollect accepted and that is rollable.
     */
    public void collect(int index, RollBall ball) {
        if (tryCollect(index, ball) == false) return;
        if (ball.isRollable()) {
            onCollect(ball);
        }
    }

    protected boolean canCollect(RollBall ball) {
        return false;
    }

    /**
     * Consumes the head position only when the index has reached it and canCollect accepts the
     * ball. canCollect always refuses in this class.
     */
    public boolean tryCollect(int index, RollBall ball) {
        if (pendingPositions == null || pendingPositions.isEmpty()) ;
        else if (index >= pendingPositions.get(0).intValue()) {
            if (canCollect(ball) == true) {
                pendingPositions.removeIndex(0);
                return true;
            }
        }
        return false;
    }

    /**
     * False before prepare and whenever getCounts returned null, since both leave ballPositions
     * null. BallSetManager.refresh drops sets for which this is false.
     */
    public boolean hasPositions() {
        return ballPositions != null && ballPositions.isEmpty() == false;
    }

    protected void addPositions(int ballPos, int count) {
        for (int x = 0; x < count; x++) {
            ballPositions.add(ballPos);
        }
    }


    /**
     * @param currentCount 공겟수
     * @param rateBallSet  블럭유형별 비율
     * @param ARR          결과를 넣을 배열 3-2-2-2-1-1-1
     */
    protected void distribute(int[] currentCount, int[] rateBallSet, float totalPercent, BallList<Integer> ARR) { //unitratio 결정

        //총공수
        int currentCountSum = 0;
        for (int i = 0; i < currentCount.length; i++) {
            currentCountSum += currentCount[i];
        }

        // Ratio entry x stands for groups of x + 2 balls and is weighted by its share times that
        // size. When the ratios sum below 100, the missing share counts as singles with weight 1.
        // For example, counts {6,6} and ratios {50} give weightedsum 0.5*2 + 0.5 = 1.5 and
        // unitratio 12/1.5 = 8. The unitcnt for pairs is then 2*8*0.5 = 8, which gives four groups
        // of 2 and then four singles.
        float weightedsum = 0;
        if (totalPercent >= 100) {
            for (int x = 0; x < rateBallSet.length; x++) {
                weightedsum += rateBallSet[x] / totalPercent * (x + 2); //가중치 합
            }
        } else {
            for (int x = 0; x < rateBallSet.length; x++) {
                weightedsum += rateBallSet[x] / 100f * (x + 2); //가중치 합
            }
            weightedsum += (100 - totalPercent) / 100;
            totalPercent = 100;
        }

        float unitratio = currentCountSum / weightedsum;//공겟수를 가중치의 합으로 나눔
        int rng = currentCountSum;
        // Larger groups are filled first, and a size larger than the balls still remaining is
        // skipped. Whatever is left becomes groups of 1, so for a non-negative total the sizes in
        // ARR add up to the sum of currentCount.
        for (int x = rateBallSet.length - 1; x >= 0; x--) {
            int mynum = x + 2;
            int unitcnt = (int) (mynum * unitratio * (rateBallSet[x] / totalPercent));
            if (unitcnt < mynum) continue;
            if (mynum > rng) continue;
            int ccount = unitcnt / mynum;
            for (int i = 0; i < ccount; i++) {
                ARR.add(mynum);
                rng -= mynum;
                if (rng < mynum) break;
            }
        }
        if (rng > 0) {
            for (int i = 0; i < rng; i++) {
                ARR.add(1);
            }
        }
    }


    /**
     * Clearing ballPositions first means a set whose getCounts returns null for this level reports
     * no positions. level.getNum() is the span that arrange divides into zones.
     */
    public void prepare(Level level) {
        ballPositions = null;

        int[] blockTypeCountSets = getCounts(level);
        int[] blockTypeRatioSets = getWeights(level);
        if (blockTypeCountSets == null) {
            return;
        }

        ballPositions = new BallList<>();
        arrange(level.getNum(), blockTypeCountSets, blockTypeRatioSets);
    }


    /**
     * One entry per zone, each giving the number of balls wanted there. Returning null disables
     * the set for the level.
     */
    protected abstract int[] getCounts(Level level);

    /**
     * Ratios per group size, where index x means groups of x + 2. It may return null.
     */
    protected abstract int[] getWeights(Level level);

}
