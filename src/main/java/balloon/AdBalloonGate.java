/*
 * Decides whether a rewarded balloon pops up when a game-end event fires. onRequest is registered
 * as an end listener. It resets the daily state, then checks unlock, the daily cap and the
 * cooldown, and shows the popup only when a video ad is ready. Every path calls the request
 * callback exactly once, so the flow continues whether or not the balloon appears.
 */
package balloon;

import analytics.AnalyticsEvents;
import app.ads2.AdManager;
import app.ads2.BuildConfig;
import app.ads2.Temp;
import app.balloon.BalloonField;
import app.callback.Callback;
import app.callback.Consumer;
import app.core.LevelManager;
import app.menu.GameEvents;
import i.Storage;
import o1.BoolPreference;
import o1.IntPreference;
import o1.LongPreference;
import settings.PrefKeys;
import u3.BalloonPopup;

public class AdBalloonGate {
    static final Storage cache = PrefKeys.getActive();
    private static final LongPreference createTime =
            new LongPreference(BalloonField.CreateTime.getKey(), cache);
    private static final IntPreference claimCount =
            new IntPreference(BalloonField.CreateCount.getKey(), cache);
    private static final BoolPreference isClaim =
            new BoolPreference(BalloonField.IsClaim.getKey(), cache);

    private static final Consumer<Callback> listener = request -> onRequest(request);

    /**
     * Debug mode skips every check. The cap check runs before the increment, so counts 0 to 3
     * pass. The cooldown is 7,200,000 ms (two hours) when isClaim is set, and 300,000 ms (five
     * minutes) otherwise, measured from createTime.
     */
    private static boolean canShowBalloon() {
        if (BuildConfig.debugEnabled) return true;
        if (!isUnlocked()) return false;
        if (claimCount.get() > 3) return false;
        if (isClaim.get()) return Temp.now() - createTime.get() > 7200000L;
        return Temp.now() - createTime.get() > 300000L;
    }

    /**
     * Clears the count and the claim flag once createTime falls on an earlier day.
     */
    private static void resetIfExpired() {
        if (Temp.isSameDay(createTime.get())) return;
        claimCount.set(0);
        isClaim.set(false).flush();
    }

    public static void register() {
        GameEvents.endListeners.add(listener);
        BalloonConfig.init();
    }

    public static boolean isUnlocked() {
        return LevelManager.isLevelIndexLocked(8);
    }

    private static void onRequest(Callback request) {
        resetIfExpired();
        if (!canShowBalloon()) {
            request.call();
            return;
        }
        if (AdManager.hasVideoAd()) {
            // Stamping createTime starts the cooldown. Because isClaim is cleared here, the
            // five-minute cooldown applies until something sets it.
            popBalloon();
            isClaim.set(false);
            claimCount.add(1);
            createTime.set(Temp.now()).flush();
            BalloonPopup.show();
            request.call();
        } else {
            request.call();
        }
    }

    private static void popBalloon() {
        AnalyticsEvents.getSink().record("popBalloon");
    }
}
