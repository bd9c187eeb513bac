/*
 * Reports ad clicks to a remote tracking endpoint and chooses which full-screen ad to show next.
 * reportAd turns an AdType into its name and passes it to sendAdClick. sendAdClick makes the
 * request on a new background thread, so the caller never waits on the network. pickFullAd reads
 * per-ad show counters from platform storage and skips ads that are in the session's shown-ads map
 * or not available. It returns the least-shown of the remaining ads and, if asked, bumps that ad's
 * counter.
 */
package ads;

import app.ads2.BallList;
import com.badlogic.gdx.Point;
import game.util.HttpUtil;
import i.Audio;
import i.Config;
import i.Platform;
import i.Storage;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AdTracker {

    /**
     * Each call starts its own thread. A failed request is only logged and is never retried. The
     * query carries platform, device and session identifiers along with the ad, type and position
     * values.
     */
    private static void sendAdClick(final String pkg, final String type, final String pos) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpUtil.fetchXmlContent(
                            "https://api1.adtrack.example/adclick.jsp?plat=" + Config.platform
                                    + "&imei=" + Config.imei
                                    + "&ad=" + pkg
                                    + "&adType=" + type
                                    + "&pos=" + pos
                                    + "&umid=" + Config.umid
                                    + "&uuid=" + Platform.instance.getSession().getUuid(),
                            "UTF-8");
                } catch (Exception e) {
                    Audio.logger.log("", e.getMessage());
                }
            }
        }.start();
    }


    /**
     * Only the four listed types send anything; any other value returns without a request.
     */
    public static void reportAd(String pkg, AdType type, String pos) {
        if (type == AdType.iconAd) {
            sendAdClick(pkg, "iconAd", pos);
        }
        if (type == AdType.fullAd) {
            sendAdClick(pkg, "fullAd", pos);
        }
        if (type == AdType.bannerAd) {
            sendAdClick(pkg, "bannerAd", pos);
        }
        if (type == AdType.nativeAd) {
            sendAdClick(pkg, "nativeAd", pos);
        }
    }


    /**
     * Returns an empty string when the id list is null or empty, or when every id is already shown
     * or unavailable. Example: A is already shown, B has count 1 and C has count 4. B is returned,
     * and its stored count becomes 2 when trackShow is true.
     */
    public static String pickFullAd(boolean trackShow) {
        Storage prefs = Platform.instance.getStorage();
        Map<String, Boolean> cache = Platform.instance.getAdState().getShownAds();
        if (cache == null) {
            cache = new HashMap<>();
        }

        String[] ids = AdConfig.ids;
        BallList<Point> weighted = new BallList<>();

        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {

                // The key is the ad id followed by "_showTimes_fullad"; a missing key counts as 0.
                int shownCount = prefs.getInt(ids[i] + "_showTimes_fullad", 0);
                boolean recentlyShown = cache.containsKey(ids[i]);
                if (recentlyShown) {
                    continue;
                }

                if (AdAvailability.isAvailable(ids[i], AdType.fullAd)) {
                    // x holds the index into ids and y holds the show count, so sorting by y puts
                    // the least-shown candidate first.
                    Point item = new Point(i, shownCount);
                    weighted.add(item);
                }
            }

            if (weighted.size > 0) {
                weighted.sort(new Comparator<Point>() {
                    @Override
                    public int compare(Point o1, Point o2) {
                        return o1.y - o2.y;
                    }
                });

                String selected = ids[weighted.get(0).x];
                if (trackShow) {
                    prefs.putInt(selected + "_showTimes_fullad", weighted.get(0).y + 1);
                }
                return selected;
            }
        }
        return "";
    }
}
