/*
 * Gives the current time in milliseconds. If Config.useLocalTime is set, it uses the device clock.
 * Otherwise it takes the last server time and adds how far the TimeSource has advanced since then.
 * setTimeSource must be called before setServerTime or a server-based currentTime.
 */
package servertime;

import config.Config;

import java.util.Date;

public class ServerTime {
    private static long offset;
    private static TimeSource timeSource;
    private static long localBase;

    public static long currentTime() {
        if (Config.useLocalTime) {
            return System.currentTimeMillis();
        }
        // For example, offset 1000000, localBase 500 and now 800 give 1000300.
        return offset + timeSource.now() - localBase;
    }

    public static void setTimeSource(TimeSource source) {
        timeSource = source;
    }

    public static boolean isSynced() {
        return offset != 0L;
    }

    /**
     * Null or empty input leaves the previous sync in place. The Date(String) constructor throws
     * IllegalArgumentException on text it cannot parse.
     */
    public static void setServerTime(String serverTime) {
        if (serverTime != null && serverTime.length() > 0) {
            offset = new Date(serverTime).getTime();
            localBase = timeSource.now();
        }
    }
}
