package clover;

import app.ads2.BallList;
import app.ads2.ConfigParser;
import app.ads2.GameUtils;
import app.callback.Consumer;
import app.clover.CloverConfigKey;
import app.clover.CloverGiftReward;
import app.clover.DoubleReward;
import app.clover.RewardBase;
import app.clover.RewardEntry;
import app.core.ResourceManager;
import app.item.Item;
import app.log.DebugLog;
import app.menu.GameEvents;
import files.GameFile;
import game.level.Level;
import game.model.ItemStack;
import prefs.BooleanPreference;
import prefs.IntMapPreference;
import prefs.IntPreference;
import prefs.LongPreference;
import settings.PrefKeys;
import storage.Storage;

import java.util.Calendar;

/**
 * Holds the clover event's tables and its daily check-in state. The constructor loads the shop,
 * gift and check-in tables from tab-separated config files, skipping each file's first row. It
 * then seeds the claim time, rolls the day counter forward and registers a flag listener that adds
 * clovers while the event runs. Static preferences keep the day counter, last claim time,
 * claim-available flag and per-reward purchase counts, while the instance holds only the loaded
 * lists. getRemaining subtracts each special-type reward's purchase count from that reward's
 * limit.
 */
public class CloverManager {
    private static final Storage storage;
    private static final IntMapPreference limitMap;
    private static final IntPreference claimDay;
    private static final LongPreference claimTime;
    private static final BooleanPreference claimCan;
    private final BallList<CloverGiftReward> giftList = new BallList<>();
    private final BallList<DoubleReward> shopList = new BallList<>();
    private final BallList<RewardEntry> prizeList = new BallList<>();
    private static CloverManager instance;

    private static void onClaimChanged(final Boolean flag) {
        if (CloverEvent.getInstance().isOngoing()) {
            // A true flag adds 2 clovers and a false one adds 1; nothing is added unless the event
            // is ongoing.
            Item.Clover.add(flag ? 2 : 1);
        }
    }

    public static CloverManager getInstance() {
        if (instance == null) {
            instance = new CloverManager();
        }
        return instance;
    }

    public static void resetLimit() {
        CloverManager.limitMap.reset(CloverConfigKey.LIMIT_Map.getLegacyKey());
    }

    private CloverManager() {
        loadShop();
        loadGifts();
        loadClockIn();
        // Unset storage makes the day counter read 1, and updateDay adds to that base.
        claimDay.defaultValue = 1;
        // On a first run the claim time becomes now, so updateDay returns early and the counter
        // stays at day 1.
        if (claimTime.get() == 0L) {
            claimTime.set(GameUtils.now()).flush();
        }
        updateDay();
        GameEvents.flagListeners.add((Consumer<Boolean>) flag -> onClaimChanged(flag));
    }

