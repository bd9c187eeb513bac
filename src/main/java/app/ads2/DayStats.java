/*
 * Keeps two values in game-time storage, the last login time and a day counter, and turns them
 * into day stats. logLogin stores a login time. buildDayStats compares that time's calendar day
 * with today's, may update the counter, flushes, and returns both numbers in a map, so a logLogin
 * with the current time just before it gives a gap of 0. The two report methods only send an ad
 * tag to analytics.
 */
package app.ads2;

import platform.Sdk;
import platform.Storage;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import prefs.IntPreference;
import prefs.LongPreference;

import settings.PrefKeys;

public class DayStats {
    static Storage gameSdk ;

    static {
        // Static initializers run in textual order, so this runs before the trackers below are
        // built with gameSdk; if it came after them, they would get null.
        gameSdk = PrefKeys.getGameTime();
    }

    static LongPreference loginTracker =  new LongPreference( "login" , gameSdk );
    static IntPreference dayTracker =  new IntPreference( "day" , gameSdk );

    public static HashMap<String , Object> buildDayStats() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( loginTracker.get() );
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int startDayOfYear = dayOfYear ;
        int startYear = calendar.get(Calendar.YEAR) ;

        calendar.setTimeInMillis( date.getTime() );
        int latestDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int latestYear = calendar.get(Calendar.YEAR);
        int intervalDay ;

        if ( latestYear == startYear ) {
            intervalDay = latestDayOfYear - startDayOfYear;
            // A gap of 0 or 1 day reports 0 and leaves the counter unchanged; a login on day 100
            // with today as day 105 stores 5.
            if (intervalDay > 1) {
                dayTracker.set( intervalDay );
            } else {
                intervalDay = 0 ;
            }
        } else {
            // Across a year end, a login on day 360 with today as day 3 gives 3 + 5 = 8.
            intervalDay = latestDayOfYear + ( 365 - startDayOfYear );
            dayTracker.set( intervalDay );
        }
        dayTracker.prefs.flush();

        HashMap<String,Object> values = new HashMap<String, Object>();
        // game_day is the stored counter plus one, so after the example above it is 6.
        values.put("game_day", dayTracker.get()+1 );
        values.put("interval_day", intervalDay );
        return values ;
    }

    public static void logLogin( Date date ) {
        loginTracker.put( date.getTime() ).flush();
    }

    public static void reportFullAd(String tag) {
        Sdk.instance.getAnalytics().logEvent("adFull", tag);
    }

    public static void reportVideoAd(String tag) {
        Sdk.instance.getAnalytics().logEvent("adVideo", tag);
    }
}
