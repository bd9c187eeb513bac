/*
 * Keeps a server-synced clock: setServerTime stores a parsed server time and the SysTime stamp
 * taken at that moment; install must come first, since both methods read sysTime.
 */
package com.badlogic.gdx.time;

import com.badlogic.gdx.CooYoGame;

import java.util.Date;

public class ServerTimeMgr {
    private static SysTime sysTime;
    // 服务器同步时间
    private static long serverTime;
    // 服务器同步时间对应当前时间
    private static long localServerStamp;
    /**
     * Adds local time elapsed since the sync, e.g. synced at 1000 when the stamp was 500, a stamp
     * of 800 gives 1300.
     */
    public static long getServerTime() {
        if(CooYoGame.is_use_localTime) return System.currentTimeMillis();
        return serverTime + sysTime.getSysTimetamp()-localServerStamp;
    }

    private ServerTimeMgr(){}

    public static void install(SysTime sysTime1) {
        sysTime = sysTime1;
    }

    public static boolean isServerTimeOkay() {
        return serverTime != 0;
    }
    public static void setServerTime(String strServerTime) {
        if (strServerTime != null && strServerTime.length() > 0) {
            serverTime = new Date(strServerTime).getTime();
            localServerStamp = sysTime.getSysTimetamp();
        }
    }

}
