/*
 * Player statistics with a best time, an unbounded list and a per-level histogram. The single
 * RecordStat is created lazily on first access.
 */
package stats;

import app.ads2.BallList;

import java.util.ArrayList;

public class PlayerRecord {
    private RecordStat stat;
    public final ArrayList<RecordStat> list = new ArrayList<>();

    public RecordStat getStat() {
        if (stat == null) {
            stat = new RecordStat();
        }
        return stat;
    }

    public static class Histogram {
        public final BallList<int[]> buffer = new BallList<>(1024);
        public final int[] counts = new int[6];

        // Counts per level; levels beyond the last bucket fall into it
        public void add(int level) {
            // Level 1 maps to bucket 0 and levels below 1 are ignored. Level 9 gives index 8,
            // which is clamped to bucket 5.
            int idx = level - 1;
            if (idx < 0) {
                return;
            }
            if (idx >= counts.length)
                idx = counts.length - 1;
            counts[idx]++;
        }

        public void addSample(int level, int id) {
            // Samples are stored as {level, id} pairs.
            int[] e = new int[]{level, id};
            buffer.add(e);
        }
    }

    public static class RecordStat {
        public float bestTime = 999999;
        public final Histogram histogram = new Histogram();
    }
}
