package app.core;

import app.platform.Platform;
import app.platform.Storage;
import app.prefs.FormattedIntPreference;
import app.prefs.FormattedLongPreference;
import app.prefs.LongPreference;
import activity.pass.PassActivity;
import app.item.Item;
import app.item.ItemType;
import app.ads2.Temp;
import game.util.StringUtil;
import settings.PrefKeys;

import java.util.concurrent.TimeUnit;

/**
 * 道具仓库
 */
public class ItemStore {

    private static ItemStore instance;

    public static final long BUFF_DURATION_MS;
    public static final Item[] GP_ITEMS;

    final Storage prefs;
    final FormattedIntPreference itemCountPrefs;
    final LongPreference lifeTimestamp;
    final FormattedLongPreference timeEndPrefs;

    public static void showBanner(int position) {
        Platform.ads.getBanner().setEnabled(true);
        Platform.ads.getBanner().show(position);
    }

    public static Item getCoinItem() {
        return Item.Coin;
    }

    public static void resetBuffTimer(Item item) {
        if (item.getType() == ItemType.TimeBuff) {
            getInstance().timeEndPrefs.set(item.getKey(), 0L).flush();
        }

    }

    public static int getCoinCount() {
        return Item.Coin.getCount();
    }

    public static int getItemCount(int id) {
        return getInstance().itemCountPrefs.get(id);
    }

    public static int getLifeCount() {
        return Item.Life.getCount();
    }

    public static int getMaxLife() {
        // Max life is 8 while the PASS_HEART buff is active, otherwise 5.
        return isBuffActive(Item.PASS_HEART) ? 8 : 5;
    }

    public static long getBuffEndTime(Item item) {
        return item.getType() == ItemType.TimeBuff ? getInstance().timeEndPrefs.get(item.getKey()) : 0L;
    }


    private ItemStore() {
        this.prefs = PrefKeys.getPack();
        this.itemCountPrefs = new FormattedIntPreference("I%s", this.prefs);
        this.lifeTimestamp = new LongPreference("LFLUT", this.prefs);
        this.timeEndPrefs = new FormattedLongPreference("IUTIME_END_%s", this.prefs);
    }

    private static ItemStore getInstance() {
        if (instance == null) {
            instance = new ItemStore();
        }

        return instance;
    }

    public static boolean hasFullLife() {
        return getLifeCount() >= getMaxLife();
    }

    public static boolean hasUnlimitedLife() {
        return isBuffActive(Item.time_LifeUnlimit);
    }

    public static boolean isBuffActive(Item item) {
        if (item.getType() == ItemType.TimeBuff) {
            // Active only while now is before the stored end, so an end of 0 after resetBuffTimer
            // means inactive. Non-TimeBuff items are never active.
            return Temp.now() < getBuffEndTime(item);
        } else {
            return false;
        }
    }

    public static void consumeLife() {
        // While unlimited life is active, no life is consumed.
        if (!isBuffActive(Item.time_LifeUnlimit)) {
            // The timestamp is written only when life drops from full.
            if (hasFullLife()) {
                getInstance().lifeTimestamp.set(Temp.now());
            }

            Item.Life.reduce(1);
        }
    }

    public static void setItemCount(int id, int count) {
        getInstance().itemCountPrefs.set(id, count).flush();
    }

    public static void extendBuff(Item item, long duration) {
        long endTime = getBuffEndTime(item);
        long now = Temp.now();
        // Expired buffs restart from now; active ones stack. An end of now+10min extended by 30min
        // becomes now+40min.
        if (endTime < now) {
            getInstance().timeEndPrefs.set(item.getKey(), now + duration).flush();
        } else {
            getInstance().timeEndPrefs.set(item.getKey(), endTime + duration).flush();
        }

        // The PASS_HEART end time is overwritten with the pass activity's end time, so duration
        // has no effect for it.
        if (item == Item.PASS_HEART) {
            getInstance().timeEndPrefs.set(item.getKey(), PassActivity.getInstance().getEndTime()).flush();
        }

    }

    public static String formatDuration(int minutes) {
        if (minutes < 60) {
            return StringUtil.formatString("%dm", minutes);
        } else {
            int hours = minutes / 60;
            // Tenths are truncated: 90 gives "1.5h", 125 gives "2h", and 59 gives "59m".
            int tenths = (int)((minutes / 60.0F - hours) * 10.0F);
            return tenths == 0 ? StringUtil.formatString("%dh", hours) : StringUtil.formatString("%d.%dh", hours, tenths);
        }
    }

    static {
        // 30 minutes is 1,800,000 ms.
        BUFF_DURATION_MS = TimeUnit.MINUTES.toMillis(30L);
        GP_ITEMS = new Item[]{Item.GP1_Thunder, Item.GP2_Bomb, Item.GP3_Meteorolite};
    }
}
