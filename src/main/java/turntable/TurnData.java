/*
 * Singleton that keeps the wheel state in preferences: a daily spin counter, a gift counter capped
 * at six, and two flags for the tier rewards earned at three and six gifts. The daily counter is
 * reset on the first getInstance call of a new day. Prizes come from a tab-separated config: rows
 * with index up to 8 are wheel sectors, and indices 9 and 10 are the tier rewards. addSpin and
 * claims call back into the bound TurnPanel so it redraws.
 */
package turntable;

import game.model.ItemBag;
import game.model.ItemStack;

import app.ads2.BallList;
import app.ads2.ChanceUtils;
import app.ads2.ConfigParser;
import app.ads2.Temp;

import settings.PrefKeys;

import game.util.RandomUtil;

import prefs.BooleanPreference;
import prefs.IntPreference;
import prefs.LongPreference;

public class TurnData {
    private static TurnData instance;
    private static final LongPreference validDay = new LongPreference("TurnValidDay", PrefKeys.getPack());
    private static final IntPreference frequency = new IntPreference("TurnFrequency", PrefKeys.getPack());
    private static final IntPreference giftCount = new IntPreference("TurnGifeCount", PrefKeys.getPack());
    private static final BooleanPreference receivedFirst = new BooleanPreference("TurnReceive1", PrefKeys.getPack());
    private static final BooleanPreference receivedSecond = new BooleanPreference("TurnReceive2", PrefKeys.getPack());
    TurnPanel panel;

    private final BallList<PrizeEntry> prizes = new BallList<>();

    private TurnData() {
        loadConfig();
    }

    public static TurnData getInstance() {
        if (instance == null) {
            instance = new TurnData();
        }
        // Runs on every access, so callers see the counter for the current day.
        instance.refreshDaily();
        return instance;
    }

    /**
     * Requires bindPanel to have run, since the panel is refreshed directly; once both tiers are
     * flagged, the cycle restarts with zero gifts.
     */
    private void onClaimed(int type) {
        if (type == 1) receivedFirst.set(true).flush();
        else receivedSecond.set(true).flush();

        resetIfBothClaimed();
        panel.refreshView();
    }

    private void loadConfig() {
        try {
            String[] parts = ConfigParser.readConfigLines("conf/turn.txt");
            // Row 0 is skipped as a header; the columns are index, type, weight and two reward
            // fields. A malformed row ends loading for itself and every later row, because the
            // catch sits outside the loop.
            for (int p = 1; p < parts.length; p++) {
                String[] item = parts[p].split("\t");
                int index = Integer.parseInt(item[0]);
                int type = Integer.parseInt(item[1]);
                int weight = Integer.parseInt(item[2]);

                ItemStack icon = ConfigParser.parseReward(item[3], item[4]);

                prizes.add(new PrizeEntry(index, type, weight, icon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetIfBothClaimed() {
        if (receivedFirst.get() && receivedSecond.get()) {
            receivedFirst.set(false);
            receivedSecond.set(false);
            giftCount.set(0).flush();
        }
    }

    private void refreshDaily() {
        if (Temp.isToday(validDay.get())) return;

        validDay.set(Temp.today());
        frequency.set(0).flush();
    }

    public boolean hasFreeSpinLeft() {
        return frequency.get() < 6;
    }

    public void claim(int tier) {
        for (PrizeEntry entry : prizes) {
            // Tier 1 pays the entry with index 9 and tier 2 the entry with index 10.
            if (entry.index == tier + 8) {
                ChanceUtils.grant(ItemBag.of(entry.icon), () -> onClaimed(tier));
            }
        }
    }

    public boolean canReceiveGift() {
        // Example: 4 gifts with tier 1 unclaimed gives true; 4 gifts after claiming tier 1 gives
        // false until six are reached.
        if (giftCount.get() >= 6) return !(receivedFirst.get() && receivedSecond.get());
        else if (giftCount.get() >= 3) return !receivedFirst.get();
        else return false;
    }

    public int getGiftCount() {
        return giftCount.get();
    }

    public int getSpinsNeeded() {
        if (!receivedFirst.get()) {
            // Reaches zero or less once a tier is claimable; the panel then shows the reward
            // prompt or the exhausted text instead of this count.
            return 3 - giftCount.get();
        } else {
            return 6 - giftCount.get();
        }
    }

    public BallList<PrizeEntry> getPrizes() {
        return prizes;
    }

    public int getDaysSpun() {
        return frequency.get();
    }

    public boolean isReceived(int type) {
        if (type == 1) return receivedFirst.get();
        else return receivedSecond.get();
    }

    public void bindPanel(TurnPanel panel) {
        this.panel = panel;
    }

    public void addSpin() {
        // The gift counter stops at six while the daily counter keeps growing; like onClaimed,
        // this needs a bound panel.
        if (giftCount.get() < 6) giftCount.add(1);
        frequency.add(1).flush();
        panel.refreshView();
    }

    // Weighted random pick among the wheel prizes (index up to 8).
    public int pickPrizeIndex() {
        int total = 0;
        for (PrizeEntry entry : prizes) {
            if (entry.index > 8) continue;
            total += entry.weight;
        }

        // The draw is shifted by one, and weights are subtracted in list order until it reaches
        // zero or below. Example: with weights 10, 30 and 60, a draw of 35 leaves 25 and then -5,
        // so the second entry wins. Returns 0 if no entry is reached.
        int temp = RandomUtil.randomIndex(total) + 1;

        int idx = 0;
        for (PrizeEntry entry : prizes) {
            if (entry.index > 8) continue;
            temp -= entry.weight;
            if (temp <= 0) {
                idx = entry.index;
                break;
            }
        }

        return idx;
    }
}
