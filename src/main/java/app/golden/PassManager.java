/*
 * Tracks progress through pass tiers loaded from a tab-separated config, keeping an actual pass
 * counter and a shown counter in the shared store. Each flag event raises the actual count by one
 * while the activity is ongoing and below the highest tier amount. Tier indices count the tiers
 * whose amount a counter has reached, and rewards are looked up by tier rank.
 */
package app.golden;

import app.ads2.BallList;
import app.ads2.ChanceUtils;
import app.ads2.ConfigParser;
import app.callback.Callback;
import app.menu.GameEvents;
import game.model.ItemBag;
import java.util.Iterator;
import model.reward.RankReward;
import prefs.IntPreference;
import storage.Storage;

public class PassManager {
    private static PassManager instance;
    private static final Storage store = GoldenConfig.store;
    private static final IntPreference passCounter = new IntPreference(GoldenConfig.Key.PASS.key, store);
    private static final IntPreference showPassCounter = new IntPreference(GoldenConfig.Key.SHOW_PASS.key, store);
    /**
     * Tiers kept in file order; countPassesBelow stops at the first larger amount, so the file
     * should list amounts ascending.
     */
    private final BallList<RankReward> passes = new BallList<>();

    private PassManager() {
        this.loadPasses();
        // Registers for flag events, so each event after construction may advance the pass
        // counter.
        GameEvents.flagListeners.add(this::onToggle);
    }

    public static PassManager getInstance() {
        if (instance == null) {
            instance = new PassManager();
        }
        return instance;
    }

    /**
     * Returns 0 when no tiers loaded, so every counter is then at or above the maximum and no
     * passes are added.
     */
    private int getMaxThreshold() {
        int max = 0;
        Iterator<RankReward> iter = this.passes.iterator();
        while (iter.hasNext()) {
            max = Math.max(max, iter.next().getAmount());
        }
        return max;
    }

    private int countPassesBelow(int threshold) {
        int count = 0;
        Iterator<RankReward> iter = this.passes.iterator();
        while (iter.hasNext()) {
            // Stops at the first tier whose amount exceeds the threshold; with amounts 5, 10, 20
            // and threshold 12 it counts 2.
            if (threshold < iter.next().getAmount()) {
                break;
            }
            ++count;
        }
        return count;
    }

    private void onToggle(Boolean flag) {
        this.tryShowPass();
    }

    private void loadPasses() {
        try {
            String[] lines = ConfigParser.readConfigLines("conf/actives/goldenJar.txt");
            // Starts at 1 to skip the header line; each row holds rank, amount and count, then
            // reward fields from column 3.
            for (int i = 1; i < lines.length; ++i) {
                String[] fields = lines[i].split("\t");
                int rank = Integer.parseInt(fields[0]);
                int amount = Integer.parseInt(fields[1]);
                int count = Integer.parseInt(fields[2]);
                ItemBag reward = ConfigParser.parseRewards(fields, 3);
                this.passes.add(new RankReward(rank, amount, count, reward));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void tryShowPass() {
        if (!ActiveManager.getInstance().isOngoing()) {
            return;
        }
        if (this.getPassCount() >= this.getMaxThreshold()) {
            return;
        }
        // Adds one per event; with a highest amount of 20 the counter stops at 20.
        passCounter.add(1).flush();
    }

    public void requestPassReward(int passAmount, Callback callback) {
        RankReward reward = this.findPass(passAmount);
        ItemBag items = reward.getItem();
        ChanceUtils.grant(items, callback);
    }

    void setPassCount(int count) {
        passCounter.set(count).flush();
    }

    void setShowPassCount(int count) {
        showPassCounter.set(count).flush();
    }

    public int size() {
        return this.passes.size;
    }

    public RankReward findPass(int passIndex) {
        Iterator<RankReward> iter = this.passes.iterator();
        while (iter.hasNext()) {
            RankReward reward = iter.next();
            if (reward.getRank() == passIndex) {
                return reward;
            }
        }
        // Ranks with no matching tier fall back to passes.peek().
        return this.passes.peek();
    }

    public int getPassCount() {
        return passCounter.get();
    }

    public int getPassIndex() {
        return this.countPassesBelow(this.getPassCount());
    }

    public int getShowPassCount() {
        return showPassCounter.get();
    }

    public int getShowPassIndex() {
        return this.countPassesBelow(this.getShowPassCount());
    }

    public boolean isAllShown() {
        return this.getShowPassCount() >= this.getMaxThreshold();
    }

    public void markShowPass(int passIndex) {
        // Stores the value as the shown count; getShowPassIndex turns it into a tier index by
        // amount.
        showPassCounter.set(passIndex).flush();
    }
}
