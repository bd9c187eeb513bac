/*
 * Singleton that tracks the star balance and claimed prizes for the star turntable. Construction
 * loads the prize list from a tab-separated config file and registers onStarsEarned as a
 * level-result listener. While the activity is ongoing, stars gained on a level go into the
 * persistent starAmount and into pendingStars, which the HUD reads once through
 * consumePendingStars. tryConsumeStars charges the cost set by the current claimed count.
 * awardPrize grants rewards and only afterwards records the claim and refreshes the screen. The
 * persistent values live in the shared store from TurntableDebugMenu.
 */
package app.turntable;

import app.ads2.BallList;
import app.ads2.ChanceUtils;
import app.ads2.ConfigParser;

import app.callback.PairHandler;

import app.menu.GameEvents;

import app.prefs.BoolPreference;
import app.prefs.IntPreference;

import app.prize.Prize;

import app.turntable.TurntableDebugMenu.TurntableKey;
import app.turntable.TurntableDebugMenu.TurntableLevel;

import engine.Storage;

import game.level.Level;
import game.model.ItemBag;
import game.util.RandomUtil;

import turntable2.TurntableScreen;

public class StarTurntableManager {
    private static StarTurntableManager instance;
    private static final Storage store = TurntableDebugMenu.store;
    private static final IntPreference starAmount = new IntPreference(TurntableKey.Star_AMOUNT.key, store);
    private static final BoolPreference claimed = new BoolPreference(TurntableKey.CLAIMED.key, store);
    /**
     * Prizes in config-file order; the first one is returned by getNextPrizeId once seven are
     * claimed.
     */
    private BallList<Prize> prizes;
    /**
     * 0 表示没有
     */
    private int pendingStars;

    private StarTurntableManager() {
        loadConfig();
        // Registration happens once per instance, so the singleton adds the listener only once.
        GameEvents.pairListeners.add((PairHandler<Level, Integer>) this::onStarsEarned);
    }

    public static StarTurntableManager getInstance() {
        if (instance == null) {
            instance = new StarTurntableManager();
        }
        return instance;
    }

    private void loadConfig() {
        try {
            prizes = new BallList<>();
            String[] lines = ConfigParser.readLines("conf/actives/starTurntable");
            for (int i = 1; i < lines.length; i++) {
                String[] split = lines[i].split("\t");
                int index = Integer.parseInt(split[0]);
                ItemBag prizeBag = ConfigParser.parseRewards(split, 1);
                prizes.add(new Prize(index, prizeBag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first prize with a matching index is granted. An unknown index does nothing, and
     * the claim is recorded only in the grant's completion callback.
     */
    public void awardPrize(int index, TurntableScreen spin) {
        for (Prize prize : this.prizes) {
            if (index == prize.getIndex()) {
                // 发放奖励后再标记为已领取
                ChanceUtils.grantRewards(prize.getRewards(), ()->claimAndNotify(index, spin));
                break;
            }
        }
    }

    private static void claimAndNotify(int index, TurntableScreen spin) {
        claimed.set(index, true).flush();
        spin.refreshSlots();
    }

    /**
     * Overwrites the stored total with amount rather than adding to it.
     */
    public void addStars(int amount) {
        starAmount.set(amount).flush();
    }

    /**
     * 返回新增星星数，之后会自动归零。
     * @return 没有=0
     */
    public int consumePendingStars() {
        int result = pendingStars;
        pendingStars = 0;
        return result;
    }

    /**
     * Cost of the next spin is the requirement of the level whose index equals the claimed count:
     * for example, 2 claimed gives THIRD, which costs 6 stars; 8 claimed matches no level and
     * costs 0.
     */
    public int getClaimedStars() {
        return TurntableLevel.starsFor(getClaimedCount());
    }

    public BallList<Prize> getPrizes() {
        return prizes;
    }

    public int getClaimedCount() {
        int count = 0;
        for (Prize prize : prizes) {
            if (isClaimed(prize.getIndex())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 已领取 7 个时返回第一个奖品的编号，
     * 否则从未领取且编号不为 1 的奖品中随机返回一个。
     */
    public int getNextPrizeId() {
        // Random pick among prizes that are unclaimed and not index 1; index 1 is chosen only
        // through this seven-claimed branch.
        if (getClaimedCount() == 7) {
            return prizes.first().getIndex();
        }
        BallList<Prize> tmp = new BallList<>();
        for (Prize prize : prizes) {
            if (!isClaimed(prize.getIndex()) && prize.getIndex() != 1) {
                tmp.add(prize);
            }
        }
        return tmp.get(RandomUtil.nextInt(tmp.size)).getIndex();
    }

    public int getStarAmount() {
        return starAmount.get();
    }

    public boolean isClaimed(int index) {
        return claimed.get(index, false);
    }

    public boolean isAllClaimed() {
        return getClaimedCount() == prizes.size;
    }

    public void resetClaimed() {
        claimed.clear(TurntableKey.CLAIMED.legacyName);
    }

    /**
     * Credits stars only while the activity is ongoing and fewer than eight prizes are claimed.
     * For example, a level with 3 stars and earned = 1 adds 2. If earned is equal to or greater
     * than the star count, nothing is added. pendingStars is replaced by the new gain, not
     * accumulated.
     */
    public void onStarsEarned(Level level, int earned) {
        if (!TurntableActiveManager.getInstance().isOngoing()) {
            return;
        }
        if (getClaimedCount() >= TurntableLevel.values().length) {
            return;
        }
        if (level.getStarCount() <= earned) {
            return;
        }
        this.pendingStars = level.getStarCount() - earned;
        starAmount.add(level.getStarCount() - earned).flush();
    }

    /**
     * The deduction is not flushed here, unlike the writes in addStars and onStarsEarned.
     */
    public boolean tryConsumeStars() {
        int needed = getClaimedStars();
        if (getStarAmount() >= needed) {
            starAmount.add(-needed);
            return true;
        }
        return false;
    }
}