    private void loadClockIn() {
        final GameFile asset = ResourceManager.getAsset("conf/actives/cloverClockIn.txt");
        if (!asset.exists()) {
            DebugLog.print("#cloverClockIn_txt# _loadConfig faild! > file[" + asset.path() + "] not found!");
        }
        try {
            final String[] split = asset.readString().split("\n");
            // Row 0 is a header. Column 0 is the day number matched by getReward, and columns 2
            // and 3 form the reward; column 1 is not read. A parse error stops loading at that row
            // and keeps the rows already added.
            for (int i = 1; i < split.length; ++i) {
                final String[] columns = split[i].trim().split("\t");
                this.prizeList.add(new RewardEntry(Integer.parseInt(columns[0]), ConfigParser.parseReward(columns[2], columns[3])));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadGifts() {
        final String[] line = ConfigParser.readConfigLines("conf/actives/cloverGift.txt");
        try {
            for (int i = 1; i < line.length; ++i) {
                final String[] split = line[i].trim().split("\t");
                final int id = Integer.parseInt(split[0]);
                final String name = split[1];
                final int count = Integer.parseInt(split[2]);
                // Columns are id, name and count, and the rewards are parsed from column 3 onward.
                this.giftList.add(new CloverGiftReward(id, count, name, ConfigParser.parseRewards(split, 3)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadShop() {
        try {
            final String[] line = ConfigParser.readConfigLines("conf/actives/cloverShop.txt");
            for (int i = 1; i < line.length; ++i) {
                final String[] split = line[i].trim().split("\t");
                // Column 2 is not read. Ints come from columns 0, 1, 3 and 4, a reward range from
                // columns 5 to 9, and further rewards from column 9 on.
                this.shopList.add(new DoubleReward(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[3]), Integer.parseInt(split[4]), ConfigParser.parseRewardRange(split, 5, 9), ConfigParser.parseRewards(split, 9)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void incrementLimit(final RewardBase rewardBase) {
        final IntMapPreference limitMap = CloverManager.limitMap;
        // Reads the current count for the reward id, stores it plus one, and flushes at once.
        limitMap.put(rewardBase.getId(), limitMap.get(rewardBase.getId()) + 1).flush();
    }

    public boolean isClaimable() {
        return CloverManager.claimCan.get(true);
    }

    public void markClaimed() {
        CloverManager.claimCan.set(false).flush();
    }

    public ItemStack getReward() {
        // Adds 1 once today's claim is used. For example, day 3 with the claim still open looks up
        // entry 3, and after markClaimed it looks up entry 4, the next day's reward.
        final int n = (CloverManager.claimCan.get(true) ? 0 : 1) + CloverManager.claimDay.get();
        for (RewardEntry entry : this.prizeList) {
            if (entry.getAmount() == n) {
                return entry.getReward();
            }
        }
        // With no matching day, for example past the table's last row, the second table entry is
        // returned.
        return this.prizeList.get(1).getReward();
    }

    public int getTypeFor(final Level level) {
        if (!level.isDifficult() && !level.isHardChallenge()) {
            return 1;
        }
        return 2;
    }

    public CloverGiftReward findGift(final String key) {
        for (CloverGiftReward gift : giftList) {
            // Matches on the reward type's id string and returns null when no gift matches.
            if (gift.getRewardType().id.equals(key)) {
                return gift;
            }
        }
        return null;
    }

    public BallList<CloverGiftReward> getGifts() {
        return this.giftList;
    }

    public BallList<DoubleReward> getShops() {
        return this.shopList;
    }

    public int getRemaining(final RewardBase rewardBase) {
        if (!this.isSpecialType(rewardBase)) {
            // Non-special rewards have no tracked count and always report 1.
            return 1;
        }
        return rewardBase.getLimit() - CloverManager.limitMap.get(rewardBase.getId());
    }

    public boolean isReadyToClaim() {
        // True from day 14 on, once that day's claim has been used.
        return CloverManager.claimDay.get() >= 14 && !this.isClaimable();
    }

    public boolean isSpecialType(final RewardBase rewardBase) {
        return rewardBase.getType() == 1;
    }

    // Adds the days passed since the last claim time and re-enables claiming.
    public void updateDay() {
        if (GameUtils.isToday(CloverManager.claimTime.get())) {
            return;
        }
        final Calendar calendar = Calendar.getInstance();
        // Calendar field 6 is DAY_OF_YEAR and field 1 is YEAR. The same calendar is then moved to
        // the last claim time to read that day and year.
        final int today = calendar.get(6);
        final int thisYear = calendar.get(1);
        calendar.setTimeInMillis(CloverManager.claimTime.get());
        final int lastDay = calendar.get(6);
        if (thisYear == calendar.get(1)) {
            // Same-year case: a last claim on day 40 and today being day 43 adds 3.
            CloverManager.claimDay.add(today - lastDay);
        } else {
            // Across a year end, the days left in the last claim's year are added to today's day of
            // year: a last claim on 30 December 2023 and today being 2 January gives 365 - 364 + 2
            // = 3 days.
            CloverManager.claimDay.add(calendar.getActualMaximum(6) - lastDay + today);
        }
        // Both preferences share one storage, so the single flush that follows also saves the
        // re-enabled claim flag.
        CloverManager.claimCan.set(true);
        CloverManager.claimTime.set(GameUtils.now()).flush();
    }

    static {
        // All four preferences live in the storage returned by PrefKeys.getActive().
        storage = PrefKeys.getActive();
        claimDay = new IntPreference(CloverConfigKey.CLAIM_DAY.getKey(), CloverManager.storage);
        claimTime = new LongPreference(CloverConfigKey.CLAIM_TIME.getKey(), CloverManager.storage);
        claimCan = new BooleanPreference(CloverConfigKey.CLAIM_CAN.getKey(), CloverManager.storage);
        limitMap = new IntMapPreference(CloverConfigKey.LIMIT_Map.getKey(), CloverManager.storage);
    }
}
